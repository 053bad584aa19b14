// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x, served on JitPack only): a list of bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {

    private List<BarEntry> mValues;
    private int[] mColors = {0xFF8CEAFF};
    private boolean mDrawValues = true;

    /**
     * The label is dropped here, while MPAndroidChart keeps it for getLabel().
     */
    public BarDataSet(List<BarEntry> yVals, String label) {
        mValues = yVals;
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }
}
