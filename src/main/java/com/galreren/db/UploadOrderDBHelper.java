/*
 * Owns the uploadorder.db file and the schema of its orderlist table: onCreate builds the full
 * current table, and onUpgrade adds the columns older installs lack.
 */
package com.galreren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galreren.util.L;

public class UploadOrderDBHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored old version the next time
     * the database is opened.
     */
    public static final int VERSION = 4;//数据库版本
    public static final String SALE_DBNAME = "uploadorder.db";//数据库名
    public static final String SALE_TABLENAME = "orderlist";

    public UploadOrderDBHelper(Context context) {
        super(context, SALE_DBNAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database file, so it must create every column of the current version
        // at once.
        db.execSQL("CREATE table IF NOT EXISTS " + SALE_TABLENAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", name TEXT, tel TEXT, totle TEXT,data TEXT,date TEXT,area TEXT"
                + ", unique_value TEXT default null, user_account TEXT default null)");
        
    }
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	L.e("UploadOrderDBHelper", "oldversion = " + oldVersion + "\n newVersion = " + newVersion);
    	// Each case adds only the columns that version lacks, and existing rows get null in them.
    	// An old version of 1 falls to default and changes nothing.
    	switch (oldVersion) {
		case 2: // 从版本2升级： 新增“唯一码”字段和新增“账户”字段
		    db.execSQL("alter table "+ SALE_TABLENAME +" add column unique_value TEXT default null");
		    db.execSQL("alter table "+ SALE_TABLENAME +" add column user_account TEXT default null");
		    break;
		case 3: // 从版本3升级： 新增“账户”字段
		    db.execSQL("alter table "+ SALE_TABLENAME +" add column user_account TEXT default null");
			break;
		default:
			break;
		}
	}
    
}
