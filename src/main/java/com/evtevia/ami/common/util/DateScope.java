/*
 * Describes a date interval whose start and end can each be inclusive or exclusive, and builds
 * whole-day intervals relative to today through DateUtil. Each factory pairs a DateUtil.dayStart
 * with a dayEnd, so ranges run from 00:00:00 of one day to 23:59:59 of another, with both ends
 * inclusive.
 */
package com.evtevia.ami.common.util;

import java.util.Date;

public class DateScope {

    private Date start;
    private Date end;
    private Boolean equalStart;
    private Boolean equalEnd;

    /**
     * Both ends default to inclusive.
     */
    public DateScope(Date start, Date end) {
        this.start = start;
        this.end = end;
        this.equalStart = true;
        this.equalEnd = true;
    }

    public DateScope(Date start, Date end, Boolean equalStart, Boolean equalEnd) {
        this.start = start;
        this.end = end;
        this.equalStart = equalStart;
        this.equalEnd = equalEnd;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Boolean getEqualStart() {
        return equalStart;
    }

    public void setEqualStart(Boolean equalStart) {
        this.equalStart = equalStart;
    }

    public Boolean getEqualEnd() {
        return equalEnd;
    }

    public void setEqualEnd(Boolean equalEnd) {
        this.equalEnd = equalEnd;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An inclusive start prints '[' and an exclusive one '('; the end uses ']' or ')' in the
        // same way.
        if (equalStart) {
            sb.append("[ ");
        } else {
            sb.append("( ");
        }
        sb.append(DateUtil.formatSec(start));
        sb.append(" , ");
        sb.append(DateUtil.formatSec(end));
        if (equalEnd) {
            sb.append(" ]");
        } else {
            sb.append(" )");
        }
        return sb.toString();
    }

    public static DateScope t0() {
        return new DateScope(DateUtil.dayStart(0), DateUtil.dayEnd(0));
    }

    public static DateScope tp(int n) {
        return new DateScope(DateUtil.dayStart(n), DateUtil.dayEnd(n));
    }

    public static DateScope tpTo0(int n) {
        return new DateScope(DateUtil.dayStart(0), DateUtil.dayEnd(n));
    }

    /**
     * Runs from tomorrow's start to the end of the day n days ahead; n = 3 covers the next three
     * days and excludes today.
     */
    public static DateScope tpTo0Ni(int n) {
        return new DateScope(DateUtil.dayStart(1), DateUtil.dayEnd(n));
    }

    public static DateScope tl(int n) {
        return new DateScope(DateUtil.dayStart(-n), DateUtil.dayEnd(-n));
    }

    public static DateScope tlTo0(int n) {
        return new DateScope(DateUtil.dayStart(-n), DateUtil.dayEnd(0));
    }

    /**
     * Runs from n days ago through the end of yesterday; n = 7 covers the seven whole days before
     * today.
     */
    public static DateScope tlTo0Ni(int n) {
        return new DateScope(DateUtil.dayStart(-n), DateUtil.dayEnd(-1));
    }
}
