/*
 * Creates the channel bridge for a ChannelType by reflection, using the type's implementation
 * class and its public Context constructor, then runs the channel's init.
 */
package com.misaza.market.third;

import android.content.Context;

import com.misaza.market.third.analytics.AnalyticsBridge;

import java.lang.reflect.Constructor;
import java.util.Map;

public class ChannelFactory {

    /**
     * 根据枚举类型 获得打点数据统计分析库的接口类的实现类
     */
    public static AnalyticsBridge create(Context context, ChannelType type, Map<String, Object> config) {
        AnalyticsBridge obj = null;

        try {
            Class<? extends BaseChannel> clazz = type.getImplClass();
            // A disabled type, or a tag class that cannot be loaded, yields no class, and create
            // returns null.
            if (clazz == null) return null;
            Constructor constructor = clazz.getConstructor(Context.class);
            obj = (AnalyticsBridge) constructor.newInstance(context);
            ((BaseChannel) obj).init(config);
        } catch (Exception e) {
            // obj is assigned before init runs, so if init throws, the exception is printed and
            // the constructed but uninitialized channel is still returned; a failure during lookup
            // or construction returns null.
            e.printStackTrace();
        }

        return obj;
    }

}
