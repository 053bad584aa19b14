/*
 * Robolectric tests of the data layer, through the same DatabaseHelper, DAO and repository calls
 * the screens make. Sales are seeded with sale() or posSale() and dated with day(). Totals,
 * paging, filters, stock, history and cash-flow links are then checked against hand-computed
 * numbers. Each test starts from the fresh application and database Robolectric provides, so
 * expected counts assume only the rows that test inserts.
 */
package fy.penjualan.catatan.com.catatanpenjualan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PenjualanAdapter2;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.database.PosDetailDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductHistoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.PurchaseRepository;
import fy.penjualan.catatan.com.catatanpenjualan.database.SalesDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.TransactionDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;

/** The data layer as the screens call it, on Robolectric's real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);

    /**
     * Gives the first day of the month monthsBack months ago, as dd-MM-yyyy. Pinning day 1 before
     * subtracting keeps day(1) in the previous month even when today is the 31st.
     */
    private static String day(int monthsBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsBack);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }

    /**
     * Inserts a new sale (id "null") of product Kopi. The totals below show hb acting as the buy
     * price, hj as the sell price and bsb as the amount already paid on a Bayar Sebagian sale.
     */
    private void sale(String nama, String hb, String hj, String status, String bsb, String tgl) {
        db.insertOrUpdatePenjualan(nama, hb, hj, "", tgl, status, "null", "", bsb, "0", "0", "Kopi", "", null, "1");
    }

    @Test
    public void sessionUserIsNeverNull() {
        // Before any user is saved, getUser still returns an object, only with empty fields.
        assertNull(db.getUser().getEmail());
        Users user = new Users();
        user.id = "7";
        user.email = "a@b.c";
        db.saveUser(user);
        db.updateMinSaldo("", "5000");
        assertEquals("5000", db.getUser().getMinSaldo());
        // After logout, getUser keeps returning an object, but its id is null.
        db.logout();
        assertNotNull(db.getUser());
        assertNull(db.getUser().getId());
    }

    @Test
    public void salesTotalsByStatusPeriodAndPage() {
        sale("Ani", "1000", "1500", "Lunas", "", day(0));
        sale("Budi", "2000", "3000", "Belum Lunas", "", day(0));
        sale("Budi", "4000", "5000", "Bayar Sebagian", "1000", day(0));
        sale("Cici", "100", "900", "Lunas", "", day(1));

        // One row fits this query. Its totals entry [500, 1500] matches only Ani's paid sale: 1500
        // - 1000 = 500, with 1500 as the sell price.
        ArrayList page = db.getSales(2, 4, "", "Updated", 10, 0);
        assertEquals(1, ((ArrayList) page.get(0)).size());
        assertEquals("[500, 1500]", Arrays.toString((String[]) ((ArrayList) page.get(2)).get(0)));

        // Limit 2 and offset 2 ask for page two of the 'Jual' ordering. page.get(1) still reports
        // the full count of 4, while the page itself holds 2 rows.
        page = db.getSales(1, 6, "", "Jual", 2, 2);
        List<String[]> rows = (List<String[]>) page.get(0);
        assertEquals(4, (int) ((Integer[]) ((ArrayList) page.get(1)).get(0))[0]);
        assertEquals(2, rows.size());
        // The first row on page two selling at 1500 shows the order is by sell price descending:
        // 5000, 3000, then 1500, 900.
        assertEquals("1500", rows.get(0)[3]);
        // Each sales row carries 16 columns.
        assertEquals(16, rows.get(0).length);

        assertEquals(1, db.getSalesByFilter(5).size());
        // Both of Budi's sales match "budi" on Nama, so the name match ignores case.
        assertEquals(2, db.getSalesByFilter(4, "budi", "Nama").size());
        assertEquals("1", db.unpaidTotalQty());
        // Debt is 3000 on the unpaid sale plus 5000 - 1000 still owed on the partly paid one,
        // which gives 7000.
        assertEquals("7000", db.debtTotal());
    }

    @Test
    public void salesTotalAboveTwoBillionIsNotWrapped() {
        List<Penjualan> list = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            // Amounts use comma grouping, as the list shows them.
            list.add(new Penjualan("" + k, "Ani", "1,000", "1,500,000,000", "0", "", day(0), "Lunas", "", "", "0", "", "", "", "", ""));
        }
        // Two sales of 1,500,000,000 total 3000000000, which is above Integer.MAX_VALUE
        // (2147483647). The adapter must strip the commas and sum in a wider type.
        assertEquals("3000000000", new PenjualanAdapter2(context, list, "Hide").getTotalSales());
    }

    @Test
    public void editingPaidSaleKeepsItsPaymentTime() {
        sale("Ani", "1000", "1500", "Lunas", "", day(0));
        // Reads the generated id from the first row of the first page, since the sale was inserted
        // with id "null".
        String id = ((String[]) ((List) db.getSales(1, 6, "", "Id", 10, 0).get(0)).get(0))[0];
        // A known payment time is written directly in SQL so the edit can be checked against it.
        db.getWritableDatabase().execSQL("UPDATE Penjualan SET timeLunas = '01:23' WHERE id = ?", new String[]{id});
        // Re-saves the same sale as Lunas with a new note. The stored timeLunas must survive, not
        // be reset by the edit.
        db.insertOrUpdatePenjualan("Ani", "1000", "1500", "catatan", day(0), "Lunas", id, day(0), "", "0", "0", "Kopi", "", null, "1");
        assertEquals("01:23", db.getPenjualan(id).getTimeLunas());
    }

    @Test
    public void dashboardSummary() {
        sale("Ani", "1000", "1500", "Lunas", "", day(0));
        sale("Budi", "2000", "3000", "Belum Lunas", "", day(0));
        sale("Budi", "4000", "5000", "Bayar Sebagian", "1000", day(0));
        sale("Cici", "100", "900", "Lunas", "", day(1));
        // An expense of 700 this month, inserted through the ledger API with id "null".
        new PurchaseRepository(context).save("Sewa", "700", "", day(0), "null");

        // This month gives 1500 from the Lunas sale, 3000 from the Belum Lunas one, 1000 paid and
        // 4000 still owed on the Bayar Sebagian one, and 700 of expenses.
        assertEquals(Arrays.asList("1500", "3000", "1000", "4000", "700"), db.getSummaryThisMonth());
        // Last month only Cici's paid sale of 900 exists, so the other four figures are zero.
        assertEquals(Arrays.asList("900", "0", "0", "0", "0"), db.getSummaryLastMonth());
        // The first all-time figure adds both paid sales: 1500 + 900 = 2400.
        assertEquals("2400", db.getSummaryAllTime().get(0));
    }

    /** A paid POS sale of the given lines, as the checkout form saves it; returns its id. */
    private String posSale(String produkId, String qty, String total, int lines) {
        List<Cart> carts = new ArrayList<Cart>();
        for (int i = 0; i < lines; i++) carts.add(cart(produkId, qty, total));
        // The sale is saved as new with id "null" and as Lunas; the quantity and total are passed
        // as strings.
        new SalesDao(context).saveSale(carts, "Umum", "0", qty, total, "1000", total,
                "Lunas", "Lunas", "", "", total, total, "null");
        // Taking the first row of a one-row page as the new sale's id relies on the page listing
        // the newest sale first.
        List<String[]> sales = new SalesDao(context).getSalesPage("none", 1, 0);
        return sales.get(0)[0];
    }

    /**
     * A cart line with a fixed buy price of 1000 and a discount and tax of "0"; harga takes the
     * line total passed in.
     */
    private static Cart cart(String produkId, String qty, String total) {
        Cart cart = new Cart();
        cart.nama = "Umum";
        cart.produkId = produkId;
        cart.produk = "Kopi";
        cart.qty = qty;
        cart.harga = total;
        cart.discount = "0";
        cart.pajak = "0";
        cart.status = "open";
        cart.hargaBeli = "1000";
        return cart;
    }

    @Test
    public void posSaleLowersStockAndPostsIncome() {
        ProductDao products = new ProductDao(context);
        // A product with stock 10. It is the only product, so getMaxId returns its id.
        products.saveProduct("Kopi", "1000", "2000", "", "true", "pcs", "10", "2026-01-01", "K1", "Minuman", "null");
        String produkId = String.valueOf(products.getMaxId());

        // Selling 3 must leave 10 - 3 = 7, both in the product and in its newest history row. It
        // must also post 6000 to cash flow under source POS, linked by the sale id.
        String saleId = posSale(produkId, "3", "6000", 1);

        assertEquals("7", products.getStock(produkId));
        assertEquals("7", new ProductHistoryDao(context).getHistoryByProduct(produkId).get(0).stok_akhir);
        assertEquals("6000", new TransactionDao(context).findByIdRelasiAndSource(saleId, "POS").get(0).amount);
    }

    @Test
    public void deletingPosSaleRemovesItsLinesAndCashFlow() {
        // Line ids differ from sale ids: lines 1-2 belong to sale 1, line 3 to sale 2.
        String first = posSale("", "1", "2000", 2);
        // The second sale's id equals the id of the first sale's second line, which is what the
        // deletion must not confuse.
        String second = posSale("", "2", "4000", 1);

        // Deletion must remove only the rows keyed to sale 2. The checks on the first sale catch a
        // delete that matched line ids instead.
        new SalesDao(context).deleteSale(second);

        assertEquals(0, new PosDetailDao(context).getDetailsByPos(second).size());
        assertEquals(0, new TransactionDao(context).findByIdRelasiAndSource(second, "POS").size());
        assertEquals(2, new PosDetailDao(context).getDetailsByPos(first).size());
        assertEquals(1, new TransactionDao(context).findByIdRelasiAndSource(first, "POS").size());
    }

    @Test
    public void expenseBookFilterAndTotals() {
        PurchaseRepository expenses = new PurchaseRepository(context);
        // Expenses of 700 this month and 300 last month. Capital of 5000 is inserted straight into
        // Modal, and one paid sale adds its buy price to the capital side.
        expenses.save("Sewa", "700", "bulan ini", day(0), "null");
        expenses.save("Listrik", "300", "bulan lalu", day(1), "null");
        new DatabaseHelper(context).getWritableDatabase().execSQL("INSERT INTO Modal(nama, nominal, tgl) VALUES ('Awal', '5000', ?)", new String[]{day(1)});
        sale("Ani", "1000", "1500", "Lunas", "", day(0));

        // getByFilter(4) keeps only this month's Sewa row. Its columns 1 to 4 are name, amount,
        // date and note.
        ArrayList thisMonth = expenses.getByFilter(4);
        assertEquals(1, thisMonth.size());
        assertEquals("[Sewa, 700, " + day(0) + ", bulan ini]", Arrays.toString(Arrays.copyOfRange((String[]) thisMonth.get(0), 1, 5)));
        // Slices day(1) from dd-MM-yyyy into yyyy-MM-01: characters 6 onward are the year and 3 to
        // 5 are the month.
        String from = day(1).substring(6) + "-" + day(1).substring(3, 5) + "-01";
        // The range from the first of last month to a far-future day covers both expenses.
        assertEquals(2, expenses.getByDateRange(from, "2999-12-31").size());
        // capital 5000 + buy price of paid sales 1000 - expenses 1000
        assertEquals("[5000, 1000]", Arrays.toString(expenses.getTotals()));
    }
}
