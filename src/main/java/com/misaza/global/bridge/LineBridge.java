/*
 * Looks up ThirdLine by name and returns it as a BaseThird subclass, or null when the class is not
 * packaged or the lookup throws any other Exception; the cast is unchecked.
 */
package com.misaza.global.bridge;

import com.misaza.global.third.BaseThird;
import com.misaza.global.utils.Logger;

public class LineBridge {
    private static final String TAG = "hgsdk." + LineBridge.class.getSimpleName();

    public static Class<? extends BaseThird> loadThirdLineClass() {
        Class<?> thirdLineClass = null;
        try {
            Logger.d(TAG, "getThirdLine");
            thirdLineClass = Class.forName("com.misaza.global.third.line.ThirdLine");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdLine...return null");
            return null;
        } catch (Exception e) {
        }
        return (Class<? extends BaseThird>) thirdLineClass;
    }


}
