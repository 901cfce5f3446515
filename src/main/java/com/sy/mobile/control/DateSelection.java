/*
 * A vertical LinearLayout month calendar that builds DateSelect cells for the shown month and
 * renders them as rows of seven under a weekday header. showCalendar hands the cells to the
 * built-in DayAdapter or to an external adapter. The control observes both adapters, so any change
 * notice rebuilds the grid through fillGrid. Arrow clicks and resetTime change the month through
 * turn, which redraws and then reports the new first day to Paging. Selection is kept in celectMap
 * under yyyy-MM-dd keys. Until showCalendar, resetTime, displayMode or a month turn runs, the grid
 * shows no day cells.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.example.tools.R;
import com.lin.mobile.entity.DateSelect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 月历控件。默认自带多选：点本月的某天在选中表（键 yyyy-MM-dd）里切换，可用 setCelectMap 传入表。
 * setCustomAdapter 后由外部适配器画每一格，控件用 assLie 把当月的格子交给它。
 * 布局（默认 date_selection，或 setChoiceDialogCustom 换用的）里：date_grid（LinearLayout）必有，
 * date_title（月份文字）、date_last / date_next（翻月）、date_determine（确定按钮）可有可无。
 */
public class DateSelection extends LinearLayout {

    /**
     * Cell type codes stored in DateSelect.getType().
     */
    public static final int LAST_MONTH = 0;
    public static final int THIS_MONTH = 1;
    public static final int NEXT_MONTH = 2;

