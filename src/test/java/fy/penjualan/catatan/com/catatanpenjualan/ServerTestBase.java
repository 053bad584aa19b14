/*
 * Base for Robolectric tests that drive online screens against a local ReplacementServer. Each
 * test gets a fresh server, whose address is published through the api.server system property
 * before the test and cleared after it. Subclasses launch screens with start and follow
 * transitions with next. They use idle and waitFor to let the main looper and background requests
 * finish before reading views with text and items.
 */
package fy.penjualan.catatan.com.catatanpenjualan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import fy.penjualan.catatan.com.catatanpenjualan.server.ReplacementServer;

/** Starts the replacement server on loopback and drives the online screens as a user would. */
public abstract class ServerTestBase {
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 leaves the port choice to start(), whose return value is put into the base URL.
        server = new ReplacementServer(0);
        System.setProperty("api.server", "http://127.0.0.1:" + server.start());
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so no later test sees this server's
        // address.
        System.clearProperty("api.server");
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the lifecycle through resume; idle then runs anything posted during it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + intent);
        }
        return start(expected, intent);
    }

    protected void idle() {
        // Advances the main looper's clock by 600 ms, running delayed posts that fall due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    protected void waitFor(BooleanSupplier condition) {
        // Polls up to 100 times with 30 ms sleeps, about 3 s in all. This gives server threads
        // real time, while idle delivers the results they post to the main looper.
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

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Item count of the screen's list once it has one. */
    protected static int items(Activity a, int id) {
        // Returns 0 before an adapter is set, so a caller can poll with waitFor until the list has
        // loaded.
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
