/*
 * Turns start arguments of the form key=value into a map, from which KafkaUtil reads the broker
 * and group settings. Null or empty input gives an empty map.
 */
package util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class ArgsUtil {
    /**
     * input [bb=cc a=b a-b cc-dd]
     * <p>
     * return {"bb", "cc"} | {"a", "b"}
     */
    public static Map<String, String> parse(String[] args) {
        if (Objects.isNull(args) || args.length == 0) {
            return new HashMap<>(0);
        }
        HashMap<String, String> map = new HashMap<>(8);
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.contains("=")) {
                // Splits on every '=', so "a=b=c" yields three parts and "a=" yields one. Both are
                // dropped by the length check, as are arguments with a blank key or value.
                String[] split = arg.split("=");
                if (split.length == 2 &&
                        StringUtils.isNoneBlank(split[0]) &&
                        StringUtils.isNoneBlank(split[1])) {
                    // A repeated key keeps the value from the last occurrence.
                    map.put(split[0], split[1]);
                }
            }
        }
        return map;
    }

    /**
     * Copies the parsed pairs into a Properties object.
     */
    public static Properties parseToProperties(String[] args) {
        Properties p = new Properties();
        parse(args).forEach(p::put);
        return p;
    }
}
