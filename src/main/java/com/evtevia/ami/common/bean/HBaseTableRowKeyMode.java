/*
 * Two-constant enum with a trimming, case-insensitive lookup that needs non-null input and returns
 * null for unmatched text.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum  HBaseTableRowKeyMode {
    BYTE,
    STRING;

    public static HBaseTableRowKeyMode getDateMode(String type){
        switch (type.toUpperCase(Locale.ENGLISH).trim()){
            case "BYTE" : return BYTE;
            case "STRING" : return STRING;
        }
        return null;
    }
}
