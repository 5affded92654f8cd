/*
 * Opens or creates the local push-message database and defines its single table. The table keeps
 * each message's id, raw text, read flag, owning username and type.
 */
package com.galreren.baidupush;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送消息库：表 infolist 存推送的自定义内容，flag 为 1 表示未读
 */
public class InfoLoadDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "infoload.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the database file and calls
	 * onUpgrade only when this one is higher.
	 */
	private static final int VERSION = 1;

	public InfoLoadDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; the if-not-exists guard also keeps a
		// repeat call from failing on an existing table.
		db.execSQL("create table if not exists " + DBUri.TABLE_NAME
				+ "(_id integer primary key autoincrement, info_id integer, message text, flag integer,"
				+ " username varchar(50), message_type integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
