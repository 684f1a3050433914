// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends ComponentBase {
    public enum XAxisPosition { BOTTOM_INSIDE }

    private ValueFormatter mFormatter = new ValueFormatter() {};

    public void setPosition(XAxisPosition position) {}
    public void setCenterAxisLabels(boolean enabled) {}
    public void setGranularity(float granularity) {}
    /**
     * Null is kept here; MPAndroidChart substitutes a default.
     */
    public void setValueFormatter(ValueFormatter formatter) { mFormatter = formatter; }
    public ValueFormatter getValueFormatter() { return mFormatter; }
}
