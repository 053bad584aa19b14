/*
 * Supplies the Robolectric runner and the helpers that every ledger test uses to drive screens as
 * a user would. start and follow build activities and then settle, which gives background loaders
 * time to post back. The other helpers read views, lay out list rows, pick dialog items and press
 * dialog buttons, and the ones that act settle afterwards. The dialog helpers always work on the
 * most recently shown dialog, so each call must come after its dialog has opened.
 */
package fy.penjualan.catatan.com.catatanpenjualan.ledger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;

/** Drives the ledger screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class LedgerTestBase {

    /**
     * Dates are written day-month-year, matching the date format that sale and saveProduct callers
     * pass.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    /**
     * A new helper each call; tests read and write through it without keeping one open.
     */
    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** A sale as the add screen stores it (id "null" = new, no catalogue product). */
    static void sale(String nama, String hb, String hj, String status, String bsb) {
        // Every sale is stored under the item name "Barang" with a quantity of "1", so tests that
        // group by item see one name.
        db().insertOrUpdatePenjualan(nama, hb, hj, "", TODAY, status, "null", "", bsb, "0", "0", "Barang", "", null, "1");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through its lifecycle until it is visible, so its views and
        // menus exist before settle.
        T activity = (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup().get();
        settle();
        return activity;
    }

    /**
     * Takes the intent the screen just fired and starts it, so extras pass on; a missing or
     * different target fails the test at once.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        return start(type, next);
    }

    /** Runs the main looper, with time, until the screens' loader threads have posted back. */
    static void settle() {
        // Each round sleeps 30 ms of real time so worker threads can finish, then moves the looper
        // clock 1.1 s so delayed posts run; five rounds give 5.5 s of looper time.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    /**
     * Measuring and laying out at 1080 × 8000 makes the RecyclerView bind its rows; without it
     * findViewHolderForAdapterPosition returns null.
     */
    static View row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Activity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of the latest list dialog. */
    static void choose(int position) {
        // Falls back to a null view when the list has not laid out that many children; the item
        // click still goes to the given position.
        ListView list = ((AlertDialog) dialog()).getListView();
        list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, position);
        settle();
    }

    static void press(int button) {
        Dialog d = dialog();
        // Handles both the support library and the framework AlertDialog, since screens show
        // either kind.
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(button).performClick();
        else ((android.app.AlertDialog) d).getButton(button).performClick();
        settle();
    }

    static final int YES = DialogInterface.BUTTON_POSITIVE;
}
