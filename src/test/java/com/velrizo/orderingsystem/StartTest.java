package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** The program's start: OpenPage, password log-in and log-in by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    private static Intent startedBy(final Activity activity) {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    private Login passwordLogin(String tel, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.et_telephone)).setText(tel);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void openPageWithoutStoredUserShowsAdvertThenLoginByTel() {
        OpenPage page = Robolectric.buildActivity(OpenPage.class).setup().get();
        assertEquals(LoginByTel.class.getName(), startedBy(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void openPageLogsStoredUserInAutomatically() {
        Login login = passwordLogin("13800000001", "123456");
        startedBy(login);
        Data.userId = null;
        OpenPage page = Robolectric.buildActivity(OpenPage.class).setup().get();
        waitFor(() -> "1".equals(Data.userId));
        assertEquals(MainActivity.class.getName(), startedBy(page).getComponent().getClassName());
    }

    @Test
    public void passwordLoginStoresUserAndOpensMain() {
        Login login = passwordLogin("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), startedBy(login).getComponent().getClassName());
        Map<String, String> user = new ChitChatSQL(login).userInformation();
        assertEquals("13800000001", user.get("loginName"));
        assertEquals("一号工厂", Data.factoryName);
        assertEquals("3", Data.userStatus);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() {
        Login login = passwordLogin("13800000001", "654321");
        waitFor(() -> toast().equals("账号或密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(new ChitChatSQL(login).userInformation().isEmpty());
    }

    @Test
    public void unverifiedUserIsSentToVerification() {
        Login login = passwordLogin("13800000002", "123456");
        assertEquals(UserVerification.class.getName(), startedBy(login).getComponent().getClassName());
    }

    @Test
    public void loginByTelNeedsTheRightCode() {
        LoginByTel page = Robolectric.buildActivity(LoginByTel.class).setup().get();
        ((EditText) page.findViewById(R.id.et_telephone)).setText("13800000001");
        page.findViewById(R.id.times).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String code = logs.get(logs.size() - 1).msg.replaceAll(".*: ", "");
        ((EditText) page.findViewById(R.id.code)).setText(code.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.login).performClick();
        waitFor(() -> toast().equals("验证出错"));
        assertNull(shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.times).performClick();
        logs = ShadowLog.getLogsForTag("SMSSDK");
        ((EditText) page.findViewById(R.id.code)).setText(logs.get(logs.size() - 1).msg.replaceAll(".*: ", ""));
        page.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), startedBy(page).getComponent().getClassName());
        assertEquals("1", Data.userId);
    }
}
