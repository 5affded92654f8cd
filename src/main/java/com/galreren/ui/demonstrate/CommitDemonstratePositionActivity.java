/*
 * Submits a location for the signed-in user. The id, coordinates and address arrive in the
 * launching Intent, and the user picks an administrative area on SelectAreaUi. Submitting sends
 * the area codes, coordinates and address through RequestMessage. The reply comes back through the
 * NetworkInterfaceCallBack methods, which are matched by task id. The area must be chosen before
 * submitting: the flag field gates the request, and until it is set a prompt dialog is shown
 * instead.
 */
package com.galreren.ui.demonstrate;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.CommitReturnDemonstratePositionBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import org.json.JSONObject;

public class CommitDemonstratePositionActivity extends BaseTaskActivity implements OnClickListener,NetworkInterfaceCallBack{

	
	/**
	 * Task id passed to RequestMessage and compared in getJsonDataSuccess to recognise this
	 * request's reply, so both uses must keep reading this same field.
	 */
	private long           setDemonstrationPosition=10000102; 
	private TextView       mCommitPositionPrincipalNameTv;
	private TextView       mCommitPositionAddressTv;
	private LinearLayout   mCommitPositionAddressInformationLl;
	private LinearLayout   mCommitPositionAddressLl;
	private LinearLayout   mNoCommitPositionAddressLl;
	private TextView       promptText;
	private Button         mCommitPositionCommitBtn;
	/**
	 * Request code for SelectAreaUi; onActivityResult only handles replies carrying this value.
	 */
	private static final   int START_MODI_AREA=5;
	
