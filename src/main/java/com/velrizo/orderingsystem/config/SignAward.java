/*
 * Lays out a sign-in progress track: child 0 must be a SeekBar, and setData adds one clickable
 * TextView per SignData node, placed horizontally in proportion to its day over the last node's
 * day. The SeekBar's progress is set to the given sum. Placement waits for layout: setData defers
 * itself until this view is laid out, and each label's margin is computed once that label has its
 * own width. Clicking a node reports its list index and SignData through NodeClick.
 */
package com.velrizo.orderingsystem.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

public class SignAward extends RelativeLayout {
    int  maxInt;
    NodeClick nodeClick;
    Context  context;
    public SignAward(Context context) {
        super(context);
        init(context,null);
    }

    public SignAward(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context=context;
    }

    public void  setData(List<SignData>  dataList,int sum){
        if (dataList!=null&&dataList.size()!=0){
            // Child 0 must be the SeekBar; every later child is a node label.
            SeekBar seekBar=((SeekBar)getChildAt(0));
            // Before layout the width is 0, so the whole call is repeated once from the first
            // global layout pass, and the listener removes itself.
            if (!isLaidOut()){
                //尚未布局时宽高为0，布局之后再摆放
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setData(dataList,sum);
                    }
                });
                return;
            }
            // Usable track width: this view's width minus the SeekBar's left and right padding.
            int dd=getWidth()-seekBar.getPaddingLeft()-seekBar.getPaddingRight();
            if (seekBar!=null){

                if (getChildCount()>1){
                    // Drops labels from an earlier call so repeated setData does not stack them.
                    removeViews(1,getChildCount()-1);
                }
                // The last entry's day becomes the SeekBar max, so the list must end with its
                // largest day; a last day of 0 makes the division in showPosition throw
                // ArithmeticException.
                int max=dataList.get(dataList.size()-1).getDay();
                seekBar.setMax(max);
                seekBar.setProgress(sum);

                int dr=0;
                for (int i=0;i<dataList.size();i++) {
                    SignData signData=dataList.get(i);
                    TextView textView=new TextView(context);
                    textView.setText(""+signData.getDay());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.parseColor("#3BA7AC"));
                    // The node's receive state chooses which of its three icons is drawn above the
                    // day number.
                    switch (signData.receiveState){
                        case NOT:
                            textView.setCompoundDrawablesWithIntrinsicBounds(0,signData.getNot_image(), 0, 0);
                            break;
                        case UNCLAIMED:
                            textView.setCompoundDrawablesWithIntrinsicBounds(0,signData.getUnclaimed_image(), 0, 0);
                            break;
                        case RECEIVED:
                            textView.setCompoundDrawablesWithIntrinsicBounds(0,signData.getReceived_image(), 0, 0);
                            break;
                    }
                    // Kept after the loop so the last node's not_image can be measured to align
                    // the SeekBar.
                    dr=signData.getNot_image();
                    addView(textView);
                    showPosition(textView,dd,max,signData,seekBar);

                    //得到控制数组的角标
                    int page=i;
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (nodeClick!=null){
                                nodeClick.click(page,signData);
                            }
                        }
                    });
                }

                //SeekBar位置的调整
                Drawable topDrawable = context.getResources().getDrawable(dr);
                int hei=topDrawable.getIntrinsicHeight();
                int viewhei= seekBar.getHeight();


                RelativeLayout.LayoutParams layoutParams= (LayoutParams) seekBar.getLayoutParams();
                // Centers the bar on the icons' vertical midline: for a 60 px icon and a 20 px
                // SeekBar, topMargin is 30 - 10 = 20.
                layoutParams.topMargin=hei/2-viewhei/2;
                seekBar.setLayoutParams(layoutParams);

            }
        }
    }

    private void showPosition(TextView textView,int d,int max,SignData signData,SeekBar seekBar){


        ViewTreeObserver vto2 = textView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Centers the label on its day's point on the track. For example d=600, day 7, max
                // 28 gives to=150; with padding 30 and label width 40, left = 150 + 30 - 20 = 160,
                // then clamped to between 0 and this view's width minus the label width.
                int to=d*signData.day/max;
                int sleft=seekBar.getPaddingLeft();
                int b=textView.getWidth()/2;
                int left= to+sleft-b;
                if (left<0)left=0;
                if (left>getWidth()-textView.getWidth()){
                    left=getWidth()-textView.getWidth();
                }
                LayoutParams layoutParams= (LayoutParams) textView.getLayoutParams();
                layoutParams.leftMargin=left;
                textView.setLayoutParams(layoutParams);
            }
        });

    }

    public void setNodeClick(NodeClick nodeClick) {
        this.nodeClick = nodeClick;
    }

    public interface NodeClick {
        void click(int page, Object data);
    }
}
