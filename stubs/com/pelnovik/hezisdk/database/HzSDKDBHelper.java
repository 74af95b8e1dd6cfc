// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: PAGE_INFO holds the page resumes and pauses of the running session,
 * APP_CONFIG the app key with its channel, bar colours and active state.
 */
public class HzSDKDBHelper extends SQLiteOpenHelper {
    private static final String NAME = "hzsdk.db";
    private static final int VERSION = 1;

    public HzSDKDBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists PAGE_INFO (id integer primary key autoincrement,"
                + " pageName text, status text, time integer)");
        db.execSQL("create table if not exists APP_CONFIG (id integer primary key autoincrement,"
                + " appKey text, channel text, barColor text, textColor text, expire_time text, active text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
