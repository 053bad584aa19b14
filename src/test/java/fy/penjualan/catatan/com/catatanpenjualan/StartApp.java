/*
 * Smoke run of the app. It resolves the launcher activity from the package manager, builds it with
 * Robolectric, lets delayed loading settle and prints each visible non-empty text in the view tree
 * to standard output. Its only assertion is that a launcher intent exists. So it fails only on a
 * missing launcher, an exception during startup or an unknown class name.
 */
package fy.penjualan.catatan.com.catatanpenjualan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: Robolectric launches the manifest's launcher activity and this
 * prints the texts that it shows. README "Start" runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Activity activity = startLauncher(launch);
        // the delayed refresh loads on a thread that posts back to the main looper
        for (int i = 0; i < 4; i++) {
            // Each pass advances the looper one second, then sleeps 50 ms so the loading thread
            // can post. The four passes cover about four seconds of delayed work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        System.out.println("== " + launch.getComponent().getClassName());
        print(activity.getWindow().getDecorView());
    }

    private static Activity startLauncher(Intent launch) {
        try {
            // asSubclass turns the manifest's class name into an Activity type; a class that is
            // not an Activity throws ClassCastException.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(View view) {
        // isShown also checks ancestors, so a hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The walk is depth-first in child order, so texts print in the order they sit in the view
        // tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
