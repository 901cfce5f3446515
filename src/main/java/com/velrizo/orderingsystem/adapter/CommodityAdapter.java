/*
 * Lists a header view followed by images. Any item without a "url" shows the single view passed to
 * the constructor. Every other item inflates an image row and loads its picture from Data.url plus
 * the item's path. Two view types keep the list from handing an image row to a header position, or
 * the header to an image position.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.g.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class CommodityAdapter extends MyBaseAdapter<Map<String, String>>{
	MyData myData=new MyData();
	View view;
	
	public CommodityAdapter(Activity context,
			List<Map<String, String>> list,View view) {
		super();
		this.mInf = LayoutInflater.from(context);
		this.list=list;
		this.context=context;
		this.view=view;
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
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 for items lacking "url", 1 otherwise; getView branches on the same test.
		return list.get(position).get("url")==null?0:1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map=list.get(position);
		Holder holder=null;
		if(convertView==null){
			if(getItemViewType(position)==0){
				convertView=view;
			}else{
				holder=new Holder();
				convertView=mInf.inflate(R.layout.imageviewshow, null);
				holder.timcheck=(ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			}
		}else{
			if(getItemViewType(position)==0){
				convertView=view;
			}else{
				holder=(Holder) convertView.getTag();
			}
        }
		if(getItemViewType(position)==1){
			myData.setWProportion(9.0, 6.0, holder.timcheck, null);
			// replace changes every dot in the path, so "p/a.jpg" gives "p/a_.jpg" and "p.x/a.jpg"
			// gives "p_.x/a_.jpg".
			ImageLoader.getInstance().displayImage(Data.url+map.get("url").replace(".", "_."), holder.timcheck);  
		}
		return convertView;
	}
	class Holder{
		ImageView timcheck;
	}

}
