/*
 * Local SQLite store for two product lists kept per user account, plus a queue of save-code
 * records. The sale check list lives in salecheck, the selected items in saleisselect, and the
 * queue in updatesavecode. Each method opens its own connection from the shared SaleDBHelper, runs
 * one query or a series of statements, and closes the connection before returning, so calls need
 * no set order and hold no cursor between them. Account-scoped reads and deletes match the current
 * account from the app preferences and also any row whose userAccount is null.
 */
package com.galreren.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galreren.bean.GoodsItemBean;
import com.galreren.bean.SaleItemsBean;
import com.galreren.bean.SetProductItemBean;
import com.galreren.bean.UpdateSaveCode;
import com.galreren.ui.base.AppApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SaleDBContreller {
	/**
	 * Single helper kept for the life of this object; every method asks it for a database and
	 * closes that database when done.
	 */
	private SaleDBHelper helper;
	
	public SaleDBContreller(Context context) {
		helper = new SaleDBHelper(context);
	}

	/**
	 * 获取销售清单 
	 * @return
	 */
	public ArrayList<SetProductItemBean> getSalecheckList() {
		// The current account is the only bind value, and the where clause also accepts null
		// accounts. With account u1, a row for u1 or with no account is returned, while a row for
		// u2 is not.
		String[] cond = new String[]{AppApplication.getInstance().getAppSP().getUserAccount()};
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<SetProductItemBean> cartItems = new ArrayList<SetProductItemBean>();
		Cursor c = null;
		try {
			// Columns are read by name through getColumnIndex, so the select * order doesn't
			// matter, but every listed column must exist, including userAccount and spec. A
			// missing column makes the getter throw, which the catch below turns into a partial or
			// empty list.
			c = db.rawQuery("select * from salecheck where userAccount = ? or userAccount is null",cond);
			while (c.moveToNext()) {
				SetProductItemBean cartItem = new SetProductItemBean();
				cartItem.setPrice(c.getString(c.getColumnIndex("price")));
				cartItem.setMarket_price(c.getString(c.getColumnIndex("marketPrc")));
				cartItem.setProduct_name(c.getString(c.getColumnIndex("prodName")));
				cartItem.setGoods_id(c.getString(c.getColumnIndex("goodsId")));
				cartItem.setProduct_image(c.getString(c.getColumnIndex("imgURL")));
				cartItem.setUserAccount(c.getString(c.getColumnIndex("userAccount")));
				cartItem.setSpec(c.getString(c.getColumnIndex("spec")));
				// Every item read back is marked as clicked, since the table stores no such flag.
				cartItem.setClick_status(true);
				cartItems.add(cartItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		// The database is closed after the cursor and outside the try, so a failed query still
		// reaches this close.
		db.close();
		return cartItems;
	}
	
	/**
	 * 获取销售清单 (商品清单与数量)
	 * @return
	 */
	public ArrayList<SaleItemsBean> getSalecheckListWithNum() {
		// Same account filter and column mapping as getSalecheckList, but builds SaleItemsBean
		// entries.
		String[] cond = new String[]{AppApplication.getInstance().getAppSP().getUserAccount()};
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<SaleItemsBean> cartItems = new ArrayList<SaleItemsBean>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from salecheck where userAccount = ? or userAccount is null",cond);
			while (c.moveToNext()) {
				SaleItemsBean cartItem = new SaleItemsBean();
				cartItem.setPrice(c.getString(c.getColumnIndex("price")));
				cartItem.setMarket_price(c.getString(c.getColumnIndex("marketPrc")));
				cartItem.setProduct_name(c.getString(c.getColumnIndex("prodName")));
				cartItem.setGoods_id(c.getString(c.getColumnIndex("goodsId")));
				cartItem.setProduct_image(c.getString(c.getColumnIndex("imgURL")));
				cartItem.setUserAccount(c.getString(c.getColumnIndex("userAccount")));
				cartItem.setSpec(c.getString(c.getColumnIndex("spec")));
				// Quantity isn't stored in salecheck, so every entry starts at "0".
				cartItem.setNum("0");
				cartItems.add(cartItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		db.close();
		return cartItems;
	}
	
	/**
	 * 得到HashSet对象 (当前帐号下的)
	 * @return
	 */
	public HashSet<String> getDataWithHashSet() {
		// Collects only the goodsId values of the current account's salecheck rows, plus rows with
		// no account; the other projected columns are fetched but not read.
		SQLiteDatabase db = helper.getReadableDatabase();
		HashSet<String> cartItems = new HashSet<String>();
		Cursor c = null;
		try {
			c = db.query(SaleDBHelper.SALE_TABLENAME,
					new String[] { 
							"goodsId", 
							"prodName", 
							"price", 
							"marketPrc", 
							"imgURL"},
					"userAccount = ? or userAccount is null",
					new String[]{AppApplication.getInstance().getAppSP().getUserAccount()},null, null, null);
			while (c.moveToNext()) {
				String cartItem = c.getString(c.getColumnIndex("goodsId"));
				// The set drops repeats: rows with goodsId A, A and B give the set {A, B}.
				cartItems.add(cartItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		db.close();
		return cartItems;
	}

	/**
	 * 新增销售清单列表
	 * @param cartItems
	 */
	public void addSalecheckList(ArrayList<SetProductItemBean> cartItems) {
		// Each bean becomes a new row with a fresh _id. Nothing checks for an existing goodsId, so
		// adding the same item twice leaves two rows.
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < cartItems.size(); i++) {
			SetProductItemBean salecheck = cartItems.get(i);
			// userAccount comes from the bean itself, unlike addSaleIsSelectList, which stamps the
			// current account; a bean with a null account gives a row visible to every account.
			// Each insert is a separate statement, so an exception part way leaves the earlier
			// rows in place.
			db.execSQL("insert into salecheck (goodsId,prodName,price,marketPrc,imgURL, userAccount, spec) values(?,?,?,?,?,?,?)", 
					new Object[] {salecheck.getGoods_id(),salecheck.getProduct_name(),salecheck.getPrice(),salecheck.getMarket_price(),salecheck.getProduct_image(),salecheck.getUserAccount(), salecheck.getSpec()});
		}
		db.close();
	}
	
	/**
	 * 删除销售清单列表
	 * 
	 * @param userAccount
	 */
	public void delSalecheckList(String userAccount) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Uses the passed account rather than the one in preferences, and also removes rows whose
		// account is null.
		db.execSQL("delete from salecheck where userAccount = ? or userAccount is null", new Object[] { userAccount });
		db.close();
	}
	
	/**
	 * 删除所有销售清单
	 */
	public void delAllSaleCheckList() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// No where clause, so this clears the list for all accounts.
		db.execSQL("delete from salecheck ");
		db.close();
	}
	
	/**
	 * 单个销售清单删除
	 * @param cartItem
	 */
	public void delShopItem(GoodsItemBean cartItem) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches on goodsId only, so the item is removed for every account that has it, and all
		// duplicate rows go at once.
		db.execSQL("delete from salecheck where goodsId=?",new Object[] { cartItem.getGoods_id() });
		db.close();
	}
	
	/**
	 * 缓存保存编码数据表修改商品数量
	 * @param note
	 */
	public void inSertOutBoundGoods(UpdateSaveCode note) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The caller supplies _id, so a repeated id violates the primary key, and the NOT NULL
		// columns reject null fields; either makes execSQL throw to the caller.
		db.execSQL("insert into updatesavecode (_id,USER_ID,TO_USER,SEED_NOS,PAGE_TYPE,IS_UPDATE) values(?,?,?,?,?,?)",
				new Object[] { 
										note.getId(),
										note.getUserId(),
										note.getToUser(),
										note.getSeedNos(),
										note.getPage_type(),
										note.getIsUpdate() });
		db.close();
	}

	/**
	 * 获取缓存保存编码数据表修改商品数量
	 * @return
	 */
	public List<UpdateSaveCode> getUpdateSaveCode() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<UpdateSaveCode> updateSaveCodes = new ArrayList<UpdateSaveCode>();
		Cursor c = null;
		try {
			// Returns every record in the table, with no account filter.
			c = db.query(SaleDBHelper.UPDATE_TABLENAME, new String[] {
															"_id",
															"USER_ID",
															"TO_USER", 
															"SEED_NOS", 
															"PAGE_TYPE", 
															"IS_UPDATE" }, 
					null, null, null, null, null);
			while (c.moveToNext()) {
				UpdateSaveCode updateSaveCode = new UpdateSaveCode();
				// _id is read as a long and the two integer columns as ints, matching what
				// inSertOutBoundGoods writes.
				updateSaveCode.setId(c.getLong(c.getColumnIndex("_id")));
				updateSaveCode.setUserId(c.getString(c.getColumnIndex("USER_ID")));
				updateSaveCode.setToUser(c.getString(c.getColumnIndex("TO_USER")));
				updateSaveCode.setSeedNos(c.getString(c.getColumnIndex("SEED_NOS")));
				updateSaveCode.setPage_type(c.getInt(c.getColumnIndex("PAGE_TYPE")));
				updateSaveCode.setIsUpdate(c.getInt(c.getColumnIndex("IS_UPDATE")));
				updateSaveCodes.add(updateSaveCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		db.close();
		return updateSaveCodes;
	}
	
	/**
	 * 删除相应ID的保存记录
	 * @param id
	 */
	public void delUpdateSaveCodeById(long id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes the one record whose _id matches; an unknown id deletes nothing.
		db.execSQL("delete from updatesavecode where _id=?",
				new Object[] { id });
		db.close();
	}
	
	
	
	/**
	 * 获取选中的品种 小部分数据
	 * @return
	 */
	public ArrayList<SetProductItemBean> getSaleIsSelectList() {
		String[] cond = new String[]{AppApplication.getInstance().getAppSP().getUserAccount()};
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<SetProductItemBean> cartItems = new ArrayList<SetProductItemBean>();
		Cursor c = null;
		try {
			// Mirror of getSalecheckList on the saleisselect table, with the same account filter
			// and every item marked clicked.
			c = db.rawQuery("select * from saleisselect where userAccount = ? or userAccount is null",cond);
			while (c.moveToNext()) {
				SetProductItemBean cartItem = new SetProductItemBean();
				cartItem.setPrice(c.getString(c.getColumnIndex("price")));
				cartItem.setMarket_price(c.getString(c.getColumnIndex("marketPrc")));
				cartItem.setProduct_name(c.getString(c.getColumnIndex("prodName")));
				cartItem.setGoods_id(c.getString(c.getColumnIndex("goodsId")));
				cartItem.setProduct_image(c.getString(c.getColumnIndex("imgURL")));
				cartItem.setUserAccount(c.getString(c.getColumnIndex("userAccount")));
				cartItem.setSpec(c.getString(c.getColumnIndex("spec")));
				cartItem.setClick_status(true);
				cartItems.add(cartItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		db.close();
		return cartItems;
	}
	

	/**
	 * 新增销售清单列表
	 * @param cartItems
	 */
	public void addSaleIsSelectList(ArrayList<SetProductItemBean> cartItems) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < cartItems.size(); i++) {
			SetProductItemBean salecheck = cartItems.get(i);
			// Stamps the current account from preferences and ignores the bean's userAccount, so
			// getSaleIsSelectList returns these rows for that account. There is no duplicate check
			// on goodsId.
			db.execSQL("insert into saleisselect (goodsId,prodName,price,marketPrc,imgURL, userAccount, spec) values(?,?,?,?,?,?,?)", 
					new Object[] {salecheck.getGoods_id(),salecheck.getProduct_name(),salecheck.getPrice(),salecheck.getMarket_price(),salecheck.getProduct_image(),AppApplication.getInstance().getAppSP().getUserAccount(), salecheck.getSpec()});
		}
		db.close();
	}
	
	/**
	 * 新增销售清单列表
	 * @param cartItems
	 */
	public void addSaleIsSelectItem(SetProductItemBean cartItems) {
		SQLiteDatabase db = helper.getWritableDatabase();
			SetProductItemBean salecheck = cartItems ;
			// Single-item form of addSaleIsSelectList with the same account stamping.
			db.execSQL("insert into saleisselect (goodsId,prodName,price,marketPrc,imgURL, userAccount, spec) values(?,?,?,?,?,?,?)", 
					new Object[] {salecheck.getGoods_id(),salecheck.getProduct_name(),salecheck.getPrice(),salecheck.getMarket_price(),salecheck.getProduct_image(),AppApplication.getInstance().getAppSP().getUserAccount(), salecheck.getSpec()});
		db.close();
	}
	
	
	/**
	 * 清空所有选中的品种
	 * 
	 */
	public void clearSaleIsSelectItem() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Scoped to the current account plus null-account rows; other accounts' selections stay.
		db.execSQL("delete from saleisselect where userAccount = ? or userAccount is null",new Object[] { AppApplication.getInstance().getAppSP().getUserAccount() });
		db.close();
	}
	
	
	/**
	 * 清空下单页传来的品种
	 * 
	 * @param cartItem
	 */
	public void delSaleIsSelectItem(SetProductItemBean cartItem) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The parentheses keep the or inside the account test; without them, any null-account row
		// would be deleted whatever its goodsId. With goodsId G, rows for G under the current
		// account or no account go, while G under another account stays.
		db.execSQL("delete from saleisselect where goodsId=? and (userAccount = ? or userAccount is null)", new Object[] { cartItem.getGoods_id(),AppApplication.getInstance().getAppSP().getUserAccount() });
		db.close();
	}
	
	public void delAllSaleIsSelect(){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clears selections for all accounts, unlike clearSaleIsSelectItem.
		db.execSQL("delete from saleisselect");
		db.close();
	}
	
	
	/**
	 * 得到HashSet对象 (当前帐号下的)
	 * @return
	 */
	public HashSet<String> getIsSelectDataWithHashSet() {
		SQLiteDatabase db = helper.getReadableDatabase();
		HashSet<String> cartItems = new HashSet<String>();
		Cursor c = null;
		try {
			// Same as getDataWithHashSet but over saleisselect, giving the set of selected
			// goodsIds for the current account.
			c = db.query("saleisselect",
					new String[] { 
							"goodsId", 
							"prodName", 
							"price", 
							"marketPrc", 
							"imgURL"},
					"userAccount = ? or userAccount is null",
					new String[]{AppApplication.getInstance().getAppSP().getUserAccount()},null, null, null);
			while (c.moveToNext()) {
				String cartItem = c.getString(c.getColumnIndex("goodsId"));
				cartItems.add(cartItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		db.close();
		return cartItems;
	}
	
}
