package com.galreren.baidupush;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galreren.ui.base.AppApplication;
import com.galreren.util.JsonUtil;
import com.galreren.util.T;

import java.util.ArrayList;

/**
 * Each method opens and closes its own database handle, so none is held between calls.
 */
public class InfoLoadDBController {
    private Context context;

    private InfoLoadDBHelper helper;

    public InfoLoadDBController(Context context) {
        helper = new InfoLoadDBHelper(context);
        this.context = context;
    }

    public ArrayList<SystemMsgBean> getInfoList() {

        String username = AppApplication.getApp(context).getAppSP().getUserAccount();
        // A sid shorter than 2 characters counts as logged out, and rows are then read under the
        // empty username.
        if (username == null || username.equals("") || AppApplication.getApp(context).getAppSP().getSid().length() < 2) {
            username = "";
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<SystemMsgBean> items = new ArrayList<SystemMsgBean>();

        Cursor c = db.query("infolist", new String[] { "_id", "info_id", "message", "flag" }, "username = ?", new String[] { username }, null, null, "_id DESC");

        // Returns null rather than an empty list when there are no rows. One unparseable row makes
        // the whole result null, because the next add throws and is caught.
        if (c.getCount() < 1) {
            c.close();
            db.close();
            items = null;
        } else {
            while (c.moveToNext()) {
                try {
                    SystemMsgBean item = JsonUtil.jsonToObject(c.getString(c.getColumnIndex("message")), SystemMsgBean.class);
                    item.setIsNew(c.getInt(c.getColumnIndex("flag")));
                    item.setInfoId(c.getInt(c.getColumnIndex("info_id")));
                    // The stored info_id fills both infoId and msgId.
                    item.setMsgId(c.getInt(c.getColumnIndex("info_id")));
                    item.setId(c.getInt(c.getColumnIndex("_id")));
                    items.add(item);
                } catch (Exception e) {
                    items = null;
                }
            }
            c.close();
            db.close();
        }

        return items;

    }

    public void addInfoList(String message, int info_id, int message_type) {
        String username = AppApplication.getApp(context).getAppSP().getUserAccount();
        // Unlike the readers, this does not check the sid, so rows keep the account name.
        if (username == null || username.equals("")) {
            username = "";
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // A flag of 1 means unread.
        db.execSQL("insert into infolist(message,flag,info_id,username,message_type) values(?,?,?,?,?)", new Object[] { message, 1, info_id, username, message_type });
        db.close();
    }

    public void changeInfoFlag(int info_id, int message_type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // This matches on info_id only, so rows of every message type sharing that id are marked
        // read.
        db.execSQL("update infolist set flag = ? where info_id = ?", new Object[] { 0, info_id });
        db.close();
    }

    public void delInfoById(int _id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from infolist where _id  = ?", new Object[] { _id });
        db.close();
    }

    public int getInfoUnreadCount() {

        String username = AppApplication.getApp(context).getAppSP().getUserAccount();
        if (username == null || username.equals("") || AppApplication.getApp(context).getAppSP().getSid().length() < 2) {
            username = "";
        }

        int count=0;
        if (helper!=null) {

            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                Cursor c = db.query("infolist", new String[] { "flag" }, "flag = ? and username = ?", new String[] { "1", username }, null, null, null);
                count = c.getCount();

                c.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            T.showLong(context, "消息数据库初始化异常！");
        }

        return count;
    }

    public void delInfoList() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Clears the rows of every username.
        db.execSQL("delete from infolist", new Object[0]);
        db.close();
    }

    public SystemMsgBean getAricleUrl(int info_id, int message_type) {

        SQLiteDatabase db = helper.getReadableDatabase();
        SystemMsgBean item = new SystemMsgBean();

        Cursor c = db.query("infolist", new String[] { "message" }, "info_id = ? and message_type = ?", new String[] { String.valueOf(info_id), String.valueOf(message_type) }, null, null, null);

        // Returns null when nothing matches. With several matches the last row read decides the
        // result, and it is null if that row fails to parse.
        if (c.getCount() < 1) {
            c.close();
            db.close();
            item = null;
        } else {
            while (c.moveToNext()) {
                try {
                    item = JsonUtil.jsonToObject(c.getString(c.getColumnIndex("message")), SystemMsgBean.class);
                } catch (Exception e) {
                    item = null;
                }
            }
            c.close();
            db.close();
        }

        return item;

    }
}
