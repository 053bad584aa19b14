/*
 * Robolectric tests of the launcher screen, NewMainActivity, which the manifest declares. Each
 * test starts it through launch(), which pumps the main looper until the dashboard's delayed
 * background refresh has posted its results. The tests then act as a user would: they enter sales
 * on the add screen, tap every tile, press back, or answer the update dialog. Where a test needs a
 * different answer, it edits the server state from ServerTestBase before launch. The last test
 * hands a push message straight to the messaging service and checks the notification it posts.
 */
package fy.penjualan.catatan.com.catatanpenjualan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.messaging.RemoteMessage;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.ServerTestBase;
import fy.penjualan.catatan.com.catatanpenjualan.Services.MyFirebaseMessagingService;
import fy.penjualan.catatan.com.catatanpenjualan.activities.DokumenActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.*;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.CustomerActivity;

/** The start: the manifest's launcher (the dashboard), its tiles, its version check and the push notification. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails unless the manifest's launcher intent resolves to the dashboard, tying these tests
        // to the screen users actually start on.
        assertEquals(NewMainActivity.class.getName(), launch.getComponent().getClassName());
        Activity dashboard = Robolectric.buildActivity(NewMainActivity.class, launch).setup().get();
        // the delayed refresh loads on a thread that posts back to the main looper
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Drains anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    private static void addSale(String nama, String hj, boolean unpaid) {
        // Enters the sale through the add screen's form and its save menu item, so the app's own
        // code stores it.
        Activity add = Robolectric.buildActivity(AddPenjualanActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.nama)).setText(nama);
        ((TextView) add.findViewById(R.id.barang)).setText("Kopi");
        ((TextView) add.findViewById(R.id.hrgBl)).setText("1000");
        ((TextView) add.findViewById(R.id.hrgJl)).setText(hj);
        if (unpaid) {
            // Marks the sale unpaid. The first test shows such a sale counted in txtPenBel instead
            // of txtPenLun.
            add.findViewById(R.id.blunas).performClick();
        }
        shadowOf(add).clickMenuItem(R.id.save);
    }

    @Test
    public void dashboardSummaryShowsASaleEnteredOnTheAddScreen() {
        // With no sales stored, the paid total reads "0".
        assertEquals("0", text(launch(), R.id.txtPenLun));

        addSale("Ani", "2500", false);
        addSale("Budi", "4000", true);

        // A second, new dashboard reads the sales saved since. The first one is left as it was.
        Activity dashboard = launch();
        // Totals are shown with comma thousands separators, so 2500 appears as "2,500".
        assertEquals("2,500", text(dashboard, R.id.txtPenLun));
        assertEquals("4,000", text(dashboard, R.id.txtPenBel));
        assertEquals(1, ((RecyclerView) dashboard.findViewById(R.id.recycler_view_by_name)).getAdapter().getItemCount());
    }

    @Test
    public void everyTileOpensItsScreen() {
        Activity dashboard = launch();
        // Each pair holds a tile's view id and the screen class it must start. Five "selengkapnya"
        // links share DetailActivity, and layLapSelengkapnyaRp goes to LaporanActivity like
        // layLaporan.
        Object[][] tiles = {
                {R.id.layPenjualan, PenjualanActivity.class}, {R.id.layPengeluaran, PengeluaranActivity.class},
                {R.id.layLaporan, LaporanActivity.class}, {R.id.layGrafik, GrafikActivity.class},
                {R.id.layBantuan, DokumenActivity.class}, {R.id.layModal, ModalActivity.class},
                {R.id.gunakanUntung, GunakanUntungActivity.class}, {R.id.layAnalisis, AnalisisActivity.class},
                {R.id.laySaldo, SaldoActivity.class}, {R.id.layPengaturan, PengaturanActivity.class},
                {R.id.layBarang, ProdukActivity.class}, {R.id.layCustomer, CustomerActivity.class},
                {R.id.layProfile, LoginActivity.class},
                {R.id.layFyPos, fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.MainActivity.class},
                {R.id.layCashFlow, fy.penjualan.catatan.com.catatanpenjualan.activities.FyCashFlow.MainActivity.class},
                {R.id.layInventory, fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.MainActivity.class},
                {R.id.layFyPulsa, fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.MainActivity.class},
                {R.id.layFyPulsaH2h, fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.MainActivity.class},
                {R.id.layFyGifts, fy.penjualan.catatan.com.catatanpenjualan.activities.FyGifts.MainActivity.class},
                {R.id.layDropship, fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.MainActivity.class},
                {R.id.laySelengkapnyaRp, DetailActivity.class}, {R.id.laySelengkapnyaQty, DetailActivity.class},
                {R.id.laySelengkapnyaBs, DetailActivity.class}, {R.id.laySelengkapnyaBsRp, DetailActivity.class},
                {R.id.laySelengkapnyaPt, DetailActivity.class}, {R.id.layLapSelengkapnyaRp, LaporanActivity.class}};
        for (Object[] tile : tiles) {
            dashboard.findViewById((Integer) tile[0]).performClick();
            // Robolectric records the started intent instead of switching screens, so the test
            // reads it from the queue.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            // each screen opens
            Robolectric.buildActivity(((Class<?>) tile[1]).asSubclass(Activity.class), next).setup();
            // A tile that started more than one screen would otherwise leave intents behind for
            // the next tile's check.
            shadowOf(dashboard).clearNextStartedActivities();
        }
        // layGames starts no screen. It only shows a toast, which is readable after the looper has
        // run.
        dashboard.findViewById(R.id.layGames).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gameitur segera hadir.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dashboard.findViewById(R.id.layDonasi).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void versionCheckOffersTheUpdateWhenTheStoreHasANewerVersion() {
        ((Map<String, Object>) server.state.get("settings")).put("app_version", "1.6.0");
        Activity dashboard = launch();
        // The dialog appears only after the server's answer comes back, so the test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the store listing through a market: URI carrying the app's
        // package id.
        assertEquals("market://details?id=fy.penjualan.catatan.com.catatanpenjualan",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void secondBackPressExits() {
        Activity dashboard = launch();
        // The first back press leaves the screen open and only the second finishes it.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensFyPulsa() throws Exception {
        Bundle data = new Bundle();
        data.putString("title", "Promo");
        data.putString("message", "Pulsa murah hari ini");
        data.putString("id", "7");
        // Robolectric creates the service and the message is delivered directly, without Firebase.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));

        // The manifest must request VIBRATE.
        assertTrue(Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.VIBRATE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The "id" field "7" becomes the notification id, which is why the lookup uses 7.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Promo", shadowOf(notification).getContentTitle().toString());
        // The saved intent behind the notification's content intent shows which screen a tap
        // opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.MainActivity.class.getName(),
                opens.getComponent().getClassName());
    }
}
