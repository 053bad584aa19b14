// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x, served on JitPack only): one legend entry.
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
}
