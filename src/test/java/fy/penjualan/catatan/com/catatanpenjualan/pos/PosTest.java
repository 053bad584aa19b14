/*
 * Robolectric tests walk the point-of-sale screens: selling from the product grid, filtering by
 * category, the sales history with its delete and pay-the-rest actions, employees, taxes,
 * customers and the cash recap. sellOneKopi is the shared setup: it seeds one product with
 * ProductDao, sells one unit paid exactly and returns the POS menu so later steps can open other
 * tiles from it. Assertions check both the screens and rows read back with query, including the
 * Transactions rows booked under source 'POS'. Partly paid and unpaid sales are seeded straight
 * through SalesDao with an empty cart list.
 */
package fy.penjualan.catatan.com.catatanpenjualan.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.CustomerActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.DetailRekapActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.HistoryActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.MainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.PegawaiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.RekapKasActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.SuksesActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.TaxActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.TransactionActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.SalesDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;

public class PosTest extends PosTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the POS menu and sells one "Kopi" (stock 5, price 8000), paid exactly, from the grid view. */
    private MainActivity sellOneKopi() {
        new ProductDao(context).saveProduct("Kopi", "5000", "8000", "", "TRUE", "pcs", "5", "2026-01-01", "K1", "Minuman", "null");
        MainActivity menu = start(MainActivity.class, null);
        click(menu, R.id.layTransaksi);
        TransactionActivity sale = follow(menu, TransactionActivity.class);
        // layLayout is clicked before row 0 is tapped, so the sale is made from the grid view.
        click(sale, R.id.layLayout);
        clickRow(sale, R.id.recycler_view, 0, R.id.layParent);
        click(sale, R.id.btnTagih);
        // checkPas marks the payment as exact, so no cash amount is typed before saving.
        click(sale, R.id.checkPas);
        click(sale, R.id.bt_save);
        follow(sale, SuksesActivity.class);
        return menu;
    }

    @Test
    public void saleLowersStockAndBooksIncome() {
        sellOneKopi();
        assertEquals("Lunas", query("select tipe_pembayaran from POS"));
        // One unit sold takes stock from 5 to 4; the same 8000 is booked as income on account 1,
        // and the cart table is empty once the sale is saved.
        assertEquals(4.0, Double.parseDouble(query("select stok from Produk")), 0);
        assertEquals(8000.0, Double.parseDouble(query("select amount from Transactions where source='POS' and account_id=1")), 0);
        assertEquals("0", query("select count(*) from Cart"));
    }

    @Test
    public void categoryFilterPicksTheCategoryShownAfterOneWasAdded() {
        CategoryDao categories = new CategoryDao(context);
        categories.saveCategory("Makanan", "null");
        TransactionActivity sale = start(TransactionActivity.class, null);
        click(sale, R.id.layCategory);
        // Entry 1 is chosen while only "Makanan" has been saved, before a second category exists.
        pick(1);
        categories.saveCategory("Minuman", "null");
        click(sale, R.id.layCategory);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The expected label is read from the reopened dialog's adapter, so the check holds
        // whatever order the rebuilt list has; it fails if the screen maps position 1 onto the
        // list it built before "Minuman" was saved.
        String shown = (String) list.getAdapter().getItem(1);
        pick(1);
        assertEquals(shown, text(sale, R.id.kategori));
    }

    @Test
    public void historyGroupedByDayShowsTimeAndDeletesSale() {
        sellOneKopi();
        HistoryActivity history = start(HistoryActivity.class, null);
        click(history, R.id.layCategory);
        // After entry 1 of this picker is chosen, the sale is expected at row 1, whose tType shows
        // a time in the form HH:MM:SS.
        pick(1);
        TextView time = row(history, R.id.recycler_view, 1).findViewById(R.id.tType);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        clickRow(history, R.id.recycler_view, 1, R.id.layParent);
        click(history, R.id.delete);
        confirm();
        // Deleting the sale removes its POS row and its 'POS' Transactions rows, and with no sales
        // left the empty-state layout is visible.
        assertEquals("0", query("select count(*) from POS"));
        assertEquals("0", query("select count(*) from Transactions where source='POS'"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.layEmpty).getVisibility());
    }

    @Test
    public void historyPaysThePartlyPaidRest() {
        // The sale is seeded with 8000, 5000 and 3000 and the "Bayar Sebagian" type, so history
        // lists one partly paid sale to settle.
        new SalesDao(context).saveSale(new ArrayList<Cart>(), "Ani", "1", "1", "8000", "5000", "3000", "Bayar Sebagian",
                "", "", "", "8000", "8000", "null");
        HistoryActivity history = start(HistoryActivity.class, null);
        clickRow(history, R.id.recycler_view, 0, R.id.layParent);
        click(history, R.id.btnTagih);
        click(history, R.id.checkPas);
        click(history, R.id.bt_save);
        follow(history, SuksesActivity.class);
        assertEquals("Lunas", query("select tipe_pembayaran from POS"));
        // After the rest is paid exactly, the stored payment is 8000, the 5000 already paid plus
        // the 3000 outstanding.
        assertEquals(8000.0, Double.parseDouble(query("select uang_bayar from POS")), 0);
    }

    @Test
    public void employeesAndTaxesAreAddedEditedAndDeleted() {
        PegawaiActivity staff = start(PegawaiActivity.class, null);
        click(staff, R.id.fab);
        type(staff, R.id.nama, "Budi");
        type(staff, R.id.hp, "081234567890");
        click(staff, R.id.bt_save);
        // Tapping the row opens the edit form, and saving it updates the one Pegawai row instead
        // of adding a second.
        clickRow(staff, R.id.recycler_view, 0, R.id.layParent);
        type(staff, R.id.nama, "Budi S");
        click(staff, R.id.bt_save);
        assertEquals("Budi S", query("select nama from Pegawai"));
        // A long click asks before deleting; confirm answers with the positive button and the
        // table is left empty.
        longClickRow(staff, R.id.recycler_view, 0, R.id.layParent);
        confirm();
        assertEquals("0", query("select count(*) from Pegawai"));

        TaxActivity taxes = start(TaxActivity.class, null);
        click(taxes, R.id.fab);
        type(taxes, R.id.nama, "PPN");
        type(taxes, R.id.jumlah, "10");
        click(taxes, R.id.bt_save);
        assertEquals(1, count(taxes, R.id.recycler_view));
    }

    @Test
    public void customerWithSalesIsNotDeleted() {
        CustomerActivity customers = start(CustomerActivity.class, null);
        click(customers, R.id.fab);
        type(customers, R.id.nama, "Ani");
        click(customers, R.id.bt_save);
        // The customer's id is read from Pelanggan so the seeded sale points at this customer.
        String id = query("select id from Pelanggan");
        new SalesDao(context).saveSale(new ArrayList<Cart>(), "Ani", id, "1", "8000", "5000", "0", "Belum Lunas",
                "", "", "", "8000", "8000", "null");
        longClickRow(customers, R.id.recycler_view, 0, R.id.layParent);
        confirm();
        // The delete is refused with a toast naming the customer, and the Pelanggan row stays.
        assertEquals("Gagal, ada penjualan atas nama Ani", lastToast());
        assertEquals("1", query("select count(*) from Pelanggan"));
    }

    @Test
    public void cashRecapShowsTheDayAndKeepsAnEditedSaleEntryLinked() {
        MainActivity menu = sellOneKopi();
        click(menu, R.id.layKas);
        RekapKasActivity recap = follow(menu, RekapKasActivity.class);
        // The recap balance equals the one 8000 sale.
        assertEquals("Rp 8,000", text(recap, R.id.txtSaldo));
        clickRow(recap, R.id.recycler_view, 0, R.id.layClick);
        DetailRekapActivity day = follow(recap, DetailRekapActivity.class);
        assertEquals("Rp 8,000", text(day, R.id.txtPemasukan));
        // Row 0 of the day detail is the sale's income entry; editing it to 9000 changes the day's
        // income shown to Rp 9,000.
        clickRow(day, R.id.recycler_view, 0, R.id.layClick);
        type(day, R.id.edNominal, "9000");
        click(day, R.id.bt_save);
        assertEquals("Rp 9,000", text(day, R.id.txtPemasukan));
        // The edited entry keeps source 'POS' and an id_relasi pointing at the POS row, so
        // changing the amount does not unlink it from the sale.
        assertEquals("POS", query("select source from Transactions where id_relasi = (select id from POS)"));
    }
}
