/*
 * Keeps one sync-time string per user: inserting replaces the earlier value, and querying returns
 * it or null. Both calls run on the calling thread.
 */
package com.talrevel.pzhdoctor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 每个用户最后一次同步通讯录的时间
 */
public class OperationContactTimeSql extends SQLiteOpenHelper {
	private static final String DB_NAME = "contact_time.db";
	private static final String TABLE = "contact_time";

	public OperationContactTimeSql(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The user id is the primary key, so each user has at most one row.
		db.execSQL("CREATE TABLE " + TABLE + " (currentUserId TEXT PRIMARY KEY, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertTime(String time, String userId) {
		ContentValues values = new ContentValues();
		values.put("currentUserId", userId);
		values.put("time", time);
		// Runs synchronously. Replacing on conflict means the latest time always overwrites the
		// earlier one.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 没有记录时为null
	 */
	public String queryTime(String userId) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"time"}, "currentUserId = ?",
				new String[]{userId}, null, null, null);
		try {
			// moveToFirst is false when the user has no row, which yields null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
