package com.selvezo.ihome.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.selvezo.ihome.util.Prefs;

public class InternalProvider extends ContentProvider {

	private static final String		TAG				= InternalProvider.class.getSimpleName();

	public static final String		AUTHORITY		= "com.selvezo.ihome";
	private static final String		DATABASE_NAME	= "ihome";
	private static final int		DATABASE_VERSION= 12;

	/**
	 * Selects only _id. The table classes use it just to test whether a row with a given _id
	 * exists.
	 */
	static final String[]			PROJECTION		= { BaseColumns._ID };
	
	public static final Uri			URI_PROVINCE	= Uri.parse("content://" + AUTHORITY + "/"
														+ ProvinceTable.TABLE_NAME);
	public static final Uri			URI_CITY		= Uri.parse("content://" + AUTHORITY + "/"
			+ CityTable.TABLE_NAME);
	public static final Uri			URI_AREA		= Uri.parse("content://" + AUTHORITY + "/"
			+ AreaTable.TABLE_NAME);
	public static final Uri			URI_MESSAGE		= Uri.parse("content://" + AUTHORITY + "/"
			+ MessageTable.TABLE_NAME);

	private static final UriMatcher	MATCHER;

	private static final int		PROVINCE			= 1;
	private static final int		CITY			= 2;
	private static final int		AREA			= 3;
	private static final int		MESSAGE			= 4;
	public static final int			STATUS_NEW		= 0;
	public static final int			STATUS_PENDING	= 1;
	/**
	 * Numeric status codes exposed for callers. The values are spaced apart rather than
	 * consecutive, so compare against these constants instead of ranges.
	 */
	public static final int			STATUS_ACKNOWOLEDGE = 10;
	public static final int			STATUS_COMPLETE = 100;
	public static final int			STATUS_EXPIRED	= 200;
	public static final int			STATUS_CANCLLED	= 300;
	public static final int			STATUS_ERROR	= 400;
	
	static {
		// NO_MATCH is returned for any path not registered below, and each operation turns that
		// into an IllegalArgumentException.
		MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		
		MATCHER.addURI(AUTHORITY,
				ProvinceTable.TABLE_NAME,
				PROVINCE);
		MATCHER.addURI(AUTHORITY,
				CityTable.TABLE_NAME,
				CITY);
		MATCHER.addURI(AUTHORITY,
				AreaTable.TABLE_NAME,
				AREA);
		MATCHER.addURI(AUTHORITY,
				MessageTable.TABLE_NAME,
				MESSAGE);
	}

	/**
	 * Opened once in onCreate and shared by every operation for the life of the provider.
	 */
	private SQLiteDatabase			database;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// getWritableDatabase runs DatabaseHelper.onCreate, onUpgrade or onDowngrade as needed, so
		// any schema reset happens here before the first query.
		database = new DatabaseHelper(context).getWritableDatabase();

		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every table reports an item MIME type, even though these URIs address a whole table.
		switch (MATCHER.match(uri)) {
		case PROVINCE:
			return "vnd.android.cursor.item/" + ProvinceTable.TABLE_NAME;
		case CITY:
			return "vnd.android.cursor.item/" + CityTable.TABLE_NAME;
		case AREA:
			return "vnd.android.cursor.item/" + AreaTable.TABLE_NAME;
		case MESSAGE:
			return "vnd.android.cursor.item/" + MessageTable.TABLE_NAME;
		default:
			throw new IllegalArgumentException("Unknown uri: " + uri);
	}
}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (MATCHER.match(uri)) {
		case PROVINCE:
			return database.query(ProvinceTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		case CITY:
			return database.query(CityTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		case AREA:
			return database.query(AreaTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		case MESSAGE:
			return database.query(MessageTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		default:
			throw new IllegalArgumentException("Unknown uri: " + uri);
	}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (MATCHER.match(uri)) {
			case PROVINCE: {
				// saveOrUpdate decides between insert and update from the _id in values. When it
				// updates, it returns 0, so the returned URI ends in /0 rather than the row id.
				long id = ProvinceTable.saveOrUpdate(database, values);
				return ContentUris.withAppendedId(URI_PROVINCE, id);
			}
			case CITY: {
				long id = CityTable.saveOrUpdate(database, values);
				return ContentUris.withAppendedId(URI_CITY, id);
			}
			case AREA: {
				long id = AreaTable.saveOrUpdate(database, values);
				return ContentUris.withAppendedId(URI_AREA, id);
			}
			case MESSAGE: {
				long id = MessageTable.saveOrUpdate(database, values);
				return ContentUris.withAppendedId(URI_MESSAGE, id);
			}
			default:
				throw new IllegalArgumentException("Unknown uri: " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (MATCHER.match(uri)) {
			case PROVINCE: {
				return database.delete(ProvinceTable.TABLE_NAME, selection, selectionArgs);
			}
			case CITY: {
				return database.delete(CityTable.TABLE_NAME, selection, selectionArgs);
			}
			case AREA: {
				return database.delete(AreaTable.TABLE_NAME, selection, selectionArgs);
			}
			case MESSAGE: {
				return database.delete(MessageTable.TABLE_NAME, selection, selectionArgs);
			}
			default:
				throw new IllegalArgumentException("Unknown uri: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int updated;
		switch (MATCHER.match(uri)) {
			case PROVINCE: {
				updated = database.update(ProvinceTable.TABLE_NAME, values, selection, selectionArgs);
				break;
			}
			case CITY: {
				updated = database.update(CityTable.TABLE_NAME, values, selection, selectionArgs);			
				break;
			}
			case AREA: {
				updated = database.update(AreaTable.TABLE_NAME, values, selection, selectionArgs);
				break;
			}
			case MESSAGE: {
				updated = database.update(MessageTable.TABLE_NAME, values, selection, selectionArgs);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		
		// Among the four write methods, only update calls notifyChange. Observers of the URI hear
		// about updates but not about inserts or deletes made here.
		Context context = getContext();
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.notifyChange(uri, null);
		
		return updated;
	}

	/**
	 * Stores the database under a fixed name and version. A version mismatch in either direction
	 * triggers init rather than a migration.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		private Prefs prefs;
		
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			
			prefs = Prefs.getInstance(context);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v(TAG, "Creating database.");
			init(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.v(TAG, "Upgrading database.");
			init(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.v(TAG, "Downgrading database.");
			init(db);
		}

		/**
		 * Clears the stored user from preferences, then drops and recreates all four tables, so
		 * every create, upgrade or downgrade starts from empty local data.
		 */
		private void init(SQLiteDatabase db) {
			Log.v(TAG, "init database.");

			prefs.clearUser();
			
			ProvinceTable.createTable(db);
			CityTable.createTable(db);
			AreaTable.createTable(db);
			MessageTable.createTable(db);
		}

	}

}
