/*
 * Formats and parses dates with shared SimpleDateFormat instances, and computes day boundaries and
 * minute or day offsets in milliseconds. The helpers here send every format and parse call through
 * the two synchronized methods, because a single SimpleDateFormat cannot be used by several
 * threads at once.
 */
package com.evtevia.ami.common.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil implements Serializable {

    public final static int minSec = 60;
    public final static int daySec = 86400;
    public final static int minMS = 60000;
    public final static int dayMS = 86400000;

    public static SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat sdfSec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat sdfDayS = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    public static SimpleDateFormat sdfDayE = new SimpleDateFormat("yyyy-MM-dd 23:59:59");

    /**
     * Synchronized on the class, so calls through these two methods run one at a time.
     */
    public static synchronized Date parse(SimpleDateFormat sdf, String strDate) throws ParseException {
        return sdf.parse(strDate);
    }

    public static synchronized String format(SimpleDateFormat sdf, Date date) {
        return sdf.format(date);
    }

    public static Date parseDay(String strDate) throws ParseException {
        return parse(sdfDay, strDate);
    }

    public static String formatDay(Date date) {
        return format(sdfDay, date);
    }

    public static String currentDay() {
        return formatDay(new Date());
    }

    public static Date parseSec(String strDate) throws ParseException {
        return parse(sdfSec, strDate);
    }

    public static String formatSec(Date date) {
        return format(sdfSec, date);
    }

    public static String currentSec() {
        return formatSec(new Date());
    }

    /**
     * Shifts now by n days, formats with the 00:00:00 pattern, then parses the result as a full
     * timestamp, giving midnight of that day in the default time zone; n = -1 gives yesterday's
     * midnight. The long cast keeps dayMS * n from overflowing int.
     */
    public static Date dayStart(int n) {
        try {
            return parse(sdfSec, format(sdfDayS, new Date(System.currentTimeMillis() + (long) dayMS * n)));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Same as dayStart but with 23:59:59, the last whole second of the day.
     */
    public static Date dayEnd(int n) {
        try {
            return parse(sdfSec, format(sdfDayE, new Date(System.currentTimeMillis() + (long) dayMS * n)));
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date moveMin(Date date, Long delta) {
        return new Date(date.getTime() + (minMS * delta));
    }

    public static Date moveDay(Date date, Long delta) {
        return new Date(date.getTime() + (dayMS * delta));
    }

    /**
     * Integer division truncates toward zero: 90 seconds apart gives 1, and -90 seconds gives -1.
     */
    public static Long deltaMin(Date a, Date b) {
        return (a.getTime() - b.getTime()) / minMS;
    }

    public static Long deltaDay(Date a, Date b) {
        return (a.getTime() - b.getTime()) / dayMS;
    }
}
