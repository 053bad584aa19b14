/*
 * Robolectric tests that drive the navigation drawer's account items end to end, against the
 * ReplacementServer set up by ServerTestBase. Helpers from DrawerTest build the drawer, open menu
 * items, type into fields and press dialog buttons, and next() follows the screen each action
 * starts. Results are checked in three places: the server's in-memory state, the local user row
 * read through DatabaseHelper, and the email in the default SharedPreferences. The tests also pin
 * which menu items show after login, after logout and for the admin account.
 */
package fy.penjualan.catatan.com.catatanpenjualan.drawer;

import static fy.penjualan.catatan.com.catatanpenjualan.drawer.DrawerTest.drawer;
import static fy.penjualan.catatan.com.catatanpenjualan.drawer.DrawerTest.navMenu;
import static fy.penjualan.catatan.com.catatanpenjualan.drawer.DrawerTest.open;
import static fy.penjualan.catatan.com.catatanpenjualan.drawer.DrawerTest.press;
import static fy.penjualan.catatan.com.catatanpenjualan.drawer.DrawerTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.ServerTestBase;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.MainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.PoinActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.RegisterActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.UsersActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.NewMainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.server.ReplacementServer;

/** The drawer's account items (login, register, profile and logout, users) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAccountTest extends ServerTestBase {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The default preferences hold the logged-in email; these tests both set it and read it back.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    @Test
    @SuppressWarnings("unchecked")
    public void registerSendsTheFormToTheServer() throws Exception {
        MainActivity main = drawer();
        open(main, R.id.daftar);
        // next fails unless the screen started last is RegisterActivity.
        RegisterActivity register = next(main, RegisterActivity.class);
        type(register.getWindow().getDecorView(), R.id.editNama, "Sari");
        type(register.getWindow().getDecorView(), R.id.editEmail, "sari@example.com");
        type(register.getWindow().getDecorView(), R.id.editPassword, "rahasia");
        type(register.getWindow().getDecorView(), R.id.editHp, "081299998888");
        type(register.getWindow().getDecorView(), R.id.editNamaUsaha, "Toko Sari");
        type(register.getWindow().getDecorView(), R.id.editJenisUsaha, "Kelontong");
        // The click sends the form; waitFor polls until the screen finishes itself before the
        // server is checked.
        register.findViewById(R.id.btnDaftar).performClick();
        waitFor(register::isFinishing);
        // The server's users list must now hold a row for the new email, carrying the business
        // name typed into editNamaUsaha.
        assertEquals("Toko Sari", ReplacementServer.row((List<Map<String, Object>>) server.state.get("users"), "email", "sari@example.com").get("nama_usaha"));
        // After registering, the screen goes on to LoginActivity.
        next(register, LoginActivity.class);
    }

    @Test
    public void loginShowsTheAccountMenuAndTheProfileLogsOut() throws Exception {
        MainActivity main = drawer();
        open(main, R.id.login);
        LoginActivity login = next(main, LoginActivity.class);
        // No registration comes before this login, so the replacement server must already know
        // this email and password.
        type(login.getWindow().getDecorView(), R.id.editEmail, "budi@example.com");
        type(login.getWindow().getDecorView(), R.id.editPassword, "rahasia");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        // A successful login stores the user locally, saves the email in preferences and opens
        // NewMainActivity.
        assertEquals("Budi", new DatabaseHelper(ctx).getUser().getNama());
        assertEquals("budi@example.com", prefs.getString("email", null));
        assertEquals(NewMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A new drawer is built so that its menu reflects the now-saved user.
        main = drawer();
        Menu menu = navMenu(main);
        // Once logged in, logout shows, login hides, and the users item stays hidden for this
        // account.
        assertTrue(menu.findItem(R.id.keluar).isVisible());
        assertFalse(menu.findItem(R.id.login).isVisible());
        assertFalse(menu.findItem(R.id.users).isVisible());
        open(main, R.id.point);
        PoinActivity profile = next(main, PoinActivity.class);
        // The profile shows the business name from the stored user.
        assertEquals("Toko Budi", text(profile, R.id.nmUasaha));
        profile.findViewById(R.id.keluar).performClick();
        // Confirms the logout dialog. Afterwards the local user has no id, and a freshly built
        // drawer hides logout again.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(new DatabaseHelper(ctx).getUser().getId());
        assertFalse(navMenu(drawer()).findItem(R.id.keluar).isVisible());
        // Logging out from the profile goes on to LoginActivity.
        next(profile, LoginActivity.class);
    }

    @Test
    public void drawerLogoutClearsTheUserAndAnAdminSeesTheUsersList() {
        // The admin is set up only locally, as a user row plus its email in preferences, with no
        // server login.
        Users admin = new Users();
        admin.id = "9";
        admin.nama = "Admin";
        admin.email = "admin@mail.example";
        new DatabaseHelper(ctx).saveUser(admin);
        prefs.edit().putString("email", admin.email).apply();

        MainActivity main = drawer();
        // The users item is visible for this account, unlike for Budi in the login test.
        assertTrue(navMenu(main).findItem(R.id.users).isVisible());
        open(main, R.id.users);
        UsersActivity users = next(main, UsersActivity.class);
        RecyclerView list = users.findViewById(R.id.recycler_view);
        // The users screen lists exactly one entry.
        assertEquals(1, list.getAdapter().getItemCount());

        // Logging out from the drawer clears both the preference email and the local user id, then
        // finishes MainActivity.
        open(main, R.id.keluar);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(prefs.getString("email", null));
        assertNull(new DatabaseHelper(ctx).getUser().getId());
        assertTrue(main.isFinishing());
    }
}
