// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps values to pixels and back, in the window that the chart sets. */
public class Transformer {
    private final RectF mRect;
    public float xMin, xRange, yMin, yRange;

    public Transformer(ViewPortHandler viewPort) { mRect = viewPort.getContentRect(); }
    public float pixelX(float x) { return mRect.left + (x - xMin) / xRange * mRect.width(); }
    public float pixelY(float y) { return mRect.bottom - (y - yMin) / yRange * mRect.height(); }

    public MPPointD getValuesByTouchPoint(float px, float py) {
        return new MPPointD(xMin + (px - mRect.left) / Math.max(1, mRect.width()) * xRange,
                yMin + (mRect.bottom - py) / Math.max(1, mRect.height()) * yRange);
    }
}
