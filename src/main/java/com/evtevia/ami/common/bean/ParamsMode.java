/*
 * Enum of three argument-handling modes; getDebugMode trims and ignores case, and returns null for
 * null or unknown text. ComputerScheduler.getParamsMode returns LOCAL unless overridden, and run
 * passes the mode to ParamsUtil.convertArgs.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum ParamsMode {
    LOCAL,//数据流debug模式
    ALIYUN_SPARK_ON_MAX_COMPUTER,//阿里云MaxCompute模式
    ALIYUN_BLINK;//阿里云Blink模式

    public static ParamsMode getDebugMode(String mode) {
        if (mode != null) {
            switch (mode.trim().toUpperCase(Locale.ENGLISH)) {
                case "LOCAL":
                    return LOCAL;
                case "ALIYUN_SPARK_ON_MAX_COMPUTER":
                    return ALIYUN_SPARK_ON_MAX_COMPUTER;
                case "ALIYUN_BLINK":
                    return ALIYUN_BLINK;
            }
        }
        return null;
    }
}
