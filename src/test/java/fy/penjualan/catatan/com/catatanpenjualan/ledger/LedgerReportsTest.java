/*
 * Checks the analysis, trend, chart and report screens against sales written straight to the
 * database by the base class's sale helper. That helper stores every sale under the item name
 * "Barang", so all sales share one product name, which fixes the expected row and bar counts.
 * Charts are read by summing the bar heights of their first data set. Month filters are driven by
 * setting the dialog's year picker and then confirming.
 */
package fy.penjualan.catatan.com.catatanpenjualan.ledger;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.AnalisisActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.DetailAnalisisActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.DetailTransaksiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.DetailTrendActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.GrafikActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.LaporanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.OptionTrendActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;

public class LedgerReportsTest extends LedgerTestBase {

    /** The sum of the bar heights a chart draws. */
    static float bars(android.app.Activity activity, int id) {
        // Only data set 0 is read, so any other sets the chart draws are left out of the sum.
        BarDataSet set = (BarDataSet) ((BarChart) activity.findViewById(id)).getData().getDataSetByIndex(0);
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) sum += set.getEntryForIndex(i).getY();
        return sum;
    }

    /** Turns the year picker of the open month dialog to this year and confirms it. */
    static void pickThisYear() {
        // Sets the first visible NumberPicker found in the dialog, so the year picker must come
        // before any other visible picker in the view tree.
        pickerIn(dialog().getWindow().getDecorView()).setValue(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        press(YES);
    }

    static android.widget.NumberPicker pickerIn(android.view.View view) {
        // Hidden pickers are skipped, so a picker the dialog keeps invisible is never chosen.
        if (view instanceof android.widget.NumberPicker && view.getVisibility() == android.view.View.VISIBLE) return (android.widget.NumberPicker) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.NumberPicker found = pickerIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        // Returns null when no visible picker exists, and pickThisYear would then fail on that
        // null.
        return null;
    }

    @Test
    public void analysisShowsTheTopList() {
        sale("Ani", "1000", "1500", "Lunas", "");
        // Two buyers, one of them unpaid; both must appear in the top-buyers list whatever the
        // payment status.
        sale("Budi", "1000", "1500", "Belum Lunas", "");
        AnalisisActivity menu = start(AnalisisActivity.class, null);
        menu.findViewById(R.id.pmbliPalingBnyk).performClick();
        DetailAnalisisActivity top = follow(menu, DetailAnalisisActivity.class);
        assertEquals("Top 30 Pembeli", text(top, R.id.textToolbar));
        assertEquals(2, count(top, R.id.recycler_view));
        menu(top, R.id.filterLaporan);
        // Option 0 of the period list still holds both of today's sales.
        choose(0);
        assertEquals(2, count(top, R.id.recycler_view));
        menu.findViewById(R.id.brPalingBanyak).performClick();
        DetailAnalisisActivity products = follow(menu, DetailAnalisisActivity.class);
        // Both sales carry the item "Barang", so the best-selling list's first row is that item
        // and its detail lists both sales.
        row(products, R.id.recycler_view, 0).findViewById(R.id.layParent).performClick();
        DetailTransaksiActivity sales = follow(products, DetailTransaksiActivity.class);
        assertEquals("Detail Transaksi Barang", text(sales, R.id.textToolbar));
        assertEquals(2, count(sales, R.id.recycler_view_by_rp));
    }

    @Test
    public void trendChartsOneNamePerDayAndPerMonth() {
        sale("Ani", "1000", "1500", "Lunas", "");
        sale("Budi", "1000", "1500", "Lunas", "");
        AnalisisActivity menu = start(AnalisisActivity.class, null);
        menu.findViewById(R.id.trend).performClick();
        OptionTrendActivity names = follow(menu, OptionTrendActivity.class);
        // Both sales share the item name "Barang", so the trend screen offers a single name.
        assertEquals(1, count(names, R.id.recycler_view));
        row(names, R.id.recycler_view, 0).findViewById(R.id.layParent).performClick();
        DetailTrendActivity trend = follow(names, DetailTrendActivity.class);
        assertEquals("Barang", text(trend, R.id.txtFrom));
        // The bars count sales: two sales today sum to 2, both by day and by month.
        assertEquals(2f, bars(trend, R.id.chart1), 0f);
        menu(trend, R.id.filterBulanan);
        pickThisYear();
        assertEquals(2f, bars(trend, R.id.chart1), 0f);
    }

    @Test
    public void chartsShowSalesProfitAndCount() {
        sale("Ani", "1000", "1500", "Lunas", "");
        sale("Budi", "2000", "3000", "Lunas", "");
        GrafikActivity charts = start(GrafikActivity.class, null);
        // chart1 sums selling prices, 1,500 + 3,000 = 4,500; chart2 sums profit, 500 + 1,000 =
        // 1,500; chart3 counts the two sales.
        assertEquals(4500f, bars(charts, R.id.chart1), 0f);
        assertEquals(1500f, bars(charts, R.id.chart2), 0f);
        assertEquals(2f, bars(charts, R.id.chart3), 0f);
        menu(charts, R.id.filterBulanan);
        pickThisYear();
        assertEquals(4500f, bars(charts, R.id.chart1), 0f);
    }

    @Test
    public void reportAddsUpSalesByStatusAndStockValue() {
        sale("Ani", "1000", "1500", "Lunas", "");
        sale("Budi", "2000", "3000", "Belum Lunas", "");
        // A partly paid sale of 2,000 with 500 paid shows 500 as paid and 2,000 − 500 = 1,500 as
        // still owed.
        sale("Citra", "1000", "2000", "Bayar Sebagian", "500");
        // Kopi is stock-tracked with 2 units, giving 2 × 1,000 = 2,000 at buy price and 2 × 1,500
        // = 3,000 at sell price.
        new ProductDao(RuntimeEnvironment.getApplication()).saveProduct("Kopi", "1000", "1500", "", "TRUE", "pcs", "2", TODAY, "", "", "null");
        LaporanActivity report = start(LaporanActivity.class, null);
        assertEquals("1,500", text(report, R.id.txtPenLun));
        assertEquals("3,000", text(report, R.id.txtPenBel));
        assertEquals("500", text(report, R.id.txtBayarSebagian));
        assertEquals("1,500", text(report, R.id.txtSisaBayarSebagian));
        assertEquals(android.view.View.GONE, report.findViewById(R.id.txtBl).getVisibility());
        assertEquals("2,000", text(report, R.id.txtHargaBeli));
        assertEquals("3,000", text(report, R.id.txtHargaJual));
        menu(report, R.id.filterLaporan);
        // Option 5 is the all-time period; the unpaid total stays 3,000 because every sale is from
        // today.
        choose(5);
        assertEquals("Laporan Sepanjang Waktu", text(report, R.id.judul));
        assertEquals("3,000", text(report, R.id.txtPenBel));
    }
}
