/*
 * Turns JSON text into plain Java collections, applied recursively by toMap, toList and toValue:
 * objects become HashMaps and arrays become ArrayLists. JSON null becomes null, and every other
 * value becomes its string form. A top-level array is wrapped in a map under "content", so the
 * result is always a Map or null. A separate method maps JSON onto a given class with Gson.
 */
package com.sy.moblie.json;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 解析：对象为 HashMap，数组为 ArrayList，数字和布尔值都转为字符串，
 * 顶层为数组时放在 "content" 下。
 */
public class JsonAnalytical {

    /**
     * 解析 JSON 文本，无法解析时返回 null
     */
    public Map<String, Object> JsonRe(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // Only the first value is read. A top-level string or number is neither an object nor
            // an array, so it falls through to the null return.
            Object value = new JSONTokener(json.trim()).nextValue();
            if (value instanceof JSONObject) {
                return toMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("content", toList((JSONArray) value));
                return map;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按类解析
     */
    public Object analyJs(String json, Class<?> cla) {
        return new Gson().fromJson(json, cla);
    }

    private HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Numbers and booleans become strings: 12 becomes "12" and true becomes "true", so callers
        // convert them back themselves.
        return String.valueOf(value);
    }
}
