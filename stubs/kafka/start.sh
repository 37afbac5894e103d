#!/usr/bin/env bash
# Not the project's code: starts the real Kafka broker from Maven Central (see pom.xml beside this
# file) as one KRaft node on localhost:9092, with a fresh data folder, for local runs and tests.
# A broker that an earlier call started is stopped first. Its log is stubs/kafka/target/broker.log.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
if [ -f target/broker.pid ] && kill "$(cat target/broker.pid)" 2>/dev/null; then
    while kill -0 "$(cat target/broker.pid)" 2>/dev/null; do sleep 1; done
fi
if (echo > /dev/tcp/localhost/9092) 2>/dev/null; then
    echo "localhost:9092 is taken by another process: stop it first" >&2
    exit 1
fi
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=$(cat target/classpath.txt)
rm -rf target/data
java -cp "$CP" kafka.tools.StorageTool format -t "$(java -cp "$CP" kafka.tools.StorageTool random-uuid 2>/dev/null)" \
    -c server.properties > target/format.log 2>&1
nohup java -cp "$CP" kafka.Kafka server.properties > target/broker.log 2>&1 &
BROKER=$!
echo "$BROKER" > target/broker.pid
for _ in $(seq 60); do
    kill -0 "$BROKER" 2>/dev/null || break
    (echo > /dev/tcp/localhost/9092) 2>/dev/null && exit 0
    sleep 1
done
echo "Kafka broker did not start, see stubs/kafka/target/broker.log" >&2
exit 1
