/*
 * Checks that ArgsUtil keeps only single key=value arguments whose parts are not blank, and that
 * it copies them into Properties.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ArgsUtilTest {

    @Test
    void keepsOnlyKeyValueArguments() {
        assertEquals(Map.of("bb", "cc", "a", "b"), ArgsUtil.parse(new String[]{"bb=cc", "a=b", "a-b", "cc-dd"}));
        // Two equals signs, a blank value or an empty key each cause the argument to be dropped.
        assertEquals(Map.of(), ArgsUtil.parse(new String[]{"a=b=c", "a= ", "=b"}));
    }

    @Test
    void nullOrEmptyArgumentsGiveAnEmptyMap() {
        assertEquals(Map.of(), ArgsUtil.parse(null));
        assertEquals(Map.of(), ArgsUtil.parse(new String[0]));
    }

    @Test
    void parseToPropertiesHoldsTheParsedPairs() {
        Properties expected = new Properties();
        expected.put("group.id", "g");
        // The argument x has no equals sign, so only group.id is copied.
        assertEquals(expected, ArgsUtil.parseToProperties(new String[]{"group.id=g", "x"}));
    }
}
