/*
 * Robolectric tests of the ordering screens (filtering, search, cart add, auto-buy and default
 * supper setup) run against the `server`. They also hold the helpers the other ordering test
 * classes import: `logIn`, `start`, `find`, `pick` and `TODAY`. Tests log in first so that later
 * requests run as user 1 or user 2, then build a screen with `start`, find views by their visible
 * text, and check both the screen and the server tables.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrizo.orderingsystem.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

/** The ordering screens against the stand-in: filters, search, cart add, auto-buy. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest extends TestSupport {

    /**
     * An ISO date such as 2024-03-05, the same form in which the server stores eatDay and autoBuy
     * day values.
     */
    static final String TODAY = LocalDate.now().toString();

    @Test
    public void aFilterNarrowsTheListAndPlusAddsACartLine() {
        logIn("13800000001");
        // Extras are passed as key and value pairs: filter tag "1" on today's date.
        ScreenOrder screen = start(ScreenOrder.class, "tagId", "1", "day", TODAY);
        LinearLayout filters = screen.findViewById(R.id.topLin);
        // Waits until the list has loaded and the filter bar holds its 3 entries.
        waitFor(() -> texts(screen).contains("红烧肉套餐") && filters.getChildCount() == 3);
        // The second filter opens a popup list, and pick clicks its "微辣" row; the package that is
        // not mild-spicy then leaves the list.
        filters.getChildAt(1).performClick();
        pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_popup), "微辣");
        waitFor(() -> !texts(screen).contains("红烧肉套餐"));
        assertTrue(texts(screen).contains("宫保鸡丁套餐"));
        assertTrue(texts(screen).contains("微辣"));

        // Adding from the first package row and confirming the popup stores a cart line for
        // package "2", today, 1 portion, and sets the count to 1.
        screen.findViewById(R.id.spadd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        waitFor(() -> toast().equals("添加购物车成功"));
        Map<String, Object> line = server.first("cart", "userId", "1");
        assertEquals("2", line.get("packageId"));
        assertEquals(TODAY, line.get("eatDay"));
        assertEquals("1", line.get("packageNum"));
        assertEquals("1", ((TextView) screen.findViewById(R.id.sum)).getText().toString());
    }

    @Test
    public void aSearchFindsAPackageByNameAndIsKeptInHistory() {
        logIn("13800000001");
        SearchRoom search = start(SearchRoom.class, "day", TODAY);
        waitFor(() -> texts(search).contains("红烧肉套餐"));
        EditText word = search.findViewById(R.id.searchr);
        word.setText("拉面");
        // Firing the search action on the field runs the search, as the keyboard's search key
        // would.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The hot keywords already name every package: wait for the result list that replaces them.
        waitFor(() -> search.findViewById(R.id.list_lin).getVisibility() == View.VISIBLE);
        assertTrue(texts(search).contains("牛肉拉面"));
        assertFalse(texts(search).contains("西红柿鸡蛋面"));

        // A new search screen reads the saved history, and the last word searched is its first
        // entry.
        SearchRoom again = start(SearchRoom.class, "day", TODAY);
        assertEquals("拉面", ((TextView) ((ViewGroup) again.findViewById(R.id.history)).getChildAt(0)).getText().toString());
    }

    @Test
    public void anUnverifiedUserIsSentToVerificationInsteadOfAdding() {
        // Gives user 2 a factory; in this test, adding is sent to the verification screen instead
        // and the cart stays empty.
        server.first("users", "userTel", "13800000002").put("factoryId", "1");
        logIn("13800000002");
        ScreenOrder screen = start(ScreenOrder.class, "tagId", "2", "day", TODAY);
        waitFor(() -> texts(screen).contains("牛肉拉面"));
        screen.findViewById(R.id.spadd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        assertEquals(AuthenticationSuccess.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.table("cart").isEmpty());
    }

    @Test
    public void turningAnAutoBuySlotOnAndOffChangesTheSettings() {
        logIn("13800000001");
        DefaultMeal meal = start(DefaultMeal.class);
        // "0天" is the number of auto-buy days, which starts at zero.
        waitFor(() -> texts(meal).contains("0天"));
        // Selects today's lunch slot, which shows its package and a "开启" (turn on) button.
        todayCell(meal).findViewById(R.id.ll_lunch).performClick();
        TextView button = meal.findViewById(R.id.btn_switch);
        waitFor(() -> texts(meal).contains("红烧肉套餐 x1"));
        assertEquals("开启", button.getText().toString());

        // Turning the slot on stores an autoBuy row for today's lunch, sets the user's beAutoBuy
        // to "1" and raises the count to 1 day. Turning it off empties the table again.
        button.performClick();
        waitFor(() -> texts(meal).contains("1天"));
        assertEquals("关闭", button.getText().toString());
        assertEquals(TODAY, server.first("autoBuy", "staffId", "1", "eatType", "1").get("day"));
        assertEquals("1", server.first("users", "userId", "1").get("beAutoBuy"));

        button.performClick();
        waitFor(() -> texts(meal).contains("0天"));
        assertEquals("开启", button.getText().toString());
        assertTrue(server.table("autoBuy").isEmpty());
    }

    @Test
    public void defaultSetUpSavesTheSupperDaysPickedInTheCalendar() {
        logIn("13800000001");
        DefaultSetUp setUp = start(DefaultSetUp.class);
        TextView money = setUp.findViewById(R.id.tv_dinner_money);
        // The dinner price arriving as "15元" shows the settings have loaded before they are
        // edited.
        waitFor(() -> money.getText().toString().equals("15元"));
        setUp.findViewById(R.id.cb_dinner_tomorrow).performClick();
        // Start and end are both set to today, so exactly 1 day is selected.
        pickDate(setUp, R.id.tv_dinner_starTime);
        pickDate(setUp, R.id.tv_dinner_endTime);
        assertEquals("当前已选择1天", ((TextView) setUp.findViewById(R.id.tv_dinner_choice)).getText().toString());

        setUp.findViewById(R.id.btn_determine).performClick();
        waitFor(() -> toast().equals("修改成功"));
        assertEquals(TODAY, server.first("autoBuy", "staffId", "1", "eatType", "2").get("day"));
        // Data.beAutoBuy is static and is set to 1 once the save succeeds.
        assertEquals(1, Data.beAutoBuy);
        assertTrue(setUp.isFinishing());
    }

    /** Opens DateSelectCalendar from the field, taps today there and hands the result back. */
    private void pickDate(Activity from, int field) {
        from.findViewById(field).performClick();
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // The caller has no date yet, so the request carries an empty "date" extra.
        assertEquals("", request.getStringExtra("date"));
        DateSelectCalendar calendar = Robolectric.buildActivity(DateSelectCalendar.class, request).setup().get();
        find(calendar.findViewById(R.id.dateSelect), "今").performClick();
        assertTrue(calendar.isFinishing());
        // Robolectric does not pass a built activity's result back to its caller by itself, so the
        // calendar's result code and intent are delivered to the caller here.
        shadowOf(from).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals(TODAY, ((TextView) from.findViewById(field)).getText().toString());
    }

    private View todayCell(Activity activity) {
        // find returns the clickable ancestor of today's day number, and the loop climbs further
        // until a view that contains the lunch slot is reached.
        View cell = find(activity.findViewById(R.id.dateSelect), String.valueOf(LocalDate.now().getDayOfMonth()));
        while (cell.findViewById(R.id.ll_lunch) == null) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    /** The visible view showing the text, or its nearest clickable ancestor. */
    static View find(View root, String text) {
        // Hidden subtrees are skipped, so a text inside a GONE or INVISIBLE parent is never
        // matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches by exact text, depth first and in child order, so the first match wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View v = root;
            // Climbs to the nearest clickable ancestor: a day number "5" inside a clickable cell
            // returns the cell. If nothing above is clickable, the TextView itself is returned.
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.isClickable() ? v : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void pick(ListView list, String text) {
        // Each row is inflated fresh from the adapter, and the first row that contains the text is
        // clicked. If no row contains it, the AssertionError names the text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Logs in through the Login screen and waits until it moves on. */
    static Intent logIn(String tel) {
        // Every test user has the password "123456".
        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.et_telephone)).setText(tel);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Login has succeeded once it starts its next activity; that intent is returned so callers
        // can open MainActivity with it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Reads extras as key and value pairs, and the i + 1 bound drops an unpaired last key:
        // ("tagId", "1", "day") sets only tagId.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
