/*
 * Shows demonstration fields near the user on a 2D map, fills an info panel for the selected
 * field, and opens either the field's detail page or turn-by-turn routing in an installed map app.
 * InitViews copies the host activity's coordinates and then initMap sends the first GPS list
 * request. getJsonDataSuccess appends the returned items, adds one marker per item plus a blue
 * marker at the user's position, and centres the camera there. setMarKer and onMarkerClick both
 * write the shared targetLatitude, targetLongititude and distance fields, which toGDNavi and
 * toBDNavi later read. refreshListData must clear both the list and the markers before requesting
 * again.
 */
package com.galreren.ui.demonstrate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galreren.bean.DemonstrateScanListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baidu.mapapi.navi.BaiduMapNavigation;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * description：农技服务 示范田扫描 —— 地图
 */
public class DemonstrateScanMapFragment extends BaseTaskFragment implements NetworkInterfaceCallBack, AMap.OnMarkerClickListener {

    /**
     * Passed to the host's isStopProgressDialog so it can tell that this fragment's load has
     * finished.
     */
    private String fragmentName = "NewDemonstrateMapFragment";
    /**
     * Task id sent with the list request; neither callback checks the taskId it receives.
     */
    private long GET_DEMONSTRATION_LIST_BY_GPS = 1001;//根据GPS坐标获取地图界面的列表项
    /**
     * Request code for the detail page; it goes through getActivity().startActivityForResult, so
     * the host activity gets the result, not this fragment.
     */
    private static final int DEMONSTRATE_IS_COLLECTION_SITUATION = 10;

    private Context mContext;
    /**
     * These region filters are never assigned in this class, so every request sends them as empty
     * strings.
     */
    private String city = "";
    private String province = "";                      //获取经纬度的省市区
    private String district = "";
    private String town = "";
    private String village = "";

    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;                    //定义一个UiSettings对象
    /**
     * Items accumulated across requests; its size is the paging start offset.
     */
    private ArrayList<DemonstrateScanListBean.NewDemonstrateListItem> arrayList = new ArrayList<>();
    /**
     * Each request asks for the range from arrayList.size() to arrayList.size() + PAGE_SIZE, e.g.
     * 0 to 5 on an empty list.
     */
    private int PAGE_SIZE = 5;

    /**
     * The user's position, read once from the host activity; null when the host is not
     * DemonstrateScanActivity.
     */
    private Double MyLongtitude;
    private Double Mylatitude;
    /**
     * Destination for the navigation intents; whichever of setMarKer or onMarkerClick ran last
     * decides it.
     */
    private Double targetLongititude;
    private Double targetLatitude;
    /**
     * Compared with 1000 to choose the route mode; the panel shows it divided by 1000.
     */
    private int distance;
    private String detailAddress;
    /**
     * Recomputed on each click of the distance panel and then read by showPopwindow to decide
     * which buttons to fill.
     */
    private boolean isGaoDeAPK = false, isBaiDuAPK = false;    //用来标示手机中时候已经存在此种地图APK

