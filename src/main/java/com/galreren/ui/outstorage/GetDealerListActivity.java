/*
 * Lets the user pick a retailer from a list fetched from the server, and returns the choice to the
 * activity that started this one. onCreate shows a progress dialog and sends the dealer-list
 * request with this activity as the callback. The success callback parses the JSON into
 * GetDealerListBean and, only when the error code is 0, binds its items through GetDealerAdapter.
 * Tapping a row returns the chosen name with RESULT_OK and closes the screen. The left title-bar
 * area closes it without setting a result.
 */
package com.galreren.ui.outstorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.GetDealerListBean;
import com.galreren.bean.GetDealerListBean.DealerItem;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetDealerListActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, OnClickListener {
	private ListView listView;
	/**
	 * This is the task id passed with the request and handed back to both callbacks; neither
	 * callback checks it.
	 */
	private long mTaskHandle = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_base_listview);
		listView = (ListView) findViewById(R.id.fragment_baselistview);
		
		initTitleBar();
		startProGressDialog("");
		// The request is asynchronous, and the progress dialog stays up until one of the two
		// callbacks stops it.
		RequestMessage.getDealerList(mTaskHandle, this, this);
	}
	public void initTitleBar(){
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选取零售商");        //设置标题的值
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// The dialog is stopped before parsing, so it closes even if the conversion below throws.
		stopProgressDialog();
		try {
			GetDealerListBean getDealerListBean = JsonUtil.jsonToObject(message, GetDealerListBean.class);

			// A null bean or any non-zero error code leaves the list without an adapter, so the
			// screen stays empty with no message; parse failures are only printed.
			if (null != getDealerListBean && 0 == getDealerListBean.getErrCode()) {
				GetDealerAdapter adapter = new GetDealerAdapter(this, getDealerListBean.getData());
				listView.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// On failure the dialog just closes, and the list stays empty, so the user can only go
		// back.
		stopProgressDialog();
	}

	/**
	 * Holds the received list by reference, so the row count and contents always follow that list.
	 */
	public class GetDealerAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<DealerItem> mList;

		public GetDealerAdapter(Context contexter, ArrayList<DealerItem> dealitem) {
			context = contexter;
			mList = dealitem;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			// A new row is inflated, with its child views cached in a HoldView tag, only when no
			// convertView is offered; otherwise the cached holder is reused, so every field below
			// is reset on each call.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_getdealers, null);
				holdView = new HoldView();
				holdView.mNickName = (TextView) convertView.findViewById(R.id.getdealer_item_nickname);
				holdView.mUserName = (TextView) convertView.findViewById(R.id.getdealer_item_username);
				holdView.mRl = (RelativeLayout) convertView.findViewById(R.id.getdealer_item_fl);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.mNickName.setText(mList.get(position).getNickname());
			holdView.mUserName.setText(mList.get(position).getUsername());
			// 设置内容边距
			holdView.mNickName.setPadding(screenWidth / 25, screenWidth / 23, 0, screenWidth / 23);
			holdView.mUserName.setPadding(screenWidth / 8, 0, screenWidth / 19, 0);
			// A fresh listener is attached on every bind, so a recycled row reports its current
			// position rather than the one it was first built for.
			holdView.mRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter is constructed with this activity as its context, so the
					// Activity casts below hold. The caller receives the name under the key
					// "name".
					Intent intent = new Intent();
					String nameString = mList.get(position).getNickname();
					// A null or empty nickname falls back to the username. For example, nickname
					// "" with username "u1" returns "u1".
					if (nameString != null && !nameString.equals("")) {
						intent.putExtra("name", mList.get(position).getNickname());
					} else {
						intent.putExtra("name", mList.get(position).getUsername());
					}
					((Activity) context).setResult(RESULT_OK, intent);
					((Activity) context).finish();
				}
			});
			return convertView;
		}

		class HoldView {
			TextView mNickName;
			TextView mUserName;
			RelativeLayout mRl;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		default:
			break;
		}
	}

}
