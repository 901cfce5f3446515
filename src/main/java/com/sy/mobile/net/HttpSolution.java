/*
 * Simulates queued requests: each addHttpQueue task sleeps sleepTime milliseconds on a pool
 * thread, then sets et's text from data on the thread that created this object.
 */
package com.sy.mobile.net;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求解决方案
 */
public class HttpSolution {
	ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
			new LinkedBlockingDeque<Runnable>());
	Handler handler = new Handler();

	public void addHttpQueue(final String data,final int sleepTime,final TextView et) {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Log.i("httptest", data);
				SystemClock.sleep(sleepTime);
				final String result = "id:" + data + "data";
				handler.post(new Runnable() {

					@Override
					public void run() {
						Log.i("httptestby", data+result);
						et.setText(result);
					}
				});

			}
		};
		threadPoolExecutor.execute(runnable);
	}

	public void onDestruction() {
		// SystemClock.sleep ignores interrupts, so a task already sleeping still finishes and sets
		// its text; queued tasks never run.
		threadPoolExecutor.shutdownNow();
	}

}
