// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The content area is the whole view; there is no zoom. */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public RectF getContentRect() { return mContentRect; }
    public float getScaleY() { return 1f; }
}
