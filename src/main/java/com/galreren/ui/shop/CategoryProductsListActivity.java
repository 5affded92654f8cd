/*
 * Shows a paged, sortable list of goods for either a category or a search keyword, chosen once in
 * onCreate from saved state or the launching intent. Each query reads the user's stored province,
 * city and district, the brand filter and the sort fields, and asks for the next slice of results
 * starting at goodsList.size(). Responses arrive in getJsonDataSuccess, which appends goods,
 * rebuilds the brand list and switches between the list and the empty-state view. Sort taps, brand
 * picks and new keywords from SearchGoodsActivity clear goodsList before requesting, so new
 * results replace the old ones rather than being added to them.
 */
package com.galreren.ui.shop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.CategoryProductListAdapter;
import com.galreren.bean.CategoryProductListBean;
import com.galreren.bean.GoodsItemBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CategoryProductsListActivity.java
 * @Description:  分类／品牌商品信息列表
 */
public class CategoryProductsListActivity  extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener, InterfaceCallBack.GotoSearchPageCallback {
	
	private final int PAGE_SIZE = 10;

	/**
	 * Task ids passed with each request and matched in getJsonDataSuccess; the search request
	 * passes the literal 1, which equals mSearchTaskHandle.
	 */
	private final int mTaskHandle = 0;
	private final int mSearchTaskHandle = 1;
	
	private TextView num, titleView;
	private RelativeLayout shoppingCart, backRl;
	private TextView backImg;
	
	private PullToRefreshListView mListView;

	private RelativeLayout learnfarmingHaveData;
	private RelativeLayout warningInfo;
	
	/**
	 * Brand filter sent with every request; "0" matches the "all brands" entry that each
	 * successful response puts at the head of providerList.
	 */
	private String provideId = "0";
	/**
	 * Sort field: onClick sets "1" for sales volume and "0" for price; sortAsc is the direction
	 * flag that goes with it.
	 */
	private String sortType = "1" ;
	private String sortAsc = "1";
	
	private String categoryId, category;
	private CategoryProductListAdapter categoryAdapter;
	private BrandAdapter brandAdapter;
	/**
	 * Raw pages from the latest successful response; only the first element is read.
	 */
	private List<CategoryProductListBean.CategoryPageDataBean> data = new ArrayList<CategoryProductListBean.CategoryPageDataBean>();
	private List<CategoryProductListBean.ProviderBean> providerList = new ArrayList<CategoryProductListBean.ProviderBean>();
	
	private String province, city, district;
	/**
	 * Accumulated goods shown in the list; each response appends to it, and its size is the offset
	 * of the next request.
	 */
	private List<GoodsItemBean> goodsList = new ArrayList<GoodsItemBean>();
	
