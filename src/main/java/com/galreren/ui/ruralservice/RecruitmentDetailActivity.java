/*
 * Shows one recruitment order's details and lets the user act on it: follow or unfollow it, move
 * its status forward, take the order, or call the other party. onCreate binds the views and starts
 * the detail and attention requests. Every reply comes back to getJsonDataSuccess, which picks a
 * branch by the task handle the request was sent with, then fills views or starts a follow-up
 * request. Values parsed from replies, mainly infoStatus, attentionStatus and the cached detail
 * strings, are shared by the click handlers and later requests, so every action works from the
 * last loaded detail. Taking an order that needs a deposit runs in this order: deposit lookup, pay
 * dialog, status request, confirm screen; when the confirm screen returns, this screen closes.
 */
package com.galreren.ui.ruralservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.DataReturnBean;
import com.galreren.bean.DepositBean;
import com.galreren.bean.RecruitmentAttentionInfoInDetailBean;
import com.galreren.bean.RecruitmentAttentionInfoInDetailItem;
import com.galreren.bean.RecruitmentDetailBean;
import com.galreren.bean.RecruitmentDetailItemBean;
import com.galreren.bean.RecruitmentRefundBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessageForRuralService;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import org.json.JSONObject;

/**
 * Implements both interfaces, so one onClick serves every clickable view and one callback pair
 * receives every network reply.
 */
public class RecruitmentDetailActivity extends BaseTaskActivity implements View.OnClickListener, NetworkInterfaceCallBack {

	private TextView mTitleTv;
	private TextView mInfoIdTv;
	private TextView mStatus;
	private TextView mEmployNumberTv;
	private TextView mEmployDateTv;
	private TextView mEmployPriceTv;
	private TextView mEmployAddressTv;
	private TextView mStartTimeTv;
	private TextView mEndTimeTv;
	private TextView mRecruitmentRemarkTv;
	private TextView mEmployNameAndPhoneTv;
	private TextView mEmployNameAndPhoneLableTv;
	private TextView mAttentionContentTv;
	private TextView mAttentionNumberTv;
	private TextView mRemarkExpansionTv;
	/**
	 * Shown only for userType 2 while the order is at status 1.
	 */
	private LinearLayout mChooseTheRecruitmentLl;
	private Button mContactHostBtn;
	private Button mBack;
	private Button mChangeRecruitmentStatusBtn;
	private Button mAttentionBtn;
	private Button mChooseTheRecruitmentBtn;

	/**
	 * Made visible only when a refund status of 0, 1 or 2 arrives.
	 */
	private ImageView mRefundStatusIv;

	private RelativeLayout mAttentionInfoContainRl;

	/**
	 * Read from the "usertype" extra and -1 when the extra is missing. ShowDetailBottom does
	 * nothing while it is negative, and any value other than 1 sends back navigation to the labor
	 * homepage.
	 */
	private int userType;
	/**
	 * Status code parsed from the last loaded detail. It is not changed after a status request
	 * succeeds; only reloading the detail updates it.
	 */
	private int infoStatus;
	/**
	 * Server attention flag. 0 shows "关注" and requests 1; any other value shows "取消关注" and
	 * requests 0.
	 */
	private int attentionStatus;

	/**
	 * Task ids passed with each request and compared in getJsonDataSuccess to route the reply, so
	 * the six values must stay distinct.
	 */
	private long GetRecruitmentDetailHandle = 10001;
	private long GetAttentionInfoHandle = 10002;
	private long ChangeAttentionStatusHandle = 10003;
	private long SetRecruitmentStatusHandle = 10004;
	private long GetRefundStatusHandle = 10005;

	private long GetDepositHandle = 10006;

	private String infoId;
	/**
	 * Set after a successful follow or status change, so that leaving the screen returns
	 * RESULT_OK.
	 */
	private boolean isChangeStatus = false;
	/**
	 * Taken from the intent; when true, leaving also starts the homepage that matches userType and
	 * passes the flag on.
	 */
	private boolean isRefreshHomepage = false;
	/**
	 * Phone of the other party for the current userType, set in ShowDetailBottom; it is null until
	 * a detail has loaded.
	 */
	private String phoneNumber;

