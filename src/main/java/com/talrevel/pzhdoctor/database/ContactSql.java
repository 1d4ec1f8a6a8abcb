/*
 * SQLite cache of patient contacts, keyed by patient id together with the id of the user who owns
 * them. Each call starts a new thread for the database work and posts its result to the main
 * looper, where the one registered listener is called. Each whole patient is stored as Gson JSON
 * in the data column, next to a few plain columns. Set the listener before calling, because a
 * result that arrives while no listener is set is dropped.
 */
package com.talrevel.pzhdoctor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.talrevel.pzhdoctor.model.PatientModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按当前用户缓存的患者通讯录。读写在后台线程进行，结果在UI线程回调
 */
public class ContactSql extends SQLiteOpenHelper {
	private static final String DB_NAME = "contact.db";
	private static final String TABLE = "contact";

	/**
	 * Bound to the main looper, so listener callbacks always run on the UI thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * One listener is shared by both operations. It is read when the posted callback runs, so
	 * replacing it also redirects results that are still pending.
	 */
	private SqlOperationListener operationListener;

	public ContactSql(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key lets the same patient be cached separately for different users, and
		// the same pair is stored only once.
		db.execSQL("CREATE TABLE " + TABLE + " (personId TEXT, userid TEXT, personName TEXT, mobilePhone TEXT, "
				+ "data TEXT, PRIMARY KEY (personId, userid))");
	}

	/**
	 * Version 1 with an empty upgrade, so the schema is never migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void setOperationListener(SqlOperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/**
	 * 保存患者，已有的患者被更新
	 */
	public void insertContacts(final List<PatientModel> patients, final String userId) {
		// Copied on the calling thread so later changes to the caller's list do not affect the
		// background write.
		final List<PatientModel> copy = new ArrayList<>(patients);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				SQLiteDatabase db = getWritableDatabase();
				// One transaction for the whole batch: either all rows are committed, or none are
				// if an exception interrupts the loop.
				db.beginTransaction();
				try {
					for (PatientModel patient : copy) {
						ContentValues values = new ContentValues();
						values.put("personId", patient.getPersonId());
						values.put("userid", userId);
						values.put("personName", patient.getPersonName());
						values.put("mobilePhone", patient.getMobilePhone());
						values.put("data", gson.toJson(patient));
						// CONFLICT_REPLACE overwrites the existing row for the same patient and
						// user, which is how existing patients get updated.
						db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				// Posted only after the transaction ends. If the write throws, the thread ends
				// first and the listener receives nothing.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (operationListener != null) {
							operationListener.insertResult();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 查询用户的全部患者
	 */
	public void queryAllContacts(final String userId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				final List<PatientModel> patients = new ArrayList<>();
				// Only the JSON column is read, filtered by owner. There is no ORDER BY, so row
				// order is not defined.
				Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, "userid = ?",
						new String[]{userId}, null, null, null);
				try {
					while (cursor.moveToNext()) {
						// Each row is parsed back into a full PatientModel.
						patients.add(gson.fromJson(cursor.getString(0), PatientModel.class));
					}
				} finally {
					cursor.close();
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (operationListener != null) {
							// When no rows match, the listener gets an empty list, never null.
							operationListener.queryAllContactsResult(patients);
						}
					}
				});
			}
		}).start();
	}

	public interface SqlOperationListener {
		void insertResult();

		void queryAllContactsResult(List<PatientModel> patientModels);
	}
}
