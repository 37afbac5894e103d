/*
 * Checks MathUtil.getTpi against a free speed of 80, including its argument checks.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MathUtilTest {

    @Test
    void tpiFallsFromTenToZeroAsSpeedNearsFreeSpeed() {
        // A speed of 60 against 80 gives 10 × (1 − 60 / 80) = 2.5, and 2.2 gives 9.725, which
        // rounds to 9.73.
        assertEquals(2.5, MathUtil.getTpi(60, 80));
        assertEquals(9.73, MathUtil.getTpi(2.2, 80));
        // A speed above the free speed gives 0, and a zero speed also gives 0 rather than 10.
        assertEquals(0, MathUtil.getTpi(90, 80));
        assertEquals(0, MathUtil.getTpi(0, 80));
    }

    @Test
    void tpiRejectsNonPositiveFreeSpeedAndNegativeAvgSpeed() {
        assertEquals("free speeds must greater than zero",
                assertThrows(RuntimeException.class, () -> MathUtil.getTpi(60, 0)).getMessage());
        assertEquals("avg speeds must greater than or equal zero",
                assertThrows(RuntimeException.class, () -> MathUtil.getTpi(-1, 80)).getMessage());
    }
}
