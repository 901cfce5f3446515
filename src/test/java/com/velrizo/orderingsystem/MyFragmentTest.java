/*
 * Checks the My tab inside MainActivity after the activity is recreated, as after a rotation. The
 * balance, name and account must still show, and the wallet button must open Recharge. A newly
 * chosen avatar must be uploaded, so that the local store and the server hold the same picture
 * path.
 */
package com.velrizo.orderingsystem;

import static com.velrizo.orderingsystem.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velrizo.orderingsystem.config.ChitChatSQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The "My" tab hosted by MainActivity; it joins the build with MyFragment. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends TestSupport {

    @Test
    public void myTabShowsTheAccountAndChangesTheAvatar() throws Exception {
        // MainActivity is built from the intent that OrderingTest.logIn returns, and the balance
        // of 200 yuan must load before the activity is recreated.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, OrderingTest.logIn("13800000001")).setup();
        waitFor(() -> "200元".equals(text(screen.get(), R.id.tv_content)));
        // the phone turned: the pager now shows the tabs that Android restored
        MainActivity main = screen.recreate().get();
        // pageView(4) moves the recreated activity to the My tab.
        main.pageView(4);
        waitFor(() -> "200元".equals(text(main, R.id.tv_content)));
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("用户名：张三", "帐号：13800000001", "我的钱包")));
        main.findViewById(R.id.wallet).performClick();
        assertEquals(Recharge.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Camera and storage permissions are granted before the avatar tap. Item 1 of the chooser
        // dialog then starts an activity whose result the test supplies.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A three-byte temporary file is returned as the result's data Uri to act as the chosen
        // picture.
        File picture = File.createTempFile("head", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The upload has finished once the locally stored headPicture starts with /upload/; that
        // path must then match the server's.
        waitFor(() -> new ChitChatSQL(main).userInformation().get("headPicture").startsWith("/upload/"));
        assertEquals(new ChitChatSQL(main).userInformation().get("headPicture"),
                server.first("users", "userId", "1").get("headPicture"));
    }
}
