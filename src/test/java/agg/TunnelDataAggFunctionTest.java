/*
 * Unit tests that drive TunnelDataAggFunction by hand, in the order createAccumulator, add for
 * each record, optionally merge, then getResult. They check the summary values and the refusal of
 * a second lane.
 */
package agg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import pojo.CameraDataDto;
import pojo.TunnelDataAccumulator;
import pojo.TunnelDataOutDto;

class TunnelDataAggFunctionTest {

    private final TunnelDataAggFunction function = new TunnelDataAggFunction();

    @Test
    void averagesPerCameraAndStampsTheFiveMinuteSlot() {
        // The blank camera's speed of 1 must not be counted, and D's null speed must not break the
        // sums.
        TunnelDataAccumulator acc = add(function.createAccumulator(),
                record("A", 1, 60d, "10:31:00"), record("A", 1, 70d, "10:32:00"), record("B", 1, 50d, "10:33:00"),
                record(" ", 1, 1d, "10:34:00"), record("C", 1, 45d, "10:37:42"), record("D", 1, null, "10:38:00"));
        TunnelDataOutDto out = function.getResult(acc);
        // cameras average 65, 50 and 45, D has no speed; records per camera 2, 1, 1 and 1
        assertEquals(53.33, out.getAvgSpeed());
        assertEquals(2, out.getCount());
        // The expected index fits 10 × (1 − 53.33 / 80) = 3.33, the same relation as 60 against 80
        // giving 2.5 in MathUtilTest.
        assertEquals(3.33, out.getTpi());
        // The stamp is the start of the five-minute slot holding the last records, 10:37:42 and
        // 10:38:00, not the slot of the first record at 10:31.
        assertEquals("2026-12-01 10:35:00", out.getTime());
        assertEquals(10, out.getHour());
        assertEquals(1, out.getLine());
    }

    @Test
    void recordFromAnotherLaneThrows() {
        TunnelDataAccumulator acc = add(function.createAccumulator(), record("A", 1, 60d, "10:31:00"));
        // Once the accumulator holds lane 1, a lane 2 record must throw rather than be averaged
        // in.
        assertThrows(RuntimeException.class, () -> function.add(record("A", 2, 60d, "10:32:00"), acc));
    }

    @Test
    void mergeJoinsTheCameraLists() {
        TunnelDataAccumulator acc1 = add(function.createAccumulator(), record("A", 1, 60d, "10:31:00"));
        TunnelDataAccumulator acc2 = add(function.createAccumulator(),
                record("A", 1, 70d, "10:32:00"), record("B", 1, 50d, "10:33:00"));
        // A appears in both accumulators, yet the result treats it as one camera. A's (60 + 70) /
        // 2 = 65 and B's 50 give 57.5, and count 2 is A's records from both sides.
        TunnelDataOutDto out = function.getResult(function.merge(acc1, acc2));
        assertEquals(57.5, out.getAvgSpeed());
        assertEquals(2, out.getCount());
        assertEquals(1, out.getLine());
    }

    private TunnelDataAccumulator add(TunnelDataAccumulator acc, CameraDataDto... records) {
        for (CameraDataDto record : records) {
            // The value that add returns is kept, so the helper still works if add hands back a
            // different accumulator.
            acc = function.add(record, acc);
        }
        return acc;
    }

    private static CameraDataDto record(String camera, Integer line, Double speed, String time) {
        CameraDataDto dto = new CameraDataDto();
        dto.setCamera(camera);
        dto.setLine(line);
        dto.setSpeed(speed);
        dto.setTime("2026-12-01 " + time);
        return dto;
    }
}
