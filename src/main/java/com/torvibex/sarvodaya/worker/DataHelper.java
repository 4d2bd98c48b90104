/*
 * Keeps a local SQLite database with two tables: a user table for remembered sign-in details and a
 * one-column settings table for the sound flag. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when the version rises; onUpgrade drops both tables and their rows. The writing
 * methods open, change and close the database each time. chkuser and chksound instead return open
 * cursors that the caller must read and close.
 */
package com.torvibex.sarvodaya.worker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Sarvodaya.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes every stored user and
	 * setting.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_USER = "user";
	private static final String TABLE_SETTINGS = "settings";

	private static final String KEY_ID = "_id";
	private static final String KEY_USERID = "userid";
	private static final String KEY_EMPID = "empid";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PSWD = "pswd";
	private static final String KEY_REMEMBER = "remember";
	private static final String KEY_SOUND = "sound";
	private String tag = "Sarvodaya----DataHelper";

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failure in either statement is only logged, so the helper still opens, but a later
		// query on a missing table will throw.
		try {
			String CREATETABLE="CREATE TABLE " + TABLE_USER + "(" + KEY_ID + " integer primary key autoincrement ,"
					+ KEY_USERID + " integer , " + KEY_EMPID + " integer , " + KEY_EMAIL + " TEXT , " + KEY_PSWD + " TEXT , " + KEY_REMEMBER
					 + " boolean " + " )";
			db.execSQL(CREATETABLE);
			
			CREATETABLE="CREATE TABLE " + TABLE_SETTINGS + "(" + KEY_SOUND + " boolean default true " + " )";
			db.execSQL(CREATETABLE);
		} catch (Exception ex) {
			Log.i(tag, ex.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("Sarvodaya", "Upgrading database, this will drop tables and recreate.");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
		onCreate(db);
	}

	/**
	 * Appends a row without removing earlier ones. Because chkuser orders by descending rowid, the
	 * newest insert is the first row it returns. The boolean is stored as 1 or 0.
	 */
	public void adduser(String UserId, String EmpId, String Email, String Pwd, boolean remember) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USERID, UserId);
		values.put(KEY_EMPID, EmpId);
		values.put(KEY_EMAIL, Email);
		values.put(KEY_PSWD, Pwd);
		values.put(KEY_REMEMBER, remember);
		db.insert(TABLE_USER, null, values);
		db.close();
	}
	
	/**
	 * Also appends a row, whereas updatesettings rewrites every existing row.
	 */
	public void addsound(boolean sound) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_SOUND, sound);
		 
		db.insert(TABLE_SETTINGS, null, values);
		db.close();
	}

	 

	/**
	 * The database is left open because closing it would invalidate the returned cursor. An empty
	 * table yields a cursor with no rows.
	 */
	public Cursor chkuser() {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + KEY_REMEMBER + "," + KEY_EMAIL
				+ "," + KEY_PSWD + " FROM "
				+ TABLE_USER + " order by rowid desc ", null);
		return cursor;
	}
	
	public Cursor chksound() {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + KEY_SOUND
				+ " FROM "
				+ TABLE_SETTINGS + " order by rowid desc ", null);
		return cursor;
	}
	
	public void deluser(String UserId) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes every row with this userid, so duplicates from repeated adduser calls are
			// removed together.
			db.delete(TABLE_USER, KEY_USERID + " = ?", new String[] { UserId });
			db.close();
		} catch (Exception ex) {
			Log.i(tag, ex.getMessage() + " " + ex.toString());
		}
	}
	
	public void updatesettings(boolean sound) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues(); 
			values.put(KEY_SOUND, sound); 
			// A null where-clause and null arguments update all rows. If no row exists, nothing is
			// written and the setting stays absent.
			db.update(TABLE_SETTINGS, values,null,null);
			db.close();
		} catch (Exception ex) {
			Log.i(tag, ex.getMessage() + " " + ex.toString());
		}
	}
}
