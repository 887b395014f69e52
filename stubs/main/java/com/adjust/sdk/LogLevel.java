package com.adjust.sdk;

/** Stand-in for Adjust's log levels (com.adjust.sdk.LogLevel). */
public enum LogLevel {
    /**
     * Only two of Adjust's log levels exist here.
     */
    VERBOSE, SUPRESS
}
