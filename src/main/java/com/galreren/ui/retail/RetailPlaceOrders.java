/*
 * Retail order entry: lists sale items with editable quantities from the local sale database, and
 * collects a customer name and phone number. Pressing the confirm button checks the phone length
 * and the item count, then opens a summary dialog. Its OK button writes the order into the local
 * upload table, clears the form and rebuilds the item list from the database. A network path also
 * exists: sendSaleDetail sends the same data through RequestMessage, and its result comes back to
 * getJsonDataSuccess or getJsonDataError through this class's NetworkInterfaceCallBack methods.
 */
package com.galreren.ui.retail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.BuyNumAdapter;
import com.galreren.bean.AddOrderBySaleBean;
import com.galreren.bean.SaleItemsBean;
import com.galreren.bean.UploadOrderItemBean;
import com.galreren.buyer.R;
import com.galreren.db.SaleDBContreller;
import com.galreren.db.UploadOrderDBController;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.calendarWidget.DateUtils;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.JsonUtil;
import com.galreren.util.T;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailPlaceOrders extends BaseTaskActivity implements View.OnClickListener,
		NetworkInterfaceCallBack {

	private ImageFetcher mImageFetcher;

	private ListView mDetailLl ;

	private BuyNumAdapter mbuyAdapter;

	private Button mFixBt;
	/**
	 * Task id passed with the order request and echoed back to the callbacks; it stays 0 here.
	 */
	private long mTaskSale = 0;

	private EditText mNameEt;
	private EditText mTelEt;
	RelativeLayout mWarnRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitViews();
	}

	private void InitViews() {
		// Android requires window features to be requested before setContentView; calling it later
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detailbysale);
		mImageFetcher = new ImageFetcher(context, 200);
		mImageFetcher.setLoadingImage(R.drawable.default_product_img);
		mWarnRL = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
		initTitleBar();
		mDetailLl = (ListView) findViewById(R.id.detialbysale_itemlist);
		SaleDBContreller dbContreller = new SaleDBContreller(this);
		ArrayList<SaleItemsBean> goodsItemBeans = dbContreller
				.getSalecheckListWithNum();
		// The warning panel is shown only when the sale list is empty at start-up; nothing here
		// hides it again.
		if(goodsItemBeans.size() == 0){
			mWarnRL.setVisibility(View.VISIBLE);
		}
		mbuyAdapter = new BuyNumAdapter(this, goodsItemBeans, mImageFetcher);
		mDetailLl.setAdapter(mbuyAdapter);
		mDetailLl.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		mNameEt = (EditText) findViewById(R.id.detialbysale_name);
		mNameEt.setFocusable(true);
		mNameEt.setFocusableInTouchMode(true);
		// Focusing the name field sets a flag on whichever adapter mbuyAdapter holds at that
		// moment. The phone field below sets the same flag, and this class never clears it.
		mNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(mbuyAdapter != null)
						mbuyAdapter.isFoucseName = true;
				}
			}
		});
		
		mTelEt = (EditText) findViewById(R.id.detialbysale_tel);
		mTelEt.setFocusable(true);
		mTelEt.setFocusableInTouchMode(true);
		mTelEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(mbuyAdapter != null)
						mbuyAdapter.isFoucseName = true;
				}
			}
		});
		
		mFixBt = (Button) findViewById(R.id.detialbysale_fix);
		mFixBt.setOnClickListener(this);
	}

	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);

		title.setText("零售下单");
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			this.finish();
			break;
		case R.id.detialbysale_fix:
			// Only the length is checked, so any text of exactly 11 characters passes.
			if (mTelEt.getText().toString().length() != 11) {
				T.showShort(this, "请正确填写电话号码");
				break;
			}
			// Goes on only if the adapter reports at least one item to buy.
			if(mbuyAdapter.GetGoodsItemsWithNum().size() == 0){
				T.showShort(this, "没有需要购买的商品");
				break;
			}
			showDetailDialog();
			break;
		default:
			break;
		}
	}
	
	private void showDetailDialog(){
		// The dialog is shown before its window is sized and given content, because an AlertDialog
		// builds its own content when first shown and would replace a layout set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager wm = this.getWindowManager();  
		// The dialog fills the screen minus fixed margins; for example, a 1080 by 1920 display
		// gives a 1020 by 1680 dialog.
		int width = wm.getDefaultDisplay().getWidth() - 60; 
		int height = wm.getDefaultDisplay().getHeight() - 240;
		window.setLayout(width, height);
		// 为获取屏幕宽、高  
		window.setContentView(R.layout.item_retail_setorder_orderinfo);
		ListView list = (ListView )window.findViewById(R.id.retail_setorder_orderinfo_productdisplay);
		// The summary lists the same items the adapter returns for the empty-cart check.
		SaleItemListAdapter adapter = new SaleItemListAdapter(this, mbuyAdapter.GetGoodsItemsWithNum());
		list.setAdapter(adapter);
		TextView addr = (TextView) window.findViewById(R.id.retail_setorder_orderinfo_address);
		addr.setText("地址:" + AppApplication.getApp(this).getAppSP().getRetailOrderAddress());
		TextView name = (TextView) window.findViewById(R.id.retail_setorder_orderinfo_name);
		name.setText("姓名:" + mNameEt.getText().toString());
		TextView tel = (TextView) window.findViewById(R.id.retail_setorder_orderinfo_phone);
		tel.setText("手机:" + mTelEt.getText().toString());
		TextView totlePrice = (TextView) window.findViewById(R.id.retail_setorder_orderinfo_price);
		// Uses two decimals, the same format that saveUploadTodb and sendSaleDetail use for the
		// total.
		totlePrice.setText(String.format("%.2f", mbuyAdapter.GetTotlePrice()));
		Button ok = (Button) window.findViewById(R.id.retail_setorder_bottom_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving happens before dismiss, so the form is cleared and the list rebuilt while
				// the dialog is still closing.
				saveUploadTodb();
				dlg.dismiss();
			}
		});
		Button cancle = (Button) window.findViewById(R.id.retail_setorder_bottom_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	private void sendSaleDetail() {
		// Sends the same sales data and two-decimal total that saveUploadTodb stores. The progress
		// dialog started here is stopped by whichever callback runs.
		String data = mbuyAdapter.makeSalesData();
		startProGressDialog("");
		RequestMessage.AddOrderBysale(mTaskSale, this, String.format("%.2f", mbuyAdapter.GetTotlePrice()), mNameEt.getText().toString(), mTelEt.getText().toString(), data, this);
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		stopProgressDialog();
		AddOrderBySaleBean addOrderBySaleBean = new AddOrderBySaleBean();
		try {
			addOrderBySaleBean = JsonUtil.jsonToObject(
					message, AddOrderBySaleBean.class);
			// An error code of 0 counts as success; a null bean or any other code counts as
			// failure. The fields are cleared in both cases, but not when parsing throws.
			if (addOrderBySaleBean != null && addOrderBySaleBean.getErrCode() == 0) {
				T.showShort(this, "下单成功");
			} else {
				T.showShort(this, "下单失败");
			}
			mNameEt.setText("");
			mTelEt.setText("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// Shows a short failure toast and then an alert; both of its buttons only dismiss it.
		stopProgressDialog();
		T.showShort(this, "下单失败");
		AlertDialog.Builder builder = new AlertDialog.Builder(RetailPlaceOrders.this); 
	    builder.setTitle("错误");
	    builder.setMessage("无网络连接，只能查看本地数据");
	    builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {           
		@Override       
		public void onClick(DialogInterface dialog, int which) {            
			dialog.dismiss();        
		      }    
		});    
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {       
	    	 @Override       
	    	 public void onClick(DialogInterface dialog, int which) {            
	    	     dialog.dismiss();        
	    	 }   
	    });    
	    builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the image fetcher run its loading tasks again once the screen is visible.
		mImageFetcher.setExitTasksEarly(false);
	}

	/**
	 * Stores the order locally for later payment. The date uses the same "yyyy-MM-dd" form that
	 * OffLineOrderBySale queries by. The unique value joins the user id with a random UUID, so two
	 * saves by the same user never share a key.
	 */
	private void saveUploadTodb() {
		UploadOrderDBController dbController = new UploadOrderDBController(this);
		UploadOrderItemBean orderItemBean = new UploadOrderItemBean();
		orderItemBean.setData(mbuyAdapter.makeSalesData());
		orderItemBean.setTotle(String.format("%.2f", mbuyAdapter.GetTotlePrice()));
		orderItemBean.setTel(mTelEt.getText().toString());
		orderItemBean.setName(mNameEt.getText().toString());
		orderItemBean.setDate(DateUtils.getCurrentDate("yyyy-MM-dd"));
		orderItemBean.setArea(makeAreaData());
		orderItemBean.setUnique_value(AppApplication.getInstance().getAppSP().getUserId() + UUID.randomUUID().toString());
		orderItemBean.setUser_account(AppApplication.getInstance().getAppSP().getUserAccount());
		dbController.addSaleOrder(orderItemBean);
		T.showLong(this, "已下单成功，您可以到合并付款界面进行支付！");
		mNameEt.setText("");
		mTelEt.setText("");
        // Replaces the adapter with a new one built from the sale database, so any quantities held
        // only in the old adapter disappear from the screen.
        SaleDBContreller contreller = new SaleDBContreller(this);
		ArrayList<SaleItemsBean> goodsItemBeans = contreller.getSalecheckListWithNum();
		mbuyAdapter = new BuyNumAdapter(this, goodsItemBeans, mImageFetcher);
		mDetailLl.setAdapter(mbuyAdapter);
	}
	
	/**
	 * Plain holder serialised by Gson; its field names pro, city, county, town and village become
	 * the JSON keys stored with the order.
	 */
	private class Area{
		private String pro;
		private String city;
		private String county;
		private String town;
		private String village;
		public Area(String pro, String city, String county, String town, String village){
			this.pro = pro;
			this.city = city;
			this.county = county;
			this.town = town;
			this.village = village;
		}
		public String getPro() {
			return pro;
		}
		public void setPro(String pro) {
			this.pro = pro;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getCounty() {
			return county;
		}
		public void setCounty(String county) {
			this.county = county;
		}
		public String getTown() {
			return town;
		}
		public void setTown(String town) {
			this.town = town;
		}
		public String getVillage() {
			return village;
		}
		public void setVillage(String village) {
			this.village = village;
		}
		
	}
	
	/**
	 * Reads the five retail region values from app preferences and returns them as one JSON object
	 * string. The value from getRetailCountry fills the county field.
	 */
	private String makeAreaData(){
		StringBuffer sb = new StringBuffer();
		String pro = AppApplication.getApp(this).getAppSP().getRetailProvince();
		String city = AppApplication.getApp(this).getAppSP().getRetailCity();
		String county = AppApplication.getApp(this).getAppSP().getRetailCountry();
		String town = AppApplication.getApp(this).getAppSP().getRetailTown();
		String villager = AppApplication.getApp(this).getAppSP().getRetailVillage();

		Area area = new Area(pro, city, county, town, villager);
		String msg = new Gson().toJson(area);
		sb.append(msg);
		return sb.toString();
	}
	
	/**
	 * Read-only list for the confirmation dialog, showing each item's product name and quantity as
	 * "x" followed by the number.
	 */
	private class SaleItemListAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<SaleItemsBean> mGoodslist;
		public SaleItemListAdapter(Context contexter, ArrayList<SaleItemsBean> list) {
			this.context = contexter;
			mGoodslist = list;
		}
		
		
		@Override
		public int getCount() {
			return mGoodslist.size();
		}

		@Override
		public Object getItem(int position) {
			return mGoodslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HoldView holdView;
			// A new row is inflated only when none can be reused; reused rows get their cached
			// views back from the tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_sale_goodsitem, null);
				holdView = new HoldView();
				holdView.mName = (TextView) convertView
						.findViewById(R.id.item_order_goodsitem_name);
				holdView.mNum = (TextView) convertView
						.findViewById(R.id.item_order_goodsitem_num);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.mName.setText(mGoodslist.get(position).getProduct_name());
			holdView.mNum.setText("x"+mGoodslist.get(position).getNum() + "");
			return convertView;
		}
		
		final class HoldView {
			TextView mName;
			TextView mNum;
		}
	}
}
