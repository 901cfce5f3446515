/*
 * Renders one row of the market list as two product halves, left and right, each filled from its
 * own string map inside the map passed to init. init inflates the row layout once. For each half
 * it then sets the prices, picture, name, bought count and minus button, and wires the plus, minus
 * and body clicks to that half's listener. The listeners are read when a click happens, so
 * setOnLeftClick and setOnRightClick may be called before or after init. With no listener set, a
 * click does nothing.
 */
package com.velrizo.orderingsystem.control;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.FlagTextView;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.Map;

/**
 * Description:商品组卖场数据
 */
public class ItemMarket extends LinearLayout{
    /**
     * Kept from the constructor so init can build the LayoutInflater for the row layout.
     */
    Context context;
    public ItemMarket(Context context) {
        super(context);
        this.context = context;
    }

    public ItemMarket(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ItemMarket(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Left-half clicks go to onLeftClick and right-half clicks to onRightClick; either may be
     * null.
     */
    OnLeftClick onLeftClick;
    OnRightClick onRightClick;
    //mapList中leftMarketData为左边商品数据，rightMarketData为右边商品数据
    public void init(final Map<String,Object> mapList) {
        // A recycled row calls init again: inflate only the first time
        if (getChildCount() == 0) {
            LayoutInflater.from(context).inflate(R.layout.item_market, this);
        }
        // Views are looked up again on every init, so the same row can be refilled with new data.
        final LinearLayout linearLayout_market_right = (LinearLayout) findViewById(R.id.linearLayout_market_right);
        final LinearLayout linearLayout_market_left = (LinearLayout) findViewById(R.id.linearLayout_market_left);
        TextView tv_left_pri=(TextView) findViewById(R.id.tv_left_pri);
        final TextView tv_left_name=(TextView)findViewById(R.id.tv_left_name);
        TextView tv_left_sum=(TextView)findViewById(R.id.tv_left_sum);
        ImageView img_left_head=(ImageView) findViewById(R.id.img_left_head);
        ImageView img_left_spadd=(ImageView) findViewById(R.id.img_left_spadd); //加
        ImageView img_left_spjian=(ImageView) findViewById(R.id.img_left_spjian); //减
        final FlagTextView tv_left_originalPrice=(FlagTextView)findViewById(R.id.tv_left_originalPrice);

        final TextView tv_right_pri=(TextView) findViewById(R.id.tv_right_pri);
        final TextView tv_right_name=(TextView)findViewById(R.id.tv_right_name);
        TextView tv_right_sum=(TextView)findViewById(R.id.tv_right_sum);
        ImageView img_right_head=(ImageView) findViewById(R.id.img_right_head);
        ImageView img_right_spadd=(ImageView) findViewById(R.id.img_right_spadd); //加
        ImageView img_right_spjian=(ImageView) findViewById(R.id.img_right_spjian); //减
        FlagTextView tv_right_originalPrice=(FlagTextView)findViewById(R.id.tv_right_originalPrice);

        // Both entries are cast without a type check and used at once, so mapList must hold a map
        // under each key; a missing one fails on the first get below.
        final Map<String, String> leftMarketMap = (Map<String, String>) mapList.get("leftMarketData");
        final Map<String, String> rightMarketMap = (Map<String, String>) mapList.get("rightMarketData");

        //左边
        tv_left_originalPrice.setText("原价¥" + leftMarketMap.get("originalPrice")); //原价
        // The picture address is Data.url followed by the headPic value, and the loader fills the
        // image view from it.
        ImageLoader.getInstance().displayImage(Data.url + leftMarketMap.get("headPic"), img_left_head); //头像
        tv_left_pri.setText(Html.fromHtml("<small>¥</small>" + leftMarketMap.get("nowPrice"))); //现价
        // The package name is shown when it is non-empty after MyData.mToString; otherwise the
        // plain name field is shown.
        tv_left_name.setText(MyData.mToString(leftMarketMap.get("packageName")).length() == 0 ? MyData.mToString(leftMarketMap.get("name")) : MyData.mToString(leftMarketMap.get("packageName"))); //名称
        // The shown count adds the lunch and dinner quantities, e.g. lunchSum 2 and dinnerSum 1
        // show 3.
        tv_left_sum.setText((MyData.mToInt(leftMarketMap.get("lunchSum")) + MyData.mToInt(leftMarketMap.get("dinnerSum"))) + ""); //购买数量
        TextPaint tp = tv_left_name.getPaint();
        tp.setFakeBoldText(true);
        //是否显示减号，根据当前购买数量，反选：未购买不选中，
        if ((MyData.mToInt(leftMarketMap.get("lunchSum")) > 0 && MyData.mToInt(leftMarketMap.get("dinnerSum")) > 0) || (MyData.mToInt(leftMarketMap.get("lunchSum")) == 0 && MyData.mToInt(leftMarketMap.get("dinnerSum")) == 0)) {
            // Plain minus icon when both lunch and dinner counts are positive or both are zero,
            // e.g. 2 and 1, or 0 and 0.
            img_left_spjian.setImageResource(R.mipmap.conjian); //没购买不选中
        } else {
            // Highlighted minus icon for the cases the test above rejects, e.g. lunchSum 2 with
            // dinnerSum 0.
            img_left_spjian.setImageResource(R.mipmap.conjian_sel); //购买过选中
        }
        //没有购买数量数据时，不显示数量和减按钮
        tv_left_sum.setVisibility(VISIBLE);
        // Visibility is set back to VISIBLE first because a reused row may still be hidden from
        // earlier data that lacked a lunch count.
        img_left_spjian.setVisibility(VISIBLE);
        // Only a missing lunchSum key hides the count and the minus button; dinnerSum is not
        // checked here.
        if (leftMarketMap.get("lunchSum") == null) {
            tv_left_sum.setVisibility(GONE);
            img_left_spjian.setVisibility(GONE);
        }

        //左边，点击加按钮
        img_left_spadd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, not captured when init runs.
                if (onLeftClick != null){
                    onLeftClick.onClickView(v, leftMarketMap);
                }
            }
        });

