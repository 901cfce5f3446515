/*
 * Robolectric tests that walk the account screens as a user would: logging in, real-name
 * verification through both the newer and older flows, appeals, registration, password reset,
 * picking and switching factories, and the staff card barcode. Each step clicks or types into a
 * live activity. next then takes the intent that activity started and builds the target screen
 * from it, so screens are chained by real intents. Results are checked in three places: the toasts
 * and texts shown, the static Data fields, and the rows of the inherited server tables.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velrizo.orderingsystem.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

    @Test
    public void verificationWithMatchingStaffDataSucceeds() {
        // Login sends this account to UserVerification, which next asserts, so the account starts
        // unverified.
        UserVerification uv = next(login("13800000002", "123456"), UserVerification.class);
        pickFactory(uv, R.id.factory, "一号工厂");
        type(uv, R.id.et_user_name, "李四");
        click(uv, R.id.tv_user_birthday);
        Dialog picker = ShadowDialog.getLatestDialog();
        // spin fires the change listener, so the dialog sees each change as a user scroll.
        spin(picker, R.id.dpv_year, 1992);
        spin(picker, R.id.dpv_month, 3);
        spin(picker, R.id.dpv_day, 3);
        picker.findViewById(R.id.tv_confirm).performClick();
        // Month 3 and day 3 come back zero-padded in the field.
        assertEquals("1992-03-03", text(uv, R.id.tv_user_birthday));
        click(uv, R.id.btn_submit);

        UserVerificationResult result = next(uv, UserVerificationResult.class);
        assertTrue(texts(result).contains("恭喜您实名认证成功"));
        // A match sets status "3" both in the app's Data and on the server; the mismatch test
        // below leaves "2".
        assertEquals("3", Data.userStatus);
        assertEquals("3", server.first("users", "userId", "2").get("userStatus"));
        click(result, R.id.btn_main);
        next(result, MainActivity.class);
    }

    @Test
    public void verificationWithWrongStaffDataWaitsForReview() {
        UserVerification uv = next(login("13800000002", "123456"), UserVerification.class);
        pickFactory(uv, R.id.factory, "一号工厂");
        // This name differs from the staff data the server holds, and no birthday is picked, yet
        // submit still reaches the result screen.
        type(uv, R.id.et_user_name, "李五");
        click(uv, R.id.btn_submit);

        assertTrue(texts(next(uv, UserVerificationResult.class)).contains("请您等待审核"));
        assertEquals("2", server.first("users", "userId", "2").get("userStatus"));
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        LoginByTel byTel = Robolectric.setupActivity(LoginByTel.class);
        type(byTel, R.id.et_telephone, "13800000001");
        // The register link is reached from the SMS log-in screen, which stays around so its later
        // starts can be checked.
        click(byTel, R.id.tv_register);
        Register register = next(byTel, Register.class);
        type(register, R.id.phone, "13900000008", R.id.pasw, "abc123");
        ((CheckBox) register.findViewById(R.id.isCo)).setChecked(true);
        click(register, R.id.next);

        RegisterVerification rv = next(register, RegisterVerification.class);
        assertEquals("13900000008", text(rv, R.id.phone));
        // times asks for a code, which the log then holds for smsCode to read.
        click(rv, R.id.times);
        pickFactory(rv, R.id.factory, "二号工厂");
        type(rv, R.id.pasw, "abc123", R.id.confirm_pasw, "abc123");
        ((CheckBox) rv.findViewById(R.id.isCo)).setChecked(true);
        type(rv, R.id.code, "1");
        click(rv, R.id.next);
        // A wrong code shows an error toast and must not create the user.
        waitFor(() -> toast().equals("验证出错"));
        assertNull(server.first("users", "userTel", "13900000008"));

        type(rv, R.id.code, smsCode("13900000008"));
        click(rv, R.id.next);
        // Login signs in with the stored new account, which must pass the verification first
        next(next(rv, Login.class), UserVerification.class);
        // the new phone's code logs in nobody on the SMS log-in screen below
        assertNull(shadowOf(byTel).getNextStartedActivity());
        assertEquals("二号工厂", server.first("users", "userTel", "13900000008").get("factoryName"));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        Login login = Robolectric.setupActivity(Login.class);
        click(login, R.id.tv_forgetpwd);
        GetPhone getPhone = next(login, GetPhone.class);
        type(getPhone, R.id.phone, "13800000001");
        click(getPhone, R.id.next);

        ForgetVerification fv = next(getPhone, ForgetVerification.class);
        type(fv, R.id.code, smsCode("13800000001"), R.id.pasw, "654321", R.id.confirm_pasw, "654321");
        // the verified account is reset, whatever the phone field shows by then
        type(fv, R.id.phone, "13800000003");
        click(fv, R.id.next);
        waitFor(fv::isFinishing);
        assertEquals("重置密码成功", toast());
        // The account whose phone was typed last keeps its seeded password, so the reset went to
        // the number the code was sent to.
        assertEquals("123456", server.first("users", "userTel", "13800000003").get("password"));

        login("13800000001", "123456");
        // After the reset the old password is refused and the new one reaches MainActivity.
        waitFor(() -> toast().equals("账号或密码错误"));
        next(login("13800000001", "654321"), MainActivity.class);
    }

    /** ForgetPwd is started by nothing; a caller opens it as it is. */
    @Test
    public void forgetPwdSendsTheCodeToTheTypedPhone() {
        ForgetPwd forgetPwd = Robolectric.setupActivity(ForgetPwd.class);
        type(forgetPwd, R.id.phone, "13800000003", R.id.pasw, "x");
        click(forgetPwd, R.id.next);
        assertEquals("13800000003", text(next(forgetPwd, ForgetVerification.class), R.id.phone));
        assertNotNull(smsCode("13800000003"));
    }

    @Test
    public void oldFlowVerifiesWithNameAndJobNumber() {
        RealName realName = realName();
        type(realName, R.id.jobNumbe, "A1002");
        click(realName, R.id.next);
        next(realName, MainActivity.class);
        // A matching job number leads straight to MainActivity and status "3".
        assertEquals("3", Data.userStatus);
        assertEquals("李四", server.first("users", "userId", "5").get("userName"));
    }

    @Test
    public void oldFlowMismatchLeadsToAnAppeal() {
        RealName realName = realName();
        type(realName, R.id.jobNumbe, "A9999");
        click(realName, R.id.next);
        // The mismatch answer is a dialog holding an appeal view, so the wait checks both that a
        // dialog exists and that it is that one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.appeal) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.appeal).performClick();

        Appeal appeal = next(realName, Appeal.class);
        pickFactory(appeal, R.id.enterpriseName, "一号工厂");
        type(appeal, R.id.staffName, "李四", R.id.jobNumbe, "A9999", R.id.describe, "工号已更换");
        click(appeal, R.id.next);
        waitFor(() -> appeal.getString(R.string.examine_prompt).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString()));
        assertEquals("工号已更换", server.first("appeals", "userId", "5").get("remark"));
        // The appeal stores the description as remark and puts the user back at status "2".
        assertEquals("2", server.first("users", "userId", "5").get("userStatus"));
    }

    @Test
    public void selectFactorySearchNarrowsTheList() {
        SelectFactory picker = Robolectric.setupActivity(SelectFactory.class);
        // row waits for the list to load first, so the search filters real rows rather than an
        // empty list.
        row(picker, "三号工厂");
        type(picker, R.id.searchr, "二");
        assertEquals(Arrays.asList("二号工厂"), rows(picker));
    }

    @Test
    public void switchingFactoryChangesTheStaffSentWithRequests() {
        next(login("13800000003", "123456"), MainActivity.class);
        // Data.userId is the staff id of the current factory. It is "3" after login and "4" after
        // switching to the second factory, and the factory's id and name change with it.
        assertEquals("3", Data.userId);
        SwitchFactory switchFactory = Robolectric.setupActivity(SwitchFactory.class);
        assertEquals(Arrays.asList("一号工厂", "二号工厂"), rows(switchFactory));
        row(switchFactory, "二号工厂").performClick();
        assertNotNull(shadowOf(switchFactory).getResultIntent());
        assertEquals("4", Data.userId);
        assertEquals("2", Data.factoryId);
        assertEquals("二号工厂", Data.factoryName);
    }

    /** UserCardInfo is opened by the home page with the card id the server gave. */
    @Test
    public void staffCardShowsABarcode() {
        UserCardInfo card = Robolectric.buildActivity(UserCardInfo.class,
                new Intent().putExtra("cardId", "10000000001")).setup().get();
        assertTrue(texts(card).contains("10000000001"));
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_card_id)).getDrawable()).getBitmap();
        // The middle row must start white and contain some black, which shows a barcode was drawn
        // rather than a blank image.
        int y = code.getHeight() / 2;
        assertEquals(Color.WHITE, code.getPixel(0, y));
        boolean black = false;
        for (int x = 0; x < code.getWidth(); x++) {
            black |= code.getPixel(x, y) == Color.BLACK;
        }
        assertTrue(black);
    }

    /** Logs in the seeded user whose verification failed and walks the old flow to RealName. */
    private RealName realName() {
        // This seeded user logs in to the result screen. AuthenticationSuccess is then opened
        // directly and forwards to Authentication, whose text shows the failed review.
        next(login("13800000005", "123456"), UserVerificationResult.class);
        // as the order page does for an unverified user
        Authentication status = next(Robolectric.setupActivity(AuthenticationSuccess.class), Authentication.class);
        assertTrue(texts(status).contains("实名认证审核失败"));
        click(status, R.id.authentication);
        RealName realName = next(status, RealName.class);
        pickFactory(realName, R.id.factory, "一号工厂");
        type(realName, R.id.staffName, "李四");
        return realName;
    }

    /** Logs in through the real Login screen. */
    static Login login(String tel, String password) {
        Login login = Robolectric.setupActivity(Login.class);
        type(login, R.id.et_telephone, tel, R.id.password, password);
        click(login, R.id.login);
        return login;
    }

    /** Waits until the activity starts the given one and brings that up. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] intent = new Intent[1];
        // A lambda cannot assign a local, so a one-slot array carries out the intent that ended
        // the wait. getNextStartedActivity removes that intent from Robolectric's queue, so
        // successive calls see successive starts.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A start of any other screen fails here, with both class names shown.
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        // The new activity is built from the started intent, so it gets the same extras.
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /** Opens the factory picker from the caller's view, taps the named row and hands the result back. */
    private void pickFactory(Activity caller, int viewId, String name) {
        caller.findViewById(viewId).performClick();
        SelectFactory picker = next(caller, SelectFactory.class);
        row(picker, name).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not return results by itself, so the picker's result is fed into the
        // caller's onActivityResult by hand.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertEquals(name, text(caller, viewId));
    }

    /** The texts of the rows the activity's list shows. */
    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.cainilv);
        int exactly = View.MeasureSpec.EXACTLY;
        // A ListView makes no child rows until it is measured and laid out. A fixed 480 by 2000
        // pixels gives it room to create the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(2000, exactly));
        list.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The row of the activity's list that shows the text, once the list holds it. */
    static View row(Activity activity, String text) {
        waitFor(() -> rows(activity).contains(text));
        ListView list = activity.findViewById(R.id.cainilv);
        // rows has just laid out the list and found the text among its children, so this unbounded
        // scan ends at that row.
        for (int i = 0; ; i++) {
            View v = list.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
    }

    /** Types each text into the field with the id before it. */
    static void type(Activity activity, Object... idsAndTexts) {
        // Arguments alternate id then text, as in type(a, R.id.phone, "x", R.id.pasw, "y"); an odd
        // count runs past the end of the array.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Turns a wheel of the date picker as the user would. */
    private static void spin(Dialog dialog, int id, int value) {
        NumberPicker picker = dialog.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not call the change listener, so it is called here with the
        // old and new values.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** The code the SMS stand-in logged for the phone last. */
    static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // The scan runs newest entry first, so a phone sent several codes yields the last one. A
        // message ending ": 4821" gives "4821", the text after its last space.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.contains(" " + phone + ": ")) {
                return logs.get(i).msg.substring(logs.get(i).msg.lastIndexOf(' ') + 1);
            }
        }
        // A phone with no log line fails the test.
        throw new AssertionError("no code sent to " + phone);
    }
}
