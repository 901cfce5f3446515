/*
 * Drives screens, fragments and adapters of the ordering app under Robolectric, as their callers
 * would: a test either builds its host activity or passes the extras a caller would. It then
 * checks visible text, started intents and the rows held by the server object. Most tests log in
 * first through logIn, which fills the Login screen and returns the MainActivity it starts.
 * waitFor, inherited from TestSupport, holds each test until asynchronous loads have shown up.
 * logIn is also called from HomeTest, so a change to it reaches those tests too.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lin.mobile.entity.SeriaMap;
import com.example.g.MyBaseAdapter;
import com.velrizo.orderingsystem.adapter.FindAdapter;
import com.velrizo.orderingsystem.adapter.FindVedioNewsAdapter;
import com.velrizo.orderingsystem.adapter.NewMainAdapter;
import com.velrizo.orderingsystem.adapter.TabAdapter;
import com.velrizo.orderingsystem.fragment.MainFragment;
import com.velrizo.orderingsystem.fragment.TabLayoutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/** Notices, and the parts that nothing in the app starts, driven as their caller would. */
@RunWith(RobolectricTestRunner.class)
public class HomePartsTest extends TestSupport {

    @Test
    public void newsTabsListTheFactorysNewsAndVideos() {
        // A logged-in session comes first, because the news tabs load the factory's news from the
        // server for the current user.
        logIn("13800000001");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ViewPager pager = new ViewPager(host);
        // The pager needs an id before a FragmentManager-backed adapter can attach fragments to
        // it, and generateViewId gives one that cannot clash with layout ids.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        // Page titles come from this list by position, so the second fragment's title is the
        // second map's newsName.
        List<Map<String, String>> types = Arrays.asList(map("newsName", "新闻"), map("newsName", "视频"));
        pager.setAdapter(new TabAdapter(host.getSupportFragmentManager(), Arrays.<Fragment>asList(
                TabLayoutFragment.newInstance(1, TabLayoutFragment.SHOWTYPE_NORMAL_NEWS),
                TabLayoutFragment.newInstance(2, TabLayoutFragment.SHOWTYPE_VEDIO_NEWS)), types));
        // The first page's news list loads asynchronously, so the test waits for one of its rows
        // before checking the others.
        waitFor(() -> texts(host).contains("夏季饮食小贴士"));
        assertTrue(texts(host).contains("食堂后厨开放日"));
        assertEquals("视频", pager.getAdapter().getPageTitle(1));

        pager.setCurrentItem(1);
        waitFor(() -> texts(host).contains("红烧肉的做法"));
        JzvdStd player = host.findViewById(R.id.videoplayer);
        // The player's source is the server base URL joined with the video item's path.
        assertEquals(server.url() + "/video/cook.m3u8", player.jzDataSource.getCurrentUrl().toString());
        player.startButton.performClick();
        // Tapping start raises an alert dialog first; only after its positive button is pressed
        // does the player become Jzvd.CURRENT_JZVD.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Jzvd.CURRENT_JZVD == player);
        // Leaving the video page must release the playing video, so CURRENT_JZVD is null straight
        // after the page switch.
        pager.setCurrentItem(0);
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void packageDetailShowsCommentsAndOpensAllOfThem() {
        // The package id and the isshowadd flag are passed as extras, just as a caller starting
        // the detail screen would pass them.
        Commodity detail = Robolectric.buildActivity(Commodity.class,
                new Intent().putExtra("id", "1").putExtra("isshowadd", true)).setup().get();
        waitFor(() -> texts(detail).contains("红烧肉套餐"));
        assertTrue(texts(detail).containsAll(Arrays.asList("￥15", "红烧肉 时蔬 米饭", "肉很入味，分量足。", "有点咸。")));

        // AccountTest.next returns the CommodityComment screen that the tap on pl started, so its
        // own list can be checked.
        detail.findViewById(R.id.pl).performClick();
        CommodityComment comments = AccountTest.next(detail, CommodityComment.class);
        waitFor(() -> texts(comments).contains("有点咸。"));
        assertTrue(texts(comments).contains("商品评价"));

        // The add button ends the detail screen with result code 2 and returns the package id in
        // the result intent for the caller to read.
        detail.findViewById(R.id.spadd).performClick();
        assertEquals(2, shadowOf(detail).getResultCode());
        assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void startAdvertCountsDownAndSkipsToHome() {
        SeriaMap ser = new SeriaMap();
        // Advertisement reads its picture from a SeriaMap passed under the data extra.
        ser.setMap(map("picture", "/images/open_advert.png"));
        Advertisement advert = Robolectric.buildActivity(Advertisement.class, new Intent().putExtra("data", ser)).setup().get();
        waitFor(() -> texts(advert).contains("3秒后跳过"));
        // Skipping starts MainActivity and finishes the advert, so the advert does not stay under
        // the home screen.
        advert.findViewById(R.id.tiao).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(advert.isFinishing());
    }

    @Test
    public void qualityReportShowsOnePictureAPath() {
        SeriaMap ser = new SeriaMap();
        // Each path in the list becomes one child of conLi, so two paths give two children.
        ser.setListString(Arrays.asList("/images/menu_1.png", "/images/menu_2.png"));
        QualityTesting quality = Robolectric.buildActivity(QualityTesting.class,
                new Intent().putExtra("title", "质检报告").putExtra("data", ser)).setup().get();
        assertTrue(texts(quality).contains("质检报告"));
        assertEquals(2, ((LinearLayout) quality.findViewById(R.id.conLi)).getChildCount());
    }

    @Test
    public void theOrderingTabOpensTheTastingAndRedEnvelopePictures() {
        MainActivity main = logIn("13800000001");
        // pages[2] is the ordering tab's fragment, whose view already exists once login has
        // returned MainActivity.
        View tab = main.pages[2].getView();
        tab.findViewById(R.id.sc_on).performClick();
        TryToEat tasting = AccountTest.next(main, TryToEat.class);
        assertTrue(texts(tasting).contains("试吃"));
        View picture = tasting.findViewById(R.id.te_image);
        // The tasting picture keeps a fixed shape: its height is width × 8.8 / 3.7, so a width of
        // 370 gives 880, and the delta of 1 allows for rounding.
        assertEquals(Math.round(picture.getLayoutParams().width * 8.8 / 3.7), picture.getLayoutParams().height, 1);
        tab.findViewById(R.id.hb_on).performClick();
        assertTrue(texts(AccountTest.next(main, RedEnvelopes.class)).contains("红包"));
    }

    @Test
    public void walletPageOpensTheBill() {
        MyWall wall = Robolectric.setupActivity(MyWall.class);
        assertTrue(texts(wall).contains("我的钱包"));
        wall.findViewById(R.id.bill).performClick();
        assertEquals(Bill.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherNewsListsOpenTheArticleTapped() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The ListView only serves as the parent passed to getView; it is never shown.
        ListView list = new ListView(host);
        Map<String, String> news = map("title", "食堂后厨开放日");
        news.put("linkHref", "http://127.0.0.1/a.html");
        // Both adapters extend MyBaseAdapter, so one loop checks each of them: assLie is given a
        // one-item list, row 0 is built, and tapping it starts a screen with the item's linkHref
        // as the url extra.
        for (MyBaseAdapter<Map<String, String>> adapter : Arrays.asList(new FindAdapter(host), new FindVedioNewsAdapter(host))) {
            adapter.assLie(new ArrayList<>(Arrays.asList(news)));
            View row = adapter.getView(0, null, list);
            assertTrue(OrderingTest.find(row, "食堂后厨开放日") != null);
            row.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the start made by its own adapter.
            assertEquals("http://127.0.0.1/a.html", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        }
    }

    @Test
    public void oldHomeShowsItsBannerAndPackageRows() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches MainFragment at once, so its views exist before the banner is looked
        // up below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
        ViewPager banner = (ViewPager) ((ViewGroup) host.findViewById(R.id.navview)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());

        Map<String, Object> group = new HashMap<>();
        group.put("tagName", "精选套餐");
        group.put("packageInfoList", Arrays.asList(map("packageName", "红烧肉套餐"), map("packageName", "清蒸鱼套餐")));
        // Row 0 is an empty map and row 1 is the group, whose packageInfoList holds two packages
        // for the adapter to lay out.
        List<Map<String, Object>> rows = new ArrayList<>(Arrays.asList(new HashMap<String, Object>(), group));
        ListView list = new ListView(host);
        NewMainAdapter adapter = new NewMainAdapter(host, rows, new View(host));
        // A one-element array lets the anonymous listener record the tapped map, because locals
        // captured by an inner class must be effectively final.
        Map<String, String>[] tapped = new Map[1];
        adapter.setOnclack(new NewMainAdapter.Onclack() {
            public void onClickViewMore() {
            }

            public void onClickViewShow(Map<String, String> comMap) {
            }

            public void onClickView(View v, Map<String, String> comMap) {
                tapped[0] = comMap;
            }
        });
        View row = adapter.getView(1, null, list);
        ViewGroup first = row.findViewById(R.id.content_lin1);
        assertEquals(2, first.getChildCount());
        // Tapping the second child's image must report the second package, which shows that each
        // click is bound to its own item.
        first.getChildAt(1).findViewById(R.id.image_onclick).performClick();
        assertEquals("清蒸鱼套餐", tapped[0].get("packageName"));
    }

    @Test
    public void noticesListByTypeAndAllCanBeMarkedRead() {
        logIn("13800000001");
        Notice notice = Robolectric.setupActivity(Notice.class);
        // The notice types load asynchronously; each type row shows its latest notice and an
        // unread count, which is 1 here.
        waitFor(() -> texts(notice).contains("订单消息"));
        assertTrue(texts(notice).containsAll(Arrays.asList("系统通知", "端午节食堂安排", "1", "您的午餐已备好")));

        // right_layout marks all notices read. The unread count text disappears, and notice 3 is
        // stored on the server with readStaff set to 1.
        notice.findViewById(R.id.right_layout).performClick();
        waitFor(() -> !texts(notice).contains("1"));
        assertTrue(server.first("notices", "noticeId", "3").get("readStaff").equals("1"));
    }

    @Test
    public void aNoticeTypeOpensItsNotices() {
        logIn("13800000001");
        Notice notice = Robolectric.setupActivity(Notice.class);
        waitFor(() -> texts(notice).contains("系统通知"));
        // row skips the list headers, so position 0 is the first notice type.
        row(notice, 0).performClick();
        NoticeDetail detail = AccountTest.next(notice, NoticeDetail.class);
        waitFor(() -> texts(detail).contains("新菜上线"));
        assertTrue(texts(detail).contains("端午节当天只供应午餐，晚餐暂停一天。"));
        // Opening a type marks its notice as read on the server as well.
        assertEquals("1", server.first("notices", "noticeId", "1").get("readStaff"));
    }

    /**
     * Fills the login form with the given phone and the password 123456, taps login and returns
     * the MainActivity that login starts.
     */
    static MainActivity logIn(String tel) {
        Login login = Robolectric.setupActivity(Login.class);
        AccountTest.type(login, R.id.et_telephone, tel, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        return AccountTest.next(login, MainActivity.class);
    }

    /** The list row at the position, headers skipped, laid out. */
    static View row(Activity activity, int position) {
        // Until it is measured and laid out, a ListView has no child views and getChildAt returns
        // null. The 480 by 2000 frame is tall enough to create the first rows.
        ListView list = activity.findViewById(R.id.cainilv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Children are indexed as they appear on screen, so the header count is added to reach the
        // data row at position.
        return list.getChildAt(list.getHeaderViewsCount() + position);
    }

    /**
     * Returns a mutable HashMap with one entry, so callers can add more keys, as the article test
     * adds linkHref.
     */
    static Map<String, String> map(String key, String value) {
        Map<String, String> m = new HashMap<>();
        m.put(key, value);
        return m;
    }
}
