/*
 * Wraps one Android Bitmap in a mutable holder marked Serializable; the field stays null until the
 * setter runs.
 */
package com.misaza.global.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BitmapHolder implements Serializable {
    private Bitmap bitmap;
    public BitmapHolder() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
