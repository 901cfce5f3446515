package com.velrizo.orderingsystem;

import static com.velrizo.orderingsystem.AccountTest.login;
import static com.velrizo.orderingsystem.AccountTest.smsCode;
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

import java.util.Map;

/** The program's start: OpenPage, password log-in and log-in by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    /**
     * Polls through waitFor until the activity has started another one, and fails after waitFor's
     * 15-second limit. The one-element array lets the lambda hand the intent out, because a
     * captured local must be effectively final. getNextStartedActivity consumes the intent it
     * returns, so each later call yields the next start.
     */
    private static Intent startedBy(final Activity activity) {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void openPageWithoutStoredUserShowsAdvertThenLoginByTel() {
        // setup() runs create, start and resume. With no stored user, the page must start
        // LoginByTel and finish itself.
        OpenPage page = Robolectric.buildActivity(OpenPage.class).setup().get();
        assertEquals(LoginByTel.class.getName(), startedBy(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void openPageLogsStoredUserInAutomatically() {
        // Waiting for the log-in to open its next screen ensures the user is stored before
        // OpenPage relies on it.
        Login login = login("13800000001", "123456");
        startedBy(login);
        // Clearing the id makes the wait below prove that OpenPage logged the stored user in
        // again, setting the id back to "1".
        Data.userId = null;
        OpenPage page = Robolectric.buildActivity(OpenPage.class).setup().get();
        waitFor(() -> "1".equals(Data.userId));
        assertEquals(MainActivity.class.getName(), startedBy(page).getComponent().getClassName());

        // the log-in, not the advert, lets the start move on
        server.route("/ameal/home/homeAdvertising.json", req -> {
            throw new IllegalStateException("advert server down");
        });
        // The advert route now throws, yet this OpenPage must still reach MainActivity.
        OpenPage again = Robolectric.buildActivity(OpenPage.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedBy(again).getComponent().getClassName());
    }

    @Test
    public void passwordLoginStoresUserAndOpensMain() {
        Login login = login("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), startedBy(login).getComponent().getClassName());
        // The stored login name is read back from the local database, while the factory name and
        // status come from static Data fields filled by the log-in reply.
        Map<String, String> user = new ChitChatSQL(login).userInformation();
        assertEquals("13800000001", user.get("loginName"));
        assertEquals("一号工厂", Data.factoryName);
        assertEquals("3", Data.userStatus);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() {
        Login login = login("13800000001", "654321");
        // The reply arrives off the main thread, so the toast is awaited rather than checked at
        // once.
        waitFor(() -> toast().equals("账号或密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(new ChitChatSQL(login).userInformation().isEmpty());
    }

    @Test
    public void disabledAccountIsNotKeptForTheNextStart() {
        Login login = login("13800000009", "123456");
        waitFor(() -> toast().equals("很抱歉，该账号已被禁用，请联系管理员。"));
        assertTrue(new ChitChatSQL(login).userInformation().isEmpty());

        startedBy(login("13800000001", "123456"));
        // Setting user 1's status to "-1" on the server after it was stored makes OpenPage's
        // automatic log-in fail, so it falls back to LoginByTel.
        server.first("users", "userId", "1").put("userStatus", "-1");
        OpenPage page = Robolectric.buildActivity(OpenPage.class).setup().get();
        assertEquals(LoginByTel.class.getName(), startedBy(page).getComponent().getClassName());
    }

    @Test
    public void loginByTelNeedsTheRightCode() {
        LoginByTel page = Robolectric.buildActivity(LoginByTel.class).setup().get();
        ((EditText) page.findViewById(R.id.et_telephone)).setText("13800000001");
        page.findViewById(R.id.times).performClick();
        ((EditText) page.findViewById(R.id.code)).setText("000000".equals(smsCode("13800000001")) ? "111111" : "000000");
        page.findViewById(R.id.login).performClick();
        waitFor(() -> toast().equals("验证出错"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // A code is requested again, and the code entered is the one smsCode reports after that
        // request.
        page.findViewById(R.id.times).performClick();
        ((EditText) page.findViewById(R.id.code)).setText(smsCode("13800000001"));
        page.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), startedBy(page).getComponent().getClassName());
        assertEquals("1", Data.userId);
    }
}
