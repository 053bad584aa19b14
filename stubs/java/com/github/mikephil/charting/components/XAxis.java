// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x, served on JitPack only): the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    protected float mLabelRotationAngle = 0f;

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }
}
