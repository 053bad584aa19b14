package fy.penjualan.catatan.com.catatanpenjualan.dropship;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.server.ReplacementServer;

/** Starts the replacement server on loopback and drives the catalogue screens as a user would. */
abstract class DropshipTestBase {
    ReplacementServer server;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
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

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static int items(Activity a, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps the layParent of a row of the given list. */
    void clickItem(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layParent).performClick();
        idle();
    }

    /** Scrolls the grid to its end (and nudges it there), as a user does to get the next page. */
    void scrollToEnd(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.scrollBy(0, 100000);
        list.scrollBy(0, -1);
        idle();
    }

    /**
     * Pull-to-refresh: the layout's own listener, as the gesture calls it once the spinner settles
     * (its settle animation ends in View.onAnimationEnd, which Robolectric does not draw to).
     */
    void pullToRefresh(Activity a) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swipeRefresh))).onRefresh();
        idle();
    }
}
