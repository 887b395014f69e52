/*
 * Builds a third-party login or payment module by reflection. The channel supplies a BaseThird
 * subclass, and that class's public constructor taking an Activity is called. init then receives
 * the params before the instance is returned.
 */
package com.misaza.global.third;

import android.app.Activity;

import com.misaza.global.third.interfaces.IThird;
import com.misaza.global.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 第三方接口实现类工厂
 */
public class ThirdFactory {

    /**
     * 创建第三方登录/支付模块接口实例
     *
     * @param channel 渠道
     * @param params  第三方初始化参数
     * @return 接口实例
     */
    public static IThird createThird(Activity activity, ThirdChannel channel, Map<String, Object> params) {
        BaseThird third = null;
        try {
            Class<? extends BaseThird> classBase = channel.getThirdClass();
            if (classBase == null) {
                return null;
            }
            Constructor<? extends BaseThird> constructor = classBase.getConstructor(Activity.class);
            third = constructor.newInstance(activity);
            third.init(params);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("ThirdFactory createThird exception " + e.toString());
            return null;
        }
        return third;
    }
}
