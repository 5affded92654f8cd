/*
 * Shows one demonstration field's position on a map and lets the user confirm or submit it.
 * onCreate asks the server for the stored position, and getJsonDataSuccess copies its bcheck flag
 * into bCheck. For "1" the server coordinates are drawn at once; for "0" and "2" a device location
 * is started, and its callback fills geoLat/geoLng and the address fields before initMap places
 * the marker and moves the camera. The commit button then opens CommitDemonstratePositionActivity
 * ("0") or posts the point to the server directly ("2"), and either path closes this screen with
 * RESULT_OK on success.
 */
package com.galreren.ui.demonstrate;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.CommitReturnDemonstratePositionBean;
import com.galreren.bean.DemonstratePositionBean;
import com.galreren.bean.NearbyOnMapBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import org.json.JSONObject;

public class DemonstratePositionActivity extends BaseTaskActivity implements
		AMap.OnMarkerClickListener, NetworkInterfaceCallBack, View.OnClickListener,
		AMapLocationListener, AMap.OnCameraChangeListener {

	private MapView mapView;
	private AMap aMap; 
	/**
	 * These start empty and are filled by onLocationChanged; province falls back to city when the
	 * location result has none.
	 */
	private String city = "",province="",district="";
	/**
	 * bCheck stays null until the first server reply, and then holds one of the literals "0", "1"
	 * or "2" assigned in getJsonDataSuccess.
	 */
	private String bCheck, name, phone, proname, address,detailAddress;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * These hold the point to display: server coordinates for "1" and "2", overwritten by a
	 * successful device fix. initMap checks them for null before placing a marker.
	 */
	private Double geoLat,geoLng;// 定位当前经纬度
	/**
	 * initMap sets these equal to geoLat/geoLng, and setMarKer centres the camera on them.
	 */
	private Double Mylatitude,MyLongtitude;// 坐标
	/**
	 * Task ids are passed to RequestMessage and compared in getJsonDataSuccess to tell the two
	 * replies apart, so the two values must differ.
	 */
	private long GETDEMONSTRATIONPOSITION = 10000101;
	private long setDemonstrationPosition = 10000102;
	private TextView mPositionNameTv, mPositionphoneTv, mPositionpronameTv,
			mPositionaddressTv;
	private LinearLayout mPositionInformationLl, mPositionOperateLl;
	private Button mPositionCommitPositionBtn, mPositionRepositionBtn;

	private String id;// 用户的 id
	/**
	 * Request code that onActivityResult matches when the commit screen returns.
	 */
	private static final int START_MODI_POSITION = 6;// 提交位置页面的请求码
	/**
	 * Both constants are compared against DemonstrateManageFragment.adminId to choose what the
	 * admin or non-admin user sees.
	 */
	public static final String isAdmin = "1";// 是否是管理员 1表示管理
	public static final String notAdmin = "0";// 是否是管理员 0表示不是管理员即示范田
	/**
	 * Holds the last marker added; the reposition button removes it before locating again, so only
	 * one marker is on the map.
	 */
	private Marker marker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_demonstrate_position);
		Intent intent = this.getIntent();
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		proname = intent.getStringExtra("proname");
		address = intent.getStringExtra("address");
		/**** 地图必须添加的方法 *******/
		mapView = (MapView) findViewById(R.id.map_display_view);
		// The map view must receive the saved state here, and the lifecycle forwarding in
		// onResume, onPause, onSaveInstanceState and onDestroy completes this.
		mapView.onCreate(savedInstanceState);
		startProGressDialog("加载中……");
		// The request runs asynchronously. Its reply arrives in getJsonDataSuccess or
		// getJsonDataError, and those paths stop the dialog started just above.
		RequestMessage.getDemonstrationPosition(GETDEMONSTRATIONPOSITION, this,
				id, this);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initTitleBar();
		mPositionNameTv = (TextView) findViewById(R.id.demonstrate_position_tv_name);
		mPositionphoneTv = (TextView) findViewById
				(R.id.demonstrate_position_tv_phone);
		mPositionpronameTv = (TextView) findViewById
				(R.id.demonstrate_position_tv_proname);
		mPositionaddressTv = (TextView) findViewById
				(R.id.demonstrate_position_tv_address);
		mPositionInformationLl = (LinearLayout) findViewById
				(R.id.demonstrate_position_ll_information);
		mPositionOperateLl = (LinearLayout) findViewById
				(R.id.demonstrate_position_ll_operate);
		mPositionCommitPositionBtn = (Button) findViewById
				(R.id.demonstrate_position_btn_commit_position);
		mPositionRepositionBtn = (Button) findViewById
				(R.id.demonstrate_position_btn_reposition);
		mPositionCommitPositionBtn.setOnClickListener(this);
		mPositionRepositionBtn.setOnClickListener(this);
	}

	/**
	 * Starts a network-based location request with this activity as listener. onLocationChanged
	 * releases the proxy after the first callback, so at most one fix is used per call.
	 */
	private void InitLocation() {
		startProGressDialog("加载中……");
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, -1, 15, this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	/**
	 * These four callbacks come from the listener interface and are left empty; only the
	 * AMapLocation overload below does any work.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is used only when it is non-null and its error code is zero. Otherwise the dialog
		// stops and a toast shows, and the map is left as it was.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();

			city = amapLocation.getCity();
			province=amapLocation.getProvince();
			detailAddress = amapLocation.getAddress();
			
			if (province==null) {
				province=city;
			}

			district=amapLocation.getDistrict();
			
			
			L.i("高德定位省市县", province + "-" + city+"-"+district+"-"+amapLocation.getAddress());
			initMap();
		} else {
			stopProgressDialog();
			T.showShort(DemonstratePositionActivity.this, "获取位置失败，请查看网络是否连接");
		}
		// The proxy is released after every callback, success or failure, so a later InitLocation
		// call from the reposition button creates a fresh one.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
	}
	private void initMap(){
		// The map is fetched, and the marker listener attached, only on the first call. The camera
		// listener is set again on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			L.e("定位后能否移动", bCheck);
			aMap.setOnMarkerClickListener(this);
		}
		aMap.setOnCameraChangeListener(this);
		// Both coordinates must be present; they come from the server for "1" or from the device
		// fix for "0" and "2".
		if (geoLng != null && geoLat != null) {
			//从服务器获取的已经上传过的位置有经纬度，就用已经获取的经纬度（优先使用）
			MyLongtitude=geoLng;
			Mylatitude=geoLat;
			L.e("1", Mylatitude + "，" + MyLongtitude);
			setMarKer(Mylatitude, MyLongtitude, null, 240.0F);
		}
		else {
			T.showShort(DemonstratePositionActivity.this, "获取位置失败，请查看网络是否连接");
		}
		// The dialog is stopped here whether or not a marker was placed.
		stopProgressDialog();
		L.e("管理员",DemonstrateManageFragment.adminId);
		//管理员列表中，管理员如果是 0 代表是普通用户，mPositionInformationLl不做显示
		//如果是  1 代表是管理员显示mPositionInformationLl示信息；
		if (DemonstrateManageFragment.adminId.equals(notAdmin)) {
			mPositionInformationLl.setVisibility(View.GONE);
		}else{
			mPositionInformationLl.setVisibility(View.VISIBLE);
		}
	}
	
	public void initTitleBar() {		
		LinearLayout mTitleBackLl = (LinearLayout) findViewById(R.id.left_layout);
		TextView mTitleNameTv = (TextView) findViewById(R.id.title);
		mTitleNameTv.setText("定位");
		mTitleBackLl.setOnClickListener(this);
	}

	
	/**
	 * 给地图加Marker
	 * 
	 * @param latitude
	 *            纬度
	 * @param longititude
	 *            经度
	 * @param nearbyOnMapItem
	 *            搜索出来的条目
	 * @param id
	 *            标记颜色
	 */
	private void setMarKer(Double latitude, Double longititude, 
			NearbyOnMapBean.NearbyOnMapItem nearbyOnMapItem, float id) {
		
		// The address shown follows the user type and bCheck. For example, a non-admin with bCheck
		// "1" gets a marker titled with the intent's address, while an admin gets an untitled
		// marker and sees that address in mPositionaddressTv. The float passed in (240.0F from
		// initMap) is the marker colour hue.
		if (aMap != null) {
			mPositionNameTv.setText(name);
			mPositionphoneTv.setText(phone);
			mPositionpronameTv.setText(proname);
			if (DemonstrateManageFragment.adminId.equals(notAdmin)) {
				//上传的位置没有经纬度，取系统定位的经纬度，显示的是系统经纬度对应的位置
				if (bCheck == "0" || bCheck == "2") {
				marker = aMap.addMarker(new MarkerOptions()
						.position(new LatLng(latitude, longititude))
						.title(detailAddress)
					    .icon(BitmapDescriptorFactory.defaultMarker(id)));
				}//上传的位置有经纬度，取服务器传过来的经纬度，显示的位置是服务器返回的位置
				else if (bCheck == "1") {
					marker = aMap.addMarker(new MarkerOptions()
							.position(new LatLng(latitude, longititude))
							.title(address)
					        .icon(BitmapDescriptorFactory.defaultMarker(id)));
				}
			}else{
				//上传的位置没有经纬度，取系统定位的经纬度，显示的是系统经纬度对应的位置
				if (bCheck == "0" || bCheck == "2") {
				mPositionaddressTv.setText(detailAddress);
				// 添加到地图上
				marker = aMap
						.addMarker(new MarkerOptions()
								.position(new LatLng(latitude, longititude))
								.icon(BitmapDescriptorFactory.defaultMarker(id)));
				}//上传的位置有经纬度，取服务器传过来的经纬度，显示的位置是服务器返回的位置
				else if (bCheck == "1") {
					mPositionaddressTv.setText(address);
					marker = aMap
							.addMarker(new MarkerOptions()
									.position(new LatLng(latitude, longititude))
									.icon(BitmapDescriptorFactory.defaultMarker(id)));
				}
			}
			// The camera is centred on the same point as the marker, because initMap copied it
			// into Mylatitude/MyLongtitude just before the call.
			setCameraUpdate(Mylatitude, MyLongtitude);
			marker.showInfoWindow();
		}
	}

	/**
	 * 标记点击监听后返回
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {

		// Returning false leaves the click to the map's default handling.
		return false;
	}

	private void ChangeCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}

	// 把地图镜头移到指定位置，方向为正北
	private void setCameraUpdate(Double Mylatitude, Double MyLongtitude) {
		// Target the given point at zoom 20 with a 30 degree tilt.
		ChangeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				new LatLng(Mylatitude, MyLongtitude), 20, 30, 0)));

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location proxy if a request is still pending when the screen closes.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
		mapView.onDestroy();
	}

	/**
	 * 监听屏幕按钮方法
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:// 返回
			finish();
			break;
		case R.id.demonstrate_position_btn_commit_position:// 提交位置
			// In mode "0" the user confirms the details on the commit screen. Longitude goes in as
			// x_point and latitude as y_point, matching how getJsonDataSuccess reads the server
			// reply.
			if ("0".equals(bCheck) || bCheck == "0") {
				Intent intent = new Intent();
				intent.setClass(this, CommitDemonstratePositionActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("x_point", geoLng);
				intent.putExtra("y_point", geoLat);
				intent.putExtra("address", detailAddress);
				startActivityForResult(intent, START_MODI_POSITION);
			} else if ("2".equals(bCheck) || bCheck == "2") {
				RequestMessage.setDemonstrationPosition(
						setDemonstrationPosition, context, id, "", "", "", "",
						"", geoLng+"", geoLat+"", address,
						this);
			}
			break;
		case R.id.demonstrate_position_btn_reposition:// 重新定位
			startProGressDialog("加载中……");
			// 定位失败时还没有标记
			if (marker != null) {
				marker.remove();
			}
			InitLocation();
			break;
		default:
			break;
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// Both server replies arrive here and are routed by taskId.
		L.i("获取示范田定位信息", message.toString());
		// 获取示范田坐标成功
		if (taskId == GETDEMONSTRATIONPOSITION) {
			// 解析json数据
			DemonstratePositionBean demonstratePositionBean = new DemonstratePositionBean();
			L.e("bean:", demonstratePositionBean.toString());
			try {
				demonstratePositionBean = JsonUtil.jsonToObject(message,
						DemonstratePositionBean.class);
				L.e("定位", demonstratePositionBean.getErrCode() + "");
				if (demonstratePositionBean.getErrCode() == 0) {
					L.e("getErrCode",
							demonstratePositionBean.getErrCode() + "");
					
					// x_point is read as longitude and y_point as latitude. A non-numeric value
					// makes Double.valueOf throw, which lands in the catch below and leaves the
					// map without a marker.
					if ("0".equals(demonstratePositionBean.getData().getBcheck()) || demonstratePositionBean.getData().getBcheck() == "0") {
						L.e("getBcheck", demonstratePositionBean.getData().getBcheck() + "");
						bCheck = "0";
						InitLocation();
					} else if ("1".equals(demonstratePositionBean.getData().getBcheck()) || demonstratePositionBean.getData().getBcheck() == "1") {
						L.e("getBcheck", demonstratePositionBean.getData().getBcheck() + "");
						bCheck = "1";
						geoLat = Double.valueOf(demonstratePositionBean.getData().getY_point());
						geoLng = Double.valueOf(demonstratePositionBean.getData().getX_point());
						// In mode "1" the position is final, so the commit and reposition buttons
						// are hidden.
						mPositionOperateLl.setVisibility(View.GONE);
						initMap();
					} else if ("2".equals(demonstratePositionBean.getData().getBcheck())|| demonstratePositionBean.getData().getBcheck() == "2") {
						L.e("getBcheck", demonstratePositionBean.getData().getBcheck()	+ "");
						bCheck = "2";
						geoLat = Double.valueOf(demonstratePositionBean.getData().getY_point());
						geoLng = Double.valueOf(demonstratePositionBean.getData().getX_point());
						L.e("", geoLat + "，" + geoLng);
						InitLocation();
					}
				} else if (demonstratePositionBean.getErrCode() == -102) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 提交位置
		else if (taskId == setDemonstrationPosition) {
			CommitReturnDemonstratePositionBean crdpb = new CommitReturnDemonstratePositionBean();
			try {
				crdpb = JsonUtil.jsonToObject(message,
						CommitReturnDemonstratePositionBean.class);
				if (crdpb.getErrCode() == 0) {
					T.showLong(context, "提交位置成功");
					// RESULT_OK tells the calling screen that the position was saved.
					setResult(RESULT_OK);
					finish();
				} else {
					if (crdpb.getErrCode() == -102) {
						T.showLong(context, "提交位置失败，请重新提交");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 网络访问失败的处理
	 */
	@Override
	public void getJsonDataError(long taskId, String message) {
		// On a network failure only the dialog is dismissed; no message is shown and nothing is
		// retried.
		stopProgressDialog();
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// 拖动地图时候 
		if (bCheck == "0") {
			// In mode "0" the commit and reposition buttons hide while the map is dragged and
			// reappear in onCameraChangeFinish.
			mPositionOperateLl.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// 地图拖动结束
		if (bCheck == "0") {
			mPositionOperateLl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result from the commit screen is passed on and this screen closes too, so
		// the caller sees the same RESULT_OK as a direct submit.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_MODI_POSITION:// 从提交位置页面返回
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

}
