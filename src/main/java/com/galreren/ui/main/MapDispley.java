/*
 * Shows the user's position and nearby service outlets on an AMap 2D map. onCreate opens a
 * progress dialog and starts one location request. The first location callback stores the fix and
 * stops updates; on success, initView places an own-position marker and requests the outlet list
 * for those coordinates. getJsonDataSuccess picks the outlet with the smallest distance value,
 * adds a marker for each outlet, replaces the own marker with one describing the nearest outlet
 * and centres the camera. The MapView's lifecycle is forwarded from this activity's callbacks, and
 * the dialog closes on a failed fix or on any network reply.
 */
package com.galreren.ui.main;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.NearbyOnMapBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 阿哥汇服务网点，视图
 *
 */
public class MapDispley extends BaseTaskActivity implements AMap.OnMarkerClickListener
        ,NetworkInterfaceCallBack, View.OnClickListener, AMapLocationListener {

    public Double geoLng;
    public Double geoLat;
    private String detailAddress;
    private MapView mapView;
    private AMap aMap;
    private Double MyLongtitude;
    private Double Mylatitude;
    private long GETNEARBYLIST = 100001;
    /**
     * Nearest outlet's distance value and details, filled by getNearestPlace; MinDistance stays
     * null until a non-empty outlet list arrives, and while it is null setMarKer draws the plain
     * "your position" marker.
     */
    private Double MinDistance;
    private String MinServiceName;
    private String MinAddress;
    private String MinContact;
    private String MinPhone;
    /**
     * Non-null only while location updates are registered; both the first location callback and
     * onDestroy unregister, destroy and null it, and the null check keeps that from happening
     * twice.
     */
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * The single own-position marker on the map; each new one removes the previous one first.
     */
    private Marker myMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_display);
        mapView = (MapView)findViewById(R.id.map_display_view);
        // MapView needs its owner's onCreate, onResume, onPause, onSaveInstanceState and onDestroy
        // forwarded, which the matching overrides in this class do.
        mapView.onCreate(savedInstanceState);
        startProGressDialog("定位中...");
        InitLocation();

    }

    /**
     * 初始化定位
     */
    private void InitLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
        mLocationManagerProxy.setGpsEnable(true);
    }

    /**
     * These four android.location.LocationListener methods are required through
     * AMapLocationListener and are left empty; only the AMap callback below handles the fix.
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
     * 定位完成后的回调
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 marks a successful fix. On failure only the dialog closes, and
        // because initView does not run, no marker is placed and the title bar gets neither its
        // text nor its click listener.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            geoLat = amapLocation.getLatitude();
            geoLng = amapLocation.getLongitude();
            detailAddress = amapLocation.getAddress();
            initView();

        } else {
            stopProgressDialog();
        }
        // Updates are removed after the first callback whatever its result, so at most one fix is
        // used per screen.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
    }

    /**
     *  视图初始化
     */
    private void initView(){
        if(aMap == null){
            aMap = mapView.getMap();
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }
            });
            aMap.setOnMarkerClickListener(this);
        }
        if (!"".equals(geoLng.toString()) && !"".equals(geoLat.toString())){
            MyLongtitude = geoLng;
            Mylatitude = geoLat;
            // Hue 240 selects the own-position branch of setMarKer. On first load MinDistance is
            // still null, so the marker shows the stored address and the camera moves to it.
            setMarKer(Mylatitude, MyLongtitude, null, 240.0f);
            // Longitude is passed before latitude to the outlet request; the reply comes to
            // getJsonDataSuccess or getJsonDataError.
            RequestMessage.GetPosition(GETNEARBYLIST,this,MyLongtitude,Mylatitude,this);
        }else {
            T.showShort(this,"获取位置失败，请查看网络是否连接");
        }
        initTitleBar();
    }

    public void initTitleBar() {
        // Title 控件
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("找网点");
        leftLayout.setOnClickListener(this);
    }

    /**
     *  添加Marker，color为240时表示自身位置，否则为服务网点
     * @param lat
     * @param Lng
     * @param info
     * @param color
     */

    private void setMarKer(Double lat,Double Lng,NearbyOnMapBean.NearbyOnMapItem info,float color){
        if (aMap != null){
            Marker marker = null;
            // color doubles as a mode switch: exactly 240 draws the own marker, and any other
            // value draws an outlet marker, which needs info to be non-null.
            if(color == 240.0f){
                if (myMarker != null){
                    myMarker.remove();
                }
                if (MinDistance != null){
                    // The distance value is divided by 1000 and shown with three decimals, so 1534
                    // gives "1.534km".
                    marker = aMap.addMarker(new MarkerOptions().position(new LatLng(lat,Lng))
                            .title("最近的阿哥汇：距您有" + String.format("%.3f", (MinDistance / 1000)) + "km")
                            .snippet("地址：" + MinAddress + "\n" + "联系人：" + MinContact + "\n" + "联系电话：" + MinPhone)
                            .icon(BitmapDescriptorFactory.defaultMarker(color)));
                    marker.showInfoWindow();
                }else{
                    marker = aMap.addMarker(new MarkerOptions().position(new LatLng(lat,Lng))
                            .title("您所在的位置为：")
                            .snippet(AppApplication.getApp(this).getAppSP().getDetailAddress())
                            .icon(BitmapDescriptorFactory.defaultMarker(color)));
                    marker.showInfoWindow();
                    setCameraUpdate(Mylatitude,MyLongtitude);
                }
                myMarker = marker;

            }else{
                // Outlet markers are not kept in a field, and their info windows are not opened
                // here.
                marker = aMap.addMarker(new MarkerOptions().position(new LatLng(lat,Lng))
                        .title("阿哥汇服务网点：")
                        .snippet("详细地址：" + info.getAddress()+"\n"+"联系人："+info.getUser_cname()+"\n"+"联系电话："+info.getMobile())
                        .icon(BitmapDescriptorFactory.defaultMarker(color)));
            }
        }

    }

    /**
     * 定位Marker标识注册监听
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false leaves the map's default marker handling in place, which shows the
        // tapped marker's info window.
        return false;
    }

    /**
     * 改变视图
     * @param update
     */
    private void ChangeCamera(CameraUpdate update){
        aMap.moveCamera(update);
    }

    /**
     * 视图参数
     * @param lat
     * @param lng
     */
    private void setCameraUpdate(Double lat,Double lng){
        // The CameraPosition arguments are target, zoom 20, tilt 30 degrees and bearing 0;
        // moveCamera jumps there without animation.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(lat, lng),20,30,0));
        ChangeCamera(update);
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
        super.onDestroy();
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
        mapView.onDestroy();
    }

    private void getNearestPlace(ArrayList<NearbyOnMapBean.NearbyOnMapItem> data) {
        // On an empty list nothing changes, so MinDistance keeps its previous value.
        if(data.size()>0){
            MinDistance = Double.valueOf(data.get(0).getV());
            MinServiceName = data.get(0).getUser_cname();
            MinAddress = data.get(0).getAddress();
            MinContact = data.get(0).getUser_cname();
            MinPhone = data.get(0).getMobile();
            // Starts from the first item and keeps only strictly smaller values, so ties go to the
            // earliest: values "800", "350", "350" select index 1 with MinDistance 350. Values are
            // strings parsed by Double.valueOf, and a non-numeric one throws into the catch of
            // getJsonDataSuccess.
            for (int i=0;i<data.size();i++){
                if (MinDistance > Double.valueOf(data.get(i).getV())){
                    MinDistance = Double.valueOf(data.get(i).getV());
                    MinServiceName = data.get(i).getUser_cname();
                    MinAddress = data.get(i).getAddress();
                    MinContact = data.get(i).getUser_cname();
                    MinPhone = data.get(i).getMobile();
                }
            }
        }
    }


    /**
     * 网络请求成功数据回调
     * @param taskId
     * @param message
     */
    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        try {
            Double CorrectX;
            Double CorrectY;
            // The reply is parsed as an outlet list whatever its taskId.
            NearbyOnMapBean nearbyOnMapBean = JsonUtil.jsonToObject(message, NearbyOnMapBean.class);
            if (nearbyOnMapBean != null && nearbyOnMapBean.getErrCode() == 0) {
                ArrayList<NearbyOnMapBean.NearbyOnMapItem> data = nearbyOnMapBean.getData();
                getNearestPlace(data);
                for (int i=0;i<data.size();i++){
                    // X is used as longitude and Y as latitude, so setMarKer receives (Y, X).
                    CorrectX = Double.valueOf(data.get(i).getX());
                    CorrectY = Double.valueOf(data.get(i).getY());
                    setMarKer(CorrectY, CorrectX, data.get(i), 0.0f);
                }
                // The own-position marker is added again after the nearest outlet is known, so its
                // info window now shows the nearest outlet. The earlier own marker is replaced.
                setMarKer(Mylatitude, MyLongtitude, null, 240.0f);
                setCameraUpdate(Mylatitude, MyLongtitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try block so the dialog closes even when the reply fails to parse.
        stopProgressDialog();
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
    }

    /**
     * 返回监听
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
