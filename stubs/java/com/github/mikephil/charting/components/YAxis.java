// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x, served on JitPack only): a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
