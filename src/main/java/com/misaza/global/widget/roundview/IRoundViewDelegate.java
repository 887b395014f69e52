package com.misaza.global.widget.roundview;

/**
 * Paints the background of a round view.
 */
public interface IRoundViewDelegate {

    /**
     * The color is an Android color int; the implementation sets it as the view's new background.
     */
    void setBackgroundColor(int color);
}
