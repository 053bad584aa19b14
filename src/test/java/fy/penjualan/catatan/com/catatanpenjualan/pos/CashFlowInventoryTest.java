/*
 * Robolectric tests drive the cash-flow account, saving, transaction and category screens and the
 * inventory goods-in flow through clicks. They then check list counts, shown totals, toasts and
 * rows read back from the SQLite tables. Each screen is entered with start or, when a click opens
 * it, with follow, and the PosTestBase helpers run the main looper after acting so lists and
 * dialogs are ready for the next step. incomeForm is shared by two tests and ends with the
 * category picker open, so each caller must pick a category before filling in the amount. Seed
 * rows go in through the DAOs directly rather than through the screens.
 */
package fy.penjualan.catatan.com.catatanpenjualan.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyCashFlow.CategoryActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyCashFlow.MainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyCashFlow.SavingActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyCashFlow.TransactionActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.SuksesActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.SupplierActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;

public class CashFlowInventoryTest extends PosTestBase {
    /**
     * Context passed to ProductDao; it is the same application object that query opens its
     * DatabaseHelper with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** From the account in row: a new saving account "Tunai", its income form, the category picker open. */
    static TransactionActivity incomeForm(MainActivity accounts, int row) {
        clickRow(accounts, R.id.recycler_view, row, R.id.layParent);
        SavingActivity savings = follow(accounts, SavingActivity.class);
        // layEmpty opens the add-saving form; after "Tunai" is saved, row 0 is expected to be that
        // saving, which holds only while no other saving of the chosen account is listed before
        // it.
        click(savings, R.id.layEmpty);
        type(savings, R.id.nama, "Tunai");
        click(savings, R.id.bt_save);
        clickRow(savings, R.id.recycler_view, 0, R.id.layClick);
        TransactionActivity transactions = follow(savings, TransactionActivity.class);
        click(transactions, R.id.layEmpty);
        // The type field opens its picker on a touch, so touch is used rather than click, and its
        // entry 0 is chosen before the category field is touched.
        touch(transactions, R.id.edTipe);
        pick(0);
        touch(transactions, R.id.edKategori);
        return transactions;
    }

    @Test
    public void accountSavingAndTransactionWithTotals() {
        MainActivity accounts = start(MainActivity.class, null);
        // Counting the seeded rows first keeps the check independent of how many accounts exist at
        // first start, and the new account lands at index seeded, which is the row incomeForm then
        // opens.
        int seeded = count(accounts, R.id.recycler_view);
        click(accounts, R.id.fab);
        type(accounts, R.id.nama, "Dompet");
        click(accounts, R.id.bt_save);
        assertEquals(seeded + 1, count(accounts, R.id.recycler_view));
        TransactionActivity transactions = incomeForm(accounts, seeded);
        // Takes the first entry of the category picker that incomeForm left open.
        pick(0);
        type(transactions, R.id.edNominal, "50000");
        type(transactions, R.id.edKet, "Modal awal");
        click(transactions, R.id.bt_save);
        // The saved 50000 is shown with a comma grouping separator as "Rp 50,000".
        assertEquals("Rp 50,000", text(transactions, R.id.txtSaldo));
        // query returns only the first column of the first row, here the one transaction just
        // saved.
        assertEquals("CASHFLOW", query("select source from Transactions"));
    }

