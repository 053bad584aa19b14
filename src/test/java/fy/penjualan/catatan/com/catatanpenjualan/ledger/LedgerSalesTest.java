/*
 * Drives the sales list, the add and edit sale form and the dashboard's detail screens, checking
 * results both on screen and in the stored rows that sales() returns. Sales are either seeded
 * through the base helpers or entered through the form. Stored rows are String arrays read at
 * fixed indexes: name at 1, price at 3, status at 6, partial payment at 8, and at 14 the value
 * passed to getStock.
 */
package fy.penjualan.catatan.com.catatanpenjualan.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.AddPenjualanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.DetailActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.DetailTransaksiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.PenjualanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;

public class LedgerSalesTest extends LedgerTestBase {

    /** All stored sales rows (status all, period all). */
    @SuppressWarnings("unchecked")
    static ArrayList<String[]> sales() {
        // Element 0 of the returned list holds the rows; the other elements are not used here.
        return (ArrayList<String[]>) db().getSales(1, 6, "", "Id", 100, 0).get(0);
    }

    @Test
    public void salesListSearchesFiltersDeletesAndDuplicates() {
        sale("Ani", "1000", "1500", "Lunas", "");
        sale("Budi", "2000", "3000", "Belum Lunas", "");
        PenjualanActivity list = start(PenjualanActivity.class, null);
        // The heading is passed as the failure message, so a mismatch prints the actual count.
        assertTrue(text(list, R.id.judul), text(list, R.id.judul).endsWith("Jumlah : 2"));
        // The total adds both sales, paid or not: 1,500 + 3,000 = 4,500.
        assertEquals("4,500", text(list, R.id.tTotPen));

        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("Ani", false);
        settle();
        assertTrue(text(list, R.id.judul).endsWith("Jumlah : 1"));
        // The one matching sale is addressed at adapter position 1; option 0 of its long-press
        // list, confirmed with YES, deletes it.
        row(list, R.id.recycler_view, 1).findViewById(R.id.layParent).performLongClick();
        settle();
        choose(0);
        press(YES);
        assertEquals(1, sales().size());

        search.setQuery("", false);
        settle();
        // The bl filter keeps only the unpaid Budi sale, so the heading shows one.
        list.findViewById(R.id.bl).performClick();
        settle();
        assertTrue(text(list, R.id.judul).endsWith("Jumlah : 1"));
        row(list, R.id.recycler_view, 1).findViewById(R.id.layParent).performLongClick();
        settle();
        // Option 1 duplicates the sale, opening the add screen prefilled with it.
        choose(1);
        AddPenjualanActivity copy = follow(list, AddPenjualanActivity.class);
        assertEquals("Duplikasi Penjualan", text(copy, R.id.txtToolbar));
        menu(copy, R.id.save);
        // Saving the copy adds a new row instead of overwriting, so two Budi rows exist.
        assertEquals(2, sales().size());
        assertEquals("Budi", sales().get(0)[1]);
        assertEquals("Budi", sales().get(1)[1]);
    }

