/*
 * Extends a ListView with a pull-down header that grows as the finger drags and a footer that asks
 * for more rows. Moves at the top of the list resize the header's inner view by half the finger
 * travel. Releasing past the threshold calls onRefresh; releasing short of it collapses the
 * header. The footer calls onLoadMore on click, or when scrolling stops with the last position
 * visible. Both busy states stay set until the caller calls onLoad, which clears them, collapses
 * the header and, after a refresh, stores the time text in SharedPreferences under the key given
 * with the listener.
 */
package com.cll.Listview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的 ListView；key 用来保存各列表的最近刷新时间
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Pull distance in dp needed to start a refresh, converted to pixels in the constructor; at
     * density 2.0 this becomes 120 px.
     */
    private static final int REFRESH_HEIGHT = 60;

    /**
     * May be null, in which case starting a refresh or load only changes the header and footer
     * text.
     */
    private DragListViewListener listener;
    /**
     * SharedPreferences key for this list's last refresh time; it stays empty until a listener is
     * set.
     */
    private String key = "";
    /**
     * header is the view added to the list, and headerContent is the one whose height changes.
     */
    private LinearLayout header, headerContent;
    private TextView headerText, timeText, footer;
    /**
     * refreshing and loading stay true from their start until onLoad. While refreshing, drags do
     * not resize the header and load-more is refused.
     */
    private boolean pullRefresh = true, pullLoad = false, refreshing = false, loading = false;
    /**
     * Raw Y of the previous touch event, or -1 between gestures.
     */
    private float lastY = -1;
    private final int refreshHeight;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (REFRESH_HEIGHT * getResources().getDisplayMetrics().density);
        // The list measures a header of height 0 as wrap_content, so the height is set on the
        // content inside the header instead.
        header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        timeText = new TextView(context);
        timeText.setTextSize(11);
        headerContent.addView(headerText);
        headerContent.addView(timeText);
        header.addView(headerContent);
        // Starts collapsed, with height 0 applied to headerContent.
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // Vertical padding is a quarter of the refresh height on each side, for example 30 px for
        // a 120 px threshold.
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true).
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setDragListViewListener(DragListViewListener listener, int key) {
        // The int key is stored as its decimal string, so keys 5 and "5" share one preferences
        // entry.
        setDragListViewListener(listener, String.valueOf(key));
    }

    public void setDragListViewListener(DragListViewListener listener, String key) {
        this.listener = listener;
        this.key = key;
        // Shows the stored refresh time for this key, or empty text when none has been saved.
        timeText.setText(prefs().getString(key, ""));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        // Collapses the header at once; a refresh already running keeps its flag until onLoad.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // Hiding the footer does not stop load-more by itself; startLoadMore checks pullLoad.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setIsTimerShow(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE.
        timeText.setVisibility(visibility);
    }

    /**
     * 刷新或加载完成后调用，收起头部并记下刷新时间
     */
    public void onLoad() {
        // Only a finished refresh records a new time; a finished load-more leaves the stored time
        // as it was.
        if (refreshing) {
            String time = "最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date());
            // apply writes in the background, and the text is shown right away on the next line.
            prefs().edit().putString(key, time).apply();
            timeText.setText(time);
        }
        // Both flags are cleared whichever job finished, so one call ends a refresh and a load
        // together.
        refreshing = false;
        loading = false;
        headerText.setText("下拉刷新");
        footer.setText("查看更多");
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the reference point does not move while the
                // header's growth shifts the list content.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. A 40 px move down grows the header by 20 px
                // below.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Resizes only when the top is visible and the header is open or the finger moves
                // down. An upward drag can shrink an open header, and otherwise the list scrolls
                // normally.
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (headerContent.getLayoutParams().height > 0 || dy > 0)) {
                    // Uses half the finger travel, so a 120 px threshold needs 240 px of drag;
                    // negative results are clamped to 0 in setHeaderHeight.
                    setHeaderHeight((int) (headerContent.getLayoutParams().height + dy / 2));
                    headerText.setText(headerContent.getLayoutParams().height >= refreshHeight ? "松开立即刷新" : "下拉刷新");
                    // Consuming the move keeps the list from scrolling while the header is
                    // resized.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Ignored during a refresh so the header stays at refreshHeight; a cancel is
                // handled like a release.
                if (!refreshing && headerContent.getLayoutParams().height > 0) {
                    // At or above the threshold a refresh starts, and below it the header snaps
                    // back to 0.
                    if (pullRefresh && headerContent.getLayoutParams().height >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Every event that was not consumed above still reaches ListView, so clicks, scrolling and
        // flings keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so this fires when scrolling stops with the
        // footer's position on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startRefresh() {
        refreshing = true;
        // The header is held at exactly the threshold height while the refresh runs.
        setHeaderHeight(refreshHeight);
        headerText.setText("正在刷新…");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Repeated clicks or idle events do nothing until onLoad, and no load starts during a
        // refresh.
        if (pullLoad && !loading && !refreshing) {
            loading = true;
            footer.setText("正在加载…");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setHeaderHeight(int height) {
        // A new LayoutParams is set each time, and negative heights are clamped, so -15 becomes 0.
        headerContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 0)));
    }

    private SharedPreferences prefs() {
        // One preferences file serves every instance; entries are kept apart by key.
        return getContext().getSharedPreferences("DragListView", Context.MODE_PRIVATE);
    }
}
