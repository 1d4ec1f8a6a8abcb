/*
 * Stores each user who has logged in, as JSON plus a few key columns; a current flag of 1 marks
 * the active user. insertUser sets the flag inside a transaction, and queryCurrentUser reads that
 * row back. BaseApplication calls it at startup to restore the login.
 */
package com.talrevel.pzhdoctor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.talrevel.pzhdoctor.model.UserInfoModel;

/**
 * 本地保存登录过的用户，current为1的是当前登录用户
 */
public class UserDataSql extends SQLiteOpenHelper {
	private static final String DB_NAME = "user.db";
	private static final String TABLE = "user";

	public UserDataSql(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// userid is the primary key, so saving the same user again replaces the earlier row.
		db.execSQL("CREATE TABLE " + TABLE + " (userid TEXT PRIMARY KEY, loginname TEXT, roletype TEXT, "
				+ "syscode TEXT, data TEXT, current INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存用户，isCurrent为true时设为当前登录用户
	 */
	public boolean insertUser(UserInfoModel user, boolean isCurrent) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// All flags are cleared first, so after a current insert at most one row has current =
			// 1.
			if (isCurrent) {
				ContentValues reset = new ContentValues();
				reset.put("current", 0);
				db.update(TABLE, reset, null, null);
			}
			ContentValues values = new ContentValues();
			values.put("userid", user.getUserid());
			values.put("loginname", user.getLoginname());
			values.put("roletype", user.getRoletype());
			values.put("syscode", user.getSyscode());
			values.put("data", new Gson().toJson(user));
			values.put("current", isCurrent ? 1 : 0);
			// insertWithOnConflict returns -1 on failure; a conflict on userid replaces the row
			// instead of failing.
			boolean ok = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
			db.setTransactionSuccessful();
			return ok;
		} finally {
			// Commits only if setTransactionSuccessful was reached, so an exception while building
			// the values also rolls back the flag reset.
			db.endTransaction();
		}
	}

	/**
	 * 当前登录的用户，没有则为null
	 */
	public UserInfoModel queryCurrentUser() {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, "current = ?",
				new String[]{"1"}, null, null, null);
		try {
			// Only the first matching row is used, and the user is restored from the JSON column.
			return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), UserInfoModel.class) : null;
		} finally {
			cursor.close();
		}
	}
}
