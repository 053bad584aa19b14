/*
 * Renders a chart marker that shows the highlighted entry's y value with thousands grouping and no
 * decimals, centered above the highlighted point.
 */
package fy.penjualan.catatan.com.catatanpenjualan.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import fy.penjualan.catatan.com.catatanpenjualan.R;

import java.text.DecimalFormat;

public class ChartMarkerView extends MarkerView {

    private TextView contentTextView;
    private IAxisValueFormatter valueFormatter;
    private DecimalFormat decimalFormat;

    public ChartMarkerView (Context context, IAxisValueFormatter valueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.valueFormatter = valueFormatter;
        contentTextView = (TextView) findViewById(R.id.tvContent);
        decimalFormat = new DecimalFormat("###,###,###,##0");
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // The text is set before super.refreshContent, which measures and lays out the marker, so
        // the marker's size fits the new text.
        contentTextView.setText(decimalFormat.format(entry.getY()));
        super.refreshContent(entry, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so a 121x40 marker
        // gives (-60, -40) after integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
