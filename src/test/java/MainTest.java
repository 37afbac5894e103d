/*
 * End-to-end check of the job. Seven camera records go to the input topic, and Main runs on a
 * background thread. A separate consumer reads the output topic until two summaries have arrived
 * and two further polls have run, or two minutes pass, or the job throws. The summaries, sorted by
 * lane, must equal exactly one summary each for lanes 1 and 2.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;

import util.JsonUtil;

/**
 * Runs the job against the broker that stubs/kafka/start.sh starts afresh on localhost:9092.
 */
class MainTest {

    private static final String SERVERS = "localhost:9092";

    @Test
    void writesOneSummaryPerLaneWhenTheWindowCloses() throws Exception {
        Properties properties = new Properties();
        properties.put("bootstrap.servers", SERVERS);
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(properties, new StringSerializer(), new StringSerializer())) {
            // Lane 1 counts only A (60 and 70, mean 65) and B (50), because the blank camera and
            // D, which has no line, are left out. That gives avgSpeed (65 + 50) / 2 = 57.5, and
            // count is A's 2 records. The first record's extra plate field must not stop it from
            // counting.
            for (String record : List.of(
                    "{\"camera\":\"A\",\"line\":1,\"speed\":60,\"time\":\"2026-12-01 10:01:00\",\"plate\":\"x\"}",
                    "{\"camera\":\"B\",\"line\":1,\"speed\":50,\"time\":\"2026-12-01 10:02:00\"}",
                    "{\"camera\":\"A\",\"line\":1,\"speed\":70,\"time\":\"2026-12-01 10:03:00\"}",
                    "{\"camera\":\"C\",\"line\":2,\"speed\":90,\"time\":\"2026-12-01 10:04:00\"}",
                    "{\"camera\":\" \",\"line\":1,\"speed\":10,\"time\":\"2026-12-01 10:04:00\"}",
                    "{\"camera\":\"D\",\"speed\":10,\"time\":\"2026-12-01 10:04:00\"}",
                    "{\"camera\":\"A\",\"line\":1,\"speed\":60,\"time\":\"2026-12-01 10:06:00\"}")) {
                // Calling get() waits for each acknowledgement, so all seven records are stored in
                // order before the job starts.
                producer.send(new ProducerRecord<>(Main.CONSUMER_TOPIC, record)).get();
            }
        }

        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The job runs on its own thread. Any throwable is kept in failure, so the read loop can
        // stop early and the test can report it.
        Thread job = new Thread(() -> {
            try {
                Main.main(new String[]{"bootstrap.servers=" + SERVERS, "group.id=main-test"});
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        // Daemon, so a job still running when the test ends does not keep the JVM alive.
        job.setDaemon(true);
        job.start();

        // The properties already hold bootstrap.servers. A group of the reader's own and earliest
        // reset let it see summaries written before its partitions were assigned.
        properties.put(ConsumerConfig.GROUP_ID_CONFIG, "main-test-reader");
        properties.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        List<Map<?, ?>> summaries = new ArrayList<>();
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(properties, new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(List.of(Main.SEND_TOPIC));
            long deadline = System.currentTimeMillis() + 120_000;
            // two more polls after both lanes arrived, to see that nothing else follows
            int extraPolls = 2;
            // The loop also stops as soon as the job thread has failed, so a crash does not wait
            // out the full two minutes.
            while (System.currentTimeMillis() < deadline && failure.get() == null && extraPolls > 0) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(2))) {
                    summaries.add(JsonUtil.deserialize(record.value(), Map.class));
                }
                if (summaries.size() >= 2) {
                    extraPolls--;
                }
            }
        }
        assertNull(failure.get());
        // Both sides are parsed by the same JsonUtil, so the number forms must match too: 90.0 and
        // 0.0 are expected as decimals. Sorting on line as text puts 1 before 2.
        assertEquals(List.of(
                JsonUtil.deserialize("{\"avgSpeed\":57.5,\"count\":2,\"tpi\":2.81,\"time\":\"2026-12-01 10:00:00\",\"hour\":10,\"line\":1}", Map.class),
                JsonUtil.deserialize("{\"avgSpeed\":90.0,\"count\":1,\"tpi\":0.0,\"time\":\"2026-12-01 10:00:00\",\"hour\":10,\"line\":2}", Map.class)),
                summaries.stream().sorted((a, b) -> a.get("line").toString().compareTo(b.get("line").toString()))
                        .collect(Collectors.toList()));
    }
}
