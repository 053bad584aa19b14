// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x, served on JitPack only): the legend.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {

    /**
     * Only CIRCLE exists here. MPAndroidChart also has NONE, EMPTY, DEFAULT, SQUARE and LINE.
     */
    public enum LegendForm {
        CIRCLE
    }

    private LegendForm mShape;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private List<LegendEntry> mEntries;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public void setCustom(List<LegendEntry> entries) {
        mEntries = entries;
    }
}
