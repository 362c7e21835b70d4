/*
 * Declares a public class that has no declared members.
 */
package com.evtevia.ami.common.monitor;

public class MonitorInfo {
}
