/*
 * Exercises helper libraries inside a bare Activity built before each test. Covered are
 * XmlAnalytical's plist parsing through a listener, the AndroidShare panel's buttons and its
 * WeChat send path, ApiSpeech's start, stop and cancel, DefaultSetUpUtil's date-range marking and
 * MyAnimation's height changes. Results that arrive through callbacks are awaited with waitFor,
 * and delayed animation steps run by advancing the main looper's clock with idleFor.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lin.mobile.share.AndroidShare;
import com.sy.mobile.analytical.ApiSpeech;
import com.sy.mobile.analytical.MyAnimation;
import com.sy.moblie.json.XmlAnalytical;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.velrizo.orderingsystem.util.DefaultSetUpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The helper libraries' parsing, share, speech, date and animation helpers. */
@RunWith(RobolectricTestRunner.class)
public class ToolsLibraryTest extends TestSupport {

    Activity activity;

    @Before
    public void setUp() {
        // A plain Activity with no content of its own serves as the Context for the helpers and as
        // the owner of their dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void plistIsParsedIntoMapsAndLists() {
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>name</key><string>一号食堂</string><key>floors</key><integer>3</integer>"
                + "<key>open</key><true/><key>meals</key><array><string>午餐</string><string>晚餐</string></array>"
                + "</dict></plist>";
        final Object[] result = {null};
        XmlAnalytical xml = new XmlAnalytical();
        // The listener writes into a one-element array because a lambda can only capture
        // effectively final locals. waitFor then pumps until the listener has run.
        xml.setAnalyComp(r -> result[0] = r);
        xml.xmlAn(new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));
        TestSupport.waitFor(() -> result[0] != null);
        Map<?, ?> map = (Map<?, ?>) result[0];
        assertEquals("一号食堂", map.get("name"));
        // Integer elements come back as Long, so the expectation is 3L; an int 3 would box to
        // Integer and fail equals.
        assertEquals(3L, map.get("floors"));
        assertEquals(true, map.get("open"));
        assertEquals("晚餐", ((List<?>) map.get("meals")).get(1));

        // a malformed plist gives the listener null
        final boolean[] failed = {false};
        // For the unclosed plist the listener receives null, which sets the flag that waitFor
        // checks.
        xml.setAnalyComp(r -> failed[0] = r == null);
        xml.xmlAn(new ByteArrayInputStream("<plist><dict>".getBytes(StandardCharsets.UTF_8)));
        TestSupport.waitFor(() -> failed[0]);
    }

    @Test
    public void sharePanelOpensAndSendsNothingOut() {
        // The constructor shows the panel itself, so the latest dialog is that panel; the image
        // URL is empty here.
        new AndroidShare(activity, "今日菜单", "快来订餐", "", "http://localhost/share", "qq", "wx");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals("QQ好友", ((TextView) panel.findViewById(R.id.qq)).getText().toString());
        panel.findViewById(R.id.qq).performClick();
        // The QQ button only closes the panel, so nothing is sent.
        assertFalse(panel.isShowing());

        new AndroidShare(activity, "今日菜单", "快来订餐", "", "http://localhost/share", "qq", "wx");
        panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.wx).performClick();
        // Without the WeChat package installed, the wx button shows a toast instead of sending,
        // and heib closes the panel.
        assertEquals("请先安装微信", TestSupport.toast());
        panel.findViewById(R.id.heib).performClick();
        assertFalse(panel.isShowing());

        // With WeChat installed, the friend and timeline shares send on the main thread once the picture is in.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package with WeChat's package name makes the install check pass.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        final List<Boolean> sentOnMain = new ArrayList<>();
        for (int button : new int[]{R.id.wx, R.id.pyq}) {
            new AndroidShare(activity, "今日菜单", "快来订餐", server.url() + "/images/menu_1.png",
                    "http://localhost/share", "qq", "wx");
            // Set after the panel is built and before the click. It records, for each sendReq,
            // whether it ran on the main looper; List.add returns true as sendReq's result.
            AndroidShare.wxapi = new IWXAPI() {
                public boolean sendReq(SendMessageToWX.Req req) {
                    return sentOnMain.add(Looper.myLooper() == Looper.getMainLooper());
                }
            };
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            // The list accumulates across the loop, so the wx click must bring it to one entry and
            // the pyq click to two.
            TestSupport.waitFor(() -> sentOnMain.size() == (button == R.id.wx ? 1 : 2));
        }
        assertEquals(Arrays.asList(true, true), sentOnMain);
    }

    @Test
    public void speechStartsOnItsStandIn() {
        ApiSpeech speech = new ApiSpeech("key", "secret", activity);
        final String[] reply = {null};
        speech.setReply(new ApiSpeech.onVoiceReply() {
            @Override
            public void onReply(String s, int status) {
                reply[0] = s;
            }

            @Override
            public void onCurrent(long level) {
            }
        });
        // Each call returns true and no reply is delivered, so reply stays null.
        assertTrue(speech.onStartListening());
        assertTrue(speech.onStopListening());
        assertTrue(speech.onCancel());
        assertNull(reply[0]);
    }

    @Test
    public void dateRangeMarksEveryDayFromStartToEnd() {
        TextView start = new TextView(activity), end = new TextView(activity), count = new TextView(activity);
        // 2024 is a leap year, so 27 Feb to 1 Mar covers the 27th, the 28th, the 29th and 1 Mar:
        // four days. The count text shows 4, and the map includes both the leap day and the end
        // day.
        start.setText("2024-02-27");
        end.setText("2024-03-01");
        Map<String, Boolean> days = new HashMap<>();
        new DefaultSetUpUtil(activity).showChoiceTime(days, start, end, count);
        assertEquals("当前已选择4天", count.getText().toString());
        assertTrue(days.get("2024-02-29") && days.get("2024-03-01"));
    }

    @Test
    public void animationOpensAndClosesTheHeight() {
        View panel = new View(activity);
        // The view starts at height 0, which is the height the closing animation must return to.
        activity.setContentView(panel, new FrameLayout.LayoutParams(100, 0));
        final int[] done = {0};
        MyAnimation open = new MyAnimation(panel);
        open.setHeigth(55);
        open.setSpeed(10);
        open.setInterval(10);
        open.setCompletion(() -> done[0]++);
        open.animationT(1);
        // idleFor moves the looper's fake clock one second ahead, running every step posted with a
        // delay in that span without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(55, panel.getLayoutParams().height);
        open.animationT(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, panel.getLayoutParams().height);
        // The completion callback runs once per animation: once for opening and once for closing.
        assertEquals(2, done[0]);
    }
}
