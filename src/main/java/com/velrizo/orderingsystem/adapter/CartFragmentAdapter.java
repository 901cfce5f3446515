/*
 * Shows the cart as groups, each an object map with a tag, "eatDay", "day", "eatType" and a
 * "packageInfoList" of package string maps. It keeps a tick per package in choiceMap, keyed by
 * "cartId". Each group row rebuilds its package views on every bind. Tapping a package toggles its
 * tick, recomputes total as price times quantity over the ticked packages, and reports the
 * all-ticked flag and the total to the CartOnClickIn listener. The quantity buttons and the
 * quantity text only forward the package and the group's day to the listener, which makes the
 * change. initData has to cover the current list before taps, totals, deleteSelect or
 * getSelectList read the ticks.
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
import com.sy.mobile.control.NewCircleImageView;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartFragmentAdapter extends MyBaseAdapter<Map<String, Object>> {
	Map<String, Boolean> choiceMap = new HashMap<String, Boolean>();
	CartOnClickIn cartOnClickIn;
	/**
	 * Sum of nowPrice × packageNum over ticked packages; each totalCalculation overwrites it.
	 */
	double total = 0;

	public CartFragmentAdapter(Activity context, List<Map<String, Object>> conList) {
		super();
		this.context = context;
		this.list = conList;
		mInf = LayoutInflater.from(context);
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
		final Map<String, Object> map=list.get(position);
		Holder holder=null;
		if(convertView==null){
			holder=new Holder();
			convertView=mInf.inflate(R.layout.cart_item, null);
			holder.lunch_time=(TextView) convertView.findViewById(R.id.lunch_time);
			holder.lunch_content=(LinearLayout) convertView.findViewById(R.id.lunch_content);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.lunch_time.setText(" "+MyData.mToString(map.get("tag")));
		// The number of packages differs per group and the row may be recycled, so old package
		// views are cleared and new ones inflated on each bind.
		holder.lunch_content.removeAllViews();
		final List<Map<String, String>> comList = (List<Map<String, String>>) map.get("packageInfoList");
		for(int i=0;i<comList.size();i++){	
			final Map<String, String> commodityMap=comList.get(i);
			View view=mInf.inflate(R.layout.order_item2, null);
			ImageView con_delete=(ImageView) view.findViewById(R.id.con_delete);
			ImageView spjian=(ImageView) view.findViewById(R.id.spjian);
			ImageView spadd=(ImageView) view.findViewById(R.id.spadd);
			ImageView img_detail_type=(ImageView) view.findViewById(R.id.img_detail_type);
			TextView sum=(TextView) view.findViewById(R.id.sum);
			TextView pri=(TextView) view.findViewById(R.id.pri);
			NewCircleImageView head=(NewCircleImageView) view.findViewById(R.id.head);
			TextView name=(TextView) view.findViewById(R.id.name);
			TextView brief=(TextView) view.findViewById(R.id.brief);
			FlagTextView flagTextView = (FlagTextView) view.findViewById(R.id.original);
			flagTextView.setText("￥"+commodityMap.get("originalPrice"));
			// A package "eatType" of "1" gets the lunch icon; any other value gets the supper
			// icon.
			if(commodityMap.get("eatType").equals("1")){
				img_detail_type.setImageResource(R.mipmap.icon_img_lunch);
			}else{
				img_detail_type.setImageResource(R.mipmap.icon_img_supper);
			}
			if (choiceMap.get(commodityMap.get("cartId")) != null && choiceMap.get(commodityMap.get("cartId"))) {
				con_delete.setImageResource(R.mipmap.cheok3);
			} else {
				con_delete.setImageResource(R.mipmap.cheno3);
			}
			pri.setText(Html.fromHtml("<small>￥</small>"+commodityMap.get("nowPrice")));
			sum.setText(commodityMap.get("packageNum"));
			name.setText(commodityMap.get("packageName"));
			brief.setText(commodityMap.get("remark"));
			ImageLoader.getInstance().displayImage(Data.url+ commodityMap.get("headPic"), head);
			// Below 2 the minus button is disabled with the plain icon, so this button never asks
			// to go under 1. At 2 or more it is enabled.
			if(MyData.mToInt(commodityMap.get("packageNum"))<2){
				spjian.setImageResource(R.mipmap.conjian);
				spjian.setEnabled(false);
			}else{
				spjian.setImageResource(R.mipmap.conjian_sel);
				spjian.setEnabled(true);
			}
			spjian.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (cartOnClickIn != null) {
						// Sends the enclosing group's "eatDay" along with the package map.
						cartOnClickIn.onClickReduce(commodityMap,MyData.mToString(map.get("eatDay")));
					}
				}});
			spadd.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (cartOnClickIn != null) {
						cartOnClickIn.onClickAdd(commodityMap,MyData.mToString(map.get("eatDay")));
					}
				}});
			sum.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (cartOnClickIn != null) {
						cartOnClickIn.onClickSum(commodityMap);
					}
				}});
			view.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (!choiceMap.get(commodityMap.get("cartId"))) {
						choiceMap.put(commodityMap.get("cartId"), true);
					} else {
						choiceMap.put(commodityMap.get("cartId"), false);
					}
					totalCalculation();
					if(cartOnClickIn != null){
						cartOnClickIn.onClick(isSelect(), total + "");
					}
					notifyDataSetChanged();
				}});
			holder.lunch_content.addView(view);
		}
		return convertView;
	}
	class Holder{
		TextView lunch_time;
		LinearLayout lunch_content;
	}

	protected void assLieComplete() {
		initData();
	}

	/*
	 * 初始化选择数据
	 */
	public void initData(){
		choiceMap.clear();
		for(int i=0;i<list.size();i++){
			List<Map<String, String>> comList = (List<Map<String, String>>) list.get(i).get("packageInfoList");
			for(int j=0;j<comList.size();j++){
				choiceMap.put(comList.get(j).get("cartId"), false);
			}
		}
	}

	/*
	 * 设置全选或者取消全选
	 */
	public void isChoice(){
		boolean is;
		if(isSelect()){
			is=false;
		}else{
			is=true;
		}
		for(String key:choiceMap.keySet()){
			choiceMap.put(key, is);
		}
		totalCalculation();
		// Calls the listener without a null check, so setCartOnClickIn must have been called.
		cartOnClickIn.onClick(is,total+"");
		notifyDataSetChanged();
	}
	/**
	 * 是否全选
	 */
	public boolean isSelect(){
		// An empty map counts as not all ticked, so isChoice on an empty cart ticks all (nothing)
		// and reports true.
		if(null== choiceMap ||  choiceMap.size()==0)
		{
			return false;
		}
		for(String key:choiceMap.keySet()){
			if(!choiceMap.get(key)){
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取选中的的数据id
	 */
	public String getSelectId(){
		String ids="";
		for(String key:choiceMap.keySet()){
			if(choiceMap.get(key)){
				ids+=key+",";
			}
		}
		if(ids.length()>0){
			ids=ids.substring(0, ids.length()-1);
		}
		return ids;
	}
	/***
	 * 清空选中的数据   删除
	 */
	public void deleteSelect(){
		// Removes ticked packages in place. After a removal j steps back so the item shifted into
		// that index is checked. When a group empties it is removed, i steps back and the inner
		// loop stops. With A and B ticked in group [A, B], A goes, then B at index 0, then the
		// group.
		for(int i=0;i<list.size();i++){	
			List<Map<String, String>> comList = (List<Map<String, String>>) list.get(i).get("packageInfoList");
			for(int j=0;j<comList.size();j++){
				Map<String, String> map=comList.get(j);
				if(choiceMap.get(map.get("cartId"))){
					comList.remove(j);
					// The tick entry goes too, so choiceMap keeps matching the remaining packages.
					choiceMap.remove(map.get("cartId"));
					if(comList.size()==0){
						list.remove(i);
						i--;
						break;
					}
					j--;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public double totalCalculation() {
		total = 0;
		for (int i = 0; i < list.size(); i++) {
			List<Map<String, String>> comList = (List<Map<String, String>>) list.get(i).get("packageInfoList");
			for(int j=0;j<comList.size();j++){
				Map<String, String> map=comList.get(j);
				if (choiceMap.get(map.get("cartId"))) {
					// Price times quantity per ticked package, for example 12.5 × 2 plus 8 × 1
					// gives 33.0.
					total = MyData.sum(total,MyData.mul(MyData.mToDouble(map.get("nowPrice")),MyData.mToInt(map.get("packageNum"))));
				}
			}
		}
		return total;
	}

	public void setCartOnClickIn(CartOnClickIn cartOnClickIn) {
		this.cartOnClickIn = cartOnClickIn;
	}
	
	
	/**
	 * 获取选中的套餐
	 */
	public List<Map<String, Object>> getSelectList(){
		// Builds groups of ticked packages, one per run of consecutive groups sharing a "day".
		// Equal days separated by another day become separate entries.
		List<Map<String, Object>> selectList = new ArrayList<>();
		Map<String, Object> comMap = new HashMap<>();
		List<Map<String, String>> newComList = new ArrayList<>();
		if( list.size()!= 0){
			String timeString = MyData.mToString(list.get(0).get("day"));
			for(int i=0;i<list.size();i++){	
				List<Map<String, String>> comList = (List<Map<String, String>>) list.get(i).get("packageInfoList");
				String newTimeString = MyData.mToString(list.get(i).get("day"));
				// When the day changes, the run so far is stored only if it picked something;
				// otherwise the run is dropped and the new day starts.
				if( !MyData.equals(timeString , newTimeString)){
					if( newComList.size() > 0){
						comMap.put("day", timeString);
						comMap.put("packageInfoList", newComList);
						selectList.add(comMap);
						newComList = new ArrayList<>();
						comMap = new HashMap<>();
					}
					timeString = newTimeString;
				}
				for(int j=0;j<comList.size();j++){
					Map<String, String> map=comList.get(j);
					if(choiceMap.get(map.get("cartId"))){
						Map<String, String> newComMap = new HashMap<String, String>();
						// Copies only the fields needed later and adds a meal label, taken from
						// the enclosing group's "eatType", in parentheses after the name.
						newComMap.put("packageName", map.get("packageName")+ "  (" + (list.get(i).get("eatType").equals("1") ? "午餐" : "晚餐") +")");
						newComMap.put("nowPrice", map.get("nowPrice"));
						newComMap.put("packageNum", map.get("packageNum"));
						newComMap.put("headPic", map.get("headPic"));
						newComMap.put("remark", map.get("remark"));
						newComList.add(newComMap);		
					}
				}
			}
			// Stores the last run after the loop, using the day of the list's last group, which is
			// always that run's day.
			if( newComList.size() > 0){
				comMap.put("day", list.get(list.size() - 1).get("day"));
				comMap.put("packageInfoList", newComList);
				selectList.add(comMap);
			}
		}
		
		return selectList;
	}
	
	

	/**
	 * Callbacks to the screen: onClick after a selection change with the total as text; the other
	 * three are forwarded from the quantity controls.
	 */
	public interface CartOnClickIn {
		void onClick(boolean allSelected, String price);

		void onClickReduce(Map<String, String> map,String eatDay);

		void onClickAdd(Map<String, String> map,String eatDay);

		void onClickSum(Map<String, String> map);
	}
}
