/*
 * Shows the store's saved position and lets the user record a new one. onCreate fills the
 * responsible-person label and sends a branch-position request. getJsonDataSuccess parses it into
 * locationBean, and initLocationView switches between the detail layout and the locate button.
 * Tapping the button starts an AMap location request. The first fix is uploaded through
 * RequestMessage.setLocation, and its success triggers requestData again so the new position is
 * shown. Both requests share one callback and are told apart only by the handles 0 and 1.
 */
package com.galreren.ui.main;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galreren.bean.CommonBean;
import com.galreren.bean.GetLocationInfoBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import org.json.JSONObject;

/** 
 * 门店定位页
 */
public class PositionActivity extends BaseTaskActivity implements View.OnClickListener , NetworkInterfaceCallBack,AMapLocationListener{
	private TextView principalName ;										//负责人
	private TextView branchName ;											//营业部名称
	private TextView longitudeView ;										//	经度
	private TextView latitudeView ;											// 纬度
	private TextView branchAddress ;										//门店详细地址	
	private TextView promptText ;											//提示文字
	private TextView nolocationpromptText ;									//提示文字当未定位时,也就是定位数据未空时
	private TextView locationButton ;										//定位按钮
	private LinearLayout locationLayout ;									//定位布局,当已经定位时,前两个布局变为可见,定位按钮是不可见
	/**
	 * mTaskHandle and mPositionHandle must stay different, since getJsonDataSuccess picks its
	 * branch only by comparing taskId to them.
	 */
	private long mTaskHandle = 0;											//门店定位请求
	private long mPositionHandle = 1;										//设置定位请求
	/**
	 * Stays null until a fetch returns errCode 0; initLocationView and the prompt_text click both
	 * read it.
	 */
	private GetLocationInfoBean.LocationBean locationBean ;					//定位信息
	/**
	 * Both coordinates are overwritten in onLocationChanged before setLocation is called, so their
	 * starting values never reach the request.
	 */
	private double longitude =0.10000000149011612 ;      // 经度
	private double   latitude=0.0 ; //  纬度
	private LocationManagerProxy mLocationManagerProxy;      //定位管理器
	private String address ;                //	将位置转换为地址后的文字信息
	//定位回调得到的位置
	public Double geoLat;
	public Double geoLng;
	private String detailAddress;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		this.setContentView(R.layout.activity_shop_location);
		initTitleBar();
		principalName = (TextView)this.findViewById(R.id.principal_names);
		branchName = (TextView)this.findViewById(R.id.branch_name);
		longitudeView = (TextView)this.findViewById(R.id.longitude);
		latitudeView = (TextView)this.findViewById(R.id.latitude);
		branchAddress = (TextView)this.findViewById(R.id.branch_address);
		promptText = (TextView)this.findViewById(R.id.prompt_text);
		nolocationpromptText = (TextView)this.findViewById(R.id.nolocation_prompt_text);
		locationButton = (TextView)this.findViewById(R.id.location_button);
		locationLayout = (LinearLayout)this.findViewById(R.id.location_layout);
		String principalNameStr = "" ;
		// The nick is used only when it is non-null and non-empty; otherwise the account name is
		// shown.
		if((AppApplication.getInstance().getAppSP().getNick()!=null)&&(!"".equals(AppApplication.getInstance().getAppSP().getNick())))
		{
			principalNameStr = AppApplication.getInstance().getAppSP().getNick() ;
		}else
		{
			principalNameStr = AppApplication.getInstance().getAppSP().getUserAccount() ;
		}
		principalName.setText("负责人： " + principalNameStr);
		locationButton.setOnClickListener(this);
		promptText.setOnClickListener(this);
		
