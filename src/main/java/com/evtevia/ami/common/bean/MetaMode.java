/*
 * Three-constant enum whose lookup ignores case but not spaces. Null or unmatched text, including
 * " jar", returns HDFS, so the lookup never yields null.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum MetaMode {
    JAR,
    OSS,//阿里云云端
    HDFS;//内网hdfs

    public static MetaMode getMetaMode(String mode) {
        if (mode != null) {
            switch (mode.toUpperCase(Locale.ENGLISH)) {
                case "JAR":
                    return JAR;
                case "OSS":
                    return OSS;
                case "HDFS":
                    return HDFS;
            }
        }
        return HDFS;
    }
}
