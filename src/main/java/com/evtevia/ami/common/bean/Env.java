/*
 * Three-constant enum whose lookup trims and ignores case. Null or unrecognized text, such as
 * "prod", falls back to PRODUCE rather than null.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum Env {
    DEV,//开发环境
    TEST,//测试环境
    PRODUCE;//生产环境

    public static Env getEnv(
            String env
    ) {
        if (env != null) {
            switch (
                    env.trim().toUpperCase(Locale.ENGLISH)
            ) {
                case "DEV":
                    return DEV;
                case "TEST":
                    return TEST;
                case "PRODUCE":
                    return PRODUCE;
            }
        }
        return PRODUCE;
    }
}
