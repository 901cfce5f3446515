/*
 * Shows a list of bills, each a string map, with a tick per row, and keeps the ticks in choiceMap
 * keyed by the bill's "id". Tapping a row or calling isChoice changes the ticks and recomputes
 * total from the "orderTotal" of the ticked bills. It then passes the all-ticked flag and the
 * total as text to the CartOnClickIn listener and redraws. initData must run over the current list
 * before any row is tapped, because the tap handler and totalCalculation read a choiceMap entry
 * for every bill.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillAdapter extends MyBaseAdapter<Map<String, String>>{
	/**
	 * Tick state per bill id; initData rebuilds it, and the tap handler and isChoice change it.
	 */
	Map<String, Boolean> choiceMap=new HashMap<String, Boolean>();
	CartOnClickIn cartOnClickIn;
	/**
	 * Sum of the ticked bills; each totalCalculation overwrites it.
	 */
	double total=0;
	public BillAdapter(Activity context,List<Map<String, String>> conList){
		super();
		this.context=context;
		this.list=conList;
		mInf=LayoutInflater.from(context);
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
		final Map<String, String> map=list.get(position);
		Holder holder=null;
		// Every row uses the same layout, so a recycled view carries its already looked-up
		// children in its tag.
		if(convertView==null){
			holder=new Holder();
			convertView=mInf.inflate(R.layout.bill_item, null);
			holder.or_number=(TextView) convertView.findViewById(R.id.or_number);
			holder.con_delete=(ImageView) convertView.findViewById(R.id.con_delete);
			holder.brief=(TextView) convertView.findViewById(R.id.brief);
			holder.tv_bill_time=(TextView) convertView.findViewById(R.id.tv_bill_time);
			holder.tb_bill_price=(TextView) convertView.findViewById(R.id.tb_bill_price);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.or_number.setText("订单号："+map.get("orderNum"));
		holder.brief.setText(Data.factoryName);
		holder.tv_bill_time.setText(map.get("payTime"));
		holder.tb_bill_price.setText(Html.fromHtml("<small>￥</small>"+map.get("orderTotal")));
		// A bill with no entry in choiceMap yet is drawn as unticked.
		if (choiceMap.get(map.get("id")) != null && choiceMap.get(map.get("id"))) {
			holder.con_delete.setImageResource(R.mipmap.cheok3);
		} else {
			holder.con_delete.setImageResource(R.mipmap.cheno3);
		}
		convertView.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!choiceMap.get(map.get("id"))) {
					choiceMap.put(map.get("id"), true);
				} else {
					choiceMap.put(map.get("id"), false);
				}
				totalCalculation();
				if (cartOnClickIn != null) {
					// The total goes out as text by double concatenation, so 12.5 becomes "12.5".
					cartOnClickIn.onClick(isSelect(), total + "");
				}
				notifyDataSetChanged();
			}});
		return convertView;
	}
	class Holder{
		TextView or_number,brief,tv_bill_time,tb_bill_price;
		ImageView con_delete;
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
			choiceMap.put(list.get(i).get("id"), false);
		}
	}
	
	/*
	 * 设置全选或者取消全选
	 */
	public void isChoice(){
		boolean is;
		// Toggles all: if every bill is ticked they all clear, otherwise they all tick, so 2 of 3
		// ticked gives 3 ticked. An empty map makes isSelect return true, so nothing changes and
		// the listener gets false. Unlike the tap handler, this calls the listener without a null
		// check, so setCartOnClickIn has to come first.
		if(isSelect()){
			is=false;
		}else{
			is=true;
		}
		for(String key:choiceMap.keySet()){
			choiceMap.put(key, is);
		}
		totalCalculation();
		cartOnClickIn.onClick(is,total+"");
		notifyDataSetChanged();
	}
	/**
	 * 是否全选
	 */
	private boolean isSelect(){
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
		// Joins ticked ids with commas in HashMap order, not list order, then drops the trailing
		// comma: ticked "7" and "9" give "7,9", and none ticked gives "".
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
	
	
	public double totalCalculation() {
		total = 0;
		// Walks the list rather than the map, so only bills still in the list count toward the
		// total.
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			if (choiceMap.get(map.get("id"))) {
				total = MyData.sum(total,MyData.mToDouble(map.get("orderTotal")));
			}
		}
		return total;
	}
	
	
	public void setCartOnClickIn(CartOnClickIn cartOnClickIn){
		this.cartOnClickIn=cartOnClickIn;
	}
	
	public interface CartOnClickIn{
		void onClick(boolean allSelected,String price);
	}
}
