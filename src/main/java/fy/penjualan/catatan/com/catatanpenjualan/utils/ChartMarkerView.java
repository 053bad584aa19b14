package fy.penjualan.catatan.com.catatanpenjualan.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.d.j;

import fy.penjualan.catatan.com.catatanpenjualan.R;

import java.text.DecimalFormat;

/**
 * Chart marker that shows the highlighted entry's value as a whole number with grouping, e.g.
 * 15000.7 becomes "15,001". The formatter passed in is stored but not used here.
 */
public class ChartMarkerView extends com.github.mikephil.charting.c.h {

    private TextView contentTextView;
    private com.github.mikephil.charting.e.c_2 valueFormatter;
    private DecimalFormat decimalFormat;

    public ChartMarkerView (Context context, com.github.mikephil.charting.e.c_2 valueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.valueFormatter = valueFormatter;
        contentTextView = (TextView) findViewById(R.id.tvContent);
        decimalFormat = new DecimalFormat("###,###,###,##0");
    }

    @Override
    public void a(j entry, com.github.mikephil.charting.f.c_2 highlight) {
        contentTextView.setText(decimalFormat.format(entry.b()));
        super.a(entry, highlight);
    }

    @Override
    public com.github.mikephil.charting.j.e getOffset() {
        // Offset by half the width left and the full height up, so the marker sits centred above
        // the touched point.
        return new com.github.mikephil.charting.j.e(-(getWidth() / 2), -getHeight());
    }
}
