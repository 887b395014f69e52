package com.misaza.global.ui.dialog.manger;

import android.view.View;

/**
 * A shown window that floating views can attach to.
 */
public interface DialogAnchor {

    /**
     * BaseDialog returns its window's decor view here.
     */
    View getAnchorView();
}
