/*
 * Runs HTTP GET or POST requests on a small thread pool and hands each converted result back on
 * the thread that built this object. getData may show a progress dialog under a tag, fetches ip
 * plus the route through getGet or getPost, can pull out one JSON field, and turns the text into a
 * map, a string or an instance of a given class. It then posts retuData to reHan, which calls the
 * Cont callback only if the tagged dialog was not dismissed first and onDestroy has not run.
 * getGet and getPost are synchronized and reuse shared request objects, so headers set through
 * addHead and setHead stay on later requests.
 */
package com.sy.mobile.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sy.moblie.json.JsonAnalytical;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */
public class HttpDream {
	/**
	 * Values for getorpost and for the mpost argument of addHead and setHead; any getorpost other
	 * than MGET is sent as POST.
	 */
	public final static int MPOST = 1;
	public final static int MGET = 2;
	/**
	 * Prefix each route is appended to; when null or empty, getGet and getPost return "" without
	 * sending anything.
	 */
	String ip = "";
	/**
	 * Name of the JSON field taken from each response, used only when its length exceeds one; read
	 * when the response arrives, so it also affects requests already queued.
	 */
	private String field = "";
	/**
	 * Request number of the latest getData call, passed to Cancel.cancelReturn when a caller-built
	 * dialog is dismissed.
	 */
	private int no;
	/**
	 * Per tag: false while its dialog is showing, true once it was dismissed; cloDialog reads it
	 * to drop responses for dismissed dialogs.
	 */
	private Map<String, Boolean> map = new HashMap<String, Boolean>();
	/**
	 * Dialogs still open, keyed by tag; cloDialog removes and dismisses them.
	 */
	private Map<String, Dialog> dialogs = new HashMap<String, Dialog>();
	JsonAnalytical jso = new JsonAnalytical();
	/**
	 * This request object and the one below are reused by every call, so a header added once is
	 * sent on every later request of that method.
	 */
	HttpPost httpRequest = new HttpPost();
	HttpGet http = new HttpGet();
	/**
	 * 平台返回的 sid
	 */
	String sid = "";
	Cont callback;
	/**
	 * Told when a dialog given as a Dialog object is closed other than through cloDialog.
	 */
	Cancel canretu;
	Object obj;
	Context context;
	private Dialog pdialog;
	/**
	 * The queue is unbounded, so more than three requests wait in it instead of starting extra
	 * threads.
	 */
	ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
			new LinkedBlockingDeque<Runnable>());
	/**
	 * Bound to the Looper of the constructing thread, so results posted here run where dialogs and
	 * the callback may be used.
	 */
	Handler reHan = new Handler();
	/**
	 * Set by cloDialog just before it dismisses, so the listener from showDialog(Dialog, String)
	 * can tell a programmatic close from a user cancel; cleared by that showDialog.
	 */
	boolean isre;
	String biaozhi;
	String ide;
	/**
	 * Set by onDestroy; once true, retuData and han deliver nothing.
	 */
	boolean isOndie;
	/**
	 * 取消弹出框返回
	 */
	public interface Cancel {
		public void cancelReturn(int no);
	}

	/**
	 * 数据返回接口
	 */
	public interface Cont {
		/**
		 * JsonObj is null and no is -1 when parsing failed or JsonRe gave null or an empty map.
		 */
		public void content(Object JsonObj, int no);
	}

	/**
	 * Must run on a thread with a Looper, since both Handler fields are created during
	 * construction.
	 */
	public HttpDream(String ip, Context context) {
		super();
		this.ip = ip;
		this.context = context;
	}

	public void setCancelReturn(Cancel canretu) {
		this.canretu = canretu;
	}

	/**
	 * 设置ip
	 * 
	 * @param ip
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * 获取 提取 json 对象
	 * 
	 * @return
	 */
	public JsonAnalytical getJsonAnalytical() {
		return jso;
	}

	/**
	 * Does nothing when te is null; otherwise shows a cancelable progress dialog, and a user
	 * dismiss flips the tag to true so its response is dropped.
	 */
	public void showDialog(String te, String lei) {
		if (te != null) {
			pdialog = ProgressDialog.show(context, "提示", te);
			pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					map.put(lei, true);

				}
			});
			pdialog.setCancelable(true);
			// Marked open before getData queues the request, so a response cannot find the tag
			// missing.
			map.put(lei, false);
			dialogs.put(lei, pdialog);
		}
	}

	/**
	 * Like the text version, but for a caller-built dialog and also reporting a user cancel
	 * through Cancel with the latest request number.
	 */
	public void showDialog(Dialog dialog, String lei) {
		isre = false;
		pdialog = dialog;
		pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				map.put(lei, true);
				if (canretu != null && !isre)
					canretu.cancelReturn(no);
			}
		});
		pdialog.setCancelable(true);
		map.put(lei, false);
		dialogs.put(lei, pdialog);
	}

	/**
	 * Decides whether a response for tag lei may be delivered: true for a null tag or when its
	 * dialog is still open or absent, closing it; false if the user already dismissed it.
	 */
	public boolean cloDialog(String lei) {
		if (lei == null)
			return true;
		// A true entry means the dialog for this tag was dismissed before the response arrived. A
		// tag sent without a dialog has no entry.
		if (Boolean.TRUE.equals(map.get(lei))) {
			return false;
		}
		// Set before dismiss so the dismiss listener does not report this close as a cancel.
		isre = true;
		Dialog dialog = dialogs.remove(lei);
		if (dialog != null) {
			dialog.dismiss();
		}
		return true;
	}

	/**
	 * Closes only the most recently shown dialog; its dismiss listener still marks that tag true.
	 */
	public void cloDialog() {
		isre = true;
		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
	}

	/**
	 * After this, delivery stops and later getData calls are rejected by the shut-down pool.
	 */
	public void onDestroy() {
		cloDialog();
		isOndie = true;
		// Requests already running finish; their results are dropped as isOndie is set.
		threadPoolExecutor.shutdown();
	}

	/**
	 * 设置json提取字段
	 * 
	 * @param field
	 */
	public void setJsonField(String field) {
		this.field = field;
	}

	/**
	 * 获取平台返回的 sid
	 * 
	 * @return
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * Same delivery rule as retuData, for messages sent to han, matched against the latest tag.
	 */
	Handler han = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (!isOndie)
				if (cloDialog(ide)) {
					// A what of -1 always delivers null instead of msg.obj.
					if (msg.what != -1) {
						if (callback != null)
							callback.content(msg.obj, msg.what);
					} else {
						if (callback != null)
							callback.content(null, msg.what);
					}
				}
			// Returning false lets the Handler also run its own handleMessage.
			return false;
		}
	});

	/**
	 * 使用多线程进行异步请求
	 * 
	 * @param dContent
	 * @param identification
	 * @param Route
	 * @param Data
	 * @param getorpost
	 *            提交方式 (post ：1 或 get ：2)
	 * @param cla
	 *            返回对象的 类型
	 * @param no1
	 *            请求编号
	 */

	public void getData(String dContent, final String identification, final String Route, final Map<String, String> Data,
			final int getorpost, final Class<?> cla, final int no1) {
		// Without dContent no dialog is made here; the Dialog overloads show theirs before
		// delegating with a null dContent.
		if (dContent != null)
			showDialog(dContent, identification);
		// no and ide keep the latest call's number and tag; each response is matched against the
		// tag of its own call.
		this.no = no1;
		ide = identification;

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				final String list;
				if (getorpost == MGET)
					list = getGet(Route, Data);
				else
					list = getPost(Route, Data);
				try {
					String getlist = list;
					// With a field set, the body must be a JSON object holding it, else
					// JSONException reports -1; e.g. field "data" and body {"data":"abc"} pass
					// "abc" on, while a non-200 result "返回:500" fails.
					if (field.length() > 1) {
						JSONObject js = new JSONObject(list);
						getlist = js.getString(field);
					}
					Object o;
					int test = no1;
					// No cla with a positive number gives a map from JsonRe, with null or an empty
					// map reported as -1; no cla with a negative number passes the raw text; any
					// other case, including no1 of 0, goes through analyJs.
					if (cla == null && no1 > 0) {
						o = jso.JsonRe(getlist);
						if (o == null)
							test = -1;
						else {
							Map<String, Object> t = (Map<String, Object>) o;
							if (t.size() == 0) {
								test = -1;
							}
						}
					} else if (cla == null && no1 < 0) {
						o = getlist;
					} else {
						o = jso.analyJs(getlist, cla);
					}
					final Object obj = o;
					final int t = test;
					// Delivery is posted to reHan, so dialogs and the callback are only used on
					// the creating thread, never on the pool thread.
					reHan.post(new Runnable() {
						@Override
						public void run() {
							retuData(t, obj, identification);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
					reHan.post(new Runnable() {
						@Override
						public void run() {
							retuData(-1, null, identification);
						}
					});
				}

			}
		};
		// Throws RejectedExecutionException after onDestroy, since the pool is shut down.
		threadPoolExecutor.execute(runnable);
	}

	/**
	 * 
	 * @param no1
	 * @param data
	 * @param lei
	 * @return 已销毁返回 false，否则返回 true
	 */
	private boolean retuData(int no1, Object data, String lei) {
		if (isOndie)
			return false;
		// cloDialog returns false when the dialog for lei was already dismissed, so a cancelled
		// request never reaches the callback.
		if (cloDialog(lei)) {
			// A -1 number always delivers null, whatever data holds.
			if (no1 != -1) {
				if (callback != null)
					callback.content(data, no1);
			} else {
				if (callback != null)
					callback.content(null, no1);
			}
		}
		return true;
	}

	/**
	 * 
	 * @param identification
	 * @param Route
	 * @param Data
	 * @param getorpost
	 * @param cla
	 * @param dialog
	 * @param no
	 */
	public void getData(String identification, String Route, Map<String, String> Data, int getorpost, Class<?> cla,
			Dialog dialog, int no) {
		// The dialog is registered under the tag before the request is queued; the main getData
		// then runs without a text dialog.
		if (dialog != null)
			showDialog(dialog, identification);
		getData(null, identification, Route, Data, getorpost, cla, no);
	}

	/**
	 * 
	 * @param identification
	 * @param Route
	 * @param Data
	 * @param getorpost
	 * @param dialog
	 * @param no
	 */
	public void getData(String identification, String Route, Map<String, String> Data, int getorpost, Dialog dialog,
			int no) {
		if (dialog != null)
			showDialog(dialog, identification);
		// A null cla means the result type follows the sign of no, as in the main getData.
		getData(null, identification, Route, Data, getorpost, null, no);

	}

	/**
	 * 设置数据返回回调
	 * 
	 * @param cont
	 */
	public void setOnTheReturnValue(Cont cont) {
		// Read when each response arrives, so replacing it also redirects requests already in
		// flight.
		callback = cont;

	}

	/**
	 * 添加请求头
	 */
	public void addHead(int mpost, String name, String head) {
		// Any value other than MPOST and MGET is ignored.
		if (mpost == MPOST)
			httpRequest.addHeader(name, head);
		else if (mpost == MGET)
			http.addHeader(name, head);
	}

	/**
	 * 设置请求头
	 */
	public void setHead(int mpost, String name, String head) {
		// Unlike addHead, overwrites the first header of that name on the shared request, or adds
		// it if absent.
		if (mpost == MPOST)
			httpRequest.setHeader(name, head);
		else if (mpost == MGET)
			http.setHeader(name, head);
	}

	private void showToast(String te) {
		Toast.makeText(context, te, Toast.LENGTH_LONG).show();
	}

	/**
	 * Blocking GET on the calling thread with its own request, so shared headers are not sent;
	 * returns the body on status 200 and "" on any other status or exception.
	 */
	public String getCity(String itude) {
		String result = "";
		try {
			String httpUrl = "http://api.map.baidu.com/geocoder?output=json&location=" + itude
					+ "&key=YOUR_BAIDU_MAP_KEY";
			// 获得HTTP GET请求
			HttpGet http = new HttpGet(httpUrl);
			HttpResponse request = new DefaultHttpClient().execute(http);
			if (request.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(request.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * post访问网络
	 */
	public synchronized String getPost(String Route, Map<String, String> postData) {
		String result = "";

		String httpUrl = ip + Route;
		if (ip == null || ip.length() == 0)
			return result;
		try {
			// 用URI.create((String)parameter)把String转换为URI，失败时由URL拆分后重新构造
			URI uri = null;
			// URI.create rejects characters such as spaces; the multi-argument URI constructor
			// used below quotes them, e.g. a space in the path becomes %20.
			try {
				uri = URI.create(httpUrl);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					URL url = new URL(httpUrl);
					uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
			// 这样把String改为URI类型的
			httpRequest.setURI(uri);
			// Both timeouts are in milliseconds: 40 seconds to connect and 40 seconds waiting for
			// data.
			httpRequest.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 40000);
			httpRequest.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 40000);

			// 写入post请求

			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			if (postData != null) {
				Set<String> key = postData.keySet();
				Iterator it = key.iterator();
				while (it.hasNext()) {
					String s = (String) it.next();
					params2.add(new BasicNameValuePair(s, postData.get(s)));
				}
			}
			Header[] headers = httpRequest.getAllHeaders();
			String get = "";
			for (int i = 0; i < headers.length; i++) {
				// 只记录请求头名称，不记录值
				get += "name:" + headers[i].getName();

			}

			Log.i("bycookies", get);

			Log.i("httpto", httpUrl + params2.toString());
			// With null postData the entity of an earlier post is cleared, so no body is sent.
			if (postData != null)
				httpRequest.setEntity(new UrlEncodedFormEntity(params2, "UTF-8"));
			else
				httpRequest.setEntity(null);

			// A new client per call, so its cookie store holds only cookies from this exchange,
			// and none are sent on later requests.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				// Each cookie overwrites sid, so it ends with the last cookie's value; with no
				// cookies sid keeps its previous value.
				for (int i = 0; i < cookies.size(); i++) {
					sid = cookies.get(i).getValue();
					Log.i("tocookies", "count:" + cookies.size());
				}

			} else {
				result = "返回:" + httpResponse.getStatusLine().getStatusCode();
			}
			// Releases this per-call client's connections; skipped when an exception is thrown.
			httpClient.getConnectionManager().shutdown();
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.i("httpby", result);
		return result;
	}

	/**
	 * get访问网络
	 */
	public synchronized String getGet(String Route, Map<String, String> getData) {
		// Like getPost, but with getData appended as a query string in map iteration order; e.g.
		// {b=x y} gives Route?b=x+y, and a null value is sent as "null".
		String result = "";
		String data = "";
		if (ip == null || ip.length() == 0)
			return result;
		URI uri = null;
		try {
			if (getData != null) {
				data = "?";
				Set<String> key = getData.keySet();
				Iterator<String> it = key.iterator();
				while (it.hasNext()) {
					String s = it.next();
					// Values are URL-encoded as UTF-8; the trailing "&" is cut below. An empty map
					// leaves "?" cut to "".
					data = data + s + "=" + URLEncoder.encode(String.valueOf(getData.get(s)), "UTF-8") + "&";
				}
				data = data.substring(0, data.length() - 1);
			}
			String httpUrl = ip + Route + data;
			Log.i("httpto", httpUrl);
			// 用URI.create((String)parameter)把String转换为URI，失败时由URL拆分后重新构造
			try {
				uri = URI.create(httpUrl);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					URL url = new URL(httpUrl);
					uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
			// 这样把String改为URI类型的
			Log.i("bycookies", http.getAllHeaders().toString());
			http.setURI(uri);
			http.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 40000);
			http.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 40000);

			// A new client per call, as in getPost.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse request = httpClient.execute(http);

			if (request.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(request.getEntity());
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();

				// 只取第一个 cookie 作为 sid
				if (!cookies.isEmpty()) {
					// Unlike getPost, which keeps the last cookie's value.
					sid = cookies.get(0).getValue();

					Log.i("tocookies", "count:" + cookies.size());
				}
			} else {
				result = "返回:" + request.getStatusLine().getStatusCode();
			}
			httpClient.getConnectionManager().shutdown();
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.i("httpby", result);
		return result;
	}

}
