/*
 * Renders one product row of an order list from a single string map. It shows the price, the
 * struck original price, name, remark, stock, a spice tag, a meal or sold-out badge and the
 * quantity already chosen. init inflates the row into this view and wires the plus button, minus
 * button and row body to three calls on the Onclack listener. That listener is read at click time,
 * so it may be set before or after init.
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

public class OrderItem extends LinearLayout {
    Context context;
    boolean b_superMarket = false; //是否超市模式

    public OrderItem(Context context) {
        super(context);
        this.context = context;
    }

    public OrderItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public OrderItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    Onclack onclack;

    public void init(final Map<String, String> comMap) {
        LayoutInflater.from(context).inflate(R.layout.order_item, this);
        TextView pri = (TextView) findViewById(R.id.pri);
        TextView name = (TextView) findViewById(R.id.name);
        TextView brief = (TextView) findViewById(R.id.brief);
        TextView sum = (TextView) findViewById(R.id.sum);
        TextView stock = (TextView) findViewById(R.id.stock);
        ImageView head = (ImageView) findViewById(R.id.head);
        ImageView meal = (ImageView) findViewById(R.id.meal);//餐型 售罄按钮

        ImageView spadd = (ImageView) findViewById(R.id.spadd); //加
        ImageView spjian = (ImageView) findViewById(R.id.spjian); //减
        LinearLayout pepper_lin = (LinearLayout) findViewById(R.id.pepper_lin);
        LinearLayout stockLin = (LinearLayout) findViewById(R.id.stockLin);
        //划横线
        FlagTextView flagTextView = (FlagTextView) findViewById(R.id.original);
        // The FlagTextView holds the original price with the ￥ sign; the current price below gets
        // a smaller ￥ through Html.fromHtml.
        flagTextView.setText("￥" + comMap.get("originalPrice"));

        ImageLoader.getInstance().displayImage(Data.url + comMap.get("headPic"), head);
        pri.setText(Html.fromHtml("<small>￥</small>" + comMap.get("nowPrice")));
        // Falls back to the plain name when packageName is empty after MyData.mToString.
        name.setText(MyData.mToString(comMap.get("packageName"))
                .length() == 0 ? MyData.mToString(comMap.get("name")) : MyData
                .mToString(comMap.get("packageName")));
        brief.setText(MyData.mToString(comMap.get("remark")));
        stock.setText(comMap.get("stock"));
        if (MyData.mToInt(comMap.get("stock")) < 0) {
            stock.setText("0");
        }
        // INVISIBLE keeps the hidden stock row's space in the layout, unlike GONE.
        if( MyData.equals( Data.showStock, "-1")){
            // 0 显示，-1 不显示
            stockLin.setVisibility(View.INVISIBLE);
        }else{
            stockLin.setVisibility(View.VISIBLE);
        }

        // The spice row is cleared first, so at most one pepper icon is shown, and only when
        // tasteType is above 0.
        pepper_lin.removeAllViews();
        if (MyData.mToInt(comMap.get("tasteType")) > 0) {
            ImageView test = new ImageView(context); //辣椒标签
            test.setImageResource(R.mipmap.pepper_ioc);
            pepper_lin.addView(test);
        }
            if (MyData.equals(comMap.get("planType"), "1")) {
                //当前商品为周期计划时，通过，午餐、晚餐库存，判断当前正在售卖商品。为了显示餐品 判断是否售罄，显示相应的UI表示，如果是午餐显示，盒饭，晚餐显示十全盒饭，如果都没有显示，售罄
                meal.setVisibility(VISIBLE);
                // Lunch stock is checked before supper stock, e.g. lunchStock 3 and supperStock 8
                // shows 3 with the lunch icon.
                if (MyData.mToInt(comMap.get("lunchStock")) > 0) {
                    stock.setText(comMap.get("lunchStock")); //当为午餐时，显示午餐库存
                    meal.setImageResource(R.mipmap.lunch_main_ioc); //盒饭
                } else if (MyData.mToInt(comMap.get("supperStock")) > 0) {
                    stock.setText(comMap.get("supperStock")); //当为晚餐时，显示晚餐库存
                    meal.setImageResource(R.mipmap.dinner_main_ioc); //十全盒饭
                } else {
                    //当前为非配送时间段， 显示售罄
                    stock.setText("0");
                    meal.setImageResource(R.mipmap.sell_out); //配送完毕
                }
            } else {
                //当商品为非周期计划商品时，直接判断 库存， stock <= 0 显示售罄
                stock.setText(comMap.get("stock"));
                // Any stock of 0 or below shows the sold-out badge, e.g. "0" and "-2" both do,
                // while "4" hides the badge.
                if (MyData.mToInt(comMap.get("stock")) > 0) {
                    meal.setVisibility(GONE);
                } else {
                    meal.setVisibility(View.VISIBLE);
                    meal.setImageResource(R.mipmap.sell_out);
                }
            }

        // The shown quantity is lunchSum plus dinnerSum, e.g. 1 and 2 give 3.
        sum.setText((MyData.mToInt(comMap.get("lunchSum")) + MyData.mToInt( comMap.get("dinnerSum") ) )+ "");
        TextPaint tp = name.getPaint();
        tp.setFakeBoldText(true);
        // The plain minus icon covers both counts positive or both zero; the highlighted one
        // covers the other cases, e.g. lunchSum 0 with dinnerSum 2.
        if ((MyData.mToInt(comMap.get("lunchSum")) > 0 && MyData.mToInt(comMap.get("dinnerSum")) > 0) || (MyData.mToInt(comMap.get("lunchSum")) == 0 && MyData.mToInt(comMap.get("dinnerSum")) == 0)) {
            // 没购买不选中
            spjian.setImageResource(R.mipmap.conjian); //没购买不选中
        } else {
            spjian.setImageResource(R.mipmap.conjian_sel); //购买过选中

        }
        // Only the absence of the lunchSum key hides the count and the minus button; dinnerSum is
        // not consulted.
        if( comMap.get("lunchSum") == null ){
            sum.setVisibility(GONE);
            spjian.setVisibility(GONE);
        }
        // Plus calls onClickView with the button, minus calls onClickViewJian with only the map,
        // and a tap elsewhere on the row calls onClickViewShow with the row view.
        spadd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclack != null) {
                    onclack.onClickView(v, comMap);
                }
            }
        });
        spjian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclack != null) {
                    onclack.onClickViewJian(comMap);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclack != null) {
                    onclack.onClickViewShow(v, comMap);
                }
            }
        });

    }

    /**
     * Replaces any earlier listener; null makes every click do nothing.
     */
    public void setOnclack(Onclack onclack) {
        this.onclack = onclack;
    }

    /**
     * Unlike the listeners in ItemMarket, onClickViewShow here also receives the tapped view.
     */
    public interface Onclack {
        public void onClickView(View v, Map<String, String> comMap);

        public void onClickViewJian(Map<String, String> comMap);

        public void onClickViewShow(View v, Map<String, String> comMap);
    }

}
