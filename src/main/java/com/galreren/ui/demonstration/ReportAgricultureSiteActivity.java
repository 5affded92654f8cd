/*
 * Collects a demonstration site's details in a form and uploads them. On creation it requests land
 * attributes, and their soil-type and irrigation-type values are appended after a "请选择"
 * placeholder in the two spinner lists. Tapping the address opens an area picker, whose result
 * fills mSelAreas and the address text. The report button validates the fields in order, stopping
 * with a toast at the first failure, then sends the values; a success response sets RESULT_OK so
 * the list screen reloads, and the activity finishes. Both requests share one callback and are
 * told apart by their handles, 2 for the attributes and 1 for the report.
 */
package com.galreren.ui.demonstration;

import android.content.Intent;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galreren.bean.LandAttributBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/***
 * 类注释：上报示范点界面
 */
public class ReportAgricultureSiteActivity extends BaseTaskActivity implements View.OnClickListener, NetworkInterfaceCallBack {

    private static final String TAG = "ReportAgricultureSiteActivity";
    /**
     * Request code for the area picker, matched in onActivityResult.
     */
    private static final int S_MSELECTAREA = 1001;
    EditText name, tel, addrDetail, area;
    private TextView addr;
    private Spinner irrigate, soilProperty;
    private Button reportButton;
    /**
     * Holds the latest parsed response, whether it came from the attribute request or the report
     * request.
     */
    LandAttributBean landAttributBean;
    /**
     * Separate handles let getJsonDataSuccess route each response: 1 is the report and 2 is the
     * land-attribute request.
     */
    private long mTaskReportHandle = 1;
    private long mTaskLandAttributeHandle = 2;
    /**
     * Index into irrigateLists; index 0 is the placeholder added in initView.
     */
    private int mIrrigateSelectPosition = 0;//灌溉方式 默认没有
    private int mSoilPropertySelectPosition = 0;//土壤性质 默认没有
    /**
     * Six slots. Indexes 0 to 4 are filled from the picker's pro, city, country, town and village
     * extras, and index 5 is not set in this class.
     */
    private String[] mSelAreas = new String[6];
    /**
     * Matching area codes, filled the same way from the picker result; this class only logs them.
     */
    private String[] mSelAreacodes = new String[6];
    /**
     * Backing lists for the spinner adapters. Each starts with a placeholder and grows when
     * initData appends server values, which the adapters then show after notifyDataSetChanged.
     */
    private List<String> irrigateLists =new ArrayList<>();
    private List<String> soilPropertyLists =new ArrayList<>();
    private ArrayAdapter<String> mIrrigateAdapter, msoilPropertyAdapter,soilPropertyAdapter;
    /**
     * Written by the nested AMap listener whenever the location library delivers a fix.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report_agricultural_site);
        initTitleBar();
        initView();
        // initView runs first, so both spinner adapters exist before the attribute response calls
        // notifyDataSetChanged on them.
        requestMessage();
    }

    public void requestMessage() {
        startProGressDialog(res.getString(R.string.loading));
        RequestMessage.getLandAttribute(mTaskLandAttributeHandle, this, this);
    }

    private void initView() {
        name = (EditText) findViewById(R.id.name);
        tel = (EditText) findViewById(R.id.tel);
        addrDetail = (EditText) findViewById(R.id.addr_detail);
        area = (EditText) findViewById(R.id.area);
        addr = (TextView) findViewById(R.id.addr);
        irrigate = (Spinner) findViewById(R.id.irrigate);
        soilProperty = (Spinner) findViewById(R.id.soil_property);
        reportButton = (Button) findViewById(R.id.report);

        addr.setOnClickListener(this);

        reportButton.setOnClickListener(this);
        // Puts a placeholder at index 0 so each spinner shows a prompt before server values
        // arrive; at report time a selection equal to the select string resource is rejected.
        soilPropertyLists.add("请选择");
        irrigateLists.add("请选择");
        //灌溉布局
        mIrrigateAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,irrigateLists);

        // The open drop-down rows use this custom layout, while the closed spinner uses the
        // platform simple item layout.
        mIrrigateAdapter.setDropDownViewResource(R.layout.item_credit_card);

        irrigate.setAdapter(mIrrigateAdapter);
        irrigate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is kept for the lookup into irrigateLists at report time. The
                // selected view is restyled on every selection.
                mIrrigateSelectPosition = position;
                // The cast relies on simple_spinner_item inflating a single TextView.
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.grey_888687));
                tv.setTextSize(15);
                tv.setGravity(Gravity.LEFT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //土壤 布局
        msoilPropertyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, soilPropertyLists);
        msoilPropertyAdapter.setDropDownViewResource(R.layout.item_credit_card);
        soilProperty.setAdapter(msoilPropertyAdapter);
        soilProperty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with irrigation, this position is used to look up the text in
                // soilPropertyLists when reporting.
                mSoilPropertySelectPosition = position;
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.grey_888687));
                tv.setTextSize(15);
                tv.setGravity(Gravity.LEFT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * This title bar wires only the back action.
     */
    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("示范点上报");
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.addr://选择地址
                Intent intent = new Intent(ReportAgricultureSiteActivity.this, SelectAreaUi.class);
                // The picker's answer comes back under S_MSELECTAREA, with the area names and
                // codes as extras.
                startActivityForResult(intent, S_MSELECTAREA);
                break;
            case R.id.report://上报示范点
                String nameStr = name.getText().toString();
                String telStr = tel.getText().toString();
                String addrStr = addr.getText().toString();
                String areaStr = area.getText().toString();
                // The chosen text is looked up by the stored position, so it is the placeholder
                // text when nothing else was picked.
                String irrigateStr = irrigateLists.get(mIrrigateSelectPosition);
                String soilPropertyStr = soilPropertyLists.get(mSoilPropertySelectPosition);
                String addrDetailStr = addrDetail.getText().toString();
                // The checks run in this order: name, address, phone, area format, area above
                // zero, irrigation, soil, detail address. The first failure shows its toast, and
                // break leaves the switch before anything is sent.
                if (StringUtils.isEmpty(nameStr)) {
                    T.showLong(getApplicationContext(), R.string.site_name);
                    break;
                } else if (StringUtils.isEmpty(addrStr)) {
                    T.showLong(getApplicationContext(), R.string.site_addr);
                    break;
                } else if (!StringUtils.isMobileNO(telStr)) {
                    T.showLong(getApplicationContext(), R.string.input_correct_phone);
                    break;

                } else if (StringUtils.isEmpty(areaStr)) {
                    T.showLong(getApplicationContext(), R.string.site_area);
                    break;
                }else{
                    try{
                        // The area is rewritten to two decimals with Locale.US so that the decimal
                        // separator is a dot: "3" becomes "3.00" and "2.456" becomes "2.46".
                        // Non-numeric text such as "abc" throws, which shows a toast and stops the
                        // report.
                        float value=Float.parseFloat(areaStr);
                        areaStr= String.format(Locale.US, "%.2f",value);
                    }catch(Exception e){
                        T.showLong(this,"请输入正确的数据！");
                        e.printStackTrace();
                        break;
                    }
                }
                // This test runs on the formatted text: "0" has become "0.00" and "-1" has become
                // "-1.00", and both are rejected here.
                if (Double.valueOf(areaStr)<=0) {
                    T.showLong(getApplicationContext(), R.string.correct_num);
                    break;
                }else if (irrigateStr.equals(res.getString(R.string.select))) {
                    T.showLong(getApplicationContext(), R.string.site_irrigate);
                    break;
                }else if (soilPropertyStr.equals(res.getString(R.string.select))) {
                    T.showLong(getApplicationContext(), R.string.site_soil_property);
                    break;
                }else if (StringUtils.isEmpty(addrDetailStr)) {
                    T.showLong(getApplicationContext(), R.string.input_full_address);
                    break;
                }

