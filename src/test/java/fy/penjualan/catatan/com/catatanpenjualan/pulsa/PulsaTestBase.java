/*
 * Base for Robolectric tests of the top-up screens. login seeds a signed-in user into the app's
 * local database, and the tests should call it before they open a screen. The helpers then act as
 * a user would: they type into fields, tap views, list rows and the alert's positive button, and
 * read the newest dialog and toast. Each tap is followed by idle() from ServerTestBase, so work
 * the tap posted has run before the test asserts. serverRow reads back rows from the replacement
 * server's tables.
 */
package fy.penjualan.catatan.com.catatanpenjualan.pulsa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.ServerTestBase;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.server.ReplacementServer;

/** Drives the top-up screens as a user would, against the replacement server. */
abstract class PulsaTestBase extends ServerTestBase {
    final Context context = RuntimeEnvironment.getApplication();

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
        // Writes the user through the app's own DatabaseHelper. Only the top-up PIN fields vary
        // per test; the app PIN is fixed to "0" and empty.
        new DatabaseHelper(context).saveUser(u);
    }

    Map<String, Object> serverRow(String table, String key, Object value) {
        // Delegates the match to ReplacementServer.row over the server's current list for that
        // table.
        return ReplacementServer.row(server.list(table), key, value);
    }

    /**
     * The id must name an EditText under root. Another view type throws ClassCastException, and a
     * missing id gives a NullPointerException on setText.
     */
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
        // isShown is false if the view or any ancestor is not visible, so a test cannot press a
        // control a user could not see. The error names the id's resource entry.
        if (!view.isShown()) {
            throw new AssertionError("not on screen: " + view.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    /** Taps list row position of the screen's recycler_view as the user would. */
    void clickItem(Activity a, int position) {
        RecyclerView list = layout(a);
        // Holders exist only for rows bound by the layout pass above. A position outside the
        // screen gives a null holder and a NullPointerException.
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
        // RecyclerView stops scrolling at its last row, so one oversized scroll reaches the end.
        layout(a).scrollBy(0, 100000);
        idle();
    }

    private static RecyclerView layout(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1080x1920 binds the rows that fit, so clickItem can find
        // their holders. It runs on every call, so rows added since are bound too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static Dialog dialog() {
        // Null when no dialog has been shown, so dialogView and confirm then throw
        // NullPointerException.
        return ShadowDialog.getLatestDialog();
    }

    /** Text of the last toast (the app's toasts carry a custom view). */
    static String toast() {
        // The text sits in the custom view's R.id.message. With no toast yet the result is "".
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}
