/*
 * Reads JSON camera records from a Kafka topic and drops any record without a lane or camera code.
 * It takes event time from each record's time field, with watermarks trailing the largest
 * timestamp seen by 30 seconds. Records are grouped by lane into five-minute tumbling event-time
 * windows, and each window is reduced to one tunnel summary by TunnelDataAggFunction. Each summary
 * is written as JSON to a second topic. Broker and consumer-group settings come from key=value
 * start arguments.
 */
import agg.TunnelDataAggFunction;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.api.windowing.assigners.TumblingEventTimeWindows;
import org.apache.flink.streaming.api.windowing.time.Time;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaProducer;

import pojo.CameraDataDto;

import util.ArgsUtil;
import util.DateUtil;
import util.JsonUtil;
import util.KafkaUtil;

public class Main {
    public static final String CONSUMER_TOPIC = "bysd-camera-data-converted";
    public static final String SEND_TOPIC = "bysd-tunnel-five-minute-data-store";

    public static final String KAFKA_SINK_NAME = "bysd-tunnel-five-minute-data-kafka-sink";
    public static final String FLINK_EXECUTE_NAME = "bysd-flink-tunnel-five-minute-data";

    public static void main(String[] args) throws Exception {

        // init params
        Map<String, String> map = ArgsUtil.parse(args);

        // flink environment init
        StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment();
        // Throws at startup if bootstrap.servers or group.id is missing from the arguments.
        FlinkKafkaConsumer<String> consumer = KafkaUtil.createConsumer(CONSUMER_TOPIC, map);
        WatermarkStrategy<CameraDataDto> watermarkStrategy = WatermarkStrategy.<CameraDataDto>forBoundedOutOfOrderness(Duration.ofSeconds(30))
                .withTimestampAssigner((ctx) -> (cameraDataDto, recordTimestamp) -> {
                    // The time is read as local time in the JVM's default zone, so window
                    // boundaries follow the host zone. A time that does not match yyyy-MM-dd
                    // HH:mm:ss throws and fails the job.
                    LocalDateTime localDateTime = LocalDateTime.parse(cameraDataDto.getTime(), DateUtil.FORMATTER);
                    return localDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                });
        // Built after the consumer, whose checks have already ensured bootstrap.servers is
        // present.
        FlinkKafkaProducer<String> producer = KafkaUtil.createProducer(SEND_TOPIC, map);

        // 处理流程
        SingleOutputStreamOperator<String> outputStreamOperator = env.addSource(consumer)
                .map(s -> JsonUtil.deserialize(s, CameraDataDto.class))
                .filter(cameraDataDto -> Objects.nonNull(cameraDataDto.getLine()) &&
                        StringUtils.isNoneBlank(cameraDataDto.getCamera()))
                .assignTimestampsAndWatermarks(watermarkStrategy)
                .keyBy(CameraDataDto::getLine)
                .window(TumblingEventTimeWindows.of(Time.minutes(5)))
                .aggregate(new TunnelDataAggFunction())
                .filter(Objects::nonNull)
                .map(JsonUtil::serialize);

        // sink
        outputStreamOperator.addSink(producer).name(KAFKA_SINK_NAME);

        // execute
        env.execute(FLINK_EXECUTE_NAME);
    }
}
