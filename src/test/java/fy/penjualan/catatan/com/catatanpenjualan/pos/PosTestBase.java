/*
 * Static helpers drive activities under Robolectric the way a user would and read back what they
 * show. The action helpers call idle afterwards, so tasks posted to the main looper, such as list
 * refreshes and dialogs, run before the next step; type does not. Screens are started with start
 * and reached with follow, which replays the Intent the previous screen started. Dialogs and
 * toasts are read from the latest ones Robolectric recorded, and query opens the app's database
 * directly to check stored rows.
 */
package fy.penjualan.catatan.com.catatanpenjualan.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;

/** Drives the POS, inventory and cash-flow screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class PosTestBase {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and idle then runs
        // the work those callbacks posted.
        T activity = (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the given activity started last, with the same Intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity also removes the Intent from the recorded queue, so each started
        // screen can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        // Passing the same Intent keeps its extras for the new screen.
        return start(type, next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Touches a picker field (the forms open their pickers on ACTION_DOWN). */
    static void touch(Activity activity, int id) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (1, 1) is sent, with no matching ACTION_UP.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    /**
     * No idle here: the text is set directly and is read by whatever click follows.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row views of a RecyclerView after a layout pass. */
    static View row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // An exact 1080 by 4000 pixel measure and layout make the RecyclerView bind its view
        // holders; a position beyond that area has no holder, findViewHolderForAdapterPosition
        // returns null and reading itemView throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(Activity activity, int recyclerId, int position, int viewId) {
        row(activity, recyclerId, position).findViewById(viewId).performClick();
        idle();
    }

    static void longClickRow(Activity activity, int recyclerId, int position, int viewId) {
        row(activity, recyclerId, position).findViewById(viewId).performLongClick();
        idle();
    }

    static int count(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Counts adapter items, so rows outside the laid-out area are included.
        return list.getAdapter().getItemCount();
    }

    /** Answers the latest Ya/Tidak prompt with its positive button. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks an entry of the latest list dialog (category, customer, type...). */
    static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        // The row view is built from the adapter, and the position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static String lastToast() {
        // The toast's view must hold a TextView with id message; with no toast shown,
        // getLatestToast returns null.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    static String query(String sql) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
        try {
            // Returns the first column of the first row as a string, or null when the query finds
            // no rows; the cursor is closed either way.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