    /** 当前显示月份的 1 号 */
    private Calendar month = Calendar.getInstance();
    /**
     * Root of the inflated layout, where every findViewById looks.
     */
    private View custom;
    private LinearLayout grid;
    /**
     * title and determine stay null when the layout lacks those ids; every use checks for that.
     */
    private TextView title;
    private View determine;
    /** true 展开整月，false 收起只留一周 */
    private boolean mode = true;
    /**
     * A true value means selected; toggling writes false rather than removing the key.
     */
    private Map<String, Boolean> celectMap = new HashMap<>();
    /**
     * When set, it replaces DayAdapter as the grid's source.
     */
    private MyBaseAdapter<DateSelect> customAdapter;
    private final DayAdapter dayAdapter = new DayAdapter();
    /**
     * Cell views from the last fillGrid by position, passed back to getView for reuse.
     */
    private final List<View> cells = new ArrayList<>();
    private DayClick dayClick;
    private Paging paging;
    private OnClickListener determineListener;
    /**
     * One observer for the built-in and any custom adapter; each notifyDataSetChanged rebuilds the
     * whole grid.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillGrid();
        }
    };

    public DateSelection(Context context) {
        this(context, null);
    }

    public DateSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Pinned to the 1st so month steps are exact and the first weekday in showCalendar is
        // correct; Calendar.add would clamp a 31st in shorter months.
        month.set(Calendar.DAY_OF_MONTH, 1);
        dayAdapter.registerDataSetObserver(observer);
        // Inflating here ensures grid exists before any redraw.
        setChoiceDialogCustom(R.layout.date_selection);
    }

    /** 换用自己的布局，之后 getCustomView 在其中找控件 */
    public void setChoiceDialogCustom(int layout) {
        // Old views and cached cells are dropped; nothing is drawn until showCalendar runs.
        removeAllViews();
        cells.clear();
        // Inflating with attachToRoot false, then calling addView, keeps the root's XML layout
        // params against this view.
        custom = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(custom);
        // date_grid must exist and be a LinearLayout, since fillGrid uses it without a null check.
        grid = (LinearLayout) custom.findViewById(R.id.date_grid);
        title = (TextView) custom.findViewById(R.id.date_title);
        determine = custom.findViewById(R.id.date_determine);
        // The arrows are optional; turnOn skips ids the layout lacks.
        turnOn(R.id.date_last, -1);
        turnOn(R.id.date_next, 1);
        if (determine != null) {
            // Forwards through the field, so a listener set later still gets the clicks.
            determine.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (determineListener != null) {
                        determineListener.onClick(v);
                    }
                }
            });
        }
    }

    public View getCustomView(int id) {
        return custom.findViewById(id);
    }

    /**
     * step is -1 for the previous month and 1 for the next.
     */
    private void turnOn(int id, final int step) {
        View v = custom.findViewById(id);
        if (v != null) {
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    turn(step);
                }
            });
        }
    }

    /** 翻 step 个月，重画后把新月份的 1 号（yyyy-MM-dd）交给 Paging */
    private void turn(int step) {
        // Since the day is the 1st, each step moves exactly a month and rolls the year, so
        // December + 1 gives January.
        month.add(Calendar.MONTH, step);
        showCalendar();
        if (paging != null) {
            // Calendar months are 0-based; MONTH 2 becomes "-03-01" in the key.
            String day = key(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1);
            // Any positive step counts as next, others as last; resetTime may pass steps of
            // several months.
            if (step > 0) {
                paging.next(day);
            } else {
                paging.last(day);
            }
        }
    }

    /** 回到今天所在的月份 */
    public void resetTime() {
        Calendar now = Calendar.getInstance();
        // Month distance across years: showing March while today is January of the next year gives
        // 1*12 + 0 - 2 = 10.
        int step = (now.get(Calendar.YEAR) - month.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - month.get(Calendar.MONTH);
        // The same month is redrawn without telling Paging.
        if (step != 0) {
            turn(step);
        } else {
            showCalendar();
        }
    }

    /** 画当前月份：上月补齐第一周，下月补齐最后一周 */
    public void showCalendar() {
        int y = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH) + 1;
        if (title != null) {
            title.setText(String.format("%d年%02d月", y, m));
        }
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets 3 leading cells,
        // matching the Sunday-first header.
        int lead = month.get(Calendar.DAY_OF_WEEK) - 1;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.DATE, -lead);
        List<DateSelect> list = new ArrayList<>();
        // Rounded up to whole weeks; 3 leading cells and 31 days give (3 + 31 + 6) / 7 * 7 = 35
        // cells in five rows.
        for (int i = 0; i < (lead + days + 6) / 7 * 7; i++) {
            int type = i < lead ? LAST_MONTH : i < lead + days ? THIS_MONTH : NEXT_MONTH;
            list.add(new DateSelect(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), type));
            c.add(Calendar.DATE, 1);
        }
        if (!mode) {
            // 收起时只留今天所在的一周，今天不在本月则留 1 号那一周
            Calendar now = Calendar.getInstance();
            boolean here = now.get(Calendar.YEAR) == y && now.get(Calendar.MONTH) + 1 == m;
            // Start index of the kept week: 3 leading cells and today the 10th give (3 + 9) / 7 *
            // 7 = 7; another month gives (3 + 0) / 7 * 7 = 0.
            int row = (lead + (here ? now.get(Calendar.DATE) - 1 : 0)) / 7 * 7;
            // Copies the sublist so the kept week no longer depends on the full list.
            list = new ArrayList<>(list.subList(row, row + 7));
        }
        if (customAdapter != null) {
            // Only assLie gets the cells here; the grid is rebuilt only if that adapter notifies
            // its observers.
            customAdapter.assLie(list);
        } else {
            // The notify reaches the observer, which runs fillGrid.
            dayAdapter.list = list;
            dayAdapter.notifyDataSetChanged();
        }
    }

    private void fillGrid() {
        BaseAdapter ad = customAdapter != null ? customAdapter : dayAdapter;
        // The grid is rebuilt from scratch each time, weekday header included.
        grid.removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        for (char w : "日一二三四五六".toCharArray()) {
            // Equal weights give seven columns of equal width.
            row.addView(cellText(String.valueOf(w)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        grid.addView(row);
        for (int i = 0; i < ad.getCount(); i++) {
            // A new row starts every seven cells; showCalendar makes multiples of seven, and
            // weightSum 7 keeps widths even in a short last row.
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(7);
                grid.addView(row);
            }
            // The old view must leave its previous slot before reuse, because a view can have only
            // one parent.
            View old = i < cells.size() ? cells.get(i) : null;
            if (old != null && old.getParent() != null) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
            // Each cell is built with the row as its parent and then placed inside its own slot
            // below.
            View v = ad.getView(i, old, row);
            if (old == null) {
                cells.add(v);
            } else {
                cells.set(i, v);
            }
            // 每格放在自己的位置里，隐藏（GONE）的格子也不让后面的格子错位
            FrameLayout slot = new FrameLayout(getContext());
            slot.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.addView(slot, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private TextView cellText(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 8 dp of vertical padding, converted without rounding.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        t.setPadding(0, pad, 0, pad);
        return t;
    }

    private static String key(int y, int m, int d) {
        // Month and day are zero-padded, so 3 and 5 become "03" and "05" and string order matches
        // date order for four-digit years.
        return String.format("%d-%02d-%02d", y, m, d);
    }

    public void setCustomAdapter(MyBaseAdapter<DateSelect> adapter) {
        customAdapter = adapter;
        // Clearing the cache keeps DayAdapter's views from being passed to the new adapter; the
        // change shows at the next showCalendar.
        cells.clear();
        adapter.registerDataSetObserver(observer);
    }

    /** 使用并直接修改调用者的表 */
    public void setCelectMap(Map<String, Boolean> map) {
        celectMap = map;
        // The notify redraws the grid from whichever adapter is active.
        dayAdapter.notifyDataSetChanged();
    }

    public int getCelectMapInt() {
        // Counts only entries set to true; false ones left by toggling are excluded.
        return selected().size();
    }

    /** 选中的日期，按先后用逗号连起来 */
    public String getCelectMapString() {
        StringBuilder sb = new StringBuilder();
        for (String day : selected()) {
            // Commas go between days only; no selection gives an empty string.
            sb.append(sb.length() > 0 ? "," : "").append(day);
        }
        return sb.toString();
    }

    private TreeSet<String> selected() {
        // TreeSet sorts the zero-padded keys, which puts them in date order.
        TreeSet<String> days = new TreeSet<>();
        for (Map.Entry<String, Boolean> e : celectMap.entrySet()) {
            if (Boolean.TRUE.equals(e.getValue())) {
                days.add(e.getKey());
            }
        }
        return days;
    }

    public void setDetermineClickListener(OnClickListener listener) {
        determineListener = listener;
    }

    /** 隐藏自带的确定按钮 */
    public void hideButton() {
        if (determine != null) {
            // Works only if the layout has date_determine.
            determine.setVisibility(GONE);
        }
    }

    public void displayMode(boolean expand) {
        // true shows the whole month, false a single week; the grid is redrawn at once.
        mode = expand;
        showCalendar();
    }

    public boolean getDisplayMode() {
        return mode;
    }

    public void setDayClick(DayClick dayClick) {
        this.dayClick = dayClick;
    }

    public void setPagin(Paging paging) {
        this.paging = paging;
    }

    /** 自带多选的格子：只画本月的日子，选中的用主题色 */
    private class DayAdapter extends BaseAdapter {
        /**
         * Replaced as a whole by showCalendar.
         */
        List<DateSelect> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup parent) {
            DateSelect d = list.get(i);
            // The reused view comes from cells, which setCustomAdapter clears, so here it was made
            // by cellText.
            TextView t = v == null ? cellText("") : (TextView) v;
            boolean own = d.getType() == THIS_MONTH;
            final String day = key(d.getYear(), d.getMonth(), d.getDay());
            // Cells outside the month are never shown as selected, even if their key is in the
            // map.
            final boolean sel = own && Boolean.TRUE.equals(celectMap.get(day));
            // Cells outside the month are blank but keep their column.
            t.setText(own ? String.valueOf(d.getDay()) : "");
            t.setBackgroundColor(sel ? getResources().getColor(R.color.theme) : Color.TRANSPARENT);
            t.setTextColor(getResources().getColor(sel ? R.color.white : R.color.black));
            // A null listener leaves cells outside the month with no click action.
            t.setOnClickListener(!own ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the state read at bind time; each notify rebinds, so that state is
                    // current at the next click.
                    celectMap.put(day, !sel);
                    // Runs the observer, rebuilding the grid with the new colors.
                    notifyDataSetChanged();
                    if (dayClick != null) {
                        dayClick.dayClick();
                    }
                }
            });
            return t;
        }
    }

    public interface DayClick {
        /**
         * Called after each toggle with no arguments; the getters read the new state.
         */
        void dayClick();
    }

    public interface Paging {
        /**
         * Gets the 1st of the new month as yyyy-MM-dd after the redraw.
         */
        void next(String day);

        void last(String day);
    }
}
