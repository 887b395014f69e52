package com.facebook;

/** Stand-in for the Facebook SDK's log categories (com.facebook.LoggingBehavior). */
public enum LoggingBehavior {
    APP_EVENTS
}
