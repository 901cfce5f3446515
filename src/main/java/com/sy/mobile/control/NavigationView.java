/*
 * A FrameLayout holding a ViewPager whose pages show images from a list of Navig objects. intent
 * sets the list and a new adapter. With more than one page, it also starts a Runnable that reposts
 * itself, moving one page every 4 seconds and wrapping from last to first; closCoo stops it. A
 * click on a page does nothing unless the Navig flag is set; then it starts the Intent from
 * starter, or else shows the text as a toast. starter starts as the construction context and init
 * replaces it.
 */
package com.sy.mobile.control;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lin.mobile.entity.Navig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张 Navig 的图片，自动翻页；点击时打开 Navig 的 Intent 或提示它的文字
 */
public class NavigationView extends FrameLayout {

    /**
     * Auto-turn delay in milliseconds.
     */
    private static final int INTERVAL = 4000;
    private final ViewPager pager;
    private Context starter;
    private List<Navig> list = new ArrayList<>();
    /**
     * Caches in memory and on disk; setMorenString derives new options from this.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps around: with 3 pages, index 2 goes to 0. The Runnable reposts
            // itself until removed.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % list.size());
            postDelayed(this, INTERVAL);
        }
    };

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starter = context;
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 默认图片，形如 "drawable://资源id"，加载中和加载失败时显示 */
    public void setMorenString(String uri) {
        // The digits after the last slash are parsed as a resource id; text that is not a number
        // there throws NumberFormatException.
        int id = Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
        // cloneFrom keeps the caching flags while adding the placeholder images.
        options = new DisplayImageOptions.Builder().cloneFrom(options)
                .showImageOnLoading(id).showImageForEmptyUri(id).showImageOnFail(id).build();
    }

    /** 翻页时缩放两边的页 */
    public void isEffect(boolean effect) {
        // true draws pages in reverse order; null removes the transformer.
        pager.setPageTransformer(true, effect ? new MyTransformation() : null);
    }

    public void setPageMargin(int margin) {
        pager.setPageMargin(margin);
    }

    /** 点击页面时用来打开 Intent 的界面 */
    public void init(Activity activity) {
        starter = activity;
    }

    public void intent(List<Navig> navigs) {
        // Stopping first keeps repeated calls from stacking Runnables.
        closCoo();
        // The list is kept by reference, and the adapter reads it on every call.
        list = navigs;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final Navig navig = list.get(position);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The options are read when a page is created, so a later setMorenString affects
                // only pages built after it.
                ImageLoader.getInstance().displayImage(navig.getImageurl(), image, options);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(navig);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // With zero or one page the auto-turn is never posted.
        if (list.size() > 1) {
            postDelayed(turn, INTERVAL);
        }
    }

    private void open(Navig navig) {
        // The flag gates both actions.
        if (!navig.isIntent()) {
            return;
        }
        // When both are set, the Intent wins over the text.
        if (navig.getIntent() != null) {
            starter.startActivity(navig.getIntent());
        } else if (navig.getIntentString() != null) {
            MyDialog.showTextToast(navig.getIntentString(), getContext());
        }
    }

    /** 停止自动翻页 */
    public void closCoo() {
        // Removes the pending turn; the next intent call starts a new one.
        removeCallbacks(turn);
    }
}
