/*
 * Finds the device's location through the AMap location service and marks it on a 2D map. On
 * confirm it returns latitude, longitude, district and address to the caller. initLocation shows a
 * progress dialog and starts a request; onLocationChanged(AMapLocation) closes the dialog, stores
 * the fix, draws the marker and tears the request down, so each request yields one handled fix.
 * The reposition button repeats that cycle. The MapView gets the activity's lifecycle calls
 * forwarded from onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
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

import com.galreren.bean.NearbyOnMapBean;
import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.L;
import com.galreren.util.T;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 获取地图定位位置
 */
public class DemonstrateReportingGetPositionActivity extends BaseTaskActivity implements View.OnClickListener
, AMapLocationListener, AMap.OnCameraChangeListener {

    private MapView mapView;
    private Button mConfirmPosition;
    private Button mReplacePosition;
    private AMap aMap;
    private LinearLayout mButtonLayout;
    private LinearLayout mInformationLayout;
    private Marker marker;

//    location
    private LocationManagerProxy mLocationManagerProxy;
    private String city = "";
    private String province = "";
//    以下数据针对上报接口需要上传的数据
    private String detailAddress;
    private String showAddress;
    /**
     * Null until a successful fix arrives; confirming earlier sends null, which the caller's
     * getDoubleExtra turns into -1.
     */
    private Double geoLat;
    private Double geoLng;
    private String district = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_demonstrate_position);
		initViews(savedInstanceState);
	}
	
	private void initViews(Bundle savedInstanceState){
		initTitleBar();
        mInformationLayout = (LinearLayout) findViewById(R.id.demonstrate_position_ll_information);
        mInformationLayout.setVisibility(View.GONE);
        mapView = (MapView) findViewById(R.id.map_display_view);
        mapView.onCreate(savedInstanceState);
        // mConfirmPosition is bound to the reposition button and mReplacePosition to the commit
        // button; both go to this activity's onClick, which switches on the view id, so the field
        // names do not change behaviour.
        mConfirmPosition = (Button) findViewById(R.id.demonstrate_position_btn_reposition);
        mConfirmPosition.setOnClickListener(this);
        mReplacePosition = (Button) findViewById(R.id.demonstrate_position_btn_commit_position);
        mReplacePosition.setOnClickListener(this);
        mButtonLayout = (LinearLayout) findViewById(R.id.demonstrate_position_ll_operate);
        initLocation();
	}
	
	private void initTitleBar(){
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("定位");
		leftLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.demonstrate_position_btn_commit_position:
                Intent intent = new Intent();
                // geoLat and geoLng are boxed Doubles, so they travel as Serializable extras that
                // getDoubleExtra can still read; "position" and "longPosition" both carry the full
                // address as received.
                intent.putExtra("geoLat", geoLat);
                intent.putExtra("geoLng", geoLng);
                intent.putExtra("district", district);
                intent.putExtra("position", detailAddress);
                intent.putExtra("longPosition", showAddress);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.demonstrate_position_btn_reposition:
                // Reposition starts a fresh request; the previous proxy was destroyed after the
                // last callback, so initLocation obtains a new one each time.
                initLocation();
                break;
            default:
                break;
        }
    }

    private void initLocation(){
        startProGressDialog("获取位置中……");
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.requestLocationData(
                "lbs", -1, 15, this);
        mLocationManagerProxy.setGpsEnable(true);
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops a request that is still running when the screen closes before a fix arrives.
        if(mLocationManagerProxy != null){
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Left empty; the fix is handled in the AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * 地图移动过程中调用
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mButtonLayout.setVisibility(View.GONE);
    }

    /**
     * 地图显示位置发生改变后调用
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        stopProgressDialog();
        // Error code 0 means success. Any other code, or a null location, only shows a toast and
        // leaves the earlier marker and values in place.
        if(amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0){
            // Removing the old marker keeps a single marker on the map after a reposition.
            if(marker != null){
                marker.remove();
            }
            geoLat = amapLocation.getLatitude();
            geoLng = amapLocation.getLongitude();
            district = amapLocation.getDistrict();
            detailAddress = amapLocation.getAddress();
            showAddress = amapLocation.getAddress();
            L.e("高德定位Street", amapLocation.getStreet());
            initMap();
        } else {
            T.showShort(DemonstrateReportingGetPositionActivity.this, "定位失败,请检查网络是否可用!");
        }
        // Updates are removed and the proxy destroyed whether or not the fix succeeded, so after a
        // failure only the reposition button starts a new attempt.
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destroy();
    }

    private void initMap(){
        setMarKer(geoLat, geoLng, null, 240.0F);
    }

    private void setMarKer(Double latitude, Double longititude, NearbyOnMapBean.NearbyOnMapItem item, float color){
        if(aMap==null){
            aMap = mapView.getMap();
        }
        // The camera listener is attached only here, so the buttons hide and reappear with map
        // moves only after the first fix has been drawn.
        aMap.setOnCameraChangeListener(this);
        // Only hue 240, the value initMap passes, adds a marker; any other hue adds nothing.
        if(aMap != null && color == 240.0F){
            marker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longititude))
                    .title(showAddress).icon(BitmapDescriptorFactory.defaultMarker(color)));
            setCameraUpdate(latitude, longititude);
            marker.showInfoWindow();
        }

    }
    private void setCameraUpdate(Double latitude, Double longitude){
        // moveCamera jumps without animation to zoom 20, with a 30 degree tilt and bearing 0,
        // centred on the fix.
        ChangeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 20f, 30f,0f)));//设置缩放级别,视角,方向
    }
    private void ChangeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }
}
