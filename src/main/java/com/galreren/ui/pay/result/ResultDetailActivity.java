/*
 * Shows an order's delivery and price details and lets the user pick a payment channel. With an
 * order_sn extra it fetches the order detail from the server. Without one it fills the views from
 * intent extras and, if no order number came with them, creates the order first. Server replies
 * arrive in getJsonDataSuccess keyed by task id and set mCurrentOrderNum and mCurrentTotalPrice.
 * The confirm button passes these to AlipayActivity, PaymentActivity or UnionPayController, and
 * onActivityResult closes this screen only when the chosen channel reports success.
 */
package com.galreren.ui.pay.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galreren.bean.AddOrderBean;
import com.galreren.bean.OrderDetailBean;
import com.galreren.buyer.R;
import com.galreren.db.ShopCheckDB;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.pay.alipay.AlipayActivity;
import com.galreren.ui.pay.icbc.PaymentActivity;
import com.galreren.ui.pay.unionpay.UnionPayController;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import java.util.List;

import org.json.JSONObject;

public class ResultDetailActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener{
	private Intent intent;
	private RadioButton mUnionPay,mAliaPay,mIcbcPay;
	private TextView mOrderNumTV,mReceiverTV,mPhoneTV,mAddressTV,mTotalTV,mSendStyle;
	private Button mConfirmBt;
	private String mPayment;
	/**
	 * A successful add-order reply overwrites this with its ship fee.
	 */
	private double mShipPayment = 0.00;
	private OrderDetailBean mItems;

	private String action;

	/**
	 * These task ids also serve as switch labels in getJsonDataSuccess, which casts the long task
	 * id to int to match them.
	 */
	private static final int mTaskHandle = 0;
	private static final int mAddOrderHandle = 1;
	private static final int mChangePaymentHandle = 100;

	/**
	 * The delete-cart reply also arrives in getJsonDataSuccess, but 10011 matches no case there,
	 * so it is ignored.
	 */
	private long mDeleteShopCartHandle = 10011L;

	private String sid;

	/**
	 * The total in yuan, as text. It is converted to fen only for PaymentActivity and passed
	 * unchanged to the other two channels.
	 */
	private String mCurrentTotalPrice;

	/**
	 * Set from the extras or from a server reply; the confirm button starts a payment only when
	 * StringUtils.isEmpty is false for it.
	 */
	private String mCurrentOrderNum;
	
	private String orderSn;
	
