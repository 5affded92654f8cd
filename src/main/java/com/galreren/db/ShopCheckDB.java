/*
 * Local store for the shop check list in the shopcheck table of the database opened by
 * ShopDBHelper. Each method opens a connection, runs one query or statement, and closes it. The
 * shown columns carry no account, so every row is shared. Items are inserted as new rows and later
 * changed or removed by goodsId, with numbers kept as text.
 */
package com.galreren.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galreren.bean.GoodsItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品清单本地存储
 * 
 */
public class ShopCheckDB {
	private ShopDBHelper helper;

	public ShopCheckDB(Context context) {
		helper = new ShopDBHelper(context);
	}

	/**
	 * 获取商品清单
	 * 
	 * @return
	 */
	public ArrayList<GoodsItemBean> getShopCheckList() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<GoodsItemBean> cartItems = new ArrayList<GoodsItemBean>();
		Cursor c = null;
		try {
			// Only the nine listed columns are read, and every value comes back as a string,
			// including num and totalPrice.
			c = db.query("shopcheck",
					new String[] { 
							"goodsId", 
							"prodName", 
							"price", 
							"totalPrice", 
							"num",
							"prodSpec", 
							"imgURL", 
							"favor", 
							"discount"
							}, 
							null, 
							null, null, null, null);
			while (c.moveToNext()) {
				GoodsItemBean cartItem = new GoodsItemBean();
				cartItem.setNum(c.getString(c.getColumnIndex("num")));
				cartItem.setPrice(c.getString(c.getColumnIndex("price")));
				cartItem.setProduct_name(c.getString(c.getColumnIndex("prodName")));
				cartItem.setSpec(c.getString(c.getColumnIndex("prodSpec")));
				cartItem.setGoods_id(c.getString(c.getColumnIndex("goodsId")));
				cartItem.setProduct_image(c.getString(c.getColumnIndex("imgURL")));
				cartItem.setTotalPrice(c.getString(c.getColumnIndex("totalPrice")));
				cartItem.setFavor(c.getString(c.getColumnIndex("favor")));
				cartItem.setDiscount(c.getString(c.getColumnIndex("discount")));
				cartItems.add(cartItem);
			}
		} catch (Exception e) {
			// Any failure is logged, and the list built so far is returned.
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
	 * 获取ID List 
	 * @return
	 */
	public List<String> getShopCheckGoodsIdList(){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<String> goodsIdList = new ArrayList<String>();
		// Returns goodsIds in table order and keeps repeats, unlike the HashSet readers in
		// SaleDBContreller.
		Cursor c = db.query("shopcheck", new String[]{"goodsId"}, null, null, null, null, null);
		while(c.moveToNext()){
			goodsIdList.add(c.getString(c.getColumnIndex("goodsId")));
		}
		c.close();
		db.close();
		return goodsIdList ;
	}

	/**
	 * 新增商品清单/修改商品清单
	 * 
	 * @param cartItems
	 */
	public void addShopCheckList(ArrayList<GoodsItemBean> cartItems) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Insert-only: an item already in the table gets a second row, and the update and delete
		// methods below then act on both rows, since they match by goodsId. Replacing the whole
		// list means calling delShopCheckList first.
		for (int i = 0; i < cartItems.size(); i++) {
			GoodsItemBean shopCheck = cartItems.get(i);
			db.execSQL("insert into shopcheck (goodsId,prodName,price,totalPrice,num,prodSpec,imgURL,favor,discount) values(?,?,?,?,?,?,?,?,?)", 
						new Object[] {
								shopCheck.getGoods_id(), 
								shopCheck.getProduct_name(), 
								shopCheck.getPrice(), 
								shopCheck.getTotalPrice(),
								shopCheck.getNum(), 
								shopCheck.getSpec(), 
								shopCheck.getProduct_image(),
								shopCheck.getFavor(), 
								shopCheck.getDiscount()
								});
		}
		db.close();
	}
	/**
	 * 删除商品清单
	 */
	public void delShopCheckList() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Empties the whole table.
		db.execSQL("delete from shopcheck", new Object[0]);
		db.close();
	}
	
	
	/**
	 * 删除商品清单
	 * 
	 * @param cartItem
	 */
	public void delShopItem(GoodsItemBean cartItem) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from shopcheck where goodsId=?",new Object[] { cartItem.getGoods_id() });
		db.close();
	}
	
	/**
	 * 删除商品清单
	 * 
	 * @param goodId
	 */
	public void delShopItem(String goodId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Same delete as the bean overload, for callers that hold only the id. A null id matches
		// no row, because goodsId=NULL is never true in SQL.
		db.execSQL("delete from shopcheck where goodsId=?",new Object[] { goodId });
		db.close();
	}

	/**
	 * 更新商品清单数量
	 * 
	 * @param cartItem
	 * @param num
	 */
	public void updateShopCheckNum(GoodsItemBean cartItem,String num) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only num changes; totalPrice keeps its old value, so updateTotalPrice has to be called
		// separately to keep the two consistent.
		db.execSQL("update shopcheck set num=? where goodsId=?",
				new Object[] { num , cartItem.getGoods_id()});
		db.close();
	}
	
	/**
	 * 修改总价
	 * 
	 * @param cartItem
	 * @param totalPrice
	 */
	public void updateTotalPrice(GoodsItemBean cartItem,String totalPrice) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Stores the string as given, with no check that it equals price times num.
		db.execSQL("update shopcheck set totalPrice=? where goodsId=?",
				new Object[] { totalPrice ,cartItem.getGoods_id()});
		db.close();
	}
}
