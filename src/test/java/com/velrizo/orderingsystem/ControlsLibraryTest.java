/*
 * Drives each helper-library control inside a Robolectric activity the way a screen would:
 * configure it, bind data, then click or run the main looper and check the views and callbacks
 * that result. Listeners append short strings to the shared calls list, so a test checks both what
 * was called and in what order. Small helpers find views by exact text, count calendar cells by
 * type, read drawable resource ids and build product rows. Several tests idle the main looper
 * before reading sizes, pages or timers, which only settle after layout or delayed posts.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyAdapterType;
import com.example.g.MyBaseAdapter;
import com.lin.mobile.entity.DateSelect;
import com.lin.mobile.entity.Navig;
import com.sy.mobile.control.BottomBar;
import com.sy.mobile.control.ChoiceControl;
import com.sy.mobile.control.DateSelection;
import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.control.NavigationView;
import com.sy.mobile.picture.ImagePagerActivity;
import com.velrizo.orderingsystem.control.ItemMarket;
import com.velrizo.orderingsystem.control.OrderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The helper library's controls, driven through their public calls as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ControlsLibraryTest extends TestSupport {

    /**
     * A fresh resumed activity for each test, used both as the context and as the window that
     * hosts each control so that layout runs.
     */
    private Activity activity;
    /**
     * Event log that the listeners append to; JUnit builds a new test instance per test, so it
     * starts empty and index 0 is the first callback of that test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setupActivity runs create, start and resume, so controls set as content later are
        // attached to a live window.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** A month-cell adapter as the screens write them: one text "M/d" per cell. */
    static class MonthAdapter extends MyBaseAdapter<DateSelect> {
        MonthAdapter(Activity ac) {
            super(ac);
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // The recycled view is cast straight to TextView, which holds because this adapter
            // makes nothing else; otherwise a new cell is built with the adapter's context.
            TextView t = view == null ? new TextView(context) : (TextView) view;
            DateSelect d = list.get(i);
            // This "M/d" text is the key that find() matches on, and the tests expect getMonth to
            // be 1-based, writing calendar month index 2, day 5 as "3/5".
            t.setText(d.getMonth() + "/" + d.getDay());
            // like MyDefaultDateAdapter, the other months' days are GONE
            t.setVisibility(d.getType() == DateSelection.THIS_MONTH ? View.VISIBLE : View.GONE);
            return t;
        }
    }

    /**
     * Expected title text: the year, then the month index plus one zero-padded to two digits, so
     * month index 2 gives "03".
     */
    private static String month(Calendar c) {
        return String.format("%d年%02d月", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /**
     * Counts the cells of one DateSelection type, such as THIS_MONTH; an empty list gives 0.
     */
    private static int days(List<DateSelect> cells, int type) {
        int n = 0;
        for (DateSelect d : cells) {
            n += d.getType() == type ? 1 : 0;
        }
        return n;
    }

    /**
     * Depth-first search in child order for a TextView whose whole text equals text, so "3" never
     * matches "13"; the first hit wins, null means none, and visibility isn't checked, so GONE
     * views are found too.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void dateSelectionShowsMonthAndPages() {
        DateSelection ds = new DateSelection(activity);
        // The layout is set first, because the title and buttons are fetched from it by id through
        // getCustomView.
        ds.setChoiceDialogCustom(R.layout.my_dateselection);
        MonthAdapter adapter = new MonthAdapter(activity);
        ds.setCustomAdapter(adapter);
        // Logs each page change with the day it reports, which is checked later as "next
        // yyyy-MM-01" and "last yyyy-MM-01".
        ds.setPagin(new DateSelection.Paging() {
            public void next(String day) {
                calls.add("next " + day);
            }

            public void last(String day) {
                calls.add("last " + day);
            }
        });
        ds.showCalendar();
        activity.setContentView(ds);

        Calendar c = Calendar.getInstance();
        TextView title = (TextView) ds.getCustomView(R.id.date_title);
        assertEquals(month(c), title.getText().toString());
        // Cells come in whole weeks, so the count is a multiple of seven, e.g. 35 or 42.
        assertEquals(0, adapter.getCount() % 7);
        // Only the current month's cells carry THIS_MONTH, one per day: 30 for a 30-day month, 28
        // or 29 for February.
        assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), days(adapter.getList(), DateSelection.THIS_MONTH));
        String today = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE);
        assertNotNull(find(ds, today));
        // Runs pending main-looper work so the grid is measured and laid out; before this,
        // getWidth and getLeft are still 0.
        shadowOf(Looper.getMainLooper()).idle();
        View first = (View) find(ds, (c.get(Calendar.MONTH) + 1) + "/1").getParent();
        Calendar one = (Calendar) c.clone();
        one.set(Calendar.DATE, 1);
        // One column is the width of the cell container's parent split into seven; integer
        // division drops the remainder.
        int column = ((View) first.getParent()).getWidth() / 7;
        // Sunday is the first column: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so in a 700 px
        // grid the cell sits at 3 * 100 = 300, allowing 7 px for rounding.
        assertEquals((one.get(Calendar.DAY_OF_WEEK) - 1) * column, first.getLeft(), 7);

        ds.getCustomView(R.id.date_next).performClick();
        // The day is pinned to the 1st before adding a month, so the expected values match the
        // "-01" that the paging callback should report.
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, 1);
        assertEquals(month(c), title.getText().toString());
        assertEquals(String.format("next %d-%02d-01", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1), calls.get(0));
        // Every month has a 28th, so this cell of the new month exists whatever the month's
        // length.
        assertNotNull(find(ds, (c.get(Calendar.MONTH) + 1) + "/28"));

        // Week mode shrinks the adapter to a single row of seven cells.
        ds.displayMode(false);
        assertEquals(7, adapter.getCount());
        // resetTime returns to today's month and reports it through last with that month's 1st, so
        // c is stepped back one month to match, and today's cell is shown again.
        ds.resetTime();
        c.add(Calendar.MONTH, -1);
        assertEquals(String.format("last %d-%02d-01", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1), calls.get(1));
        assertNotNull(find(ds, today));
    }

    /** As SelectFactory filters its rows: deep copy on, search by "name", before and after the rows come. */
    @Test
    public void baseAdapterSearchFiltersItsCopy() {
        // The empty anonymous body is enough; no cell is drawn, only the list and its search are
        // used.
        MyBaseAdapter<Map<String, String>> rows = new MyBaseAdapter<Map<String, String>>(activity) {
        };
        rows.setIsDeepCopy(true);
        // A search on an adapter that has no rows yet is expected to pass without error.
        rows.searchrList("二", "name", MyAdapterType.mapSS);
        // The middle row has no "name" key, so the search on that key has to skip it.
        rows.assLie(new ArrayList<>(Arrays.asList(Collections.singletonMap("name", "一号工厂"),
                Collections.singletonMap("id", "9"), Collections.singletonMap("name", "二号工厂"))));
        rows.searchrList("二", "name", MyAdapterType.mapSS);
        // Only the row whose name contains the query stays in the shown list.
        assertEquals(Arrays.asList(Collections.singletonMap("name", "二号工厂")), rows.getList());
    }

    @Test
    public void dateSelectionDayClickTogglesSelectMap() {
        DateSelection ds = new DateSelection(activity);
        ds.setChoiceDialogCustom(R.layout.date_dio);
        Map<String, Boolean> map = new HashMap<>();
        // The control records picks in this same map instance, keyed by yyyy-MM-dd, so the test
        // reads it directly.
        ds.setCelectMap(map);
        ds.showCalendar();
        // These listeners are set after showCalendar and still receive the clicks.
        ds.setDayClick(new DateSelection.DayClick() {
            public void dayClick() {
                calls.add("day");
            }
        });
        ds.setDetermineClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                calls.add("determine");
            }
        });
        activity.setContentView(ds);

        Calendar c = Calendar.getInstance();
        // Prefix of this month's keys; with month index 2 it ends "-03-", so day 3 is stored under
        // "yyyy-03-03".
        String ym = String.format("%d-%02d-", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        // In this layout the days are found by their plain number text, unlike the "M/d" cells of
        // MonthAdapter.
        find(ds, "15").performClick();
        find(ds, "3").performClick();
        assertEquals(Boolean.TRUE, map.get(ym + "15"));
        assertEquals(2, ds.getCelectMapInt());
        // The joined string lists the selected days in date order, with 03 before 15 even though
        // 15 was clicked first.
        assertEquals(ym + "03," + ym + "15", ds.getCelectMapString());
        // A second click on 15 deselects it, leaving only the 3rd in the string.
        find(ds, "15").performClick();
        assertEquals(ym + "03", ds.getCelectMapString());

        ds.getCustomView(R.id.date_determine).performClick();
        // Each of the three day clicks fires dayClick, and then the confirm button fires its own
        // listener once.
        assertEquals(Arrays.asList("day", "day", "day", "determine"), calls);
        ds.hideButton();
        // hideButton removes the confirm button from layout (GONE, not INVISIBLE).
        assertEquals(View.GONE, ds.getCustomView(R.id.date_determine).getVisibility());
    }

    @Test
    public void navigationViewShowsImagesScrollsAndOpensOnTap() {
        // commodity_top holds the NavigationView under test, and setting it as content attaches
        // the view.
        activity.setContentView(R.layout.commodity_top);
        NavigationView nav = activity.findViewById(R.id.navview);
        nav.setMorenString("drawable://" + R.mipmap.type_sel);
        nav.init(activity);
        Intent open = new Intent("test.advert");
        // The first page carries an Intent to start on tap; the second has only a message, which
        // is expected to appear as a toast instead.
        Navig first = new Navig();
        first.setImageurl("drawable://" + R.mipmap.lunch_main_ioc);
        first.setIntent(true);
        first.setIntent(open);
        Navig second = new Navig();
        second.setImageurl("drawable://" + R.mipmap.dinner_main_ioc);
        second.setIntent(true);
        second.setIntentString("商品不存在或已经下架");
        nav.intent(Arrays.asList(first, second));
        // Lets pending work run so the pager's pages are created and their images are set.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) nav.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView page0 = (ImageView) pager.getChildAt(0);
        assertNotNull(page0.getDrawable());
        page0.performClick();
        // Robolectric records started activities instead of launching them, so the tap is checked
        // by the Intent it sent.
        assertEquals(open, shadowOf(activity).getNextStartedActivity());
        pager.getChildAt(1).performClick();
        assertEquals("商品不存在或已经下架", TestSupport.toast());

        // Four seconds of simulated time are expected to auto-advance exactly one page, from 0 to
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        // closCoo is expected to stop the rotation, so eight more seconds leave the pager on page
        // 1.
        nav.closCoo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void imageListLayOpensThePagerAtTheTappedPicture() {
        // The control is taken from an evaluate row inflated without a parent, as a list row would
        // use it.
        ImageListLay lay = LayoutInflater.from(activity).inflate(R.layout.evaluate_item, null).findViewById(R.id.imalist);
        lay.inten(Arrays.asList("drawable://" + R.mipmap.type_sel, "drawable://" + R.mipmap.type_not), activity);
        // Tapping the second picture should open ImagePagerActivity at index 1, with all the URLs
        // in order in image_urls.
        lay.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("image_index", -1));
        assertEquals("drawable://" + R.mipmap.type_not, started.getStringArrayExtra("image_urls")[1]);
    }

    @Test
    public void myTransformationScalesTheSidePage() {
        activity.setContentView(R.layout.commodity_top);
        NavigationView nav = activity.findViewById(R.id.navview);
        // The effect flag is set before intent hands over the pages.
        nav.isEffect(true);
        Navig a = new Navig();
        Navig b = new Navig();
        // Pages without image URLs are enough, since only their scale is checked.
        nav.intent(Arrays.asList(a, b));
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) nav.getChildAt(0);
        assertEquals(1f, pager.getChildAt(0).getScaleX(), 0.001f);
        // The current page keeps full size while the side page is shrunk to 0.85.
        assertEquals(0.85f, pager.getChildAt(1).getScaleX(), 0.001f);
    }

    @Test
    public void choiceControlSelectsOneTagAndWraps() {
        ChoiceControl cc = LayoutInflater.from(activity).inflate(R.layout.searchroom, null).findViewById(R.id.hot_lin);
        // Only the first colour is checked: it becomes the background of the selected tag.
        cc.setColor(0xFFFF0000, -1, -1, -1);
        cc.setGap(10);
        cc.setOnclickView(new ChoiceControl.OnclickView() {
            public void onClick(Map<String, String> map) {
                calls.add(map.get("id"));
            }
        });
        List<Map<String, String>> data = new ArrayList<>();
        // Each id is the list size before the add, so the tags get the ids "0", "1" and "2" in
        // order.
        for (String name : new String[]{"不限", "午饭", "晚饭"}) {
            Map<String, String> m = new HashMap<>();
            m.put("name", name);
            m.put("id", String.valueOf(data.size()));
            data.add(m);
        }
        cc.setDatas(data);

        TextView lunch = (TextView) cc.getChildAt(1), dinner = (TextView) cc.getChildAt(2);
        assertEquals("午饭", lunch.getText().toString());
        lunch.performClick();
        dinner.performClick();
        // Each click passes the clicked row's map to onClick, which logs its id.
        assertEquals(Arrays.asList("1", "2"), calls);
        // Selection is single: after both clicks only dinner has the selected style (red
        // background, white text), and lunch is back to the plain text colour.
        assertEquals(0xFFFF0000, ((GradientDrawable) dinner.getBackground()).getColor().getDefaultColor());
        assertEquals(activity.getResources().getColor(R.color.white), dinner.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.typeface_deep_ash), lunch.getCurrentTextColor());

        // A width of eight times one tag's left padding is meant to be too narrow for all three
        // tags, and the height is unbounded, so the control has to wrap.
        cc.measure(View.MeasureSpec.makeMeasureSpec(lunch.getPaddingLeft() * 8, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cc.layout(0, 0, cc.getMeasuredWidth(), cc.getMeasuredHeight());
        // The wrap shows as the third tag starting lower than the first.
        assertTrue(dinner.getTop() > cc.getChildAt(0).getTop());
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the ImageView's drawable was made
     * from, so that icons can be compared by id.
     */
    private static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bottomBarSwitchesTabsAndShowsBadge() {
        BottomBar bar = new BottomBar(activity);
        // The first array holds the selected icons and the second the unselected ones, by tab
        // index, with one label per tab.
        bar.init(activity, new int[]{R.mipmap.type_sel, R.mipmap.conjian_sel},
                new int[]{R.mipmap.type_not, R.mipmap.conjian}, new String[]{"首页", "我的"});
        bar.setViewOnclick(new BottomBar.ViewOnclick() {
            public void viewOnclick(int index) {
                calls.add("tab " + index);
            }
        });
        activity.setContentView(bar);
        ViewGroup tab0 = (ViewGroup) bar.getChildAt(0), tab1 = (ViewGroup) bar.getChildAt(1);
        // Tab 0 starts out selected.
        assertEquals(R.mipmap.type_sel, res((ImageView) tab0.findViewById(R.id.homeioc)));

        // A tap reports the tab index and swaps the icons: tab 0 goes to its unselected icon and
        // tab 1 to its selected one.
        tab1.performClick();
        assertEquals(Arrays.asList("tab 1"), calls);
        assertEquals(R.mipmap.type_not, res((ImageView) tab0.findViewById(R.id.homeioc)));
        assertEquals(R.mipmap.conjian_sel, res((ImageView) tab1.findViewById(R.id.homeioc)));

        TextView badge = (TextView) tab1.findViewById(R.id.homesum);
        // setRedNumber takes the tab index and a count; a positive count is shown as text, and 0
        // hides the badge.
        bar.setRedNumber(1, 3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        bar.setRedNumber(1, 0);
        assertEquals(View.GONE, badge.getVisibility());

        // Calling init again on the same bar must still leave it working, so a tap on tab 1
        // deselects tab 0.
        bar.init(activity, new int[]{R.mipmap.type_sel, R.mipmap.conjian_sel},
                new int[]{R.mipmap.type_not, R.mipmap.conjian}, new String[]{"首页", "我的"});
        bar.getChildAt(1).performClick();
        assertEquals(R.mipmap.type_not, res((ImageView) bar.getChildAt(0).findViewById(R.id.homeioc)));
    }

    /**
     * Builds a product row with fixed prices and stock; a null lunchSum leaves out both lunchSum
     * and dinnerSum, which the item views treat as no quantity.
     */
    private static Map<String, String> product(String name, String lunchSum) {
        Map<String, String> m = new HashMap<>();
        m.put("packageName", name);
        m.put("nowPrice", "12");
        m.put("originalPrice", "15");
        m.put("stock", "5");
        if (lunchSum != null) {
            m.put("lunchSum", lunchSum);
            m.put("dinnerSum", "2");
        }
        return m;
    }

    /**
     * Text of the TextView with this id under root; a missing id ends in a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void orderItemAndItemMarketShowAProduct() {
        OrderItem item = new OrderItem(activity);
        item.init(product("红烧肉", null));
        assertEquals("红烧肉", text(item, R.id.name));
        // Prices are shown with a currency sign in front, and the original price is struck
        // through.
        assertEquals("￥12", text(item, R.id.pri));
        TextView original = (TextView) item.findViewById(R.id.original);
        assertEquals("￥15", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Without lunchSum, the quantity and the minus button stay hidden.
        assertEquals(View.GONE, item.findViewById(R.id.sum).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.spjian).getVisibility());

        ItemMarket market = new ItemMarket(activity);
        Map<String, Object> row = new HashMap<>();
        row.put("leftMarketData", product("鱼香肉丝", null));
        row.put("rightMarketData", product("宫保鸡丁", "1"));
        market.init(row);
        assertEquals(View.GONE, market.findViewById(R.id.tv_left_sum).getVisibility());
        // The right-hand sum is lunchSum plus dinnerSum: 1 + 2 = 3.
        assertEquals("3", text(market, R.id.tv_right_sum));
        assertEquals("原价¥15", text(market, R.id.tv_right_originalPrice));

        // a recycled row is bound again with other data
        row.put("leftMarketData", product("麻婆豆腐", "0"));
        market.init(row);
        // Binding again must reuse the two halves rather than add more, and must replace the old
        // left product, where 0 + 2 shows "2" and is visible even though lunchSum is 0.
        assertEquals(2, market.getChildCount());
        assertEquals("麻婆豆腐", text(market, R.id.tv_left_name));
        assertEquals(View.VISIBLE, market.findViewById(R.id.tv_left_sum).getVisibility());
        assertEquals("2", text(market, R.id.tv_left_sum));
        assertNull(find(market, "鱼香肉丝"));
    }
}
