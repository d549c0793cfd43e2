/*
 * Each public method converts on its own through toHijri, which clones the calendar, shifts the
 * clone, and loads that instant into a fresh UmmalquraCalendar. The full-date formatters join day,
 * month and year from three separate conversions and add the clock time.
 */
package app.belrirel.util;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * Umm al-Qura dates for the given calendar moved by offsetDays; the calendar passed in is not
 * changed. Day and month are not zero-padded, e.g. "5/9/1445 14:30".
 */
public class HijriCalendarDate {

    private static UmmalquraCalendar toHijri(Calendar calendar, int offsetDays) {
        // Cloning keeps the caller's calendar unchanged; add rolls across month and year ends,
        // e.g. 30 January plus 3 days gives 2 February.
        Calendar moved = (Calendar) calendar.clone();
        moved.add(Calendar.DAY_OF_MONTH, offsetDays);
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.setTime(moved.getTime());
        return hijri;
    }

    private static String getTime(Calendar calendar) {
        // Reads the caller's own calendar; a whole-day offset leaves hour and minute as they are,
        // zero-padded to two digits, e.g. 9:05 gives "09:05".
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Returns "day/month/year hour:minute".
     */
    public static String getSimpleDateHijri(Calendar calendar, int offsetDays) {
        return getSimpleDateDay(calendar, offsetDays) + "/" + getSimpleDateMonthNumber(calendar, offsetDays) + "/"
                + getSimpleDateYear(calendar, offsetDays) + " " + getTime(calendar);
    }

    /**
     * Returns "day-month-year hour:minute".
     */
    public static String getSimpleDateHijriDash(Calendar calendar, int offsetDays) {
        return getSimpleDateDay(calendar, offsetDays) + "-" + getSimpleDateMonthNumber(calendar, offsetDays) + "-"
                + getSimpleDateYear(calendar, offsetDays) + " " + getTime(calendar);
    }

    public static String getSimpleDateDay(Calendar calendar, int offsetDays) {
        return String.valueOf(toHijri(calendar, offsetDays).get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Months count from 1 (Muharram).
     */
    public static String getSimpleDateMonthNumber(Calendar calendar, int offsetDays) {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        return String.valueOf(toHijri(calendar, offsetDays).get(Calendar.MONTH) + 1);
    }

    public static int getSimpleDateYear(Calendar calendar, int offsetDays) {
        return toHijri(calendar, offsetDays).get(Calendar.YEAR);
    }
}
