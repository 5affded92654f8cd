/*
 * Lets the user choose which goods to sell in the rural retail flow, browsing goods for an address
 * or searching by keyword. The address comes from cached preferences or, when no province is
 * cached, from a user-info request whose reply is stored and then used to ask for goods. Replies
 * for goods, user info and search come back through one callback and are routed by task id. Goods
 * already recorded in the local sale database are kept out of the browse list. Pull-up loads
 * further pages in whichever mode is active, and the save button stores the selection through the
 * adapter and records the retail address.
 */
package com.galreren.ui.retail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.RetailSetProductAdapter;
import com.galreren.bean.CommonBean;
import com.galreren.bean.SetProductArrayBean;
import com.galreren.bean.SetProductItemBean;
import com.galreren.bean.SetSetSellSearchProductBean;
import com.galreren.bean.UserInfoBean;
import com.galreren.buyer.R;
import com.galreren.db.SaleDBContreller;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.SelectSubArea;
import com.galreren.ui.selelctseed.SelectSeedArea;
import com.galreren.ui.shop.SearchGoodsActivity;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下乡零售_设置销售商品
 * 
 */
public class RetailSetSell extends BaseTaskActivity implements View.OnClickListener, NetworkInterfaceCallBack, InterfaceCallBack.GotoSearchPageCallback,
		                                                         InterfaceCallBack.RefreshSetSellDataCallback {
	/**
	 * Public and static, so it is shared by every instance of this screen and outlives any one of
	 * them; onDestroy empties it.
	 */
	public static HashSet<String> mSelectHash = new HashSet<String>();

	private PullToRefreshListView mListView;
	/**
	 * Adapter for address browsing, backed by localData; mSearchAdapter is backed by mListData and
	 * only shows search results.
	 */
	RetailSetProductAdapter mAdapter;
	private RetailSetProductAdapter mSearchAdapter;
	private LinearLayout mAddressChangeLayout;
	private RelativeLayout mAddressDisplayLayout;
	private TextView mChangeArea;
	private TextView mChangeCounty;
	private RelativeLayout mNoDataLayout;
	private RelativeLayout mHaveDataLayout;
	private Button mSaveProductInfo;

	private EditText mSearchLayout;
	private ImageView mSearchImageView;

	/**
	 * Task ids passed with each request and matched in getJsonDataSuccess to tell goods, user-info
	 * and search replies apart.
	 */
	private long GETBUYITEMSID = 100001;
	private long GETUSERINFO = 100002;
	private long SEARCHTASKHANDLE = 100003;

	private TextView mAddressTv;
	/**
	 * Request codes for the two pickers; onActivityResult switches on the literals 10001 and
	 * 10002, so these values must stay equal to them.
	 */
	private int mSelectArea = 10001;
	private int mSelectCounty = 10002;
	private String province;
	private String city;
	private String country;
	private String town;
	private String village;
	private final int PAGE_SIZE = 10;
	private SaleDBContreller saleDBContreller;
	private HashSet<String> mSaveData;
	/**
	 * Stays empty until an area is picked or AddressSetText reads the stored district code;
	 * SelectCounty refuses to open the town picker while it is empty.
	 */
	private String countryCode = "";
	/**
	 * Every item fetched in the current mode; its size is the paging offset, so after 20 items the
	 * next request asks for 20 to 30.
	 */
	private ArrayList<SetProductItemBean> mListData = new ArrayList<SetProductItemBean>();
	/**
	 * Rows shown while browsing: the database list loaded at start plus fetched items whose
	 * goods_id is not in mSaveData.
	 */
	private ArrayList<SetProductItemBean> localData = new ArrayList<SetProductItemBean>();
	
	/**
	 * Set by searchProduct and set back to false nowhere in this class, so later pull-ups and
	 * refreshSellData calls act on the search list.
	 */
	private boolean isSearch = false;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_retail_setsell);
		// Runs before initViews so that mSaveData and localData exist before any goods reply is
		// filtered into localData.
		getLocalProducts();
		initViews();
	}

	private void initViews() {
		initTitleBar();
		mAddressTv = (TextView) findViewById(R.id.address_display_tv_address);

		// Cached user address; an empty province decides below whether goods can be requested at
		// once or user info must be fetched first.
		province = AppApplication.getApp(this).getAppSP().getUserProvince();
		city = AppApplication.getApp(this).getAppSP().getUserCity();
		country = AppApplication.getApp(this).getAppSP().getUserDistrict();
		town = AppApplication.getApp(this).getAppSP().getUserTown();
		village = AppApplication.getApp(this).getAppSP().getUserVillage();

		mAddressDisplayLayout = (RelativeLayout) findViewById(R.id.address_display_rl_addressdisplay);
		mAddressDisplayLayout.setOnClickListener(this);

		mAddressChangeLayout = (LinearLayout) findViewById(R.id.address_display_ll_address_change);

		mChangeArea = (TextView) findViewById(R.id.address_display_et_area);
		mChangeArea.setOnClickListener(this);
		mChangeCounty = (TextView) findViewById(R.id.address_display_et_county);
		mChangeCounty.setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
		// Pull-down does nothing; pull-up fetches the next page through GetDataTask.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});

		// 界面加载数据显示
		mHaveDataLayout = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.retail_setsell_rl_noinfo);

		mSaveProductInfo = (Button) findViewById(R.id.retail_setsell_bt_save);
		mSaveProductInfo.setOnClickListener(this);

		// With a cached province the first page is requested directly; otherwise the user-info
		// reply reaches setUserAddress, which stores the address and then requests goods.
		if (province != null && !province.equals("")) {
			AddressSetText();
			RequestMessage
					.GetBuyItems(GETBUYITEMSID, this, province, city, country, town,village, 
							"0", mListData.size(), mListData.size() + 10, this);
			startProGressDialog("正在加载……");
		} else {
			RequestMessage.getUserInfo(GETUSERINFO, this, AppApplication
					.getApp(this).getAppSP().getSid(), this);
		}
	}

	/**
	 * 初始化标题栏
	 */
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);
		mSearchLayout = (EditText) findViewById(R.id.search_text);
		// Lifting a finger on the search box opens the search page; returning false lets the
		// EditText still handle the touch.
		mSearchLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					goSearchView();
				}
				return false;
			}
		});
		LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		rightLayout.setOnClickListener(this);
		ImageView rightImage = (ImageView) findViewById(R.id.right_img);
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.setsell_selected));
		mSearchImageView = (ImageView) findViewById(R.id.go_search);
		mSearchImageView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_display_rl_addressdisplay:
			AddressChangeStatus();
			break;
		case R.id.address_display_et_area:
			SelectArea();
			break;
		case R.id.address_display_et_county:
			SelectCounty();
			break;
		case R.id.left_layout:
			finish();
			break;
		case R.id.right_layout:
			// Registers this screen before opening the selected-goods page so that page can call
			// refreshSellData.
			SetSellSelectedActivity.refreshSetSellDataListener(this);
			overlay(SetSellSelectedActivity.class);
			break;
		case R.id.retail_setsell_bt_save:
			// A null adapter means no goods reply has arrived yet, so there is nothing to save.
			if (mAdapter == null) {
				T.showShort(this, "请选择商品");
				return;
			}
			// Only when SaveToDB reports success are the address parts stored, once joined with no
			// separator and once each on its own.
			if (mAdapter.SaveToDB()) {
				AppApplication.getInstance().getAppSP().setRetailOrderAddress(
						province + city + country + town + village);
				AppApplication.getInstance().getAppSP().setRetailProvince(
						province);
				AppApplication.getInstance().getAppSP().setRetailCity(city);
				AppApplication.getInstance().getAppSP().setRetailCountry(
						country);
				AppApplication.getInstance().getAppSP().setRetailTown(town);
				AppApplication.getInstance().getAppSP().setRetailVillage(
						village);

				T.showShort(this, "保存成功");
				finish();
			} else {
				T.showShort(this, "请选择商品");
			}
			break;
		case R.id.go_search:
			goSearchView();
			break;
		}
	}

	/**
	 * 展开或者缩进地址选择
	 */
	private void AddressChangeStatus() {
		// Toggles the picker panel; when opening, it fills both fields from the current address.
		if (mAddressChangeLayout.getVisibility() == View.VISIBLE) {
			mAddressChangeLayout.setVisibility(View.GONE);
		} else {
			mAddressChangeLayout.setVisibility(View.VISIBLE);
			if (province != null) {
				// A city shorter than two characters is left out, so an empty city shows province
				// followed directly by district.
				mChangeArea.setText(province
						+ (city.length() < 2 ? "" : city) + country);
				if (town != null) {
					mChangeCounty.setText(town + village);
				}
			}
		}
	}

	/**
	 * 选择市、县、区、省
	 */
	private void SelectArea() {
		Intent intent = new Intent(this, SelectSeedArea.class);
		startActivityForResult(intent, mSelectArea);
	}

	/**
	 * 选择乡、镇级别地址
	 */
	private void SelectCounty() {
		L.i("【countryCode】 = " + countryCode);
		// The town picker needs the district code from the area picker or from stored preferences.
		if (countryCode.equals("")
				|| mChangeArea.getText().toString() == null) {
			T.showShort(this, "请先选择地域");
		} else {
			Intent intentw = new Intent(this, SelectSubArea.class);
			intentw.putExtra("code", countryCode);
			startActivityForResult(intentw, mSelectCounty);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return another result code and change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001:
				// A new district makes the old town and village meaningless, so the town field is
				// cleared; goods are only reloaded after a town is chosen.
				mChangeCounty.setText("");
				province = data.getStringExtra("pro");
				city = data.getStringExtra("city");
				country = data.getStringExtra("country");
				countryCode = data.getStringExtra("districtcode");
				// 设置当前 省-市-县
				mChangeArea.setText(province
						+ (city.length() < 2 ? "" : city) + country);
				break;
			case 10002:
				town = data.getStringExtra("town");
				village = data.getStringExtra("viliager");
				mChangeCounty.setText(town + village);
				addressShowStyle(); // 设置地址的显示风格
				AddressChangeStatus();
				// Removes from localData the items fetched for the old address, keeping the
				// database rows, then empties mListData so the new request starts at offset 0.
				if (localData != null) {
					localData.removeAll(mListData);
				}
				mListData.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				if (mSearchAdapter != null) {
					mSearchAdapter.notifyDataSetChanged();
				}
				RequestMessage.GetBuyItems(GETBUYITEMSID, this, province, city,
						country, town,village, "0", mListData.size(),
						mListData.size() + 10, this);
				// 打开加载动画
				startProGressDialog("正在加载……");
				break;
			}
		}
	}

	/**
	 * 成功接口回调
	 */
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// Every reply closes the loading dialog, whichever task it belongs to.
		stopProgressDialog();
		L.e("下乡零售---商品设置", message.toString());
		if (taskId == GETBUYITEMSID) {
			mListView.onRefreshComplete();
			SetProductArrayBean setProductArrayBean = new SetProductArrayBean();
			try {
				setProductArrayBean = (SetProductArrayBean) JsonUtil
						.jsonToObject(message, SetProductArrayBean.class);
				// On "0" the whole page is appended to mListData but only unsaved goods go into
				// localData; the adapter is created once and later just handed the list again.
				if (setProductArrayBean.getErrCode().equals("0")) {
					HaveInfoDisplay();
					mListData.addAll(setProductArrayBean.getData());
					for (SetProductItemBean setProductitemBean : setProductArrayBean
							.getData()) {
						if (!mSaveData.contains(setProductitemBean.getGoods_id())) {
							localData.add(setProductitemBean);
						}
					}
					if (mAdapter == null) {
						mAdapter = new RetailSetProductAdapter(this, localData,  mImageFetcher);
						 mListView.setAdapter(mAdapter);
					} else {
						mAdapter.resetDataSrc(localData);
						mAdapter.notifyDataSetChanged();
					}
				} else if (mListData.size() != 0 && setProductArrayBean.getErrCode().equals("92")) {
					T.showShort(this, "加载完成");
				} else if (mListData.size() != 0 && setProductArrayBean.getErrCode().equals("-102")) {
					T.showShort(this, "加载完成");
				} else {
					NoInfoDisplay();
				}
			} catch (Exception e) {
				NoInfoDisplay();
			}
		} else if (taskId == GETUSERINFO) {
			try {
				CommonBean commonJsonBean = JsonUtil.jsonToObject(
						message, CommonBean.class);
				if (commonJsonBean != null) {
					// Here the error code is compared as a number, while the goods reply compares
					// it as a string.
					if (commonJsonBean.getErrCode() == 0) {
						UserInfoBean userInfoBean = JsonUtil.jsonToObject(message .getJSONObject("userinfo") , UserInfoBean.class);
						setUserAddress(userInfoBean);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				NoInfoDisplay();
			}
		} else if (taskId == SEARCHTASKHANDLE) {
			// Search replies also finish the pull-up animation before being parsed.
			mListView.onRefreshComplete();
			getSearchData(message);
		}
	}

	/**
	 * 搜索商品数据处理
	 * @param message
	 */
	private void getSearchData(JSONObject message) {
		try {
			// Items come from the first object of the data array and are appended to mListData
			// with no mSaveData filter, unlike browsing.
			int errCode = message.getInt("errCode");
			if (errCode == 0) {
				HaveInfoDisplay();
				SetSetSellSearchProductBean bean = new SetSetSellSearchProductBean();
				JSONObject jsonObject = message.getJSONArray("data").getJSONObject(0);
				bean = JsonUtil.jsonToObject(jsonObject, SetSetSellSearchProductBean.class);
				// An empty page keeps the current rows and only shows a toast.
				if (bean.getItems().size() == 0) {
					T.showShort(this, "没有更多商品！");
				} else {
					mListData.addAll(bean.getItems());
				if (mSearchAdapter == null) {
					mSearchAdapter = new RetailSetProductAdapter(this, mListData, mImageFetcher);
					mListView.setAdapter(mSearchAdapter);
					
				} else {
					mSearchAdapter.resetDataSrc(mListData);
					mSearchAdapter.notifyDataSetChanged();
					
				}
				}
				
			} else if (mListData.size() != 0 && errCode ==92) {
				T.showShort(this, "加载完成");
			} else if (mListData.size() != 0 && errCode == -102) {
				T.showShort(this, "加载完成");
			} else {
				NoInfoDisplay();
			}
		} catch (JSONException e) {
			// A malformed reply keeps existing results on screen and shows a toast; with nothing
			// loaded it shows the no-data view.
			if(mListData.size() != 0){
				T.showShort(this, "没有该类商品！");
			}else{
				NoInfoDisplay();
			}
			e.printStackTrace();
		}
	}

	/**
	 * 失败接口回调
	 */
	@Override
	public void getJsonDataError(long taskId, String message) {
		// Any failed request hides the list, even when earlier pages are already shown.
		stopProgressDialog();
		mListView.onRefreshComplete();
		NoInfoDisplay();
	}

	/**
	 * 数据加载成功时的显示
	 */
	private void HaveInfoDisplay() {
		mHaveDataLayout.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);

	}

	/**
	 * 没数据时界面的显示
	 */
	private void NoInfoDisplay() {
		mHaveDataLayout.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置地址信息选项
	 */
	private void setUserAddress(UserInfoBean userInfoBean) {
		// Names and codes are written to preferences before AddressSetText runs, because it reads
		// the district code back from there.
		province = userInfoBean.getProvince();
		city = userInfoBean.getCity();
		country = userInfoBean.getDistrict();
		town = userInfoBean.getTown();
		village = userInfoBean.getVillage();

		// 保存地址
		AppApplication.getInstance().getAppSP()
				.setUserProvince(userInfoBean.getProvince());
		AppApplication.getInstance().getAppSP()
				.setUserCity(userInfoBean.getCity());
		AppApplication.getInstance().getAppSP()
				.setUserDistrict(userInfoBean.getDistrict());
		AppApplication.getInstance().getAppSP()
				.setUserTown(userInfoBean.getTown());
		AppApplication.getInstance().getAppSP()
				.setUserVillage(userInfoBean.getVillage());
		AppApplication.getInstance().getAppSP()
				.setUserVillageCode(userInfoBean.getVillagecode());
		AppApplication.getInstance().getAppSP()
				.setUserTownCode(userInfoBean.getTowncode());
		AppApplication.getInstance()
			.getAppSP()
			.setUserDistrictCode(userInfoBean.getDistrictcode());
		AppApplication.getInstance()
			.getAppSP()
			.setUserCityCode(userInfoBean.getCitycode());
		AppApplication.getInstance()
			.getAppSP()
			.setUserProvinceCode(userInfoBean.getProvincecode());

		// 显示商品
		RequestMessage.GetBuyItems(GETBUYITEMSID, this, province, city, country,
				town, village,"0", mListData.size(), mListData.size() + 10,
				this);
		// 打开加载动画
		startProGressDialog("正在加载……");

		AddressSetText();
	}

	/**
	 * 设置地址详情
	 */
	private void AddressSetText() {
		// 显示当前地址 格式：省-市-县-镇-村
		addressShowStyle();

		// 设置选择县的区域代码
		countryCode = AppApplication.getInstance().getAppSP()
				.getUserDistrictCode();
	}

	/**
	 * 设置地址显示风格
	 */
	private void addressShowStyle() {
		// With a town the label has five parts joined by "-"; with a null or empty town only
		// province-city-district is shown.
		if (town != null && !"".equals(town)) {
			mAddressTv.setText(province + "-" + city + "-" + country + "-"
					+ town + "-" + village);
		} else {
			mAddressTv.setText(province + "-" + city + "-" + country);
		}

	}

	/**
	 * Waits one second off the UI thread, then in onPostExecute requests the next page for the
	 * current mode; an interrupted sleep is ignored.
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
			if(isSearch){
				getHomeSearchRequest();
			}else{
				RequestMessage.GetBuyItems(GETBUYITEMSID, RetailSetSell.this,
						province, city, country, town,village, "0",
						mListData.size(), mListData.size() + 10,
						RetailSetSell.this);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取数据库数据
	 */
	private void getLocalProducts() {
		// Clears the old list object, then localData is replaced by the list read from the
		// database.
		localData.clear();
		saleDBContreller = new SaleDBContreller(this);
		// goods_id values already saved; the goods reply uses them to keep these items out of
		// localData.
		mSaveData = saleDBContreller.getDataWithHashSet();
		localData = saleDBContreller.getSalecheckList();
		getIsSelectList();
	}

	/**
	 * 重置等待选中商品集合，默认未选中状态
	 */
	private void getIsSelectList() {
		// Rebuilds the table of goods waiting for selection from the database list, so every entry
		// starts unselected.
		if (localData != null) {
			saleDBContreller.clearSaleIsSelectItem();
			saleDBContreller.addSaleIsSelectList(localData);
		}
	}
	
	/**
	 * 进入搜索页面
	 */
	private void goSearchView(){
		// The search page reports the chosen keywords back through searchProduct.
		SearchGoodsActivity.setSearchProductListener(this);
		overlay(SearchGoodsActivity.class);
	}

	/**
	 * 搜索商品事件
	 */
	@Override
	public void searchProduct(String keywords) {
		// The keywords are written into the box first because getHomeSearchRequest reads the query
		// from it.
		mSearchLayout.setText(keywords);
		if (TextUtils.isEmpty(mSearchLayout.getText().toString().trim())) {
			T.showShort(this, "搜索内容不能为空！");
		} else {
			// Switching to search clears mListData so results start at offset 0 and earlier browse
			// rows do not mix in.
			isSearch = true;
			startProGressDialog("搜索商品中……");
			if(mListData == null){
				mListData = new ArrayList<SetProductItemBean>();
			}else{
				mListData.clear();
			}
			getHomeSearchRequest();
		}
	}

	/**
	 * 获得搜索数据请求
	 */
	private void getHomeSearchRequest() {
		// Pages with the same offset scheme as browsing, using the province, city and district
		// currently held in the fields.
		RequestMessage.getHomeSearchGoodsList(SEARCHTASKHANDLE, this, province, city,
				country, mSearchLayout.getText().toString().trim(), "0", "1", "1",
				mListData.size(), mListData.size() + 10, "1", this);
	}

	@Override
	protected void onDestroy() {
		// The static selection set would otherwise carry over to the next time this screen opens.
		mSelectHash.clear();
		super.onDestroy();
	}

	/**
	 * 更新数据
	 */
	@Override
	public void refreshSellData(HashSet<String> hashSet) {
		// The saved-goods set goes to whichever adapter matches the current mode; if that adapter
		// does not exist yet, the call does nothing.
		if(isSearch){
			if(mSearchAdapter != null){
				mSearchAdapter.setmSaveData(hashSet);
				mSearchAdapter.notifyDataSetChanged();
			}
		}else{
			if(mAdapter != null){
				mAdapter.setmSaveData(hashSet);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