	private LinearLayout orderByBrand;	//品牌
	private LinearLayout orderBySalesVolume;	//销量
	private LinearLayout orderByPrice; //价格
	private RadioButton orderByBrandImg, orderBySalesVolumeImg, orderByPriceImg;
	private ImageView priceImg;
	private LinearLayout brandListLayout;
	private ListView brandListView;
	private LinearLayout mTitleSearchLayout;
	private LinearLayout mOrderTitleLayout;
	private EditText mSearchEt;
	/**
	 * True when the screen was opened with non-empty keywords; it chooses between the search
	 * request and the category request everywhere a reload happens.
	 */
	private boolean isSearch = false;
	private ImageView mSearchButton;
	private ImageFetcher mImageFetcher;
	private String mSearchKeywords;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_category_products_list);
		// Saved state takes priority over the intent, so a recreated screen keeps its mode.
		// Non-empty keywords put it in search mode and leave categoryId and category unread.
		if (savedInstanceState != null) {
			mSearchKeywords = savedInstanceState.getString("mSearchKeywords");
			if (StringUtils.isEmpty(mSearchKeywords)) {
				categoryId = savedInstanceState.getString("categoryId");
				category = savedInstanceState.getString("category");
				isSearch = false;
			} else {
				isSearch = true;
			}
		} else {
			mSearchKeywords = getIntent().getStringExtra("keywords");
			if (StringUtils.isEmpty(mSearchKeywords)) {
				category = getIntent().getStringExtra("category");
				categoryId = getIntent().getStringExtra("categoryId");
				isSearch = false;
			} else {
				isSearch = true;
			}
		}
		initView();
	}

	 
	/**
	 * 初始化视图并请求数据
	 */
	private void initView() {
		mImageFetcher = new ImageFetcher(this, 300);
		mImageFetcher.setLoadingImage(R.drawable.default_product_img);
		// Region values are read once here and sent unchanged with every request from this screen.
		province = AppApplication.getInstance().getAppSP().getProvince();
		city = AppApplication.getInstance().getAppSP().getCity();
		district = AppApplication.getInstance().getAppSP().getDistrict();
		shoppingCart = (RelativeLayout)findViewById(R.id.shopping_cart);
		backImg = (TextView)findViewById(R.id.back);
		backRl = (RelativeLayout)findViewById(R.id.back_layout);
		
		titleView = (TextView)findViewById(R.id.title);
		num = (TextView)findViewById(R.id.num);
		//排序条件
		orderByBrand = (LinearLayout)findViewById(R.id.order_by_brand);	//品牌
		orderBySalesVolume = (LinearLayout)findViewById(R.id.order_by_sales_volume);	//销量
		orderByPrice = (LinearLayout)findViewById(R.id.order_by_price); //价格
		orderByBrandImg = (RadioButton)findViewById(R.id.order_by_brand_radio);
		orderBySalesVolumeImg = (RadioButton)findViewById(R.id.order_by_sales_volume_radio); 
		orderByPriceImg = (RadioButton)findViewById(R.id.order_by_price_radio);
		priceImg = (ImageView)findViewById(R.id.price_img);
		brandListView = (ListView)findViewById(R.id.brand_list);
		brandListLayout = (LinearLayout)findViewById(R.id.brand_list_layout);
		// Picking a brand closes the panel, shows the brand name on the brand tab, resets the
		// price arrow and reloads from offset zero with the chosen provider id. Position 0 is the
		// inserted "all brands" row, whose id "0" removes the filter.
		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				brandListLayout.setVisibility(View.GONE);
				orderByBrandImg.setChecked(true);
				goodsList.clear();
				provideId = providerList.get(position).getProvider_id();
				orderByBrandImg.setText(providerList.get(position).getProvider_name());
				priceImg.setBackground(getResources().getDrawable(R.drawable.price_default_order));
				orderByPriceImg.setChecked(false);
				orderByBrandImg.setTextColor(getResources().getColor(R.color.green_2));
				if (isSearch) {
					startProGressDialog(res.getString(R.string.loading));
					getHomeSearchRequest();
				} else {
					requestData();
				}
			}
		});
		learnfarmingHaveData = (RelativeLayout)findViewById(R.id.learnfarming_have_data);
		
		mListView = (PullToRefreshListView)findViewById(R.id.item_pulltorefresh);
		
		// Pull-down does nothing; pull-up loads the next page through GetDataTask.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				new GetDataTask().execute();
			}
			
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,GoodDetailActivity.class);
				Bundle bundle=new Bundle();
				// The position is lowered by one before indexing goodsList, so position 1 opens
				// the first product.
				bundle.putCharSequence("goodsid", goodsList.get(position - 1).getGoods_id());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
			
		});
		
		warningInfo = (RelativeLayout)findViewById(R.id.fragment_warninginfo_rl);
		
		mOrderTitleLayout = (LinearLayout)findViewById(R.id.order_title_layout);
		titleView.setText(category);
		// mSearchEt and the search views are looked up only in this branch. getHomeSearchRequest
		// reads mSearchEt, so it must be reached only when isSearch is true, as every caller here
		// ensures.
		if (isSearch) {
			// 搜索进入
			mTitleSearchLayout = (LinearLayout) findViewById(R.id.title_search_layout);
			mSearchButton = (ImageView) findViewById(R.id.homepage_go_search);
			mSearchEt = (EditText) findViewById(R.id.search_view);
			// On finger-up the brand panel closes and the search page opens. Returning false lets
			// the EditText still handle the touch itself.
			mSearchEt.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						orderByBrandImg.setChecked(false);
						brandListLayout.setVisibility(View.GONE);
						goSearchView();
					}
					return false;
				}
			});
			mTitleSearchLayout.setVisibility(View.VISIBLE);
			mSearchEt.setText(mSearchKeywords);
			mSearchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goSearchView();

				}
			});
			startProGressDialog(res.getString(R.string.loading));
			getHomeSearchRequest();
		} else {
			requestData();
		}
		shoppingCart.setOnClickListener(this);
		backRl.setOnClickListener(this);
		orderByBrand.setOnClickListener(this);
		orderBySalesVolume.setOnClickListener(this);
		orderByPrice.setOnClickListener(this);
		brandListLayout.setOnClickListener(this);
	}
	
	private void goSearchView() {
		// Registers this screen as the static listener so that SearchGoodsActivity can hand back
		// new keywords through searchProduct.
		SearchGoodsActivity.setSearchProductListener(this);
		overlay(SearchGoodsActivity.class);
	}

	public void requestData() {
		startProGressDialog(res.getString(R.string.loading));
		// Requests the window after what is already loaded. With 10 goods loaded, start is 10 and
		// end is 20; after a clear, it is 0 to 10.
		RequestMessage.getCatPageGoodsList(mTaskHandle, this, province, city, district, categoryId, provideId, sortType, sortAsc, goodsList.size(), goodsList.size() + 10, this);
	}

	public void getHomeSearchRequest() {
		// An empty or whitespace-only keyword sends no request. It shows a toast and ends any
		// loading indicator.
		if (TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
			T.showShort(this, "搜索内容不能为空！");
			stopProgressDialog();
			mListView.onRefreshComplete();
		} else {
			// The keyword is taken from the trimmed text field rather than mSearchKeywords. The
			// offsets follow the same goodsList.size() rule as requestData.
			RequestMessage.getHomeSearchGoodsList(1, this, province, city, district, mSearchEt.getText().toString().trim(), provideId, sortType, sortAsc, goodsList.size(), goodsList.size() + 10, "0", this);
		}
	}

	private void setOrderListView() {
		learnfarmingHaveData.setVisibility(View.VISIBLE);
		warningInfo.setVisibility(View.GONE);
	}
	
	private void setNoOrderInfoView() {
		learnfarmingHaveData.setVisibility(View.GONE);
		warningInfo.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("categoryId", categoryId);
		outState.putString("category", category);
		outState.putString("mSearchKeywords", mSearchKeywords);
	}

	/**
	 * Runs after onCreate and re-reads the same keys, but isSearch is not recalculated here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		categoryId = savedInstanceState.getString("categoryId");
		category = savedInstanceState.getString("category");
		mSearchKeywords = savedInstanceState.getString("mSearchKeywords");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shopping_cart:
			orderByBrandImg.setChecked(false);
			brandListLayout.setVisibility(View.GONE);
			// A stored session id longer than two characters counts as logged in and opens the
			// cart; otherwise the login screen opens.
			if (AppApplication
					.getApp(this)
					.getAppSP()
					.getSid().length() > 2) {
				overlay(ShoppingcartActivity.class);
			} else {
				overlay(LoginInActivity.class);
			}
			break;
		case R.id.back_layout:
			finish();
			break;
		// Only shows or hides the brand panel, with the radio's checked state mirroring it; no
		// request is sent until a brand is picked.
		case R.id.order_by_brand:
			orderBySalesVolumeImg.setTextColor(getResources().getColor(R.color.black));
			orderByPriceImg.setTextColor(getResources().getColor(R.color.black));
			boolean isSalesChecked = orderByBrandImg.isChecked();
			L.i("【isSalesChecked】 =" + isSalesChecked);
			if (brandListLayout.getVisibility() == View.GONE) {
				orderByBrandImg.setChecked(true);
				brandListLayout.setVisibility(View.VISIBLE);
			} else {
				orderByBrandImg.setChecked(false);
				brandListLayout.setVisibility(View.GONE);
			}
			
			break;
		// Sales-volume sort always sends sortType "1" and sortAsc "1", clears the brand tab's
		// highlight and the price arrow, and reloads from offset zero.
		case R.id.order_by_sales_volume:
			orderByBrandImg.setChecked(false);
			orderByBrandImg.setTextColor(getResources().getColor(R.color.black));
			priceImg.setBackground(getResources().getDrawable(R.drawable.price_default_order));
			brandListLayout.setVisibility(View.GONE);
			orderBySalesVolumeImg.setTextColor(getResources().getColor(R.color.green_2));
			orderByPriceImg.setTextColor(getResources().getColor(R.color.black));
			orderByPriceImg.setChecked(false);
			sortType = "1";			
			sortAsc = "1";
			goodsList.clear();
			if (isSearch) {
				startProGressDialog(res.getString(R.string.loading));
				getHomeSearchRequest();
			} else {
				requestData();
			}
			break;
		case R.id.order_by_price: 
			orderByBrandImg.setChecked(false);
			orderByBrandImg.setTextColor(getResources().getColor(R.color.black));
			brandListLayout.setVisibility(View.GONE);
			orderBySalesVolumeImg.setTextColor(getResources().getColor(R.color.black));
			orderByPriceImg.setTextColor(getResources().getColor(R.color.green_2));
			sortType = "0";
			// The radio's checked state is the price direction toggle. From unchecked, the tap
			// sends sortAsc "0" with the ascending icon and checks it. The next tap sends "1" with
			// the descending icon and unchecks it.
			boolean isPriceChecked = orderByPriceImg.isChecked();
			System.out.println("【isSalesChecked】 =" + isPriceChecked);
			if (isPriceChecked) {
				sortAsc = "1";
				orderByPriceImg.setChecked(false);
				priceImg.setBackground(getResources().getDrawable(R.drawable.price_desc));
			} else {
				sortAsc = "0";
				orderByPriceImg.setChecked(true);
				priceImg.setBackground(getResources().getDrawable(R.drawable.price_asc));
			}
			goodsList.clear();
			if (isSearch) {
				startProGressDialog(res.getString(R.string.loading));
				getHomeSearchRequest();
			} else {
				requestData();
			}
			break;
		// A click that reaches the panel layout itself collapses the panel without changing the
		// filter.
		case R.id.brand_list_layout:
			orderByBrandImg.setChecked(false);
			brandListLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.i("【返回数据=】" + message.toString());
		// The dialog and the pull-to-refresh spinner are stopped before the task id is checked, so
		// they end even for an id this screen does not handle.
		stopProgressDialog();
		mListView.onRefreshComplete();
		switch ((int) taskId) {
		case mTaskHandle:
		case mSearchTaskHandle:
			stopProgressDialog();
			try {

				CategoryProductListBean c = (CategoryProductListBean) JsonUtil
						.jsonToObject(message, CategoryProductListBean.class);
				if (c != null) {
					int rtn = Integer.valueOf(c.getErrCode()).intValue();
					if (rtn == 0) {
						// The brand list is rebuilt on every successful response, with the "all
						// brands" entry always first at id "0".
						providerList.clear();
						providerList.add(new CategoryProductListBean().new ProviderBean("0", "所有品牌"));
						data = c.getData();
						if (data.size() > 0) {
							if (data.get(0).getProvider_list() != null) {
								providerList.addAll(data.get(0).getProvider_list());
							}
							if (data.get(0).getItems() != null) {
								// Goods are appended, not replaced; callers that start a new query
								// clear goodsList first.
								goodsList.addAll(data.get(0).getItems());
							}
							if (providerList.size() > 0) {
								// Each adapter is created on the first non-empty result and only
								// notified after that. BrandAdapter holds this same providerList
								// object, so the clear and addAll above show up through
								// notifyDataSetChanged.
								if (brandAdapter == null) {
									brandAdapter = new BrandAdapter(providerList);
									brandListView.setAdapter(brandAdapter);
								} else {
									brandAdapter.notifyDataSetChanged();
								}
							}
							if (goodsList.size() > 0) {
								if (categoryAdapter == null) {
									categoryAdapter = new CategoryProductListAdapter(
											CategoryProductsListActivity.this, 
											category, goodsList, mImageFetcher);
									mListView.setAdapter(categoryAdapter);
								} else {
									categoryAdapter.notifyDataSetChanged();
								}
								setOrderListView();
							} else {
								setNoOrderInfoView();
							}
						} else {
							setNoOrderInfoView();
						}
					} else {
						// On a non-zero error code, rows already loaded stay visible; the empty
						// view appears only if nothing is loaded, and the server's message is
						// shown as a toast.
						if (goodsList.size() <= 0) {
							setNoOrderInfoView();
						}
						T.showLong(context, c.getErrMsg());
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} 
			break;
		default:
			break;
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		mListView.onRefreshComplete();
	}
	
	public void getData() {
		// Replaces goodsList with a new list of ten sample items built from the loop index; for i
		// = 3, the price is "123", the market price "153" and the sales count "1003".
		goodsList = new ArrayList<GoodsItemBean>();
		GoodsItemBean data;
		for (int i = 0; i < 10; i++) {
			data = new GoodsItemBean();
			data.setProduct_name("蠡玉" + i);
			data.setSpec("3000粒/袋");
			data.setPrice("12" + i);
			data.setMarket_price("15" + i);
			data.setSales_number("100" + i);
		
			goodsList.add(data);
		}
	}
	
	@Override
	public void searchProduct(String keywords) {
		// A new keyword resets the brand filter to "0" and clears loaded goods but keeps the
		// current sort, then searches from offset zero.
		mSearchKeywords = keywords;
		mSearchEt.setText(keywords);
		goodsList.clear();
		startProGressDialog(this.res.getString(R.string.loading));
		provideId = "0";
		getHomeSearchRequest();
	}
	
	
	/** 
	 * @ClassName: BrandAdapter
	 * @Description: 品牌适配器
	 */
	private class BrandAdapter extends BaseAdapter {

		/**
		 * Refers to the activity's providerList passed in the constructor.
		 */
		private List<CategoryProductListBean.ProviderBean> providerList;

		public BrandAdapter(List<CategoryProductListBean.ProviderBean> providerList) {
			this.providerList = providerList;
		}

		@Override
		public int getCount() {
			return providerList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return providerList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (convertView == null) {
				convertView = View.inflate(CategoryProductsListActivity.this.context, R.layout.item_brand, null);
				holdView = new HoldView();
				holdView.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.name.setText(providerList.get(position).getProvider_name());
			
			return convertView;
		}

		class HoldView {
			TextView name;
		}

	}
	
	/**
	 * Waits about a second on a background thread, then in onPostExecute on the UI thread requests
	 * the next page at offset goodsList.size().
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
			
			if (isSearch) {
				getHomeSearchRequest();
			} else {
				// Unlike requestData, this path shows no progress dialog; the pull-to-refresh
				// spinner is ended by the response callbacks.
				RequestMessage.getCatPageGoodsList(mTaskHandle, CategoryProductsListActivity.this, province, city, district, categoryId, provideId, sortType, sortAsc, goodsList.size(), goodsList.size() + 10, CategoryProductsListActivity.this);
			}
			super.onPostExecute(result);
		}
	}
	
}
