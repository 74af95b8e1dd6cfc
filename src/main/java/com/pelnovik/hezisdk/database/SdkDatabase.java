/*
 * Singleton wrapper around the SDK's SQLite database with two tables. APP_CONFIG holds config rows
 * with key, channel, colors, a timestamp and an active flag, and PAGE_INFO holds page tracking
 * events. getInstance creates the instance and opens the database once, and every other method
 * goes through getDatabase. Query methods return null rather than empty results when nothing
 * matches or an error occurs. clearTable and updateRecord print and swallow SQL exceptions, while
 * clearPageInfo lets them propagate.
 */
package com.pelnovik.hezisdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelnovik.hezisdk.bean.PageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SdkDatabase {
    /**
     * The context passed to the first getInstance call; later calls reuse it.
     */
    private Context context;
    private SQLiteDatabase database;

    private static SdkDatabase sInstance;

    private static final String PAGE_INFO = "PAGE_INFO";
    public static final String APP_CONFIG = "APP_CONFIG";


    private SdkDatabase(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create one instance. It opens the database
     * immediately instead of waiting for the first query.
     */
    public static synchronized SdkDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SdkDatabase(context);
            sInstance.getDatabase();
        }
        return sInstance;
    }

    /**
     * Lazily opens the database through HzSDKDBHelper and keeps the handle, which also serves
     * every insert, update and delete here.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            HzSDKDBHelper helper = new HzSDKDBHelper(context);
            database = helper.getReadableDatabase();
        }
        return database;
    }

    /**
     * @param tableName 表名
     */
    public void clearTable(String tableName) {
        // An empty name is ignored. The name is concatenated into the SQL, so it must be a real
        // table name such as APP_CONFIG.
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        String sql = "delete from " + tableName;
        try {
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将页面统计事件存入数据库进行统计
     */
    public void insertPageInfo(PageEvent pageEvent) {
        // A null event is ignored. The event's event field goes into the status column and
        // timestamp into time, and the insert's row id is discarded.
        if (pageEvent == null) return;
        ContentValues cv = new ContentValues();
        cv.put("pageName", pageEvent.pageName);
        cv.put("status", pageEvent.event);
        cv.put("time", pageEvent.timestamp);
        Long.valueOf(getDatabase().insert(PAGE_INFO, null, cv));
    }

    public void insertAppConfig(String appkey, String channelCode, String barColor, String textColor) {
        ContentValues cv = new ContentValues();
        cv.put("appKey", appkey);
        // Concatenating with an empty string turns a null argument into the text null.
        cv.put("channel", "" + channelCode);
        cv.put("barColor", "" + barColor);
        cv.put("textColor", "" + textColor);
        // Stores the current time in milliseconds as text and marks the row inactive with 0.
        cv.put("expire_time", "" + System.currentTimeMillis());
        cv.put("active", "0");
        Long.valueOf(getDatabase().insert(SdkDatabase.APP_CONFIG, null, cv));
    }

    /**
     * clause follows set verbatim, so without its own where it updates every row. For example,
     * table APP_CONFIG and clause active='1' run update APP_CONFIG set active='1'.
     */
    public void updateRecord(String table, String clause) {
        String sql = "update " + table + " set " + clause;
        try {
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取appconfig信息
     */
    public Map<String, String> queryAppConfig(String key, String value) {
        // key is only used when value is non-empty, and then as a column name in the SQL with
        // value bound as a parameter. With an empty value, the first row of the whole table is
        // read. Only the first matching row is mapped; no row or an exception gives null.
        String sql = "select * from APP_CONFIG";
        if (!TextUtils.isEmpty(value)) {
            sql = sql + " where " + key + "=?";
        }
        Map<String, String> map = null;
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(value))
                cursor = getDatabase().rawQuery(sql, null);
            else
                cursor = getDatabase().rawQuery(sql, new String[]{value});
            if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToNext())) {
                map = new HashMap<>();
                map.put("appKey", cursor.getString(cursor.getColumnIndex("appKey")));
                map.put("channel", cursor.getString(cursor.getColumnIndex("channel")));
                map.put("barColor", cursor.getString(cursor.getColumnIndex("barColor")));
                map.put("textColor", cursor.getString(cursor.getColumnIndex("textColor")));
                map.put("expire_time", cursor.getString(cursor.getColumnIndex("expire_time")));
                map.put("active", cursor.getString(cursor.getColumnIndex("active")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * 清空pageInfo
     */
    public void clearPageInfo() {
        // Unlike clearTable, exceptions here are not caught.
        getDatabase().execSQL("delete from " + PAGE_INFO);
    }

    /**
     * 从pageInfo中返回数据，pageName为空时返回全部
     *
     * @param pageName 页面名称
     */
    public ArrayList<PageEvent> queryPageInfo(String pageName) {
        // An empty pageName selects all events; otherwise the name is bound as a parameter. The
        // result is null, not an empty list, when nothing matches or the query fails.
        String sql = "select * from " + PAGE_INFO;
        if (!TextUtils.isEmpty(pageName)) {
            sql += " where " + "pageName=?";
        }
        ArrayList<PageEvent> pageEvents = null;
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(pageName))
                cursor = getDatabase().rawQuery(sql, null);
            else
                cursor = getDatabase().rawQuery(sql, new String[]{pageName});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                pageEvents = new ArrayList<>();
                while (cursor.moveToNext()) {
                    PageEvent pageEvent = new PageEvent();
                    pageEvent.pageName = cursor.getString(cursor.getColumnIndex("pageName"));
                    pageEvent.event = cursor.getString(cursor.getColumnIndex("status"));
                    pageEvent.timestamp = cursor.getLong(cursor.getColumnIndex("time"));
                    pageEvents.add(pageEvent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return pageEvents;
    }

}
