/*
 * Robolectric tests that drive the helper library's dialogs, date wheel, picture grid, popup list,
 * wrapping tag layout and text ticker inside a bare Activity, as the app's screens would. Each
 * test finds the dialog it opened through the Shadow latest-dialog lookups and clicks real buttons
 * or list items. It idles the main looper wherever the widget posts work, so the asserted text or
 * state reflects what runs after the click. Listener results leave the lambdas through one-element
 * arrays.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sy.mobile.control.AutomaticWrapLin;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.control.VerticalTextview;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.picture.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The helper libraries' dialogs, pickers and list pieces, driven as the app's screens drive them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsLibraryTest extends TestSupport {

    /**
     * Host for every widget; setUp replaces it before each test.
     */
    Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs and popups have
        // a live window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The row shape the popup list reads, keyed by "name"; it is copied into a HashMap so the row
     * is mutable, unlike singletonMap.
     */
    private static Map<String, String> row(String name) {
        return new HashMap<>(Collections.singletonMap("name", name));
    }

    @Test
    public void dialogsShowTheirTexts() {
        // Two toasts in a row: only the second is expected to be reported as the latest.
        MyDialog.showTextToast("第一条", activity);
        MyDialog.showTextToast("第二条", activity);
        assertEquals("第二条", TestSupport.toast());

        Dialog loading = MyDialog.createLoadingDialog(activity);
        assertTrue(loading.isShowing());

        final boolean[] right = {false};
        // Only the last listener is given; clicking the confirm button must run it and set the
        // flag.
        MyDialog.createChoiceDialog(activity, "确定删除吗？", "再想想", "删除", null, v -> right[0] = true);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", ((TextView) choice.findViewById(R.id.content)).getText().toString());
        assertEquals("再想想", ((TextView) choice.findViewById(R.id.cancel)).getText().toString());
        choice.findViewById(R.id.confirm).performClick();
        assertTrue(right[0]);
        MyDialog.closeDialog();

        // This listener closes the dialog itself, so the dialog must be gone after the click.
        MyDialog.createChoiceOneDialog(activity, "该套餐已售罄", "我知道了", v -> MyDialog.closeDialog());
        Dialog one = ShadowDialog.getLatestDialog();
        // The one-button variant is expected to hide the cancel button, not just leave it empty.
        assertEquals(View.GONE, one.findViewById(R.id.cancel).getVisibility());
        assertEquals("我知道了", ((TextView) one.findViewById(R.id.confirm)).getText().toString());
        one.findViewById(R.id.confirm).performClick();
        assertFalse(one.isShowing());
    }

    @Test
    public void wheelGivesThePickedMonthOrDate() {
        TextView month = new TextView(activity);
        final String[] checked = {null};
        Wheel monthWheel = new Wheel(activity, true);
        // Months are expected to be capped at the current month; Calendar months are zero-based,
        // hence +1 (in June MONTH is 5, so the maximum is 6).
        monthWheel.setMaxCurrentTime();
        monthWheel.setOnCheckTheReturnValue(time -> checked[0] = time);
        // With true given to the constructor, the day picker is hidden, so the result is
        // year-month only.
        monthWheel.showTime(month, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker months = dialog.findViewById(R.id.month);
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, months.getMaxValue());
        assertEquals(View.GONE, dialog.findViewById(R.id.day).getVisibility());
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(2023);
        // Month 5 is expected back zero-padded, so with year 2023 the text becomes "2023-05".
        months.setValue(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The result reaches the TextView and the callback only after the main looper runs the
        // work posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2023-05", month.getText().toString());
        assertEquals("2023-05", checked[0]);

        TextView day = new TextView(activity);
        // The preset text is read as the starting date; 2024 is a leap year, so February must
        // allow day 29.
        day.setText("2024-02-10");
        new Wheel(activity).showTime(day, false);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker days = dialog.findViewById(R.id.day);
        assertEquals(29, days.getMaxValue());
        days.setValue(29);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-02-29", day.getText().toString());
    }

    @Test
    public void pictureGridTakesAPickedImageAndShowsIt() throws Exception {
        SelectPicShow grid = new SelectPicShow(activity);
        activity.setContentView(grid);
        // With no picture chosen yet, position 0 is the add cell; its click opens a choice dialog
        // whose item 1 picks from the gallery and whose item 0 uses the camera (see the next
        // test).
        grid.inten(activity, 3);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The 3 bytes behind the content Uri let the test check, through the file length, that the
        // picked image was copied to a local file.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{9, 8, 7}));
        // Request code 1003 is used for a gallery result with data, and 1001 for a camera result
        // without data.
        grid.addPicList(new Intent().setData(picked), 1003);
        List<Map<String, String>> pictures = grid.getPicList();
        assertEquals(1, pictures.size());
        assertEquals(3, new File(pictures.get(0).get("name")).length());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("file://" + pictures.get(0).get("name"), show.getStringArrayExtra("image_urls")[0]);
        // The pager is built from the very Intent the grid sent; one URL must give one page.
        Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, show).setup().get();
        ViewGroup content = pager.findViewById(android.R.id.content);
        assertEquals(1, ((ViewPager) content.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void cameraPictureComesBackWithoutResultData() throws Exception {
        SelectPicShow grid = new SelectPicShow(activity);
        grid.inten(activity, 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The output Uri comes from the app's FileProvider authority, not from a plain file path.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.velrizo.orderingsystem.fileprovider", output.getAuthority());
        // Plays the camera: writes 2 bytes to the cache file named by the Uri's last path segment,
        // where the grid is expected to look for it.
        Files.write(new File(activity.getCacheDir(), output.getLastPathSegment()).toPath(), new byte[]{1, 2});
        grid.addPicList(null, 1001);
        String taken = grid.getPicList().get(0).get("name");
        assertEquals(2, new File(taken).length());

        // A real 4x2 JPEG replaces the 2 bytes so the rotation can decode it.
        try (FileOutputStream out = new FileOutputStream(taken)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The rotated copy is expected beside the source with "test" before ".jpg", e.g. a.jpg
        // becomes atest.jpg, and it must not be empty.
        String turned = SelectPicShow.rotaingImageView(90, taken);
        assertEquals(taken.replace(".jpg", "test.jpg"), turned);
        assertTrue(new File(turned).length() > 0);
    }

    @Test
    public void popupListReportsTheTappedRow() {
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        final String[] tapped = {null};
        MyDialog menu = new MyDialog();
        menu.setOnPopupItemClickListener((map, no) -> tapped[0] = map.get("name") + no);
        // Tapping the second row is expected to report its map together with the number 2, so the
        // listener sees "二号工厂2".
        PopupWindow popup = menu.createPopupWindow(activity, Arrays.asList(row("一号工厂"), row("二号工厂")), anchor, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = popup.getContentView().findViewById(R.id.list_popup);
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("二号工厂2", tapped[0]);
        // The popup must close itself after reporting a tap.
        assertFalse(popup.isShowing());
    }

    @Test
    public void wrapLayoutAndTickerShowTheirTexts() {
        AutomaticWrapLin tags = new AutomaticWrapLin(activity);
        // Five tags at 2 per row give 3 rows (2, 2, 1), so the last row holds only "打包".
        tags.inten(new String[]{"少盐", "少油", "不要辣", "加饭", "打包"}, 2, activity);
        assertEquals(3, tags.getChildCount());
        LinearLayout last = (LinearLayout) tags.getChildAt(2);
        assertEquals(1, last.getChildCount());
        assertEquals("打包", ((TextView) last.getChildAt(0)).getText().toString());

        VerticalTextview ticker = new VerticalTextview(activity);
        ticker.setTextStillTime(3000);
        ticker.setAnimTime(300);
        ticker.setTextList(Arrays.asList(
                Collections.singletonMap("contentcontent", "今日菜单已更新"),
                Collections.singletonMap("contentcontent", "周五加餐")));
        ticker.startAutoScroll();
        // Idling shows the first item at once; after the 3000 ms still time the ticker must have
        // moved to the second item.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今日菜单已更新", ((TextView) ticker.getCurrentView()).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("周五加餐", ticker.getPosition().get("contentcontent"));
        ticker.stopAutoScroll();
        // Stopping and starting again must reset the ticker to the first item.
        ticker.startAutoScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今日菜单已更新", ticker.getPosition().get("contentcontent"));

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().setContentView(ticker);
        // While the ticker's host activity is destroyed, 3 s of idling must not advance it.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("今日菜单已更新", ticker.getPosition().get("contentcontent"));
        ((ViewGroup) ticker.getParent()).removeView(ticker);
        // The removal just above is required because adding a view that still has a parent throws
        // IllegalStateException; once it is attached again, the ticker is expected to move on.
        activity.setContentView(ticker);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周五加餐", ticker.getPosition().get("contentcontent"));
        // Stops the scrolling that the re-attach started.
        ticker.stopAutoScroll();
    }
}
