/*
 * Decides whether a date string lies outside a window around the current moment: the string's
 * length picks a parse pattern, then the parsed value is compared with now plus one day and now
 * minus one month. The pattern passes from the switch to the parse through the static formatJudge,
 * so calls are serialised by synchronized.
 */
package com.evtevia.ami.electricquantity.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/**
 * DateRangeJudgment 时间范围判断与格式判断
 *
 */

public class DateRangeJudgment
{
    /**
     * Shared by every call: written by the length switch and read by the parse, which is why
     * dateJudgment is synchronized.
     */
    public static String formatJudge="";

    /**
     * 对查询的时间进行判断，查询时间不在(当前时间-1个月，当前时间+1天]范围内返回true,否则false；
     * 无法识别的时间格式返回false
     *
     * @param date 时间
     * @return boolean
     */
    public static synchronized boolean dateJudgment(String date)
    {
        int dateLength = date.length();

        // Length alone chooses the pattern, so a 10-character value is parsed as yyyy-MM-dd.
        // Lengths not listed return false before parsing; text whose length matches but whose
        // content does not fit the pattern throws DateTimeParseException.
        switch (dateLength) {
            case 6 :
                formatJudge = "yyyyMM";
                break;
            case 8 :
                formatJudge = "yyyyMMdd";
                break;
            case 10 :
                formatJudge = "yyyy-MM-dd";
                break;
            case 12 :
                formatJudge = "yyyyMMddHHmm";
                break;
            case 14 :
                formatJudge = "yyyyMMddHHmmss";
                break;
            case 16 :
                formatJudge = "yyyy-MM-dd HH:mm";
                break;
            case 19 :
                formatJudge = "yyyy-MM-dd HH:mm:ss";
                break;
            case 23 :
                formatJudge = "yyyy-MM-dd HH:mm:ss.SSS";
                break;
            default:
                return false;
        }
        // Only the 19-character form is compared as a date-time; every other length is compared as
        // a calendar date.
        if (19 == dateLength) {
            LocalDateTime now = LocalDateTime.now();
            System.out.println(now);
            LocalDateTime newDate = LocalDateTime.parse(date, DateTimeFormatter.ofPattern(formatJudge));
            System.out.println(newDate);
            System.out.println(now.plusDays(1));
            System.out.println(now.minusMonths(1));
            // True when the value is at or after now plus one day, or at or before now minus one
            // month.
            return !newDate.isBefore(now.plusDays(1)) || !newDate.isAfter(now.minusMonths(1));
        }
        else {
            LocalDate now = LocalDate.now();
            // A six-character year-month has no day, so it is pinned to the first day of that
            // month before comparing.
            LocalDate newDate = 6 == dateLength
                    ? YearMonth.parse(date, DateTimeFormatter.ofPattern(formatJudge)).atDay(1)
                    : LocalDate.parse(date, DateTimeFormatter.ofPattern(formatJudge));
            // True when the date is after tomorrow, or on or before the same day one month back.
            return newDate.isAfter(now.plusDays(1)) || !newDate.isAfter(now.minusMonths(1));
        }
    }

}
