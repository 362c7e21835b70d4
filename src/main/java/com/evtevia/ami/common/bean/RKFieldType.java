/*
 * Enumerates the value types a field can be declared with, from numbers and dates to date strings
 * at year-through-second precision and time-of-day parts, and parses type names into them.
 * getRKFieldTypes converts an array by calling getRKFieldType on each element. getRKFieldType
 * trims one name and matches it case-insensitively, returning null when nothing matches.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum RKFieldType {
    Boolean, Short, Int, Float, Double, Long, Number,
    BigDecimal, Date, DateString,
    Date4YearString, Date4MonthString, Date4DayString, Date4HourString, Date4MinString, Date4SecondString,
    DatePart4HHmmssString, DatePart4HHmmString, DatePart4mmssString, DatePart4HHString, DatePart4mmString, DatePart4ssString,
    String;

    public static RKFieldType[] getRKFieldTypes(String[] types) {
        if (types != null) {
            RKFieldType[] rkFieldTypes = new RKFieldType[types.length];

            // Each slot is converted on its own, so the result has the input's length and holds
            // null wherever a name is unknown or null; for example {"int", " Date "} gives {Int,
            // Date}.
            for (int i = 0; i < types.length; i++) {
                rkFieldTypes[i] = RKFieldType.getRKFieldType(types[i]);
            }

            return rkFieldTypes;
        } else {
            return null;
        }
    }

    public static RKFieldType getRKFieldType(String type) {
        if (type != null) {
            // Uppercasing with Locale.ENGLISH keeps matching independent of the default locale; a
            // Turkish locale would turn "int" into "İNT" and miss the case. After trimming, "
            // short " becomes "SHORT".
            switch (type.trim().toUpperCase(Locale.ENGLISH)) {
                case "BOOLEAN":
                    return RKFieldType.Boolean;
                case "SHORT":
                    return RKFieldType.Short;
                case "INT":
                    return RKFieldType.Int;
                case "FLOAT":
                    return RKFieldType.Float;
                case "DOUBLE":
                    return RKFieldType.Double;
                case "LONG":
                    return RKFieldType.Long;
                case "NUMBER":
                    return RKFieldType.Number;
                case "BIGDECIMAL":
                    return RKFieldType.BigDecimal;
                case "DATE":
                    return RKFieldType.Date;
                case "DATESTRING":
                    return RKFieldType.DateString;
                case "STRING":
                    return RKFieldType.String;
                case "DATE4YEARSTRING":
                    return RKFieldType.Date4YearString;
                case "DATE4MONTHSTRING":
                    return RKFieldType.Date4MonthString;
                case "DATE4DAYSTRING":
                    return RKFieldType.Date4DayString;
                case "DATE4HOURSTRING":
                    return RKFieldType.Date4HourString;
                case "DATE4MINSTRING":
                    return RKFieldType.Date4MinString;
                case "DATE4SECONDSTRING":
                    return RKFieldType.Date4SecondString;
                case "DATEPART4HHMMSSSTRING":
                    return RKFieldType.DatePart4HHmmssString;
                case "DATEPART4HHMMSTRING":
                    return RKFieldType.DatePart4HHmmString;
                case "DATEPART4MMSSSTRING":
                    return RKFieldType.DatePart4mmssString;
                case "DATEPART4HHSTRING":
                    return RKFieldType.DatePart4HHString;
                case "DATEPART4MMSTRING":
                    return RKFieldType.DatePart4mmString;
                case "DATEPART4SSSTRING":
                // Both spellings fall through to the same return, so either one maps to
                // DatePart4ssString.
                case "DATEPART4HSSSTRING":
                    return RKFieldType.DatePart4ssString;
            }
        }
        // A null input and any name without a case both end here.
        return null;
    }
}
