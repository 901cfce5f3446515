/*
 * Exercises DragListView's pull-to-refresh and load-more by feeding raw touch events and footer
 * clicks, counting the listener calls in two fields. The order matters: a refresh blocks loading
 * until onLoad, which also collapses the header, and after that only one load is allowed until the
 * next onLoad.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh list: a long enough pull refreshes, the footer loads more, onLoad ends both. */
@RunWith(RobolectricTestRunner.class)
public class DragListViewTest {

    /**
     * Listener call counts, fresh for each test instance.
     */
    int refreshes, loads;

    private static void touch(DragListView list, int action, float y) {
        // Calls onTouchEvent directly with x fixed at 10 and no meta state, so only y changes the
        // pull distance.
        list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void pullRefreshesAndFooterLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.listview_not);
        DragListView list = activity.findViewById(R.id.cainilv);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setPullLoadEnable(true);
        list.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        }, 7);
        // Position 0 of the list's adapter is taken as the header, and its first child's height is
        // checked after onLoad.
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);

        touch(list, MotionEvent.ACTION_DOWN, 10);
        // A 30 px pull is too short to refresh.
        touch(list, MotionEvent.ACTION_MOVE, 40);
        touch(list, MotionEvent.ACTION_UP, 40);
        assertEquals("a short pull springs back", 0, refreshes);

        touch(list, MotionEvent.ACTION_DOWN, 10);
        // A 590 px pull is long enough to trigger the refresh.
        touch(list, MotionEvent.ACTION_MOVE, 600);
        touch(list, MotionEvent.ACTION_UP, 600);
        assertEquals(1, refreshes);
        // The last position is the footer; tapping it while refreshing does nothing.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        assertEquals("no load while refreshing", 0, loads);

        // onLoad ends the refresh and collapses the header to height 0.
        list.onLoad();
        assertEquals(0, header.getChildAt(0).getLayoutParams().height);
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        // The second tap comes while the first load is still pending and is ignored.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        assertEquals("one load until onLoad", 1, loads);
    }
}
