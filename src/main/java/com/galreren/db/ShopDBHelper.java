/*
 * Opens shop.db at version 1 and creates the shopcheck table on first open. Every column except
 * the autoincrement _id is TEXT, so readers must parse prices, totals and counts.
 */
package com.galreren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 结算商品清单数据库（ShopCheckDB 的表 shopcheck）。
 */
public class ShopDBHelper extends SQLiteOpenHelper {
	public static final String SHOP_DBNAME = "shop.db";
	public static final int VERSION = 1;

	public ShopDBHelper(Context context) {
		super(context, SHOP_DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS stops this from failing when the table is already there.
		db.execSQL("CREATE table IF NOT EXISTS shopcheck (_id INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, prodName TEXT,"
				+ " price TEXT, totalPrice TEXT, num TEXT, prodSpec TEXT, imgURL TEXT, favor TEXT, discount TEXT)");
	}

	/**
	 * Nothing runs here, so raising VERSION leaves the old table unchanged; a new column would
	 * need code in this method.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
