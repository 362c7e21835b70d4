/*
 * Three-constant enum with a lookup that trims and ignores case. Unmatched or null text returns
 * null, so callers must handle a missing value.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum MessageType {
    OGG,//mysql数据采集格式
    COLLECT,//HPlus数据采集格式
    COMPUTER;//计算输出格式

    public static MessageType getMessageType(String mode){
        if(mode != null){
            switch (mode.trim().toUpperCase(Locale.ENGLISH)){
                case "OGG": return OGG;
                case "COLLECT": return COLLECT;
                case "COMPUTER": return COMPUTER;
            }
        }
        return null;
    }
}