    @Test
    public void categoriesAddRenameDeleteAndGuardTheSeededAndUsedOnes() {
        MainActivity home = start(MainActivity.class, null);
        // The category screen is reached through an options menu item, which shadowOf clicks
        // without opening the menu.
        shadowOf(home).clickMenuItem(R.id.kategori);
        CategoryActivity categories = follow(home, CategoryActivity.class);
        int seeded = count(categories, R.id.recycler_view);
        click(categories, R.id.fab);
        touch(categories, R.id.edTipe);
        pick(0);
        click(categories, R.id.bt_save);
        // Saving with an empty name leaves this error on edCategory and adds nothing, so the later
        // count is seeded + 2, not seeded + 3.
        assertEquals("Tidak boleh kosong.", ((TextView) categories.findViewById(R.id.edCategory)).getError().toString());
        type(categories, R.id.edCategory, "Bonus");
        click(categories, R.id.bt_save);
        click(categories, R.id.fab);
        touch(categories, R.id.edTipe);
        pick(1);
        type(categories, R.id.edCategory, "Parkir");
        click(categories, R.id.bt_save);
        // Two saves, of types 0 and 1, give seeded + 2 rows.
        assertEquals(seeded + 2, count(categories, R.id.recycler_view));
        // newest first: Parkir, Bonus, then the last seeded one, which is renamed
        clickRow(categories, R.id.recycler_view, 2, R.id.layParent);
        type(categories, R.id.edCategory, "Hibah");
        click(categories, R.id.bt_save);
        // Row 0 is Parkir, which is neither seeded nor used, so the delete goes through and the
        // count falls back to seeded + 1.
        longClickRow(categories, R.id.recycler_view, 0, R.id.layParent);
        confirm();
        assertEquals(seeded + 1, count(categories, R.id.recycler_view));
        // With Parkir gone, row 1 is the renamed seeded category Hibah; its delete is refused, so
        // renaming a seeded category does not lift its guard.
        longClickRow(categories, R.id.recycler_view, 1, R.id.layParent);
        confirm();
        assertEquals("Gagal, kategori Hibah tidak dapat dihapus", lastToast());

        // home is reused after CategoryActivity was opened from it; account row 1 must exist among
        // the seeded accounts for incomeForm to open it.
        TransactionActivity transactions = incomeForm(home, 1);
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Bonus, saved with type 0, is expected as the last entry of this category list, after the
        // seeded ones.
        assertEquals("Bonus", picker.getItemAtPosition(picker.getCount() - 1));
        pick(picker.getCount() - 1);
        type(transactions, R.id.edNominal, "50000");
        type(transactions, R.id.edKet, "Bonus akhir tahun");
        click(transactions, R.id.bt_save);
        // The earlier CategoryActivity instance is used again; its row 0 is still Bonus, now
        // referenced by the saved transaction, so the delete is refused and the count stays at
        // seeded + 1.
        longClickRow(categories, R.id.recycler_view, 0, R.id.layParent);
        confirm();
        assertEquals("Gagal, ada transaksi yang menggunakan kategori Bonus", lastToast());
        assertEquals(seeded + 1, count(categories, R.id.recycler_view));
    }

    @Test
    public void goodsInRaiseStockThenShowInHistory() {
        // Gula is seeded with a stock of 2 straight through ProductDao, so the goods-in screen has
        // one product to list.
        new ProductDao(context).saveProduct("Gula", "10000", "12000", "", "TRUE", "kg", "2", "2026-01-01", "G1", "Bahan", "null");
        SupplierActivity suppliers = start(SupplierActivity.class, null);
        click(suppliers, R.id.fab);
        type(suppliers, R.id.nama, "Toko Maju");
        type(suppliers, R.id.hp, "081234567890");
        click(suppliers, R.id.bt_save);
        assertEquals(1, count(suppliers, R.id.recycler_view));

        fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.MainActivity menu =
                start(fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.MainActivity.class, null);
        click(menu, R.id.layTransaksi);
        fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.TransactionActivity stock =
                follow(menu, fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.TransactionActivity.class);
        // The supplier picker opens from this image; its only entry, the supplier saved above, is
        // picked.
        click(stock, R.id.imgPelanggan);
        pick(0);
        // The product row is tapped twice before its cart line is opened and edited.
        clickRow(stock, R.id.recycler_view, 0, R.id.layParent);
        clickRow(stock, R.id.recycler_view, 0, R.id.layParent);
        // Delete is asked and called off, then the quantity is changed: the line stays
        clickRow(stock, R.id.recycler_view_cart, 0, R.id.layParent);
        click(stock, R.id.hapus);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        type(stock, R.id.qty, "3");
        click(stock, R.id.bt_save);
        click(stock, R.id.btnTagih);
        follow(stock, SuksesActivity.class);
        // 5.0 is the seeded 2 plus the typed quantity 3: the quantity field sets the line's
        // quantity, and goods in add to the stock instead of taking from it.
        assertEquals(5.0, Double.parseDouble(query("select stok from Produk")), 0);
        // The supplier name is stored on the Inventory row, and the history detail below shows it
        // too.
        assertEquals("Toko Maju", query("select nama_supplier from Inventory"));

        // menu is still the inventory MainActivity started above, so its history tile is opened
        // from it and followed.
        click(menu, R.id.layHistory);
        fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.HistoryActivity history =
                follow(menu, fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.HistoryActivity.class);
        clickRow(history, R.id.recycler_view, 0, R.id.layParent);
        assertEquals("Toko Maju", text(history, R.id.txtPembayaran));
    }
}
