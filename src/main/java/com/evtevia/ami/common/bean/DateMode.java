/*
 * Date-granularity enum pairing a dashed pattern with a separator-free one, plus static helpers in
 * two styles. parseDate, formatDate and curtailDate(Date) use SimpleDateFormat instances built
 * once per constant. The string forms of curtailDate, substrDate and partDate instead cut text at
 * fixed offsets, assuming the layout yyyy-MM-dd HH:mm:ss with hour at 11-12, minute at 14-15 and
 * second at 17-18.
 */
package com.evtevia.ami.common.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum DateMode {
    YEAR("yyyy-01-01", "yyyy0101"),
    MONTH("yyyy-MM-01", "yyyyMM01"),
    /**
     * DAY uses the dashed form that substrDate returns.
     */
    DAY("yyyy-MM-dd", "yyyyMMdd"),
    HOUR("yyyy-MM-dd HH", "yyyyMMddHH"),
    MIN("yyyy-MM-dd HH:mm", "yyyyMMddHHmm"),
    SECOND("yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
    DEFAULT("yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
    ;
    /**
     * Keyed by constant and filled in the static block below. That block must follow both
     * declarations; because enum constants are built first, values() is already complete there.
     */
    static Map<DateMode, SimpleDateFormat> formatMap = new HashMap<>();
    static Map<DateMode, SimpleDateFormat> curtailMap = new HashMap<>();

    static {
        for (DateMode one : DateMode.values()) {
            // Digits are literal text to SimpleDateFormat. So YEAR formats any date as its year
            // plus -01-01, MONTH pins the day to 01, and parsing with these patterns expects those
            // literal digits.
            formatMap.put(one, new SimpleDateFormat(one.getFormat()));
            curtailMap.put(one, new SimpleDateFormat(one.getCurtail()));
        }
    }

    private String format;

    private String curtail;

    DateMode(String format, String curtail) {
        this.format = format;
        this.curtail = curtail;
    }

    public String getFormat() {
        return format;
    }

    public String getCurtail() {
        return curtail;
    }

    /**
     * Trims and ignores case. Unlike several sibling lookups, null or unknown text returns null
     * instead of a default.
     */
    public static DateMode getDateMode(String type) {
        if (type != null) {
            switch (type.trim().toUpperCase(Locale.ENGLISH)) {
                case "YEAR":
                    return YEAR;
                case "MONTH":
                    return MONTH;
                case "DAY":
                    return DAY;
                case "HOUR":
                    return HOUR;
                case "MIN":
                    return MIN;
                case "SECOND":
                    return SECOND;
                case "DEFAULT":
                    return DEFAULT;
            }
        }
        return null;
    }

    /**
     * Parses with the dashed pattern and throws ParseException when the text does not fit it.
     */
    public static Date parseDate(String source, DateMode dateMode) throws ParseException {
        return formatMap.get(dateMode).parse(source);
    }

    public static String formatDate(Date source, DateMode dateMode) {
        return formatMap.get(dateMode).format(source);
    }

    // Strips "-", " " and ":" from the date text
    public static String directCurtailDate(String source) {
        return source.replace("-", "").replace(" ", "").replace(":", "");
    }

    public static String curtailDate(Date source, DateMode dateMode) {
        return curtailMap.get(dateMode).format(source);
    }

    /**
     * A null mode strips all separators. Otherwise each mode keeps a fixed prefix of 4, 7, 10, 13,
     * 16 or 19 characters, removes separators, and returns null when the source is shorter. For
     * MONTH, yyyy-MM loses its dash and gains 01, giving yyyyMM01.
     */
    public static String curtailDate(String source, DateMode dateMode) {
        if (source != null) {
            if (dateMode == null) {
                return directCurtailDate(source);
            }
            switch (dateMode) {
                case YEAR:
                    return source.length() >= 4 ? source.substring(0, 4) + "0101" : null;
                case MONTH:
                    return source.length() >= 7 ? source.substring(0, 7).replace("-", "") + "01" : null;
                case DAY:
                    return source.length() >= 10 ? source.substring(0, 10).replace("-", "") : null;
                case HOUR:
                    return source.length() >= 13 ? source.substring(0, 13).replace("-", "").replace(" ", "") : null;
                case MIN:
                    return source.length() >= 16 ? source.substring(0, 16).replace("-", "").replace(" ", "").replace(":", "") : null;
                case SECOND:
                    return source.length() >= 19 ? source.substring(0, 19).replace("-", "").replace(" ", "").replace(":", "") : null;
                case DEFAULT:
                    return directCurtailDate(source);
            }
        }
        return null;
    }

    // Cases fall through to shorter parts when the source is too short
    public static String partDate(String source, String part) {
        if (source != null) {
            if (part == null) {
                // A null part returns the first 19 characters, so the source must hold at least
                // that many.
                return source.substring(0, 19);
            }
            // Example of the fall-through: a 13-character source asked for HHmmss fails the 19, 16
            // and 19 checks, and then HH returns offsets 11-12. Asked for mm, the same source
            // fails both mm and ss and returns null. An unlisted part also returns null.
            switch (part) {
                case "HHmmss":
                    if (source.length() == 19) {
                        return source.substring(11, 13) + source.substring(14, 16) + source.substring(17, 19);
                    }
                case "HHmm":
                    if (source.length() >= 16) {
                        return source.substring(11, 13) + source.substring(14, 16);
                    }
                case "mmss":
                    if (source.length() == 19) {
                        return source.substring(14, 16) + source.substring(17, 19);
                    }
                case "HH":
                    if (source.length() >= 13) {
                        return source.substring(11, 13);
                    }
                case "mm":
                    if (source.length() >= 16) {
                        return source.substring(14, 16);
                    }
                case "ss":
                    if (source.length() == 19) {
                        return source.substring(17, 19);
                    }
            }
        }
        return null;
    }

    /**
     * Keeps the dashed form and uses the same prefix lengths as curtailDate. YEAR and MONTH pad to
     * the first day, so yyyy-MM becomes yyyy-MM-01. DEFAULT behaves like SECOND, and a null mode
     * takes the first 19 characters.
     */
    public static String substrDate(String source, DateMode dateMode) {
        if (source != null) {
            if (dateMode == null) {
                return source.substring(0, 19);
            }
            switch (dateMode) {
                case YEAR:
                    return source.length() >= 4 ? source.substring(0, 4) + "-01-01" : null;
                case MONTH:
                    return source.length() >= 7 ? source.substring(0, 7) + "-01" : null;
                case DAY:
                    return source.length() >= 10 ? source.substring(0, 10) : null;
                case HOUR:
                    return source.length() >= 13 ? source.substring(0, 13) : null;
                case MIN:
                    return source.length() >= 16 ? source.substring(0, 16) : null;
                case SECOND:
                    return source.length() >= 19 ? source.substring(0, 19) : null;
                case DEFAULT:
                    return source.length() >= 19 ? source.substring(0, 19) : null;
            }
        }
        return null;
    }
}
