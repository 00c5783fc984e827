/*
 * Defines the message table and the rules for merging an incoming message into a stored one.
 * createTable drops and rebuilds the table, with many integer columns defaulting to 0.
 * saveOrUpdate reads the full existing row and compares its read_status and is_apply values with
 * the incoming data to decide whether to overwrite. The Projection indexes mirror the createTable
 * column order and are used to read that row.
 */
package com.selvezo.ihome.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.selvezo.ihome.util.Logger;

public final class MessageTable {

	private MessageTable() { }

	public static final String TABLE_NAME		= "message";
	
	public static final String USER_ID			= "user_id";
	public static final String SENDER_ID		= "sender_id";
	public static final String SENDER_NAME		= "sender_name";
	public static final String SENDER_ICON		= "sender_icon";
	
	public static final String TYPE				= "type";
	public static final String TITLE			= "title";
	public static final String MESSAGE			= "message";
	public static final String SEND_TIME		= "send_time";
	public static final String SYNC_FLAG		= "sync_flag";
	public static final String READ_STATUS		= "read_status";
	
	public static final String CATEGORIES		= "categories";
	public static final String STATUS			= "status";
	public static final String THREAD_ID		= "thread_id";
	public static final String IS_APPLY			= "is_apply";
	public static final String SENIOR_ID		= "senior_id";
	public static final String SENIOR_NAME		= "senior_name";
	public static final String RELATION			= "relation";
	public static final String START_TIME		= "start_time";
	public static final String TASK				= "task";
	public static final String TAG				= "tag";
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		// Omitted columns such as sync_flag, read_status and status start at 0. user_id,
		// sender_id, type and send_time are required on every insert.
		db.execSQL(new StringBuffer(256)
		.append("CREATE TABLE ").append(TABLE_NAME).append("(")
		.append(BaseColumns._ID).append(" integer primary key,")
		.append(USER_ID).append(" integer NOT NULL,")
		.append(SENDER_ID).append(" integer NOT NULL,")
		.append(SENDER_NAME).append(" text,")
		.append(SENDER_ICON).append(" text,")
		.append(TYPE).append(" integer NOT NULL,")
		.append(TITLE).append(" text,")
		.append(MESSAGE).append(" text,")
		.append(SEND_TIME).append(" integer NOT NULL,")
		.append(SYNC_FLAG).append(" integer NOT NULL DEFAULT 0,")
		.append(READ_STATUS).append(" integer NOT NULL DEFAULT 0,")
		.append(CATEGORIES).append(" integer NOT NULL DEFAULT 0,")
		.append(STATUS).append(" integer NOT NULL DEFAULT 0,")
		.append(THREAD_ID).append(" integer NOT NULL DEFAULT 0,")
		.append(IS_APPLY).append(" integer NOT NULL DEFAULT 0,")
		.append(SENIOR_ID).append(" integer NOT NULL DEFAULT 0,")
		.append(SENIOR_NAME).append(" text,")
		.append(RELATION).append(" text,")
		.append(START_TIME).append(" text,")
		.append(TASK).append(" text,")
		.append(TAG).append(" text")
		.append(");")
		.toString());
		
		Logger.i("message table created.");
	}
	
	public static long saveOrUpdate(SQLiteDatabase db, ContentValues values) {
		// The _id entry, if present, must be an Integer because of the cast. Otherwise the message
		// is always inserted as a new row.
		Integer _id = (Integer)values.get(BaseColumns._ID);
		if (_id != null) return saveOrUpdate(db, values, _id);
		return db.insertOrThrow(TABLE_NAME, null, values);
	}
	
	public static long saveOrUpdate(SQLiteDatabase db, ContentValues values, long _id) {
		String selection = BaseColumns._ID + "=" + _id;
		// A null projection returns every column in table order, which the Projection indexes
		// below rely on.
		Cursor cursor = db.query(TABLE_NAME, null, selection, null, null, null, null);
		try {
			if (!cursor.moveToNext()) return db.insertOrThrow(TABLE_NAME, null, values);
			// A stored row is overwritten only while its read_status is below 1. Once the message
			// is marked read, this step leaves it alone.
			if (cursor.getInt(Projection.IDX_READ_STATUS) < 1)
				db.update(TABLE_NAME, values, selection, null);
			
			int local = cursor.getInt(Projection.IDX_IS_APPLY);
			// When a row already exists, values must contain is_apply, because the Integer is
			// unboxed into an int.
			int receiver = values.getAsInteger(IS_APPLY);
			// Example: stored is_apply 3 and incoming 1 triggers an update. Stored 2, or incoming
			// 3 or more, does not. If read_status was also 0, the same values are written twice.
			if (local == 3 && receiver < local)
				db.update(TABLE_NAME, values, selection, null);
		} finally {
			cursor.close();
		}
		// Returns 0 whenever the row already existed, whether or not anything was written.
		return 0;
	}
	
	/**
	 * Indexes follow the column order in createTable, with _id at 0. Adding or reordering a column
	 * there requires shifting these to match.
	 */
	public interface Projection {
		
		int IDX_ID				= 0;
		int IDX_USER_ID			= 1;
		int IDX_SENDER_ID		= 2;
		int IDX_SENDER_NAME		= 3;
		int IDX_SENDER_ICON		= 4;
		int IDX_TYPE			= 5;
		int IDX_TITLE			= 6;
		int IDX_MESSAGE			= 7;
		int IDX_SEND_TIME		= 8;
		int IDX_SYNC_FLAG		= 9;
		int IDX_READ_STATUS		= 10;
		int IDX_CATEGORIES		= 11;
		int IDX_STATUS			= 12;
		int IDX_THREAD_ID		= 13;
		int IDX_IS_APPLY		= 14;
		int IDX_SENIOR_ID		= 15;
		int IDX_SENIOR_NAME		= 16;
		int IDX_RELATION		= 17;
		int IDX_START_TIME		= 18;
		int IDX_TASK			= 19;
		int IDX_TAG				= 20;
		
	}

}
