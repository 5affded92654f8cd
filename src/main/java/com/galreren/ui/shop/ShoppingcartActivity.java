/*
 * Shows the shopping cart: each resume asks the server for the cart, hands the items to the inner
 * adapter and switches to an empty-cart layout when nothing comes back. The adapter keeps two
 * selection records, a position-to-Boolean map for row checkboxes and totals and a set of goods
 * ids for deletion and checkout, and setIsCheck updates both together. Row controls write
 * quantities straight into the shared item beans and push a recomputed total into the footer
 * through setTotalPrice. Confirming writes the selected items to ShopCheckDB and opens
 * OrderConfirmActivity. Deleting sends the selected ids joined by commas; a successful reply
 * removes those items and rebuilds the adapter.
 */
package com.galreren.ui.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.galreren.bean.GoodsItemBean;
import com.galreren.bean.ShopListBean;
import com.galreren.buyer.R;
import com.galreren.db.ShopCheckDB;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.UIUtil;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.HomePageActivity;
import com.galreren.ui.main.MainActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own network callback and click listener, so every request reply and every
 * button tap comes back to this class.
 */
public class ShoppingcartActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, OnClickListener {
	private ListView mListView;
	private CheckBox mCheckAll;
	private Button mConfirmBtn;
	private TextView mDeleteTv;
	private LinearLayout mDeleteBtn;
	private TextView mTotalPrice;
	/**
	 * Holds the beans from the last successful load; the adapter is given this same list object,
	 * so quantity edits made in rows are visible here and removals here shrink the adapter's data.
	 */
	ArrayList<GoodsItemBean> mItemsList;

	private RelativeLayout noGoodsLayout;
	private Button toShopping;

	/**
	 * Task ids passed with each request and compared against taskId in getJsonDataSuccess to tell
	 * which reply arrived; they must differ from each other.
	 */
	private long GETSHOPPINGCARTLIST = 10001;
	private long mDeleteShopCartHandle = 10011;

	ShoppingcartAdapter adapter;

	/**
	 * Set by SaveToDB; false after a row below its minimum quantity, which stops onClick from
	 * adding a second "select goods" toast on top of the minimum-quantity message.
	 */
	private boolean isRightProductNum = true;
	/**
	 * Single entry under the key "index" naming the row whose quantity field was last touched;
	 * getView reads it to put focus back on that row after the list redraws.
	 */
	private Map<String, Integer> indexMap = new HashMap<String, Integer>();

	/**
	 * When true, getView does not pull focus into the touched row; a quantity field gaining focus
	 * resets it to false.
	 */
	public boolean isFoucseName = false;
	/**
	 * Built at field initialisation with the activity as context; initView empties it so an
	 * earlier checkout selection does not outlive opening the cart.
	 */
	ShopCheckDB shopCheckDB = new ShopCheckDB(this);