    private Drawable gaoDeDra = null, baiDuDra = null;
    private LinearLayout demonstrateInfoLl, demonstrateDistinceLl;
    private TextView demonstrateAddressTv, demonstrateCropTv, demonstrateNameTv, demonstrateTelTv, demonstrateDistanceTv;
    private LinearLayout demonScanMapNosite, demonScanMapSite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demonstrate_scan_map, container, false);
        mapView = (MapView) view.findViewById(R.id.map_display_view);
        // The MapView must get onCreate with the saved state before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void InitViews(View view) {
        super.InitViews(view);
        mContext = getActivity();

        demonstrateInfoLl = (LinearLayout) view.findViewById(R.id.demonstrate_info_ll);
        demonstrateDistinceLl = (LinearLayout) view.findViewById(R.id.demonstrate_distince_ll);
        demonstrateAddressTv = (TextView) view.findViewById(R.id.demonstrate_address_tv);
        demonstrateCropTv = (TextView) view.findViewById(R.id.demonstrate_crop_tv);
        demonstrateNameTv = (TextView) view.findViewById(R.id.demonstrate_name_tv);
        demonstrateTelTv = (TextView) view.findViewById(R.id.demonstrate_tel_tv);
        demonstrateDistanceTv = (TextView) view.findViewById(R.id.demonstrate_distince_tv);

        demonScanMapNosite = (LinearLayout) view.findViewById(R.id.demonstrate_scan_map_nosite);
        demonScanMapSite = (LinearLayout) view.findViewById(R.id.demonstrate_scan_map_site);

        // The coordinates must be read before initMap, because initMap sends them with the first
        // request.
        MyLongtitude = getGeoLng();
        Mylatitude = getGeoLat();
        initMap();
    }

    //获取 DemonstrateScanActivity 中纬度的值
    private Double getGeoLat() {
        Double x = null;
        if (getActivity() instanceof DemonstrateScanActivity) {
            DemonstrateScanActivity demonstrateScanActivity = (DemonstrateScanActivity) getActivity();
            x = demonstrateScanActivity.geoLat;
        }
        return x;
    }

    //获取 DemonstrateScanActivity 中经度的值
    private Double getGeoLng() {
        Double y = null;
        if (getActivity() instanceof DemonstrateScanActivity) {
            DemonstrateScanActivity demonstrateScanActivity = (DemonstrateScanActivity) getActivity();
            y = demonstrateScanActivity.geoLng;
        }

        return y;
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        // The dialog is stopped before parsing, so it closes even if parsing throws.
        if (mContext instanceof DemonstrateScanActivity) {
            ((DemonstrateScanActivity) mContext).isStopProgressDialog(fragmentName);
        }
        L.i("获取示范田列表", message.toString());
        try {
            // Any parse or number-format failure, including in setMarKer, is caught below and only
            // printed, which can leave the markers partly drawn.
            DemonstrateScanListBean bean = JsonUtil.jsonToObject(message, DemonstrateScanListBean.class);
            if (bean != null) {
                // A nonzero error code changes neither the views nor the list.
                if (bean.getErrCode() == 0) {
                    if (bean.getItems().size() != 0) {
                        demonScanMapSite.setVisibility(View.VISIBLE);
                        demonScanMapNosite.setVisibility(View.GONE);

                        arrayList.addAll(bean.getItems());

                        // Adds a hue-0 marker for every item in arrayList, with x_point as
                        // longitude and y_point as latitude. Each call also moves the target
                        // fields to that item.
                        for (int i = 0; i < arrayList.size(); i++) {
                            Double longititude = Double.valueOf(arrayList.get(i).getX_point());
                            Double latitude = Double.valueOf(arrayList.get(i).getY_point());
                            setMarKer(latitude, longititude, arrayList.get(i), 0);
                        }
                        // The user's blue marker carries the first item. Because setMarKer takes
                        // the target from the item and not from the position, the first field
                        // becomes the navigation target and fills the panel, e.g. items A, B, C
                        // make A the target.
                        setMarKer(Mylatitude, MyLongtitude, arrayList.get(0), BitmapDescriptorFactory.HUE_BLUE);
                        setCameraUpdate(Mylatitude, MyLongtitude);
                    } else {
                        demonScanMapSite.setVisibility(View.GONE);
                        demonScanMapNosite.setVisibility(View.VISIBLE);
                        // With no fields, a null item makes the target the user's own position,
                        // and onMarkerClick ignores this marker.
                        setMarKer(Mylatitude, MyLongtitude, null, BitmapDescriptorFactory.HUE_BLUE);
                        setCameraUpdate(Mylatitude, MyLongtitude);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        if (mContext instanceof DemonstrateScanActivity) {
            ((DemonstrateScanActivity) mContext).isStopProgressDialog(fragmentName);
        }
    }

    private void requestGetdemonstrationListByGPS() {
        // Longitude is sent before latitude, both as strings; a null coordinate becomes the text
        // "null" through string concatenation.
        RequestMessage.getDemostrateListByGPS(GET_DEMONSTRATION_LIST_BY_GPS, getActivity(), AppApplication.getInstance().getAppSP().getSid(),
                province, city, district, town, village, MyLongtitude + "", Mylatitude + "", "1", arrayList.size(), arrayList.size() + PAGE_SIZE, this);
    }

    public void refreshListData() {
        // Clearing first restarts the offsets at 0. aMap.clear is needed because the success
        // handler draws a marker for every item in the list, so old markers would otherwise be
        // duplicated.
        arrayList.clear();
        if (aMap != null) {
            aMap.clear();
        }
        requestGetdemonstrationListByGPS();
    }

    private void initMap() {
        // The map, its settings and the marker listener are bound only once; later calls only
        // reapply the zoom setting and request again.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();    //实例化UiSettings类对象
            aMap.setOnMarkerClickListener(this);
        }
        mUiSettings.setZoomControlsEnabled(false);

        //加载界面时根据GPS获取示范田列表
        requestGetdemonstrationListByGPS();
    }

    /**
     * Adds a marker at the given position and updates the target fields. Only HUE_BLUE takes the
     * user-marker path, which also fills and binds the info panel; any other hue adds a plain
     * marker carrying the item.
     */
    private void setMarKer(Double latitude, Double longititude, final DemonstrateScanListBean.NewDemonstrateListItem item, float color) {
        if (aMap != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(latitude, longititude));

            // A null item means no field exists, so the target falls back to the marker position,
            // and distance keeps its previous value.
            if (item == null) {
                targetLatitude = latitude;
                targetLongititude = longititude;
            } else {
                targetLatitude = Double.valueOf(item.getY_point());
                targetLongititude = Double.valueOf(item.getX_point());
                // Integer.valueOf throws NumberFormatException on a non-integer distance, e.g.
                // "12.5". The caller's catch handles it.
                distance = Integer.valueOf(item.getDistance());
            }

            // An exact float comparison works here because callers pass the constant itself.
            if (color == BitmapDescriptorFactory.HUE_BLUE) {
                Marker marker = aMap.addMarker(markerOptions.icon(BitmapDescriptorFactory
                        .defaultMarker(color)));
                if (item != null && !"".equals(item.toString())) {
                    demonstrateAddressTv.setText(item.getAddress());//农户地址
                    demonstrateCropTv.setText(item.getCrop());//农户种植的农作物
                    demonstrateNameTv.setText(item.getFarmer_name());
                    demonstrateTelTv.setText(item.getTel());
                    // Three decimals of distance/1000, e.g. "2350" shows as 2.350. The format uses
                    // the default locale, so the decimal separator can differ.
                    demonstrateDistanceTv.setText(String.format("%.3f", (Double.valueOf(item.getDistance()) / 1000.00)));

                    //添加点击事件,弹出popwindow显示要选择高德地图还是百度地图
                    demonstrateDistinceLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Installation is checked on every click, so the flags reflect apps
                            // added or removed since the panel was bound.
                            if (isInstallByread("com.autonavi.minimap")) {
                                isGaoDeAPK = true;
                            } else {
                                isGaoDeAPK = false;
                            }

                            if (isInstallByread("com.baidu.BaiduMap")) {
                                isBaiDuAPK = true;
                            } else {
                                isBaiDuAPK = false;
                            }

                            // With neither app installed, the dialog's confirm button opens the
                            // AMap app download, while the marker-click path instead opens the
                            // Baidu Map download.
                            if (!isGaoDeAPK && !isBaiDuAPK) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); //先得到构造器
                                builder.setTitle("提示"); //设置标题
                                builder.setMessage("您的手机中尚未安装地图软件，是否跳转到地图下载页面？");
                                //设置内容
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { //设置确定按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AMapUtils.getLatestAMapApp(getActivity().getApplicationContext());
                                    }
                                });

                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                //参数都设置完成了，创建并显示出来
                                builder.show();
                            } else {
                                // At least one flag is true here, so showPopwindow always fills
                                // its first button.
                                showPopwindow();
                            }
                        }
                    });

                    // This captures the item of this call, so until a marker click rebinds it, the
                    // panel opens that item's detail with its id and favourite flag.
                    demonstrateInfoLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转到示范田详情页面，带上id和收藏状态
                            Intent intent = new Intent(getActivity(), DemonstrateDetailActivity.class);
                            String demonstrateId = item.getId();
                            String isCollection = item.getIs_favorite();
                            intent.putExtra("id", demonstrateId);
                            intent.putExtra("isCollection", isCollection);
                            getActivity().startActivityForResult(intent, DEMONSTRATE_IS_COLLECTION_SITUATION);
                        }
                    });
                    // Attaching the item lets a later click on the user marker show this field
                    // again.
                    marker.setObject(item);
                }
            } else {
                // Plain markers keep their item as the marker object, so onMarkerClick can read it
                // back.
                aMap.addMarker(markerOptions.icon(BitmapDescriptorFactory
                        .defaultMarker(color))).setObject(item);
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed along with the fragment; map calls after this point are not
        // expected.
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void ChangeCamera(CameraUpdate update) {
        // moveCamera jumps straight to the position without animation.
        aMap.moveCamera(update);
    }

    private void setCameraUpdate(Double latitude, Double longitude) {
        // Zoom 14, tilt 30 degrees, bearing 0 (north up).
        CameraUpdate up = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 14, 30, 0));
        ChangeCamera(up);
    }

    //marker点击事件
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // This is the object setMarKer attached; it is null only for the user marker when there
        // are no fields.
        final DemonstrateScanListBean.NewDemonstrateListItem item = (DemonstrateScanListBean.NewDemonstrateListItem) marker.getObject();
        //自己位置的标记在没有示范田时不带数据
        if (item == null) {
            // Returning false leaves the map's own default marker-click handling in place.
            return false;
        }

        // Updating the shared target means a later navigation tap routes to this marker, not to
        // the one setMarKer chose.
        targetLongititude = Double.valueOf(item.getX_point());
        targetLatitude = Double.valueOf(item.getY_point());
        distance = Integer.valueOf(item.getDistance());

        demonstrateAddressTv.setText(item.getAddress());//农户地址
        demonstrateCropTv.setText(item.getCrop());      //农户种植的农作物
        demonstrateNameTv.setText(item.getFarmer_name());
        demonstrateTelTv.setText(item.getTel());
        demonstrateDistanceTv.setText(String.format("%.3f", (Double.valueOf(item.getDistance()) / 1000.00)));

        // Replaces the listener bound in setMarKer. Here, with no map app installed, it opens the
        // Baidu Map download without asking.
        demonstrateDistinceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInstallByread("com.autonavi.minimap")) {
                    isGaoDeAPK = true;
                } else {
                    isGaoDeAPK = false;
                }

                if (isInstallByread("com.baidu.BaiduMap")) {
                    isBaiDuAPK = true;
                } else {
                    isBaiDuAPK = false;
                }

                if (!isGaoDeAPK && !isBaiDuAPK) {
                    //未安装地图软件时跳转到百度地图下载
                    BaiduMapNavigation.getLatestBaiduMapApp(getActivity());
                } else {
                    showPopwindow();
                }
            }
        });

        demonstrateInfoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DemonstrateDetailActivity.class);
                // The item is read from the marker again at click time, not taken from the outer
                // variable.
                DemonstrateScanListBean.NewDemonstrateListItem item = (DemonstrateScanListBean.NewDemonstrateListItem) marker.getObject();
                String demonstrateId = item.getId();
                String isCollection = item.getIs_favorite();
                intent.putExtra("id", demonstrateId);
                intent.putExtra("isCollection", isCollection);
                getActivity().startActivityForResult(intent, DEMONSTRATE_IS_COLLECTION_SITUATION);
            }
        });

        return false;
    }

    /**
     * Needs an attached activity, since it calls getActivity() directly.
     */
    private boolean isInstallByread(String packageName) {
        // Installation is inferred from whether the package manager knows the package.
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showPopwindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popwindow_demonstrate_scan_route, null);
        // Full width and content height. Being focusable lets back and outside touches dismiss it.
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);

        //设置SelectPicPopupWindow的Background 这里要的效果是点击没有popupwindow的地方，popupwindow消失
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });

        // 在底部显示
        window.showAtLocation((View) getActivity().findViewById(R.id.demonstrate_distince_ll), Gravity.BOTTOM, 0, 0);
        gaoDeDra = getResources().getDrawable(R.drawable.gaode);
        baiDuDra = getResources().getDrawable(R.drawable.baidu);

        //这一步必须要做,否则不会显示图片
        gaoDeDra.setBounds(0, 0, 80, 80);
        baiDuDra.setBounds(0, 0, 80, 80);

        TextView first = (TextView) view.findViewById(R.id.demonstrate_scan_route_first_tv);
        TextView second = (TextView) view.findViewById(R.id.demonstrate_scan_route_second_tv);

        // With both apps installed, AMap takes the first button and Baidu the second. With one
        // app, the first button gets that app and the second stays blank with no listener. Neither
        // branch runs when no app is installed.
        if (isGaoDeAPK && isBaiDuAPK) {
            first.setText("高德地图");
            second.setText("百度地图");

            //第一个参数（drawable）设置左边(leftDrawable)，为null表示不需要设置。
            first.setCompoundDrawables(null, gaoDeDra, null, null);
            first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                    toGDNavi();
                }
            });

            second.setCompoundDrawables(null, baiDuDra, null, null);
            second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                    toBDNavi();
                }
            });
        } else if (isGaoDeAPK && !isBaiDuAPK) {
            first.setText("高德地图");
            second.setText("");
            first.setCompoundDrawables(null, gaoDeDra, null, null);
            first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                    toGDNavi();
                }
            });

        } else if (!isGaoDeAPK && isBaiDuAPK) {
            first.setText("百度地图");
            second.setText("");
            first.setCompoundDrawables(null, baiDuDra, null, null);
            first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                    toBDNavi();
                }
            });
        }

        // The cancel row only dismisses; no navigation starts.
        LinearLayout demonCancel = (LinearLayout) view.findViewById(R.id.demonstrate_scan_route_cancel_ll);
        demonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
    }

    //启动高德地图前的准备工作
    private void toGDNavi() {
        // Builds an AMap route URI to the target. A distance strictly above 1000 sends t=2 and
        // anything else sends t=4, e.g. 1500 gives t=2 and 1000 gives t=4.
        Intent intent = new Intent("android.intent.action.VIEW");
        try {
            if (1000 < distance) {
                // Intent.getIntent is static and parses a new intent, replacing the VIEW intent.
                // If parsing fails, the plain VIEW intent with no data is still started below.
                intent = intent.getIntent("androidamap://route?sourceApplication=amap" + "&sname=我的位置&dlat=" + targetLatitude + "&dlon=" + targetLongititude + "&dname=我的终点&dev=0&m=0&t=2");
            } else {
                intent = intent.getIntent("androidamap://route?sourceApplication=amap" + "&sname=我的位置&dlat=" + targetLatitude + "&dlon=" + targetLongititude + "&dname=我的终点&dev=0&m=0&t=4");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Fixing the package sends the intent straight to the AMap app without showing a chooser.
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    //启动百度地图前的准备工作
    private void toBDNavi() {
        Intent baiDuIntent = new Intent();
        Intent i1;
        try {
            // Driving mode above 1000 and walking otherwise, with the same threshold as toGDNavi.
            // coord_type=gcj02 declares the target in the GCJ-02 system used by the AMap data, and
            // the intent: URI carries its own scheme and package.
            if (1000 < distance) {
                i1 = baiDuIntent.getIntent("intent://map/direction?" +
                        "origin=我的位置&" + "destination="
                        + targetLatitude + "," + targetLongititude + "&mode=driving&" +
                        "region=null" +
                        "&referer=Autohome|GasStation&coord_type=gcj02&src=com.galreren.buyer#Intent;" +
                        "scheme=bdapp;package=com.baidu.BaiduMap;end");
            } else {
                i1 = baiDuIntent.getIntent("intent://map/direction?" +
                        "origin=我的位置&" + "destination="
                        + targetLatitude + "," + targetLongititude + "&mode=walking&" +
                        "region=null" +
                        "&referer=Autohome|GasStation&coord_type=gcj02&src=com.galreren.buyer#Intent;" +
                        "scheme=bdapp;package=com.baidu.BaiduMap;end");
            }

            // Launching inside the try means nothing starts when the URI fails to parse.
            startActivity(i1);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
