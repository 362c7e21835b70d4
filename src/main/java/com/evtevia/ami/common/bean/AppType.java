/*
 * Plain enum of four constants with no fields or lookup method.
 */
package com.evtevia.ami.common.bean;

public enum AppType {
    StreamComputer,
    BatchComputer,
    Synchronization,
    Comparison
}
