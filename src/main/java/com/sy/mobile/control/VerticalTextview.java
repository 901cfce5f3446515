/*
 * Cycles a TextSwitcher through a list of maps, showing for each the value under the key name,
 * with a Handler message loop as the timer. setTextStillTime creates that Handler, so it must run
 * before startAutoScroll, stopAutoScroll or attaching to a window, which all use it. setAnimTime
 * installs this class as factory, and ViewSwitcher then builds its text views at once. Text size,
 * padding, color, line count and clickability must therefore be set before setAnimTime. currentId
 * is shared by the ticks, the click listener and getPosition, and is always read modulo the list
 * size.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
     
    private List<Map<String, String>> textList;
    private Context mContext;
    /**
     * Text size is in sp, as setTextSize(float) takes it; padding is in pixels.
     */
    private float mTextSize = 16;
    private int    mPadding = 5;
    private int textColor=Color.BLACK;
    int maxLines=2;
    String name="contentcontent";
    boolean isOnclick=false;
    /**
     * -1 means no item has been shown yet; the first tick raises it to 0.
     */
    private int currentId = -1; 
    /**
     * True while scrolling is wanted. It keeps startAutoScroll from starting a second loop and
     * tells onAttachedToWindow whether to resume.
     */
    private boolean isFunction;
    private static final int FLAG_START_AUTO_SCROLL = 0;
    private static final int FLAG_STOP_AUTO_SCROLL = 1;
    private OnItemClickListener itemClickListener;
    /** 各种参数赋值 @param textsize 字体大小，padding 边框距离，textcolor字体颜色*/
    public void setText(float textsize, int padding,int textcolor ){
    	mTextSize=textsize;
    	mPadding=padding;
    	textColor=textcolor;
    }
     
    @SuppressWarnings("deprecation")
	private Handler handler;
     
    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        textList=new  ArrayList<Map<String, String>>();
    }
     
    public VerticalTextview(Context context) {
        this(context, null);
        this.mContext = context;
    }
    
    /** 动画速度@param AnimTime 动画时间 毫秒为单位*/
    public void setAnimTime(long AnimTime){
    	this.setFactory(this);
        // The same number serves as both pixels and milliseconds. With 500, new text slides up
        // from 500 pixels below over 500 ms while the old text moves 500 pixels up.
        Animation in = new TranslateAnimation(0, 0, AnimTime, 0);
        in.setDuration(AnimTime);
        in.setInterpolator(new AccelerateInterpolator());
        Animation out = new TranslateAnimation(0, 0, 0, -AnimTime);
        out.setDuration(AnimTime);
        out.setInterpolator(new AccelerateInterpolator());
        this.setInAnimation(in);
        this.setOutAnimation(out);
    }
    
    /** 对应textlist 名字*/
    public void setName(String name){
    	this.name=name;;
    }
    /**设置展示行数 @param maxLines计划展示行*/
    public void setMaxLines(int maxLines){
    	this.maxLines=maxLines;
    }
    
    /**设置是否可以点击显示 */
    public void setIsOnclick(boolean isOnclick){
    	this.isOnclick=isOnclick;
    }
    
    public void setTextStillTime(final long time) {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case FLAG_START_AUTO_SCROLL:
                	if (textList.size()>0) {
                    	currentId++;
						// currentId keeps growing and the modulo wraps it: with three items, the
						// ids 0, 1, 2, 3 show items 0, 1, 2, 0.
						String nameString = textList.get(currentId%textList.size()).get(name);
						setText(nameString);
                    }
                    // Each tick schedules the next, so the loop runs until stopAutoScroll or a
                    // detach from the window removes pending ticks.
                    handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, time);
                    break;
                case FLAG_STOP_AUTO_SCROLL:
                    handler.removeMessages(FLAG_START_AUTO_SCROLL);
                    break;
                }
            }
        };
    }
    
    /** 对文本内容赋值*/
    public void setTextList(List<Map<String, String>> mTitles) {
        this.textList = mTitles;
        // Restarting at -1 makes the next tick show the new list's first item.
        currentId=-1;
    }
    
    
    /**
     * 开始滚动
     */
    public void startAutoScroll() {
    	if (!isFunction) {
    		handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
    		isFunction=true;
		}
    }
 
    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        // Pending ticks are removed at once, so a start right after this one is not removed with
        // them.
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
        isFunction=false;
    }
 
    /** Ticks stop while the view is out of a window (its screen closed) and start again when it is back. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isFunction && !handler.hasMessages(FLAG_START_AUTO_SCROLL)) {
            handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // isFunction is left true here so that onAttachedToWindow resumes the loop.
        if (isFunction) {
            handler.removeMessages(FLAG_START_AUTO_SCROLL);
        }
    }

    @Override
    public View makeView() {
        TextView t = new TextView(mContext);
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setMaxLines(maxLines);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        t.setTextSize(mTextSize);
        if (isOnclick) {
        	t.setClickable(true);
            t.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				// Clicks before the first tick, or with an empty list, are ignored.
    				if(itemClickListener!=null&&textList.size()>0&&currentId!=-1){
    					itemClickListener.onItemClick(textList.get(currentId%textList.size()));
    				}
    			}
    		});
		}
        return t;
    }
    
    
    /**
     * Returns the map last shown, or a new empty map before the first tick or when the list is
     * empty.
     */
    public Map<String, String> getPosition() {
    	if(textList.size()>0&&currentId!=-1){
    		return textList.get(currentId%textList.size());
    	}else {
    		return new HashMap<>();
    	}
    }
    
    /** 回调 当前的文本内容*/
    public interface OnItemClickListener {
        void onItemClick(Map<String, String> text);
    }
    /** 被点击的回调 @param itemClickListener 适配 callback(Map<String, String> mapString){}*/
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
