/*
 * Shows a labor-recruitment order for confirmation and takes the user through paying its deposit.
 * onCreate reads the order fields from the launching Intent, computes the total wage and requests
 * the deposit (task 1). The reply sets noDeposit, and that flag decides what the next-step button,
 * the title-bar back area and the back key do. With a deposit, the next step fetches a payment
 * serial (task 10002) and opens the chosen payment screen, whose result is passed back through
 * onActivityResult. With no deposit, the next step marks the recruitment status (task 10001) and
 * shows the publish result in place.
 */
package com.galreren.ui.ruralservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galreren.bean.DataReturnBean;
import com.galreren.bean.DepositBean;
import com.galreren.bean.RecruitmentDepositPaySnBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessageForRuralService;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.ruralservice.alipay.AlipayActivityForRuralService;
import com.galreren.ui.ruralservice.icbc.PaymentActivityForRuralService;
import com.galreren.ui.ruralservice.unionpay.UnionPayControllerForRuralServer;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import org.json.JSONObject;

/**
 * 发布招聘信息确认界面。
 */
public class PostPositionMessageConfirmActivity extends BaseTaskActivity
		implements View.OnClickListener, NetworkInterfaceCallBack {
	/**
	 * Task id for the deposit query; it is the only id matched by the switch in
	 * getJsonDataSuccess.
	 */
	private static final int mTaskHandler = 1;
	private static final int mTaskGetSnHandle = 2; // 获取SN码
	private static final int mChangePaymentHandle = 100; // 更换支付方式

	/**
	 * Task ids for the status update and the payment serial request; being long, they are compared
	 * with if-tests after the int switch rather than as switch cases.
	 */
	private long setRecruitmentStatus = 10001;
	private long GetDepositPaySn = 10002;
	private String titleStr;
	private String employNumStr;
	private String employDateNumStr;
	private String employPriceStr;
	private String employAddressStr;
	private String endTimeStr;
	private String remarkStr;
	/**
	 * Raw deposit text from the server, in yuan; it is passed unchanged to the Alipay and UnionPay
	 * screens and converted to fen for ICBC.
	 */
	private String depositValue; // 需要支付的定金的数值
	
	private TextView title;
	private TextView employNum;
	private TextView employDateNum;
	private TextView employPrice;
	private TextView employAddress;
	private TextView amount;
	private TextView deposit;
	private TextView remark;
	private Button nextStep;
	private String amountStr;
	private String depositStr;

	private String userType;
	private String infoId;
	private RadioGroup payMethod;
	private LinearLayout mPayMethodContain;  //选择支付显示容器

	private float calculateAmount = 0.0f;
	/**
	 * Replaced in initData by the array from the "employAddress" extra, so the six-slot allocation
	 * is not what is read.
	 */
	private String[] mSelAreas = new String[6];

	public static final int ALI_PAY_REQUESTCODE = 1003;
	public static final int ICBC_PAY_REQUESTCODE = 1002;

	/**
	 * Payment channel code: 4 Alipay, 5 UnionPay, 8 ICBC. It starts at 5, so UnionPay is used if
	 * the radio group never reports a change.
	 */
	private int payment = 5;
	/**
	 * Set only by the deposit reply; until that reply arrives it stays false, so the screen
	 * behaves as if a deposit is due.
	 */
	private boolean noDeposit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recruit_confirm);

		initTitleBar();
		initData();
		initViews();
		requestMessage();
	}

	private void initData() {
		userType = getIntent().getStringExtra("usertype");
		titleStr = getIntent().getStringExtra("titleStr");
		employNumStr = getIntent().getStringExtra("employNumStr");
		employDateNumStr = getIntent().getStringExtra("employDateNumStr");
		employPriceStr = getIntent().getStringExtra("employPriceStr");
		endTimeStr = getIntent().getStringExtra("endTimeStr");
		remarkStr = getIntent().getStringExtra("remarkStr");
		// The address array needs at least five entries, because the first five are joined below.
		mSelAreas = getIntent().getStringArrayExtra("employAddress");
		infoId = getIntent().getStringExtra("infoid");

		calculateAmount();

		// Joins the first five address parts with dashes, e.g. {"A","B","C","D","E",...} gives
		// "A-B-C-D-E"; any sixth entry is not shown.
		employAddressStr = mSelAreas[0] + "-" + mSelAreas[1] + "-" + mSelAreas[2] + "-" + mSelAreas[3] + "-" + mSelAreas[4];
		calculateAmount();
		// amountStr must be ready before initViews, which puts it into the amount view and colors
		// it from index 5 to its end.
		amountStr = String.format(res.getString(R.string.total_amount),
				StringUtils.formatToTwo(calculateAmount));
	}

	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView middleText = (TextView) findViewById(R.id.title);
		middleText.setText("招工单确认");
		leftLayout.setOnClickListener(this);

	}

	private void initViews() {
		title = (TextView) findViewById(R.id.employ_title);
		employNum = (TextView) findViewById(R.id.employ_num);
		employDateNum = (TextView) findViewById(R.id.employ_date_num);
		employPrice = (TextView) findViewById(R.id.employ_price);
		employAddress = (TextView) findViewById(R.id.employ_address);
		remark = (TextView) findViewById(R.id.remark);
		nextStep = (Button) findViewById(R.id.next_step);
		amount = (TextView) findViewById(R.id.amount);
		deposit = (TextView) findViewById(R.id.deposit);
		payMethod = (RadioGroup) findViewById(R.id.pay_method);
		mPayMethodContain=(LinearLayout)findViewById(R.id.pay_method_ll_contain);

		title.setText(titleStr);
		employNum.setText(String.format(res.getString(R.string.employ_num),
				employNumStr));
		employDateNum.setText(String.format(
				res.getString(R.string.employ_day_num), employDateNumStr));
		employPrice.setText(String.format(res.getString(R.string.employ_price),
				employPriceStr));
		employAddress.setText(String.format(
				res.getString(R.string.work_place), employAddressStr));
		amount.setText(StringUtils.setSpannableStringColor(amountStr, 5,
				amountStr.length(), res, R.color.red));
		employAddress.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		// Only the radio group's change events set payment; the initial checked button is not
		// read.
		payMethod.setOnCheckedChangeListener(mCheckedChgLitener);
	}

	/**
	 * 获取对应的定金信息
	 */
	public void requestMessage() {
		startProGressDialog(res.getString(R.string.loading));
		// The reply arrives in getJsonDataSuccess with taskId 1, or in getJsonDataError, and both
		// close the dialog opened here.
		RequestMessageForRuralService.getDeposit(mTaskHandler, this,
				userType, infoId, this);
	}

	/**
	 * 计算总金额
	 */
	public void calculateAmount() {
		// Total wage = workers × days × daily price, e.g. "3", "2" and "150" give 900.0. Each of
		// the three extras must parse as a float.
		calculateAmount = Float.parseFloat(employNumStr)
				* Float.parseFloat(employDateNumStr)
				* Float.parseFloat(employPriceStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// When no deposit is due, leaving also sends the user to the homepage for their user
			// type (1 publisher, 2 labor taker) with a refresh flag; the same steps are in
			// onKeyDown.
			if(noDeposit){
				Intent payResultIntent = new Intent();
				payResultIntent.putExtra("payresult","");	
				// Only the result code 1004 is set; payResultIntent is used to start the homepage
				// and is not returned as result data.
				setResult(1004);
				switch (Integer.valueOf(userType)) {
				case 1:
					payResultIntent.setClass(this,RecruitmentPublishHomepageActivity.class);
					payResultIntent.putExtra("isRefreshHomepage", true);
					startActivity(payResultIntent);
					break;
				case 2:
					payResultIntent.setClass(this,LaborRecruitmentHomepageActivity.class);
					payResultIntent.putExtra("isRefreshHomepage", true);
					startActivity(payResultIntent);
					break;
				default:
					break;
				}
			}
			finish();
			break;
		case R.id.next_step:
			// With no deposit, the next step publishes directly; otherwise a payment serial must
			// be fetched before any payment screen can open.
			if(noDeposit){
				requestSetRecruitmentStatus();
			}else{
				startProGressDialog("正在处理支付信息……");
				requestGetDepositPaySn();
			}
			break;
		}
	}
	/**
	 * 修改招聘状态
	 */
	private void requestSetRecruitmentStatus() {
		startProGressDialog("加载中……");
		// Sends status "1" for this infoId; the reply is handled in the taskId ==
		// setRecruitmentStatus branch.
		RequestMessageForRuralService.setrecruitmentstatus(setRecruitmentStatus,this, infoId,String.valueOf(1),this);
	}


	/**
	 * 获取支付SN码的任务
	 */
	private void requestGetDepositPaySn() {
		// userType is parsed to an int here, so it must be numeric text.
		RequestMessageForRuralService.getDepositPaySn(GetDepositPaySn, this,infoId, Integer.valueOf(userType), this);
	}

	/**
	 * 数据返回成功调用的方法
	 */
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		L.i("【返回数据=】" + resJson.toString());
		stopProgressDialog();
		try {
			// The cast to int lets only task 1 match a case. Ids 10001 and 10002 skip the switch
			// and reach the if-tests below, which task 1 does not match.
			switch ((int) taskId) {
			case mTaskHandler:
				DepositBean depositBean = JsonUtil.jsonToObject(resJson,DepositBean.class);
				if (depositBean != null && depositBean.getErrCode() == 0) {

					depositValue = depositBean.getItem().getDeposit();
					
					depositStr = StringUtils.roundForNumber(
							StringUtils.toFloat(depositValue), 2);
					depositStr = String.format(
							res.getString(R.string.need_pay_deposit),
							depositStr);
					deposit.setText(StringUtils.setSpannableStringColor(
							depositStr, 5, depositStr.length(), res,
							R.color.red));
					// Only the exact text "0" counts as no deposit; a value such as "0.00" keeps
					// the payment choice visible and the payment path active.
					if (depositBean.getItem().getDeposit().equals("0")) {
						mPayMethodContain.setVisibility(View.GONE);
						noDeposit = true;
						nextStep.setText("完成");
					} else {
						mPayMethodContain.setVisibility(View.VISIBLE);
						noDeposit = false;
					}

				} else if (depositBean != null
						&& depositBean.getErrCode() == -1) {
					T.showShort(context, depositBean.getErrMsg());
				}
				break;

			}
			
			// After the status update succeeds, the no-deposit case replaces this screen's layout
			// with the result layout. initTitleBar runs again to wire the new title bar, and the
			// result helper is passed "发布成功！", which makes it hide the price.
			if (taskId == setRecruitmentStatus) {
				try {
					DataReturnBean setRecrutSataus = JsonUtil.jsonToObject(resJson, DataReturnBean.class);
					if (setRecrutSataus.getErrCode() == 0) {
						if(noDeposit){
							setContentView(R.layout.activity_payresult_display);
							initTitleBar();
							RecruitmentPayResultActivity payResultActivity=new RecruitmentPayResultActivity(this,"0",true,"发布成功！",Integer.valueOf(userType), infoId);
							payResultActivity.payResultDisplay();
						}else{
							// The deposit-paid case only reports RESULT_OK to the caller and
							// closes.
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				} catch (Exception e) {
					// 解析失败时提示用户
					T.showShort(this, "获取数据失败");
				}
			
				return;
			}
			
			
			if (taskId == GetDepositPaySn) {
				try {
					RecruitmentDepositPaySnBean depositSnBean = JsonUtil.jsonToObject(resJson, RecruitmentDepositPaySnBean.class);
					if (depositSnBean.getErrCode() == 0) {
						doPayAction(depositSnBean.getItem());
					} else {
						T.showShort(this, depositSnBean.getErrCode());
					}
				} catch (Exception e) {
					// 解析失败时提示用户
					T.showShort(this, "支付失败");
				}

				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// A failed request only closes the progress dialog; no message is shown and noDeposit
		// keeps its current value.
		stopProgressDialog();
	}
	
	private RadioGroup.OnCheckedChangeListener mCheckedChgLitener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.alipay:
				payment = 4;
				break;
			case R.id.union:
				payment = 5;
				break;
			case R.id.icbc:
				payment = 8;
				break;
			}
		}
	};
	private void doPayAction(RecruitmentDepositPaySnBean.PaySnItem item) {
		String outOrderCode=item.getInfo_sn();

		// Each channel gets the serial as "infosn" plus the user type and infoId. Alipay and
		// UnionPay receive the amount in yuan as "totalprice", while ICBC receives it in fen as
		// "amount" inside a Bundle.
		switch (payment) {
		case 4:
			Intent intent = new Intent(this,
					AlipayActivityForRuralService.class);
			intent.putExtra("infosn", outOrderCode);
			intent.putExtra("totalprice", depositValue);
			intent.putExtra("usertype",Integer.valueOf(userType));
			intent.putExtra("infoid", infoId);
			startActivityForResult(intent, ALI_PAY_REQUESTCODE);
			break;
		case 5:
			Intent payIntentForPayCenter = new Intent(this,
					UnionPayControllerForRuralServer.class);
			payIntentForPayCenter.putExtra("infosn", outOrderCode);
			payIntentForPayCenter.putExtra("totalprice", depositValue);
			payIntentForPayCenter.putExtra("usertype",Integer.valueOf(userType));
			payIntentForPayCenter.putExtra("infoid", infoId);
			// UnionPay uses request code 1101, which onActivityResult handles separately from the
			// two named codes.
			startActivityForResult(payIntentForPayCenter, 1101);
			break;
		case 8:
			Intent icbc_payintent = new Intent(this,
					PaymentActivityForRuralService.class);
			Bundle icbc_paybundle = new Bundle();
			icbc_paybundle.putString("infosn", outOrderCode);
			icbc_paybundle.putString("amount",getIcbcPayTotalPrice(depositValue));
			icbc_paybundle.putInt("usertype",Integer.valueOf(userType));
			icbc_paybundle.putString("infoid", infoId);
			icbc_payintent.putExtras(icbc_paybundle);
			startActivityForResult(icbc_payintent, ICBC_PAY_REQUESTCODE);
			break;
		}
	
	}

	/**
	 * Converts yuan to fen, rounded to the nearest fen, so "12.5" becomes "1250".
	 * Non-numeric input throws NumberFormatException.
	 */
	private String getIcbcPayTotalPrice(String totalPriceWithYuan) {
		String IcbcPayTotalPrice;
		double priceWithYuan = Double.valueOf(totalPriceWithYuan);
		int priceWithFen;
		priceWithFen = (int) Math.round(priceWithYuan * 100);
		IcbcPayTotalPrice = String.valueOf(priceWithFen);
		return IcbcPayTotalPrice;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case needs the child's "payresult" extra to match a success text before this screen
		// closes. ICBC and Alipay report success with their own request code, which is turned into
		// 1003, while 1004 is passed on as 1004.
		switch (requestCode) {
		case ICBC_PAY_REQUESTCODE:
			if(resultCode==ICBC_PAY_REQUESTCODE){
				if (data.getStringExtra("payresult").equals(
						"操作成功")) {
					setResult(1003);
					finish();
				}
			}
			else if(resultCode==1004){
				if (data.getStringExtra("payresult").equals(
						"操作成功")) {
					setResult(1004);
					finish();
				}
			}
			break;
		case ALI_PAY_REQUESTCODE:
			if(resultCode==ALI_PAY_REQUESTCODE){
				if (data.getStringExtra("payresult").equals(
						"操作成功")) {
					setResult(1003);
					finish();
				}
			}
			else if(resultCode==1004){
				if (data.getStringExtra("payresult").equals(
						"操作成功")) {
					setResult(1004);
					finish();
				}
			}
			break;
		// UnionPay signals success with result 1003 or 1004 and the text "支付成功！". For 1003 it
		// finishes without setting a result, and for 1004 it sets 1004.
		case 1101:
			if(resultCode==1003){
				if (data!=null&&data.getStringExtra("payresult").equals("支付成功！")) {
					finish();
				}
			}
			else if(resultCode==1004){
				if (data.getStringExtra("payresult").equals("支付成功！")) {
					setResult(1004);
					finish();
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same flow as the left_layout click, so the back key and the title-bar back area
			// leave this screen the same way.
			if(noDeposit){
				Intent payResultIntent = new Intent();
				payResultIntent.putExtra("payresult","");	
				setResult(1004);
				switch (Integer.valueOf(userType)) {
				case 1:
					payResultIntent.setClass(this,RecruitmentPublishHomepageActivity.class);
					payResultIntent.putExtra("isRefreshHomepage", true);
					startActivity(payResultIntent);
					break;
				case 2:
					payResultIntent.setClass(this,LaborRecruitmentHomepageActivity.class);
					payResultIntent.putExtra("isRefreshHomepage", true);
					startActivity(payResultIntent);
					break;
				default:
					break;
				}
			}
			finish();
			return true;
		}
		// Only the back key is consumed here. Other keys go to the default key handling.
		return super.onKeyDown(keyCode, event);
	}
}
