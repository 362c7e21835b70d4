/*
 * Two-constant enum whose getDataType upper-cases then trims its input, so "jsonarray " matches
 * JSONArray; null or other text returns null.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum MessageFormat {
    JSONObject,
    JSONArray;

    public static MessageFormat getDataType(String i){
        if(i != null) {
            switch (i.toUpperCase(Locale.ENGLISH).trim()) {
                case "JSONOBJECT": return JSONObject;
                case "JSONARRAY": return JSONArray;
            }
        }
        return null;
    }
}
