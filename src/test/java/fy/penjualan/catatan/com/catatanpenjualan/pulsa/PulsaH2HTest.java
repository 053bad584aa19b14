/*
 * Robolectric tests walk the H2H pulsa screens: registering and logging in, buying a product
 * through brand, type and product lists, and requesting and confirming a balance top-up before
 * opening the report, settings and information pages. They run against the server object of
 * PulsaTestBase, whose lists are seeded with server.list and read back with serverRow. Results
 * that arrive asynchronously are awaited with waitFor, and each screen a click opens is taken with
 * next. Every test except the registration one skips the login screen by storing a session with
 * session() before MainActivity starts.
 */
package fy.penjualan.catatan.com.catatanpenjualan.pulsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.PengaturanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.CSActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.DetailHistoryTransaksiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.DetailPulsaActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.DetailSaldoActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.DetailTransaksiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.H2HActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.HistorySaldoActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.HistoryTransaksiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.LaporanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.MainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.ProfileActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.PulsaActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.RegisterActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.TypeActivity;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

/** FyPulsaH2H: its own login and shop against the replacement server's gateway. */
@RunWith(RobolectricTestRunner.class)
public class PulsaH2HTest extends PulsaTestBase {

    @Test
    public void registersLogsInShowsTheProfileAndLogsOut() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.textRegister);
        Activity register = next(login, RegisterActivity.class);
        View form = register.getWindow().getDecorView();
        // The form fields are looked up on the window's decor view through the View form of type.
        type(form, R.id.editNama, "Rina");
        type(form, R.id.editHp, "081299998888");
        type(form, R.id.editEmail, "rina@example.com");
        type(form, R.id.editNamaUsaha, "Rina Cell");
        type(form, R.id.editPassword, "rahasia");
        type(form, R.id.editConfPassword, "rahasia");
        click(form, R.id.btnDaftar);
        // Registration ends with an alert dialog, and confirming it leads back to the login
        // screen.
        waitFor(() -> dialog() instanceof AlertDialog);
        confirm();

        Activity again = next(register, LoginActivity.class);
        type(again, R.id.editEmail, "rina@example.com");
        type(again, R.id.editPassword, "rahasia");
        click(again, R.id.btnLogin);
        // The login screen finishing marks a successful login, after which the profile screen is
        // expected.
        waitFor(again::isFinishing);
        Activity profile = next(again, ProfileActivity.class);
        // The profile shows the name and business name given at registration.
        assertEquals("Rina", text(profile, R.id.name));
        assertEquals("Rina Cell", text(profile, R.id.nmUasaha));

        click(profile, R.id.keluar);
        confirm();
        // After logging out, the stored username is expected to read "1".
        assertEquals("1", PreferenceUtils.getUsername(context));
        next(profile, LoginActivity.class);
    }

    @Test
    public void buysAProductAndShowsItsHistoryAndDetail() {
        session();
        MainActivity home = start(MainActivity.class, null);
        // The balance header is awaited before the Pulsa tile is clicked.
        waitFor(() -> text(home, R.id.sisaSaldo).equals("Rp 50,000"));
        click(home, R.id.Pulsa);
        Activity brands = next(home, PulsaActivity.class);
        waitFor(() -> items(brands, R.id.recycler_view) > 0);
        // First brand, then first type, then first product; the product tap opens a dialog for the
        // destination number.
        clickItem(brands, 0);
        Activity types = next(brands, TypeActivity.class);
        clickItem(types, 0);
        Activity products = next(types, DetailPulsaActivity.class);
        waitFor(() -> items(products, R.id.recycler_view) > 0);
        clickItem(products, 0);
        type(dialogView(), R.id.value, "081234567890");
        click(dialogView(), R.id.simpan);
        Activity confirm = next(products, DetailTransaksiActivity.class);
        click(confirm, R.id.konfirmasi);
        waitFor(confirm::isFinishing);
        // The server balance of the H2H user with id 1 must drop below the 50000 shown at the
        // start.
        assertTrue(Long.parseLong((String) serverRow("h2h_users", "id", "1").get("saldo")) < 50000);

        Activity history = next(confirm, HistoryTransaksiActivity.class);
        // Exactly one history entry, the purchase just made, is expected, and its detail shows the
        // number typed.
        waitFor(() -> items(history, R.id.recycler_view) == 1);
        clickItem(history, 0);
        Activity detail = next(history, DetailHistoryTransaksiActivity.class);
        assertEquals("081234567890", text(detail, R.id.no));
    }

    @Test
    public void requestsAndConfirmsATopUpAndOpensReportSettingsAndInfoPages() {
        session();
        // One h2h_transactions row is seeded so the report list later shows one entry.
        Map<String, Object> sale = new LinkedHashMap<>();
        sale.put("id", "1");
        sale.put("h2h_id", "1");
        sale.put("price_margin", "5800");
        sale.put("createdAt", "2026-12-18 10:00:00");
        server.list("h2h_transactions").add(sale);
        MainActivity home = start(MainActivity.class, null);

        click(home, R.id.addSaldo);
        View sheet = dialogView();
        type(sheet, R.id.nominal, "200000");
        // The payment methods load into the radio group asynchronously, so the test waits for
        // three before checking the second.
        waitFor(() -> ((RadioGroup) sheet.findViewById(R.id.rdGroup)).getChildCount() == 3);
        ((RadioButton) ((RadioGroup) sheet.findViewById(R.id.rdGroup)).getChildAt(1)).setChecked(true);
        click(sheet, R.id.simpan);
        // The request is done once a topups row exists and home has started the next screen;
        // peeking leaves the Intent in place for next.
        waitFor(() -> !server.list("topups").isEmpty() && org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Activity topUp = next(home, DetailSaldoActivity.class);
        // The method shown is the one behind the second radio button.
        assertEquals("BRI", text(topUp, R.id.metode));
        click(topUp, R.id.konfirmasi);
        confirm();
        // Confirming the transfer moves the top-up's status to "Menunggu Verifikasi" on the
        // server.
        waitFor(() -> "Menunggu Verifikasi".equals(server.list("topups").get(0).get("status")));

        // The remaining tiles are all clicked on home, each opened screen taken with next before
        // the next click.
        click(home, R.id.historySaldo);
        Activity topUps = next(home, HistorySaldoActivity.class);
        waitFor(() -> items(topUps, R.id.recycler_view) == 1);
        click(home, R.id.laporan);
        Activity report = next(home, LaporanActivity.class);
        // The one seeded h2h_transactions row is the single report entry.
        waitFor(() -> items(report, R.id.recycler_view) == 1);
        click(home, R.id.pengaturan);
        next(home, PengaturanActivity.class);
        click(home, R.id.h2h);
        next(home, H2HActivity.class);
        click(home, R.id.cs);
        next(home, CSActivity.class);
    }

    /** The H2H session as its login stores it. */
    private void session() {
        // Called before MainActivity starts, so the first screen already finds a token and
        // username stored.
        PreferenceUtils.setToken(context, "tok-h2h-1");
        PreferenceUtils.setUsername(context, "h2h");
    }
}
