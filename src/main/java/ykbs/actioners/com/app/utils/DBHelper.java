package ykbs.actioners.com.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import ykbs.actioners.com.app.application.MyApplication;

/**
 * The app's local SQLite database, one helper per database file.
 * Tables: MainTabCategory (BeanCategory) and SoundFile (AudioManagerCustom, voice chat).
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final HashMap<String, DBHelper> mInstances = new HashMap<String, DBHelper>();

	private DBHelper(Context context, String dbName) {
		super(context, dbName, null, VERSION);
	}

	/** null while the application is not created */
	public static synchronized DBHelper getInstance(String dbName) {
		DBHelper helper = mInstances.get(dbName);
		if (helper == null && MyApplication.getContext() != null) {
			helper = new DBHelper(MyApplication.getContext(), dbName);
			mInstances.put(dbName, helper);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS MainTabCategory (Id INTEGER PRIMARY KEY AUTOINCREMENT, UserID TEXT,"
				+ " Name TEXT, CategoryId INTEGER, SortIndex INTEGER, AddState INTEGER, Type INTEGER, IfMove INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS SoundFile (FileId INTEGER PRIMARY KEY AUTOINCREMENT, PRID INTEGER,"
				+ " SoundName TEXT, RecordingLength REAL, SoundType INTEGER, Filepath TEXT, UrlFilePath TEXT,"
				+ " UserId INTEGER, Diagnose TEXT, UploadState INTEGER, IsShow INTEGER, IsSee INTEGER,"
				+ " Position INTEGER, Time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/** Rows of the query, each column name mapped to its value as a String (null for NULL). */
	public ArrayList<HashMap<String, Object>> query(String sql, String[] args) {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < names.length; i++) {
					row.put(names[i], cursor.getString(i));
				}
				result.add(row);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public boolean insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values) != -1;
	}

	/** true when at least one row was updated */
	public boolean update(String table, ContentValues values, String where, String[] args) {
		return getWritableDatabase().update(table, values, where, args) > 0;
	}

	/** true when at least one row was deleted */
	public boolean delete(String table, String where, String[] args) {
		return getWritableDatabase().delete(table, where, args) > 0;
	}
}
