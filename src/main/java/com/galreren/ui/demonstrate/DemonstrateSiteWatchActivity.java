/*
 * Locates the device through the AMap location service, then shows a map with the user's position
 * and the nearby demonstration fields returned by the server. The location callback starts the map
 * setup, which places a marker for the user and sends the nearby-field request. The response
 * callback finds the field with the smallest distance, adds one marker per field, and adds the
 * user marker again, now titled with the distance to that nearest field. The nearest-field values
 * live in the Min* fields shared between the search and the marker code. Tapping an info window
 * that carries a field id opens the detail screen for that field.
 */
package com.galreren.ui.demonstrate;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.AroundDemoBean;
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

public class DemonstrateSiteWatchActivity extends BaseTaskActivity implements AMap.OnMarkerClickListener,NetworkInterfaceCallBack,
        AMapLocationListener,AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter ,AMap.OnMapLoadedListener ,View.OnClickListener{
    private AMap aMap;
    private MapView mapView;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Filled only by a successful location fix; initMap checks both for null before using them.
     */
    private Double geoLat; //纬度
    private Double geoLng; //经度
    private String city = "";
    private String province = "";
    private String district = "";
    private String nextId;
    private String MinDemonId;
    /**
     * MinDistance stays null until a server response with at least one field arrives, and
     * setMarKer uses that null to choose which user marker to draw.
     */
    private Double MinDistance,Mylatitude,MyLongtitude;
    private String MinTel,MinFarmerName,MinCrop,MinArea,MinX,MinY,MinAddress;
    private String detailAddress;
    private String detailUrl = "http://api.demo-field.example/m/a/demo-field/df-detail.html?fieldId=";

    private long GETAROUNDDEMOLIST = 100002;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_demonstrate_site_scan);
        mapView = (MapView) findViewById(R.id.map_display_view);
        // MapView needs the activity's lifecycle calls forwarded to it, starting here with
        // onCreate and continuing in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        initTitleBar();
        startProGressDialog("加载中……");
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        InitLocation();
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView)this.findViewById(R.id.title);
        title.setText("附近");
        leftLayout.setOnClickListener(this);
    }

    /**
     * 地图定位
     */
    private void InitLocation(){
        startProGressDialog("加载中……");
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Fixes are delivered to onLocationChanged(AMapLocation) below, which drives the rest of
        // the screen.
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
        mLocationManagerProxy.setGpsEnable(true);
    }

    /**
     * The plain Location callbacks belong to the listener interface, but this screen acts only on
     * the AMap variant.
     */
    @Override
    public void onLocationChanged(Location location) {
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
    public void onLocationChanged(AMapLocation location) {
        // A fix counts only when it exists and its error code is 0; otherwise the dialog is
        // dismissed and a toast asks the user to check the network.
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            geoLat = location.getLatitude();
            geoLng = location.getLongitude();
            city = location.getCity();
            province = location.getProvince();
            detailAddress = location.getAddress();
            // Some fixes come without a province, so the city name is used in its place.
            if(province == null){
                province = city;
            }
            district = location.getDistrict();
            detailAddress = location.getAddress();
            L.i("高德定位省市县",province+"-"+city+"-"+district+"-"+location.getAddress());
            initMap();
        } else {
            stopProgressDialog();
            T.showShort(this, "获取位置失败，请查看网络是否连接");
        }
    }

    /**
     * 高德地图初始化
     */
    private void initMap() {
        // The map and its listeners are set up only once, even if several fixes arrive.
        if (aMap == null) {
            L.e("地图是否初始化","初始化了");
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
        }
        if(geoLng != null && geoLat != null){
            MyLongtitude = geoLng;
            Mylatitude = geoLat;
            // No server data exists yet at this point, so this marker shows the user's address and
            // moves the camera. It is drawn again once the nearby fields are known.
            setMarKer(Mylatitude,MyLongtitude,null,240f);
            // Longitude is sent before latitude, each as a string; the reply arrives in
            // getJsonDataSuccess.
            RequestMessage.getAroundDemoList(GETAROUNDDEMOLIST, this,
                    MyLongtitude+"", Mylatitude+"", this);
        }
        else{
            T.showShort(this, "获取位置失败，请查看网络是否连接");
        }
    }


    /**
     * 设置覆盖物方法，包括覆盖物的颜色、信息、位置
     * @param latitude 纬度
     * @param longititude 经度
     * @param item 项目类
     * @param color 颜色
     */
    private void setMarKer(Double latitude,Double longititude,AroundDemoBean.AroundDemoItem item,float color){
        if(null != aMap){
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(latitude,longititude));
            Marker mMarKer;
            // A hue of 240 marks the user's own position and 0 marks a field, so the colour
            // argument also selects the title and content.
            if(color == 240f){
                if(MinDistance != null){
                    // The distance is divided by 1000 and shown with three decimals, so 1534.0
                    // becomes 1.534 km. The nearest field's id is attached, so tapping this window
                    // opens that field.
                    mMarKer = aMap.addMarker(markerOption.title("最近的示范田：" + "距您有"+String.format("%.3f", MinDistance/1000) + "km")
                            .snippet("联系人："+ MinFarmerName +"\n电话：" + MinTel +
                                    "\n地址："+ setAddress(MinAddress))
                            .icon(BitmapDescriptorFactory.defaultMarker(color)));
                    mMarKer.setObject(MinDemonId);
                }
                else{
                    // Without nearest-field data the marker shows the user's address and carries
                    // no object, so onInfoWindowClick ignores it.
                    mMarKer = aMap.addMarker(markerOption.title("您所在的位置为：")
                            .snippet(setAddress(detailAddress))
                            .icon(BitmapDescriptorFactory.defaultMarker(color)));
                    setCameraUpdate(Mylatitude,MyLongtitude);
                }
                // Only the user marker opens its info window right away; field markers show theirs
                // when tapped.
                mMarKer.showInfoWindow();
            }
            else{
                mMarKer = aMap.addMarker(markerOption.title("示范田信息：")
                        .snippet("联系人："+ item.getFarmer_name() + "\n电话：" + item.getTel() +
                                "\n地址："+ setAddress(item.getAddress()))
                        .icon(BitmapDescriptorFactory.defaultMarker(color)));
                // The field id stored on the marker is what onInfoWindowClick reads back.
                mMarKer.setObject(item.getDemon_id());
            }
        }
    }
    /**
     * 监听覆盖物点击显示的信息窗被点击事件；
     * @param marker 覆盖物
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        L.e("ID", marker.getId());
        // the own-location marker carries no demo field id
        if (marker.getObject() == null) {
            return;
        }
        L.e("nextID", marker.getObject().toString());
        nextId = marker.getObject().toString();
        String detailPageUrl = detailUrl +nextId;
        // The detail screen receives the field id under the "id" key.
        Intent intent = new Intent(context,DemonstrateDetailActivity.class);
        intent.putExtra("id",nextId);
        startActivity(intent);
    }
    /**
     * 覆盖物窗口区域
     * @param arg0
     * @return
     */
    @Override
    public View getInfoContents(Marker arg0) {
        // Returning null here means the whole window comes from getInfoWindow.
        return null;
    }
    /**
     * 覆盖物单击窗口内容
     * @param marker 覆盖物
     * @return 返回自定义的覆盖物
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated for every window shown and filled from the marker's title and
        // snippet.
        View infoWindow = getLayoutInflater().inflate(R.layout.demonstratesite_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public void onMapLoaded() {
    }
    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false keeps the map's default handling, which shows the marker's info window.
        return false;
    }

    private void ChangeCamera (CameraUpdate update){
        aMap.moveCamera(update);
    }

    private void setCameraUpdate(Double latitude,Double longitude){
        // Centres on the point with zoom 14, tilt 30 and bearing 0.
        ChangeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 14,30,0)));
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
        // Stops location updates and releases the proxy before the map is destroyed.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mapView.onDestroy();
    }

    private void getNearestPlace(ArrayList<AroundDemoBean.AroundDemoItem> list) {
        // An empty list leaves every Min* field as it was, which on the first response means null.
        if(list.size() > 0){
            MinDistance = Double.valueOf(list.get(0).getV());
            MinDemonId = list.get(0).getDemon_id();
            MinTel = list.get(0).getTel();
            MinFarmerName = list.get(0).getFarmer_name();
            MinCrop = list.get(0).getCrop();
            MinArea = list.get(0).getArea();
            MinX = list.get(0).getX();
            MinY = list.get(0).getY();
            MinAddress = list.get(0).getAddress();
            // A linear scan seeded with the first item; only a strictly smaller distance replaces
            // the current pick, so ties keep the earlier item. For distances 800, 350, 350 the
            // item at index 1 wins. Distances arrive as strings, and a non-numeric one throws,
            // which the caller's catch stops.
            for(int i = 0; i < list.size();i++){
                if(MinDistance > Double.valueOf(list.get(i).getV())){
                    MinDistance = Double.valueOf(list.get(i).getV());
                    MinDemonId = list.get(i).getDemon_id();
                    MinTel = list.get(i).getTel();
                    MinFarmerName = list.get(i).getFarmer_name();
                    MinCrop = list.get(i).getCrop();
                    MinArea = list.get(i).getArea();
                    MinX = list.get(i).getX();
                    MinY = list.get(i).getY();
                    MinAddress = list.get(i).getAddress();
                }
            }
        }
    }
    @Override
    public void getJsonDataSuccess(long taskId, JSONObject t) {
        stopProgressDialog();
        L.e("附近示范点信息",t.toString());
        try{
            AroundDemoBean bean = JsonUtil.jsonToObject(t, AroundDemoBean.class);
            if (bean != null && bean.getErrCode() == 0) {
                // Error codes other than 0, or a null bean, leave the map as it is.
                ArrayList<AroundDemoBean.AroundDemoItem> list = bean.getData();
                getNearestPlace(list);
                setAddress(MinAddress);
                Double longititude;
                Double latitude;
                for(int i = 0;i < list.size();i++){
                    // X is read as longitude and Y as latitude, matching the order sent in the
                    // request.
                    longititude = Double.valueOf(list.get(i).getX());
                    latitude = Double.valueOf(list.get(i).getY());
                    setMarKer(latitude,longititude,list.get(i),0.0f);
                }
                // The user marker is added again so that its title now names the nearest field;
                // with an empty list it falls back to the address text.
                setMarKer(Mylatitude,MyLongtitude,null,240f);
                setCameraUpdate(Mylatitude,MyLongtitude);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskId, String t) {
        stopProgressDialog();
        // Shown for any failed request, after the dialog is dismissed.
        T.showShort(this, "网络异常，请查看网络是否连接正常");
    }
    /**
     * 监听单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                this.finish();
                break;
            default:
        }
    }
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.demonstratesite_mindistance_tv));
        // Title and snippet are drawn black at size 13; a missing value clears the text instead.
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    titleText.length(), 0);

            titleUi.setTextSize(13);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view
                .findViewById(R.id.demonstratesite_name_tv));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(13);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }
    }
    private String setAddress(String address){
        StringBuffer newAddress = new StringBuffer(address);
        // Inserts a newline after each 20-character block. Each insert shifts later text by one,
        // so for a 45-character address the breaks land before original characters 20 and 39. That
        // gives lines of 20, 19 and 6 characters.
        int a = address.length() / 20;
        for(int i = 0;i < a;i++){
            newAddress.insert((i*20+20),"\n");
        }
        return newAddress.toString();
    }
}