	private ImageView onLinepay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_onlinepay);
		intent = getIntent();
		action = intent.getAction();
		orderSn = intent.getStringExtra("order_sn");
		sid = AppApplication.getApp(this).getAppSP().getSid();
		initViews();
		// An order_sn extra means the order already exists on the server, so its details are
		// fetched; otherwise they come from the extras.
		if(StringUtils.isEmpty(orderSn)){
			initHaveData();
		}else{
			initData();
		}
		
	}
	protected void initViews() {
		initTitleBar();
		mUnionPay = (RadioButton)findViewById(R.id.onlinepay_rb_unionpay);
		mAliaPay = (RadioButton)findViewById(R.id.onlinepay_rb_alipay);
		mIcbcPay = (RadioButton)findViewById(R.id.onlinepay_rb_icbcpay);
		mOrderNumTV = (TextView)findViewById(R.id.onlinepay_tv_ordernum);
		mReceiverTV = (TextView)findViewById(R.id.onlinepay_tv_receiver);
		mPhoneTV = (TextView)findViewById(R.id.onlinepay_tv_phone);
		mAddressTV = (TextView)findViewById(R.id.onlinepay_tv_address);
		mTotalTV = (TextView)findViewById(R.id.onlinepay_tv_price);
		mSendStyle = (TextView)findViewById(R.id.onlinepay_tv_sendstyle);
		mConfirmBt = (Button)findViewById(R.id.onlinepay_bt_confirm);
		onLinepay =(ImageView)findViewById(R.id.onlinepay_iv);
		
		mConfirmBt.setOnClickListener(this);
	}
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("在线支付");
		leftLayout.setOnClickListener(this);
	}
	private void initHaveData() {
		
		// Intents with action scan_add_order carry their fields directly as extras, including the
		// order number, so no order is created.
		if ("scan_add_order".equals(action)) {
			getScanAddOrder(intent);
		}else {
			Bundle bundle = intent.getExtras();
			String totle = bundle.getString("totle");
			String addressId = bundle.getString("addressId");
			String data = bundle.getString("data");
			String name = bundle.getString("name");
			String peisong = bundle.getString("peisong");
			String address = bundle.getString("address");
			String phone = bundle.getString("phone");
			// Delivery code "7" shows as merchant delivery and any other value as self pickup;
			// peisong must not be null here.
			if(peisong.equals("7")){
				mSendStyle.setText("配送方式: " + "商家配送");
			}else{
				mSendStyle.setText("配送方式: " + "自行提货");
			}
			mReceiverTV.setText("收货人: " + name);
			mPhoneTV.setText("手机: " + phone);
			mAddressTV.setText("收货地址: " + address);
			mTotalTV.setText("合计金额: " + totle +"元（含运费）");
			mCurrentTotalPrice = totle;

			String order_sn = bundle.getString("order_sn");
			// With no order number yet, the order is created on the server, and the
			// mAddOrderHandle reply supplies the number and the final total.
			if (order_sn == null) {
				startProGressDialog("正在加载中......");
				
				String discountString = bundle.getString("discount");
				String code = bundle.getString("code");

				String scan = bundle.getString("scan");
				String outletsId = bundle.getString("outletsid");
				// A missing or empty scan extra creates the order through addOrder. Otherwise the
				// scanned-goods path is used, with the seed, goods id and quantity extras.
				if (scan == null || scan.equals("")) {
					RequestMessage.addOrder(mAddOrderHandle, this, sid, totle, addressId,
							peisong, "5", data, discountString, code,
							outletsId, this);

				} else {
					String seedsno = bundle.getString("seedno");
					String goodsid = bundle.getString("goodsid");
					String num = bundle.getString("num");
					RequestMessage.scanaddorder(mAddOrderHandle, this, seedsno,
							goodsid, addressId, code, discountString, num, this);
				}
				
				
			} else {
				mCurrentOrderNum = order_sn;
				mOrderNumTV.setText("订单编号:" + mCurrentOrderNum);
			}
		}
	}
	
	public void initData(){
		startProGressDialog("正在加载......");
		RequestMessage.getOrderDetail(mTaskHandle, this, sid, orderSn, this);
	}
	private void getScanAddOrder(Intent data) {
		if (data != null) {
			String extra = data.getStringExtra("");
			String name = data.getStringExtra("name");
			String address = data.getStringExtra("address");
			String phone = data.getStringExtra("phone");
			String totle = data.getStringExtra("totle");
			String orderSN = data.getStringExtra("order_sn");
			mCurrentOrderNum = orderSN;
			mOrderNumTV.setText("订单编号:" + orderSN);
			mReceiverTV.setText("收货人: " + name);
			mPhoneTV.setText("手机: " + phone);
			mAddressTV.setText("收货地址: " + address);
			mTotalTV.setText("合计金额: " + totle + "元（含运费）");
			mCurrentTotalPrice = totle;
			
		}
	}
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		L.i("返回数据" + resJson.toString());
		stopProgressDialog();

		switch ((int) taskId) {
		case mTaskHandle:
			try {
				OrderDetailBean itemsBean = JsonUtil.jsonToObject(resJson, OrderDetailBean.class);
				mItems = itemsBean;
				// The views update only when the bean parsed and errCode is 0; a parse exception
				// is printed and leaves the screen unchanged.
				if (itemsBean!=null && itemsBean.getErrCode() == 0) {
					onLinepay.setVisibility(View.VISIBLE);
					mReceiverTV.setText("收货人: " + itemsBean.getConsignee());
					mPhoneTV.setText("手机: " + itemsBean.getTel());
					// The address is the province, city and district names concatenated with the
					// street address, with no separators.
					mAddressTV.setText("收货地址: " + itemsBean.getProvince_name() + itemsBean.getCity_name() + itemsBean.getDistrict_name() + itemsBean.getAddress());
					mTotalTV.setText("合计金额: " + itemsBean.getOrder_amount() +"元（含运费）");
					mSendStyle.setText("配送方式:" + itemsBean.getPeisong() );
					
					mCurrentTotalPrice = itemsBean.getOrder_amount();
					mCurrentOrderNum = itemsBean.getOrder_sn();
					mOrderNumTV.setText("订单编号:" + mCurrentOrderNum);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case mAddOrderHandle:
			try {
				AddOrderBean addBean = JsonUtil.jsonToObject(resJson, AddOrderBean.class);
				if (addBean != null && addBean.getErrCode() == 0) {
					onLinepay.setVisibility(View.VISIBLE);
					mOrderNumTV.setText("订单编号:" + addBean.getOrder_sn());
					mCurrentOrderNum = addBean.getOrder_sn();
					// Double.valueOf throws on a ship fee that is not a number. The catch below
					// then skips the cart cleanup, though the order number and views set above
					// stay.
					mShipPayment = Double.valueOf(addBean.getShipFee());
					mCurrentTotalPrice = addBean.getOrder_amount();
					mTotalTV.setText("合计金额: " + mCurrentTotalPrice +"元(含运费)");
					
					
					ShopCheckDB shopCheckDB = new ShopCheckDB(context);
					List<String> shopCheckGoodsIdList = shopCheckDB
							.getShopCheckGoodsIdList();
					// Once the order exists, every goods id recorded in ShopCheckDB is sent for
					// removal from the server cart as one comma-separated list.
					if (shopCheckGoodsIdList != null
							&& shopCheckGoodsIdList.size() > 0) {
						String goodsId = "";
						for (String tempId : shopCheckGoodsIdList) {
							goodsId += tempId + ",";
						}
						// Drops the trailing comma the loop leaves: ids 12 and 34 build "12,34,"
						// and become "12,34".
						goodsId = goodsId.substring(0, goodsId.length() - 1);
						L.i("【本地数据库中的商品Id】" + goodsId);
						RequestMessage.delShopCart(mDeleteShopCartHandle, this, sid,
								goodsId, this);
					}
				
				} else {
					// On a nonzero errCode the server message is shown; a null bean shows nothing.
					if (addBean != null)
						T.showShort(context, addBean.getErrMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		T.showShort(this, "获取数据失败");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.onlinepay_bt_confirm: //在线支付
			// The channel follows the radio buttons: mAliaPay first, then mIcbcPay, and
			// UnionPayController whenever neither is checked.
			if(!StringUtils.isEmpty(mCurrentOrderNum)){
				if(mAliaPay.isChecked()){
					Intent mIntent = new Intent(this,AlipayActivity.class);
					mIntent.putExtra("orderid", mCurrentOrderNum);
					mIntent.putExtra("totalprice", mCurrentTotalPrice);
					startActivityForResult(mIntent, 1003);
				}else if(mIcbcPay.isChecked()){
					Intent intent = new Intent();
					Bundle bundleM = new Bundle();
					bundleM.putString("pay_name", "工商银行");
					bundleM.putString("orderid", mCurrentOrderNum);
					bundleM.putString("amount",
							getIcbcPayTotalPrice(mCurrentTotalPrice));
					bundleM.putString("ordertype", PaymentActivity.normalOrderType);
					intent.setClass(this, PaymentActivity.class);
					intent.putExtras(bundleM);
					// Request code 1002 matches the result code PaymentActivity sets, which
					// onActivityResult checks below.
					startActivityForResult(intent, 1002);
				}else{
					Intent intent = new Intent(this,UnionPayController.class);
					intent.putExtra("order_sn", mCurrentOrderNum);
					intent.putExtra("totalprice", mCurrentTotalPrice);
					startActivityForResult(intent, 1101);
				}
					
			}else{
				T.showShort(context, "订单有错误！");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each channel has its own request code, result code and success text. The screen closes
		// only when all three match; otherwise it stays open for another attempt.
		switch (requestCode) {
		case 1003://支付宝回调
			if (resultCode == 1003 && data != null
					&& data.getStringExtra("payresult").equals("操作成功")) {
				finish();
			}
			break;
		case 1101://银联回调
			if (resultCode == 1001 && data != null
					&& data.getStringExtra("pay_result").equals("支付成功！")) {
				finish();
			}
			break;
		case 1002://工商回调
			if (resultCode == 1002 && data != null
					&& data.getStringExtra("payresult").equals("操作成功")) {
				finish();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 获得金额为工商银行所接受的形式。精确到分。
	 * 
	 * @param totalPriceWithYuan
	 *            传入价格，以元为单位
	 */
	private String getIcbcPayTotalPrice(String totalPriceWithYuan) {
		// Precondition: the text must parse as a decimal number, or Double.valueOf throws.
		Double priceWithYuan = Double.valueOf(totalPriceWithYuan);
		// Rounding rather than truncating absorbs floating error: "0.29" times 100 gives
		// 28.999999999999996, which rounds to 29 fen where a plain int cast would give 28.
		int priceWithFen = (int) Math.round(priceWithYuan * 100);
		String IcbcPayTotalPrice = String.valueOf(priceWithFen);

		return IcbcPayTotalPrice;
	}
}
