/*
 * Lists the user's coupons in three tabs (available, used and expired), loading each tab from the
 * server and keeping the result in memory. A tab click restyles the tab headers, sets type, and
 * then either shows the cached list or starts a request tagged with that tab's task id; initView
 * does the same for the available tab on start. The network callbacks map the task id back to a
 * tab, store the reply in that tab's list, and fill the ListView only if that tab is still
 * selected. The adapter reads type at draw time to style each row.
 */
package com.galreren.ui.main.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.VoucherListBean;
import com.galreren.bean.VoucherListBean.VoucherItem;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的优惠券
 *
 */
public class MyVoucherActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener {

	private static String TAG = "MyVoucher";

	private Button mAvailableVoucherBtn;// 可用优惠券
	private Button mUsedVoucherBtn;// 已使用优惠券
	private Button mExpiredBtn;// 已过期优惠券
	private Button mGoShop;
	/**
	 * Task ids passed with each request, one per tab. The callbacks read them back to find the
	 * tab a reply belongs to.
	 */
	private long AVAILABLEID = 10001;
	private long USEDID = 10002;
	private long EXPIREID = 10003;
	/**
	 * Selected tab: 0 available, 1 used, 2 expired. It is sent with the request, decides whether
	 * a response is shown, and sets the row styling in the adapter.
	 */
	private int type = 0;
	private View mAvailableVoucherLine;
	private View mUsedVoucherLine;
	private View mExpiredLine;
	private View mAvailableVoucherGreyLine;// 灰色线条
	private View mUsedVoucherGreyLine;
	private View mExpiredGreyLine;

	private LinearLayout mNoVoucherDisplay;// 没有优惠券的时候需要显示的内容

	private ListView mListView;// listview

	/**
	 * These lists cache each tab's data, but an empty list counts as not loaded, so a tab whose
	 * last reply had no coupons is fetched again each time it is selected.
	 */
	private ArrayList<VoucherListBean.VoucherItem> mAvailableList = new ArrayList<VoucherItem>();// 可用列表
	private ArrayList<VoucherListBean.VoucherItem> mUsedList = new ArrayList<VoucherItem>();// 已用列表
	private ArrayList<VoucherListBean.VoucherItem> mExpiredList = new ArrayList<VoucherItem>();// 过期列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_myvoucher);
		initTitleBar("我的优惠券");
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mAvailableVoucherBtn = (Button) findViewById(R.id.myvoucher_bt_available);
		mAvailableVoucherBtn.setOnClickListener(this);
		mUsedVoucherBtn = (Button) findViewById(R.id.myvoucher_bt_used);
		mUsedVoucherBtn.setOnClickListener(this);
		mExpiredBtn = (Button) findViewById(R.id.myvoucher_bt_expired);
		mExpiredBtn.setOnClickListener(this);
		mAvailableVoucherLine = findViewById(R.id.myvoucher_v_line1);
		mUsedVoucherLine = findViewById(R.id.myvoucher_v_line2);
		mExpiredLine = findViewById(R.id.myvoucher_v_line3);
		mAvailableVoucherGreyLine = findViewById(R.id.myvoucher_v_grey_line1);
		mUsedVoucherGreyLine = findViewById(R.id.myvoucher_v_grey_line2);
		mExpiredGreyLine = findViewById(R.id.myvoucher_v_grey_line3);
		mNoVoucherDisplay = (LinearLayout) findViewById(R.id.myvoucher_ll_novoucher_display);
		mListView = (ListView) findViewById(R.id.myvoucher_lv_voucherdisplay);
		mGoShop = (Button) findViewById(R.id.myvoucher_novoucher_bt_goshop);
		mGoShop.setOnClickListener(this);
		// The start state mirrors a click on the available tab and matches type's initial value 0,
		// which GetNetDate sends with the request.
		mAvailableVoucherBtn.setTextColor(getResources().getColor(R.color.green));
		mAvailableVoucherLine.setVisibility(View.VISIBLE);
		mAvailableVoucherGreyLine.setVisibility(View.GONE);
		startProGressDialog("正在加载......");
		GetNetDate(AVAILABLEID);
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param stitle
	 *            标题
	 */
	public void initTitleBar(String stitle) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(stitle);
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click, including back and go-shop, first resets all three tabs to grey text with
		// grey underlines; the matching case then highlights one tab.
		SetBtnTextColor();
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.myvoucher_bt_available:// 点击可用代金券
			// type must be set before GetNetDate, because the request sends it and the callbacks
			// compare reply tabs against it.
			type = 0;
			mAvailableVoucherBtn.setTextColor(getResources().getColor(R.color.green));
			mAvailableVoucherLine.setVisibility(View.VISIBLE);
			mAvailableVoucherGreyLine.setVisibility(View.GONE);
			if (mAvailableList.size() == 0) {// 如果本地没有缓存数据就开启progessdialog
				startProGressDialog("正在加载......");
				GetNetDate(AVAILABLEID);
			} else {
				SetListData(mAvailableList);
				HaveData();
			}

