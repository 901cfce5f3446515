/*
 * Shows a share panel and sends a title, text, image URL and target link to QQ, Qzone or WeChat.
 * The constructor creates the QQ and WeChat clients in static fields, so each new instance
 * replaces them for every instance. init then inflates the panel, wires its buttons and shows it
 * through MyDialog. QQ and Qzone shares go straight to the Tencent SDK. WeChat shares first
 * download the image on a worker thread and build a thumbnail, then post it to handler, which
 * builds and sends the WeChat request and closes the panel.
 */
package com.lin.mobile.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.example.tools.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sy.mobile.control.MyDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wxample.data.MyData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 各分享页面
 */
public class AndroidShare
{
	Activity context;

	static int IO_BUFFER_SIZE = 2 * 1024;
	String msgTitle = "fasdfasd";
	String msgText = "分享";
	String imageurl = "";
	String sharUrl = "";
	/**
	 * Static, so shared by every instance; each constructor call overwrites both clients, and the
	 * QQ listener always releases whichever Tencent client is current.
	 */
	public static Tencent mTencent;
	public static IWXAPI wxapi;
	public Oauth2AccessToken mAccessToken;

	ArrayList<String> im = new ArrayList<String>();

	/**
	 * Shown while a WeChat thumbnail is being prepared; handler dismisses it when the worker's
	 * message arrives, whether or not the download worked.
	 */
	private Dialog pdialog;

	MyDialog md = new MyDialog();

