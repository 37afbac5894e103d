/*
 * Builds the job's Kafka string source and sink from the map of parsed start arguments. The
 * consumer requires both bootstrap.servers and group.id and fails fast if either is blank. The
 * producer only reads the broker address.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.common.serialization.SimpleStringSchema;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaProducer;

public class KafkaUtil {

    public static final String BOOTSTRAP_SERVERS = "bootstrap.servers";
    public static final String GROUP_ID = "group.id";

    private static final String AUTO_OFFSET_RESET = "auto.offset.reset";

    /**
     * the program must be started with the params 'bootstrap.servers=kafkaAddr' and 'group.id=xxx',
     * otherwise an exception is thrown
     */
    public static FlinkKafkaConsumer<String> createConsumer(String topic, Map<String, String> propertiesMap) {
        // resolve kafka bootstrap servers address
        String bootstrapServersAddress = propertiesMap.get(BOOTSTRAP_SERVERS);
        // StringUtils.isBlank treats a missing key, an empty value and a whitespace-only value
        // alike.
        if (StringUtils.isBlank(bootstrapServersAddress)) {
            throw new RuntimeException(BOOTSTRAP_SERVERS + " empty");
        }
        // resolve kafka stream groupId
        String groupId = propertiesMap.get(GROUP_ID);
        if (StringUtils.isBlank(groupId)) {
            throw new RuntimeException(GROUP_ID + " is empty");
        }
        Properties properties = new Properties();
        properties.setProperty(BOOTSTRAP_SERVERS, bootstrapServersAddress);
        properties.setProperty(GROUP_ID, groupId);
        // Together with setStartFromGroupOffsets, the consumer resumes from the group's committed
        // offsets. It falls back to the earliest offset only when the group has none.
        properties.setProperty(AUTO_OFFSET_RESET, "earliest");

        FlinkKafkaConsumer<String> consumer = new FlinkKafkaConsumer<>(topic,
                new SimpleStringSchema(), properties);
        consumer.setStartFromGroupOffsets();
        return consumer;
    }

    /**
     * uses the address given by the start param 'bootstrap.servers=xxx'
     */
    public static FlinkKafkaProducer<String> createProducer(String topic, Map<String, String> propertiesMap) {
        String bootstrapServersAddress = propertiesMap.get(BOOTSTRAP_SERVERS);
        // Each output string is encoded as UTF-8 bytes. Nothing here checks the address, because
        // Main calls createConsumer first, and that call throws if the address is blank.
        return new FlinkKafkaProducer<>(bootstrapServersAddress, topic,
                o -> o.getBytes(StandardCharsets.UTF_8));
    }
}
