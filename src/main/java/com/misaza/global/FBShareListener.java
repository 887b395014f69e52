package com.misaza.global;

/**
 * Told whether a Facebook share went through.
 */
public interface FBShareListener {
    /**
     * No reason or detail comes with a failure: the only outcome reported is this flag.
     */
    void onShareCallBack(boolean success);
}
