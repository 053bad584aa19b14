/*
 * Exercises the bookkeeping screens end to end under Robolectric: expenses, capital, profit use,
 * balance, products, the settings backup, restore and export, and the help and donation pages.
 * Each test opens screens through the base class's start and drives them with its click, type and
 * dialog helpers. After each step it calls settle, so background loaders post their results before
 * the assertions read the views. Stored data stays in place across screens within a test, so later
 * screens see rows written by earlier ones. DownloadingShadow holds enqueued downloads in a static
 * map until finish() delivers them.
 */
package fy.penjualan.catatan.com.catatanpenjualan.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.SearchView;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.DokumenActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.DonasiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.GunakanUntungActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.ModalActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.NewMainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.PengaturanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.PengeluaranActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.ProdukActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.SaldoActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.server.ReplacementServer;

public class LedgerBooksTest extends LedgerTestBase {

    /** Opens the screen's form with its + button, fills it and saves. */
    static void add(Activity screen, int amountId, String nama, String amount) {
        // The form opens as a dialog, so settle must run before dialog() can return it.
        screen.findViewById(R.id.fab).performClick();
        settle();
        // The dialog's root view is reached through its save button, so the field lookups below
        // search the whole form rather than one nested layout.
        View form = dialog().findViewById(R.id.simpan).getRootView();
        type(form, R.id.nama, nama);
        type(form, amountId, amount);
        form.findViewById(R.id.simpan).performClick();
        settle();
    }

    /** Leaves with the toolbar's up arrow; the result the dashboard gets back. */
    static int back(Activity screen) {
        // The result code is read right after the up arrow, so the test sees what the screen set
        // before finishing.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        return shadowOf(screen).getResultCode();
    }

