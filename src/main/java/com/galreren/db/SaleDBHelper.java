/*
 * Creates and versions the sale.db SQLite file that SaleDBContreller reads and writes. onCreate
 * builds the salecheck, updatesavecode and saleisselect tables at the current version, and
 * onUpgrade brings an older file to the same layout. Android's open helper calls one or the other
 * when a connection is first requested, depending on the version stored in the file.
 */
package com.galreren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galreren.util.L;

public class SaleDBHelper extends SQLiteOpenHelper {

	// 销售清单数据库名
	public static final String SALE_DBNAME = "sale.db";
	// 销售清单表名
	public static final String SALE_TABLENAME = "salecheck";
	/**
	 * Used by SaleDBContreller's save-code methods. saleisselect has no constant and is spelled
	 * out in each statement.
	 */
	public static final String UPDATE_TABLENAME = "updatesavecode";
	// 版本号
	public static final int VERSION = 5;
	
	/**
	 * 销售清单数据库
	 * @param context
	 */
	public SaleDBHelper(Context context) {
		// Raising VERSION makes the helper call onUpgrade with the stored version on the next
		// open, so each new version needs a matching case there.
		super(context, SALE_DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS "
				+ SALE_TABLENAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, prodName TEXT, price TEXT, marketPrc TEXT,imgURL TEXT, userAccount TEXT default null,spec TEXT default null)");
		// Every column but _id is NOT NULL, so inserts must supply all five fields.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + UPDATE_TABLENAME + " (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"USER_ID TEXT NOT NULL ," +
				"TO_USER TEXT NOT NULL ," +
				"SEED_NOS TEXT NOT NULL ," +
				"PAGE_TYPE INTEGER NOT NULL ," +
				"IS_UPDATE INTEGER NOT NULL " +
				");");
		db.execSQL("CREATE table IF NOT EXISTS "
				+ "saleisselect"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, prodName TEXT, price TEXT, marketPrc TEXT,imgURL TEXT, userAccount TEXT default null,spec TEXT default null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.e("SaleDBHelper", "oldversion = " + oldVersion +"\n newVersion = "+newVersion);
		// Each case is complete on its own and ends with break, taking that old version straight
		// to version 5. Versions other than 2, 3 and 4 reach default and change nothing.
		switch (oldVersion) {
		//版本2更新到其它版本
		case 2:
			// Version 2 files lack the save-code table, so only this case creates it.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + UPDATE_TABLENAME + " (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
					"USER_ID TEXT NOT NULL ," +
					"TO_USER TEXT NOT NULL ," +
					"SEED_NOS TEXT NOT NULL ," +
					"PAGE_TYPE INTEGER NOT NULL ," +
					"IS_UPDATE INTEGER NOT NULL " +
					");");
			// Columns added by alter table are null in existing rows, so those older rows match
			// every account's "userAccount is null" filter.
			db.execSQL("alter table "+ SALE_TABLENAME +" add column userAccount TEXT default null");
			db.execSQL("alter table "+ SALE_TABLENAME +" add column spec TEXT default null");
			db.execSQL("CREATE table IF NOT EXISTS "
					+ "saleisselect"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, prodName TEXT, price TEXT, marketPrc TEXT,imgURL TEXT, userAccount TEXT default null,spec TEXT default null)");
			break;
			//版本3更新到其它版本
		case 3:
			// 在原来的基础上新增spec字段
			db.execSQL("alter table "+ SALE_TABLENAME +" add column userAccount TEXT default null");
			db.execSQL("alter table "+ SALE_TABLENAME +" add column spec TEXT default null");
			db.execSQL("CREATE table IF NOT EXISTS "
					+ "saleisselect"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, prodName TEXT, price TEXT, marketPrc TEXT,imgURL TEXT, userAccount TEXT default null,spec TEXT default null)");
			break;
			//版本4更新到其它版本
		case 4:
			// 在原来的基础上新增spec字段
			db.execSQL("alter table "+ SALE_TABLENAME +" add column spec TEXT default null");
			db.execSQL("CREATE table IF NOT EXISTS "
					+ "saleisselect"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, prodName TEXT, price TEXT, marketPrc TEXT,imgURL TEXT, userAccount TEXT default null,spec TEXT default null)");
			break;
		default:
			break;
		}
	}
	
		
}
