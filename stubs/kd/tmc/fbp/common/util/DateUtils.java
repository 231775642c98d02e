/* Stand-in for the treasury base module's date utilities. */
package kd.tmc.fbp.common.util;

import java.time.LocalDate;
import java.util.Date;

public class DateUtils {

    /** The given day; month counts from 1. */
    public static Date getAppointDay(int year, int month, int day) {
        return java.sql.Date.valueOf(LocalDate.of(year, month, day));
    }

    /** The last day of the date's month. */
    public static Date getLastDayOfMonth(Date date) {
        LocalDate day = new java.sql.Date(date.getTime()).toLocalDate();
        return java.sql.Date.valueOf(day.withDayOfMonth(day.lengthOfMonth()));
    }
}
