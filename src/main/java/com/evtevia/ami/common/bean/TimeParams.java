/*
 * Enumerates eighteen named time reference points for current and previous periods, with no
 * behavior.
 */
package com.evtevia.ami.common.bean;

public enum TimeParams {
    current, startDate, weekFirst, weekLast, monthFirst, monthLast, seasonFirst, seasonLast, yearFirst, yearLast,
    lastWeekFirst, lastWeekLast, lastMonthFirst, lastMonthLast, lastSeasonFirst, lastSeasonLast, lastYearFirst, lastYearLast
}
