/*
 * Lists table partition granularities and parses a partition code case-insensitively into one of
 * them.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum TablePartition {
    NONE, H, D, M, Y;

    public static TablePartition getHBasePartition(String partition) {
        // Starts as null, so a null argument returns null rather than NONE.
        TablePartition tablePartition = null;
        if (partition != null) {
            switch (partition.trim().toUpperCase(Locale.ENGLISH)) {
                case "H":
                    tablePartition = TablePartition.H;
                    break;
                case "D":
                    tablePartition = TablePartition.D;
                    break;
                case "M":
                    tablePartition = TablePartition.M;
                    break;
                case "Y":
                    tablePartition = TablePartition.Y;
                    break;
                // Any other non-null text, including an empty string, maps to NONE, while " d "
                // maps to D.
                default:
                    tablePartition = TablePartition.NONE;
                    break;
            }
        }
        return tablePartition;
    }
}
