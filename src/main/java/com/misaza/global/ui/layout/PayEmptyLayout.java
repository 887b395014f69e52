/*
 * Plain BaseLayout subclass with no behaviour of its own: both layout id getters return 0,
 * initContent, onAfterInit and onLayoutShown are empty, and setParams only passes the params to
 * the superclass.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;

import com.misaza.global.ui.layout.manager.BaseLayout;

import java.util.Map;

public class PayEmptyLayout extends BaseLayout {

    public PayEmptyLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
    }

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    protected void onAfterInit() {

    }

    @Override
    public void onLayoutShown() {

    }
}
