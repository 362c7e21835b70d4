/*
 * Five-constant enum with a case-insensitive lookup that does not trim; null or unmatched text
 * returns NACOS. ComputerEnvConfig passes jar when configMode is absent, so an absent key yields
 * JAR while an unrecognized value yields NACOS.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum ConfigMode {
    JAR,
    LOCAL,
    OSS,//阿里云云端
    HDFS,//内网hdfs
    NACOS;

    public static ConfigMode getConfigMode(String mode) {
        if (mode != null) {
            switch (mode.toUpperCase(Locale.ENGLISH)) {
                case "JAR":
                    return JAR;
                case "LOCAL":
                    return LOCAL;
                case "OSS":
                    return OSS;
                case "HDFS":
                    return HDFS;
                case "NACOS":
                    return NACOS;
            }
        }
        return NACOS;
    }
}
