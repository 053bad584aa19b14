package fy.penjualan.catatan.com.catatanpenjualan.pulsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.server.ReplacementServer;

/** Starts the replacement server on loopback and drives the screens as a user would. */
abstract class PulsaTestBase {
    ReplacementServer server;
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new ReplacementServer(0);
        System.setProperty("api.server", "http://127.0.0.1:" + server.start());
    }

    @After
    public void stopServer() {
        System.clearProperty("api.server");
        server.stop();
    }

    /** The seeded FyPulsa user as the Catatan login stores it. */
    void login(String isPinPulsa, String pinPulsa) {
        Users u = new Users();
        u.setId("1");
        u.setEmail("budi@example.com");
        u.setNama("Budi");
        u.setApiToken("tok-user-1");
        u.setIsPinApp("0");
        u.setPinApp("");
        u.setIsPinPulsa(isPinPulsa);
        u.setPinPulsa(pinPulsa);
        new DatabaseHelper(context).saveUser(u);
    }

    Map<String, Object> serverRow(String table, String key, Object value) {
        return ReplacementServer.row(server.list(table), key, value);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last. */
    Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + intent);
        }
        return start(expected, intent);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    static void type(Activity a, int id, String value) {
        type(a.getWindow().getDecorView(), id, value);
    }

    void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    void click(View root, int id) {
        View view = root.findViewById(id);
        if (!view.isShown()) {
            throw new AssertionError("not on screen: " + view.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    /** Item count of the screen's list once it has one. */
    int items(Activity a, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps list row position of the screen's recycler_view as the user would. */
    void clickItem(Activity a, int position) {
        RecyclerView list = layout(a);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = row.findViewById(R.id.layParent);
        (target.hasOnClickListeners() ? target : row.findViewById(R.id.layDetail)).performClick();
        idle();
    }

    /** Taps the positive button of the alert on screen. */
    void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /** Scrolls the screen's list to its end as a user would. */
    void scrollToEnd(Activity a) {
        layout(a).scrollBy(0, 100000);
        idle();
    }

    private static RecyclerView layout(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Text of the last toast (the app's toasts carry a custom view). */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}
