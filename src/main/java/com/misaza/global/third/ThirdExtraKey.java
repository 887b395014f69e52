/*
 * String keys that name third-party settings such as app IDs, channel IDs and store keys; each
 * constant's value equals its own name.
 */
package com.misaza.global.third;

public class ThirdExtraKey {

    //Facebook_APP_id
    public static final String FB_APP_ID = "FB_APP_ID";

    //LINE_CHANNEL_ID
    public static final String LINE_CHANNEL_ID = "LINE_CHANNEL_ID";

    //TWITTER_KEY_APP_id
    public static final String TWITTER_KEY = "TWITTER_KEY";

    //TWITTER_SECRET
    public static final String TWITTER_SECRET = "TWITTER_SECRET";

    //ONE_STORE_KEY
    public static final String ONE_STORE_PUBLIC_KEY = "ONE_STORE_PUBLIC_KEY";


}
