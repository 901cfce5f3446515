/*
 * List adapter that keeps the shown rows in list and, with deep copying on, a serialized copy in
 * testList that serves as the unfiltered source. getView inflates the layout from setViewId,
 * stores what setViewNew returns as the view's tag, and hands that tag with the row to getViewNew;
 * subclasses fill these hooks. Most mutators change list, mirror the change into testList when
 * isDeepCopy is set, and call notifyDataSetChanged. searchrList rebuilds list from testList by
 * substring match, and initList restores list from testList. showSelection and showTop scroll a
 * registered ListView after a short delay.
 */
package com.example.g;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sy.mobile.control.MyDialog;
import com.wxample.data.MyData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 填充数据的 适配器 <br>
 * 用法:<br>
 * 		MyAdapter ada = new MyAdapter(this);<br>
 * 
 *  
 * 重写一些函数,详细信息,setViewId()的返回,设置xml<br>
 **/
@SuppressWarnings("unchecked")
public  abstract  class  MyBaseAdapter<E>  extends  BaseAdapter {
	
	//控制是否进行提示
	public boolean isTos = true;
	//上下文
	public Activity context;
	//inflater
	public LayoutInflater mInf;
	/**
	 * Rows currently shown; assLie and assTemLie replace it with the caller's list object itself.
	 */
	public List<E> list ;
	/**
	 * Deep-copied source rows for searchrList and initList; it stays null until assLie runs with
	 * deep copying on.
	 */
	public List<E> testList;
	ListView cainilv;
	private ListView baseList;
	private boolean isDeepCopy;
	
