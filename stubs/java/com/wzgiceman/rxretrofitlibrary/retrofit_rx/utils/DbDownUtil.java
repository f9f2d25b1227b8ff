// Stand-in for RxRetrofitLibrary's download record store (com.wzgiceman.rxretrofitlibrary),
// written from the app's callers, not from the library's source. Keeps DownInfo rows in SQLite
// over the application given to RxRetrofitApp.init.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownState;

public class DbDownUtil {
    private static final String TABLE = "down_info";
    private static final String[] COLUMNS = {"id", "url", "save_path", "state", "read_length", "count_length"};
    private static DbDownUtil instance;

    private final SQLiteOpenHelper helper;

    private DbDownUtil(Context context) {
        helper = new SQLiteOpenHelper(context, "rx_down.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, save_path TEXT, "
                        + "state TEXT, read_length INTEGER, count_length INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DbDownUtil getInstance() {
        if (instance == null) {
            instance = new DbDownUtil(RxRetrofitApp.getApplication());
        }
        return instance;
    }

    public DownInfo queryDownBy(long id) {
        try (Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            DownInfo info = new DownInfo();
            info.setId(c.getLong(0));
            info.setUrl(c.getString(1));
            info.setSavePath(c.getString(2));
            info.setState(c.isNull(3) ? null : DownState.valueOf(c.getString(3)));
            info.setReadLength(c.getLong(4));
            info.setCountLength(c.getLong(5));
            return info;
        }
    }

    public void save(DownInfo info) {
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values(info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(DownInfo info) {
        helper.getWritableDatabase().update(TABLE, values(info), "id = ?", new String[]{String.valueOf(info.getId())});
    }

    public void deleteDowninfo(DownInfo info) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(info.getId())});
    }

    private static ContentValues values(DownInfo info) {
        ContentValues v = new ContentValues();
        v.put("id", info.getId());
        v.put("url", info.getUrl());
        v.put("save_path", info.getSavePath());
        v.put("state", info.getState() == null ? null : info.getState().name());
        v.put("read_length", info.getReadLength());
        v.put("count_length", info.getCountLength());
        return v;
    }
}
