package com.velrizo.orderingsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.StubServer;

/**
 * Base of the Robolectric tests: a fresh backend stand-in on a free local port for each test,
 * Data.url pointed at it and no stored user.
 */
public abstract class TestSupport {

    protected StubServer server;

    /** The screens this test created. */
    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        Data.url = server.url();
        // Removes any user stored by an earlier test. Otherwise OpenPage would log that user in
        // automatically.
        new ChitChatSQL(RuntimeEnvironment.getApplication()).userDelete();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Tracker());
    }

    /**
     * A message that a background thread posts after this test ends can run in the next test's set-up,
     * before Robolectric has its ActivityThread, and fail that test. So each test ends its own work here.
     */
    @After
    public void stopServer() throws InterruptedException {
        // The screens' onDestroy cancels their countdown timers.
        for (Activity activity : new ArrayList<>(activities)) {
            // Destroys only screens still alive. onDestroy stops each screen's timers before the
            // server goes away.
            if (!activity.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
        server.stop();
        // The image loader is shared by all tests. Stopping it keeps its downloads from finishing
        // in the next test.
        ImageLoader.getInstance().stop();
        // Requests still in flight now fail: run their replies, and the layout passes they ask for, until
        // no background thread has been in the app's code for a while.
        long end = System.currentTimeMillis() + 10000;
        // Ends after five rounds in a row with no background thread in app code, or after 10 s at
        // most. Each round takes about 40 ms (20 ms of looper time plus 20 ms of sleep).
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Any round with a background thread in app code resets the count to zero.
            quiet = appCodeInBackground() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        // MyDialog tracks one dialog in a static field: close it while its window still exists.
        MyDialog.closeDialog();
    }

    private static boolean appCodeInBackground() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // The test's own thread is skipped. Its stack always holds test classes from the app's
            // package.
            if (e.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                // Only frames from these package prefixes count. JDK, Android and Robolectric
                // threads that are merely idle do not hold the teardown.
                if (frame.getClassName().matches("(com\\.(sy|lin|velrizo|example|wxample|nostra13)|cn)\\..*")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records every screen created during the test, so the teardown can destroy each of them.
     */
    private class Tracker implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle state) {
            activities.add(activity);
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }
    }

    /**
     * Runs the main looper (with short real pauses for HttpDream's pool thread) until the condition
     * holds; a condition that throws counts as not yet met.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // Fails after 15 s of real time. The 20 ms sleeps let background requests make progress.
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A null result counts as not met, the same as false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // Keeps the latest exception as the cause of the timeout failure.
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time", last);
    }

    /** The text of the latest toast, or "" when none was shown. */
    public static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** Every visible text of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view is skipped along with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