	public  MyBaseAdapter(Activity context){
			this.context=context;
			list = new ArrayList<E>();
			mInf=LayoutInflater.from(context);
	}
	/**
	 * Leaves list, context and mInf null, so they must be assigned before the adapter is used.
	 */
	public MyBaseAdapter(){}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		// Uses the position as the id, so ids shift when rows are inserted or removed.
		return arg0;
	} 
	public void setCainilv(ListView cainilv){
		this.cainilv = cainilv;
	}
	
	
	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		Object haha = null;
		// Holder pattern: a new row view stores setViewNew's result as its tag, and a recycled
		// view reuses that tag without calling setViewNew again.
		if(view == null){
			view = mInf.inflate(setViewId(), null);
			haha = setViewNew(view);
			view.setTag(haha);
		}else{
			haha = view.getTag();
		}
		getViewNew(arg0,view ,arg2 ,haha , list.get(arg0));
		return view;
	}
	
	public Object setViewNew(View view ){
		return null;
	}
	public int setViewId(){
		// Returns 0 unless overridden, so a subclass needs to return a real layout id before
		// getView inflates.
		return 0;
	}
	
	/**
	 * 列表内容,一定要 try catch
	 *arg0 列表id 
	 *arg1 view
	 *arg2 View.getParent
	 *arg3 haha 是 setViewNew 返回的变量,如果没有,可以不使用
	 *arg4 list.get(arg0)
	 *
	 **/
	public void getViewNew(int arg0 , View arg1, ViewGroup arg2 , Object haha , E map){
	}
	
	/**
	 * 第一变量 是否复制 
	 * 
	 */
	public void setIsDeepCopy (boolean is){
		isDeepCopy = is;
	}
	/**
	 * 添加列表
	 */
	public void addLie(List<E> list){
		// Null or empty input shows a toast regardless of isTos and leaves the rows unchanged.
		if(list == null||list.size() == 0){
			MyDialog.showTextToast("暂无更多数据", context);
			return;
		}	
		if(isDeepCopy){
			try {
				// testList gets serialized copies while list gets the original objects, so edits
				// to shown rows do not reach testList.
				testList.addAll(MyBaseAdapter.<E>deepCopy(list));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.list.addAll(list);
		
		notifyDataSetChanged();
	}
	
	/**
	 * 设置 ass完成后 用于 特殊处理的 函数
	 */
	protected void assLieComplete(){}
	/**
	 * 赋值列表
	 */
	public void assLie(List<E> list){
		//显示提示
		if(list == null||list.size() == 0){
			// The toast depends on isTos, but an empty non-null list still replaces the current
			// rows.
			if(isTos){
				MyDialog.showTextToast("暂无数据", context);
			}
		}
		//赋值
		if(list != null)
			this.list = list;
		
		//深度复制
		if(list != null)
			if(isDeepCopy)
				try {
					// A failed copy is only printed; testList keeps its previous contents.
					testList = MyBaseAdapter.<E>deepCopy(list);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		//执行完成后调用的函数
		assLieComplete();
		notifyDataSetChanged();
	}
	
	
//临时赋值列表 不深度复制
	public void assTemLie(List<E> list){
		//显示提示
		if(list == null||list.size() == 0){
			if(isTos){
				MyDialog.showTextToast("暂无数据", context);
			}
		}
		//赋值
		if(list != null)
			this.list = list;
		
		
		// testList is left untouched, so a later initList or search brings back the rows held
		// there.
		notifyDataSetChanged();
	}
	
	
	/**
	 * 提交复制
	 */
	public void initList(){
		// Runs only with deep copying on and a non-empty testList; list becomes a fresh copy that
		// can be edited without touching testList.
		if(testList != null&&testList.size()>0&isDeepCopy){
			try {
				this.list = MyBaseAdapter.<E>deepCopy(testList);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}
	}
	
	
	
	
	
	/**
	 * 设置 是否提示消息
	 */
	public void setIsTos (boolean is){
		this.isTos = is;
	}
	
	public List<E> getList(){
		return list;
	}
	/**
	 * 清空列表
	 */
	public void revem(){
		// With isDeepCopy set, testList is cleared too, leaving initList and searchrList nothing
		// to restore.
		list.clear();
		if(isDeepCopy){
			testList.clear();
		}
		notifyDataSetChanged();
	}
	public void addMap(E map, int po){
		list.add(po, map);
		if(isDeepCopy){
			// The same object goes into both lists, so unlike rows from addLie this row is shared.
			testList.add(po, map);
		}
		notifyDataSetChanged();
	}
	public void addMap(E map){
		list.add(map);
		if(isDeepCopy){
			testList.add(map);
		}
		notifyDataSetChanged();
	}
	public void  modifyMap(E map, int po){
		// Inserting and then removing the shifted old row replaces in place: [a,b,c] with
		// modifyMap(x,1) becomes [a,x,b,c], then [a,x,c].
		list.add(po, map);
		list.remove(po+1);	
		if(isDeepCopy){
			testList.add(po, map);
			testList.remove(po+1);
		}		
		notifyDataSetChanged();
	}
	public void revem(int po){
		list.remove(po);
		if(isDeepCopy){
			testList.remove(po);
		}
		notifyDataSetChanged();
	}
	/**
	 * 搜索列表
	 */
	@SuppressWarnings("rawtypes")
	public void searchrList(String get, String get2, int type) {
		// Runs when testList exists and either deep copying is on or testList has rows; otherwise
		// list stays as it is.
		if(testList != null && ((list != null && testList.size() != 0)||isDeepCopy)){
			list.clear();
			for(int i = 0 ;i <testList.size();i++){
				if(type == MyAdapterType.mapSS){
					Map<String, String> testmap = (Map)testList.get(i);
						// Empty maps always pass; otherwise the value under key get2 must contain
						// get, so get "an" keeps a row whose value is "Banana".
						if(testmap.size() == 0){
						list.add(testList.get(i));
					}else if(testmap.get(get2) != null && testmap.get(get2).contains(get)){
						list.add(testList.get(i));
					}
				}else{
					// Any other type code matches nothing, so list ends up empty.
					if(type == MyAdapterType.mapSO){
						Map<String, Object> testmap = (Map<String, Object>)testList.get(i);
						if(testmap.size() == 0){
							list.add(testList.get(i));
						}else if(testmap.get(get2) != null && MyData
								.mToString(testmap.get(get2)).contains(get)){
							list.add(testList.get(i));
						}
					}
				}
			}
			notifyDataSetChanged();
		}
	}
	 public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {  
	        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();  
	        // Round-trips through Java serialization, so every element must be Serializable,
	        // otherwise writeObject throws NotSerializableException, an IOException.
	        ObjectOutputStream out = new ObjectOutputStream(byteOut);  
	        out.writeObject(src);  
	      
	        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());  
	        ObjectInputStream in = new ObjectInputStream(byteIn);  
	        @SuppressWarnings("unchecked")  
	        List<T> dest = (List<T>) in.readObject();  
	        return dest;  
	    }  
	public void setListView(ListView baseList){
		this.baseList = baseList;
	}

	public void showSelection(final int po){
		if(baseList != null){
			new Thread(){
				public void run() {
					// Sleeps 300 ms on a background thread, then selects on the UI thread where
					// views must be touched; two headers and po 3 select position 5.
					SystemClock.sleep(300);
					
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							baseList.setSelection(baseList.getHeaderViewsCount() + po);

						}
					});
				};
			}.start();
		}
	}
	public void showTop(final int po){
		if(cainilv != null){
			new Thread(){
				public void run() {
					SystemClock.sleep(300);
					
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Takes touch focus first, then both scrolls smoothly and jumps,
							// offsetting by header views as showSelection does.
							cainilv.requestFocusFromTouch();
							 cainilv.smoothScrollToPosition(cainilv.getHeaderViewsCount() + po);
							 cainilv.setSelection(cainilv.getHeaderViewsCount() + po);
							 
						}
					});
				};
			}.start(); 
		}
	}


	
}
