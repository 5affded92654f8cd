/*
 * Keeps orders waiting for upload in the local SQLite table orderlist and reads them back for the
 * signed-in account. Each method opens its own connection through the helper and closes it before
 * returning, so no connection is held between calls. Reads filter on the account stored in app
 * preferences and also accept rows whose user_account is null, which is what rows carried through
 * the upgrade from version 2 or 3 hold. Rows are written from UploadOrderItemBean and read back
 * either as that bean or as BatchUploadBean, which carries the _id that the delete-by-id and
 * unique-value methods match on.
 */
package com.galreren.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galreren.bean.BatchUploadBean;
import com.galreren.bean.UploadOrderItemBean;
import com.galreren.ui.base.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class UploadOrderDBController {
    /**
     * Opens uploadorder.db, creating or upgrading the orderlist table on first access; every
     * method below asks it for a fresh connection.
     */
    private UploadOrderDBHelper helper;
    
    public UploadOrderDBController(Context context) {
        helper = new UploadOrderDBHelper(context);
    }

    /**
     * Copies name, tel, totle, data, date, unique_value and user_account from each visible row;
     * area and _id are not copied. A failing query is caught and logged, so the caller gets the
     * rows read before the failure, or an empty list.
     */
    public ArrayList<UploadOrderItemBean> getOrderList() {
    	String user_account = AppApplication.getInstance().getAppSP().getUserAccount();
    	String[] idstr = { user_account };
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<UploadOrderItemBean> salecheckList = new ArrayList<UploadOrderItemBean>();
        Cursor cursor = null;
        try {
            // The is-null branch keeps rows saved before the user_account column existed visible
            // to whichever account is signed in.
            cursor = db.rawQuery("select * from orderlist where user_account = ? or user_account is null", idstr);
            while (cursor.moveToNext()) {
            	UploadOrderItemBean ordercheck = new UploadOrderItemBean();
                ordercheck.setName(cursor.getString(cursor.getColumnIndex("name")));
                ordercheck.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                ordercheck.setTotle(cursor.getString(cursor.getColumnIndex("totle")));
                ordercheck.setData(cursor.getString(cursor.getColumnIndex("data")));
                ordercheck.setDate(cursor.getString(cursor.getColumnIndex("date")));
                
                ordercheck.setUnique_value(cursor.getString(cursor.getColumnIndex("unique_value")));
                ordercheck.setUser_account(cursor.getString(cursor.getColumnIndex("user_account")));
                salecheckList.add(ordercheck);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Closed only after the cursor has been closed in finally, since a cursor reads through
        // its open database.
        db.close();
        
        return salecheckList;
    }

    /*获取待上传订单*/
    public List<BatchUploadBean> getUploadOrderList() {
    	// Unlike getOrderList, this copies _id and area but not totle or date, so each
    	// BatchUploadBean carries the row id that delSaleOrderByIds and setUniqueValue match on.
    	String user_account = AppApplication.getInstance().getAppSP().getUserAccount();
    	String[] idstr = { user_account };
        SQLiteDatabase db = helper.getReadableDatabase();
        List<BatchUploadBean> salecheckList = new ArrayList<BatchUploadBean>();
        Cursor cursor = null;
        try {
//            [_id unique_value user_account name tel totle area data date]
            cursor = db.rawQuery("select * from orderlist where user_account = ? or user_account is null", idstr);
            while (cursor.moveToNext()) {
            	BatchUploadBean ordercheck = new BatchUploadBean();
                ordercheck.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                
                ordercheck.setName(cursor.getString(cursor.getColumnIndex("name")));
                ordercheck.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                ordercheck.setData(cursor.getString(cursor.getColumnIndex("data")));
                
                ordercheck.setArea(cursor.getString(cursor.getColumnIndex("area")));
                ordercheck.setUnique_value(cursor.getString(cursor.getColumnIndex("unique_value")));
                ordercheck.setUser_account(cursor.getString(cursor.getColumnIndex("user_account")));
                salecheckList.add(ordercheck);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return salecheckList;
    }

    /*批量插入到本地数据库*/
    public void addSaleOrderList(ArrayList<UploadOrderItemBean> _saleOrderItem_sqlLiteList) {
        // Each bean is inserted as its own statement with no enclosing transaction, so if one
        // insert throws, earlier rows stay written and the exception reaches the caller before
        // close runs. _id comes from SQLite autoincrement, and nothing checks for a repeated
        // unique_value.
        SQLiteDatabase db = helper.getWritableDatabase();
        int lenght = _saleOrderItem_sqlLiteList.size();
        for (int i = 0; i < lenght; i++) {
        	UploadOrderItemBean _saleOrderItem_sqlLite = _saleOrderItem_sqlLiteList.get(i);
            db.execSQL(
                        "insert into orderlist (name,tel,totle,data,date,area,unique_value,user_account) values(?,?,?,?,?,?,?,?)",
                    	new Object[] { _saleOrderItem_sqlLite.getName(),
                    							_saleOrderItem_sqlLite.getTel(), 
                    							_saleOrderItem_sqlLite.getTotle(), 
                    							_saleOrderItem_sqlLite.getData(), 
                    							_saleOrderItem_sqlLite.getDate(),
                    							_saleOrderItem_sqlLite.getArea(),
                    							_saleOrderItem_sqlLite.getUnique_value(),
                    							_saleOrderItem_sqlLite.getUser_account() });
        }
        db.close();
    }
    
    /*保存一张订单*/
    public void addSaleOrder(UploadOrderItemBean _saleOrderItem_sqlLiteList) {
        // Same insert as addSaleOrderList for a single bean; a null bean throws before anything is
        // written.
        SQLiteDatabase db = helper.getWritableDatabase();
                    db.execSQL(
                        "insert into orderlist (name,tel,totle,data,date,area,unique_value, user_account)"
                                + " values(?,?,?,?,?,?,?,?)",
                        new Object[] { _saleOrderItem_sqlLiteList.getName(),
                        					_saleOrderItem_sqlLiteList.getTel(),
                        					_saleOrderItem_sqlLiteList.getTotle(),
                        					_saleOrderItem_sqlLiteList.getData(), 
                        					_saleOrderItem_sqlLiteList.getDate(),
                        					_saleOrderItem_sqlLiteList.getArea(),
                        					_saleOrderItem_sqlLiteList.getUnique_value(),
                        					_saleOrderItem_sqlLiteList.getUser_account()});
        db.close();
    }

    /*根据日期查询订单*/
    public ArrayList<UploadOrderItemBean> getOrderListWithDate(String date) {
    	// Matches the date column by exact text equality, so the argument must use the same format
    	// the insert methods stored; there is no range or partial match.
    	String user_account = AppApplication.getInstance().getAppSP().getUserAccount();
        String[] idstr = { date, user_account };
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<UploadOrderItemBean> salecheckList = new ArrayList<UploadOrderItemBean>();
        Cursor cursor = null;
        try {
        	// The parentheses limit the account test to rows with the matching date; without them,
        	// null-account rows from every date would also be returned.
        	cursor = db.rawQuery("select * from orderlist where date = ? and (user_account = ? or user_account is null)", idstr);
            while (cursor.moveToNext()) {
            	UploadOrderItemBean ordercheck = new UploadOrderItemBean();
                ordercheck.setName(cursor.getString(cursor.getColumnIndex("name")));
                ordercheck.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                ordercheck.setTotle(cursor.getString(cursor.getColumnIndex("totle")));
                ordercheck.setData(cursor.getString(cursor.getColumnIndex("data")));
                ordercheck.setDate(cursor.getString(cursor.getColumnIndex("date")));
                ordercheck.setArea(cursor.getString(cursor.getColumnIndex("area")));
                ordercheck.setUnique_value(cursor.getString(cursor.getColumnIndex("unique_value")));
                ordercheck.setUser_account(cursor.getString(cursor.getColumnIndex("user_account")));
                salecheckList.add(ordercheck);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        
        return salecheckList;
    }
    
   /*清空订单数据*/
    public void delSaleOrderList() {
        // Removes every row in the table, whatever its user_account, not only the signed-in
        // account's rows.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from orderlist", new Object[] {});
        db.close();
    }
    /*批量删除上传出订单*/
    public void delSaleOrderByIds(List<Integer> _ids) {
    	// Runs one delete per id; an id with no matching row, or one already deleted earlier in
    	// the list, removes nothing. An empty list only opens and closes the database.
    	SQLiteDatabase db = helper.getWritableDatabase();
    	for (int i = 0; i < _ids.size(); i++) {
    		db.execSQL("delete from orderlist where _id = ?", new Object[] { _ids.get(i) });
    	}
    	db.close();
    }
    
    /*更新订单的唯一码*/
    public void setUniqueValue(int id, String unique_value) {
    	// Overwrites unique_value on the row with this _id; an unknown id updates nothing and
    	// raises no error.
    	SQLiteDatabase db = helper.getWritableDatabase();
    	db.execSQL("update orderlist set unique_value = ? where _id = ?", new Object[] { unique_value, id });
    	db.close();
    }
}
