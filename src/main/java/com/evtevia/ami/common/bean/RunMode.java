/*
 * Lists the run modes and parses a mode name case-insensitively after trimming.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum RunMode {
    DEV, TEST, VAD, PRODUCE;

    public static RunMode getRunMode(String mode) {
        if (mode != null) {
            switch (mode.trim().toUpperCase(Locale.ENGLISH)) {
                case "DEV":
                    return RunMode.DEV;
                case "TEST":
                    return RunMode.TEST;
                case "VAD":
                    return RunMode.VAD;
                case "PRODUCE":
                    return RunMode.PRODUCE;
            }
        }
        // Null or unrecognized names fall back to PRODUCE, so callers never get null.
        return RunMode.PRODUCE;
    }
}
