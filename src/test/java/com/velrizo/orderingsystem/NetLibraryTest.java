/*
 * Robolectric tests that drive the helper library's network classes (HttpDream, the library base
 * activity and UploadAndDownload) against the local `server` and check what each one hands back to
 * its callback. Every callback writes into a small array or list that the test captured, and
 * `waitFor` polls until a marker in it shows the answer has arrived. A marker that must be reset
 * before the next request is always cleared first, so a stale answer cannot satisfy the wait.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.UploadAndDownload;
import com.velrizo.orderingsystem.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The helper libraries' network jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetLibraryTest extends TestSupport {

    /** A screen on the library's own base activity, as a library user writes one. */
    public static class LibScreen extends com.example.g.BaseActivity {
        /**
         * Holds the status the base activity passes to getDataCallbackNot, and stays 0 until then;
         * the test waits for it to equal 5, the request number that init sends.
         */
        int refused;

        @Override
        public void baseInit() {
            // init sends only a route, so the request depends on the base address set here.
            setUrl(Data.url);
        }

        @Override
        protected void setView() {
            setContentViewBase(R.layout.automaticlie);
        }

        @Override
        protected void init() {
            setTitle("上传");
            // Sends a post (mode 1) with request number 5, an empty form and a loading dialog.
            // Because no picture is in the form, the upload is refused, the number comes back
            // through getDataCallbackNot and the server's errorMsg is shown as a toast.
            http.getData("up", Data.upload, new HashMap<String, String>(), 1, MyDialog.createLoadingDialog(this), 5);
        }

        @Override
        public void getDataCallbackNot(int statu) {
            refused = statu;
        }
    }

    @Test
    public void httpDreamGivesParsedMapsOrNull() {
        // got[0] holds the parsed content and got[1] the request number. Each wait below keys on
        // got[1] becoming non-null, so the test resets it to null before every new request.
        final Object[] got = new Object[2];
        // Records the thread that ran getPost, so that the end of the test can check that
        // onDestroy stopped it.
        final Thread[] worker = {null};
        Activity screen = Robolectric.setupActivity(Activity.class);
        // Overrides getPost only to note which thread calls it, then does the real request.
        HttpDream http = new HttpDream(Data.url, screen) {
            @Override
            public synchronized String getPost(String route, Map<String, String> data) {
                worker[0] = Thread.currentThread();
                return super.getPost(route, data);
            }
        };
        http.setOnTheReturnValue((content, no) -> {
            got[0] = content;
            got[1] = no;
        });
        // No tag and no dialog, a post with number 3. The answer arrives as a Map whose "data"
        // entry has already been parsed into a List.
        http.getData(null, "/ameal/home/homeAdvertising.json", new HashMap<String, String>(), 1, null, 3);
        waitFor(() -> got[1] != null);
        assertEquals(3, got[1]);
        assertEquals("0", ((Map<?, ?>) got[0]).get("statusCode"));
        assertTrue(((Map<?, ?>) got[0]).get("data") instanceof List);

        got[1] = null;
        // A form with no picture still gets an answer with its own number 4; the refusal only
        // shows up in errorMsg.
        http.getData(null, Data.upload, Collections.singletonMap("width", "300"), 1, null, 4);
        waitFor(() -> got[1] != null);
        assertEquals(4, got[1]);
        assertEquals("没有上传图片", ((Map<?, ?>) got[0]).get("errorMsg"));

        got[1] = null;
        // An unknown route with null data gives null content and the number -1 instead of 4, which
        // is how a failed request is reported.
        http.getData(null, "/ameal/no/such.json", null, 1, null, 4);
        waitFor(() -> got[1] != null);
        assertNull(got[0]);
        assertEquals(-1, got[1]);

        // a tag without a dialog; two requests with dialogs each close their own
        assertEquals("0", answer(http, "ads", "/ameal/home/homeAdvertising.json", null, 1).get("statusCode"));
        Dialog first = MyDialog.createLoadingDialog(screen), second = MyDialog.createLoadingDialog(screen);
        List<Integer> nos = new ArrayList<>();
        // Replaces the listener with one that only collects request numbers, so a list size of 2
        // means both requests answered, in whatever order.
        http.setOnTheReturnValue((content, no) -> nos.add(no));
        http.getData("ads", "/ameal/home/homeAdvertising.json", null, 1, first, 7);
        http.getData("login", "/ameal/staff/login4V241.json", null, 1, second, 8);
        waitFor(() -> nos.size() == 2);
        // Both loading dialogs are closed, so each answer dismissed its own dialog.
        assertFalse(first.isShowing() || second.isShowing());
        // a post without data sends no form left from the post before
        answer(http, null, "/ameal/staff/login4V241.json",
                Map.of("userTel", "13800000001", "password", "123456", "loginType", "1"), 1);
        // A login that succeeded just before is now posted with null data. The error proves that
        // the earlier phone and password were not sent again.
        assertEquals("账号或密码错误", answer(http, null, "/ameal/staff/login4V241.json", null, 1).get("errorMsg"));
        // get: values are sent whole, and a URL with a space keeps the server's port
        answer(http, null, "/ameal/staff/updateUserInfo.json", Map.of("userId", "1", "niceName", "R&D=1 #2"), 2);
        // The stored niceName matches character for character, so the &, = , space and # were sent
        // as one value rather than read as query syntax.
        assertEquals("R&D=1 #2", server.first("users", "userId", "1").get("niceName"));
        assertEquals("0", answer(http, null, "/ameal/home/homeAdvertising.json?from=start page", null, 2).get("statusCode"));
        // onDestroy ends the pool's threads
        http.onDestroy();
        // Polls until the recorded worker thread is no longer alive.
        waitFor(() -> !worker[0].isAlive());
    }

    /** Sends one request and runs the main looper until its answer. */
    private static Map<?, ?> answer(HttpDream http, String tag, String route, Map<String, String> data, int getorpost) {
        // Uses the same marker scheme as the test: got[1] turns non-null when the callback runs.
        final Object[] got = {null, null};
        http.setOnTheReturnValue((content, no) -> {
            got[0] = content;
            got[1] = no;
        });
        // Every call uses request number 1, so callers tell answers apart only by waiting for each
        // one in turn.
        http.getData(null, tag, route, data, getorpost, null, 1);
        waitFor(() -> got[1] != null);
        return (Map<?, ?>) got[0];
    }

    @Test
    public void libraryBaseActivityRunsItsScreen() {
        // setup() runs the whole start-up sequence, so init's request is already in flight here.
        LibScreen screen = Robolectric.buildActivity(LibScreen.class).setup().get();
        assertTrue(texts(screen).contains("上传"));
        // The refused upload comes back as status 5, and its errorMsg becomes the toast checked
        // next.
        waitFor(() -> screen.refused == 5);
        assertEquals("没有上传图片", toast());
        // The left title-bar area comes from the library layout, and clicking it finishes the
        // screen.
        screen.findViewById(R.id.left_layout).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedUploadClosesItsDialogAndGivesNull() throws Exception {
        // got[0] starts as "" rather than null, so assertNull later proves that the callback set
        // it to null. got[1] flags that the callback ran.
        final Object[] got = {"", false};
        UploadAndDownload upload = new UploadAndDownload(Data.url + "/ameal/no/such.json");
        upload.setOnReturn(content -> {
            got[0] = content;
            got[1] = true;
        });
        Dialog loading = MyDialog.createLoadingDialog(Robolectric.setupActivity(Activity.class));
        // Uploads a real temporary file under the key "fil1" to a route that does not exist, so
        // the request fails.
        upload.upload("uppic", loading, Collections.singletonMap("fil1", File.createTempFile("head", ".jpg")), null);
        waitFor(() -> (Boolean) got[1]);
        assertFalse(loading.isShowing());
        assertNull(got[0]);
    }
}
