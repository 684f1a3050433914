// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Shows the data in a window of x values; a drag scrolls it, a tap selects the nearest entry. */
public class LineChart extends View {
    private final ViewPortHandler mViewPort = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPort);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;
    private LineData mData;
    private OnChartValueSelectedListener mListener;
    private float mVisibleXMax = Float.MAX_VALUE, mLeft = -Float.MAX_VALUE;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                mLeft = window().xMin + dx / Math.max(1, getWidth()) * mTransformer.xRange;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                select(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mListener = l; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setTouchEnabled(boolean enabled) {}
    public void setDragEnabled(boolean enabled) {}
    public void setScaleEnabled(boolean enabled) {}
    public void setDrawGridBackground(boolean enabled) {}
    public void setPinchZoom(boolean enabled) {}
    public LineData getData() { return mData; }
    public void setVisibleXRangeMaximum(float range) { mVisibleXMax = range; }
    public ViewPortHandler getViewPortHandler() { return mViewPort; }
    public Transformer getTransformer(YAxis.AxisDependency dependency) { return window(); }

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Redraws; the data's bounds are already current through LineData.notifyDataChanged. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Puts the window's left edge at x; the y window is always the whole axis range. */
    public void moveViewTo(float x, float y, YAxis.AxisDependency dependency) {
        mLeft = x;
        invalidate();
    }

    /** Clamps the window, at most setVisibleXRangeMaximum wide, into the data. */
    private Transformer window() {
        mViewPort.getContentRect().set(0, 0, getWidth(), getHeight());
        float width = Math.min(mData.getXMax() - mData.getXMin(), mVisibleXMax);
        mLeft = Math.max(mData.getXMin(), Math.min(mLeft, mData.getXMax() - width));
        mTransformer.xMin = mLeft;
        mTransformer.xRange = width > 0 ? width : 1;
        mTransformer.yMin = mAxisLeft.getAxisMinimum();
        mTransformer.yRange = mAxisLeft.getAxisRange();
        return mTransformer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Transformer t = window();
        mPaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; set.isVisible() && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(t.pixelX(e.getX()), t.pixelY(e.getY()));
                else path.lineTo(t.pixelX(e.getX()), t.pixelY(e.getY()));
            }
            mPaint.setColor(set.getColor());
            mPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, mPaint);
        }
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        String right = mXAxis.getValueFormatter().getFormattedValue(t.xMin + t.xRange);
        canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(t.xMin), 4, getHeight() - 4, text);
        canvas.drawText(right, getWidth() - 4 - text.measureText(right), getHeight() - 4, text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event); // the View's own long click
        mGestures.onTouchEvent(event);
        return true;
    }

    private void select(float px, float py) {
        Transformer t = window();
        Entry best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; set.isVisible() && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = t.pixelX(e.getX());
                double distance = Math.hypot(x - px, t.pixelY(e.getY()) - py);
                if (x >= -1 && x <= getWidth() + 1 && distance < bestDistance) {
                    best = e;
                    bestDistance = distance;
                }
            }
        }
        if (mListener != null && best == null) mListener.onNothingSelected();
        else if (mListener != null) mListener.onValueSelected(best, new Highlight());
    }
}
