/*
 * Checks that createConsumer refuses a configuration that lacks bootstrap.servers or group.id, and
 * that it uses these exact messages.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class KafkaUtilTest {

    @Test
    void consumerNeedsBootstrapServersAndGroupId() {
        assertEquals("bootstrap.servers empty", refusal("group.id=g"));
        assertEquals("group.id is empty", refusal("bootstrap.servers=localhost:9092"));
    }

    /**
     * Returns the message of the RuntimeException that createConsumer must throw for these args.
     */
    private static String refusal(String... args) {
        return assertThrows(RuntimeException.class,
                () -> KafkaUtil.createConsumer("topic", ArgsUtil.parse(args))).getMessage();
    }
}
