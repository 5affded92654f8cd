/*
 * Shows a paged list of demonstration fields filtered by a region the user picks in three steps
 * (area, then town, then village), and lets the user upload a device location for a row. List
 * pages come from RequestMessage.getDemonstrationList, and upload results come from
 * RequestMessage.setDemonstrationPosition; both answer through getJsonDataSuccess or
 * getJsonDataError, told apart by task id. AMap location callbacks keep overwriting geoLat, geoLng
 * and the geocoded address parts, which the upload later reads. Opening a row's confirm dialog
 * records its index in position, and a successful upload rewrites that row in mListData. Paging
 * uses mListData.size() as the start index, so clearing the list makes the next request start from
 * zero.
 */
package com.galreren.ui.demonstration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.ui.main.SelectCountySingle;
import com.galreren.ui.main.SelectVillageSingle;
import com.galreren.ui.selelctseed.SelectSeedArea;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DemonstrationUploadPosition extends BaseTaskActivity implements OnClickListener, NetworkInterfaceCallBack, AMapLocationListener
{
	/**
	 * Request code for the area picker; onActivityResult matches the literal 10001, so the two
	 * must stay equal.
	 */
	private int mSelectArea = 10001;
	private TextView mChangeArea;
	/**
	 * Request code for the town picker, matched as the literal 10002 in onActivityResult.
	 */
	private int mSelectCounty = 10002;
	private TextView mChangeCounty;
	/**
	 * Request code for the village picker, matched as the literal 10003 in onActivityResult.
	 */
	private int mSelectVillage = 10003;
	private TextView mChangeVillage;
	private TextView mAddressTv;
	private LinearLayout mAddressChangeLayout;
	private RelativeLayout mAddressDisplayLayout;
	private PullToRefreshListView mListView;
	private DemonstrationAdapter mAdapter;
	private RelativeLayout mHaveDataLayout;
	private RelativeLayout mNoDataLayout;

	/**
	 * Rows asked for per request; each request covers the range from the current row count to that
	 * count plus this value.
	 */
	private int PAGE_SIZE = 10;
	/**
	 * Task id that getJsonDataSuccess and getJsonDataError use to recognise list responses.
	 */
	private long GETDEMONSTRATIONLIST = 100001;
	/**
	 * Task id that getJsonDataSuccess uses to recognise upload responses.
	 */
	private long SETDEMONSTRATIONPOSITION = 100002;
	private Button btnOK;
	// 高德API position相关
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * -1.0 means no fix yet, and row buttons refuse to open the dialog while either coordinate
	 * still holds it; each successful AMap fix overwrites both.
	 */
	private Double geoLat = -1.0;
	private Double geoLng = -1.0;
	/**
	 * Index of the row whose confirm dialog was opened last; a successful upload response writes
	 * into mListData at this index.
	 */
	private int position = 0;
	private String province;
	private String city;
	private String country;
	private String town;
	private String viliager;
	private String gaodeProvince;
	private String gaodeCity;
	private String gaodeDistrict;
	private String gaodeStreet;
	private static final int S_MSELECTAREA = 1001;
	/**
	 * Filled in slots 0 to 4 from the address picker that the dialog opens; slot 5 is never
	 * written here.
	 */
	private String[] mSelAreacodes = new String[6];
	private String provinceCode = "";
	private String cityCode = "";
	/**
	 * Set from the area picker's "districtcode"; while empty, SelectCounty refuses to open the
	 * town picker.
	 */
	private String countryCode = "";
	/**
	 * Set by the town picker; while empty, SelectVillage refuses to open the village picker.
	 */
	private String townCode = "";
	/**
	 * Assigned each time a confirm dialog opens, and filled by onActivityResult when the address
	 * picker returns; it is null until the first dialog.
	 */
	EditText dialog_msg;
	private String gaodeAddress = "";
	/**
	 * Address names from the dialog's picker in the order province, city, district, town, village;
	 * cleared whenever a dialog opens, so OK requires a fresh pick.
	 */
	private List<String> mSelAreas = new ArrayList<String>();
	/**
	 * Shared by reference with the adapter, so appending here and notifying the adapter is enough
	 * to show new rows.
	 */
	private ArrayList<DemonstrationListBean.DemonstrationItem> mListData = new ArrayList<DemonstrationListBean.DemonstrationItem>();

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// The layout must be set before initView, because initView looks up its views.
		setContentView(R.layout.activity_demonstration_positionupload);
		// initView already fires the first list request, with the region fields still null.
		initView();
		InitLocation();
	}

	private void initView()
	{
		initTitleBar();
		mAddressDisplayLayout = (RelativeLayout)findViewById(R.id.address_display_rl_addressdisplay);
		mAddressDisplayLayout.setOnClickListener(this);
		mAddressChangeLayout = (LinearLayout)findViewById(R.id.address_display_ll_address_change);
		mChangeArea = (TextView)findViewById(R.id.address_display_et_area);
		mChangeArea.setOnClickListener(this);
		mChangeCounty = (TextView)findViewById(R.id.address_display_et_county_single);
		mChangeCounty.setOnClickListener(this);
		mChangeVillage = (TextView)findViewById(R.id.address_display_et_village_single);
		mChangeVillage.setOnClickListener(this);
		mAddressTv = (TextView)findViewById(R.id.address_display_tv_address);
		mListView = (PullToRefreshListView)findViewById(R.id.item_pulltorefresh);
		// Pull-down does nothing; pull-up loads the next page through GetDataTask.
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				new GetDataTask().execute();
			}
		});
		mListView.setBackgroundColor(getResources().getColor(R.color.white));
		mHaveDataLayout = (RelativeLayout)findViewById(R.id.learnfarming_have_data);
		mNoDataLayout = (RelativeLayout)findViewById(R.id.demonstrtion_rl_noinfo);
		// The hint appears only while the address text is empty.
		if (TextUtils.isEmpty(mAddressTv.getText().toString()))
		{
			mAddressTv.setHint("选择示范田所在乡镇");
		}
		requestGetDemonstrationList();
	}

	public void initTitleBar()
	{
		LinearLayout leftLayout = (LinearLayout)findViewById(R.id.left_layout);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("示范田定位");
		leftLayout.setOnClickListener(this);
	}

	private void InitLocation()
	{
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Registers this activity as the AMap listener for network-based fixes; results arrive in
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, DemonstrationUploadPosition.this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	@Override
	protected void onDestroy()
	{
		// Updates are removed and the proxy destroyed before super.onDestroy, and the field is
		// nulled so this block runs once.
		if (mLocationManagerProxy != null)
		{
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
		super.onDestroy();
	}

	private void requestGetDemonstrationList()
	{
		// The dialog is closed in both getJsonDataSuccess and getJsonDataError.
		startProGressDialog("获取数据中……");
		// Range example: with 20 rows loaded, the request asks for 20 to 30; after
		// mListData.clear() it asks for 0 to 10.
		RequestMessage.getDemonstrationList(GETDEMONSTRATIONLIST, this, province, city, country, town, viliager, mListData.size(),
				mListData.size() + PAGE_SIZE, this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.address_display_rl_addressdisplay:
			AddressChangeStatus();
			break;
		case R.id.address_display_et_area:
			SelectArea();
			break;
		case R.id.address_display_et_county_single:
			SelectCounty();
			break;
		case R.id.address_display_et_village_single:
			SelectVillage();
			break;
		case R.id.left_layout:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Always shows the single county/town row and hides the full county row, then toggles the
	 * change panel, so calling it after a pick closes an open panel.
	 */
	private void AddressChangeStatus()
	{
		LinearLayout mChangeCountySingle;
		mChangeCountySingle = (LinearLayout)findViewById(R.id.address_display_ll_countyandtown);
		mChangeCountySingle.setVisibility(View.VISIBLE);
		LinearLayout mChangeCountyAll;
		mChangeCountyAll = (LinearLayout)findViewById(R.id.address_display_ll_county);
		mChangeCountyAll.setVisibility(View.GONE);
		if (mAddressChangeLayout.getVisibility() == View.VISIBLE)
		{
			mAddressChangeLayout.setVisibility(View.GONE);
		}
		else
		{
			mAddressChangeLayout.setVisibility(View.VISIBLE);
		}
	}

	private void SelectArea()
	{
		Intent intent = new Intent(this, SelectSeedArea.class);
		startActivityForResult(intent, mSelectArea);
	}

	private void SelectCounty()
	{
		// Only countryCode decides the branch, because toString() never returns null.
		if (!countryCode.equals("") && mChangeArea.getText().toString() != null)
		{
			Intent intentw = new Intent(this, SelectCountySingle.class);
			intentw.putExtra("code", countryCode);
			startActivityForResult(intentw, mSelectCounty);
		}
		else
		{
			T.showShort(this, "请先选择地域");
		}
	}

	private void SelectVillage()
	{
		// Only townCode decides the branch; the text check is always true.
		if (!townCode.equals("") && mChangeCounty.getText().toString() != null)
		{
			Intent intentt = new Intent(this, SelectVillageSingle.class);
			intentt.putExtra("code", townCode);
			startActivityForResult(intentt, mSelectVillage);
		}
		else
		{
			T.showShort(this, "请选择城镇");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves all region state and the list unchanged.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// A new area invalidates the lower levels, so town and village are emptied and the
			// list is cleared before refetching from index 0.
			case 10001:
				mChangeCounty.setText("");
				province = data.getStringExtra("pro");
				city = data.getStringExtra("city");
				country = data.getStringExtra("country");
				provinceCode = data.getStringExtra("provincecode");
				cityCode = data.getStringExtra("citycode");
				countryCode = data.getStringExtra("districtcode");
				// The city is shown only when it has at least two characters; for example, a
				// one-character or empty city yields province plus district.
				mChangeArea.setText(province + (city.length() < 2 ? "" : city) + country);
				// 置空县下面选择选项
				town = "";
				viliager = "";
				AddressSetText();
				mChangeCounty.setText(null);
				mChangeVillage.setText(null);
				mListData.clear();
				requestGetDemonstrationList();
				break;
			// A new town invalidates the village; the panel toggle and the list refresh follow.
			case 10002:
				town = data.getStringExtra("town");
				townCode = data.getStringExtra("towncode");
				mChangeCounty.setText(town);
				viliager = "";
				mChangeVillage.setText(null);
				AddressSetText();
				AddressChangeStatus();
				mListData.clear();
				requestGetDemonstrationList();
				break;
			case 10003:
				viliager = data.getStringExtra("village");
				mChangeVillage.setText(viliager);
				AddressSetText();
				AddressChangeStatus();
				mListData.clear();
				requestGetDemonstrationList();
				break;
			// Result of the picker opened from the confirm dialog's address field; it fills both
			// code and name holders for the later upload.
			case S_MSELECTAREA:
				if (resultCode == RESULT_OK)
				{
					mSelAreacodes[0] = data.getStringExtra("proCode");
					mSelAreacodes[1] = data.getStringExtra("cityCode");
					mSelAreacodes[2] = data.getStringExtra("countryCode");
					mSelAreacodes[3] = data.getStringExtra("townCode");
					mSelAreacodes[4] = data.getStringExtra("villageCode");

					// 重新选择时替换之前的地址
					mSelAreas.clear();
					mSelAreas.add(data.getStringExtra("pro"));
					mSelAreas.add(data.getStringExtra("city"));
					mSelAreas.add(data.getStringExtra("country"));
					mSelAreas.add(data.getStringExtra("town"));
					mSelAreas.add(data.getStringExtra("village"));

					L.i("【城市代码】" + mSelAreas.get(0) + " " + mSelAreas.get(1) + " " + mSelAreas.get(2) + " " + mSelAreas.get(3) + " " + mSelAreas.get(4));

					// Joined with the same two-character city rule that the area label uses.
					dialog_msg.setText(mSelAreas.get(0) + (mSelAreas.get(1).length() < 2 ? "" : mSelAreas.get(1)) + mSelAreas.get(2) + mSelAreas.get(3) + mSelAreas.get(4));
				}
				break;
			}
		}
	}

	/**
	 * Joins the region names with hyphens at depth three, four or five, depending on whether town
	 * and then village are null or empty.
	 */
	private void AddressSetText()
	{
		if (town == null || town.equals(""))
		{
			mAddressTv.setText(province + "-" + city + "-" + country);
		}
		else
		{
			if (viliager == null || viliager.equals(""))
			{
				mAddressTv.setText(province + "-" + city + "-" + country + "-" + town);
			}
			else
			{
				mAddressTv.setText(province + "-" + city + "-" + country + "-" + town + "-" + viliager);
			}
		}
	}

	/**
	 * Delays the next-page request by about a second off the UI thread, then sends it from
	 * onPostExecute on the UI thread with no progress dialog.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]>
	{
		@Override
		protected String[] doInBackground(Void... params)
		{
			// Simulates a background job.
			try
			{
				// An interruption is ignored and the request still goes out.
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			// Same range rule as requestGetDemonstrationList: from the current size to size plus
			// PAGE_SIZE.
			RequestMessage.getDemonstrationList(GETDEMONSTRATIONLIST, DemonstrationUploadPosition.this, province, city, country, town, viliager,
					mListData.size(), mListData.size() + PAGE_SIZE, DemonstrationUploadPosition.this);
			super.onPostExecute(result);
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message)
	{
		// Runs for both task ids, closing whichever progress dialog was opened for the request.
		stopProgressDialog();
		L.d("获取示范田列表", message.toString());
		if (taskId == GETDEMONSTRATIONLIST)
		{
			// Ends the pull-up indicator even when the response turns out empty or unparsable.
			mListView.onRefreshComplete();
			DemonstrationListBean bean = new DemonstrationListBean();
			try
			{
				bean = JsonUtil.jsonToObject(message, DemonstrationListBean.class);
				// errCode 0 appends the page; 92 shows a toast when rows exist and the empty
				// layout when none do; other codes change nothing on screen.
				if (bean.getErrCode() == 0)
				{
					HaveInfoDisplay();
					mListData.addAll(bean.getItems());
					// The adapter is created once on the first successful page; later pages rebind
					// the same list and notify.
					if (mAdapter == null)
					{
						mAdapter = new DemonstrationAdapter(this, mListData);
						mListView.setAdapter(mAdapter);
					}
					else
					{
						mAdapter.resetDataSrc(mListData);
						mAdapter.notifyDataSetChanged();
					}
				}
				else if (mListData.size() != 0 && bean.getErrCode() == 92)
				{
					T.showShort(this, bean.getErrCode());
				}
				else if (mListData.size() == 0 && bean.getErrCode() == 92)
				{
					NoInfoDisplay();
				}
			}
			catch (Exception e)
			{
				// A parse failure on the first page shows the empty layout; on later pages it only
				// shows a toast.
				if (mListData.size() == 0)
				{
					NoInfoDisplay();
				}
				else
				{
					T.showShort(this, "没有更多数据");
				}
			}
		}
		else if (taskId == SETDEMONSTRATIONPOSITION)
		{
			L.d("上传位置结果", message.toString());
			DemonstrationListBean bean = new DemonstrationListBean();
			try
			{
				bean = JsonUtil.jsonToObject(message, DemonstrationListBean.class);
				if (bean.getErrCode() == 0)
				{
					T.showShort(this, "上传成功！");
					// The row address is replaced with the five picked names joined without
					// separators, but only when a pick exists.
					if (mSelAreas.size() > 0)
					{
						mListData.get(position).setAddress(mSelAreas.get(0) + mSelAreas.get(1) + mSelAreas.get(2) + mSelAreas.get(3) + mSelAreas.get(4));
					}
					// 成功后将位置信息显示出来
					mListData.get(position).setBcheck("1");
					mListData.get(position).setX_point(String.valueOf(geoLng));
					mListData.get(position).setY_point(String.valueOf(geoLat));
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					T.showShort(this, bean.getErrMsg());
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * The progress dialog and any list refresh indicator are closed here. The list keeps its rows.
	 */
	@Override
	public void getJsonDataError(long taskId, String message)
	{
		stopProgressDialog();
		if (taskId == GETDEMONSTRATIONLIST)
		{
			mListView.onRefreshComplete();
		}
	}

	// 显示
	private void HaveInfoDisplay()
	{
		mHaveDataLayout.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
	}

	// 显示无数据
	private void NoInfoDisplay()
	{
		mHaveDataLayout.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds rows from the list it was given, which here is the activity's mListData itself.
	 */
	public class DemonstrationAdapter extends BaseAdapter
	{
		private ArrayList<DemonstrationListBean.DemonstrationItem> list;
		private Context context;

		public DemonstrationAdapter(Context context, ArrayList<DemonstrationListBean.DemonstrationItem> list)
		{
			super();
			this.context = context;
			this.list = list;
		}

		public class ViewHolder
		{
			public TextView mName;
			public TextView mPhone;
			public TextView mPlantName;
			public TextView mAddress;
			public TextView mPosition;
			public Button mSetPosition;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Swaps the list reference without notifying; the caller calls notifyDataSetChanged.
		 */
		public void resetDataSrc(ArrayList<DemonstrationListBean.DemonstrationItem> list)
		{
			this.list = list;
		}

		/**
		 * Recycles row views through the ViewHolder stored as the view tag, so every branch below
		 * must set visibility explicitly.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_demonstration_listcontent, null);
				viewHolder.mName = (TextView)convertView.findViewById(R.id.demonstration_tv_name);
				viewHolder.mPhone = (TextView)convertView.findViewById(R.id.demonstration_tv_phone);
				viewHolder.mPlantName = (TextView)convertView.findViewById(R.id.demonstration_tv_plantname);
				viewHolder.mAddress = (TextView)convertView.findViewById(R.id.demonstration_tv_address);
				viewHolder.mPosition = (TextView)convertView.findViewById(R.id.demonstration_tv_positiondisplay);
				viewHolder.mSetPosition = (Button)convertView.findViewById(R.id.demonstration_bt_setposition);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// bcheck "0" means not located; inside that case, bshow "1" shows the upload button
			// and any other value hides both the button and the coordinates.
			if (list.get(position).getBcheck().equals("0"))
			{
				// 0 没有定位
				if (list.get(position).getBshow().equals("1"))
				{
					// 显示
					viewHolder.mSetPosition.setVisibility(View.VISIBLE);
					viewHolder.mPosition.setVisibility(View.GONE);
					// The listener is re-set on every bind, so a recycled view captures the
					// current position rather than a stale one.
					viewHolder.mSetPosition.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							L.i("【geoLat】 =" + String.valueOf(geoLat) + "\n 【geoLng】 =" + String.valueOf(geoLng));
							// Both coordinates must differ from the -1.0 placeholder, i.e. at
							// least one AMap fix has arrived.
							if ((geoLat != -1.0) && (geoLng != -1.0))
							{
								initConfirmAddressDialog(list.get(position).getAddress(), list.get(position).getId(), position);
							}
							else
							{
								T.showLong(context, "定位失败，请查看网络！");
								stopProgressDialog();
							}

						}
					});
					viewHolder.mSetPosition.setTag(list.get(position).getId());
				}
				else
				{
					viewHolder.mSetPosition.setVisibility(View.GONE);
					viewHolder.mPosition.setVisibility(View.GONE);
				}
			}
			else
			{
				// Any bcheck other than "0" shows the stored coordinates to two decimals; for
				// example, "116.4074" becomes "116.41".
				viewHolder.mSetPosition.setVisibility(View.GONE);
				viewHolder.mPosition.setVisibility(View.VISIBLE);
				viewHolder.mPosition.setText("经度：" + String.format("%.2f", Double.valueOf(list.get(position).getX_point())) + "\n纬度："
						+ String.format("%.2f", Double.valueOf(list.get(position).getY_point())));
			}
			viewHolder.mName.setText(list.get(position).getFarmer_name());
			viewHolder.mPhone.setText(list.get(position).getTel());
			viewHolder.mPlantName.setText(list.get(position).getCrop());
			viewHolder.mAddress.setText(list.get(position).getAddress());

			return convertView;
		}
	}

	/**
	 * The plain Android LocationListener callbacks are left empty; only the AMapLocation overload
	 * updates state.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2)
	{
	}

	@Override
	public void onProviderEnabled(String arg0)
	{
	}

	@Override
	public void onProviderDisabled(String arg0)
	{
	}

	@Override
	public void onLocationChanged(AMapLocation arg0)
	{
		if (arg0 != null)
		{
			// Error code 0 marks a successful fix; anything else leaves the previous coordinates
			// and address in place.
			if (arg0.getAMapException().getErrorCode() == 0)
			{
				// 定位成功回调信息，设置相关消息
				geoLat = arg0.getLatitude();
				geoLng = arg0.getLongitude();
				gaodeProvince = arg0.getProvince();
				gaodeCity = arg0.getCity();
				gaodeDistrict = arg0.getDistrict();
				gaodeStreet = arg0.getStreet();
				// Concatenated without separators and sent as the geocoded address with each
				// upload.
				gaodeAddress = gaodeProvince + gaodeCity + gaodeDistrict + gaodeStreet;
				L.d("高德定位省市县", gaodeProvince + "-" + gaodeCity + "-" + gaodeDistrict + "-" + gaodeStreet + "-" + arg0.getAddress());
			}
		}
	}

	/**
	 * Prepares one upload: it clears the previous pick, remembers the row index, and shows a
	 * non-cancellable dialog whose OK sends the pick together with the latest fix.
	 */
	public void initConfirmAddressDialog(String address, final String id, final int position)
	{

		mSelAreas.clear();
		this.position = position;
		LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_address_confirm, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// The inflated layout replaces the dialog window's content after show().
		dialog.getWindow().setContentView(layout);

		// Rebinding the field lets onActivityResult write the picked address into this dialog's
		// text box.
		dialog_msg = (EditText)layout.findViewById(R.id.address);
		dialog_msg.setText(address);
		dialog_msg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				Intent intent = new Intent(DemonstrationUploadPosition.this, SelectAreaUi.class);
				startActivityForResult(intent, S_MSELECTAREA);
			}
		});
		btnOK = (Button)layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 上传位置信息 返回成功后，界面跟新文字，按钮消失
				if (mSelAreas.size() <= 0)
				{
					T.showShort(context, "请修改地址！");
				}
				else
				{
					startProGressDialog("正在上传位置信息……");
					// Sends the five picked names, then longitude and latitude as strings, then
					// the AMap address; the result is handled in getJsonDataSuccess under
					// SETDEMONSTRATIONPOSITION.
					RequestMessage.setDemonstrationPosition(SETDEMONSTRATIONPOSITION, DemonstrationUploadPosition.this, id, mSelAreas.get(0),
							mSelAreas.get(1), mSelAreas.get(2), mSelAreas.get(3), mSelAreas.get(4), String.valueOf(geoLng), String.valueOf(geoLat),
							gaodeAddress, DemonstrationUploadPosition.this);
					// The dialog closes right after sending, without waiting for the response.
					dialog.dismiss();
				}
			}
		});

		// Cancel only closes the dialog; any pick already in mSelAreas stays until the next dialog
		// clears it.
		Button btnCancel = (Button)layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

			}
		});
	}

	/**
	 * Filled from the response JSON by JsonUtil.jsonToObject; errCode 0 means success, and errMsg
	 * is shown when an upload fails.
	 */
	public class DemonstrationListBean
	{
		private int errCode;
		private String errMsg;
		private ArrayList<DemonstrationItem> items;

		public int getErrCode()
		{
			return this.errCode;
		}

		public void setErrCode(int errCode)
		{
			this.errCode = errCode;
		}

		public String getErrMsg()
		{
			return this.errMsg;
		}

		public void setErrMsg(String errMsg)
		{
			this.errMsg = errMsg;
		}

		public ArrayList<DemonstrationItem> getItems()
		{
			return this.items;
		}

		public void setItems(ArrayList<DemonstrationItem> items)
		{
			this.items = items;
		}

		/**
		 * One demonstration field row; every field is a string, including the flags and the
		 * coordinates.
		 */
		public class DemonstrationItem
		{
			private String id;
			private String farmer_name;
			private String tel;
			private String crop;
			private String address;
			/**
			 * "0" means not yet located; the success handler sets "1" after an upload.
			 */
			private String bcheck;
			/**
			 * "1" shows the upload button on an unlocated row.
			 */
			private String bshow;
			/**
			 * Longitude as a numeric string, parsed with Double.valueOf in getView.
			 */
			private String x_point;
			/**
			 * Latitude as a numeric string, parsed the same way.
			 */
			private String y_point;

			public String getId()
			{
				return this.id;
			}

			public void setId(String id)
			{
				this.id = id;
			}

			public String getFarmer_name()
			{
				return this.farmer_name;
			}

			public void setFarmer_name(String farmer_name)
			{
				this.farmer_name = farmer_name;
			}

			public String getTel()
			{
				return this.tel;
			}

			public void setTel(String tel)
			{
				this.tel = tel;
			}

			public String getCrop()
			{
				return this.crop;
			}

			public void setCrop(String crop)
			{
				this.crop = crop;
			}

			public String getAddress()
			{
				return this.address;
			}

			public void setAddress(String address)
			{
				this.address = address;
			}

			public String getBcheck()
			{
				return this.bcheck;
			}

			public void setBcheck(String bcheck)
			{
				this.bcheck = bcheck;
			}

			public String getBshow()
			{
				return this.bshow;
			}

			public void setBshow(String bshow)
			{
				this.bshow = bshow;
			}

			public String getX_point()
			{
				return this.x_point;
			}

			public void setX_point(String x_point)
			{
				this.x_point = x_point;
			}

			public String getY_point()
			{
				return this.y_point;
			}

			public void setY_point(String y_point)
			{
				this.y_point = y_point;
			}
		}
	}
}
