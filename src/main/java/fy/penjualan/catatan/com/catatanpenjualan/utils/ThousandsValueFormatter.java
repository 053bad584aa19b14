package fy.penjualan.catatan.com.catatanpenjualan.utils;

import java.text.DecimalFormat;

/**
 * Axis label formatter that always shows exactly one decimal digit with grouping separators, e.g.
 * 1234567 becomes "1,234,567.0" and 0.25 becomes "0.2" under the default half-even rounding.
 */
public class ThousandsValueFormatter implements com.github.mikephil.charting.e.c_2 {

    private DecimalFormat decimalFormat;

    public ThousandsValueFormatter() {
        this.decimalFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String a(float value, com.github.mikephil.charting.c.a_2 axis) {

        return decimalFormat.format(value);
    }
}
