/*
 * Keeps one SQLiteDatabase handle per instance and sends every query and write through
 * getWritableDatabase. That method opens the file on first use and again after close. Callers
 * open, work and close around each task. A handle closed elsewhere is caught by isOpen and
 * reopened on the next call.
 */
package com.norvomex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's one database file, DB_PATH + DB_NAME, which SplashActivity copies from assets on the
 * first run. The constructor opens nothing, so the file is not created before that copy; every
 * call after openReadable/openWritable works on the same handle until close().
 */
public class DBadapter {

	/** Name of the asset file and of the copy in DB_PATH. */
	public static String DB_NAME = "ivy.db";
	/** The app's databases folder; ends in "/" because DB_NAME is appended to it. */
	public static String DB_PATH = "/data/data/com.norvomex.view/databases/";

	/**
	 * File name joined to DB_PATH when the handle opens.
	 */
	private String dbName;
	/**
	 * Null until first use, and null again after close().
	 */
	private SQLiteDatabase mDb = null;

	public DBadapter(Context context, String db_name) {
		this.dbName = db_name;
	}

	/**
	 * Like SQLiteOpenHelper.getReadableDatabase, this gives the same read-write handle as
	 * openWritable.
	 */
	public void openReadable() {
		getWritableDatabase();
	}

	public void openWritable() {
		getWritableDatabase();
	}

	/**
	 * The handle the other calls use, opened if it is not open yet, so that a transaction begun on
	 * it covers insert/update/delete.
	 */
	public SQLiteDatabase getWritableDatabase() {
		// DB_PATH and dbName are read only here. A change to DB_PATH affects the next open, not a
		// handle that is already open.
		if (mDb == null || !mDb.isOpen()) {
			// No CREATE flag: a missing file throws instead of leaving an empty database behind.
			mDb = SQLiteDatabase.openDatabase(DB_PATH + dbName, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		return mDb;
	}

	/**
	 * Safe to call again, and after getWritableDatabase().close().
	 */
	public void close() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}
		// Cleared even when the handle was already closed, so the next call opens a fresh one.
		mDb = null;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getWritableDatabase().rawQuery(sql, selectionArgs);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * Returns the new row id, or -1 when the row is rejected (e.g. an existing primary key).
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows changed, which is 0 when the where clause matches nothing.
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		// Returns the number of rows deleted. With a null whereClause, SQLiteDatabase deletes
		// every row of the table.
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

}