	// 购物车界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoppingcart);
		initView();
	}

	private void initView() {
		noGoodsLayout = (RelativeLayout) findViewById(R.id.no_goods_layout);
		toShopping = (Button) findViewById(R.id.toShopping);
		mListView = (ListView) findViewById(R.id.shoppingcart_lv_productdisplay);
		mCheckAll = (CheckBox) findViewById(R.id.shoppingcart_cb_selectall);
		mTotalPrice = (TextView) findViewById(R.id.shoppingcart_tv_totalprice);
		mDeleteBtn = (LinearLayout) findViewById(R.id.shoppingcart_bt_delete);
		mDeleteTv = (TextView) findViewById(R.id.shoppingcart_tv_delete);
		// Left padding is 2.8% of the screen width, e.g. 1080 px gives (int) 30.24 = 30 px.
		mDeleteTv.setPadding((int) (0.028 * Float.valueOf(screenWidth)), 0, 0, 0);
		mDeleteTv.setCompoundDrawablePadding(6);
		mConfirmBtn = (Button) findViewById(R.id.shoppingcart_bt_confirmorder);
		mConfirmBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		toShopping.setOnClickListener(this);
		shopCheckDB.delShopCheckList();
		initTitleBar();
	}

	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("购物车");
		leftLayout.setOnClickListener(this);
	}

	/**
	 * Reloads on every resume, including returning from order confirmation, so the list follows
	 * the server; the progress dialog is closed by whichever callback answers.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		startProGressDialog("正在加载......");
		RequestMessage.getShoppingcart(GETSHOPPINGCARTLIST, ShoppingcartActivity.this, this);
	}

	/**
	 * Only errCode 0 fills the list; the -110 code and any other code reset the footer to 0.00 and
	 * uncheck select-all, the latter also showing a failure toast.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.i(message.toString());
		stopProgressDialog();
		if (GETSHOPPINGCARTLIST == taskId) {
			try {
				ShopListBean bean = JsonUtil.jsonToObject(message, ShopListBean.class);
				if (bean != null && bean.getErrCode() == 0) {
					mItemsList = bean.getData();
					if (mItemsList.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						noGoodsLayout.setVisibility(View.GONE);
						// A fresh adapter starts with every row selected, so the footer total
						// first covers the whole cart.
						adapter = new ShoppingcartAdapter(ShoppingcartActivity.this, mItemsList, true);
						mListView.setAdapter(adapter);
					} else {
						noGoodsLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					// Registered after each load; the null check covers a cart that came back
					// empty, where no adapter was created. changeIsSelect only flips mIsAllSelect,
					// and row checkboxes are drawn from the adapter's isSelected map.
					mCheckAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (adapter == null) {
								return;
							}
							adapter.changeIsSelect();
							adapter.notifyDataSetChanged();
						}
					});
				} else if (bean != null && bean.getErrCode() == -110) {
					noGoodsLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mTotalPrice.setText("合计：￥" + String.format("%.2f", 0f));
					mCheckAll.setChecked(false);
				} else {
					T.showShort(ShoppingcartActivity.this, "获取数据失败");
					mTotalPrice.setText("合计：￥" + String.format("%.2f", 0f));
					mCheckAll.setChecked(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (mDeleteShopCartHandle == taskId) {
			// Starts at -1 so a reply without a readable errCode falls into the failure toast.
			int resultCode = -1;
			try {
				resultCode = message.getInt("errCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultCode == 0) {

				HashSet<String> setSelect = adapter.getSelectGoodsId();
				// Iterates a copy so removing from mItemsList inside the loop does not raise
				// ConcurrentModificationException.
				ArrayList<GoodsItemBean> tmp = new ArrayList<GoodsItemBean>(mItemsList);
				for (GoodsItemBean item : tmp) {
					if (setSelect.contains(item.getGoods_id())) {
						mItemsList.remove(item);
					}
				}
				adapter.getSelectGoodsId().clear();

				// When the list is empty the old adapter stays in place; its list is this same
				// emptied list, so TotalPrice returns 0 before looking at its selection map.
				if (mItemsList.size() == 0) {
					noGoodsLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					noGoodsLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// The rebuilt adapter reselects every remaining row, matching the cleared id
					// set being refilled by its constructor.
					adapter = new ShoppingcartAdapter(ShoppingcartActivity.this, mItemsList, true);
					mListView.setAdapter(adapter);
				}

				setTotalPrice(String.format("%.2f", adapter.TotalPrice()));
				// No null check here, since a delete can only be sent while an adapter exists.
				mCheckAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						adapter.changeIsSelect();
						adapter.notifyDataSetChanged();
					}
				});
			} else {
				T.showShort(ShoppingcartActivity.this, "删除失败");
			}

		}

	}

	/**
	 * Both tasks share this handler, so a failed load and a failed delete show the same toast.
	 */
	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		T.showLong(ShoppingcartActivity.this, "网络加载失败");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_layout:
			this.finish();
			break;
		case R.id.toShopping:// 返回首页
			String userType = AppApplication.getInstance().getAppSP().getUserType();
			Intent intent = new Intent();
			// User type "1" or "2" goes to HomePageActivity; any other value goes to MainActivity
			// with the isFromShopCar extra set.
			if (userType.equals("1") || userType.equals("2")) {
				intent.setClass(this, HomePageActivity.class);
			} else {
				intent.setClass(this, MainActivity.class);
				intent.putExtra("isFromShopCar", true);
			}
			startActivity(intent);
			break;
		case R.id.shoppingcart_bt_confirmorder:
			if (adapter == null) {
				T.showShort(ShoppingcartActivity.this, "请选择商品");
			} else if (adapter.SaveToDB()) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromShopCar", true);
				overlay(OrderConfirmActivity.class, bundle);
			} else if (isRightProductNum) {
				T.showShort(ShoppingcartActivity.this, "请选择商品");
			}
			break;
		case R.id.shoppingcart_bt_delete:
			String goodsId = "";
			if (adapter == null || (adapter.getSelectGoodsId().size() == 0)) {
				T.showShort(ShoppingcartActivity.this, "无选择的商品,请选择要删除的商品");
			} else {
				HashSet<String> select = adapter.getSelectGoodsId();
				for (String goodsid : select) {
					goodsId = goodsId + goodsid + ",";
				}
				// Drops the trailing comma, e.g. ids {"12","7"} give "12,7," and then "12,7";
				// HashSet order is unspecified, so id order can vary.
				goodsId = goodsId.substring(0, goodsId.length() - 1);
				L.i("【goodsId】 = " + goodsId);
				// Shown before its window content is replaced: AlertDialog installs its own layout
				// when first shown, which would overwrite an earlier setContentView.
				final AlertDialog builder = new AlertDialog.Builder(ShoppingcartActivity.this).create();
				builder.show();
				builder.getWindow().setContentView(R.layout.item_delete_dialog);
				TextView deleteTextView = (TextView) builder.getWindow().findViewById(R.id.item_delete_dialog_tv_delete);
				deleteTextView.setText("确认要删除该商品吗?");
				View confirm = builder.getWindow().findViewById(R.id.item_delete_dialog_bt_comfirm);
				confirm.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String sid = AppApplication.getApp(ShoppingcartActivity.this).getAppSP().getSid();
						startProGressDialog("正在删除......");
						// Rebuilds the id string from the set at confirmation time; the reply
						// returns to getJsonDataSuccess under mDeleteShopCartHandle.
						HashSet<String> select = adapter.getSelectGoodsId();
						String goodsIds = "";
						for (String goodsid : select) {
							goodsIds = goodsIds + goodsid + ",";
						}
						goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
						RequestMessage.delShopCart(mDeleteShopCartHandle, ShoppingcartActivity.this, sid, goodsIds,
								ShoppingcartActivity.this);
						builder.dismiss();
					}
				});
				View cancel = builder.getWindow().findViewById(R.id.item_delete_dialog_bt_cancel);
				cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						builder.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Callers pass a string already formatted to two decimals.
	 */
	public void setTotalPrice(String price) {
		mTotalPrice.setText("合计:￥" + price);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Binds cart rows. isSelected (position to Boolean) drives checkboxes and TotalPrice, while
	 * mSelectHashSet (goods ids) drives deletion and SaveToDB.
	 */
	private class ShoppingcartAdapter extends BaseAdapter {
		private ArrayList<GoodsItemBean> list;
		private Context context;

		private ImageFetcher mImageFetcher;
		private Boolean mIsAllSelect;
		private HashSet<String> mSelectHashSet = new HashSet<String>();
		/**
		 * Scratch reference reused by the quantity watcher while it writes a row's bean back into
		 * the list.
		 */
		private GoodsItemBean goodsItemBean = new GoodsItemBean();

		private HashMap<Integer, Boolean> isSelected;
		/**
		 * Row whose quantity field should hold focus after a redraw; -1 means none.
		 */
		private Integer index = -1;

		public ShoppingcartAdapter(Context context, ArrayList<GoodsItemBean> list, Boolean isAllSelect) {
			this.list = list;
			this.context = context;
			this.mIsAllSelect = isAllSelect;
			mImageFetcher = new ImageFetcher(context, 500);
			mImageFetcher.setLoadingImage(R.drawable.default_product_img);

			// Both selection records are filled in one loop so they start out agreeing: every
			// position true, every goods id present.
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, true);
				mSelectHashSet.add(list.get(i).getGoods_id());
			}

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

		/**
		 * Row views are inflated once and recycled; listeners set during inflation read the
		 * current position from mBuyNum's tag, which is refreshed on every bind, because a
		 * recycled view shows different positions over time.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			HoldView holdView = null;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = View.inflate(context, R.layout.item_shoppingcart, null);
				holdView.mShoppingcartRl = (RelativeLayout) convertView.findViewById(R.id.item_shoppingcart_rl);
				// Row width is 94.4% of the screen, e.g. 1080 px gives (int) 1019.52 = 1019 px.
				holdView.mShoppingcartRl.setLayoutParams(new LayoutParams(
						(int) (0.944 * Float.valueOf(screenWidth)), LayoutParams.FILL_PARENT));
				holdView.mIsCheck = (CheckBox) convertView.findViewById(R.id.item_shoppingcart_cb_ischeck);
				holdView.mIsCheck.setChecked(true);
				holdView.mProductPic = (ImageView) convertView.findViewById(R.id.item_shoppingcart_iv_pic);
				holdView.mProductName = (TextView) convertView.findViewById(R.id.item_shoppingcart_tv_productname);
				holdView.mFormat = (TextView) convertView.findViewById(R.id.item_shoppingcart_tv_format);
				holdView.mFavor = (FrameLayout) convertView.findViewById(R.id.item_shoppingcart_rl_voucher);
				holdView.mProductPrice = (TextView) convertView.findViewById(R.id.item_shoppingcart_tv_price);
				holdView.mProductOldPrice = (TextView) convertView.findViewById(R.id.item_shoppingcart_tv_old_price);
				holdView.mBuyNum = (EditText) convertView.findViewById(R.id.item_shoppingcart_et_num);
				holdView.mAddBtn = (Button) convertView.findViewById(R.id.item_shoppingcart_bt_add);
				// The plus and minus buttons are kept unfocusable so tapping them does not take
				// focus from the quantity field.
				holdView.mAddBtn.setFocusable(false);
				holdView.mAddBtn.setFocusableInTouchMode(false);
				holdView.mMinBtn = (Button) convertView.findViewById(R.id.item_shoppingcart_bt_min);
				holdView.mMinBtn.setFocusable(false);
				holdView.mMinBtn.setFocusableInTouchMode(false);
				holdView.mDiscount = (TextView) convertView.findViewById(R.id.item_voucher_tv_price);
				holdView.mBuyNum.setTag(position);
				holdView.mIsCheckLL = (LinearLayout) convertView.findViewById(R.id.item_shoppingcart_ll_ischeck);

				// Fires for typing and for every programmatic setText from binding or the plus and
				// minus buttons, so each quantity change reaches the bean and the footer total.
				class MyTextWatcher implements TextWatcher {

					private HoldView mHolder;

					public MyTextWatcher(HoldView holderView) {
						mHolder = holderView;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						int position = (Integer) mHolder.mBuyNum.getTag();
						if (s != null && !"".equals(s.toString())) {
							// A value under the minimum only warns: with a minimum of 5, typing 3
							// shows the toast and still stores "3"; SaveToDB blocks checkout
							// later.
							int buyNumber = Integer.valueOf(s.toString());
							int least_num = Integer.valueOf(list.get(position).getLeast_number());
							if (buyNumber < least_num) {
								T.showShort(context, "不能少于最小购买数量");
							}
							if (position <= list.size()) {
								goodsItemBean = list.get(position);
								goodsItemBean.setNum(s.toString());
								list.set(position, goodsItemBean);
								setTotalPrice(String.format("%.2f", TotalPrice()));
							}
						} else {
							// An emptied field stores the minimum in the bean while the field
							// itself stays empty.
							int least_num = Integer.valueOf(list.get(position).getLeast_number());
							if (position <= list.size()) {
								goodsItemBean = list.get(position);
								goodsItemBean.setNum(String.valueOf(least_num));
								list.set(position, goodsItemBean);
								setTotalPrice(String.format("%.2f", TotalPrice()));
							}
						}
					}
				};
				holdView.mBuyNum.addTextChangedListener(new MyTextWatcher(holdView));

				final HoldView view = holdView;
				// An empty field counts as the minimum, so with a minimum of 2 one tap gives 3;
				// setText then triggers the watcher, which recomputes the total.
				holdView.mAddBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) (view.mBuyNum.getTag());
						int least_num = Integer.valueOf(list.get(position).getLeast_number());
						String edittextStr = view.mBuyNum.getText().toString();

						if (edittextStr == null || "".equals(edittextStr)) {
							edittextStr = String.valueOf(least_num);
						}
						int buyNumber = Integer.valueOf(edittextStr);
						buyNumber++;
						list.get(position).setNum(String.valueOf(buyNumber));
						view.mBuyNum.setText("" + buyNumber);

					}
				});

				// Clamps at the minimum: with a minimum of 2 and a field showing 2, the decrement
				// gives 1, so it shows a toast and resets to 2.
				holdView.mMinBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) (view.mBuyNum.getTag());
						int least_num = Integer.valueOf(((list.get(position))).getLeast_number());
						String edittextStr = view.mBuyNum.getText().toString();

						if (edittextStr == null || "".equals(edittextStr)) {
							edittextStr = String.valueOf(least_num);
						}

						int buyNumber = Integer.parseInt(edittextStr);
						buyNumber--;
						if (buyNumber < least_num) {
							T.showShort(context, "不能少于最小购买数量");
							list.get(position).setNum(String.valueOf(least_num));
							view.mBuyNum.setText("" + least_num);
						} else {
							list.get(position).setNum(String.valueOf(buyNumber));
							view.mBuyNum.setText("" + buyNumber);
						}
					}
				});
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
				holdView.mBuyNum.setTag(position);
			}

			holdView.mBuyNum.setFocusable(true);
			holdView.mBuyNum.setFocusableInTouchMode(true);
			final int position1 = position;
			// Checkbox state is restored from isSelected on every bind, because a recycled view
			// still carries the previous row's state.
			holdView.mIsCheck.setChecked(isSelected.get(position));
			holdView.mIsCheck.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setIsCheck(position);
				}
			});

			String buyNumStr = list.get(position1).getNum();
			holdView.mProductName.setText(list.get(position).getProduct_name());
			holdView.mFormat.setText("规格：" + list.get(position).getSpec());
			// This setText fires the row's watcher, so binding writes the row's own quantity back
			// and refreshes the total.
			holdView.mBuyNum.setText(buyNumStr);
			holdView.mBuyNum.clearFocus();
			if (index == position) {
				holdView.mBuyNum.requestFocus();
			}

			// On finger up, records the touched row; returning false lets the EditText still take
			// focus and place its cursor.
			holdView.mBuyNum.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						indexMap.clear();
						indexMap.put("index", (Integer) v.getTag());
					}
					return false;
				}
			});
			// Restores focus to the last touched row with the cursor at the end of the text; a
			// value of 0 is cleared so typing replaces it.
			if (!indexMap.isEmpty()) {
				index = indexMap.get("index");
			}
			// 如果输入框获得焦点，光标移到文字末尾
			if (index != -1 && index == position) {
				System.out.println("【index】 = " + index + "， 【position】 =" + position);
				if (!isFoucseName) {
					holdView.mBuyNum.requestFocus();
					holdView.mBuyNum.setSelection(holdView.mBuyNum.getText().toString().length());
					if ((Integer.parseInt(holdView.mBuyNum.getText().toString().trim())) == 0)
						holdView.mBuyNum.setText("");
				}
			} else {
				holdView.mBuyNum.clearFocus();
			}
			final HoldView view1 = holdView;
			// Any focus change, gained or lost, records this row as the focus row for the next
			// redraw.
			holdView.mBuyNum.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					index = position;
					if (hasFocus) {
						isFoucseName = false;
						// 此处为得到焦点时的处理内容
					} else {
						// 此处为失去焦点时的处理内容
						view1.mBuyNum.clearFocus();
					}
				}
			});

			String price = String.format("%.2f", Float.valueOf(list.get(position).getPrice()));
			// setStringDiffSize enlarges the last two characters, the decimals, e.g. "￥12.50"
			// shows "50" at 18 dip.
			holdView.mProductPrice.setText(setStringDiffSize("￥" + price));
			if ((list.get(position).getPrice() != null) && ("".equals(list.get(position).getPrice()))) {
				if (Float.valueOf(list.get(position).getDiscount()).equals(Float.valueOf(list.get(position).getPrice()))) {
					holdView.mProductOldPrice.setVisibility(View.GONE);
				} else {
					holdView.mProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holdView.mProductOldPrice.setText("￥" + String.format("%.2f", Float.valueOf(list.get(position).getDiscount())));
					holdView.mProductOldPrice.setVisibility(View.VISIBLE);
				}
			}

			// A failing image load is caught so the rest of the row still binds.
			try {
				mImageFetcher.loadImage("http://mall.shop.example/" + list.get(position).getProduct_image(), holdView.mProductPic);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Every bind recomputes the footer total over all selected rows.
			setTotalPrice(String.format("%.2f", TotalPrice()));
			// Tapping the picture, check area, name or price toggles selection the same way as the
			// checkbox.
			holdView.mProductPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setIsCheck(position);
				}
			});
			holdView.mIsCheckLL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setIsCheck(position);
				}
			});
			holdView.mProductName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setIsCheck(position);
				}
			});
			holdView.mProductPrice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setIsCheck(position);
				}
			});

			// The voucher badge appears whenever a discount is present; tapping it opens UIUtil's
			// voucher window with the row's favor data.
			if (list.get(position).getDiscount() != null) {
				holdView.mFavor.setVisibility(View.VISIBLE);
				holdView.mDiscount.setText(list.get(position).getDiscount() + "元");
				holdView.mFavor.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtil.showVoucherWindow(context, v, list.get(position).getFavor(), screenWidth);
					}
				});
			} else {
				holdView.mFavor.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Flips both selection records for the row together, then refreshes the total and redraws
		 * so the checkbox matches.
		 */
		public void setIsCheck(int position) {
			if (isSelected.get(position)) {
				isSelected.put(position, false);
				mSelectHashSet.remove(list.get(position).getGoods_id());
			} else {
				isSelected.put(position, true);
				mSelectHashSet.add(list.get(position).getGoods_id());
			}
			setTotalPrice(String.format("%.2f", TotalPrice()));
			notifyDataSetChanged();
		}

		/**
		 * Checks every row, selected or not, against its minimum; the first row below it shows a
		 * toast and returns false. Otherwise the selected rows replace the stored checkout list,
		 * and the result is false when none are selected.
		 */
		public Boolean SaveToDB() {
			boolean b = false;
			ArrayList<GoodsItemBean> saveToDb = new ArrayList<GoodsItemBean>();
			for (GoodsItemBean item : list) {
				if (Integer.valueOf(item.getNum()) < Integer.valueOf(item.getLeast_number())) {
					isRightProductNum = false;
					T.showLong(context, item.getProduct_name() + "的最少数量为" + item.getLeast_number());
					b = false;
					return b;
				} else {
					isRightProductNum = true;
				}
				if (mSelectHashSet.contains(item.getGoods_id())) {
					saveToDb.add(item);
				}
			}
			if (saveToDb.size() > 0) {
				b = true;
				shopCheckDB.delShopCheckList();
				ShopCheckDB shopCheckDB = new ShopCheckDB(context);
				shopCheckDB.addShopCheckList(saveToDb);
			}
			return b;
		}

		public HashSet<String> getSelectGoodsId() {
			return mSelectHashSet;
		}

		public ArrayList<GoodsItemBean> getGoodsItemBeanList() {
			return list;
		}

		/**
		 * Toggles only the flag; no selection record changes.
		 */
		public void changeIsSelect() {
			this.mIsAllSelect = !this.mIsAllSelect;
		}

		/**
		 * Sums price times quantity over positions marked true in isSelected, e.g. 12.50 × 2 plus
		 * 3.00 × 1 gives 28.00; the loop runs over the map's size, which equals the list size when
		 * the adapter is built.
		 */
		public Float TotalPrice() {
			float totalPrice = 0f;
			if (list.size() > 0) {
				for (int i = 0; i < isSelected.size(); i++) {
					if (isSelected.get(i)) {
						float floatValue = Float.valueOf(list.get(i).getPrice());
						totalPrice += Float.valueOf(list.get(i).getNum()) * floatValue;
					}
				}
			}
			return totalPrice;
		}

		/**
		 * Caches a row's child views; stored as the convertView tag so recycled rows skip
		 * findViewById.
		 */
		private final class HoldView {
			RelativeLayout mShoppingcartRl;
			CheckBox mIsCheck;
			LinearLayout mIsCheckLL;
			ImageView mProductPic;
			TextView mProductName;
			TextView mFormat;
			FrameLayout mFavor;
			TextView mDiscount;
			TextView mProductPrice;
			TextView mProductOldPrice;
			Button mAddBtn;
			Button mMinBtn;
			EditText mBuyNum;
		}
	}

	/**
	 * Sets the last two characters to an absolute 18 dip (the true flag means dip), e.g. "￥9.90"
	 * enlarges "90"; the string needs at least two characters.
	 */
	private SpannableString setStringDiffSize(String str) {
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

}
