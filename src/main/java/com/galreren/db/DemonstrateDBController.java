/*
 * Stores and reads demonstrate records in the local SQLite table created by DemonstrateDBHelper.
 * Each method gets a database from the helper, runs one statement or query and closes it before
 * returning, so no connection is held between calls. Inserts take ten values straight from a
 * DemonstrateDbInfo. The read path filters on the account from
 * AppApplication.getInstance().getAppSP().getUserAccount() and URL-decodes five of the text
 * columns. Deletion is keyed on zipfile_path, so every row sharing that path is removed.
 */
package com.galreren.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galreren.bean.DemonstrateDbInfo;
import com.galreren.ui.base.AppApplication;

import java.net.URLDecoder;
import java.util.ArrayList;

public class DemonstrateDBController {
	private DemonstrateDBHelper helper;

	public DemonstrateDBController(Context context) {
		helper = new DemonstrateDBHelper(context);
	}

	public void addDemonstrateInfo(DemonstrateDbInfo demonstrateDbInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Arguments are bound in the same order as the column list, so reordering either side
		// would put values in the wrong columns. _id is omitted, which lets SQLite assign it.
		db.execSQL(
				"insert into demonstrate(user_account,save_time,demonstrate_address,image_count,zipfile_path,period_id,demonstrate_id,demonstrate_comment,farmer_name,crop_name) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { demonstrateDbInfo.getUser_account(),
						demonstrateDbInfo.getSave_time(),
						demonstrateDbInfo.getDemonstrate_address(),
						demonstrateDbInfo.getImage_count(),
						demonstrateDbInfo.getZipfile_path(),
						demonstrateDbInfo.getPeriod_id(),
						demonstrateDbInfo.getDemonstrate_id(),
						demonstrateDbInfo.getDemonstrate_comment(),
						demonstrateDbInfo.getFarmer_name(),
						demonstrateDbInfo.getCrop_name() });
		db.close();
	}

	public void delDemonstrateInfo(String zipfile_path) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from demonstrate where zipfile_path = ?",
				new Object[] { zipfile_path });
		db.close();
	}

	/**
	 * get all demonstrate info saved for the current user account
	 * 
	 * @return the saved entries, or null if there are none
	 */
	public ArrayList<DemonstrateDbInfo> getDemonstrteDbInfoList() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor;
		ArrayList<DemonstrateDbInfo> demonstrateDbInfos = new ArrayList<DemonstrateDbInfo>();
		// The selection binds the current user account, so only that account's rows are returned.
		// A null column list selects every column.
		cursor = db.query("demonstrate", null, "user_account = ?",
				new String[] { AppApplication.getInstance().getAppSP()
						.getUserAccount() }, null, null, null);
		// The cursor and the database are both closed before the early return.
		if (cursor.getCount() < 1) {
			cursor.close();
			db.close();
			return null;
		}
		while (cursor.moveToNext()) {
			DemonstrateDbInfo demonstrateDbInfo = new DemonstrateDbInfo();
			// _id is an INTEGER column but is read with getString, so it arrives as decimal text,
			// for example 7 becomes "7".
			demonstrateDbInfo.set_id(cursor.getString(cursor
					.getColumnIndex("_id")));
			demonstrateDbInfo.setUser_account(cursor.getString(cursor
					.getColumnIndex("user_account")));
			// URLDecoder.decode without a charset uses the platform default encoding. A '+'
			// becomes a space, and a malformed '%' sequence throws IllegalArgumentException.
			demonstrateDbInfo
					.setSave_time(URLDecoder.decode(cursor.getString(cursor
							.getColumnIndex("save_time"))));
			demonstrateDbInfo
					.setDemonstrate_address(URLDecoder.decode(cursor
							.getString(cursor
									.getColumnIndex("demonstrate_address"))));
			demonstrateDbInfo.setImage_count(cursor.getString(cursor
					.getColumnIndex("image_count")));

			demonstrateDbInfo.setZipfile_path(cursor.getString(cursor
					.getColumnIndex("zipfile_path")));
			demonstrateDbInfo.setPeriod_id(cursor.getString(cursor
					.getColumnIndex("period_id")));
			demonstrateDbInfo.setDemonstrate_id(cursor.getString(cursor
					.getColumnIndex("demonstrate_id")));
			demonstrateDbInfo
					.setDemonstrate_comment(URLDecoder.decode(cursor
							.getString(cursor
									.getColumnIndex("demonstrate_comment"))));
			demonstrateDbInfo.setFarmer_name(URLDecoder.decode(cursor
					.getString(cursor.getColumnIndex("farmer_name"))));
			demonstrateDbInfo.setCrop_name(URLDecoder.decode(cursor
					.getString(cursor.getColumnIndex("crop_name"))));
			demonstrateDbInfos.add(demonstrateDbInfo);
		}
		cursor.close();
		db.close();
		return demonstrateDbInfos;
	}

}
