/*
 * Models a time interval whose two bounds are each optional and each inclusive or exclusive, tests
 * whether a Date falls inside it, and prints it in bracket notation. Static factories build
 * day-aligned intervals relative to now by pairing dayStart (midnight) with dayEnd (23:59:59) of
 * days offset by n. A shared yyyy-MM-dd formatter is reached only through synchronized static
 * methods.
 */
package com.evtevia.ami.electricquantity.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateScope implements Serializable {

    /** 开始时间 */
    private Date start;

    /** 结束时间 */
    private Date end;

    /** 是否包含开始，默认包含 */
    private Boolean equalStart;

    /** 是否包含结束，默认包含 */
    private Boolean equalEnd;

    /**
     * Both bounds default to inclusive, so the interval is closed.
     */
    public DateScope(Date start, Date end) {
        this.start = start;
        this.end = end;
        this.equalStart = true;
        this.equalEnd = true;
    }

    /***
     * 时间区间实体
     *
     * @param start
     *            开始时间
     * @param end
     *            结束时间
     * @param equalStart
     *            是否包含开始时间
     * @param equalEnd
     *            是否包含结束时间
     */
    public DateScope(Date start, Date end, Boolean equalStart, Boolean equalEnd) {
        // The flags must be non-null, because have and toString unbox them.
        this.start = start;
        this.end = end;
        this.equalStart = equalStart;
        this.equalEnd = equalEnd;
    }

    /***
     * 判断时间是否在此范围内
     *
     * @param date
     *            时间点
     * @return 如果date在时间范围内，返回true，否则返回false
     */
    public Boolean have(Date date) {

        // 开始时间存在
        if (start != null) {
            // 判断开始时间是否包含起点
            if (equalStart) {
                // An inclusive start rejects only dates strictly earlier than start; a date equal
                // to start passes.
                if (start.compareTo(date) > 0) {
                    return false;
                }
            } else {
                // An exclusive start also rejects a date equal to start.
                if (start.compareTo(date) >= 0) {
                    return false;
                }
            }
        }
        // 结束时间存在
        if (end != null) {
            // 判断结束时间是否包含终点
            if (equalEnd) {
                // When an end bound exists, this comparison alone decides the result, since the
                // start check has already passed.
                return end.compareTo(date) >= 0;
            } else {
                return end.compareTo(date) > 0;
            }
        }
        // A null bound leaves that side open, so a scope with both bounds null accepts every date.
        return true;
    }

    @Override
    public String toString() {
        // A closed scope with no end prints as "[ yyyy-MM-dd HH:mm:ss , null ]". A new formatter
        // is created on each call instead of sharing one.
        SimpleDateFormat sdfSec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder sb = new StringBuilder();
        if (equalStart) {
            sb.append("[ ");
        } else {
            sb.append("( ");
        }
        sb.append(start == null ? "null" : sdfSec.format(start));
        sb.append(" , ");
        sb.append(end == null ? "null" : sdfSec.format(end));
        if (equalEnd) {
            sb.append(" ]");
        } else {
            sb.append(" )");
        }
        return sb.toString();
    }

    /**
     * 86,400 seconds; dayMS is 86,400,000 ms, which still fits in an int.
     */
    public static int daySec = (int) TimeUnit.DAYS.toSeconds(1);

    public static int dayMS = daySec * 1000;

    /**
     * SimpleDateFormat is not thread-safe, so each static method that touches this instance is
     * synchronized on the class.
     */
    public static SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

    /***
     * 线程安全的字符串转日期
     *
     * @param strDate
     *            字符串类型的日期：yyyy-MM-dd
     * @return 返回日期
     * @throws ParseException
     *             日期转化异常
     */
    public static synchronized Date parseDay(String strDate) throws ParseException {
        return sdfDay.parse(strDate);
    }

    /***
     * 线程安全的日期转字符串
     *
     * @param date
     *            日期
     * @return 返回字符串类型的日期：yyyy-MM-dd
     */
    public static synchronized String formatDay(Date date) {
        return sdfDay.format(date);
    }

    /***
     * 线程安全的当前日期转字符串
     *
     * @return 返回字符串类型的日期：yyyy-MM-dd
     */
    public static synchronized String currentDay() {
        // Calls formatDay while already holding the same class lock, which is allowed because the
        // lock is reentrant.
        return formatDay(new Date());
    }

    /***
     * 获得tp（t+n）日0点时刻
     *
     * @param n
     *            第几天
     * @return 返回日期：yyyy-MM-dd 00:00:00，解析失败返回null
     */
    private static Date dayStart(int n) {
        // In this pattern only yyyy, MM and dd are letters, so "00:00:00" is copied as literal
        // text. Re-parsing with HH:mm:ss therefore gives midnight of the shifted day in the
        // default time zone.
        SimpleDateFormat sdfDayStart = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SimpleDateFormat sdfSec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The cast to long avoids int overflow: for n = 30, 30 × 86,400,000 = 2,592,000,000,
            // which exceeds Integer.MAX_VALUE.
            return sdfSec.parse(sdfDayStart.format(new Date(System.currentTimeMillis() + (long) dayMS * n)));
        } catch (ParseException e) {
            // The string comes from a matching layout, so parsing is expected to succeed; null is
            // returned if it does not.
            return null;
        }
    }

    /***
     * 获得tp（t+n）日23:59:59时刻
     *
     * @param n
     *            第几天
     * @return 返回日期：yyyy-MM-dd 23:59:59，解析失败返回null
     */
    private static Date dayEnd(int n) {
        SimpleDateFormat sdfDayEnd = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        SimpleDateFormat sdfSec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The time is pinned to 23:59:59.000, so a date inside the last second of the day, for
            // example 23:59:59.500, is after this end.
            return sdfSec.parse(sdfDayEnd.format(new Date(System.currentTimeMillis() + (long) dayMS * n)));
        } catch (ParseException e) {
            return null;
        }
    }

    /***
     * 建立当天的时间区间
     *
     * @return 返回时间区间
     */
    public static DateScope t0() {
        // Same result as tp(0).
        return new DateScope(dayStart(0), dayEnd(0));
    }

    /***
     * 建立第n天的时间区间
     *
     * @param n
     *            第几天
     * @return 返回时间区间
     */
    public static DateScope tp(int n) {
        return new DateScope(dayStart(n), dayEnd(n));
    }

    /***
     * 建立[t,t+n]的时间区间
     *
     * @param n
     *            第几天
     * @return 返回时间区间
     */
    public static DateScope tpTo0(int n) {
        return new DateScope(dayStart(0), dayEnd(n));
    }

    /***
     * 建立(t,t+n]的时间区间
     *
     * @param n
     *            第几天
     * @return 返回时间区间
     */
    public static DateScope tpTo0Ni(int n) {
        // Runs from tomorrow's start to day n's end. For n below 1 the start falls after the end,
        // and have then rejects every date.
        return new DateScope(dayStart(1), dayEnd(n));
    }

    /***
     * 建立第-n天的时间区间
     *
     * @param n
     *            第几天
     * @return 返回时间区间
     */
    public static DateScope tl(int n) {
        // Same as tp(-n): n = 3 gives the whole day three days ago.
        return new DateScope(dayStart(-n), dayEnd(-n));
    }

    /***
     * 建立[t-n,t]的时间区间
     *
     * @param n
     *            第几天
     * @return 返回时间区间
     */
    public static DateScope tlTo0(int n) {
        return new DateScope(dayStart(-n), dayEnd(0));
    }

    /***
     * 建立[t-n,t)的时间区间
     *
     * @param n
     *            第几天
     * @return 返回时间区间
     */
    public static DateScope tlTo0Ni(int n) {
        // Ends at yesterday 23:59:59, so today is left out even though both bounds are inclusive.
        return new DateScope(dayStart(-n), dayEnd(-1));
    }

    /**
     * Prints one scope from each factory, for n = 3 where a factory takes n.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(t0());
        System.out.println(tp(3));
        System.out.println(tpTo0(3));
        System.out.println(tpTo0Ni(3));

        System.out.println(tl(3));
        System.out.println(tlTo0(3));
        System.out.println(tlTo0Ni(3));

    }

}
