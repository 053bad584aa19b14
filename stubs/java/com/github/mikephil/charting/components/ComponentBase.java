// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x, served on JitPack only): the settings common to axes,
// legend and description. Settings are kept; the stand-in chart draws only the bars.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected float mTextSize = 10f;
    protected int mTextColor = 0xFF000000;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
