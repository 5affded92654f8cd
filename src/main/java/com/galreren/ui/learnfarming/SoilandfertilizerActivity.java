/*
 * Shows a paged list of soil records for an area and opens each record's page in a web view.
 * Start-up shows the stored user address as the header text and asks for the first page, keyed by
 * the stored area codes. The request is made again after the user picks a region and then a town
 * or village in two sub-screens, and on pull-up after a one-second delay. All replies arrive
 * through getJsonDataSuccess or getJsonDataError, which close the progress dialog and the refresh
 * spinner; a good reply appends rows to mListData, the list the adapter draws from. The only
 * paging state is the size of mListData.
 */
package com.galreren.ui.learnfarming;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.SoilandfertilizerBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.WebviewActivity;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.SelectSubArea;
import com.galreren.ui.selelctseed.SelectSeedArea;
import com.galreren.util.JsonUtil;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 工作：土壤
 *
 */
public class SoilandfertilizerActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener {
	public static final String mClassName = "SoilandfertilizerActivity";
	private TextView mAddressTv;
	private RelativeLayout mAddressDisplayLayout;
	private LinearLayout mAddressChangeLayout;
	private EditText mChangeArea;
	private EditText mChangeCounty;
	private LinearLayout mInfoLayout;
	private RelativeLayout mNoInfoLayout;
	private PullToRefreshListView mListView;
	private SoilandFerzerAdapter mAdapter;
	/**
	 * Task id passed with every soil request; the callbacks here receive it but do not branch on
	 * it.
	 */
	private long SOILANDFERTILIZER = 100001L; // 土壤在一起的请求
	/**
	 * Rows asked for per request; each request spans from the current row count to that count plus
	 * this, so with 20 rows loaded the next request asks for 20 to 30.
	 */
	private int PAGE_SIZE = 10;
	/**
	 * Holds every row loaded so far; its size is the paging offset, and it is replaced by an empty
	 * list when a new region is picked.
	 */
	private ArrayList<SoilandfertilizerBean.SoilandfertilizerItem> mListData = new ArrayList<SoilandfertilizerBean.SoilandfertilizerItem>();
	/**
	 * Request codes for the two picker screens; onActivityResult matches them as the literals
	 * 10001 and 10002, so changing these values alone breaks that match.
	 */
	private int mSelectArea = 10001;
	private int mSelectCounty = 10002;
	/**
	 * Names of the picked region, set only when the region picker returns; used to build the
	 * header text after the village pick.
	 */
	private String reprovince;
	private String recity;
	private String recountry;
	/**
	 * Codes of the picked region, empty until the region picker returns; an empty countryCode
	 * blocks the village picker and makes paging fall back to the stored user codes.
	 */
	private String provinceCode = "";
	private String cityCode = "";
	private String countryCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_soilandfertilizer);
		initView();

	}

	private void initView() {
		initTitleBar();

		mAddressTv = (TextView) findViewById(R.id.soilandfertilizer_tv_address);
		String province = AppApplication.getApp(this).getAppSP()
				.getUserProvince();
		String city = AppApplication.getApp(this).getAppSP().getUserCity();
		String country = AppApplication.getApp(this).getAppSP()
				.getUserDistrict();
		String town = AppApplication.getApp(this).getAppSP().getUserTown();
		String village = AppApplication.getApp(this).getAppSP().getUserVillage();
		// Header shows the stored address as five parts joined by dashes, as
		// province-city-district-town-village.
		mAddressTv.setText(province+"-"+city+"-"+country+"-"+town+"-"+village);
		mAddressDisplayLayout = (RelativeLayout) findViewById(R.id.soilandfertilizer_rl_addressdisplay);
		mAddressDisplayLayout.setOnClickListener(this);
		mAddressChangeLayout = (LinearLayout) findViewById(R.id.soilandfertilizer_ll_address_change);
		mChangeArea = (EditText) findViewById(R.id.soilandfertilizer_et_area);
		mChangeArea.setOnClickListener(this);
		mChangeCounty = (EditText) findViewById(R.id.soilandfertilizer_et_county);
		mChangeCounty.setOnClickListener(this);
		mInfoLayout = (LinearLayout) findViewById(R.id.soilandfertilizer_ll_infotitle);
		mNoInfoLayout = (RelativeLayout) findViewById(R.id.soilandfertilizer_rl_noinfo);

		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// position is offset by one for the list header
						SoilandfertilizerBean.SoilandfertilizerItem item = mListData.get(position -1);
						String _id = item.getId();
						String url = "http://knowledge.example/api/get_soil_page.php?id=" + _id;
						Intent intent = new Intent(
								SoilandfertilizerActivity.this,
								WebviewActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});
		// Pull-up loads the next page; pull-down does nothing.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Hides the open area picker panel so it does not cover the list while more rows
				// load.
				if (mAddressChangeLayout.getVisibility() == View.VISIBLE) {
					mAddressChangeLayout.setVisibility(View.GONE);
				}
				new GetDataTask().execute();

			}
		});

		// First page runs from offset 0 to PAGE_SIZE, keyed by the stored user codes.
		startProGressDialog("");
		RequestMessage.GetSoilPosts(SOILANDFERTILIZER, this, mListData.size(),
				mListData.size() + PAGE_SIZE, getTypev(), this);
		
	}

	private void initTitleBar() {
		this.searchEt = (EditText) findViewById(R.id.actionbar_search_et);
		this.selectArea = (TextView) findViewById(R.id.actionbar_selectarea_tv);
		this.mGosearchBtn = (Button) findViewById(R.id.actionbar_search_bt);
		// Falls back to the fixed nationwide label when no city is stored.
		this.currentArea = AppApplication.getInstance().getAppSP().getCity();
		if (this.currentArea != null && !this.currentArea.equals("")) {
			this.selectArea.setText(this.currentArea);
		} else {
			this.selectArea.setText("全国");
		}
		selectArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentArea == null || currentArea.equals("")) {
					currentArea = "全国";
				}
				selectArea.setText(currentArea);
			}
		});

		// The search box never takes focus or opens a keyboard; lifting a finger on it opens the
		// search screen instead, and returning false lets the touch go on to the view.
		searchEt.setFocusable(false);
		searchEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					GoToSearch();
				}
				return false;
			}

		});

		mGosearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoToSearch();
			}
		});

	}
	/**
	 * Joins the stored province, city and district codes with colons, so codes a, b and c give
	 * "a:b:c".
	 */
	private String getTypev(){
		String provinceid = AppApplication.getInstance().getAppSP().getUserProvinceCode();
		String cityid = AppApplication.getInstance().getAppSP().getUserCityCode();
		String disid = AppApplication.getInstance().getAppSP().getUserDistrictCode();
		String typev = provinceid + ":" + cityid + ":" + disid;
		return typev;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soilandfertilizer_rl_addressdisplay:
			AddressChangeStatus();
			break;
		// A region must be picked before a village, because the village picker is given
		// countryCode as its parent code.
		case R.id.soilandfertilizer_et_area:// 选择区域
			Intent intent = new Intent(this, SelectSeedArea.class);
			startActivityForResult(intent, mSelectArea);
			break;
		case R.id.soilandfertilizer_et_county:// 选择县
			if (countryCode.equals("")) {
				T.showShort(this, "请先选择地域");
			}else{
			Intent intentw = new Intent(this, SelectSubArea.class);
			intentw.putExtra("code", countryCode);
			startActivityForResult(intentw, mSelectCounty);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled pickers are ignored, so a back press keeps the previous selection and list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001:// 选择了地域
				// A new region starts a fresh empty list, so the next request begins at offset 0;
				// the adapter is moved to that list when a later request succeeds. Clearing the
				// village field asks for a new village pick.
				mListData = new ArrayList<SoilandfertilizerBean.SoilandfertilizerItem>();
				mChangeCounty.setText("");
				reprovince = data.getStringExtra("pro");
				recity = data.getStringExtra("city");
				recountry = data.getStringExtra("country");
				provinceCode = data.getStringExtra("provincecode");
				cityCode = data.getStringExtra("citycode");
				countryCode = data.getStringExtra("districtcode");
				// A city name shorter than two characters is left out of the shown region text,
				// leaving only province and district.
				mChangeArea.setText(reprovince
						+ (recity.length() < 2 ? "" : recity) + recountry);

				break;
			case 10002:// 选择乡村
				String town = data.getStringExtra("town");
				String viliager = data.getStringExtra("viliager");
				mChangeCounty.setText(town + viliager);
				mAddressTv.setText(reprovince+"-"+recity+"-"+recountry+"-"+town+"-"+viliager);
				// Reloads only after the village pick, keyed by the picked codes rather than the
				// stored ones, then closes the picker panel.
				startProGressDialog("");
				RequestMessage.GetSoilPosts(SOILANDFERTILIZER, this, mListData.size(),
						mListData.size() + PAGE_SIZE, provinceCode + ":"
								+ cityCode + ":" + countryCode, this);
				AddressChangeStatus();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Toggles the area picker panel; tapping the address row opens or closes it, and a village
	 * pick closes it.
	 */
	private void AddressChangeStatus() {
		if (mAddressChangeLayout.getVisibility() == View.VISIBLE) {
			mAddressChangeLayout.setVisibility(View.GONE);
		} else {
			mAddressChangeLayout.setVisibility(View.VISIBLE);
		}
	}

	private void InfoDisplayStatus() {
		if (mInfoLayout.getVisibility() == View.VISIBLE) {
			mInfoLayout.setVisibility(View.GONE);
			mNoInfoLayout.setVisibility(View.VISIBLE);
		} else {
			mInfoLayout.setVisibility(View.VISIBLE);
			mNoInfoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// Both spinners stop before parsing, so a parse failure still leaves the screen usable.
		stopProgressDialog();
		mListView.onRefreshComplete();
		SoilandfertilizerBean soilandfertilizerBean = new SoilandfertilizerBean();
		try {
			soilandfertilizerBean = (SoilandfertilizerBean) JsonUtil
					.jsonToObject(message, SoilandfertilizerBean.class);
			// Status "OK" appends the page and shows the list; "NULL" with no rows shows the empty
			// view, "NULL" with rows shows a short done notice, and "ERROR" with no rows leaves
			// the views as they are.
			if (soilandfertilizerBean.getStatus().equals("OK")) {
				mListData.addAll(soilandfertilizerBean.getPosts());
				mInfoLayout.setVisibility(View.VISIBLE);
				mNoInfoLayout.setVisibility(View.GONE);
				// The adapter is built on the first data and afterwards pointed at mListData
				// again, which matters when a region pick has replaced that list.
				if (mAdapter == null) {
					mAdapter = new SoilandFerzerAdapter(mListData);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.resetDataSrc(mListData);
					mAdapter.notifyDataSetChanged();
				}
			} else if (mListData.size() == 0
					&& soilandfertilizerBean.getStatus().equals("NULL")) {
				mInfoLayout.setVisibility(View.GONE);
				mNoInfoLayout.setVisibility(View.VISIBLE);

			} else if (mListData.size() == 0
					&& soilandfertilizerBean.getStatus().equals("ERROR")) {

			} else if (mListData.size() != 0
					&& soilandfertilizerBean.getStatus().equals("NULL")) {
				T.showShort(SoilandfertilizerActivity.this, "加载完成");
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (mListData.size() == 0) {
				mInfoLayout.setVisibility(View.GONE);
				mNoInfoLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		mListView.onRefreshComplete();

	}

	/**
	 * Draws rows from the list it was given, not from mListData directly, so resetDataSrc must
	 * follow any replacement of that list.
	 */
	class SoilandFerzerAdapter extends BaseAdapter {
		private ArrayList<SoilandfertilizerBean.SoilandfertilizerItem> list;

		public SoilandFerzerAdapter(ArrayList<SoilandfertilizerBean.SoilandfertilizerItem> list) {
			this.list = list;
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

			// Item id is simply the position.
			return position;
		}

		public void resetDataSrc(ArrayList<SoilandfertilizerBean.SoilandfertilizerItem> itemBeans) {
			this.list = itemBeans;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Reuses recycled row views and their holder, so the three text views are looked up
			// once per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(SoilandfertilizerActivity.this,
						R.layout.item_soilandfertilizer_list, null);
				viewHolder.mAddress = (TextView) convertView
						.findViewById(R.id.item_soilandfertilizer_tv_address);
				viewHolder.mName = (TextView) convertView
						.findViewById(R.id.item_soilandfertilizer_tv_name);
				viewHolder.mPlant = (TextView) convertView
						.findViewById(R.id.item_soilandfertilizer_tv_plant);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.mAddress.setText(list.get(position).getLand());
			viewHolder.mName.setText(list.get(position).getFarmer());
			viewHolder.mPlant.setText(list.get(position).getOftencrops());

			return convertView;
		}

		private class ViewHolder {
			TextView mAddress;
			TextView mName;
			TextView mPlant;
		}
	}

	/**
	 * Waits one second off the UI thread, then asks for the next page on the UI thread, keyed by
	 * the picked area codes, or the stored user codes if no area is picked.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Runs on the UI thread after the pause; a picked region overrides the stored codes,
			// and the offset is the current row count.
			String provinceid = AppApplication.getInstance().getAppSP().getUserProvinceCode();
			String cityid = AppApplication.getInstance().getAppSP().getUserCityCode();
			String disid = AppApplication.getInstance().getAppSP().getUserDistrictCode();
			String typev = provinceid + ":" + cityid + ":" + disid;
			if (!countryCode.equals("")) {
				typev = provinceCode + ":" + cityCode + ":" + countryCode;
			}
			RequestMessage.GetSoilPosts(SOILANDFERTILIZER, SoilandfertilizerActivity.this,
					mListData.size(), mListData.size() + PAGE_SIZE, typev,
					SoilandfertilizerActivity.this);
			super.onPostExecute(result);

		}

	}

	/**
	 * Title bar views and the area label, set up by initTitleBar.
	 */
	private EditText searchEt;
	private Button mGosearchBtn;
	private String currentArea; // 当前切换的地域
	private TextView selectArea;

	/**
	 * Hands the search screen class to the base class overlay helper.
	 */
	private void GoToSearch() {
		overlay(SearchMainActivity.class);
	}

}
