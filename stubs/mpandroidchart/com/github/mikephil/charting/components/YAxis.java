// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    public enum AxisDependency { LEFT }

    private float mMinimum = 0, mMaximum = 100;

    public void setAxisMinimum(float min) { mMinimum = min; }
    public void setAxisMaximum(float max) { mMaximum = max; }
    public float getAxisMinimum() { return mMinimum; }
    /**
     * Can be negative; MPAndroidChart returns its absolute value.
     */
    public float getAxisRange() { return mMaximum - mMinimum; }
}
