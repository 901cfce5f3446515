/*
 * Shows a grid of chosen pictures followed by one add tile, built on an adapter whose list always
 * ends with an empty map standing for that tile; picture entries are inserted just before it.
 * inten must be called first: it builds the adapter and sets up the SelectPicture picker. Clicking
 * the add tile opens that picker, and the host passes its result back through addPicList. Remote
 * pictures join through addUrlPicList and are told apart by a non-empty value under urlName, local
 * ones by a non-empty "name" path. Tapping a picture opens ImagePagerActivity at its index, and
 * its delete icon removes it from the list.
 */
package com.sy.mobile.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.tools.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.picture.ImagePagerActivity;
import com.sy.mobile.picture.SelectPicture;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPicShow extends GridView {
	SelectPicAdapter spa;
	List<Map<String, String>> fileList = new ArrayList<Map<String, String>>();
	Activity context;
	/**
	 * Icon resources and sizes stay 0 until set, and 0 means the layout's own icon or size is
	 * kept. Sizes are in dp and are converted in setViewWH.
	 */
	int maxSelect,addioc,deleteioc,imageViewW,imageViewH,deleteViewW,deleteViewH;
	/**
	 * This prefix is joined to each remote entry's value to form its address, and urlName is the
	 * key of that value. While urlName is empty, every entry is treated as a local file.
	 */
	String url="";
	String urlName="";
	public SelectPicShow(Context context) {
		super(context);
	}

	public SelectPicShow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectPicShow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The one-entry list holds only the empty map of the add tile, so a fresh grid shows just that
	 * tile. The Activity is kept for starting ImagePagerActivity and for reading display density
	 * in setViewWH.
	 */
	public void inten(Activity context,int maxSelect) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(new HashMap<String, String>());
		this.context = context;
		this.maxSelect=maxSelect;
		spa = new SelectPicAdapter(context,list);
		setAdapter(spa);
		sp.setAlbums(true);
		sp.setMaxNumber(this.maxSelect);
	}
	
	/**
	 * Picks entries with a non-empty "name" path. The add tile's empty map never qualifies, so
	 * only local pictures come back.
	 */
	public List<Map<String, String>> getPicList() {
		List<Map<String, String>> testList=new ArrayList<Map<String,String>>();
		for (int i = 0; i < spa.getList().size(); i++) {
			Map<String, String> map = spa.getList().get(i);
			if(map.get("name")!=null&&map.get("name").length()>0){
				
				testList.add(map);
			}
		}
		return testList;
	}
	/**
	 * Returns an empty list while urlName is empty.
	 */
	public List<Map<String, String>> getUrlPicList() {
		List<Map<String, String>> testList=new ArrayList<Map<String,String>>();
		for (int i = 0; i < spa.getList().size(); i++) {
			Map<String, String> map = spa.getList().get(i);
			if(urlName.length()>0&&map.get(urlName)!=null&&map.get(urlName).length()>0){
				testList.add(map);
			}
		}
		return testList;
	}
	/**
	 * Like the other setters here, it stores the value and redraws only once inten has built the
	 * adapter. getView reads the value when it inflates a tile.
	 */
	public void setdeleteIoc(int  deleteioc) {
		this.deleteioc=deleteioc;
		if(spa!=null){
			spa.notifyDataSetChanged();
		}
	}
	public void addIoc(int  addioc) {
		this.addioc=addioc;
		if(spa!=null){
			spa.notifyDataSetChanged();
		}
	}
	/** 设置ImageView的大小 */
	public void setImageWH(int imageViewW,int imageViewH) {
		this.imageViewW = imageViewW;
		this.imageViewH = imageViewH;
		if(spa!=null){
			spa.notifyDataSetChanged();
		}
	}

	/** 设置关闭项大小 */
	public void setDeleteWH(int deleteViewW,int deleteViewH) {
		this.deleteViewW = deleteViewW;
		this.deleteViewH = deleteViewH;
		if(spa!=null){
			spa.notifyDataSetChanged();
		}
	}
	/**
	 * 设置 远程访问路径头
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * 设置 远程图片地址对应的字段名
	 * @param urlName
	 */
	public void setrlName(String urlName) {
		this.urlName = urlName;
	}
	
	SelectPicture sp=new SelectPicture();
	/** 添加数据源 
	 *  @param intent 通过setfor获取到此数据传值
	 *  @param type 获取存储卡或相机
	 * */
	public void addPicList(Intent intent,int type){
		// SelectPicture returns the chosen paths as one string, with several paths separated by
		// commas.
		String file=sp.getStrImgPath(intent,type);
		// Strings of one character or less are ignored.
		if(file!=null&&file.length()>1){
			if (file.contains(",")) {
				String [] files=file.split(",");
				List<Map<String, String>> lies=new ArrayList<Map<String, String>>();
				for (int i = 0; i < files.length; i++) {
					Map<String, String> map=new HashMap<String, String>();
					map.put("name", files[i]);
					// addLieno inserts without a redraw, so several paths cost a single
					// notifyDataSetChanged after the loop.
					spa.addLieno( map);
				}
				spa.notifyDataSetChanged();
			}else {
				Map<String, String> map=new HashMap<String, String>();
				map.put("name", file);
				spa.addLie( map);
			}
		}
	}
	
	/** 添加远程图片数据源*/
	public void addUrlPicList(List<Map<String, String>> list){
		// Each map should carry its remote value under the key set by setrlName; otherwise its
		// tile falls back to a "name" path.
		if (list!=null&&list.size()!=0) {
			for (int i = 0; i < list.size(); i++) {
				spa.addLieno(list.get(i));
			}
			spa.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * p ends with the add tile, so the array has p.size()-1 slots. For two pictures plus the tile,
	 * two addresses are built, and count picks which one the pager opens on.
	 */
	private void showPic(List<Map<String, String>> p,int count) {
		String[] tturl = new String[p.size()-1];
		for (int i = 0; i < p.size()-1; i++) {
			Map<String, String> map =p.get(i);
			if(urlName.length()>0&&map.get(urlName)!=null&&map.get(urlName).length()>0){
				tturl[i] = url+ map.get(urlName);
			}else{
				tturl[i] = "file://"+ map.get("name");
			}
		}
		Intent intent = new Intent();
		intent.setClass(this.context, ImagePagerActivity.class);
		intent.putExtra("image_urls", tturl);
		intent.putExtra("image_index", count);
		context.startActivity(intent);
	}
	
	/**
	 * 
	 * 读取图片属性：旋转的角度 *
	 ** @param path图片绝对路径 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Only the three rotation tags give a non-zero angle. Normal, missing and mirrored
		// orientations all give 0, and so does a file that cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt( ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	/**
	 * 
	 * 旋转图片 * @param angle旋转的角度 * @param fele图片路径 * @return 旋转后保存的图片路径
	 */
	public static String rotaingImageView(int angle,String fele) {
		// Returns an empty string when the image cannot be loaded or saved, so callers must check
		// before using the path.
		String feile="";
		// 旋转图片
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + fele);
		// createBitmap below applies this rotation with filtering on, so a 90° turn of a 400×300
		// image yields 300×400.
		Matrix matrix = new Matrix();;
		matrix.postRotate(angle);
		if(bitmap!=null){
			StringBuffer sb = new StringBuffer(fele);
			// The suffix goes before the file name's extension, or at its end when it has none:
			// a dot in a folder name is skipped.
			int dot = fele.lastIndexOf(".");
			// For example, "/sdcard/DCIM/a.jpg" becomes "/sdcard/DCIM/atest.jpg", and
			// "/sdcard/my.dir/photo" becomes "/sdcard/my.dir/phototest".
			feile=sb.insert(dot > fele.lastIndexOf("/") ? dot : fele.length(), "test").toString();
			// 创建新的图片
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			feile=saveBitmap2file(resizedBitmap,feile) ? feile : "";
		}
		return feile;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100, replacing any file at that path. Returns false
	 * when the file cannot be opened or closed, and otherwise the result of compress.
	 */
	static  boolean saveBitmap2file(Bitmap bmp,String filename) {
	    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	    int quality = 100;
	    OutputStream stream = null;
	    try {
	        stream = new FileOutputStream(filename);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return false;
	    }
	    boolean saved = bmp.compress(format, quality, stream);
	    try {
	        stream.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	        return false;
	    }
	    return saved;
	}
	
	/**
	 * Its list is the one the outer view works on: getList hands it out by reference, and the
	 * outer getters and adders read and change it directly.
	 */
	class SelectPicAdapter extends BaseAdapter {
		LayoutInflater mInf;
		List<Map<String, String>> list;
		Activity context;

		public SelectPicAdapter(Activity context,List<Map<String, String>> list) {
			this.mInf = LayoutInflater.from(context);
			this.list=list;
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
		public int getViewTypeCount() {  
			return  2;  
		} 
		@Override
		public int getItemViewType(int position) {
			// Type 0 is the add tile, marked by an empty map; every picture entry has at least one
			// key.
			return  list.get(position).size()==0? 0:1;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			Holder holder = null;
			HolderAdd holderadd=null;
			// Icons and sizes are applied only when a tile is inflated. A recycled view keeps what
			// it got then and is only rebound below.
			if (convertView == null) {
				if (getItemViewType(position)==0) {
					holderadd = new HolderAdd();
					convertView = mInf.inflate(R.layout.selectpic_itemadd,null);
					holderadd.adds = (ImageView) convertView.findViewById(R.id.add);
					if (addioc!=0) {
						holderadd.adds.setImageResource(addioc);
					}
					if (imageViewW!=0&&imageViewH!=0) {
						setViewWH(holderadd.adds,imageViewW, imageViewH);
					}
					convertView.setTag(holderadd);
				}else {
					holder = new Holder();
					convertView = mInf.inflate(R.layout.selectpic_item, null);
					holder.add = (ImageView) convertView.findViewById(R.id.add);
					holder.qudiao = (ImageView) convertView.findViewById(R.id.quxiao);
					if (deleteioc!=0) {
						holder.qudiao.setImageResource(deleteioc);
					}
					if (imageViewW!=0&&imageViewH!=0) {
						setViewWH(holder.add, imageViewW, imageViewH);
					}
					if (deleteViewW!=0&&deleteViewH!=0) {
						setViewWH(holder.qudiao, deleteViewW, deleteViewH);
					}
					convertView.setTag(holder);
				}
			}else {
				
				if (getItemViewType(position)==0) {
					holderadd=(HolderAdd) convertView.getTag();
				}else {
					holder=(Holder) convertView.getTag();
					
				}
			}
			// Listeners are set again on each bind because a recycled view may last have shown
			// another position.
			if (getItemViewType(position)!=0) {
				if(urlName.length()>0&&map.get(urlName)!=null&&map.get(urlName).length()>0){
					ImageLoader.getInstance().displayImage(url+map.get(urlName), holder.add);
				}else {
					ImageLoader.getInstance().displayImage("file://"+  map.get("name"), holder.add);
				}
				holder.add.setOnClickListener(null);
				holder.qudiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The add tile stays last, so deleting a picture shifts later ones down by
						// one. It also shows the add tile again if the limit had been reached.
						list.remove(position);	
						notifyDataSetChanged();
					}
				});
				holder.add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPic(list, position);
					}
				});
				}else {
					// The list holds the pictures plus the add tile, so with maxSelect 9 the tile
					// hides once nine pictures are shown.
					if (list.size()==maxSelect+1) {
						holderadd.adds.setVisibility(View.GONE);
					}else {
						holderadd.adds.setVisibility(View.VISIBLE);
					}
					holderadd.adds.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picker may only add what is left: with maxSelect 9 and three
							// pictures (list size 4), it is limited to 6.
							sp.setMaxNumber(maxSelect-(list.size()-1));	
							sp.showPictureSelect(context);	
						}
					});
				}
			return convertView;
		}
		/** 添加数据源 */
		public void addLie(List<Map<String, String>> l){
			list.addAll(l);
			this.notifyDataSetChanged();
		}
		/** 添加数据源 */
		public void addLie( Map<String, String> l){
			// Inserting at size()-1 keeps the add tile last. This needs at least the tile's entry
			// in the list.
			list.add(list.size()-1,l);
			this.notifyDataSetChanged();
		}
		/** 添加数据源 */
		public void addLieno( Map<String, String> l){
			list.add(list.size()-1,l);
		}
		/** 覆写数据源 */
		public void assLie(List<Map<String, String>> l){
			list=l;
			this.notifyDataSetChanged();
		}
		/** 清空数据源 */
		public void revem(){
			list.clear();
		}
		
		
		class Holder {
			ImageView add,qudiao;
		}
		class HolderAdd {
			ImageView adds;
		}

		public List<Map<String, String>> getList() {
			return list;
		}
		
		
	}

	/**
	 * w and h are in dp and are scaled by screen density, so 80 at density 2.0 gives 160 pixels.
	 * The view's layout params must be MarginLayoutParams for the cast.
	 */
	private void setViewWH(View v,int w,int h) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		MarginLayoutParams headerLayoutParams = (MarginLayoutParams) v.getLayoutParams();
		headerLayoutParams.height = (int) (h * dm.density);
		headerLayoutParams.width = (int) (w * dm.density);
		v.setLayoutParams(headerLayoutParams);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		  int heightSpec;  

		  // With a wrap_content height, the grid is measured with room for all its rows, so it
		  // shows every tile instead of scrolling inside itself.
		  if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)  
		  // The two leftmost bits in the height measure spec have  
		  // a special meaning, hence we can't use them to describe height.  
		  heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
		  MeasureSpec.AT_MOST);  
		  else  
	  // Any other height should be respected as is.  
		  heightSpec = heightMeasureSpec;  

		  super.onMeasure(widthMeasureSpec, heightSpec);  
 
	}

}
