// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

/**
 * A small subset of MPAndroidChart's interface.
 */
public interface ILineDataSet {
    void setVisible(boolean visible);
    boolean isVisible();
    int getEntryCount();
    Entry getEntryForIndex(int index);
    void addEntry(Entry e);
    String getLabel();
    int getColor();
    DashPathEffect getDashPathEffect();
}
