/*
 * Opens a version-1 SQLite database and creates its single table on first open.
 */
package com.selvezo.ihome.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SeniorSortTable extends SQLiteOpenHelper{
	private String tableName;
	
	public SeniorSortTable(Context context, String name) {
		super(context, name, null, 1);
		// The name given is used both as the database file name and as the table name.
		this.tableName = name;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is created only if it does not already exist.
		StringBuilder sb = new StringBuilder("create table if not exists ")
		.append(tableName)
		.append("(_id integer primary key autoincrement,")
		.append("seniorId integer,")
		.append("userName varchar(64),")
		.append("category_group text)");
		
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
