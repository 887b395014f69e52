package com.facebook.appevents;

/** Stand-in for the Facebook SDK's standard app event names (com.facebook.appevents.AppEventsConstants). */
public class AppEventsConstants {
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "fb_mobile_tutorial_completion";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
}
