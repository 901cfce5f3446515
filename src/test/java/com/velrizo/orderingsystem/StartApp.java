package com.velrizo.orderingsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrizo.orderingsystem.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.StubServer;

/**
 * The program's start (README): the backend stand-in on this machine, then the launcher OpenPage
 * under Robolectric, following each screen it starts as a phone would, printing what each shows
 * and saving a screenshot of each to target/screens/. With -Dtel=... -Dpassword=... it logs in
 * on the password screen. Not part of the test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Counts reports across the whole run, so the screenshot files sort in the order the screens
     * appeared.
     */
    int step;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        Data.url = server.url();
        System.out.println("backend stand-in at " + Data.url);
        // OpenPage gets a longer wait than the 2000 ms used for the screens after it, so it has
        // time to finish its start-up before it moves on.
        Activity activity = show(Robolectric.buildActivity(OpenPage.class), 9000);
        String tel = System.getProperty("tel");
        // Logging in needs a telephone number and the SMS screen as the landing point. That
        // screen's link then leads to the password screen.
        if (tel != null && activity instanceof LoginByTel) {
            activity.findViewById(R.id.tv_login_by_pwd).performClick();
            activity = next(activity, 2000);
        }
        if (tel != null && activity instanceof Login) {
            ((EditText) activity.findViewById(R.id.et_telephone)).setText(tel);
            ((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.login).performClick();
            activity = next(activity, 4000);
        }
        server.stop();
    }

    /** Follows the activity the current one starts within the time; reports the current one if none. */
    private Activity next(Activity from, long waitMillis) throws Exception {
        Intent intent = started(from, waitMillis);
        if (intent == null) {
            report(from);
            return from;
        }
        return show(intent);
    }

    /** Shows the activity, reports it once it has had time to load, then follows where it moves on to. */
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return show(Robolectric.buildActivity(cls, intent), 2000);
    }

    private Activity show(ActivityController<? extends Activity> controller, long waitMillis) throws Exception {
        Activity activity = controller.setup().get();
        // Gives replies from background threads real time to arrive before the screen is printed
        // and drawn.
        run(1500);
        report(activity);
        // A finishing screen is checked once and not waited on. Its successor has already been
        // started, or there is none.
        Intent intent = started(activity, activity.isFinishing() ? 0 : waitMillis);
        // Recurses down the chain of screens. It stops at the first one that starts nothing within
        // its wait.
        return intent == null ? activity : show(intent);
    }

    private Intent started(Activity from, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        Intent intent;
        // getNextStartedActivity consumes the intent, so each started screen is followed once.
        // Even with a wait of 0 it is checked once.
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            run(50);
        }
        return intent;
    }

    private void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idle runs what is queued on the main looper. The sleep gives background threads real
            // time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void report(Activity activity) throws Exception {
        View title = activity.findViewById(R.id.title_text);
        System.out.println("== screen: " + activity.getClass().getSimpleName()
                + (title != null && title.isShown() ? "  title: " + ((TextView) title).getText() : ""));
        System.out.println("   texts: " + TestSupport.texts(activity));
        View v = activity.getWindow().getDecorView();
        // The window may not be laid out yet and can be 0 wide or high. The size is kept at least
        // 1x1 so the bitmap can be created.
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Gives names such as "03-Login.png", with the counter bumped before use.
        File file = new File(dir, String.format("%02d-%s.png", ++step, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }
}
