/*
 * Two-constant enum whose lookup trims and ignores case. Null or unrecognized text returns Aliyun,
 * whereas ComputerEnvConfig passes hadoop when its key is missing.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum PlatformType {
    Hadoop,//私有计算平台
    Aliyun,//阿里云平台
    ;

    public static PlatformType getPlatformType(String mode) {
        if (mode != null) {
            switch (mode.trim().toUpperCase(Locale.ENGLISH)) {
                case "ALIYUN":
                    return Aliyun;
                case "HADOOP":
                    return Hadoop;
            }
        }
        return Aliyun;
    }
}
