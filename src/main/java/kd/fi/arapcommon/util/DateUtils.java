/*
 * Clamps dates to day and month bounds with Calendar in the JVM's default time zone.
 */
package kd.fi.arapcommon.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * The day's first millisecond for a start date, its last for a stop date.
     */
    public static Date getDataFormat(Date date, boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // E.g. 10:20:30.400 becomes 00:00:00.000 for a start and 23:59:59.999 for a stop.
        calendar.set(Calendar.HOUR_OF_DAY, isStart ? 0 : 23);
        calendar.set(Calendar.MINUTE, isStart ? 0 : 59);
        calendar.set(Calendar.SECOND, isStart ? 0 : 59);
        calendar.set(Calendar.MILLISECOND, isStart ? 0 : 999);
        return calendar.getTime();
    }

    public static Date getMinMonthDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // The time is cleared first, so the result is midnight of the month's first day.
        calendar.setTime(getDataFormat(date, true));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }
}
