/*
 * Full-screen launch ad that shows a picture from the "data" extra and counts down five seconds
 * before opening MainActivity. A Timer ticks once a second on its own thread and only posts
 * message 0. The Handler does the countdown and the navigation on the thread that built it.
 * Tapping tiao skips ahead, and onDestroy stops the timer.
 */
package com.velrizo.orderingsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrizo.orderingsystem.data.Data;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * app开机广告
 */
public class Advertisement extends Activity implements View.OnClickListener {

	ImageView ima;
	TextView tiao;
	/**
	 * Seconds left. With ticks at 0, 1, 2, 3 and 4 seconds the label runs from 4 down to 0, and
	 * the tick at 5 seconds navigates.
	 */
	int index = 5;
	Timer timer;
	Map<String, String> accon = new HashMap<String, String>();
	/**
	 * Cleared when the user skips, so the countdown cannot start MainActivity a second time.
	 */
	boolean ist = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SeriaMap ser = (SeriaMap) getIntent().getSerializableExtra("data");
		// The extra must hold a SeriaMap. Its "picture" value is appended to Data.url to load the
		// image.
		accon = ser.getMap();
		setView();
	}

	private void setView() {
		ima = (ImageView) findViewById(R.id.ima);
		tiao = (TextView) findViewById(R.id.tiao);
		findViewById(R.id.ima).setOnClickListener(this);
		findViewById(R.id.tiao).setOnClickListener(this);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);

		ImageLoader.getInstance().displayImage(Data.url + accon.get("picture"), ima);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tiao:
			ist = false;
			startActivity(new Intent(Advertisement.this, MainActivity.class));
			finish();
			break;
		}
	}
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (index > 0) {
				index--;
				tiao.setText(index + "秒后跳过");
			} else {
				// The timer is cancelled before leaving so that no further ticks arrive.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if(ist) {
					startActivity(new Intent(Advertisement.this, MainActivity.class));
					finish();
				}
			}
			return false;
		}
	});

	private void statuJum() {
	}
}
