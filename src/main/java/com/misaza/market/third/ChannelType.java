/*
 * Lists the analytics channels, each tied to its BaseChannel implementation, and decides whether a
 * channel is usable. getImplClass returns the class only when the channel's support flag is on and
 * its optional tag class, if set, loads. ChannelManager.init uses isAvailable to choose which
 * channels to build, and ChannelFactory uses getImplClass to build them.
 */
package com.misaza.market.third;

import com.misaza.market.MkSDKConfig;

public enum ChannelType {

    /**
     * Every tag here is empty, so availability depends only on the MkSDKConfig SUPPORT_ flag.
     */
    APPSFLYER(0, "appsflyer", MkSDKConfig.SUPPORT_APPSFLYER, ThirdAppsflyer.class, ""),
    FACEBOOK(1, "facebook", MkSDKConfig.SUPPORT_FACEBOOK, ThirdFacebook.class, ""),
    FIREBASE(2, "firebase", MkSDKConfig.SUPPORT_FIREBASE, ThirdFirebase.class, ""),
    ADJUST(3, "abjust", MkSDKConfig.SUPPORT_ADJUST, ThirdAdjust.class, ""),
    UNIFIED(4, "unified", MkSDKConfig.SUPPORT_UNIFIED, ThirdUnified.class, "");


    // optional class name that must be loadable for the channel to be available
    private final String tag;
    private final boolean enabled;
    private final Class<? extends BaseChannel> implClass;


    ChannelType(int index, String name, boolean enabled, Class<? extends BaseChannel> implClass, String tag) {
        this.enabled = enabled;
        this.tag = tag;
        this.implClass = implClass;
    }

    public Class<? extends BaseChannel> getImplClass() {
        if (!enabled) {
            return null;
        }

        // A null or empty tag skips the class-loading check; a non-empty tag that Class.forName
        // cannot load makes the channel unavailable.
        if (tag != null && tag.length() > 0) {
            try {
                Class.forName(tag);
            } catch (Exception e) {
                return null;
            }
        }

        return implClass;
    }

    public boolean isAvailable() {
        return this.getImplClass() != null;
    }
}
