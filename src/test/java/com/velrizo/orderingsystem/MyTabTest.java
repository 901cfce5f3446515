/*
 * Tests MainActivity's tab bar and the account screens reached from the My tab: profile edits,
 * password change by SMS code, phone binding, logging out, deregistration, the update check,
 * clearing the cache and feedback. Most tests log in through AccountTest.login, drive one screen,
 * and then check three places: the view, the server's user row read through user, and the user row
 * kept locally by ChitChatSQL. Screens opened for a result are handed back with returnResult. It
 * waits until the child finishes before it delivers the child's result to the parent.
 */
package com.velrizo.orderingsystem;

import static com.velrizo.orderingsystem.AccountTest.login;
import static com.velrizo.orderingsystem.AccountTest.next;
import static com.velrizo.orderingsystem.AccountTest.smsCode;
import static com.velrizo.orderingsystem.AccountTest.text;
import static com.velrizo.orderingsystem.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sy.mobile.control.SelectPicShow;
import com.velrizo.orderingsystem.config.ChitChatSQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends TestSupport {

    @Test
    public void logInShowsTheTabsAndPageViewSwitchesThem() {
        MainActivity main = logIn("13800000001", "123456");
        assertTrue(texts(main).containsAll(Arrays.asList("首页", "购物车", "订餐", "订单", "我的")));
        ViewPager pager = main.findViewById(R.id.viewPager);

        // pageView and a tap on the bottom bar must both move the pager and the static selInt
        // together.
        main.pageView(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, MainActivity.selInt);
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, MainActivity.selInt);
    }

    @Test
    public void nicknameChangeShowsOnTheProfileAndOnTheServer() {
        logIn("13800000001", "123456");
        PersonalCenter profile = Robolectric.setupActivity(PersonalCenter.class);
        assertEquals("小张", text(profile, R.id.n_name));
        profile.findViewById(R.id.nickLin).performClick();
        ModifyNickname modify = next(profile, ModifyNickname.class);
        type(modify, R.id.nickName, "阿张");
        modify.findViewById(R.id.determine).performClick();
        // ModifyNickname was opened for a result, so the profile only shows the new name after
        // returnResult delivers that result.
        returnResult(modify, profile);

        assertEquals("阿张", text(profile, R.id.n_name));
        assertEquals("阿张", user("1").get("niceName"));
        assertEquals("阿张", new ChitChatSQL(profile).userInformation().get("niceName"));
    }

    @Test
    public void sexChoiceIsSaved() {
        logIn("13800000001", "123456");
        PersonalCenter profile = Robolectric.setupActivity(PersonalCenter.class);
        profile.findViewById(R.id.sex_Lin).performClick();
        // The female option is stored on the server as sex 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
        waitFor(() -> ShadowToast.showedToast("性别修改成功"));
        assertEquals("女", text(profile, R.id.sex_text));
        assertEquals("2", user("1").get("sex"));
    }

    @Test
    public void passwordChangeWithTheSmsCodeThenLogInWithIt() {
        logIn("13800000001", "123456");
        PersonalCenter profile = Robolectric.setupActivity(PersonalCenter.class);
        profile.findViewById(R.id.mp).performClick();
        // ModifyPassword is built from the intent the profile started. Holding its controller lets
        // the test pause, stop and destroy it later.
        ActivityController<ModifyPassword> controller = Robolectric.buildActivity(ModifyPassword.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        ModifyPassword modify = controller.get();
        // Each code request adds one SMSSDK log entry, so the count before and after the tap shows
        // that one code was sent.
        int sent = ShadowLog.getLogsForTag("SMSSDK").size();
        modify.findViewById(R.id.tv_getCode).performClick();
        assertEquals(sent + 1, ShadowLog.getLogsForTag("SMSSDK").size());
        type(modify, R.id.et_code, smsCode("13800000001"));
        type(modify, R.id.new_pasw, "654321");
        type(modify, R.id.d_pasw, "654321");
        modify.findViewById(R.id.next).performClick();
        waitFor(modify::isFinishing);
        assertTrue(ShadowToast.showedToast("密码修改成功"));
        // The screen is destroyed and the stored user deleted, so the fresh login below must use
        // the new password 654321.
        controller.pause().stop().destroy();

        new ChitChatSQL(modify).userDelete();
        logIn("13800000001", "654321");
    }

    @Test
    public void wrongSmsCodeLeavesThePasswordAndClosedScreenStaysQuiet() {
        logIn("13800000001", "123456");
        ActivityController<ModifyPassword> controller = Robolectric.buildActivity(ModifyPassword.class).setup();
        ModifyPassword modify = controller.get();
        // Picks a code that differs from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(modify, R.id.et_code, "000000".equals(smsCode("13800000001")) ? "111111" : "000000");
        type(modify, R.id.new_pasw, "654321");
        type(modify, R.id.d_pasw, "654321");
        modify.findViewById(R.id.next).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码输入错误，请重新获取后重试"));
        // Destroying the screen here sets up the check below that a closed screen does not act on
        // a later code.
        controller.pause().stop().destroy();

        // A later code check on another screen must not reach the closed password screen.
        BindTel bind = Robolectric.setupActivity(BindTel.class);
        type(bind, R.id.phone, "13900000001");
        bind.findViewById(R.id.times).performClick();
        type(bind, R.id.code, smsCode("13900000001"));
        bind.findViewById(R.id.next).performClick();
        waitFor(bind::isFinishing);
        // The password is still 123456, so neither the wrong code nor the later code check changed
        // it.
        assertEquals("123456", user("1").get("password"));
    }

    @Test
    public void unbindThenBindAPhone() {
        logIn("13800000003", "123456");
        PersonalCenter profile = Robolectric.setupActivity(PersonalCenter.class);
        // Account 3 starts with a bound phone, so the button offers to unbind it.
        assertEquals("解绑电话", text(profile, R.id.bind_name));
        profile.findViewById(R.id.bind).performClick();
        waitFor(() -> "绑定电话".equals(text(profile, R.id.bind_name)));
        // Unbinding stores an empty bindTel on the server.
        assertEquals("", user("3").get("bindTel"));

        profile.findViewById(R.id.bind).performClick();
        BindTel bind = next(profile, BindTel.class);
        type(bind, R.id.phone, "13900000003");
        bind.findViewById(R.id.times).performClick();
        type(bind, R.id.code, smsCode("13900000003"));
        bind.findViewById(R.id.next).performClick();
        returnResult(bind, profile);

        assertTrue(ShadowToast.showedToast("电话绑定成功"));
        assertEquals("解绑电话", text(profile, R.id.bind_name));
        // The bound number is shown with its middle four digits masked, so 13900000003 reads
        // 139****0003.
        assertEquals("139****0003", text(profile, R.id.ph));
        assertEquals("13900000003", user("3").get("bindTel"));
    }

    @Test
    public void logOutClearsTheStoredUserAndReturnsToLoginByTel() {
        MainActivity main = logIn("13800000001", "123456");
        SetUp setUp = Robolectric.setupActivity(SetUp.class);
        setUp.findViewById(R.id.out).performClick();

        // Logging out finishes MainActivity, opens LoginByTel and empties the local user. The
        // server clears deviceToken asynchronously, hence the wait.
        assertTrue(main.isFinishing());
        next(setUp, LoginByTel.class);
        assertTrue(new ChitChatSQL(setUp).userInformation().isEmpty());
        waitFor(() -> "".equals(user("1").get("deviceToken")));
    }

    @Test
    public void deregistrationRemovesTheAccount() {
        logIn("13800000001", "123456");
        SetUp setUp = Robolectric.setupActivity(SetUp.class);
        setUp.findViewById(R.id.cancellation).performClick();
        // btn_release confirms the deregistration; the server's user row is then gone and the
        // local store is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_release).performClick();

        next(setUp, LoginByTel.class);
        assertNull(user("1"));
        assertTrue(new ChitChatSQL(setUp).userInformation().isEmpty());
    }

    @Test
    public void updateCheckReportsTheStandInsVersion() {
        logIn("13800000001", "123456");
        SetUp setUp = Robolectric.setupActivity(SetUp.class);
        setUp.findViewById(R.id.update_log).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        // The dialog shows version 1.1 from the server's appVersion table.
        assertEquals("发现新版本", dialogText(R.id.title));
        assertEquals("1.1 版本：修复若干问题，提升稳定性", dialogText(R.id.content));

        // Once the server's version is set to 1.0, the next check reports the app as already
        // current.
        server.table("appVersion").get(0).put("version", "1.0");
        setUp.findViewById(R.id.update_log).performClick();
        waitFor(() -> ShadowToast.showedToast("当前已经是最新版本"));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        logIn("13800000001", "123456");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 2048-byte file in the cache directory makes the shown cache size nonzero.
            out.write(new byte[2048]);
        }
        SetUp setUp = Robolectric.setupActivity(SetUp.class);
        assertNotEquals("0.00K", text(setUp, R.id.cache));
        setUp.findViewById(R.id.cache_re).performClick();
        // After confirming, the file is deleted and the shown size drops to 0.00K.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        assertFalse(cached.exists());
        assertEquals("0.00K", text(setUp, R.id.cache));
    }

    @Test
    public void feedbackTakesTextAndPictures() throws Exception {
        // Permissions are granted before the add tap. Item 1's result, a temporary picture file,
        // adds one picture to the grid.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FunctionalFeedback feedback = Robolectric.setupActivity(FunctionalFeedback.class);
        SelectPicShow grid = feedback.findViewById(R.id.gridView1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File picture = File.createTempFile("pic", ".png");
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertEquals(1, grid.getPicList().size());

        // Submitting without text only shows a prompt; with text the feedback is submitted and the
        // screen finishes.
        feedback.findViewById(R.id.login).performClick();
        assertTrue(ShadowToast.showedToast("请描述您遇到的问题或建议"));
        type(feedback, R.id.conten, "希望增加夜宵");
        feedback.findViewById(R.id.login).performClick();
        assertTrue(ShadowToast.showedToast("提交成功"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackClosesWithoutCameraPermission() {
        FunctionalFeedback feedback = Robolectric.setupActivity(FunctionalFeedback.class);
        // The permission callback is called directly with request code 1 and the camera denied,
        // and the screen must close.
        feedback.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(feedback.isFinishing());
    }

    private MainActivity logIn(String tel, String password) {
        // Logs in through AccountTest.login and returns the MainActivity it starts.
        return next(login(tel, password), MainActivity.class);
    }

    /** Waits until the screen finishes and hands its result to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        waitFor(from::isFinishing);
        // from.getIntent() is the intent that started the child, which receiveResult uses to find
        // the parent's pending request.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private Map<String, Object> user(String userId) {
        // Returns the user's row from the server's users table, or null once the account is gone,
        // as the deregistration test checks.
        return server.first("users", "userId", userId);
    }

    private static String dialogText(int id) {
        // Reads a TextView's text from the latest dialog shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