    /**
     * The query is set without submitting, so only the screen's text-change filtering runs; settle
     * then lets the reload post back.
     */
    static void search(Activity screen, String query) {
        ((SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        settle();
    }

    @Test
    public void expensesCapitalProfitUseAndPulsaBalanceAreKept() {
        PengeluaranActivity expenses = start(PengeluaranActivity.class, null);
        // The amount is typed with dots between thousands; the total of 25,000 below shows the
        // form reads the dots as grouping rather than as a decimal point.
        add(expenses, R.id.hrgJl, "Listrik", "25.000");
        assertEquals("25,000", text(expenses, R.id.tTotPem));
        search(expenses, "List");
        // The search for "List" must leave the Listrik row at position 0, because a tap on it
        // opens that row's form for editing.
        row(expenses, R.id.recycler_view, 0).findViewById(R.id.layParent).performClick();
        settle();
        Dialog form = dialog();
        assertEquals("Listrik", text(form, R.id.nama));
        // Cancel closes the edit form without saving, so the total stays at 25,000 until the next
        // add.
        form.findViewById(R.id.batal).performClick();
        search(expenses, "");
        add(expenses, R.id.hrgJl, "Air", "5000");
        search(expenses, "Air");
        assertEquals(1, count(expenses, R.id.recycler_view));
        search(expenses, "");
        // With the search cleared, both rows count again: 25,000 + 5,000 = 30,000.
        assertEquals("30,000", text(expenses, R.id.tTotPem));
        // A long press asks for confirmation; pressing YES deletes the row, which leaves one of
        // the two.
        row(expenses, R.id.recycler_view, 0).findViewById(R.id.layParent).performLongClick();
        press(YES);
        assertEquals(1, count(expenses, R.id.recycler_view));
        // Leaving a screen that changed data must return RESULT_OK, which is what the dashboard
        // gets back.
        assertEquals(Activity.RESULT_OK, back(expenses));

        ModalActivity capital = start(ModalActivity.class, null);
        add(capital, R.id.hrgJl, "Modal awal", "100000");
        assertEquals("100,000", text(capital, R.id.tTotPem));
        assertEquals(Activity.RESULT_OK, back(capital));
        // A paid sale that cost 1,000 and sold for 6,000 gives the 5,000 profit shown below as
        // tBalikModal.
        sale("Ani", "1000", "6000", "Lunas", "");
        GunakanUntungActivity profitUse = start(GunakanUntungActivity.class, null);
        add(profitUse, R.id.hrgJl, "Prive", "2000");
        add(profitUse, R.id.hrgJl, "Beli alat", "1500");
        assertEquals("3,500", text(profitUse, R.id.tTotPem));
        assertEquals("5,000", text(profitUse, R.id.tBalikModal));
        // What is left of the profit: 5,000 − (2,000 + 1,500) = 1,500.
        assertEquals("1,500", text(profitUse, R.id.tSaldoMo));
        // The lowercase query still matches "Prive", so the search ignores case; it narrows the
        // spending total to 2,000 but leaves the profit at 5,000.
        search(profitUse, "prive");
        assertEquals("2,000", text(profitUse, R.id.tTotPem));
        assertEquals("5,000", text(profitUse, R.id.tBalikModal));
        assertEquals(Activity.RESULT_OK, back(profitUse));
        SaldoActivity balance = start(SaldoActivity.class, null);
        // This screen's amount field is R.id.saldo rather than R.id.hrgJl, so add receives that
        // id.
        add(balance, R.id.saldo, "Deposit", "50000");
        assertEquals("50,000", text(balance, R.id.tTotPem));
    }

    @Test
    public void capitalTotalAboveTwoBillion() {
        ModalActivity capital = start(ModalActivity.class, null);
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so both the total and tSaldoMo
        // must be summed without int overflow.
        add(capital, R.id.hrgJl, "Modal awal", "3.000.000.000");
        assertEquals("3,000,000,000", text(capital, R.id.tTotPem));
        assertEquals("3,000,000,000", text(capital, R.id.tSaldoMo));
    }

    @Test
    public void stockValueAboveTwoBillion() {
        // Buy price 3,000,000 × stock 1,000 = 3,000,000,000 of stock value, again above the int
        // range.
        new ProductDao(RuntimeEnvironment.getApplication()).saveProduct("Kopi", "3000000", "3500000", "", "TRUE", "pcs", "1000", TODAY, "", "", "null");
        assertEquals("3,000,000,000", text(start(ProdukActivity.class, null), R.id.sisaStockRp));
    }

    @Test
    public void capitalSearchKeepsTheChosenPeriod() {
        ModalActivity capital = start(ModalActivity.class, null);
        add(capital, R.id.hrgJl, "Modal awal", "100000");
        menu(capital, R.id.filterData);
        // Picks the period at list index 3; the heading check below expects that period to name
        // the current month.
        choose(3);
        search(capital, "Modal");
        search(capital, "");
        // After a search is set and cleared, the heading must still name the current month, so the
        // search reload keeps the chosen period.
        assertTrue(text(capital, R.id.judul).startsWith("Modal : " + new fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils(capital).getMonthName(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH))));
    }

    static boolean shows(View view, String start) {
        // A TextView whose text matches ends the search with its own visibility, even when that
        // visibility is false.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(start)) return view.isShown();
        // Depth-first walk: the first child subtree holding a visible match returns true.
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) view).getChildAt(i), start)) return true;
        return false;
    }

    static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void productsAreAddedEditedAndDeleted() {
        ProductDao products = new ProductDao(RuntimeEnvironment.getApplication());
        // Teh is saved with "FALSE" and stock "0", so only the Kopi added below counts toward the
        // stock figures.
        products.saveProduct("Teh", "500", "1000", "", "FALSE", "pcs", "0", TODAY, "SKU1", "Minuman", "null");
        ProdukActivity screen = start(ProdukActivity.class, null);
        screen.findViewById(R.id.fab).performClick();
        settle();
        View form = dialog().findViewById(R.id.simpan).getRootView();
        type(form, R.id.nama, "Kopi");
        type(form, R.id.hb, "1000");
        type(form, R.id.hj, "1500");
        type(form, R.id.satuan, "pcs");
        // Stock tracking must be switched on before jmlStok is filled, or the entered stock is not
        // counted.
        form.findViewById(R.id.checkStok).performClick();
        type(form, R.id.jmlStok, "5");
        form.findViewById(R.id.simpan).performClick();
        settle();
        // Two products (Teh and Kopi); remaining stock 5; stock value 1,000 buy price × 5 = 5,000.
        assertEquals("2", text(screen, R.id.totProduct));
        assertEquals("5", text(screen, R.id.sisaStock));
        assertEquals("5,000", text(screen, R.id.sisaStockRp));

        // Teh is at position 1 after Kopi is added, and the edit below is checked against Teh's
        // stored row.
        row(screen, R.id.recycler_view, 1).findViewById(R.id.layParent).performClick();
        settle();
        form = dialog().findViewById(R.id.simpan).getRootView();
        type(form, R.id.hj, "1200");
        form.findViewById(R.id.simpan).performClick();
        settle();
        // The lowest id is Teh, the first product saved; index 3 holds the edited sell price and
        // indexes 9 and 10 the SKU and category the form never touched.
        String[] teh = (String[]) products.getProducts("id asc").get(0);
        assertEquals("1200", teh[3]);
        assertEquals("SKU1", teh[9]);
        assertEquals("Minuman", teh[10]);

        // A long press with YES deletes the product at position 0, which leaves one.
        row(screen, R.id.recycler_view, 0).findViewById(R.id.layParent).performLongClick();
        press(YES);
        assertEquals("1", text(screen, R.id.totProduct));
    }

    @Test
    public void settingsBackUpResetRestoreAndExport() throws IOException {
        // Backup, export and restore write to and read from external storage, so both permissions
        // are granted before the settings screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        sale("Ani", "1000", "1500", "Lunas", "");
        PengaturanActivity settings = start(PengaturanActivity.class, null);
        File folder = new File(Environment.getExternalStorageDirectory(), "Catatan Penjualan");
        settings.findViewById(R.id.backup).performClick();
        settle();
        // List option 0 is the on-device backup, which writes the file "Penjualan" into the
        // "Catatan Penjualan" folder.
        choose(0);
        press(YES);
        assertTrue(new File(folder, "Penjualan").length() > 0);

        // This sale is added after the backup, so the restore below must drop it again.
        sale("Budi", "1000", "2147483000", "Lunas", "");
        settings.findViewById(R.id.export).performClick();
        settle();
        press(YES);
        // Option 5 is the same all-time period whose report heading is checked in
        // LedgerReportsTest.
        choose(5);
        type(dialog().findViewById(R.id.namaFile).getRootView(), R.id.namaFile, "semua");
        press(YES);
        // 1,500 + 2,147,483,000 = 2,147,484,500 is above the int range, so the exported sum must
        // not overflow.
        assertTrue(new String(Files.readAllBytes(new File(folder, "semua.csv").toPath())).contains("2,147,484,500"));

        // Reset clears every sale; the restore then proves the data came back from the file.
        settings.findViewById(R.id.resetData).performClick();
        settle();
        press(YES);
        assertEquals(0, LedgerSalesTest.sales().size());

        // A fresh screen is opened so the restore starts from a state that has not been used.
        settings = start(PengaturanActivity.class, null);
        settings.findViewById(R.id.restore).performClick();
        settle();
        choose(0);
        press(YES);
        // Only the one sale saved before the backup comes back, not Budi's sale added later.
        assertEquals(1, LedgerSalesTest.sales().size());
    }

    /**
     * Does the download manager's part, in tests alone: an enqueued request is fetched into its destination
     * when the test calls finish(), which then announces it as the download manager does.
     */
    @Implements(DownloadManager.class)
    public static class DownloadingShadow extends ShadowDownloadManager {
        /**
         * Static so finish() can reach requests enqueued through any shadow instance; the
         * insertion order keeps downloads finishing in enqueue order.
         */
        static final Map<Long, DownloadManager.Request> pending = new LinkedHashMap<>();

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // The superclass still records the request and supplies its id, so app code that
            // queries the download manager sees it.
            long id = super.enqueue(request);
            pending.put(id, request);
            return id;
        }

        static void finish() throws IOException {
            for (Map.Entry<Long, DownloadManager.Request> download : pending.entrySet()) {
                // The request's shadow exposes the source URI and destination file that the app
                // set.
                ShadowRequest r = Shadow.extract(download.getValue());
                // The URI is fetched over plain URL streams, so the test's local server must be
                // running when finish() is called.
                try (InputStream in = new URL(r.getUri().toString()).openStream()) {
                    Files.copy(in, new File(r.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                // The broadcast carries the enqueue id, so a receiver that matches ids treats this
                // as its own download.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getKey()));
            }
            // Clearing the map keeps a later finish() from fetching these requests a second time.
            pending.clear();
            settle();
        }
    }

    @Test
    public void localBackupAndRestoreThatFailAreNotReportedAsDone() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        sale("Ani", "1000", "1500", "Lunas", "");
        PengaturanActivity settings = start(PengaturanActivity.class, null);
        File folder = new File(Environment.getExternalStorageDirectory(), "Catatan Penjualan");
        // A file stands where the backup folder goes, so the copy cannot be written
        assertTrue(folder.createNewFile());
        // With the folder path taken by a plain file, the backup copy cannot be written.
        settings.findViewById(R.id.backup).performClick();
        settle();
        choose(0);
        press(YES);
        // No dialog stays on screen afterwards, so the failed backup is not presented as done.
        assertFalse(dialog().isShowing());

        // A folder stands where the backup file goes, so it cannot be read
        assertTrue(folder.delete() && new File(folder, "Penjualan").mkdirs());
        // With a folder where the backup file should be, the restore has nothing to read.
        settings.findViewById(R.id.restore).performClick();
        settle();
        choose(0);
        press(YES);
        // A failed restore starts no new screen and leaves the one stored sale in place.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(1, LedgerSalesTest.sales().size());
    }

    @Test
    @Config(shadows = DownloadingShadow.class)
    public void cloudBackupAndRestoreBringBackTheFigures() throws IOException {
        // Port 0 lets the server pick a free port; start() returns it, and that value builds the
        // API address.
        ReplacementServer server = new ReplacementServer(0);
        // The app reads the server address from this system property, so it must be set before the
        // settings screen makes a request.
        System.setProperty("api.server", "http://127.0.0.1:" + server.start());
        try {
            Users budi = new Users();
            budi.setId("1");
            budi.setEmail("budi@example.com");
            // A stored user is needed for the cloud option; the id and email identify the account
            // the backup goes to.
            db().saveUser(budi);
            sale("Ani", "1000", "1500", "Lunas", "");
            PengaturanActivity settings = start(PengaturanActivity.class, null);
            settings.findViewById(R.id.backup).performClick();
            settle();
            choose(1);
            press(YES);
            // The upload runs off the main thread, so settle is repeated up to 50 times until the
            // server lists a backup.
            for (int i = 0; i < 50 && server.list("backups").isEmpty(); i++) settle();
            assertEquals(1, server.list("backups").size());

            // The video ends before the download does: the restore waits for the file
            sale("Budi", "2000", "4000", "Lunas", "");
            settings.findViewById(R.id.restore).performClick();
            settle();
            choose(1);
            press(YES);
            // Until the download finishes, the dashboard still shows both paid sales: 1,500 +
            // 4,000 = 5,500.
            assertEquals("5,500", text(start(NewMainActivity.class, null), R.id.txtPenLun));
            DownloadingShadow.finish();
            // After finish() delivers the file, only the backed-up sale's 1,500 remains.
            assertEquals("1,500", text(start(NewMainActivity.class, null), R.id.txtPenLun));

            // Without ads, a download that takes longer than a few seconds is waited for too
            sale("Citra", "1000", "2000", "Lunas", "");
            // Stores the "no_iklan" preference under the package name, which selects the no-ads
            // path of the restore.
            RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0)
                    .edit().putString("no_iklan", "2999-12-31").commit();
            settings = start(PengaturanActivity.class, null);
            settings.findViewById(R.id.restore).performClick();
            settle();
            // On this path choosing the cloud option is enough: no confirmation is pressed before
            // the restore waits for the download.
            choose(1);
            // 1,500 + 2,000 = 3,500 is shown until the file arrives, so nothing is replaced early.
            assertEquals("3,500", text(start(NewMainActivity.class, null), R.id.txtPenLun));
            DownloadingShadow.finish();
            assertEquals("1,500", text(start(NewMainActivity.class, null), R.id.txtPenLun));
        } finally {
            // The property and server are cleared in finally, so later tests never reach a stopped
            // server.
            System.clearProperty("api.server");
            server.stop();
        }
    }

    @Test
    public void helpAndDonationPagesOpen() {
        DokumenActivity help = start(DokumenActivity.class, null);
        // The help text has to be shown, not just present in the layout, which shows() checks
        // through isShown.
        assertTrue(shows(help.getWindow().getDecorView(), "Cara menggunakan Catatan Penjualan"));
        DonasiActivity donation = start(DonasiActivity.class, null);
        // The up arrow on the donation page must finish it.
        shadowOf(donation).clickMenuItem(android.R.id.home);
        assertTrue(donation.isFinishing());
    }
}