			break;
		case R.id.myvoucher_bt_used:// 点击已使用
			type = 1;
			mUsedVoucherBtn.setTextColor(getResources().getColor(R.color.green));
			mUsedVoucherLine.setVisibility(View.VISIBLE);
			mUsedVoucherGreyLine.setVisibility(View.GONE);
			if (mUsedList.size() == 0) {// 如果本地没有缓存数据就开启progessdialog
				startProGressDialog("正在加载......");
				GetNetDate(USEDID);
			} else {
				SetListData(mUsedList);
				HaveData();
			}
			break;
		case R.id.myvoucher_bt_expired:
			type = 2;
			mExpiredBtn.setTextColor(getResources().getColor(R.color.green));
			mExpiredLine.setVisibility(View.VISIBLE);
			mExpiredGreyLine.setVisibility(View.GONE);
			if (mExpiredList.size() == 0) {// 如果本地没有缓存数据就开启progessdialog
				startProGressDialog("正在加载......");
				GetNetDate(EXPIREID);
			} else {
				SetListData(mExpiredList);
				HaveData();
			}
			break;
		case R.id.myvoucher_novoucher_bt_goshop:
			// Go-shop only closes this screen; with no break it runs on into default, which does
			// nothing.
			finish();

		default:
			break;
		}
	}

	/**
	 * 将所有按钮的字体颜色改则未灰色
	 */
	private void SetBtnTextColor() {
		mAvailableVoucherBtn.setTextColor(getResources().getColor(R.color.grey));
		mUsedVoucherBtn.setTextColor(getResources().getColor(R.color.grey));
		mExpiredBtn.setTextColor(getResources().getColor(R.color.grey));
		mAvailableVoucherLine.setVisibility(View.GONE);
		mUsedVoucherLine.setVisibility(View.GONE);
		mExpiredLine.setVisibility(View.GONE);
		mAvailableVoucherGreyLine.setVisibility(View.VISIBLE);
		mUsedVoucherGreyLine.setVisibility(View.VISIBLE);
		mExpiredGreyLine.setVisibility(View.VISIBLE);
	}

	/**
	 * 给list设置数据
	 */
	private void SetListData(ArrayList<VoucherItem> list) {
		// A new adapter is built on each call, and it holds a reference to the given list, not a
		// copy.
		VoucherListAdapter adapter = new VoucherListAdapter(this, list);
		mListView.setAdapter(adapter);
	}

	/**
	 * 获取网络数据
	 */
	private void GetNetDate(long TaskId) {
		// Both the task id and the current type are passed to RequestMessage.GetMyCoupon; the
		// reply comes back through getJsonDataSuccess or getJsonDataError with the same task id.
		RequestMessage.GetMyCoupon(TaskId, this, type, this);
	}

	/**
	 * 有优惠券的时候要显示内容
	 */
	private void HaveData() {
		mListView.setVisibility(View.VISIBLE);
		mNoVoucherDisplay.setVisibility(View.GONE);
	}

	/**
	 * 没有优惠券的时候要显示的内容
	 */
	private void ShowNoData() {
		mListView.setVisibility(View.GONE);
		mNoVoucherDisplay.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据taskId得到对应的tab
	 */
	private int tabOf(long taskId) {
		// Maps a task id to its tab: 10002 gives 1, 10003 gives 2, and any other id, including
		// 10001, gives 0.
		if (taskId == USEDID) {
			return 1;
		}
		return taskId == EXPIREID ? 2 : 0;
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		// The dialog is closed on any reply, whichever tab it belongs to.
		stopProgressDialog();
		try {
			VoucherListBean list = JsonUtil.jsonToObject(resJson, VoucherListBean.class);
			// errCode 0 means success. A successful reply with an empty data list shows the
			// no-voucher layout.
			if (list != null && list.getErrCode() == 0) {
				ArrayList<VoucherItem> voucherListBeans = list.getData();

				// For example, if the user opens the used tab (type 1) while the available request
				// (10001) is still pending, tabOf gives 0 when that reply arrives, so the list is
				// not shown but is still saved to mAvailableList for the next switch back.
				if (tabOf(taskId) == type) {
					if (voucherListBeans.size() == 0) {
						ShowNoData();
					} else {
						HaveData();
					}
					SetListData(voucherListBeans);
				}
				// The reply is filed under the tab its taskId belongs to, and shown only if that
				// tab is still selected.
				switch (tabOf(taskId)) {
				case 0:
					mAvailableList = voucherListBeans;
					break;
				case 1:
					mUsedList = voucherListBeans;
					break;
				case 2:
					mExpiredList = voucherListBeans;
					break;

				default:
					break;
				}
			} else {
				// This branch is reached when parsing yields null or errCode is not 0. The
				// no-voucher layout is shown whichever tab is selected, and nothing is cached, so
				// the tab is requested again the next time it is chosen.
				ShowNoData();
			}
		} catch (Exception ex) {
			// Any exception while parsing or displaying is printed and swallowed, leaving the list
			// view as it was.
			ex.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		L.i("message", "【message】 = " + message);
		stopProgressDialog();
		// An error changes the screen only if it belongs to the selected tab; the cache stays
		// empty, so selecting that tab again retries the request.
		if (tabOf(taskId) == type) {
			ShowNoData();
		}
	}

	/**
	 * Binds VoucherItem rows. It is an inner class so that getView can read the activity's type
	 * and resources.
	 */
	class VoucherListAdapter extends BaseAdapter {

		private ArrayList<VoucherItem> list;
		private Context context;

		public VoucherListAdapter(Context context, ArrayList<VoucherItem> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// ViewHolder is stored as the view's tag so findViewById runs once per row view.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_myvoucher_voucherlist, null);
				viewHolder = new ViewHolder();
				viewHolder.mVoucherName = (TextView) convertView.findViewById(R.id.item_myvoucher_tv_name);
				viewHolder.mVoucherDescription = (TextView) convertView.findViewById(R.id.item_myvoucher_tv_description);
				viewHolder.mVoucherContent = (TextView) convertView.findViewById(R.id.item_myvoucher_tv_content);
				viewHolder.mVoucherDeadline = (TextView) convertView.findViewById(R.id.item_myvoucher_tv_deadline);
				viewHolder.mVoucherPrice = (TextView) convertView.findViewById(R.id.item_myvoucher_tv_price);
				viewHolder.mVoucherPriceDisplay = (FrameLayout) convertView.findViewById(R.id.item_myvoucher_fl_price_display);
				viewHolder.mVoucherStatusleft = (ImageView) convertView.findViewById(R.id.item_myvoucher_iv_voucherstatus_left);
				viewHolder.mVoucherStatusRight = (ImageView) convertView.findViewById(R.id.item_myvoucher_iv_voucherstatus_right);
				viewHolder.mVoucherContentLayout = (RelativeLayout) convertView.findViewById(R.id.item_myvoucher_rl_description);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.mVoucherName.setText(list.get(position).getName());
			viewHolder.mVoucherDescription.setText(list.get(position).getInfo());
			viewHolder.mVoucherDeadline.setText("使用期限："+list.get(position).getTimelimit());
			viewHolder.mVoucherPrice.setText("￥"+list.get(position).getAmount());
			
			// Styling follows the activity's current type at draw time, not the list the adapter
			// holds. Used and expired rows get a light grey price block and both status images.
			// Each branch sets the background and image visibility, so a recycled row never keeps
			// the previous row's look.
			if (type != 0) {
				viewHolder.mVoucherPriceDisplay.setBackgroundColor(getResources().getColor(R.color.grey_light));
				viewHolder.mVoucherStatusleft.setVisibility(View.VISIBLE);
				viewHolder.mVoucherStatusRight.setVisibility(View.VISIBLE);
				switch (type) {
				case 1:
					viewHolder.mVoucherStatusleft.setImageDrawable(getResources().getDrawable(R.drawable.item_myvoucher_used_left));
					viewHolder.mVoucherStatusRight.setImageDrawable(getResources().getDrawable(R.drawable.item_myvoucher_userd_right));
					break;
				case 2:
					viewHolder.mVoucherStatusleft.setImageDrawable(getResources().getDrawable(R.drawable.item_myvoucher_expired_left));
					viewHolder.mVoucherStatusRight.setImageDrawable(getResources().getDrawable(R.drawable.item_myvoucher_expired_right));
					break;

				default:
					break;
				}
			}else {
				// Available rows get a red price block, and both status images are hidden.
				viewHolder.mVoucherPriceDisplay.setBackgroundColor(getResources().getColor(R.color.red));
				viewHolder.mVoucherStatusleft.setVisibility(View.GONE);
				viewHolder.mVoucherStatusRight.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView mVoucherName;
			TextView mVoucherDescription;
			TextView mVoucherContent;
			TextView mVoucherDeadline;
			TextView mVoucherPrice;
			FrameLayout mVoucherPriceDisplay;
			ImageView mVoucherStatusleft;
			ImageView mVoucherStatusRight;
			RelativeLayout mVoucherContentLayout;
		}
	}
}
