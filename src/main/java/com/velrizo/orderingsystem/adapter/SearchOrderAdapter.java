/*
 * Shows set meals for ordering, each row with picture, name, remark, price, original price, stock,
 * one pepper icon per unit of tasteType and an ordered count equal to lunchSum plus dinnerSum. The
 * add, minus and row-tap controls forward the row's map to the Onclack callbacks. The counts live
 * in the backing maps: modifiesTheNumber writes new values into every map with a matching
 * packageId and redraws, and getView then reads them back into the count and the minus icon.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.FlagTextView;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class SearchOrderAdapter extends MyBaseAdapter<Map<String, String>> {
    Onclack onclack;

    public SearchOrderAdapter(Activity context, List<Map<String, String>> list) {
        this.mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Map<String, String> comMap = list.get(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.order_item, null);
            holder.pri = (TextView) convertView.findViewById(R.id.pri);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.brief = (TextView) convertView.findViewById(R.id.brief);
            holder.sum = (TextView) convertView.findViewById(R.id.sum);
            holder.stock = (TextView) convertView.findViewById(R.id.stock);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.spadd = (ImageView) convertView.findViewById(R.id.spadd);
            holder.spjian = (ImageView) convertView.findViewById(R.id.spjian);
            holder.pepper_lin = (LinearLayout) convertView.findViewById(R.id.pepper_lin);
            holder.flagTextView = (FlagTextView) convertView.findViewById(R.id.original);
            holder.stockLin = (LinearLayout) convertView.findViewById(R.id.stockLin);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.flagTextView.setText("￥" + comMap.get("originalPrice"));
        ImageLoader.getInstance().displayImage(Data.url + comMap.get("headPic"), holder.head);
        //清空
        holder.pepper_lin.removeAllViews();
        //添加辣椒
        for (int i = 0; i < MyData.mToInt(comMap.get("tasteType")); i++) {
            // tasteType "3" adds three pepper icons. The container was emptied first so a reused
            // row does not pile up icons from earlier packages.
            ImageView test = new ImageView(context);
            test.setImageResource(R.mipmap.pepper_ioc);
            holder.pepper_lin.addView(test);
        }
        // Data.showStock is a shared setting. "-1" hides the stock area with INVISIBLE, which
        // keeps its space so the rest of the row does not shift.
        if (MyData.equals(Data.showStock, "-1")) {
            holder.stockLin.setVisibility(View.INVISIBLE);
        } else {
            holder.stockLin.setVisibility(View.VISIBLE);
        }
        holder.pri.setText(Html.fromHtml("<small>￥</small>" + comMap.get("nowPrice")));
        holder.name.setText(MyData.mToString(comMap.get("packageName")));
        holder.brief.setText(MyData.mToString(comMap.get("remark")));
        holder.stock.setText(comMap.get("stock"));
        // lunchSum "2" and dinnerSum "1" show as "3".
        holder.sum.setText("" + (MyData.mToInt(comMap.get("lunchSum")) + MyData.mToInt(comMap.get("dinnerSum"))));

        holder.name.getPaint().setFakeBoldText(true);

        // The plain minus icon is used when both counts are positive or both are zero. The other
        // icon appears only when exactly one count is positive, for example lunchSum 2 with
        // dinnerSum 0.
        if ((MyData.mToInt(comMap.get("lunchSum")) > 0 && MyData.mToInt(comMap.get("dinnerSum")) > 0) || (MyData.mToInt(comMap.get("lunchSum")) == 0 && MyData.mToInt(comMap.get("dinnerSum")) == 0)) {
            holder.spjian.setImageResource(R.mipmap.conjian);
        } else {
            holder.spjian.setImageResource(R.mipmap.conjian_sel);
        }

        // The add callback also receives the tapped view, while minus and row taps pass only the
        // map. Listeners are replaced on each bind so a reused row reports its current package.
        holder.spadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclack != null) {
                    onclack.onClickView(v, comMap);
                }

            }
        });
        holder.spjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclack != null) {
                    onclack.onClickViewJian(comMap);
                }

            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclack != null) {
                    onclack.onClickViewShow(comMap);
                }
            }
        });
        return convertView;
    }


    class Holder {
        TextView pri, name, sum, stock, brief;
        ImageView head;
        LinearLayout pepper_lin;
        ImageView spadd;
        ImageView spjian;

        LinearLayout stockLin;
        FlagTextView flagTextView;
    }

    public void setOnclack(Onclack onclack) {
        this.onclack = onclack;
    }

    /**
     * Receives add, minus and row taps; none of these taps changes the counts inside the adapter.
     */
    public interface Onclack {
        void onClickView(View v, Map<String, String> comMap);

        void onClickViewJian(Map<String, String> comMap);

        void onClickViewShow(Map<String, String> comMap);
    }

    /**
     * Changes a single key, since the second key is passed as null.
     */
    public void modifiesTheNumber(String id, int sum, String type) {
        modifiesTheNumber(id, sum, type, 0, null);
    }

    /**
     * 修改指定套餐的数量，secondType 不为空时同时修改第二个数量
     */
    public void modifiesTheNumber(String id, int sum, String type, int secondSum, String secondType) {
        // Every entry with a matching packageId is updated, not only the first; values are stored
        // as strings, and the adapter redraws once after the loop. With type "lunchSum", sum 3,
        // secondType "dinnerSum" and secondSum 0, the row then shows 3 and the minus icon for
        // exactly one positive count.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> comMap = list.get(i);
            if (MyData.equals(id, comMap.get("packageId"))) {
                comMap.put(type, "" + sum);
                if (secondType != null) {
                    comMap.put(secondType, "" + secondSum);
                }
            }
        }
        notifyDataSetChanged();
    }
}
