/*
 * A PopupWindow whose drop-down display, on API 24 and later, keeps the popup no taller than the
 * bottom edge of the anchor's visible area. Content that cannot be compared yet is left at
 * WRAP_CONTENT and handed to GlobalLayoutHeightListener, which applies the same cap after layout.
 */
package com.misaza.global.ui.dialog;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class AnchoredPopupWindow extends PopupWindow {

    AnchoredPopupWindow(LoginHistoryDialog loginHistoryDialog, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void superShowAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // API 24 及以上：弹窗高度不超过锚点的底部坐标
        if (Build.VERSION.SDK_INT >= 24) {
            Rect r = new Rect();
            boolean visible = anchor.getGlobalVisibleRect(r);
            if (visible) {
                View contentView = getContentView();
                // Example: the anchor's visible bottom is at 600 px and the content measures 800
                // px, so the height becomes 600. Content not yet measured reports 0 and goes to
                // the else branch.
                if (contentView.getMeasuredHeight() >= r.bottom) {
                    /* 菜单布局高度比定位标准的高度高 */
                    setHeight(r.bottom);
                } else {
                    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    GlobalLayoutHeightListener h = new GlobalLayoutHeightListener(this
                            , contentView, r);
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(h);
                }
            } else {
                setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        superShowAsDropDown(anchor);
    }

}
