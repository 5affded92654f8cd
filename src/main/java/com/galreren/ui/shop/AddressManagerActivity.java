/*
 * Shows the signed-in user's saved addresses. On creation it requests the address list with the
 * session id, and the reply callback binds the type "0" entries to the list view and switches
 * between the scroll area, the empty panel and the warning panel. The static isMaxAddress flag,
 * set from that reply, decides whether the new-address button opens the add screen or shows a
 * toast. Any result returned with RESULT_OK reloads the list, and the back control may notify a
 * statically registered callback before finishing.
 */
package com.galreren.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galreren.adapter.ModifyAddressAdapter;
import com.galreren.bean.AddressItemBean;
import com.galreren.bean.AddressListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.AdjustListView;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddressManagerActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener{
	private AdjustListView mMineListView;//Listview
    private ScrollView scroll;
    /**
     * Static, so the 20-address cap is shared by every instance. It is updated whenever an
     * address list or the no-address reply comes back; otherwise it keeps its last value.
     */
    public static boolean isMaxAddress = false;
    private long mGetAddrHandle = 0;//获取地址任务序号
	private Button mAddAddressBt;
	private RelativeLayout mWarningRl;
	private TextView mWarningTv;
	/**
	 * Static, so it is shared by every instance; it is set through setClearAddressActivityListener
	 * and cleared after it fires once on back.
	 */
	private static AddAddressActivity.AddAddressActivityCallback mCallback;
	private RelativeLayout noAddressRl;
	String jsonsString = "";//保存json字符串
	private String mAddressId = null;//意向提交过来的地址ID
	/**
	 * Public so other code can set it; the back handler fires mCallback only when this equals 0.
	 */
	public int  firstNumber=-1; //判断位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_manage);
		
		initViews();
	}
	
	/**
	 * 初始化View
	 */
	protected void initViews() {
		mMineListView = (AdjustListView)findViewById(R.id.address_manage_alv_myaddress);
		// The divider is 1.5% of the screen width, cast down to an int; for example, 1080 gives
		// 16.2, which becomes 16.
		mMineListView.setDividerHeight((int)(0.015 * Float.valueOf(screenWidth)));//设置分割线高度
		
		mAddAddressBt = (Button)findViewById(R.id.address_manage_bt_newaddress);
		
   	 	scroll = (ScrollView)findViewById(R.id.address_manage_sv_conten);
		scroll.scrollTo(0, 0);
		mAddAddressBt.setOnClickListener(this);
		
		mWarningRl = (RelativeLayout)findViewById(R.id.fragment_warninginfo_rl);
		mWarningTv = (TextView)findViewById(R.id.fragment_warninginfo_textinfo);
		noAddressRl = (RelativeLayout) findViewById(R.id.address_manager_noaddress_rl);
		
		//获取传递过来的地址的ID
		Intent intent = getIntent();
		if(intent!= null){
			mAddressId = intent.getStringExtra("addressid");
			initTitleBar("地址管理");
		}
		
		//发送请求获取地址信息
		String sid = AppApplication.getApp(this).getAppSP().getSid();
		startProGressDialog("正在加载......");
		// Both replies ignore the task id, so the same handle of 0 serves both the first load and
		// later reloads.
		RequestMessage.getAddrList(mGetAddrHandle, this, sid, this);
	}
	public void initTitleBar(String stitle) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(""+stitle);
		leftLayout.setOnClickListener(this);
		
	}
	private AddressListBean list = null;
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		stopProgressDialog();
		L.e("地址管理",resJson.toString());
		jsonsString = resJson.toString();
		try {
			list = new AddressListBean();
		    // The bean created above is replaced by the parsed one. Error code 0 shows the list
		    // and 11 shows the warning panel; any other code leaves the views unchanged.
		    list = JsonUtil.jsonToObject(resJson, AddressListBean.class);
		    if(list!=null&&list.getErrCode() == 0){
		    	scroll.setVisibility(View.VISIBLE);
		    	mWarningRl.setVisibility(View.GONE);
		    	
		    	// A missing "data" array throws and is caught below, leaving the scroll area
		    	// visible and the warning panel hidden.
		    	ArrayList<AddressItemBean> addressItemBeans =(ArrayList<AddressItemBean>) JsonUtil.jsonToList(
		    			 	resJson.getJSONArray("data"), AddressItemBean.class);
		    	if (addressItemBeans.size()==0) {
		    		scroll.setVisibility(View.GONE);
		    		noAddressRl.setVisibility(View.VISIBLE);
		    		isMaxAddress = false;

		    	}else{
		    		scroll.setVisibility(View.VISIBLE);
		    		noAddressRl.setVisibility(View.GONE);
		    		// 将不同的地址分开，
		    		ArrayList<AddressItemBean> myItemBeans = new ArrayList<AddressItemBean>();
		    		ArrayList<AddressItemBean> farmItemBeans = new ArrayList<AddressItemBean>();
		    		for (AddressItemBean itemBean:addressItemBeans) {
		    			// Only type "0" counts as the user's own address; a null type throws and
		    			// is caught below.
		    			if (itemBean.getType().equals("0")) {
							myItemBeans.add(itemBean);
						}else{
							farmItemBeans.add(itemBean);
						}
					}
		    		
		    	    //下面是分开显示的关键代码
		    		if (myItemBeans.size()>0) {
		    	    	ModifyAddressAdapter adapter = new ModifyAddressAdapter(this, myItemBeans, mAddressId,mWarningRl);
		    	    	adapter.setIsMine(true);
		    	    	mMineListView.setAdapter(adapter);
		    	    	if (myItemBeans.size()>=20) {
							isMaxAddress = true;
						}else{
							isMaxAddress = false;
						}
					}else{
						ModifyAddressAdapter adapter = new ModifyAddressAdapter(this, myItemBeans, mAddressId,mWarningRl);
						adapter.setIsMine(true);
						mMineListView.setAdapter(adapter);
						isMaxAddress = false;
					}
		    		
		    	}
		    	
		    }else if(list != null && list.getErrCode() ==11){
		    	scroll.setVisibility(View.GONE);
		    	mWarningRl.setVisibility(View.VISIBLE);
		    	mWarningTv.setText("您当前暂无地址信息\n请点击底部新建收货地址");
		    	isMaxAddress = false;
		    }
		    
		} catch (Exception e) {
			// The progress dialog was already stopped at the start of the callback, so a parse
			// failure leaves no spinner behind.
			e.printStackTrace();
		}
		
	}


	@Override
	public void getJsonDataError(long taskId, String message) {
		// Views and isMaxAddress keep their previous state on a network error.
		stopProgressDialog();
		
	}
	
	/**
	 * 有地址信息的时候调用此方法
	 */
	public void haveAddressInfo() {
		scroll.setVisibility(View.VISIBLE);
		noAddressRl.setVisibility(View.GONE);
	}
	
	/**
	 * 没有地址时调用此方法
	 */
	public void haveNoAddressInfo() {
		scroll.setVisibility(View.GONE);
		noAddressRl.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_manage_bt_newaddress://新建收获地址
			// The cap check uses whatever the most recent reply set, which is false before any
			// reply arrives.
			if (isMaxAddress) {
				T.showShort(this, "最多只能添加20条地址");
			}else{
				Intent intent = new Intent(this, AddAddressActivity.class);
		    	intent.putExtra("type", "addmine");
		    	startActivityForResult(intent, 2301);
			}
			
			break;
		case R.id.left_layout://返回上一个界面
			if (firstNumber==0&&mCallback !=null) {
				mCallback.clearAddressActivitySuccess();
				mCallback=null;
			}
			finish();
			break;
		default:
			break;
		}
    	
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any screen that returns RESULT_OK triggers a reload.
		if (resultCode == RESULT_OK) {
			//刷新地址列表
			startProGressDialog("正在加载......");
			String sid = AppApplication.getApp(this).getAppSP().getSid();
			RequestMessage.getAddrList(mGetAddrHandle, this, sid, this);
		}
	}
	//set回调
	public static void setClearAddressActivityListener(AddAddressActivity.AddAddressActivityCallback callback){
				// The field is static, so the registered listener outlives the activity instance
				// that set it.
				mCallback=callback;
	}

}