	/**
	 * Only id and the coordinates come from the Intent. province through village are copied from
	 * the c…Code fields just before submitting.
	 */
	private String         id;
	private String         address;
	private String         x_point;
	private String         y_point;
	private String         province;
	private String         city;
	private String         district;
	private String         town;
	private String         village;
	/**
	 * The c-prefixed fields hold what SelectAreaUi returned: the plain names are only shown on
	 * screen, and the Code variants are what the server receives.
	 */
	private String         cProvince;
	private String         cCity;
	private String         cDistrict;
	private String         cTown;
	private String         cVillage;
	private String         cProvinceCode;
	private String         cCityCode;
	private String         cDistrictCode;
	private String         cTownCode;
	private String         cVillageCode;
	/**
	 * Set only after SelectAreaUi returns data; confirmInformation refuses to submit while it is
	 * false.
	 */
	private boolean  flag=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commit_demonstrate_position);
		
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		// Missing extras fall back to 0, so the string sent becomes "0.0" rather than empty.
		x_point=intent.getDoubleExtra("x_point", 0)+"";
		y_point=intent.getDoubleExtra("y_point", 0)+"";
		address=intent.getStringExtra("address");
		L.e("提交的数据", id+","+x_point+","+y_point+","+address);
		
		initView();
	}

	private void initView() {
		initTitleBar();
		mCommitPositionPrincipalNameTv=(TextView)findViewById(R.id.commit_demonstrate_position_principal_name);
		mCommitPositionAddressTv=(TextView)findViewById(R.id.commit_demonstrate_position_tv_address);
		mCommitPositionAddressInformationLl=(LinearLayout)findViewById(R.id.commit_demonstrate_position_ll_address_information);
		mCommitPositionAddressLl=(LinearLayout) findViewById(R.id.commit_demonstrate_position_ll_address);
		mNoCommitPositionAddressLl=(LinearLayout)findViewById(R.id.no_commit_demonstrate_position_ll_address);
		promptText=(TextView)findViewById(R.id.prompt_text);
		mCommitPositionCommitBtn=(Button)findViewById(R.id.commit_demonstrate_position_btn_commit_address);
		promptText.setOnClickListener(this);
		mCommitPositionAddressInformationLl.setOnClickListener(this);
		mCommitPositionCommitBtn.setOnClickListener(this);
		
		// The principal line shows the nickname saved in the app's preferences, not a value from
		// the Intent.
		mCommitPositionPrincipalNameTv.setText("负责人："+AppApplication.getApp(CommitDemonstratePositionActivity.this).getAppSP().getNick());
		promptText.setText(Html.fromHtml("定位是为了更好的让示例公司服务人员找到您的示范田，以便为您及时提供科学的种植服务，请您务必在示范田内进行定位。如需变更，请拨打示例公司热线电话：" +"<font color=red>400-000-0000" + "</font>"));
	}
	
	public void initTitleBar(){
		LinearLayout left = (LinearLayout) findViewById(R.id.left_layout);
		TextView t = (TextView) findViewById(R.id.title);
		t.setText("提交位置");
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_demonstrate_position_ll_address_information:
			Intent areaIntent=new Intent(CommitDemonstratePositionActivity.this,SelectAreaUi.class);
			startActivityForResult(areaIntent, START_MODI_AREA);
			break;
			
		case R.id.prompt_text:
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission. Without it, the dialer is opened instead.
			Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-000-0000"));
			try {
				startActivity(intent);
			} catch (SecurityException e) {
				startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-000-0000")));
			}
			break;
			
		case R.id.commit_demonstrate_position_btn_commit_address:

			confirmInformation();
			break;
			
		case R.id.left_layout:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	
	private void confirmInformation() {
		// No area picked yet means no codes to send, so the user is told to complete the address
		// instead.
		if(!flag){
			confirmDialog();
		}else{
			province=cProvinceCode;
			city=cCityCode;
			district=cDistrictCode;
			town=cTownCode;
			village=cVillageCode;
			
			L.e("提交的数据", id+","+province+","+city+","+district+","+town+","+village+","+x_point+","+y_point+","+address);
			// The dialog is dismissed by whichever callback fires, success or error.
			startProGressDialog("提交中……");
			RequestMessage.setDemonstrationPosition(setDemonstrationPosition, context, id, province, city, district,town, village, x_point, y_point, address, this);
		}
	}
	
	private void confirmDialog() {
		AlertDialog.Builder dialog=new Builder(CommitDemonstratePositionActivity.this);
		
		dialog.setTitle("提示");
		dialog.setMessage("地址信息不完整，请您完善地址信息后再提交");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case START_MODI_AREA:
			// data is null when SelectAreaUi closes without setting a result. resultCode is not
			// checked, so any returned Intent counts as a selection and sets flag.
			if (data != null) {
				mNoCommitPositionAddressLl.setVisibility(View.GONE);
				mCommitPositionAddressLl.setVisibility(View.VISIBLE);
				cProvince = data.getStringExtra("pro");
				cCity = data.getStringExtra("city");
				cDistrict = data.getStringExtra("country");
				cTown = data.getStringExtra("town");
				cVillage = data.getStringExtra("village");
				cProvinceCode = data.getStringExtra("proCode");
				cCityCode = data.getStringExtra("cityCode");
				cDistrictCode = data.getStringExtra("countryCode");
				cTownCode = data.getStringExtra("townCode");
				cVillageCode = data.getStringExtra("villageCode");
				// A city name shorter than two characters is shown as blank, e.g. pro "A", city
				// "", country "B", town "C", village "D" displays "A -  - B - C - D".
				mCommitPositionAddressTv.setText(cProvince + " - "+ (cCity.length()<2?"":cCity) + " - "+ cDistrict + " - "+ cTown + " - "+ cVillage);
				flag=true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		stopProgressDialog();
		L.i("提交返回的结果"+message.toString());
		// Replies for other task ids are ignored, though the progress dialog has already been
		// closed above.
		if(taskId==setDemonstrationPosition){
			CommitReturnDemonstratePositionBean commitDemonstratePosition=new CommitReturnDemonstratePositionBean();
			try {
				commitDemonstratePosition=JsonUtil.jsonToObject(message, CommitReturnDemonstratePositionBean.class);
				// Error code 0 returns RESULT_OK to the caller and closes the screen. Only 0 and
				// -102 produce a toast; any other code leaves the screen open with no message.
				if(commitDemonstratePosition.getErrCode()==0){
					T.showLong(context, "提交位置成功");
					setResult(RESULT_OK);
					finish();
				}else if(commitDemonstratePosition.getErrCode()==-102){
					T.showLong(context, "提交位置失败，请重新提交");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// Network failures just close the progress dialog, leaving the user on the screen to press
		// commit again.
		stopProgressDialog();
	}
}
