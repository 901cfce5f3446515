/*
 * Binds product comments to evaluate_item rows: avatar, user name, publish time, text and a row of
 * pictures. Image paths in the map are relative and are prefixed with Data.url before loading.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.ImageListLay;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品评论：头像、昵称、时间、内容与图片（与商品详情里的评论同样显示）
 */
public class ComComentAdapter extends MyBaseAdapter<Map<String, Object>> {

    public ComComentAdapter(Activity context, List<Map<String, Object>> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int setViewId() {
        return R.layout.evaluate_item;
    }

    @Override
    public void getViewNew(int position, View convertView, ViewGroup parent, Object holder, Map<String, Object> map) {
        // Each view is found on every bind; the holder argument is not used.
        ImageLoader.getInstance().displayImage(Data.url + map.get("userHeadPic"), (ImageView) convertView.findViewById(R.id.head));
        ((TextView) convertView.findViewById(R.id.name)).setText(MyData.mToString(map.get("userName")));
        ((TextView) convertView.findViewById(R.id.timer)).setText(MyData.mToString(map.get("publishTime")));
        ((TextView) convertView.findViewById(R.id.content)).setText(MyData.mToString(map.get("content")));
        List<String> pics = new ArrayList<String>();
        // commentPic must be present as a list of strings, since a for-each cannot iterate null;
        // e.g. "/a.jpg" becomes Data.url + "/a.jpg".
        for (String pic : (List<String>) map.get("commentPic")) {
            pics.add(Data.url + pic);
        }
        ((ImageListLay) convertView.findViewById(R.id.imalist)).inten(pics, context);
    }
}
