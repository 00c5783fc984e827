/*
 * Defines the area table, whose rows link to a city by id and code, and writes rows into it.
 * createTable drops and rebuilds the table, so rows already stored are lost. The two-argument
 * saveOrUpdate pulls the _id out of the values and hands off to the three-argument form. That form
 * looks the row up with the shared one-column projection and then picks insert or update.
 */
package com.selvezo.ihome.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.selvezo.ihome.util.Logger;

public class AreaTable {

	private AreaTable() { }

	public static final String TABLE_NAME	= "area";
	public static final String ID			= "id";
	public static final String CITY_ID		= "city_id";
	
	public static final String CODE			= "code";
	public static final String NAME			= "name";
	public static final String CITY_CODE	= "city_code";
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL(new StringBuffer(64)
		.append("CREATE TABLE ").append(TABLE_NAME).append("(")
		.append(BaseColumns._ID).append(" integer primary key,")
		.append(ID).append(" integer NOT NULL,")
		.append(CITY_ID).append(" integer NOT NULL,")
		.append(CODE).append(" text,")
		.append(NAME).append(" text,")
		.append(CITY_CODE).append(" text")
		.append(")")
		.toString());
		
		Logger.i("province table created.");
	}
	
	public static long saveOrUpdate(SQLiteDatabase db, ContentValues values) {
		// When present, the _id entry must be an Integer, since it is cast. Without it, a plain
		// insert lets SQLite assign the row id.
		Integer _id = (Integer)values.get(BaseColumns._ID);
		if (_id != null) return saveOrUpdate(db, values, _id);
		return db.insertOrThrow(TABLE_NAME, null, values);
	}
	
	public static long saveOrUpdate(SQLiteDatabase db, ContentValues values, long _id) {
		String selection = BaseColumns._ID + "=" + _id;
		Cursor cursor = db.query(TABLE_NAME, InternalProvider.PROJECTION, selection, null, null, null, null);
		try {
			if (!cursor.moveToNext()) return db.insertOrThrow(TABLE_NAME, null, values);
			db.update(TABLE_NAME, values, selection, null);
		} finally {
			cursor.close();
		}
		// The insert path returns the new row id, but an update of an existing row returns 0.
		return 0;
	}

	public interface Projection {
		
		int IDX_ID				= 1;
		int IDX_CITY_ID			= 2;
		int IDX_CODE			= 3;
		int IDX_NAME			= 4;
		int IDX_CITY_CODE		= 5;

	}

}
