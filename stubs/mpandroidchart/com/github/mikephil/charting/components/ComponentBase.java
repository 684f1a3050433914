// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    /**
     * Unlike MPAndroidChart, these store nothing.
     */
    public void setEnabled(boolean enabled) {}
    public void setTextColor(int color) {}
    public void setTextSize(float size) {}
    public void setDrawGridLines(boolean enabled) {}
    public void setDrawAxisLine(boolean enabled) {}
}
