/*
 * Shared date-time pattern, used for both input and output times.
 */
package util;

import java.time.format.DateTimeFormatter;

public class DateUtil {

    public static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

}
