package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    @Test
    public void noticesListByTypeAndAllCanBeMarkedRead() {
        logIn("13800000001");
        Notice notice = Robolectric.setupActivity(Notice.class);
        waitFor(() -> texts(notice).contains("订单消息"));
        assertTrue(texts(notice).containsAll(java.util.Arrays.asList("系统通知", "端午节食堂安排", "1", "您的午餐已备好")));

        notice.findViewById(R.id.right_layout).performClick();
        waitFor(() -> !texts(notice).contains("1"));
        assertTrue(server.first("notices", "noticeId", "3").get("readStaff").equals("1"));
    }

    @Test
    public void aNoticeTypeOpensItsNotices() {
        logIn("13800000001");
        Notice notice = Robolectric.setupActivity(Notice.class);
        waitFor(() -> texts(notice).contains("系统通知"));
        row(notice, 0).performClick();
        NoticeDetail detail = AccountTest.next(notice, NoticeDetail.class);
        waitFor(() -> texts(detail).contains("新菜上线"));
        assertTrue(texts(detail).contains("端午节当天只供应午餐，晚餐暂停一天。"));
        assertEquals("1", server.first("notices", "noticeId", "1").get("readStaff"));
    }

    static MainActivity logIn(String tel) {
        Login login = Robolectric.setupActivity(Login.class);
        AccountTest.type(login, R.id.et_telephone, tel);
        AccountTest.type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        return AccountTest.next(login, MainActivity.class);
    }

    /** The list row at the position, headers skipped, laid out. */
    static android.view.View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.cainilv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(list.getHeaderViewsCount() + position);
    }
}
