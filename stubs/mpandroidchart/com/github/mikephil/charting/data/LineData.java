// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets;
    private float mXMin, mXMax;

    public LineData() { this(new ArrayList<ILineDataSet>()); }

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets;
        notifyDataChanged();
    }

    public void setValueTextColor(int color) {}
    public void setHighlightEnabled(boolean enabled) {}
    public List<ILineDataSet> getDataSets() { return mDataSets; }
    public ILineDataSet getDataSetByIndex(int index) { return mDataSets.get(index); }
    /**
     * Unlike MPAndroidChart, a bad index throws here, and the x bounds stay stale until
     * notifyDataChanged instead of updating at once.
     */
    public void addEntry(Entry e, int dataSetIndex) { mDataSets.get(dataSetIndex).addEntry(e); }
    public float getXMin() { return mXMin; }
    public float getXMax() { return mXMax; }

    /** Recomputes the x bounds of all entries, 0 to 0 while there are none. */
    public void notifyDataChanged() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                mXMin = Math.min(mXMin, x);
                mXMax = Math.max(mXMax, x);
            }
        }
        if (mXMin > mXMax) mXMin = mXMax = 0;
    }
}