                startProGressDialog(res.getString(R.string.loading));
                // Sends the five area names from indexes 0 to 4 with the form values; either
                // callback closes the dialog opened just above.
                RequestMessage.reportAgriculturalSite(mTaskReportHandle, this, irrigateStr, soilPropertyStr,
                        mSelAreas[0], mSelAreas[1], mSelAreas[2], mSelAreas[3],
                        mSelAreas[4], addrDetailStr, nameStr, telStr, areaStr, this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case S_MSELECTAREA://选择地地址
                if (resultCode == RESULT_OK) {

                    mSelAreas[0] = data.getStringExtra("pro");
                    mSelAreas[1] = data.getStringExtra("city");
                    mSelAreas[2] = data.getStringExtra("country");
                    mSelAreas[3] = data.getStringExtra("town");
                    mSelAreas[4] = data.getStringExtra("village");
                    mSelAreacodes[0] = data.getStringExtra("proCode");
                    mSelAreacodes[1] = data.getStringExtra("cityCode");
                    mSelAreacodes[2] = data.getStringExtra("countryCode");
                    mSelAreacodes[3] = data.getStringExtra("townCode");
                    mSelAreacodes[4] = data.getStringExtra("villageCode");

                    L.i("【城市代码】" + mSelAreacodes[0] + " " + mSelAreacodes[1] + " " + mSelAreacodes[2] + " " + mSelAreacodes[3] + " " + mSelAreacodes[4]);

                    // The city piece is left out when it is shorter than two characters. The other
                    // pieces are joined with no separator.
                    addr.setText(mSelAreas[0]+ (mSelAreas[1].length()<2?"":mSelAreas[1]) + mSelAreas[2] + mSelAreas[3] + mSelAreas[4]);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {
        L.i("【返回数据=】" + resJson.toString());
        stopProgressDialog();
        try {
            // The parse result replaces the newly created bean, and both branches below check it
            // for null before using it.
            landAttributBean = new LandAttributBean();
            landAttributBean = JsonUtil.jsonToObject(resJson, LandAttributBean.class);

            if (taskId == mTaskLandAttributeHandle) {
                // The spinner lists are filled only when the attribute response has error code 0
                // and a non-empty items map; otherwise they hold only the placeholder.
                if (landAttributBean != null && landAttributBean.getErrCode() == 0 && landAttributBean.getItems().size()>0){
                    initData();
                    msoilPropertyAdapter.notifyDataSetChanged();
                    mIrrigateAdapter.notifyDataSetChanged();
                }
            }

            if (taskId == mTaskReportHandle) {
                // The report response is parsed into the same bean type, and only its error code
                // is read.
                if (landAttributBean != null && landAttributBean.getErrCode() == 0) {
                    T.showLong(getApplicationContext(), res.getString(R.string.site_report_success));
                    // The intent only goes along with the result code; AgricultureSiteListActivity
                    // reacts to RESULT_OK on its request code 1 by clearing the list and reloading
                    // it.
                    Intent intent = new Intent(getApplicationContext(),AgricultureSiteListActivity.class);
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    T.showLong(getApplicationContext(), res.getString(R.string.site_report_fail));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initData(){
        // The keys "soiltype" and "irrigatetype" each hold a list of maps. Only each map's "value"
        // entry is appended, after the placeholder and in server order. A missing key leaves that
        // list unchanged.
        Map<String, List<Map<String,String>>> map =landAttributBean.getItems();
        if (map.containsKey("soiltype")){
            List<Map<String,String>> soilList = map.get("soiltype");
            for (Map<String, String> irrigateTypeMap:soilList){
                soilPropertyLists.add(irrigateTypeMap.get("value"));
            }
        }

        if (map.containsKey("irrigatetype")){
            List<Map<String,String>> irrigateList = map.get("irrigatetype");
            for (Map<String, String> irrigateTypeMap:irrigateList){
                irrigateLists.add(irrigateTypeMap.get("value"));
            }
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // On error only the dialog closes; the form and the spinner lists stay as they are, so the
        // user can tap report again.
        stopProgressDialog();
    }

    /**
     * The overrides show that this listener interface also carries the platform location
     * callbacks. Those callbacks only log, while the AMapLocation callback stores the coordinates.
     */
    class AMap implements AMapLocationListener {


        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "时间：" + location.getTime());
            Log.i(TAG, "经度：" + location.getLongitude());
            Log.i(TAG, "纬度：" + location.getLatitude());
            Log.i(TAG, "海拔：" + location.getAltitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Each of the three provider states is only logged; no state is kept.
            switch (status) {

                case LocationProvider.OUT_OF_SERVICE: {

                    Log.i(TAG, "当前GPS状态为服务区外状态");

                    break;

                }

                case LocationProvider.TEMPORARILY_UNAVAILABLE: {

                    Log.i(TAG, "当前GPS状态为暂停服务状态");

                    break;

                }

                case LocationProvider.AVAILABLE: {

                    Log.i(TAG, "当前GPS状态为可见状态");

                    break;

                }

            }

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override

        public void onLocationChanged(AMapLocation location) {

            // Each fix overwrites the previous latitude and longitude in the activity's fields.
            latitude = location.getLatitude();

            longitude = location.getLongitude();

            L.i("【latitude】 = " + latitude + "\n 【longitude】 = " + longitude);

        }
    }

}
