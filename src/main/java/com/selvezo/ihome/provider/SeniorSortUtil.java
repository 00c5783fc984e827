/*
 * Stores SeniorSort records in their own database and table, both named seniorSort, through a
 * shared instance. getInstance must be called first, because it builds the helper that every other
 * method uses. Each method opens the database through that helper, runs one statement and closes
 * it again. addSeniorSort relies on querySortById and updateSortById to turn a duplicate seniorId
 * into an update.
 */
package com.selvezo.ihome.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SeniorSortUtil {
	private static final String TABLE_NAME = "seniorSort";
	private static SeniorSortTable dbHelper = null;
	private static Context context = null;
	private static SeniorSortUtil seniorSortUtil = new SeniorSortUtil();
	
	/**
	 * The context is replaced on every call, but the helper is built only once, with the context
	 * from the first call.
	 */
	public static SeniorSortUtil getInstance(Context c) {
		context = c;
		if (dbHelper == null) 
			dbHelper = new SeniorSortTable(context, TABLE_NAME);
		return seniorSortUtil;
	}
	
	/**
	 * 向seniorSort表添加一条记录，若该seniorId已存在则改为更新
	 * @param seniorSort
	 * @return 新插入成功返回true，已存在或失败返回false
	 */
	public boolean addSeniorSort(SeniorSort seniorSort) {
		// A null argument returns false without touching the database.
		if (seniorSort == null)
			return false;
		else {
			List<SeniorSort> list = querySortById(seniorSort.getSeniorId());
			// A seniorId that already exists is updated in place and reported as false, the same
			// result as a failed insert.
			if (list != null && list.size() > 0) {
				updateSortById(seniorSort.getSeniorId(), seniorSort);
				return false;
			} else {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("seniorId", seniorSort.getSeniorId());
				values.put("userName", seniorSort.getUserName());
				values.put("category_group", seniorSort.getCategory_group());
				long ret = db.insert(TABLE_NAME, null, values);
				db.close();
	            // insert returns -1 on failure, which leaves ret at -1 and falls through to false.
	            if(ret != -1)
				return true;
			}
		}
		return false;
	}
	
	public boolean deleteSortBySeniorId(int seniorId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = db.delete(TABLE_NAME, "seniorId=?", new String[] {String.valueOf(seniorId)});
		db.close();
		// The result is false only when ret is -1. Deleting zero matching rows still returns true.
		if (ret == -1)
			return false;
		return true;
	}
	
	public boolean deleteSortByUserName(String userName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = db.delete(TABLE_NAME, "userName=?", new String[] {userName});
		db.close();
		if (ret == -1)
			return false;
		return true;
	}
	
	public boolean deleteSort() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = db.delete(TABLE_NAME, null, null);
		db.close();
		if (ret == -1)
			return false;
		return true;
	}
	
	/**
	 * The where clause matches the seniorId argument, while the new row takes its seniorId from
	 * the object, so this can also move a record to a different id.
	 */
	public boolean updateSortById(int seniorId, SeniorSort seniorSort) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put("seniorId", seniorSort.getSeniorId());
        values.put("userName", seniorSort.getUserName());
        values.put("category_group", seniorSort.getCategory_group());
        int ret = db.update(TABLE_NAME, values, "seniorId=?", new String[] {String.valueOf(seniorId)});
        db.close();
        // A return of false means no row matched the given seniorId.
        if (ret == 0)
        	return false;
        return true;
	}
	
	public boolean updateSortByUserName(String userName, SeniorSort seniorSort) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put("seniorId", seniorSort.getSeniorId());
        values.put("userName", seniorSort.getUserName());
        values.put("category_group", seniorSort.getCategory_group());
        int ret = db.update(TABLE_NAME, values, "userName=?", new String[] {userName});
        db.close();
        if (ret == 0)
        	return false;
        return true;
	}
	
	public List<SeniorSort> querySortById(int seniorId) {
		List<SeniorSort> list = null;
		SeniorSort s = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The query selects all columns, so fields are looked up by column name rather than by
		// position.
		Cursor cursor = db.query(TABLE_NAME, null, "seniorId=?", new String[]{String.valueOf(seniorId)}, null, null, null);
		while (cursor.moveToNext()) {
			s = new SeniorSort();
			// The list is created lazily, so a query that matches no rows returns null instead of
			// an empty list.
			if (list == null)
				list = new ArrayList<SeniorSort>();
			s.setSeniorId(cursor.getInt(cursor.getColumnIndex("seniorId")));
			s.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			s.setCategory_group(cursor.getString(cursor.getColumnIndex("category_group")));
    		list.add(s);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public List<SeniorSort> querySortByUserName(String userName) {
		// A null userName returns null before the database is opened.
		if (userName == null)
			return null;
		
		List<SeniorSort> list = null;
		SeniorSort s = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, "userName=?", new String[]{userName}, null, null, null);
		while (cursor.moveToNext()) {
			s = new SeniorSort();
			if (list == null)
				list = new ArrayList<SeniorSort>();
			s.setSeniorId(cursor.getInt(cursor.getColumnIndex("seniorId")));
			s.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			s.setCategory_group(cursor.getString(cursor.getColumnIndex("category_group")));
    		list.add(s);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public List<SeniorSort> querySort() {
		List<SeniorSort> list = null;
		SeniorSort s;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads every row in the table in the order SQLite returns them, with no sort applied.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			s = new SeniorSort();
			if (list == null)
				list = new ArrayList<SeniorSort>();
			s.setSeniorId(cursor.getInt(cursor.getColumnIndex("seniorId")));
			s.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			s.setCategory_group(cursor.getString(cursor.getColumnIndex("category_group")));
    		list.add(s);
		}
		cursor.close();
		db.close();
		return list;
	}

}
