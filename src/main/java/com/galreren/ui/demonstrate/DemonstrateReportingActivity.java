/*
 * Collects a demonstration-field report (grower name, mobile number, area, crop, planted area and
 * an optional map position) and posts it to the server. Tapping the area, crop or position field
 * opens a picker screen. onActivityResult routes each picker's result into the shared code and
 * coordinate fields and into the matching text box. The confirm button checks the form in a fixed
 * order; when every check passes it calls requestReportInfo, and the reply arrives in
 * getJsonDataSuccess or getJsonDataError. A successful reply notifies the static listener set
 * through setReportSucessListener and closes the screen.
 */
package com.galreren.ui.demonstrate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 示范田上报主界面
 */
public class DemonstrateReportingActivity extends BaseTaskActivity implements View.OnClickListener,
		NetworkInterfaceCallBack {

    private EditText mDemonstrateNameEt;
    private EditText mTelEt;
    private EditText mAddressEt;
    private EditText mCropEt;
    private EditText mAreaSizeEt;
    private EditText mPositionEt;
    private Button mConfirmBtn;
    private LinearLayout mDemonstrateReportDataLayout;

//    请求码
    private final int GET_ADDRESS_REQUESTCODE = 1;
    private final int GET_MAP_POSITION_REQUESTCODE = 2;
    private final int GET_CROP_NAME_REQUESTCODE = 3;
    /**
     * Static, so it is not tied to one instance: the listener set most recently is the one called
     * after a successful report, and it stays set until replaced.
     */
    private static ReportSucessCallback reportSuccessCallback;    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_demonstrate_reporting);
		initViews();
        // Only the picked codes, coordinates and full map address are restored here. EditText views with ids restore
        // their own typed text.
        if(savedInstanceState != null){
            proCode = savedInstanceState.getString("proCode");
            cityCode = savedInstanceState.getString("cityCode");
            countyCode = savedInstanceState.getString("countyCode");
            townCode = savedInstanceState.getString("townCode");
            villageCode = savedInstanceState.getString("villageCode");
            geoLng = savedInstanceState.getString("geoLng");
            geoLat = savedInstanceState.getString("geoLat");
            longPosition = savedInstanceState.getString("longPosition");
        }
	}
	
	private void initViews(){
		initTitleBar();
        mDemonstrateReportDataLayout = (LinearLayout) findViewById(R.id.reporting_ll_demonstratedata_layout);
//        按屏幕高度比例设置上边距
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin scales with the inherited screenHeight; for a 1920 px screen it is
        // (int)(1920*0.19) = (int)364.8 = 364.
        int mDemonstrateReportDataLayoutMargins = (int) (Float.valueOf(screenHeight)*0.19);
		params.setMargins(0, mDemonstrateReportDataLayoutMargins, 0, 0);
        mDemonstrateReportDataLayout.setLayoutParams(params);
		mDemonstrateNameEt = (EditText) findViewById(R.id.reporting_et_demon_name);
		mTelEt = (EditText) findViewById(R.id.reporting_et_tel);
		mAddressEt = (EditText) findViewById(R.id.reporting_et_address);
        mAddressEt.setOnClickListener(this);
		mCropEt = (EditText) findViewById(R.id.reporting_et_crop);
        mCropEt.setOnClickListener(this);
		mAreaSizeEt = (EditText) findViewById(R.id.reporting_et_area_size);

		mPositionEt = (EditText) findViewById(R.id.reporting_et_location_address);
        mPositionEt.setOnClickListener(this);

        mConfirmBtn = (Button) findViewById(R.id.reporting_bt_comfirm);
        mConfirmBtn.setOnClickListener(this);
		
		// One LayoutParams object is shared by the five input rows, so changing params1 resizes
		// all of them; on a 1920 px screen each row is (int)134.4 = 134 px high with a 1 px gap
		// above.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (Float.valueOf(screenHeight)*0.07));
		params1.setMargins(0, 1, 0, 0);
		mDemonstrateNameEt.setLayoutParams(params1);
		mTelEt.setLayoutParams(params1);
		mAddressEt.setLayoutParams(params1);
		mCropEt.setLayoutParams(params1);
		mAreaSizeEt.setLayoutParams(params1);		
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (Float.valueOf(screenHeight)*0.07));
		params2.setMargins(0, 1, 0, 1);
		mPositionEt.setLayoutParams(params2);
		
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // On a 1920 px screen the confirm button sits 192 px below the rows, with 35 px side
        // insets.
        int comfirmBtnMargins = (int) (Float.valueOf(screenHeight)*0.1);
		params3.setMargins(35, comfirmBtnMargins, 35, 0);
		mConfirmBtn.setLayoutParams(params3);
	}
	
	private void initTitleBar(){
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("示范田上报");
		leftLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate; the short position text is not
        // saved, as it lives only in mPositionEt.
        super.onSaveInstanceState(outState);
        outState.putString("proCode",proCode);
        outState.putString("cityCode",cityCode);
        outState.putString("countyCode",countyCode);
        outState.putString("townCode",townCode);
        outState.putString("villageCode",villageCode);
        outState.putString("geoLng",geoLng);
        outState.putString("geoLat",geoLat);
        outState.putString("longPosition",longPosition);
    }

    /**
     * Set only from picker results in getAddressInfo and getMapAddressInfo, and read by the
     * confirm checks and requestReportInfo; an empty proCode means no area has been chosen.
     */
    private String proCode;
    private String cityCode;
    private String countyCode;
    private String townCode;
    private String villageCode;
    private String geoLng;
    private String geoLat;
    private String position;
    private String longPosition;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reporting_et_address:
                Intent intent = new Intent(DemonstrateReportingActivity.this, SelectAreaUi.class);
                startActivityForResult(intent, GET_ADDRESS_REQUESTCODE);
                break;
            case R.id.reporting_et_crop:
                Intent cropIntent = new Intent(DemonstrateReportingActivity.this, DemonstrateReportingGetCropActivity.class);
                startActivityForResult(cropIntent, GET_CROP_NAME_REQUESTCODE);
                break;
            case R.id.reporting_et_location_address:
                Intent mapIntent = new Intent(DemonstrateReportingActivity.this, DemonstrateReportingGetPositionActivity.class);
                startActivityForResult(mapIntent, GET_MAP_POSITION_REQUESTCODE);
                break;
            case  R.id.reporting_bt_comfirm:
