/*
 * Defines the province table, which stores an id, a code and a name, and writes rows into it with
 * insert-or-update logic keyed on _id. createTable drops any existing table first, so calling it
 * wipes the stored provinces. saveOrUpdate returns the new row id on insert and 0 when an existing
 * row was updated.
 */
package com.selvezo.ihome.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.selvezo.ihome.util.Logger;

public class ProvinceTable {

	private ProvinceTable() { }

	public static final String TABLE_NAME		= "province";
	public static final String CODE				= "code";
	public static final String ID				= "id";
	public static final String NAME				= "name";
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL(new StringBuffer(64)
		.append("CREATE TABLE ").append(TABLE_NAME).append("(")
		.append(BaseColumns._ID).append(" integer primary key,")
		.append(ID).append(" integer NOT NULL,")
		.append(CODE).append(" text,")
		.append(NAME).append(" text")
		.append(")")
		.toString());
		
		Logger.i("province table created.");
	}
	
	public static long saveOrUpdate(SQLiteDatabase db, ContentValues values) {
		Integer _id = (Integer)values.get(BaseColumns._ID);
		if (_id != null) return saveOrUpdate(db, values, _id);
		return db.insertOrThrow(TABLE_NAME, null, values);
	}
	
	public static long saveOrUpdate(SQLiteDatabase db, ContentValues values, long _id) {
		String selection = BaseColumns._ID + "=" + _id;
		Cursor cursor = db.query(TABLE_NAME, InternalProvider.PROJECTION, selection, null, null, null, null);
		try {
			// The cursor only answers whether a row with this _id exists. Its _id column is never
			// read.
			if (!cursor.moveToNext()) return db.insertOrThrow(TABLE_NAME, null, values);
			db.update(TABLE_NAME, values, selection, null);
		} finally {
			cursor.close();
		}
		return 0;
	}
	
	public interface Projection {
		
		/**
		 * Positions assume a cursor over all columns, where _id is index 0.
		 */
		int IDX_ID				= 1;
		int IDX_CODE			= 2;
		int IDX_NAME			= 3;

	}

}
