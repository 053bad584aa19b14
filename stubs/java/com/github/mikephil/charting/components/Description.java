// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x, served on JitPack only): the chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }
}