    @Test
    public void addSaleOfProductChecksStockAndEditKeepsPartlyPaidAmount() {
        new ProductDao(RuntimeEnvironment.getApplication()).saveProduct("Kopi", "1000", "1500", "", "TRUE", "pcs", "2", TODAY, "", "", "null");
        AddPenjualanActivity add = start(AddPenjualanActivity.class, null);
        type(add.getWindow().getDecorView(), R.id.nama, "Citra");
        AutoCompleteTextView barang = add.findViewById(R.id.barang);
        // A ListView built on the field's own adapter lets the item-click listener run as if the
        // first suggestion were tapped, without showing the dropdown.
        ListView choices = new ListView(add);
        choices.setAdapter(barang.getAdapter());
        barang.getOnItemClickListener().onItemClick(choices, null, 0, 0);
        // Choosing the product fills its sell price, and quantity 3 turns it into 3 × 1,500 =
        // 4,500.
        assertEquals("1500", text(add, R.id.hrgJl));
        type(add.getWindow().getDecorView(), R.id.jumlah, "3");
        assertEquals("4500", text(add, R.id.hrgJl));
        menu(add, R.id.save);
        // Only 2 units are in stock, so saving 3 sets an error on the quantity field and stores
        // nothing.
        assertTrue(String.valueOf(((EditText) add.findViewById(R.id.jumlah)).getError()).startsWith("Stok tidak cukup"));
        assertEquals(0, sales().size());

        // Quantity 2 makes the price 3,000 and fits the stock exactly.
        type(add.getWindow().getDecorView(), R.id.jumlah, "2");
        add.findViewById(R.id.sebagian).performClick();
        type(add.getWindow().getDecorView(), R.id.byrSebagian, "1500");
        menu(add, R.id.save);
        String[] row = sales().get(0);
        assertEquals("Citra", row[1]);
        assertEquals("3000", row[3]);
        assertEquals("Bayar Sebagian", row[6]);
        assertEquals("1500", row[8]);
        // Stock falls from 2 to 0 after the sale of 2 units.
        assertEquals("0", new ProductDao(RuntimeEnvironment.getApplication()).getStock(row[14]));

        PenjualanActivity list = start(PenjualanActivity.class, null);
        row(list, R.id.recycler_view, 1).findViewById(R.id.layParent).performClick();
        AddPenjualanActivity edit = follow(list, AddPenjualanActivity.class);
        assertEquals("Edit Penjualan", text(edit, R.id.txtToolbar));
        // Saving the edit unchanged updates the same row: still one sale, and the partial payment
        // of 1,500 is kept.
        menu(edit, R.id.save);
        assertEquals(1, sales().size());
        assertEquals("1500", sales().get(0)[8]);
    }

    @Test
    public void saveWithoutBuyerNameIsRejectedAndChangeWaitsForAPrice() {
        AddPenjualanActivity add = start(AddPenjualanActivity.class, null);
        type(add.getWindow().getDecorView(), R.id.barang, "Kopi");
        type(add.getWindow().getDecorView(), R.id.hrgBl, "1000");
        type(add.getWindow().getDecorView(), R.id.hrgJl, "1500");
        menu(add, R.id.save);
        // A missing buyer name blocks saving with this error, and no row is stored.
        assertEquals("Tidak boleh kosong.", String.valueOf(((EditText) add.findViewById(R.id.nama)).getError()));
        assertEquals(0, sales().size());

        add.findViewById(R.id.bayarLebih).performClick();
        type(add.getWindow().getDecorView(), R.id.hrgJl, "");
        type(add.getWindow().getDecorView(), R.id.byrLebih, "50000");
        // With the price cleared there is nothing to subtract from the 50,000 paid, so the change
        // field stays empty.
        assertEquals("", text(add, R.id.sisaUang));
    }

    @Test
    public void dashboardGroupDetailOpensTheSalesOfOneName() {
        sale("Ani", "1000", "1500", "Belum Lunas", "");
        sale("Ani", "1000", "1500", "Belum Lunas", "");
        sale("Budi", "1000", "2500", "Belum Lunas", "");
        sale("Citra", "1000", "2500", "Lunas", "");
        // Type 1 opens the unpaid group: 1,500 + 1,500 + 2,500 = 5,500 across two rows.
        DetailActivity detail = start(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("type", 1));
        assertEquals("5,500", text(detail, R.id.tTotPen));
        assertEquals(2, count(detail, R.id.recycler_view_by_rp));
        // radNama switches the grouping so the rows are names; Ani, with two sales, comes first.
        detail.findViewById(R.id.radNama).performClick();
        settle();
        row(detail, R.id.recycler_view_by_rp, 0).findViewById(R.id.layParent).performClick();
        DetailTransaksiActivity one = follow(detail, DetailTransaksiActivity.class);
        assertEquals("Detail Transaksi Ani", text(one, R.id.textToolbar));
        assertEquals(2, count(one, R.id.recycler_view_by_rp));
        assertEquals("3,000", text(one, R.id.tTotPen));
        // Ani's two sales total 3,000 with a profit of 500 each, so 1,000.
        assertEquals("1,000", text(one, R.id.tTotUn));

        row(one, R.id.recycler_view_by_rp, 0).performClick();
        // The screen opened from the row reports RESULT_OK back to this screen.
        shadowOf(one).receiveResult(shadowOf(one).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        one.onBackPressed();
        // That result has to be passed on when leaving, so the dashboard learns the data changed.
        assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
    }
}
