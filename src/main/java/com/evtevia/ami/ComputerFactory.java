/*
 * Single-method contract producing a Computer from an argument array; ComputerScheduler accepts a
 * null result.
 */
package com.evtevia.ami;

public interface ComputerFactory {
    Computer getComputer(String[] args);
}