//                提交前数据的验证
                if(TextUtils.isEmpty(mDemonstrateNameEt.getText().toString().trim())){
                    T.showShort(DemonstrateReportingActivity.this,"请填写种植户姓名！");
                    setEditTextFocus(mDemonstrateNameEt);
                } else if(!StringUtils.isMobileNO(mTelEt.getText().toString().trim())){
                    T.showShort(DemonstrateReportingActivity.this,"请填写正确的手机号!");
                    setEditTextFocus(mTelEt);
                } else if(proCode == null || "".equals(proCode)){
                    T.showShort(DemonstrateReportingActivity.this, "请选择区域！");
                } else if(TextUtils.isEmpty(mCropEt.getText().toString().trim())){
                    T.showShort(DemonstrateReportingActivity.this, "请选择品种！");
                } else if(TextUtils.isEmpty(mAreaSizeEt.getText().toString().trim())){
                    T.showShort(DemonstrateReportingActivity.this,"请填写种植面积！");
                    setEditTextFocus(mAreaSizeEt);
                } else {
                    // The position is optional. "-1.0" is what getMapAddressInfo stores when the
                    // picker sent no latitude (the default -1 becomes String.valueOf(-1.0)), and
                    // null means no position was picked; in both cases the coordinates and address
                    // are sent as null.
                    if(geoLat == null || "-1.0".equals(geoLat)){
                        geoLng = null;
                        geoLat = null;
                        longPosition = null;
                    }
                    requestReportInfo();
                }
                break;
            default:
                break;
        }
    }

    private void setEditTextFocus(EditText editText){
        // Making the field focusable in touch mode first lets requestFocus place the cursor there
        // even when the user is touching the screen.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void requestReportInfo(){
        // The dialog stays up until one of the two callbacks below stops it; this activity serves
        // as both the context and the result callback, with task id 10001.
        startProGressDialog("示范田上报中……");
        RequestMessage.reportDemonstrationInfo(10001, DemonstrateReportingActivity.this, mDemonstrateNameEt.getText().toString().trim(), mTelEt.getText().toString().trim(),
                proCode, cityCode, countyCode, townCode, villageCode, mCropEt.getText().toString().trim(), mAreaSizeEt.getText().toString().trim(),
                geoLng, geoLat, longPosition, DemonstrateReportingActivity.this);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are applied, so a cancelled picker leaves earlier choices as they
		// were.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case GET_ADDRESS_REQUESTCODE:
				getAddressInfo(data);
				break;
			case GET_MAP_POSITION_REQUESTCODE:
                getMapAddressInfo(data);
                break;
            case GET_CROP_NAME_REQUESTCODE:
                getCropInfo(data);
                break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    private void getAddressInfo(Intent data) {
        // The county name and code arrive under the keys "country" and "countryCode".
        String county = data.getStringExtra("country");
        String town = data.getStringExtra("town");
        String village = data.getStringExtra("village");
        proCode = data.getStringExtra("proCode");
        cityCode = data.getStringExtra("cityCode");
        countyCode = data.getStringExtra("countryCode");
        townCode = data.getStringExtra("townCode");
        villageCode = data.getStringExtra("villageCode");
//      用于防止townCode，villageCode出现null的情况
        if (townCode == null || "".equals(townCode)) {
            townCode = "";
            villageCode = "";
        }
        // Missing town or village names are dropped from the display; for example county "A" with
        // a null town and village shows just "A".
        mAddressEt.setText(county + (town == null ? "" : town) + (village == null ? "" : village));
    }

    private void getMapAddressInfo(Intent data) {
        geoLat = String.valueOf(data.getDoubleExtra("geoLat", -1));
        geoLng = String.valueOf(data.getDoubleExtra("geoLng", -1));
        String district = data.getStringExtra("district");
        position = data.getStringExtra("position");
        // The shown text starts at the district name inside the full address, so district "B" in
        // "A B C" leaves "B C"; the full address is kept separately in longPosition for the
        // request.
        position = position.subSequence(position.indexOf(district), position.length()).toString();
        mPositionEt.setText(position);
        longPosition = data.getStringExtra("longPosition");
    }

    private void getCropInfo(Intent data) {
        mCropEt.setText(data.getStringExtra("cropname"));
    }

    @Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
        L.e("示范田上报", message.toString());
        stopProgressDialog();
        try {
            // Only errCode 0 counts as success, and the listener runs before finish. Any other
            // code only closes the dialog and keeps the form for another try. A reply without
            // errCode ends in the logged JSONException.
            if(message.getInt("errCode") == 0){
                T.showShort(DemonstrateReportingActivity.this, "成功提交，稍后您可到示范田列表查看!");
                if(reportSuccessCallback != null){
                    reportSuccessCallback.reportSucess();
                }
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
        // A network failure only dismisses the dialog; the form keeps its values for a retry.
        stopProgressDialog();
	}

    public static void setReportSucessListener(ReportSucessCallback callback){
        reportSuccessCallback = callback;
    }

//    上报成功后回调接口
    public interface ReportSucessCallback{
        public void reportSucess();
    }
}
