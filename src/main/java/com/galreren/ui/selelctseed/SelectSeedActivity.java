/*
 * Collects seed-search criteria and opens SelectSeedResult with them. The region starts from the
 * saved province, city and district, and the address row opens SelectSeedArea. Each other row
 * opens GetFieldList with a type constant that doubles as the request code, and onActivityResult
 * writes the returned name or value into that row's text view. The search button refuses to go on
 * until a region is set, then passes the region parts and the trimmed text of each row as extras.
 */
package com.galreren.ui.selelctseed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.T;

import org.json.JSONObject;

public class SelectSeedActivity extends BaseTaskActivity implements
		View.OnClickListener, NetworkInterfaceCallBack {

	/**
	 * 选择种子
	 */
	private Button mSelectBtn;
	private LinearLayout mSelectAddress, mSelectPlant, mSelectLand,
			mSelectWater, mSelectReason, mSelectQiancha;
	private TextView mAddress, mPlant, mLand, mWater, mReason, mQianCha;

	/**
	 * Slots 1–5 hold province, city, county, town and village; slot 0 is never written, and only
	 * slots 1–3 are sent to the results screen.
	 */
	private String[] mSelAreas = new String[6];

	/**
	 * Request code for the region picker; 5 differs from every type constant below, so
	 * onActivityResult can tell the replies apart.
	 */
	private final static int SELECT_AREA = 5;
	/**
	 * These values are both GetFieldList's "type" extra and the request code, so they must match
	 * its cases: 0 loads crop types, and 1, 2, 3, 4 and 7 load the "soil", "feili", "guangai",
	 * "boqi" and "qiancha" attributes.
	 */
	private final static int TYPE = 0;
	private final static int XINGZHI = 1;
	private final static int FEILI = 2;
	private final static int HANLAO = 3;
	private final static int JIJIE = 4;
	private final static int QIANCHA = 7;
	private long mGetDefaultAddress = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_selectseed);
		initView();
	}

	protected void initView() {
		mSelectBtn = (Button) findViewById(R.id.selectseed_btn_select);
		mSelectAddress = (LinearLayout) findViewById(R.id.selectseed_ll_selectaddress);
		mSelectPlant = (LinearLayout) findViewById(R.id.selectseed_ll_selectplant);
		mSelectLand = (LinearLayout) findViewById(R.id.selectseed_ll_selectland);
		mSelectWater = (LinearLayout) findViewById(R.id.selectseed_ll_selectwater);
		mSelectReason = (LinearLayout) findViewById(R.id.selectseed_ll_selectreason);
		mSelectQiancha = (LinearLayout) findViewById(R.id.selectseed_ll_qiancha);
		mAddress = (TextView) findViewById(R.id.selectseed_tv_address);
		mPlant = (TextView) findViewById(R.id.selectseed_tv_plant);
		mLand = (TextView) findViewById(R.id.selectseed_tv_land);
		mWater = (TextView) findViewById(R.id.selectseed_tv_water);
		mReason = (TextView) findViewById(R.id.selectseed_tv_reason);
		mQianCha = (TextView) findViewById(R.id.selectseed_tv_qiancha);
		mSelectBtn.setOnClickListener(this);
		mSelectAddress.setOnClickListener(this);
		mSelectPlant.setOnClickListener(this);
		mSelectLand.setOnClickListener(this);
		mSelectWater.setOnClickListener(this);
		mSelectReason.setOnClickListener(this);
		mSelectQiancha.setOnClickListener(this);

		// A saved region counts only if all three parts are non-null and non-empty; otherwise the
		// placeholder "请选择地域" is stored in slot 1 and shown in the other grey.
		String pro = AppApplication.getApp(this).getAppSP().getProvince();
		String city = AppApplication.getApp(this).getAppSP().getCity();
		String con = AppApplication.getApp(this).getAppSP().getDistrict();
		if (pro != null && city != null && con != null && !pro.equals("")
				&& !city.equals("") && !con.equals("")) {
			mSelAreas[1] = pro;
			mSelAreas[2] = city;
			mSelAreas[3] = con;
			mAddress.setTextColor(getResources().getColor(R.color.grey));
		} else {
			mSelAreas[1] = "请选择地域";
			mSelAreas[2] = "";
			mSelAreas[3] = "";
			mAddress.setTextColor(getResources().getColor(R.color.grey_888687));
		}

		// A city shorter than two characters is dropped from the label; with no saved region this
		// gives just "请选择地域", since slots 2 and 3 are empty.
		mAddress.setText(mSelAreas[1]
				+ (mSelAreas[2].length() < 2 ? "" : mSelAreas[2]) + mSelAreas[3]);

		initTitleBar();
	}

	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选种子");
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		stopProgressDialog();

	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.selectseed_ll_selectaddress:
			intent = new Intent(this, SelectSeedArea.class);
			startActivityForResult(intent, SELECT_AREA);
			break;
		case R.id.selectseed_ll_selectplant:
			SetIntent(TYPE);
			break;
		case R.id.selectseed_ll_selectland:
			SetIntent(XINGZHI);
			break;
		case R.id.selectseed_ll_selectwater:
			// The water row uses type 3 (HANLAO), which GetFieldList maps to the "guangai" key.
			SetIntent(HANLAO);
			break;
		case R.id.selectseed_ll_selectreason:
			SetIntent(JIJIE);
			break;
		case R.id.selectseed_ll_qiancha:
			SetIntent(QIANCHA);
			break;
		case R.id.selectseed_btn_select:

			intent = new Intent(this, SelectSeedResult.class);
			// The placeholder text is stored in slot 1, so it has to be rejected here along with
			// null and empty.
			if (mSelAreas[1] == null || mSelAreas[1].equals("") || mSelAreas[1].equals("请选择地域")){
				T.showShort(this, "请选择地域");
				return;
			}
			intent.putExtra("pro", mSelAreas[1]);
			intent.putExtra("city", mSelAreas[2]);
			intent.putExtra("country", mSelAreas[3]);
			// A row that was never picked passes its view's current text, trimmed.
			intent.putExtra("plant", mPlant.getText().toString().trim());
			intent.putExtra("land", mLand.getText().toString().trim());
			intent.putExtra("water", mWater.getText().toString().trim());
			intent.putExtra("reason", mReason.getText().toString().trim());
			intent.putExtra("qiancha", mQianCha.getText().toString().trim());
			startActivity(intent);
			break;

		}
	}

	/**
	 * 设置地址显示
	 * 
	 * @param intent
	 */
	private void setAreaItem(Intent intent) {
		Bundle bundle = intent.getExtras();
		// The picker's reply replaces all five slots; the intent needs extras and a non-null
		// "city", since that string's length is read below.
		mSelAreas[1] = bundle.getString("pro");
		mSelAreas[2] = bundle.getString("city");
		mSelAreas[3] = bundle.getString("country");
		mSelAreas[4] = bundle.getString("town");
		mSelAreas[5] = bundle.getString("village");
		mAddress.setText(mSelAreas[1]
				+ (mSelAreas[2].length() < 2 ? "" : mSelAreas[2])
				+ mSelAreas[3]);
		mAddress.setTextColor(getResources().getColor(R.color.grey));
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick, meaning any result other than RESULT_OK, leaves every row
		// unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case SELECT_AREA:
				if (resultCode == RESULT_OK && data != null)
					setAreaItem(data);
				break;
			case TYPE:
				if (resultCode == RESULT_OK && data != null) {
					// Crop types come back under "name" because GetFieldList shows names for type
					// 0; the attribute lists below read "value", which is what they display.
					String name = data.getStringExtra("name");
					mPlant.setText(name);

				}
				break;
			case XINGZHI:
				if (resultCode == RESULT_OK && data != null) {
					String name = data.getStringExtra("value");
					mLand.setText(name);

				}
				break;
			case HANLAO:
				if (resultCode == RESULT_OK && data != null) {
					String name = data.getStringExtra("value");
					mWater.setText(name);
				}
				break;
			case JIJIE:
				if (resultCode == RESULT_OK && data != null) {
					String name = data.getStringExtra("value");
					mReason.setText(name);
				}
				break;
			case QIANCHA:
				if (resultCode == RESULT_OK && data != null) {
					String name = data.getStringExtra("value");
					mQianCha.setText(name);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 跳转到属性列表选择
	 * 
	 * @param type
	 */
	private void SetIntent(int type) {
		// Using type as the request code is what lets onActivityResult route the reply back to the
		// matching row.
		Intent intent = new Intent(this, GetFieldList.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, type);
	}
}
