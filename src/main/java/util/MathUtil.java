/*
 * Computes a traffic index as 10 × (1 − avgSpeed / freeSpeed), rounded HALF_UP to two decimals.
 * For example, 60 against 80 gives (1 − 0.75) × 10 = 2.5. A speed at or above the free speed gives
 * 0, and so does a speed of exactly 0. A negative speed or a non-positive free speed throws.
 */
package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {
    /**
     * 系数
     */
    private static final int TPI_COEFFICIENT = 10;

    /**
     * 获取交通指数 目前限速写死 80km/h
     *
     * @param avgSpeed  平均速度 k/h
     * @param freeSpeed 自由流速度 当前路段提前定义好的最大车速
     * @return double
     */
    public static double getTpi(double avgSpeed, double freeSpeed) {
        if (freeSpeed <= 0) {
            throw new RuntimeException("free speeds must greater than zero");
        }
        if (avgSpeed < 0) {
            throw new RuntimeException("avg speeds must greater than or equal zero");
        }
        if (avgSpeed >= freeSpeed) {
            return 0;
        }
        if (Double.compare(avgSpeed, 0d) == 0) {
            return 0;
        }
        double tpi = ((1 - (avgSpeed / freeSpeed)) * TPI_COEFFICIENT);
        return getFormatDouble(tpi);
    }

    /**
     * 四舍五入两位
     *
     * @param d d
     * @return double
     */
    private static double getFormatDouble(double d) {
        // BigDecimal.valueOf works from the double's decimal string, so 2.345 rounds to 2.35.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
