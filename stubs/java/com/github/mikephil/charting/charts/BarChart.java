// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x, served on JitPack only): a View that keeps the data,
// axes, legend, description and marker it is given (getData() reads the data back) and draws each
// entry as a plain bar, x along the width and y up from the bottom. No axes, labels or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private MarkerView mMarker;
    private BarData mData;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;
    private final Paint mPaint = new Paint();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * This stub only stores the flag, while MPAndroidChart's setFitBars adds half a bar width to
     * each side of the x range.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float maxX = 0f, maxY = 0f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                maxX = Math.max(maxX, set.getEntryForIndex(j).getX());
                maxY = Math.max(maxY, set.getEntryForIndex(j).getY());
            }
        }
        if (maxY <= 0f) {
            return;
        }
        float slot = getWidth() / (maxX + 1f);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                mPaint.setColor(set.getColor(j));
                float left = e.getX() * slot + slot * 0.15f;
                // Here negative y values get zero height, while MPAndroidChart draws them below
                // the zero line.
                float top = getHeight() * (1f - Math.max(0f, e.getY()) / maxY);
                canvas.drawRect(left, top, left + slot * 0.7f, getHeight(), mPaint);
            }
        }
    }
}