	public AndroidShare(Activity context, String msgTitle, String msgText,
			String imageurl, String sharUrl, String qq_id, String wx_id)
	{
		this.msgTitle = msgTitle;
		this.msgText = msgText;
		this.sharUrl = sharUrl;
		this.imageurl = imageurl;
		Log.i("sho", msgTitle + ":" + msgText + ":" + imageurl + ":" + sharUrl);

		mTencent = Tencent.createInstance(qq_id, context.getApplicationContext());
		wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), wx_id,
				false);
		wxapi.registerApp(wx_id);

		// Runs last, once both SDK clients exist, because the buttons it wires call into them.
		init(context);

	}

	/**
	 * Stores the activity first because the click handlers and share methods read this.context.
	 * Button heib closes the panel, qq goes to a QQ share and wb to Qzone, wx to a WeChat friend
	 * share and pyq to the WeChat timeline.
	 */
	private void init(final Activity context)
	{
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.shareview,
				null);

		view.findViewById(R.id.heib).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MyDialog.closeDialog();
			}
		});
		view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onClickShare();
			}
		});
		view.findViewById(R.id.wx).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				WXFenShare();
			}
		});
		view.findViewById(R.id.wb).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				shareToQzone();
			}
		});
		view.findViewById(R.id.pyq).setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						WXShare();
					}
				});

		md.showCustom(context, view);
	}

	/**
	 * 判断app是否安装
	 */
	public boolean isAvilible(Context context, String packageName)
	{
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		// Linear scan of every installed package, compared case-insensitively; it returns on the
		// first match, and no match gives false.
		for (int i = 0; i < pinfo.size(); i++)
		{
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * map supplies packageName, activityName and paTitle. A non-null packageName that is not
	 * installed only shows a toast naming paTitle. Otherwise the send intent goes to that exact
	 * activity, or to a system chooser titled msgTitle when packageName is null.
	 */
	private void shareMsg(Map<String, String> map)
	{
		if (map.get("packageName") != null
				&& !isAvilible(context, map.get("packageName")))
		{
			Toast.makeText(context, "请先安装" + map.get("paTitle"),
					Toast.LENGTH_SHORT).show();
		} else
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_HTML_TEXT, msgTitle);
			intent.putExtra(Intent.EXTRA_TEXT, msgText);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (map.get("packageName") != null)
			{
				intent.setComponent(new ComponentName(map.get("packageName"),
						map.get("activityName")));
				context.startActivity(intent);
			} else
			{
				context.startActivity(Intent.createChooser(intent, msgTitle));
			}
		}
	}

	/***
	 * 腾讯
	 * 
	 */
	private void onClickShare()
	{
		// The SDK reads req_type 1 and these keys; the panel closes right after the hand-off,
		// without waiting for qqShareListener.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", msgTitle);
		params.putString("summary", msgText);
		params.putString("targetUrl", sharUrl);
		params.putString("imageUrl", imageurl);
		params.putString("appName", "");

		mTencent.shareToQQ(context, params, qqShareListener);
		MyDialog.closeDialog();
	}

	/**
	 * Shared by QQ and Qzone shares; cancel, success and error each do only one thing, which is
	 * release the current static Tencent client's resources.
	 */
	IUiListener qqShareListener = new IUiListener()
	{
		@Override
		public void onCancel()
		{
			if (mTencent != null)
				mTencent.releaseResource();
		}

		@Override
		public void onComplete(Object response)
		{
			if (mTencent != null)
				mTencent.releaseResource();
		}

		@Override
		public void onError(UiError e)
		{
			if (mTencent != null)
				mTencent.releaseResource();
		}
	};

	/**
	 * 微信朋友圈分享
	 * 
	 */
	private void WXShare()
	{
		if (!MyData.isAvilible(context, "com.tencent.mm"))
		{
			Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
		} else
		{
			// The image is fetched on a worker thread because Android forbids network I/O on the
			// main thread; the result always comes back as a message with what 0.
			pdialog = ProgressDialog.show(context, "请稍等", "正在处理图片");
			new Thread()
			{
				public void run()
				{
					try
					{
						// If the download fails, returnBitMap gives null and createScaledBitmap
						// then throws. The catch sends an empty what 0 message, so the timeline
						// share still goes out without a thumbnail.
						Bitmap mbitmap = returnBitMap(imageurl);
						int wid = 150;
						int hig = 150;
						// Scaled to a fixed 150x150 whatever the aspect ratio, so 300x200 becomes
						// 150x150; the full-size source is recycled because only the thumbnail is
						// passed on.
						Bitmap thumb = Bitmap.createScaledBitmap(mbitmap, wid,
								hig, true);
						mbitmap.recycle();

						Message mess = new Message();
						mess.obj = thumb;
						mess.what = 0;
						handler.sendMessage(mess);
					} catch (Exception e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}

	/**
	 * 微信好友
	 */
	private void WXFenShare()
	{
		if (!MyData.isAvilible(context, "com.tencent.mm"))
		{
			Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
		} else
		{
			pdialog = ProgressDialog.show(context, "请稍等", "正在处理图片");
			new Thread()
			{
				public void run()
				{
					try
					{

						// Friend shares pass JPEG bytes instead of a Bitmap. A null download makes
						// getBitmapBytes return null, so the message carries no thumbnail, and
						// what 1 still triggers the send.
						Bitmap mbitmap = returnBitMap(imageurl);
						byte[] thumbData = getBitmapBytes(mbitmap, false);

						Message mess = new Message();
						mess.obj = thumbData;
						mess.what = 1;
						handler.sendMessage(mess);
					} catch (Exception e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

	/**
	 * Crops the top-left square whose side is the shorter edge, then scales it into an 80x80
	 * RGB_565 bitmap and encodes it as a JPEG at quality 100. For example, a 300x200 source uses
	 * the region (0,0)-(200,200). A null bitmap returns null. When needRecycle is true, the
	 * source bitmap is recycled once it has been drawn.
	 */
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle)
	{
		Bitmap localBitmap = null;
		byte[] bytes = null;
		int i;
		int j;
		if (bitmap != null)
		{
			localBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
			Canvas localCanvas = new Canvas(localBitmap);
			if (bitmap.getHeight() > bitmap.getWidth())
			{
				i = bitmap.getWidth();
				j = bitmap.getWidth();
			} else
			{
				i = bitmap.getHeight();
				j = bitmap.getHeight();
			}

			while (true)
			{
				localCanvas
						.drawBitmap(bitmap, new Rect(0, 0, i, j),
								new Rect(0, 0, 80, 80), null);
				if (needRecycle)
					bitmap.recycle();
				ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
				localBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						localByteArrayOutputStream);
				localBitmap.recycle();
				bytes = localByteArrayOutputStream.toByteArray();
				try
				{
					localByteArrayOutputStream.close();
					return bytes;
				} catch (Exception e)
				{
				}

				i = bitmap.getHeight();
				j = bitmap.getHeight();
			}
		}
		return bytes;
	}

	/**
	 * Created during field initialisation, so it binds to the looper of the thread that constructs
	 * AndroidShare; the worker threads post here so the dialog and WeChat calls run on that
	 * thread.
	 */
	Handler handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// The progress dialog is dismissed for both outcomes before sending, so a failed
			// thumbnail never leaves it on screen.
			if (pdialog != null)
				pdialog.dismiss();
			// what 0 comes from WXShare with a Bitmap thumbnail and targets the timeline scene.
			// Any other value comes from WXFenShare with byte[] thumbData and leaves scene unset.
			if (msg.what == 0)
			{
				WXWebpageObject localWXWebpageObject = new WXWebpageObject();
				localWXWebpageObject.webpageUrl = sharUrl;
				WXMediaMessage localWXMediaMessage = new WXMediaMessage(
						localWXWebpageObject);
				localWXMediaMessage.title = msgTitle;
				localWXMediaMessage.description = msgText;
				if (msg.obj != null)
					localWXMediaMessage.setThumbImage((Bitmap) msg.obj);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = localWXMediaMessage;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				wxapi.sendReq(req);
			} else
			{
				// 初始化WXWebpageObject，填写url
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = sharUrl;
				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg1 = new WXMediaMessage(webpage);
				msg1.title = msgTitle;
				msg1.description = msgText;
				msg1.mediaObject = webpage;
				if (msg.obj != null)
					msg1.thumbData = (byte[]) msg.obj;
				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());// transaction字段用于唯一标识一个请求
				req.message = msg1;
				// 调用api接口，发送数据到微信
				wxapi.sendReq(req);
			}
			// Returning false lets Handler's own handleMessage run as well; it is not overridden
			// here, so nothing more happens.
			MyDialog.closeDialog();
			return false;
		}
	});

	/**
	 * 微博
	 */
	private void WBShare()
	{
		if (mAccessToken.isSessionValid())
		{
		}
		MyDialog.closeDialog();
	}

	private void shareToQzone()
	{
		// Built like the QQ share, except that the image goes in as a one-element URL list and
		// cflag is 1; the panel closes immediately.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", msgTitle);
		params.putString("summary", msgText);
		params.putString("targetUrl", sharUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageurl);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("cflag", 1);
		mTencent.shareToQzone(context, params, qqShareListener);
		MyDialog.closeDialog();
	}

	/**
	 * Returns null on a malformed URL, on an I/O error, or when the stream cannot be decoded.
	 * Callers must cope with a null result. The stream and the connection are closed after a read.
	 */
	public Bitmap returnBitMap(String url)
	{
		Bitmap bitmap = null;

		try
		{
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			// Performs blocking network I/O on the calling thread, which is why both WeChat paths
			// call it from a worker thread.
			is.close();
			conn.disconnect();

		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}
}
