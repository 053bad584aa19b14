// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x, served on JitPack only): a highlighted value.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
