// Stand-in for Conviva's legacy system settings: plain values.
package com.conviva.api;

public class SystemSettings {
    public enum LogLevel { DEBUG, NONE }

    public LogLevel logLevel = LogLevel.NONE;
    public boolean allowUncaughtExceptions = true;
}
