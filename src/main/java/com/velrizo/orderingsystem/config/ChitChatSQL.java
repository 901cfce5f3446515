/*
 * Keeps the signed-in user, the last login name and the search history in a local SQLite database,
 * and mirrors the user rows into Data's static fields. User fields are stored as name/value text
 * pairs. setData copies selected keys into Data after each write, and userInformation restores
 * Data from disk when userId is unset.
 */
package com.velrizo.orderingsystem.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：登录用户、上次登录的账号与搜索记录
 */
public class ChitChatSQL extends SQLiteOpenHelper {

    private static final String USER = "user_info";
    private static final String LAST_LOGIN = "last_login";
    private static final String SEARCH = "search_history";

    public ChitChatSQL(Context context) {
        super(context, "chitchat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name and content are primary keys, so replace() overwrites the row with the same key
        // instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + USER + " (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE " + LAST_LOGIN + " (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE " + SEARCH + " (content TEXT PRIMARY KEY, time INTEGER)");
    }

    /**
     * Empty: raising the version above 1 would leave the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存登录返回的用户数据与账号密码，替换原有用户
     */
    public void userInsert(Map<String, ?> data, String loginName, String password) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and every insert commit together; if an exception skips
        // setTransactionSuccessful, nothing commits and the old user stays.
        db.beginTransaction();
        try {
            db.delete(USER, null, null);
            Gson gson = new Gson();
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                Object value = entry.getValue();
                // Nested maps and lists are stored as JSON text and other values as strings; e.g.
                // a list of "a" and "b" is saved as ["a","b"].
                put(db, USER, entry.getKey(), value instanceof Map || value instanceof List
                        ? gson.toJson(value) : MyData.mToString(value));
            }
            put(db, USER, "loginName", loginName);
            put(db, USER, "passwordh", password);
            // Only the login name goes into last_login; userDelete leaves it, and only
            // lastLoginUserInfoDelete clears it.
            put(db, LAST_LOGIN, "loginName", loginName);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        setData(userInformation());
    }

    /**
     * 当前用户，未登录时为空；会话尚未设置时用它设置 Data
     */
    public HashMap<String, String> userInformation() {
        HashMap<String, String> map = read(USER);
        // Data is filled from disk only while userId is null, so an identity switched in memory is
        // not overwritten by a later read.
        if (map.size() > 0 && Data.userId == null) {
            setData(map);
        }
        return map;
    }

    public void updateUser(String key, String value) {
        put(getWritableDatabase(), USER, key, value);
    }

    public void updateUser(Map<String, String> data) {
        SQLiteDatabase db = getWritableDatabase();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            put(db, USER, entry.getKey(), entry.getValue());
        }
        // Re-reads the whole table so Data reflects every stored key, not only the updated ones.
        // Unlike userInsert, these writes are not in a transaction.
        setData(read(USER));
    }

    public void userDelete() {
        getWritableDatabase().delete(USER, null, null);
        // An empty map clears the session: the string fields become null and isAdmin becomes
        // false.
        setData(new HashMap<String, String>());
    }

    public void lastLoginUserInfoDelete() {
        getWritableDatabase().delete(LAST_LOGIN, null, null);
    }

    /**
     * 保存一条搜索记录，重复的只更新时间
     */
    public void searchreInsert(String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("time", System.currentTimeMillis());
        // Replacing on the content key keeps one row per distinct search and moves it to the top
        // by refreshing its time.
        getWritableDatabase().replace(SEARCH, null, values);
    }

    /**
     * 搜索记录，最新的在前
     */
    public List<String> searchreInfor() {
        List<String> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(SEARCH, new String[]{"content"}, null, null, null, null, "time DESC");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    public void searchreDelete() {
        getWritableDatabase().delete(SEARCH, null, null);
    }

    private void put(SQLiteDatabase db, String table, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value == null ? "" : value);
        db.replace(table, null, values);
    }

    private HashMap<String, String> read(String table) {
        HashMap<String, String> map = new HashMap<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"name", "value"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    /**
     * Only these keys reach Data, and payManner is stored into beShowPay. Other stored fields stay
     * only in the database.
     */
    private static void setData(Map<String, String> user) {
        Data.userId = user.get("userId");
        Data.userStatus = user.get("userStatus");
        Data.factoryId = user.get("factoryId");
        Data.factoryName = user.get("factoryName");
        Data.showStock = user.get("showStock");
        Data.isAdmin = "1".equals(user.get("isAdmin"));
        Data.beActivity = user.get("beActivity");
        Data.beShowPay = user.get("payManner");
        Data.beAutoBuy = MyData.mToInt(user.get("beAutoBuy"));
        Data.beShowAutoBuy = MyData.mToInt(user.get("beShowAutoBuy"));
    }
}
