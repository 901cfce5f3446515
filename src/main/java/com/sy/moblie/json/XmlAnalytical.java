/*
 * Parses a property-list XML stream on a background thread into plain Java values: dictionaries
 * become HashMaps, arrays become ArrayLists, and other nodes become the values their plist nodes
 * return. The result is stored under the "conten" key of cenMap. An empty message is then posted
 * to a Handler bound to the thread that constructed this object, and that handler passes the
 * stored value to the registered AnalyComp listener. The listener is read only when the message is
 * handled, so it must be set by then to receive the result.
 */
package com.sy.moblie.json;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Data;
import com.longevitysoft.android.xml.plist.domain.Date;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.longevitysoft.android.xml.plist.domain.True;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlAnalytical {
	/**
	 * Written by the parse thread and read by the handler; it holds a single entry that each parse
	 * replaces.
	 */
	Map<String, Object> cenMap = new HashMap<String, Object>();
	/**
	 * The no-argument Handler constructor binds to the constructing thread's looper, so this
	 * object must be created on a thread that has a looper, such as the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// With no listener set, the result stays in cenMap and no one is notified.
			if (anal != null) {
				anal.Complete(cenMap.get("conten"));
			}

		}
	};

	/**
	 * An IOException while opening the asset is only printed; no parse thread starts and no
	 * callback fires.
	 */
	public void setDataAssete(Activity con, String name) {
		try {
			xmlAn(con.getAssets().open(name));
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returns at once, and each call starts its own thread. Concurrent calls share the "conten"
	 * entry, so a message may deliver another call's result.
	 */
	public void xmlAn(final InputStream is) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PListXMLParser parser = new PListXMLParser();
				PListXMLHandler handler = new PListXMLHandler();
				parser.setHandler(handler);
				try {
					// Parse failures are only logged; the handler then holds no plist and the
					// listener gets null.
					parser.parse(is);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				PList actualPList = ((PListXMLHandler) parser.getHandler())
						.getPlist();
				// Guards against both a missing plist and a missing root, so a failed parse stores
				// null instead of throwing.
				PListObject rootElement = actualPList == null ? null : actualPList.getRootElement();

				cenMap.put("conten", rootElement == null ? null : parsePListObject(rootElement));

				Log.i("xmlcon", cenMap.toString());

				// Notify the UI-thread handler, not the local plist handler
				XmlAnalytical.this.handler.sendEmptyMessage(0);
			}
		}).start();

	}

	AnalyComp anal;

	public void setAnalyComp(AnalyComp anal) {
		this.anal = anal;
	}

	public interface AnalyComp {
		public void Complete(Object result);
	}

	/**
	 * Dispatches on the node's runtime type and recurses through parseDict and parseArray; a node
	 * of none of the listed types keeps the empty-string default.
	 */
	private Object parsePListObject(PListObject pListObject) {
		Object value = "";
		if (pListObject instanceof Dict) {
			Dict dict = (Dict) pListObject;
			value = parseDict(dict);
		} else if (pListObject instanceof Array) {
			Array array = (Array) pListObject;
			value = parseArray(array);
		} else if (pListObject instanceof Date) {
			Date date = (Date) pListObject;
			// Dates are formatted but stored as an empty value
			parseDate(date);
			value = "";
		} else if (pListObject instanceof com.longevitysoft.android.xml.plist.domain.String) {
			com.longevitysoft.android.xml.plist.domain.String myString = (com.longevitysoft.android.xml.plist.domain.String) pListObject;
			value = myString.getValue();
		} else if (pListObject instanceof com.longevitysoft.android.xml.plist.domain.Integer) {
			com.longevitysoft.android.xml.plist.domain.Integer myInteger = (com.longevitysoft.android.xml.plist.domain.Integer) pListObject;
			value = myInteger.getValue();
		} else if (pListObject instanceof Real) {
			Real myReal = (Real) pListObject;
			value = myReal.getValue();
		} else if (pListObject instanceof False) {
			False myFalse = (False) pListObject;
			value = myFalse.getValue();
		} else if (pListObject instanceof True) {
			True myTrue = (True) pListObject;
			value = myTrue.getValue();

		} else if (pListObject instanceof Data) {
			Data data = (Data) pListObject;
			value = data.getValue();
		}
		return value;
	}

	private void parseDate(Date date) {
		java.util.Date value = date.getValue();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.format(value);

	}

	/**
	 * Keeps element order: index k of the plist array becomes index k of the list.
	 */
	private List<Object> parseArray(Array noteArray) {
		List<Object> list = new ArrayList<Object>();
		for (int k = 0; k < noteArray.size(); k++) {
			PListObject pListObject = noteArray.get(k);
			list.add(parsePListObject(pListObject));
		}
		return list;
	}

	/**
	 * Collects the entries into a new HashMap, so the dictionary's key order is not kept; each
	 * value is converted recursively.
	 */
	private Map<String, Object> parseDict(Dict dict) {
		Map<String, PListObject> notes = dict.getConfigMap();
		String tempKey;
		Map<String, Object> conMap = new HashMap<String, Object>();
		PListObject pListObject;
		Set<String> keySet = notes.keySet();

		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			tempKey = iterator.next();
			pListObject = notes.get(tempKey);
			conMap.put(tempKey, parsePListObject(pListObject));
		}

		return conMap;

	}

}
