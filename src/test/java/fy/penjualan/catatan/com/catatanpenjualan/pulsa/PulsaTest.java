/*
 * Robolectric tests take the pulsa feature through its screens: the home balance, header, pager
 * and notification, prepaid and postpaid purchases with a PIN, a refused purchase, transaction and
 * top-up history, the report, setting the transaction PIN, the agent subscription, points and
 * paged history loading. Each test sets a session with login or the real login screen, seeds
 * server lists such as transactions and topups, then clicks through and checks both the screens
 * and the server rows read with serverRow. Asynchronous results are awaited with waitFor, screens
 * opened by clicks are taken with next, and dialogs are read through dialogView. sale() builds the
 * transaction row reused by the history and report tests, and shows searches a view tree for an
 * exact text.
 */
package fy.penjualan.catatan.com.catatanpenjualan.pulsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.AgenActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.CSActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.DetailHistoryTransaksiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.DetailPulsaActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.DetailSaldoActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.DetailTransaksiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.HistorySaldoActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.HistoryTransaksiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.LaporanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.MainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.OptionPulsaActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.OptionTagihanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.PengaturanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.PointActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.PoinActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.ProviderTagihanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.TransaksiPascaActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;

/** FyPulsa: each job through its real screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PulsaTest extends PulsaTestBase {

    @Test
    public void homeShowsBalanceHeaderAndNotificationAndItsTilesOpenTheShops() {
        // login("0", "") is used where no PIN is typed, and login("1", "1234") where the purchase
        // later asks for the PIN 1234.
        login("0", "");
        MainActivity home = start(MainActivity.class, null);
        waitFor(() -> text(home, R.id.sisaSaldo).equals("Rp 100,000"));
        // The balance shown is also held on the local user row as "100000".
        assertEquals("100000", new DatabaseHelper(context).getUser().getSaldo());
        waitFor(() -> home.findViewById(R.id.cardHeader).getVisibility() == View.VISIBLE);
        // The header pager is expected to hold two pages.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        // shows walks the whole window, since the notification text is not looked up by id.
        waitFor(() -> shows(home.getWindow().getDecorView(), "Layanan berjalan normal."));

        click(home, R.id.pln);
        Activity pln = next(home, DetailPulsaActivity.class);
        // The pln tile opens a list of two products, and tapping the first opens a dialog whose
        // number field carries this label.
        waitFor(() -> items(pln, R.id.recycler_view) == 2);
        clickItem(pln, 0);
        assertEquals("No. Pelanggan/No. Meter", ((TextView) dialogView().findViewById(R.id.no)).getText().toString());
        click(dialogView(), R.id.batal);
        // batal closes that dialog without starting a purchase.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void buysPrepaidCreditWithThePinAndTheSaleShowsInHistory() {
        login("1", "1234");
        MainActivity home = start(MainActivity.class, null);
        click(home, R.id.Pulsa);
        Activity option = next(home, OptionPulsaActivity.class);
        type(option, R.id.number, "081234567890");
        click(option, R.id.lanjutkan);
        Activity prices = next(option, DetailPulsaActivity.class);
        waitFor(() -> items(prices, R.id.recycler_view) == 2);
        clickItem(prices, 0);
        Activity confirm = next(prices, DetailTransaksiActivity.class);
        // The confirm screen shows the code of the first price, S5.
        assertEquals("S5", text(confirm, R.id.kode));

        click(confirm, R.id.konfirmasi);
        // The PIN dialog opens on konfirmasi, and the purchase goes through once 1234 is entered.
        type(dialogView(), R.id.passApp, "1234");
        click(dialogView(), R.id.simpan);
        waitFor(confirm::isFinishing);
        // 94100 is 100000 less 5900, the same figures as the harga and saldo_akhir of the sale()
        // row.
        assertEquals("94100", serverRow("users", "id", "1").get("saldo"));
        Activity history = next(confirm, HistoryTransaksiActivity.class);
        waitFor(() -> items(history, R.id.recycler_view) == 1);
    }

    @Test
    public void refusesAPurchaseTheBalanceCannotCover() {
        login("0", "");
        // The server balance is cut to 1000 before the purchase.
        serverRow("users", "id", "1").put("saldo", "1000");
        // The confirm screen is started directly with the number and the product JSON as extras;
        // its price of 10800 is above the 1000 balance.
        Intent buy = new Intent().putExtra("value", "081234567890").putExtra("obj",
                "{\"code\":\"S10\",\"description\":\"Telkomsel 10.000\",\"operator\":\"TELKOMSEL\",\"price\":\"10800\",\"price_before\":\"11200\"}");
        DetailTransaksiActivity confirm = start(DetailTransaksiActivity.class, buy);
        click(confirm, R.id.konfirmasi);
        // With 1000 below 10800 the purchase is refused: a toast, the screen stays open, nothing
        // else is started and the server balance is unchanged.
        waitFor(() -> toast().contains("tidak cukup"));
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals("1000", serverRow("users", "id", "1").get("saldo"));
    }

    @Test
    public void paysAPostpaidBillAfterCheckingIt() {
        login("1", "1234");
        MainActivity home = start(MainActivity.class, null);
        click(home, R.id.pdam);
        Activity billers = next(home, ProviderTagihanActivity.class);
        waitFor(() -> items(billers, R.id.recycler_view) == 1);
        clickItem(billers, 0);
        Activity check = next(billers, OptionTagihanActivity.class);
        type(check, R.id.number, "1000200");
        click(check, R.id.lanjutkan);
        // The check result appears in layChild with the customer id echoed in idPel.
        waitFor(() -> check.findViewById(R.id.layChild).getVisibility() == View.VISIBLE);
        assertEquals("1000200", text(check, R.id.idPel));
        // The number field is set to 12 before lanjutkan is pressed a second time.
        type(check, R.id.number, "12");
        click(check, R.id.lanjutkan);
        click(check, R.id.bayar);
        Activity pay = next(check, TransaksiPascaActivity.class);
        // The payment screen still receives the checked id 1000200, not the 12 typed afterwards.
        assertEquals("1000200", pay.getIntent().getStringExtra("value"));
        click(pay, R.id.konfirmasi);
        type(dialogView(), R.id.passApp, "1234");
        click(dialogView(), R.id.simpan);
        waitFor(pay::isFinishing);
        // Any debit of the 100000 balance passes; the exact bill amount is not checked here.
        assertTrue(Long.parseLong((String) serverRow("users", "id", "1").get("saldo")) < 100000);
        next(pay, HistoryTransaksiActivity.class);
    }

    @Test
    public void showsTransactionDetailAndRequestsAndConfirmsATopUp() {
        login("0", "");
        // One sale() row lets the history show one entry with status Success.
        server.list("transactions").add(sale());
        MainActivity home = start(MainActivity.class, null);
        click(home, R.id.historyTrans);
        Activity history = next(home, HistoryTransaksiActivity.class);
        waitFor(() -> items(history, R.id.recycler_view) == 1);
        clickItem(history, 0);
        Activity detail = next(history, DetailHistoryTransaksiActivity.class);
        assertEquals("081234567890", text(detail, R.id.no));
        assertEquals("Success", text(detail, R.id.status));

        click(home, R.id.addSaldo);
        View sheet = dialogView();
        // 99999999999 is over the 1000000 limit and also over Integer.MAX_VALUE, 2147483647; the
        // limit error must still be set.
        type(sheet, R.id.nominal, "99999999999");
        click(sheet, R.id.simpan);
        assertEquals("Maksimal 1.000.000", String.valueOf(((TextView) sheet.findViewById(R.id.nominal)).getError()));
        type(sheet, R.id.nominal, "50000");
        // Payment methods arrive asynchronously, so three are awaited before the first is checked.
        waitFor(() -> ((RadioGroup) sheet.findViewById(R.id.rdGroup)).getChildCount() == 3);
        ((RadioButton) ((RadioGroup) sheet.findViewById(R.id.rdGroup)).getChildAt(0)).setChecked(true);
        click(sheet, R.id.simpan);
        // peekNextStartedActivity leaves the Intent in place so next can take it.
        waitFor(() -> !server.list("topups").isEmpty() && shadowOf(home).peekNextStartedActivity() != null);
        Activity topUp = next(home, DetailSaldoActivity.class);
        // The method shown is the one behind the first radio button.
        assertEquals("BCA", text(topUp, R.id.metode));
        click(topUp, R.id.konfirmasi);
        confirm();
        waitFor(() -> "Menunggu Verifikasi".equals(server.list("topups").get(0).get("status")));

        click(home, R.id.historySaldo);
        Activity topUps = next(home, HistorySaldoActivity.class);
        waitFor(() -> items(topUps, R.id.recycler_view) == 1);
    }

    @Test
    public void showsTheReportAndSetsTheTransactionPinThenAsksForIt() {
        // This test logs in through the real login screen instead of calling login.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.editEmail, "budi@example.com");
        type(login, R.id.editPassword, "rahasia");
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        // The sale row is added after login and before the home screen opens the report.
        server.list("transactions").add(sale());
        MainActivity home = start(MainActivity.class, null);
        click(home, R.id.laporan);
        Activity report = next(home, LaporanActivity.class);
        waitFor(() -> items(report, R.id.recycler_view) == 1);

        click(home, R.id.pengaturan);
        Activity settings = next(home, PengaturanActivity.class);
        ((Switch) settings.findViewById(R.id.switchPulsa)).setChecked(true);
        idle();
        type(dialogView(), R.id.passApp, "1234");
        type(dialogView(), R.id.passAppConfirm, "1234");
        click(dialogView(), R.id.simpan);
        // The PIN is stored on the local user row, and the server flag is_pin_pulsa becomes "1".
        waitFor(() -> "1234".equals(new DatabaseHelper(context).getUser().getPinPulsa()));
        assertEquals("1", serverRow("users", "id", "1").get("is_pin_pulsa"));

        // A new settings screen is started for the second change.
        Activity again = start(PengaturanActivity.class, null);
        ((Switch) again.findViewById(R.id.switchPulsa)).setChecked(false);
        // Turning the switch off asks for the PIN once.
        idle();
        type(dialogView(), R.id.passApp, "1234");
        click(dialogView(), R.id.simpan);
        // The local flag is checked right away, while the server flag is awaited.
        assertEquals("0", new DatabaseHelper(context).getUser().getIsPinPulsa());
        waitFor(() -> "0".equals(serverRow("users", "id", "1").get("is_pin_pulsa")));
    }

    @Test
    public void agentSubscriptionStaysUnpaidAndAWatchedAdEarnsPoints() {
        login("0", "");
        MainActivity home = start(MainActivity.class, null);
        click(home, R.id.agen);
        Activity agen = next(home, AgenActivity.class);
        // The first subscription choice is confirmed, but payment has not arrived, so the screen
        // stays open and shows a toast.
        click(agen, R.id.agen1);
        confirm();
        waitFor(() -> toast().equals("Pembayaran belum diterima"));
        assertFalse(agen.isFinishing());
        assertEquals("", new fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils(context).getAdDate());

        PoinActivity profile = start(PoinActivity.class, null);
        click(profile, R.id.gunakanPoin);
        Activity points = next(profile, PointActivity.class);
        // Points are expected to read 20 first; watching the ad raises them by 10 to 30.
        waitFor(() -> text(points, R.id.txtTotal).equals("20"));
        click(points, R.id.tonton);
        waitFor(() -> text(points, R.id.txtTotal).equals("30"));
        click(points, R.id.tukar);
        // Redeeming at 30 points is refused with a "Point belum cukup" toast.
        waitFor(() -> toast().startsWith("Point belum cukup"));

        // home from the start of the test is reused for the CS tile.
        click(home, R.id.cs);
        next(home, CSActivity.class);
    }

    @Test
    public void topUpHistoryLoadsTheNextPageAtTheEndOfTheList() {
        login("0", "");
        // 21 top-ups are seeded, one more than the 20 the first page shows.
        for (int i = 1; i <= 21; i++) {
            java.util.Map<String, Object> topUp = new java.util.LinkedHashMap<>();
            topUp.put("id", i);
            topUp.put("user_id", "1");
            topUp.put("nominal_uniq", "50000");
            topUp.put("status", "Berhasil");
            // Each row carries an empty bankrelations map.
            topUp.put("bankrelations", new java.util.LinkedHashMap<>());
            server.list("topups").add(topUp);
        }
        HistorySaldoActivity history = start(HistorySaldoActivity.class, null);
        waitFor(() -> items(history, R.id.recycler_view) == 20);
        // After scrolling to the end, the list grows to 21 with the one row left over from the
        // first page.
        scrollToEnd(history);
        waitFor(() -> items(history, R.id.recycler_view) == 21);
    }

    private static java.util.Map<String, Object> sale() {
        java.util.Map<String, Object> row = new java.util.LinkedHashMap<>();
        // Keys and values alternate, so the array must have an even length; an odd length would
        // make kv[i + 1] throw ArrayIndexOutOfBoundsException.
        String[] kv = {"id", "1", "user_id", "1", "ket", "Telkomsel 5.000", "kode", "S5", "no", "081234567890",
                "operator", "TELKOMSEL", "harga", "5900", "harga_awal", "6200", "saldo_awal", "100000",
                "saldo_akhir", "94100", "status", "Success", "trxid", "TRX1", "sn", "SN1", "note", "ok",
                "created_at", "2026-12-18 10:00:00", "updated_at", "2026-12-18 10:00:00"};
        // Steps by two, putting each key with the value after it; LinkedHashMap keeps the
        // fixture's order.
        for (int i = 0; i < kv.length; i += 2) {
            row.put(kv[i], kv[i + 1]);
        }
        return row;
    }

    /**
     * Depth first search; returns true at the first TextView whose whole text equals the given
     * text, and false when no view in the tree matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
