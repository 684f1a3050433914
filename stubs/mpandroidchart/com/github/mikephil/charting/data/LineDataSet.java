// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> mEntries;
    private final String mLabel;
    /**
     * Defaults to 0, where MPAndroidChart starts with a light blue.
     */
    private int mColor;
    private boolean mVisible = true;
    private DashPathEffect mDash;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries == null ? new ArrayList<Entry>() : entries;
        mLabel = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {}
    public void setColor(int color) { mColor = color; }
    /**
     * Unlike MPAndroidChart, these styling setters keep nothing; only color, visibility and dash
     * are stored.
     */
    public void setLineWidth(float width) {}
    public void setFillAlpha(int alpha) {}
    public void setFillColor(int color) {}
    public void setValueTextColor(int color) {}
    public void setValueTextSize(float size) {}
    public void setDrawValues(boolean enabled) {}
    public void setDrawCircles(boolean enabled) {}
    public void setDrawCircleHole(boolean enabled) {}

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    @Override public void setVisible(boolean visible) { mVisible = visible; }
    @Override public boolean isVisible() { return mVisible; }
    @Override public int getEntryCount() { return mEntries.size(); }
    @Override public Entry getEntryForIndex(int index) { return mEntries.get(index); }
    @Override public void addEntry(Entry e) { mEntries.add(e); }
    @Override public String getLabel() { return mLabel; }
    @Override public int getColor() { return mColor; }
    @Override public DashPathEffect getDashPathEffect() { return mDash; }
}