		// Called after every view is bound, because the response handler writes into those views.
		requestData();
	}
	
	/** 
     *初始化标题栏 
     */ 
    public void initTitleBar(){
    	LinearLayout leftLayout = (LinearLayout)this.findViewById(R.id.left_layout);  
        TextView title = (TextView)this.findViewById(R.id.title);
        title.setText("门店定位");
        leftLayout.setOnClickListener(this);
    }
	/** 
	 * 请求数据
 	 */ 
	public void requestData(){
		startProGressDialog("位置加载中……");
		// Tagging with mTaskHandle lets getJsonDataSuccess route the reply to the branch-position
		// parser.
		RequestMessage.getBranchPosition(this.mTaskHandle, this, this);
	}
	
	/** 
	 *初始化UI界面 
	 *服务器返回 没有相关定位信息,就显示定位按钮
	 */
	public void initLocationView(){
		// A null bean here means the response carried no data, so the locate button and the
		// no-location hint are shown instead.
		if(locationBean !=null)
		{
			locationLayout.setVisibility(View.VISIBLE);
			locationButton.setVisibility(View.GONE);
			nolocationpromptText.setVisibility(View.GONE);
			// The longitude label shows the Y position and the latitude label shows the X
			// position.
			longitudeView.setText("经度:"+locationBean.getY_position());
			latitudeView.setText("纬度:"+locationBean.getX_position());
			branchAddress.setText(locationBean.getDetail_address());
			// The attention text is followed by the hot line in red; the same hot line is the
			// number dialled when prompt_text is tapped.
			promptText.setText(Html.fromHtml(locationBean.getAttention_info()
					+"<font color=red>"+locationBean.getHot_line()+"</font>"));
		}
		else
		{
			locationLayout.setVisibility(View.GONE);
			locationButton.setVisibility(View.VISIBLE);
			nolocationpromptText.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 接口回调,返回任务处理结果
	 */
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.i(TAG, "【返回数据】 ="+ message.toString());
		// The dialog is dismissed before parsing, so a non-zero errCode or a parse exception
		// leaves the screen as it was with no spinner.
		stopProgressDialog();
		if(taskId == mTaskHandle)
		{
			try 
			{
				GetLocationInfoBean getLocationBean=JsonUtil.jsonToObject(message,GetLocationInfoBean.class);
				if(getLocationBean!=null&&getLocationBean.getErrCode()==0)
				{
					locationBean = getLocationBean.getData() ;
					initLocationView();
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}else if(taskId == mPositionHandle)
		{
			try {
				CommonBean commonJsonBean=JsonUtil.jsonToObject(message,CommonBean.class);
				if(commonJsonBean!=null&&commonJsonBean.getErrCode()==0)
				{
					Toast.makeText(this,"发送成功",Toast.LENGTH_SHORT).show();
					// Fetching again makes initLocationView show the position that was just
					// stored.
					requestData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void getJsonDataError(long taskId, String message) {
		// Only the dialog is closed; nothing is retried and no message is shown.
		stopProgressDialog();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) 
		{
			case R.id.prompt_text: 
				// ACTION_CALL is tried first; if a SecurityException is thrown, ACTION_DIAL opens
				// the dialer with the same tel: number for the user to confirm.
				Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + locationBean.getHot_line()));     
				try {
					startActivity(intent);
				} catch (SecurityException e) {
					startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
				}
			break;
		case R.id.left_layout:
			this.finish();
			break;
		case R.id.location_button:
			startProGressDialog("位置加载中……");
			// The dialog stays up until onLocationChanged fails or the upload's reply arrives.
			InitLocation();
			break;
		default:
			break;
		}
	
	}
	/**
	 * 初始化定位
	 */
	private void InitLocation(){
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);  
        // 使用网络定位,最小距离 15 米
        mLocationManagerProxy.requestLocationData(  
                "lbs", -1, 15, this);  
        mLocationManagerProxy.setGpsEnable(true);  
	}
	
	/**
	 * The plain Android callback is left empty; only the AMapLocation overload acts.
	 */
	@Override
	public void onLocationChanged(Location location) {
		//回调，不处理 
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
         // Error code 0 is treated as a valid fix; in any other case the dialog is dismissed and
         // nothing is sent.
         if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {  
        	//获取位置信息  
             geoLat = amapLocation.getLatitude();    
             geoLng = amapLocation.getLongitude();   
	         detailAddress= amapLocation.getAddress();
		     latitude = geoLat;
		     longitude = geoLng;
             address = detailAddress ;
             // The session id, coordinates and address go out under mPositionHandle, so the reply
             // lands in the second branch of getJsonDataSuccess.
             RequestMessage.setLocation(this.mPositionHandle, this, AppApplication.getInstance().getAppSP().getSid()
				,longitude, latitude, address, this);
         }
         else 
	    {			
		    stopProgressDialog();
	    }
         // The proxy is torn down after the first callback, so each button tap uploads at most one
         // fix and the next tap creates a new proxy.
         if (mLocationManagerProxy != null) {
         mLocationManagerProxy.removeUpdates(this);
		 mLocationManagerProxy.destroy();
		 mLocationManagerProxy = null;
         }
	}

	@Override
	protected void onDestroy() {
		// The same teardown runs here in case the screen closes before any fix arrives.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
		super.onDestroy();
	}
}
