/*
 * Names the two salt modes, parses a mode name case-insensitively, and gives each mode a fixed
 * salt length.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum SaltMode {
    Byte, String;

    public static SaltMode getSaltMode(String type) {
        if (type != null) {
            switch (type.trim().toUpperCase(Locale.ENGLISH)) {
                case "BYTE":
                    return SaltMode.Byte;
                case "STRING":
                    return SaltMode.String;
            }
        }
        return null;
    }

    /**
     * Returns 2 for Byte, 4 for String and 0 for null, matching on the constant's name.
     */
    public static int getSaltLength(SaltMode saltMode) {
        if (saltMode != null) {
            switch (saltMode.name().trim().toUpperCase(Locale.ENGLISH)) {
                case "BYTE":
                    return 2;
                case "STRING":
                    return 4;
            }
        }
        return 0;
    }
}
