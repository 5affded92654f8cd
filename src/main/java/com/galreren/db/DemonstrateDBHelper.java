/*
 * Creates and opens the demonstrate.db SQLite database at schema version 1. It holds one
 * demonstrate table with an autoincrement _id and ten TEXT columns. onCreate runs only when the
 * database file does not yet exist.
 */
package com.galreren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DemonstrateDBHelper extends SQLiteOpenHelper {
	public static final int VERSION = 1;
	public static final String INFO_DBNAME = "demonstrate.db";
	public static final String DEMONSTRATE_TABLENAME = "demonstrate";

	public DemonstrateDBHelper(Context context) {
		super(context, INFO_DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ DEMONSTRATE_TABLENAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_account TEXT," + "save_time TEXT,"
				+ "demonstrate_address TEXT," + "image_count TEXT,"
				+ "zipfile_path TEXT," + "period_id TEXT,"
				+ "demonstrate_id TEXT," + "demonstrate_comment TEXT,"
				+ "farmer_name TEXT," + "crop_name TEXT)");
	}

	/**
	 * Empty, so after VERSION is raised an existing demonstrate table keeps its old columns. Any
	 * schema change has to be applied here for installed databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
