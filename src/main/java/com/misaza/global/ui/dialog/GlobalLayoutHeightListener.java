/*
 * A one-shot layout listener that finishes AnchoredPopupWindow's height cap once the popup content
 * has been laid out, using the anchor rectangle captured when the popup was shown.
 */
package com.misaza.global.ui.dialog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class GlobalLayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AnchoredPopupWindow popupWindow;
    final View contentView;
    final Rect anchorRect;

    GlobalLayoutHeightListener(AnchoredPopupWindow popupWindow, View contentView, Rect anchorRect) {
        this.popupWindow = popupWindow;
        this.contentView = contentView;
        this.anchorRect = anchorRect;
    }

    @Override
    public void onGlobalLayout() {
        // 布局完成后，若内容高度超出锚点底部则限制弹窗高度
        int contentHeight = contentView.getHeight();
        // A pass with zero height leaves the listener registered for the next layout. The first
        // nonzero height unregisters it, and update() makes the popup, already on screen, apply
        // the new height.
        if (contentHeight > 0) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            if (contentHeight >= anchorRect.bottom) {
                popupWindow.setHeight(anchorRect.bottom);
                popupWindow.update();
            }
        }
    }
}
