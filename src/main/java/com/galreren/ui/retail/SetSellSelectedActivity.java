/*
 * Shows the goods the user has marked for sale in a plain list, loaded from SaleDBContreller, and
 * lets them open a good's detail page or delete it from the selection. setSelectedData fills
 * mListData and mSaveData from the database and merges in ids held in RetailSetSell.mSelectHash. A
 * long press opens a confirm dialog, which removes the id from that shared set and, if the id is
 * known, from the database. It then reloads everything and passes the fresh id set to the static
 * callback so the calling screen can resync.
 */
package com.galreren.ui.retail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.SetProductItemBean;
import com.galreren.buyer.R;
import com.galreren.db.SaleDBContreller;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.shop.GoodDetailActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.InterfaceCallBack;

import java.util.ArrayList;
import java.util.HashSet;

public class SetSellSelectedActivity extends BaseTaskActivity {
	private ListView mListView;
	private RelativeLayout mBottomLayout;
	private ArrayList<SetProductItemBean> mListData = new ArrayList<SetProductItemBean>();
	/**
	 * Good ids from the database plus those in RetailSetSell.mSelectHash that appear in the loaded
	 * list; deletion only hits the database for ids in this set, and it is what the callback
	 * receives.
	 */
	private HashSet<String> mSaveData; // 储存的历史数据，用来判断是否队内需要更新已选商品的数据库
	private RelativeLayout mNoInfoLayout;
	private RelativeLayout mPullListViewLayout;
	private SetSellSelectedAdapter mAdapter;
	/**
	 * Static, so one listener set through refreshSetSellDataListener serves every instance until
	 * it is replaced; it stays null, and deletions notify nobody, if that method is never called.
	 */
	private static InterfaceCallBack.RefreshSetSellDataCallback mCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_retail_setsell);
		initViews();
	}

	private void initViews() {
		initTitleBar();
		// The pull-to-refresh container and the bottom button bar are hidden so only the plain
		// list or the empty-state layout shows; setSelectedData picks between those two.
		mPullListViewLayout = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
		mPullListViewLayout.setVisibility(View.GONE);
		mBottomLayout = (RelativeLayout) findViewById(R.id.retail_setsell_rl_btn);
		mBottomLayout.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.normal_listview);
		mListView.setVisibility(View.VISIBLE);
		mNoInfoLayout = (RelativeLayout) findViewById(R.id.retail_setsell_rl_noinfo);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SetSellSelectedActivity.this,
						GoodDetailActivity.class);
				// The detail screen gets the good's id as "goodsid" and the flag "isFromSetSell",
				// so it can tell it was opened from this list.
				Bundle bundle = new Bundle();
				bundle.putCharSequence("goodsid", mListData.get(position)
						.getGoods_id());
				bundle.putBoolean("isFromSetSell", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						showDeleteItemDialog(position);
						// Returning true consumes the long press, so the ordinary item click does
						// not fire after the dialog opens.
						return true;
					}
				});
		setSelectedData();
	}

	/**
	 * 供外部回调
	 * 
	 * @param mListener
	 */
	public static void refreshSetSellDataListener(
			InterfaceCallBack.RefreshSetSellDataCallback mListener) {
		mCallback = mListener;
	}

	private void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout rightSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
		rightSearchLayout.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);
		title.setText("已选择");
	}

	/**
	 * 从数据库取已选的数据
	 */
	private void setSelectedData() {
		SaleDBContreller saleDBContreller = new SaleDBContreller(this);
		// Both collections are replaced by new objects on every call; the old references held
		// elsewhere are not updated, which is why the adapter is given the new list below.
		mListData = saleDBContreller.getSaleIsSelectList();
		mSaveData = saleDBContreller.getIsSelectDataWithHashSet();
		if (mListData == null || mListData.size() < 1) {
			mNoInfoLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mNoInfoLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			for (SetProductItemBean bean : mListData) {
				// Ids chosen in the shared selection but not yet in the stored set are added, so a
				// later delete of such an item also issues the database delete.
				if (RetailSetSell.mSelectHash.contains(bean.getGoods_id())
						&& !mSaveData.contains(bean.getGoods_id())) {
					mSaveData.add(bean.getGoods_id());
				}
			}
			// The adapter is created once and afterwards only re-pointed at the new list and
			// notified, so scroll position and row views are kept.
			if (mAdapter == null) {
				mAdapter = new SetSellSelectedAdapter(this, mListData,
						mImageFetcher);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.resetDataSrc(mListData);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 长按,删除数据
	 * 
	 * @param position
	 */
	private void showDeleteItemDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除该项？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The id is dropped from the shared selection first, so the reload below does not
				// add it back into mSaveData.
				if (RetailSetSell.mSelectHash.contains(mListData.get(position)
						.getGoods_id()))
					RetailSetSell.mSelectHash.remove(mListData.get(position)
							.getGoods_id());
				if (mSaveData.contains(mListData.get(position).getGoods_id())) {
					SaleDBContreller saleDBContreller = new SaleDBContreller(
							SetSellSelectedActivity.this);
					saleDBContreller.delSaleIsSelectItem(mListData
							.get(position));
				}
				// Clearing empties the same list object the adapter still holds; setSelectedData
				// then loads a new one, and if the database returns nothing the list view is
				// hidden rather than refreshed.
				mListData.clear();
				mSaveData.clear();
				setSelectedData();
				if (mCallback != null) {
					// mSaveData here is the set just rebuilt by setSelectedData, not the one
					// cleared above.
					mCallback.refreshSellData(mSaveData);
				}
			}
		});
		builder.show();
	}

	/**
	 * Binds SetProductItemBean rows to item_setsell_productdisplay views, reusing recycled rows
	 * through ViewHolder tags.
	 */
	class SetSellSelectedAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<SetProductItemBean> list;
		private ImageFetcher mImageFetcher;

		public SetSellSelectedAdapter(Context context,
				ArrayList<SetProductItemBean> list, ImageFetcher imageFetcher) {
			this.context = context;
			this.list = list;
			this.mImageFetcher = imageFetcher;
			// Sets the placeholder on the fetcher object passed in, so every image that fetcher
			// loads shows this drawable while loading.
			mImageFetcher.setLoadingImage(R.drawable.default_product_img);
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
			// Ids are just positions, so they are not stable across a reload that reorders or
			// removes items.
			return position;
		}

		public void resetDataSrc(ArrayList<SetProductItemBean> list) {
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_setsell_productdisplay, null);
				viewHolder.mIsChecked = (CheckBox) convertView
						.findViewById(R.id.item_setsell_cb_ischeck);
				viewHolder.mProductPic = (ImageView) convertView
						.findViewById(R.id.item_setsell_iv_productpic);
				viewHolder.mProductName = (TextView) convertView
						.findViewById(R.id.item_setsell_tv_productname);
				viewHolder.mPriceInShop = (TextView) convertView
						.findViewById(R.id.item_setsell_tv_price);
				viewHolder.mPriceInMarket = (TextView) convertView
						.findViewById(R.id.item_setsell_tv_marketprice);
				viewHolder.mDisplayLayout = (LinearLayout) convertView
						.findViewById(R.id.item_setsell_ll_ischeck_layout);
				viewHolder.mProductLayout = (LinearLayout) convertView
						.findViewById(R.id.item_setsell_ll);
				viewHolder.mItemLayout = (LinearLayout) convertView
						.findViewById(R.id.item_setsell_ll_displaylayout);
				viewHolder.spec = (TextView) convertView
						.findViewById(R.id.item_setsell_tv_spec);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The checkbox is always hidden, since this screen only lists items that are already
			// selected.
			viewHolder.mIsChecked.setVisibility(View.GONE);
			viewHolder.mProductName.setText(list.get(position)
					.getProduct_name());
			viewHolder.mPriceInShop.setText(setStringDiffSize("￥"
					+ list.get(position).getPrice()));
			// setFlags replaces the paint flags rather than adding to them, so strike-through and
			// anti-aliasing are the only ones left; reapplying on each bind keeps recycled rows
			// consistent.
			viewHolder.mPriceInMarket.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			viewHolder.mPriceInMarket.setText("￥"
					+ list.get(position).getMarket_price());
			viewHolder.spec.setText("规格:" + list.get(position).getSpec());
			// The stored image value is treated as a path relative to a fixed host prefix.
			mImageFetcher.loadImage("http://mall.example/"
					+ list.get(position).getProduct_image(), viewHolder.mProductPic);
			// Row height is 20% of screenHeight, e.g. 1920 px gives (int)(1920 * 0.2) = 384 px.
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					(int) (Float.valueOf(screenHeight) * 0.2));
			viewHolder.mItemLayout.setLayoutParams(layoutParam);
			viewHolder.mDisplayLayout.setGravity(Gravity.CENTER);
			// The picture is a square 30% of screenWidth on each side, e.g. 1080 px wide gives 324
			// x 324 px.
			LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(
					(int) (Float.valueOf(screenWidth) * 0.3),
					(int) (Float.valueOf(screenWidth) * 0.3));
			viewHolder.mProductPic.setLayoutParams(layoutParamsImg);
			return convertView;
		}

		private SpannableString setStringDiffSize(String str) {
			SpannableString spStr = new SpannableString(str);
			// Enlarges the last two characters to 18 dip, e.g. "￥12.50" (length 6) spans indices 4
			// to 6, "50". The string must have at least two characters, or the start index goes
			// negative and setSpan throws IndexOutOfBoundsException.
			spStr.setSpan(new AbsoluteSizeSpan(18, true), str.length() - 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spStr;
		}
	}

	/**
	 * Static, so each instance holds only view references and no link to the activity; one is
	 * created per inflated row and stored as the row's tag.
	 */
	static class ViewHolder {
		CheckBox mIsChecked; // 是否被选
		ImageView mProductPic; // 商品图标
		TextView mProductName; // 商品名
		TextView mPriceInMarket; // 市场价
		TextView mPriceInShop; // 平台价
		LinearLayout mDisplayLayout; // 是否选择的显示
		LinearLayout mProductLayout;
		LinearLayout mItemLayout;
		TextView spec;
	}

}