	/**
	 * Address split on "-" and forwarded as a string array to the confirm screen.
	 */
	private String[] mSelAreas;
	/**
	 * These detail strings are kept only to be forwarded to the confirm screen.
	 */
	private String titleStr;
	private String employNumStr;
	private String employDateNumStr;
	private String employPriceStr;
	private String endTimeStr;
	private String remarkStr;
	/**
	 * True from the pay-dialog confirmation until the next successful status reply; that reply
	 * then opens the confirm screen instead of reloading the detail.
	 */
	private boolean preparatory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recruitment_detail);
		initViews();

	}

	/**
	 * Binds views and listeners, reads the extras, then starts both loads. The extras must be read
	 * first because both requests send infoId.
	 */
	private void initViews() {
		initTitleBar();

		mTitleTv = (TextView) findViewById(R.id.recruitment_detail_tv_title);
		mInfoIdTv = (TextView) findViewById(R.id.recruitment_detail_tv_orderid);
		mStatus = (TextView) findViewById(R.id.recruitment_detail_tv_status);
		mEmployNumberTv = (TextView) findViewById(R.id.recruitment_detail_tv_employnumber);
		mEmployDateTv = (TextView) findViewById(R.id.recruitment_detail_tv_employdate);
		mEmployPriceTv = (TextView) findViewById(R.id.recruitment_detail_tv_employprice);
		mEmployAddressTv = (TextView) findViewById(R.id.recruitment_detail_tv_employaddress);
		mStartTimeTv = (TextView) findViewById(R.id.recruitment_detail_tv_starttime);
		mEndTimeTv = (TextView) findViewById(R.id.recruitment_detail_tv_endtime);
		mRecruitmentRemarkTv = (TextView) findViewById(R.id.recruitment_detail_tv_remark);
		mRemarkExpansionTv = (TextView)findViewById(R.id.recruitment_detail_tv_expansion);
		mRemarkExpansionTv.setOnClickListener(this);
		mEmployNameAndPhoneTv = (TextView) findViewById(R.id.recruitment_detail_tv_nameandphone);
		mEmployNameAndPhoneLableTv = (TextView) findViewById(R.id.recruitment_detail_tv_nameandphonetitle);
		mAttentionContentTv = (TextView) findViewById(R.id.recruitment_detail_tv_attentioncontent);
		mAttentionNumberTv = (TextView) findViewById(R.id.recruitment_detail_tv_attentionnumber);

		mChooseTheRecruitmentLl = (LinearLayout) findViewById(R.id.recuitment_detail_ll_twobuttonbottomrl);

		mRefundStatusIv = (ImageView) findViewById(R.id.recruitment_detail_iv_status);

		mChangeRecruitmentStatusBtn = (Button) findViewById(R.id.recruitment_detail_bt_changestatus);
		mChangeRecruitmentStatusBtn.setOnClickListener(this);

		mAttentionBtn = (Button) findViewById(R.id.recruitment_detail_bt_attention);
		mAttentionBtn.setOnClickListener(this);
		mChooseTheRecruitmentBtn = (Button) findViewById(R.id.recruitment_detail_bt_choosetheorder);
		mChooseTheRecruitmentBtn.setOnClickListener(this);
		mAttentionInfoContainRl = (RelativeLayout) findViewById(R.id.recuitment_detail_rl_attentionrl);
		mContactHostBtn = (Button) findViewById(R.id.recruitment_detail_bt_contact);
		mContactHostBtn.setOnClickListener(this);

		Intent intent = getIntent();
		userType = intent.getIntExtra("usertype", -1); // 1: 发布的招工单；2: 抢工的订单
		infoId = intent.getStringExtra("infoid");
		isRefreshHomepage = intent.getBooleanExtra("isRefreshHomepage", false);

		// Both requests run at once; only the detail request opens a progress dialog.
		requestGetRecruitmentDetail();
		requestGetAttentionInfo();
	}

	/**
	 * The title bar's left area goes through onBackPressed, so it gets the same result and
	 * homepage handling.
	 */
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout)findViewById(R.id.left_layout);
		TextView titleTv = (TextView)findViewById(R.id.title);
		titleTv.setText("招工单详情");
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			// Mirrors onBackPressed: sets RESULT_OK if something changed, reopens the matching
			// homepage when isRefreshHomepage is set, then closes.
			case R.id.back:

				Intent intent = new Intent();
				if (isChangeStatus) {
					setResult(RESULT_OK);
				}
				if (isRefreshHomepage) {
					if (userType == 1) {
						intent.setClass(context, RecruitmentPublishHomepageActivity.class);
					} else {
						intent.setClass(context, LaborRecruitmentHomepageActivity.class);
					}
					intent.putExtra("isRefreshHomepage", isRefreshHomepage);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.left_layout:
				onBackPressed();
				break;
			case R.id.recruitment_detail_tv_expansion:
				// A line count above one means the remark is currently expanded, so it is
				// collapsed. A single line, whether collapsed or short, is expanded.
				if(mRecruitmentRemarkTv.getLineCount()>1){
					mRemarkExpansionTv.setText("展开+");
					mRecruitmentRemarkTv.setSingleLine(true);
				}else{
					mRemarkExpansionTv.setText("收起-");
					mRecruitmentRemarkTv.setSingleLine(false);

				}
				break;
			case R.id.recruitment_detail_bt_contact:

				makePhoneCall();
				break;
			case R.id.recruitment_detail_bt_changestatus:
				// The button text marks the stage. Only "确认结单" (status 3) asks for confirmation
				// first; other stages, such as "确认开工" at status 2, send the next status at once.
				if (mChangeRecruitmentStatusBtn.getText().toString().equals("确认结单")) {
					showConfirmDialog();
				} else {
					requestSetRecruitmentStatus(infoStatus);
				}
				break;
			case R.id.recruitment_detail_bt_attention:

				requestChangeAttentionStatus();

				break;
			case R.id.recruitment_detail_bt_choosetheorder:

				// Taking the order first asks for the required deposit; the GetDepositHandle reply
				// decides whether a pay dialog is needed.
				requestGetDeposit();

				break;
			default:
				break;
		}

	}

	/**
	 * Cancel only dismisses the dialog; confirm sends infoStatus + 1 through
	 * requestSetRecruitmentStatus.
	 */
	private void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认结单");
		builder.setMessage("是否确认结单？");
		builder.setPositiveButton(res.getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestSetRecruitmentStatus(infoStatus);
			}
		});
		builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	private void requestGetRecruitmentDetail() {
		// The dialog is closed by whichever callback, success or error, arrives first.
		startProGressDialog("获取详情……");
		RequestMessageForRuralService.getRecruitmentDetail(GetRecruitmentDetailHandle, this, infoId, this);

	}

	private void requestGetAttentionInfo() {
		RequestMessageForRuralService.getAttentionInfo(GetAttentionInfoHandle, this, infoId, this);

	}

	private void requestChangeAttentionStatus() {
		startProGressDialog("正在处理……");
		// Sends the opposite of the current flag: 0 becomes 1, and any other value becomes 0.
		RequestMessageForRuralService.changeAttentionStatus(ChangeAttentionStatusHandle, this, infoId, getRequestAttentionStatus(), this);
	}

	private void requestSetRecruitmentStatus(int infoStatus) {
		startProGressDialog("正在处理……");
		// Sends the parameter plus one as a string, so status 2 requests "3" and the pay dialog's
		// 5 requests "6". The pre-increment changes only the parameter, not the infoStatus field.
		RequestMessageForRuralService.setrecruitmentstatus(SetRecruitmentStatusHandle, this, infoId, String.valueOf(++infoStatus), this);

	}

	private void requestGetRefundStatus() {
		// Sends userType as well as infoId; the reply is drawn by showRefundStatus.
		RequestMessageForRuralService.getreFundStatus(GetRefundStatusHandle, this, infoId, userType, this);

	}

	private void requestGetDeposit() {
		startProGressDialog("正在处理招工单……");
		// userType is sent as a string here, unlike the int sent for the refund request.
		RequestMessageForRuralService.getDeposit(GetDepositHandle, this, String.valueOf(userType), infoId, this);
	}

	/**
	 * Maps codes 0, 1 and 2 to three images and shows the view. Any other code leaves the image
	 * view exactly as it was.
	 */
	private void showRefundStatus(int refundStatus) {
		int statusPic;
		switch (refundStatus) {
			case 0:
				statusPic = R.drawable.activity_recuitment_status_refundpending_pic;
				break;
			case 1:
				statusPic = R.drawable.activity_recuitment_status_refundisstarted_pic;
				break;
			case 2:
				statusPic = R.drawable.activity_recuitment_status_refundcompleted_pic;
				break;
			default:
				statusPic = -1;
				break;
		}
		if (statusPic != -1) {
			mRefundStatusIv.setVisibility(View.VISIBLE);
			mRefundStatusIv.setImageDrawable(getResources().getDrawable(statusPic));
		}

	}

	/**
	 * Caches the fields forwarded to the confirm screen, fills every label with a bold prefix,
	 * parses the status, then lays out the bottom area for that status. Integer.valueOf throws on
	 * a non-numeric status; the caller's catch then ends the method, so ShowDetailBottom is not
	 * reached.
	 */
	private void setDetailInfo(RecruitmentDetailItemBean bean) {
		titleStr = bean.getTitle();
		employNumStr = bean.getEmploy_number();
		employDateNumStr = bean.getEmploy_date();
		employPriceStr = bean.getEmploy_price();
		endTimeStr = bean.getEnd_time();
		remarkStr = bean.getRemark();
		getSelAreas(bean.getEmploy_address());

		mTitleTv.setText(bean.getTitle());
		// The prefix "招工单号：" is four characters plus a colon, so the bold span over indices 0 to 4
		// covers exactly the label.
		mInfoIdTv.setText(setTextStyleBoldOnly("招工单号：" + bean.getInfo_id()));
		infoStatus = Integer.valueOf(bean.getStatus());
		mStatus.setText(RecruitmentPublishHomepageActivity.getStatusText(infoStatus));
		mEmployNumberTv.setText(setTextStyleBoldOnly("招聘人数：" + bean.getEmploy_number() + "人"));
		mEmployDateTv.setText(setTextStyleBoldOnly("工作天数：" + bean.getEmploy_date() + "天"));
		// For "人工费用：80元/人天" the label is bold and "80元/人天", from index 5 on, is red.
		mEmployPriceTv.setText(setTextStyleBoldAndRed("人工费用：" + bean.getEmploy_price() + "元/人天"));
		mEmployAddressTv.setText(setTextStyleBoldOnly("工作地点：" + bean.getEmploy_address()));
		mStartTimeTv.setText(setTextStyleBoldOnly("发布时间：" + bean.getStart_time()));
		mEndTimeTv.setText(setTextStyleBoldAndRed("失效时间：" + bean.getEnd_time()));
		mRecruitmentRemarkTv.setText(bean.getRemark());
		// The line count is known only after layout, so it is read in a posted runnable. One line
		// hides the expand link; more lines collapse to one ellipsized line labelled "展开+"; a
		// count of zero, as for an empty remark, changes nothing.
		mRecruitmentRemarkTv.post(new Runnable() {
			@Override
			public void run() {
				int RemarkLineCount = mRecruitmentRemarkTv.getLineCount();
				if(RemarkLineCount == 1){
					mRemarkExpansionTv.setVisibility(View.GONE);
				}else if(RemarkLineCount > 1){
					mRemarkExpansionTv.setText("展开+");
					mRecruitmentRemarkTv.setSingleLine(true);
					mRecruitmentRemarkTv.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		});

		ShowDetailBottom(bean);

	}

	/**
	 * Example: "A-B-C" gives {"A", "B", "C"}, and an address with no dash gives a one-element
	 * array.
	 */
	private void getSelAreas(String addr) {
		mSelAreas = addr.split("-");
	}

	/**
	 * Decides which party is shown and which buttons appear, from userType and infoStatus. Views
	 * not touched by a case keep the state left by the previous load; codes without a case, such
	 * as 3 for userType 2, keep the current layout.
	 */
	private void ShowDetailBottom(RecruitmentDetailItemBean bean) {
		if (userType < 0 || infoStatus < 0) {
			return;
		}
		if (userType == 1) {
			// 1：指招工账户详情，要显示抢工人信息（包括name+手机）、详情中的buttonbar（包括修改状态）
			mEmployNameAndPhoneLableTv.setText("抢单人: ");
			// Cached so that the contact button calls the number shown here.
			phoneNumber = bean.getEmployee_phone();
			mEmployNameAndPhoneTv.setText(bean.getEmployee_name() + "\n" + phoneNumber);
			// The status cases run after the name and phone are filled, so cases 1 and 5 replace
			// them with "暂无".
			switch (infoStatus) {
				case 1:
					mEmployNameAndPhoneTv.setText("暂无");
					mContactHostBtn.setVisibility(View.GONE);
					break;
				case 2:
					mChangeRecruitmentStatusBtn.setVisibility(View.VISIBLE);
					mChangeRecruitmentStatusBtn.setText("确认开工");
					break;
				case 3:
					mChangeRecruitmentStatusBtn.setVisibility(View.VISIBLE);
					mChangeRecruitmentStatusBtn.setText("确认结单");
					break;
				case 4:
					// Statuses 4 and 5 hide the status button and also fetch the refund status to
					// show its picture.
					if (mChangeRecruitmentStatusBtn.getVisibility() == View.VISIBLE) {
						mChangeRecruitmentStatusBtn.setVisibility(View.GONE);
					}
					requestGetRefundStatus();
					break;
				case 5:
					if (mChangeRecruitmentStatusBtn.getVisibility() == View.VISIBLE) {
						mChangeRecruitmentStatusBtn.setVisibility(View.GONE);
					}
					mContactHostBtn.setVisibility(View.GONE);
					mEmployNameAndPhoneTv.setText("暂无");
					requestGetRefundStatus();
					break;
			}
		} else if (userType == 2) {
			// 2：指抢工账户详情，要显示招工方信息（包括name+手机）、详情中的buttonbar
			mEmployNameAndPhoneLableTv.setText("招工方: ");
			phoneNumber = bean.getProprietor_phone();
			mEmployNameAndPhoneTv.setText(bean.getProprietor_name() + "\n" + phoneNumber);

			switch (infoStatus) {
				case 1:
					mEmployNameAndPhoneTv.setText("暂无");
					mContactHostBtn.setVisibility(View.GONE);
					// Status 1 is the only state in which this side sees the take-order bar.
					mChooseTheRecruitmentLl.setVisibility(View.VISIBLE);

					break;
				case 2:
					if (mChooseTheRecruitmentLl.getVisibility() == View.VISIBLE) {
						mChooseTheRecruitmentLl.setVisibility(View.GONE);
					}
					if (mContactHostBtn.getVisibility() == View.GONE) {
						mContactHostBtn.setVisibility(View.VISIBLE);
					}
					break;
				case 4:

					// Status 4 fetches the refund picture for this side too, and keeps the contact
					// button visible.
					requestGetRefundStatus();
					if (mContactHostBtn.getVisibility() == View.GONE) {
						mContactHostBtn.setVisibility(View.VISIBLE);
					}
					break;
				case 5:
					mContactHostBtn.setVisibility(View.GONE);
					mEmployNameAndPhoneTv.setText("暂无");
					break;
			}
		}
	}

	/**
	 * Sets the follow button from attentionStatus, shows a green count only when the count is 4 or
	 * more, and lists each follower's name and time on its own line.
	 */
	private void setAttentionInfo(RecruitmentAttentionInfoInDetailItem bean) {
		if (attentionStatus == 0) {
			mAttentionBtn.setText("关注");
		} else {
			mAttentionBtn.setText("取消关注");
		}

		// A non-numeric count throws here; the caller's catch then shows "暂无" and hides the count.
		if (Integer.valueOf(bean.getAttention_num().toString()) < 4) {
			mAttentionNumberTv.setVisibility(View.GONE);
		} else {
			mAttentionNumberTv.setVisibility(View.VISIBLE);
			// "还有" is two characters, so the green span runs from 2 to 2 + length: for "12" it
			// covers indices 2 to 4, the digits only.
			mAttentionNumberTv.setText(setTextStyleGreen("还有" + bean.getAttention_num() + "人关注", 2, 2 + bean.getAttention_num().length()));
		}
		StringBuffer buffer = new StringBuffer();
		for (RecruitmentAttentionInfoInDetailItem.AttentionContent item : bean.getAttention_content()) {
			buffer.append(item.getAttention_name() + "  " + item.getAttention_time() + "\n");
		}
		mAttentionContentTv.setText(buffer.toString());
	}

	/**
	 * ACTION_CALL needs the call permission. If it throws SecurityException, the same tel: Uri
	 * opens the dialer with ACTION_DIAL instead of placing the call.
	 */
	private void makePhoneCall() {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		try {
			startActivity(intent);
		} catch (SecurityException e) {
			startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
		}
	}

	/**
	 * Bolds indices 0 to 4 and colours index 5 to the end red, so the text needs at least five
	 * characters; index 4, the colon, keeps the plain style.
	 */
	private SpannableString setTextStyleBoldAndRed(String text) {
		SpannableString spannableString = new SpannableString(text);
		setSpannableStringStyleBold(spannableString, 0, 4);
		setSpannableStringColor(spannableString, 5, spannableString.length(), getResources().getColor(R.color.red));
		return spannableString;
	}

	private SpannableString setTextStyleBoldOnly(String text) {
		SpannableString spannableString = new SpannableString(text);
		setSpannableStringStyleBold(spannableString, 0, 4);
		return spannableString;
	}

	/**
	 * Only the range [start, end) turns green; the rest of the text is unstyled.
	 */
	private SpannableString setTextStyleGreen(String text, int start, int end) {
		SpannableString spannableString = new SpannableString(text);
		setSpannableStringColor(spannableString, start, end, getResources().getColor(R.color.green));
		return spannableString;
	}

	private SpannableString setSpannableStringStyleBold(SpannableString spannableString, int start, int end) {
		// SPAN_INCLUSIVE_EXCLUSIVE makes end exclusive, so (0, 4) styles four characters.
		spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private SpannableString setSpannableStringColor(SpannableString spannableString, int start, int end, int color) {
		spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		stopProgressDialog();
		L.i("【详情数据】", message.toString());

		if (taskId == GetRecruitmentDetailHandle) {
			RecruitmentDetailBean detailsBean = new RecruitmentDetailBean();
			try {
				detailsBean = JsonUtil.jsonToObject(message, RecruitmentDetailBean.class);
				// Only errCode 0 updates the views; any other code leaves the previous detail on
				// screen.
				if (detailsBean.getErrCode() == 0) {
					setDetailInfo(detailsBean.getItem());
				}
			} catch (Exception e) {

			}

		} else if (taskId == GetAttentionInfoHandle) {
			RecruitmentAttentionInfoInDetailBean attentionBean = new RecruitmentAttentionInfoInDetailBean();
			try {
				L.e(message.toString());
				attentionBean = JsonUtil.jsonToObject(message, RecruitmentAttentionInfoInDetailBean.class);
				if (attentionBean.getErrCode() == 0) {
					// The flag is stored even when the list is empty, but the button text is set
					// only inside setAttentionInfo.
					attentionStatus = Integer.valueOf(attentionBean.getItem().getAttention_flag());
					if (attentionBean.getItem().getAttention_content().size() < 1) {
						mAttentionContentTv.setText("暂无");
						mAttentionNumberTv.setVisibility(View.GONE);
					} else {
						setAttentionInfo(attentionBean.getItem());
					}
				} else {
					mAttentionContentTv.setText("暂无");
					mAttentionNumberTv.setVisibility(View.GONE);
				}
			} catch (Exception e) {

				mAttentionContentTv.setText("暂无");
				mAttentionNumberTv.setVisibility(View.GONE);
			}
		} else if (taskId == ChangeAttentionStatusHandle) {
			DataReturnBean dataReturnBean = new DataReturnBean();
			try {
				dataReturnBean = JsonUtil.jsonToObject(message, DataReturnBean.class);
				if (dataReturnBean.getErrCode() == 0) {
					// The button text is flipped at once, then the attention info is reloaded,
					// which also refreshes attentionStatus for the next click.
					isChangeStatus = true;
					mAttentionBtn.setText(attentionButtonText());
					requestGetAttentionInfo();
				}
			} catch (Exception e) {

			}
		} else if (taskId == SetRecruitmentStatusHandle) {
			DataReturnBean dataReturnBean = new DataReturnBean();
			try {
				dataReturnBean = JsonUtil.jsonToObject(message, DataReturnBean.class);
				if (dataReturnBean.getErrCode() == 0) {
					isChangeStatus = true;
					// A status reply that follows the pay dialog opens the confirm screen and
					// clears the flag, so a later status reply reloads as usual.
					if (preparatory) {
						intentToConfirmActivity();
						preparatory = false;
					} else {
						if (infoStatus == 1) {
							T.showShort(this, "抢单成功");
						} else {
							// Drops the first two characters of the button text: "确认开工" gives
							// "开工成功".
							T.showShort(this, mChangeRecruitmentStatusBtn.getText().toString().substring(2) + "成功");
						}
						// Reloading is the only way infoStatus and the buttons move to the new
						// stage.
						requestGetRecruitmentDetail();
					}
				}
			} catch (Exception e) {

			}
		} else if (taskId == GetRefundStatusHandle) {
			RecruitmentRefundBean refundBean = new RecruitmentRefundBean();
			try {
				refundBean = JsonUtil.jsonToObject(message, RecruitmentRefundBean.class);
				if(refundBean.getErrCode() == 0){
					showRefundStatus(Integer.valueOf(refundBean.getItem().getRefund_status()));
				}
			} catch (Exception e) {

			}

		} else if (taskId == GetDepositHandle) {
			DepositBean depositBean = new DepositBean();
			try {
				depositBean = JsonUtil.jsonToObject(message, DepositBean.class);
				if (depositBean.getErrCode() == 0) {
					// A deposit of "0" skips the dialog and sends infoStatus + 1 at once.
					if (depositBean.getItem().getDeposit().equals("0")) {
						requestSetRecruitmentStatus(infoStatus);
					} else {
						showPayDialog(depositBean.getItem());
					}
				} else {
					T.showShort(this, depositBean.getErrMsg());
				}
			} catch (Exception e) {
				// If the reply does not parse as DepositBean, the raw errMsg is shown, when
				// present.
				try {
					T.showShort(this, message.getString("errMsg"));
				} catch (Exception e1) {

				}
			}
		}
	}

	/**
	 * Forwards the cached detail strings and address parts; usertype goes as a String here
	 * although it arrived as an int.
	 */
	private void intentToConfirmActivity() {
		Intent intent = new Intent(context, PostPositionMessageConfirmActivity.class);
		intent.putExtra("usertype", String.valueOf(userType));
		intent.putExtra("infoid", infoId);
		intent.putExtra("titleStr", titleStr);
		intent.putExtra("employNumStr", employNumStr);
		intent.putExtra("employDateNumStr", employDateNumStr);
		intent.putExtra("employPriceStr", employPriceStr);
		intent.putExtra("endTimeStr", endTimeStr);
		intent.putExtra("remarkStr", remarkStr);
		intent.putExtra("employAddress", mSelAreas);
		startActivityForResult(intent, 100);
	}

	/**
	 * Confirm requests status "6" through requestSetRecruitmentStatus(5) and sets preparatory, so
	 * the reply opens the confirm screen; cancel only dismisses.
	 */
	private void showPayDialog(DepositBean.DepositItemBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.prompt));
		builder.setMessage("抢单需要支付" + bean.getDeposit() + "元保证金!");
		builder.setPositiveButton(res.getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestSetRecruitmentStatus(5);
				preparatory = true;
			}
		});
		builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	private String attentionButtonText() {
		// Flips based on the current button text, not on attentionStatus.
		return mAttentionBtn.getText().toString().trim().equals("关注") ? "取消关注" : "关注";
	}

	private int getRequestAttentionStatus() {
		return attentionStatus == 0 ? 1 : 0;
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		L.i("【isChangeStatus】 = " + isChangeStatus + "/n 【isRefreshHomepage】 =" + isRefreshHomepage );
		if (isChangeStatus) {
			setResult(RESULT_OK);
		}
		if (isRefreshHomepage) {
			if (userType == 1) {
				intent.setClass(context, RecruitmentPublishHomepageActivity.class);
			} else {
				intent.setClass(context, LaborRecruitmentHomepageActivity.class);
			}
			intent.putExtra("isRefreshHomepage", isRefreshHomepage);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
