/*
 * Robolectric tests that start the real MainActivity, switch fragments through its navigation
 * drawer, and work each screen as a user would: tapping buttons, filling dialog forms, searching
 * from the toolbar and choosing options in list dialogs. Each static helper ends by draining the
 * main looper, so queued UI work lands before the next step, and waitFor repeats that drain for
 * results that arrive later. Records are either entered through the forms or inserted through
 * DatabaseHelper and PurchaseRepository before the activity starts, so each fragment loads them
 * when it is created. Assertions then compare database counts, adapter counts and the totals on
 * screen.
 */
package fy.penjualan.catatan.com.catatanpenjualan.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.DetailBLActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.MainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.database.PurchaseRepository;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.BantuanFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.BelumLunasFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.FinanceChartFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.LunasFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.PenjualanFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.PurchaseFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.ReportFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.SettingsFragment;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

/** The drawer UI: each job through the real drawer, its fragments and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Application context for the DatabaseHelper and PurchaseRepository instances the tests build
     * themselves, alongside the activity's own.
     */
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Today's date in the dd-MM-yyyy form the inserted rows use; Locale.US keeps the digits ASCII
     * whatever the default locale is. Rows dated TODAY appear in the default today views, while
     * the rows dated in 2000 only appear once a wider filter or grouping is chosen.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    /**
     * Runs every task queued on Robolectric's paused main looper; without it, posted fragment
     * transactions, adapter updates and dialog callbacks would not have happened by the next
     * assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 rounds 25 ms apart, about 5 seconds, and drains the main looper each round
     * so results posted back from other threads get delivered; the final assertTrue fails the test
     * if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * setup() drives create, start, resume and visible, and the idle that follows lets the first
     * fragment load its list.
     */
    static MainActivity drawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static Menu navMenu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /** Taps a drawer item and returns what then fills the frame. */
    static Fragment open(MainActivity activity, int item) {
        // performIdentifierAction with flags 0 runs the same item-selected handler a tap would;
        // the idle lets the fragment replacement commit before the frame is read.
        navMenu(activity).performIdentifierAction(item, 0);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * The most recent dialog, cast to the support AlertDialog; a dialog built as the platform
     * android.app.AlertDialog would fail this cast, which is why the chart and export steps cast
     * those directly.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a row of the latest dialog's list by position, passing the position as the id too;
     * options are chosen by index, so reordering a dialog's choices changes what each index
     * selects.
     */
    static void pick(int index) {
        dialog().getListView().performItemClick(null, index, index);
        idle();
    }

    /**
     * button is one of the DialogInterface.BUTTON_* constants, such as BUTTON_POSITIVE to confirm.
     */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * Sets the text directly without focus or key events, so only text watchers see the change.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Reads the displayed text, which is how totals and titles are checked as the user sees them.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * clickMenuItem hands the item to the activity's options-item handling, which is how the
     * fragments' toolbar menu items are reached too.
     */
    static void menu(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
    }

    /**
     * Sets the toolbar search text without submitting, so only the query-text listener reacts;
     * there is no idle here, so callers either waitFor the filtered count or rely on the next
     * step's idle.
     */
    static void search(Activity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /**
     * Robolectric lays out nothing on its own, so the list is measured and laid out at 1080 by
     * 4000 pixels first; without this no view holders are bound and
     * findViewHolderForAdapterPosition returns null. The 4000 height leaves room for every row
     * these tests create.
     */
    static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Throws a NullPointerException when the position has no bound view holder, for example past
     * the end of the list.
     */
    static View row(View root, int position) {
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Expected amounts go through the app's own AppUtils.formatNumber, so assertions hold whatever
     * separators it uses; rp("4500") is compared with the shown text.
     */
    static String rp(String number) {
        return AppUtils.formatNumber(number);
    }

    /** Fills the sales form that the FAB or a row opens and saves it. */
    static void saveSale(String nama, String hb, String hj, boolean lunas) {
        // The form's fields are looked up from the root view holding the save button; one click on
        // lunas toggles it from its default before saving.
        View form = dialog().findViewById(R.id.simpan).getRootView();
        type(form, R.id.nama, nama);
        type(form, R.id.hrgBl, hb);
        type(form, R.id.hrgJl, hj);
        if (lunas) {
            form.findViewById(R.id.lunas).performClick();
        }
        form.findViewById(R.id.simpan).performClick();
        idle();
    }

    @Test
    public void drawerOpensEachFragmentAndShowsTheLoggedOutMenu() {
        // The activity opens on the sales notebook; each drawer item is then paired by index with
        // the fragment class it must show, ending back on the home item.
        MainActivity activity = drawer();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof PenjualanFragment);
        int[] items = {R.id.pmblian, R.id.bl, R.id.lns, R.id.lap, R.id.lapGrafik, R.id.pngtrn, R.id.help, R.id.nav_beranda};
        Class<?>[] shown = {PurchaseFragment.class, BelumLunasFragment.class, LunasFragment.class, ReportFragment.class,
                FinanceChartFragment.class, SettingsFragment.class, BantuanFragment.class, PenjualanFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(shown[i], open(activity, items[i]).getClass());
        }
        // With no stored user the drawer shows login and hides the keluar and users items.
        Menu menu = navMenu(activity);
        assertTrue(menu.findItem(R.id.login).isVisible());
        assertFalse(menu.findItem(R.id.keluar).isVisible());
        assertFalse(menu.findItem(R.id.users).isVisible());
    }

    @Test
    public void salesNotebookAddsSearchesAndDeletes() throws Exception {
        MainActivity activity = drawer();
        // The sales fragment is already in the frame, so its view is used without opening
        // anything.
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        root.findViewById(R.id.fab).performClick();
        // Andi's sale is left unpaid and Budi's marked paid, bought at 1000 and 2000 and sold at
        // 1500 and 3000.
        saveSale("Andi", "1000", "1500", false);
        root.findViewById(R.id.fab).performClick();
        saveSale("Budi", "2000", "3000", true);

        DatabaseHelper db = new DatabaseHelper(ctx);
        // Mode 1 returns both of today's rows and mode 3 only one of them; the shown total 4500 is
        // 1500 + 3000.
        assertEquals(2, db.getPenjualan(1, TODAY).size());
        assertEquals(1, db.getPenjualan(3, TODAY).size());
        assertEquals(2, list(root).getAdapter().getItemCount());
        assertEquals(rp("4500"), text(root, R.id.tTotPen));

        // Searching "And" leaves only Andi's row, so the total becomes 1500 and tTotUn shows 1500
        // − 1000 = 500.
        search(activity, "And");
        waitFor(() -> list(root).getAdapter().getItemCount() == 1);
        assertEquals(rp("1500"), text(root, R.id.tTotPen));
        assertEquals(rp("500"), text(root, R.id.tTotUn));
        // Tapping the row reopens the form filled with that record; saving a selling price of 2500
        // edits it in place, so with the search cleared there are still 2 rows and the total is
        // 2500 + 3000 = 5500.
        row(root, 0).performClick();
        type(dialog().findViewById(R.id.simpan).getRootView(), R.id.hrgJl, "2500");
        dialog().findViewById(R.id.simpan).performClick();
        idle();
        search(activity, "");
        waitFor(() -> list(root).getAdapter().getItemCount() == 2);
        assertEquals(rp("5500"), text(root, R.id.tTotPen));
        root.findViewById(R.id.fab).performClick();
        saveSale("Fajar", "100", "200", true);
        assertEquals(3, list(root).getAdapter().getItemCount());

        // A long press asks for confirmation; confirming removes one of the three rows from both
        // the database and the list.
        row(root, 0).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, db.getPenjualan(1, TODAY).size());
        assertEquals(2, list(root).getAdapter().getItemCount());
    }

    @Test
    public void unpaidAndPaidListsFilterDeleteAndOpenTheDetailByName() {
        DatabaseHelper db = new DatabaseHelper(ctx);
        // Five rows: two unpaid sales for Andi and a paid one for Budi dated today, and unpaid
        // sales for Citra and Dedi dated in 2000; only the status and the two dates differ in the
        // long argument lists.
        db.insertOrUpdatePenjualan("Andi", "1000", "1500", "", TODAY, "Belum Lunas", "null", "", "", "0", "0", "", "", null, "1");
        db.insertOrUpdatePenjualan("Andi", "2000", "2500", "", TODAY, "Belum Lunas", "null", "", "", "0", "0", "", "", null, "1");
        db.insertOrUpdatePenjualan("Citra", "500", "900", "", "01-01-2000", "Belum Lunas", "null", "", "", "0", "0", "", "", null, "1");
        db.insertOrUpdatePenjualan("Dedi", "700", "800", "", "02-01-2000", "Belum Lunas", "null", "", "", "0", "0", "", "", null, "1");
        db.insertOrUpdatePenjualan("Budi", "2000", "3000", "", TODAY, "Lunas", "null", TODAY, "", "0", "0", "", "", null, "1");
        MainActivity activity = drawer();

        // The unpaid list starts with only today's two Andi rows.
        View unpaid = open(activity, R.id.bl).getView();
        assertEquals(2, list(unpaid).getAdapter().getItemCount());
        // The first grouping option shows three rows for the four unpaid records.
        menu(activity, R.id.groupingData);
        pick(0);
        assertEquals(3, list(unpaid).getAdapter().getItemCount());
        // In this grouped view a long press may or may not open a dialog; the count of 4 just
        // after shows no record is removed either way.
        row(unpaid, 0).performLongClick();
        if (dialog().isShowing()) {
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // This count stays 4 across the grouped long press and drops to 3 after the filtered
        // delete below.
        assertEquals(4, db.getSalesByFilter(6, "", "Penjualan").size());
        // Tapping a grouped row starts DetailBLActivity with the row's name in the "param" extra;
        // the test does not fix the row order, so it expects 2 rows for Andi's two records and 1
        // for any other name.
        row(unpaid, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailBLActivity.class.getName(), detail.getComponent().getClassName());
        int expected = "Andi".equals(detail.getStringExtra("param")) ? 2 : 1;
        // The detail screen is built from that same intent, and its list is found under the
        // content root.
        DetailBLActivity byName = Robolectric.buildActivity(DetailBLActivity.class, detail).setup().get();
        assertEquals(expected, list(byName.findViewById(android.R.id.content)).getAdapter().getItemCount());

        // Reopening the unpaid item and choosing filter option 5 lists all four unpaid records as
        // separate rows; deleting one brings the database count, the list and the title's "Jumlah
        // : 3" down together.
        unpaid = open(activity, R.id.bl).getView();
        menu(activity, R.id.filterData);
        pick(5);
        assertEquals(4, list(unpaid).getAdapter().getItemCount());
        row(unpaid, 0).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, db.getSalesByFilter(6, "", "Penjualan").size());
        assertEquals(3, list(unpaid).getAdapter().getItemCount());
        assertTrue(text(unpaid, R.id.judul).endsWith("Jumlah : 3"));

        // Only Budi's sale is paid, so the paid list has one row totalling 3000.
        View paid = open(activity, R.id.lns).getView();
        assertEquals(1, list(paid).getAdapter().getItemCount());
        assertEquals(rp("3000"), text(paid, R.id.tTotPen));
    }

    @Test
    public void unpaidAndPaidTotalsFollowTheListSortedAfterASearch() throws Exception {
        DatabaseHelper db = new DatabaseHelper(ctx);
        // Each status gets an Andi sale at 1500 and a Budi sale at 2500, all dated today, so both
        // lists are checked the same way.
        for (String status : new String[]{"Belum Lunas", "Lunas"}) {
            db.insertOrUpdatePenjualan("Andi", "1000", "1500", "", TODAY, status, "null", TODAY, "", "0", "0", "", "", null, "1");
            db.insertOrUpdatePenjualan("Budi", "2000", "2500", "", TODAY, status, "null", TODAY, "", "0", "0", "", "", null, "1");
        }
        MainActivity activity = drawer();
        for (int item : new int[]{R.id.bl, R.id.lns}) {
            View root = open(activity, item).getView();
            // After the search narrows the list to Andi, the name sort shows both rows again, and
            // the total must be recomputed from the list on screen: 1500 + 2500 = 4000, not Andi's
            // 1500.
            search(activity, "Andi");
            waitFor(() -> list(root).getAdapter().getItemCount() == 1);
            root.findViewById(R.id.radNama).performClick();
            idle();
            assertEquals(2, list(root).getAdapter().getItemCount());
            assertEquals(rp("4000"), text(root, R.id.tTotPen));
        }
    }

    @Test
    public void purchasesAddEditDeleteWithTotals() {
        MainActivity activity = drawer();
        // In the purchase form the item name goes in nama and its price in hrgJl; no buying price
        // is entered.
        View root = open(activity, R.id.pmblian).getView();
        root.findViewById(R.id.fab).performClick();
        View form = dialog().findViewById(R.id.simpan).getRootView();
        type(form, R.id.nama, "Plastik");
        type(form, R.id.hrgJl, "25000");
        form.findViewById(R.id.simpan).performClick();
        idle();
        assertEquals(1, list(root).getAdapter().getItemCount());
        assertEquals(rp("25000"), text(root, R.id.tTotPem));
        // Filter option 0 must still count the new purchase, as the title's "Jumlah : 1" shows.
        menu(activity, R.id.filterData);
        pick(0);
        assertTrue(text(root, R.id.judul).endsWith("Jumlah : 1"));

        // The search keeps the purchase at position 0, and tapping it reopens the form filled with
        // the stored name.
        search(activity, "Plas");
        row(root, 0).performClick();
        form = dialog().findViewById(R.id.simpan).getRootView();
        assertEquals("Plastik", text(form, R.id.nama));
        type(form, R.id.hrgJl, "30000");
        form.findViewById(R.id.simpan).performClick();
        idle();
        search(activity, "");
        // Non-digits are stripped from the row's price so the check does not depend on display
        // format; the repository still holds one purchase, so saving an opened record edits it
        // rather than adding another.
        assertEquals("30000", text(row(root, 0), R.id.tHb).replaceAll("\\D", ""));
        assertEquals(1, new PurchaseRepository(ctx).getByFilter(6).size());
        assertEquals(rp("30000"), text(root, R.id.tTotPem));

        // Confirming the long-press dialog removes the purchase from storage and the list.
        row(root, 0).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new PurchaseRepository(ctx).getByFilter(6).size());
        assertEquals(0, list(root).getAdapter().getItemCount());
    }

    @Test
    public void reportAndChartsFollowThePeriod() {
        DatabaseHelper db = new DatabaseHelper(ctx);
        // Today: Andi paid 1000→1500, Budi unpaid 2000→3000, Dedi partly paid 700→900, plus a 500
        // purchase; Citra's paid 100→200 sale is dated in 2000.
        db.insertOrUpdatePenjualan("Andi", "1000", "1500", "", TODAY, "Lunas", "null", TODAY, "", "0", "0", "", "", null, "1");
        db.insertOrUpdatePenjualan("Budi", "2000", "3000", "", TODAY, "Belum Lunas", "null", "", "", "0", "0", "", "", null, "1");
        db.insertOrUpdatePenjualan("Citra", "100", "200", "", "01-01-2000", "Lunas", "null", "01-01-2000", "", "0", "0", "", "", null, "1");
        db.insertOrUpdatePenjualan("Dedi", "700", "900", "", TODAY, "Bayar Sebagian", "null", "", "", "0", "0", "", "", null, "1");
        new PurchaseRepository(ctx).save("Plastik", "500", "", TODAY, "null");
        MainActivity activity = drawer();

        View report = open(activity, R.id.lap).getView();
        // Today's report counts three sales with one paid. Its sales total 4500 is 1500 + 3000,
        // and 1500 is 500 from Andi's paid sale plus 1000 from Budi's unpaid one, so Dedi's partly
        // paid row adds to the count but not to these sums.
        assertEquals("3", text(report, R.id.tTotPenQty));
        assertEquals("1", text(report, R.id.tTotLns));
        assertEquals(rp("4500"), text(report, R.id.tTotPen));
        assertEquals(rp("1500"), text(report, R.id.tTotUn));
        assertEquals(rp("500"), text(report, R.id.keunLunas));
        assertEquals(rp("1000"), text(report, R.id.keunBl));
        // Report type option 5 widens the period to take in Citra's sale from 2000, giving 4.
        menu(activity, R.id.pilihJenisLaporan);
        pick(5);
        assertEquals("4", text(report, R.id.tTotPenQty));

        // The sales chart has a single bar for today of 1500 + 3000 + 900 = 5400, so here Dedi's
        // sale is included.
        View charts = open(activity, R.id.lapGrafik).getView();
        BarChart sales = charts.findViewById(R.id.chart1);
        assertEquals(1, sales.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(5400f, sales.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        // The daily filter's confirm dialog is a platform AlertDialog, hence the direct cast;
        // afterwards chart3 holds one bar of 3 for today's three sales.
        menu(activity, R.id.filterHarian);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        BarChart count = charts.findViewById(R.id.chart3);
        assertEquals(1, count.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(3f, count.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
    }

    @Test
    public void settingsBackUpResetRestoreAndExport() throws Exception {
        // Storage permissions are granted up front so backup, restore and export can write under
        // external storage without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DatabaseHelper db = new DatabaseHelper(ctx);
        db.insertOrUpdatePenjualan("Andi", "1000", "1500", "", TODAY, "Lunas", "null", TODAY, "", "0", "0", "", "", null, "1");
        MainActivity activity = drawer();
        View settings = open(activity, R.id.pngtrn).getView();
        // Folder under Robolectric's external storage where backups and exports are expected.
        File folder = new File(Environment.getExternalStorageDirectory(), "Catatan Penjualan");

        // Backup writes a Penjualan file in the folder; reset empties the sales and restore reads
        // the backup back, so today's one sale returns.
        settings.findViewById(R.id.backup).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(folder, "Penjualan").exists());
        settings.findViewById(R.id.resetData).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new DatabaseHelper(ctx).getPenjualan(1, TODAY).size());
        settings.findViewById(R.id.restore).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, new DatabaseHelper(ctx).getPenjualan(1, TODAY).size());

        // Excel export for option 5 under the name "laporan"; jxl's getCell takes column then row,
        // so (0, 1) is the first column of the second row, where Andi's name is expected.
        settings.findViewById(R.id.exportExcel).performClick();
        pick(5);
        type(dialog().findViewById(R.id.namaFile).getRootView(), R.id.namaFile, "laporan");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Andi", Workbook.getWorkbook(new File(folder, "laporan.xls")).getSheet(0).getCell(0, 1).getContents());
        // CSV export for option 5 writes Semua.csv; the second positive press answers a follow-up
        // dialog by starting an ACTION_VIEW intent for that file.
        settings.findViewById(R.id.export).performClick();
        pick(5);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new String(Files.readAllBytes(new File(folder, "Semua.csv").toPath())).contains("Andi"));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("Semua.csv"));

        // Option 6 goes through two confirmations, the second a platform AlertDialog, and must
        // leave a file named in the form "… - ….xls".
        settings.findViewById(R.id.exportExcel).performClick();
        pick(6);
        press(DialogInterface.BUTTON_POSITIVE);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Arrays.stream(folder.list()).anyMatch(name -> name.matches(".+ - .+\\.xls")));
    }
}
