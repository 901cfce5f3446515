/*
 * Opens a dialog holding a WheelMain date-time picker, preset from the current text of a TextView.
 * On confirm, the picked time is written back to that TextView. It is then passed to each callback
 * that has been set: first the plain one, then the one with the view id, then the one with a
 * TimeEntity. The context must be an Activity, since it is cast for ScreenInfo. setMaxCurrentTime
 * only takes effect if it is called before showTime.
 */
package com.sy.mobile.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.tools.R;
import com.lin.mobile.entity.TimeEntity;
import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Wheel {
	/**
	 * Values for the haveTime argument of the deprecated showTime.
	 */
	public static final boolean HAVETIME = true;
	public static final boolean NOTIME   = false;
	Context context;
	TextView showText;
	View timepickerview;
	WheelMain wheelMain ;
	OnCheckOcl callback;
	OnCheckOclById callbacktoid;
	OnCheckOclByEn callbacktoen;
	/**
	 * Set by setMaxCurrentTime and read each time showTime builds a picker.
	 */
	boolean maxcu;
	/**
	 * When true and no time is wanted, the text is parsed as year and month only, and day 0 is
	 * passed to the picker.
	 */
	boolean notDay;

	public Wheel(Context context) {
		super();
		this.context = context;
	}
	public Wheel(Context context,boolean notDay) {
		super();
		this.context = context;
		this.notDay=notDay;
	}

	@Deprecated
	public void showTime(TextView showTV,final Boolean haveTime){
		LayoutInflater inflater=LayoutInflater.from(context);
		timepickerview = inflater.inflate(R.layout.timepicker,null);
		showText=showTV;
		ScreenInfo screenInfo=new ScreenInfo((Activity) context);
		wheelMain=new WheelMain(timepickerview ,haveTime);
		wheelMain.screenheight=screenInfo.getHeight();
		if (maxcu) {
			wheelMain.maxCurrentTime();
		}
		String time=showText.getText().toString();
		Calendar calendar=Calendar.getInstance();
		// Only text that JudgeDate accepts in one of the three patterns is parsed. Otherwise, or
		// if parsing with the chosen pattern fails, the picker starts at the current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")||JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")||JudgeDate.isDate(time, "yyyy-MM")) {
			try {
				if (haveTime) {
					SimpleDateFormat  dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
					calendar.setTime(dateFormat.parse(time));
				}else {
					if (!notDay) {
						SimpleDateFormat  dateFormat=new SimpleDateFormat("yyyy-MM-dd");
						calendar.setTime(dateFormat.parse(time));
					}else {
						SimpleDateFormat  dateFormat=new SimpleDateFormat("yyyy-MM");
						calendar.setTime(dateFormat.parse(time));
					}
				
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January arrives as 0.
		int month = calendar.get(Calendar.MONTH);
		int day = notDay?0:calendar.get(Calendar.DATE);
		if (haveTime) {
			int hour=calendar.get(Calendar.HOUR_OF_DAY);
			int mius=calendar.get(Calendar.MINUTE);
			wheelMain.initDateTimePicker(year, month, day,hour,mius);
		}else {
			wheelMain.initDateTimePicker(year, month, day);
		}
		showView();

	}
	public void showTime(TextView showTV,final String formatString){
		LayoutInflater inflater=LayoutInflater.from(context);
		timepickerview = inflater.inflate(R.layout.timepicker,null);
		showText=showTV;
		ScreenInfo screenInfo=new ScreenInfo((Activity) context);
		wheelMain=new WheelMain(timepickerview);
		wheelMain.setTimeFormat(formatString);
		wheelMain.screenheight=screenInfo.getHeight();
		if (maxcu) {
			wheelMain.maxCurrentTime();
		}
		String time=showText.getText().toString();
		Calendar calendar=Calendar.getInstance();
		// Empty text, or text that does not match formatString, leaves the picker at the current
		// time.
		if (time.length()>0) {
			try {
				SimpleDateFormat  dateFormat=new SimpleDateFormat(formatString);
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		wheelMain.initDateTimePicker(calendar);
		showView();
	}

	private void showView() {
		new AlertDialog.Builder(context).setTitle("选择时间")
		.setView(timepickerview)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// getTime is read again for each callback rather than once.
				showText.setText(wheelMain.getTime());
				if (callback!=null) {
					callback.Check(wheelMain.getTime());
				}
				if (callbacktoid!=null) {
					callbacktoid.Check(wheelMain.getTime(),showText.getId());
				}
				if (callbacktoen!=null) {
					callbacktoen.Check(wheelMain.getTime(),wheelMain.getTimeEn());
				}
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			// Cancel does nothing beyond the dialog closing itself.
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.show();
	}
	/**展示到最大日期*/
	public void setMaxCurrentTime(){
		maxcu=true;
	}
	
	public interface OnCheckOcl{
		/**返回时间参数*/
		public void Check(String time);
	}
	/**回调参数 选择后回调附带当前控件id*/
	public interface OnCheckOclById{
		/**返回时间参数*/
		public void Check(String time,int id);
	}
	/**回调参数 统一返回对象 英文参数*/
	public interface OnCheckOclByEn{
		/**返回时间参数*/
		public void Check(String time,TimeEntity entity);
	}
	/**回调参数 不附加数据*/
	public void setOnCheckTheReturnValue(OnCheckOcl callbackEvent){
		this.callback=callbackEvent;
	}
	/**回调参数 附加数据*/
	public void setOnCheckTheReturnValueToid(OnCheckOclById callbackEvent){
		this.callbacktoid=callbackEvent;
	}
	/**回调参数 英文参数*/
	public void setOnCheckTheReturnValueToEn(OnCheckOclByEn callbackEvent){
		this.callbacktoen=callbackEvent;
	}
}
