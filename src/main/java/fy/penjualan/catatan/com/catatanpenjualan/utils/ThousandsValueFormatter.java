/*
 * Formats chart axis values with thousands grouping and exactly one decimal, so 1234.56f becomes
 * "1,234.6" in an English locale; the float is widened to double first.
 */
package fy.penjualan.catatan.com.catatanpenjualan.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class ThousandsValueFormatter implements IAxisValueFormatter {

    private DecimalFormat decimalFormat;

    public ThousandsValueFormatter() {
        this.decimalFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        return decimalFormat.format(value);
    }
}