        //左边，点击减按钮
        img_left_spjian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClick != null){
                    onLeftClick.onClickViewJian(leftMarketMap);
                }
            }
        });

        //左边，点击跳转商品详情
        linearLayout_market_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClick != null){
                    onLeftClick.onClickViewShow(leftMarketMap);
                }
            }
        });

        //右边
        tv_right_originalPrice.setText("原价¥" + rightMarketMap.get("originalPrice")); //原价
        // The right half repeats the left half's steps, using rightMarketMap and onRightClick.
        ImageLoader.getInstance().displayImage(Data.url + rightMarketMap.get("headPic"), img_right_head); //头像
        tv_right_pri.setText(Html.fromHtml("<small>¥</small>" + rightMarketMap.get("nowPrice"))); //现价
        tv_right_name.setText(MyData.mToString(rightMarketMap.get("packageName")).length() == 0 ? MyData.mToString(rightMarketMap.get("name")) : MyData.mToString(rightMarketMap.get("packageName"))); //名称
        tv_right_sum.setText((MyData.mToInt(rightMarketMap.get("lunchSum")) + MyData.mToInt(rightMarketMap.get("dinnerSum"))) + ""); //购买数量
        tp = tv_right_name.getPaint();
        tp.setFakeBoldText(true);
        //是否显示减号，根据当前购买数量，反选：未购买不选中，
        if ((MyData.mToInt(rightMarketMap.get("lunchSum")) > 0 && MyData.mToInt(rightMarketMap.get("dinnerSum")) > 0) || (MyData.mToInt(rightMarketMap.get("lunchSum")) == 0 && MyData.mToInt(rightMarketMap.get("dinnerSum")) == 0)) {
            img_right_spjian.setImageResource(R.mipmap.conjian); //没购买不选中
        } else {
            img_right_spjian.setImageResource(R.mipmap.conjian_sel); //购买过选中
        }
        //没有购买数量数据时，不显示数量和减按钮
        tv_right_sum.setVisibility(VISIBLE);
        img_right_spjian.setVisibility(VISIBLE);
        if (rightMarketMap.get("lunchSum") == null){
            tv_right_sum.setVisibility(GONE);
            img_right_spjian.setVisibility(GONE);
        }

        //右边，点击加按钮
        img_right_spadd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClick != null){
                    onRightClick.onClickView(v, rightMarketMap);
                }
            }
        });

        //右边，点击减按钮
        img_right_spjian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClick != null){
                    onRightClick.onClickViewJian(rightMarketMap);
                }
            }
        });

        //右边，点击跳转商品详情
        linearLayout_market_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClick != null){
                    onRightClick.onClickViewShow(rightMarketMap);
                }
            }
        });
    }

    //左边监听
    public void setOnLeftClick(OnLeftClick onLeftClick){
        // Replaces any earlier left listener; passing null stops left clicks from being reported.
        this.onLeftClick = onLeftClick;
    }

    /**
     * onClickView gets the plus button and the left map, onClickViewJian gets the map when minus
     * is tapped, and onClickViewShow gets the map when the rest of the left half is tapped.
     */
    public interface OnLeftClick{
        public void onClickView(View v, Map<String, String> pMap);
        public void onClickViewJian(Map<String, String> pMap);
        public void onClickViewShow(Map<String, String> pMap);
    }

    //右边监听
    public void setOnRightClick(OnRightClick onRightClick){
        this.onRightClick = onRightClick;
    }

    /**
     * Same three callbacks as the left side, each given rightMarketMap and fired from the right
     * half's plus button, minus button and body.
     */
    public interface OnRightClick{
        public void onClickView(View v, Map<String, String> pMap);
        public void onClickViewJian(Map<String, String> pMap);
        public void onClickViewShow(Map<String, String> pMap);
    }
}
