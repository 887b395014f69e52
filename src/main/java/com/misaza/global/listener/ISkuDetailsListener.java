/*
 * Receives the loaded product details, or a failure message instead.
 */
package com.misaza.global.listener;

import com.misaza.global.bean.SkuDetailBean;

import java.util.List;

public interface ISkuDetailsListener {
    void onSuccess(List<SkuDetailBean> list);

    void onFailed(String msg);
}
