/*
 * Builds one product card of fixed width. init inflates the card layout into this view, sizes it,
 * fills the name, price, picture and a stock figure, and picks a meal or sold-out badge. Taps on
 * the card or on its action image both go to the one Onclack listener, which is read at click
 * time.
 */
package com.velrizo.orderingsystem.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.Map;

public class NewMainItem extends LinearLayout{
    Context context;

    public NewMainItem(Context context) {
        super(context);
        this.context = context;
    }


    Onclack onclack;
    public void init(final Map<String, String> pMap,int w3){
        LayoutInflater.from(context).inflate(R.layout.new_main_item,this);
        // Height fills the parent while the width is fixed to w3, e.g. w3 of 300 gives a card 300
        // pixels wide.
        LinearLayout.LayoutParams pa=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        pa.width=w3;
        setLayoutParams(pa);
        TextView name=(TextView)findViewById(R.id.name);
        ImageView content_image=(ImageView)findViewById(R.id.content_image);
        TextView pri=(TextView)findViewById(R.id.pri);
        ImageView image_onclick=(ImageView)findViewById(R.id.image_onclick);
        TextView stock=(TextView)findViewById(R.id.stock);
        LinearLayout stockLin = (LinearLayout) findViewById(R.id.stockLin);
        // A showStock value of "-1" hides the stock row on every card.
        if( MyData.equals( Data.showStock, "-1")){
            stockLin.setVisibility(View.GONE);
        }else{
            stockLin.setVisibility(View.VISIBLE);
        }
        ImageView meal=(ImageView)findViewById(R.id.meal);
        name.setText(pMap.get("packageName"));
        pri.setText("￥"+pMap.get("nowPrice"));
        // For planType "1", lunch stock wins over supper stock, e.g. lunchStock 0 and supperStock
        // 5 shows 5 with the dinner icon.
        if( MyData.equals(pMap.get("planType"),"1") ){
            // 餐型商品
            meal.setVisibility( VISIBLE );
            if(MyData.mToInt(pMap.get("lunchStock"))>0 ){
                stock.setText(pMap.get("lunchStock"));
                meal.setImageResource(R.mipmap.lunch_main_ioc);
            }else if(MyData.mToInt(pMap.get("supperStock"))>0){
                stock.setText(pMap.get("supperStock"));
                meal.setImageResource(R.mipmap.dinner_main_ioc);
            }else{
                stock.setText("0");
                stockLin.setVisibility( INVISIBLE ); //让stock占位置
                meal.setImageResource(R.mipmap.sell_out);
            }
        }else{
            // 非餐型商品
            stock.setText( pMap.get("stock") );
            // Only a stock of exactly 0 gets the sold-out image; any other value hides the badge.
            if(MyData.mToInt( pMap.get("stock") )==0){
                //当数量为0时，显示售罄
                meal.setImageResource(R.mipmap.sell_out);
            }else{
                meal.setVisibility(GONE);
            }
        }
        ImageLoader.getInstance().displayImage(Data.url+pMap.get("headPic"),content_image);
        // The action image and the whole card make the same onClickView call with the card's map.
        image_onclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onclack!=null){
                    onclack.onClickView(v, pMap);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onclack!=null){
                    onclack.onClickView(v, pMap);
                }
            }
        });
    }

    public void setOnclack(Onclack onclack){
        this.onclack = onclack;
    }

    /**
     * Single callback that receives the tapped view and the card's data map.
     */
    public interface Onclack{
        public void onClickView(View v, Map<String, String> pMap);
    }

}
