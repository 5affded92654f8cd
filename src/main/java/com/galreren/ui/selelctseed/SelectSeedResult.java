/*
 * Shows seed recommendations for the criteria passed in the launching Intent. onCreate reads the
 * region, plant, land, water, reason and series extras, shows a progress dialog and sends one
 * seed-list request. getJsonDataSuccess then either fills the ListView through GetSeedListAdapter
 * or reveals the warning panel. Each row loads its thumbnail through loadImager, which uses the
 * Volley queue created in onCreate and stopped in onDestroy. Tapping a row opens the goods detail
 * screen when the item has a goods id, and the seed detail screen otherwise.
 */
package com.galreren.ui.selelctseed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.GetSeedList;
import com.galreren.bean.GetSeedListItem;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.shop.GoodDetailActivity;
import com.galreren.util.JsonUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectSeedResult extends BaseTaskActivity implements NetworkInterfaceCallBack,View.OnClickListener{
	/**
	 * Task id sent with the seed-list request; neither callback checks it, since this screen sends
	 * only this one request.
	 */
	private long mGetSelectHandle =9876;
	private TextView mWarnInfoTv;
	private RelativeLayout mWarning;
	private ListView resultLV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seedselect_result);
		resultLV=(ListView) findViewById(R.id.selectseedResult);
		mWarning=(RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
		mWarnInfoTv=(TextView) findViewById(R.id.fragment_warninginfo_textinfo);
		Intent intent = getIntent();
		String province=intent.getStringExtra("pro");
		String city=intent.getStringExtra("city");
		String country=intent.getStringExtra("country");
		String plant=intent.getStringExtra("plant");
		String land=intent.getStringExtra("land");
		String water=intent.getStringExtra("water");
		String content = intent.getStringExtra("reason");
		String series = intent.getStringExtra("qiancha");
		initTitleBar();
		// Created before any row can be bound, because loadImager reads this queue for every
		// thumbnail.
		queue = Volley.newRequestQueue(this);
		// The dialog stays up until getJsonDataSuccess or getJsonDataError stops it.
		startProGressDialog("正在加载......");	
		// The extras go out in the order plant, reason, land, water, province, city, country,
		// series, not the order they were read; this activity serves as both context and callback.
		RequestMessage.getSeedList(mGetSelectHandle, SelectSeedResult.this, plant, content, land, water, province, city, country, series, SelectSeedResult.this);
	}
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) this
				.findViewById(R.id.left_layout);
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("选种结果");
		leftLayout.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// Stopping the queue means image requests still waiting are no longer dispatched once the
		// activity ends.
		queue.stop();
		super.onDestroy();
	}
	/**
	 * Shared by every loadImager call; it is null until onCreate assigns it.
	 */
	RequestQueue queue;
	/**
	 * 加载图片
	 */
	public void loadImager(String Url,ImageView imageView) {
		// A new ImageLoader is made on each call but shares the cache from
		// AppApplication.getImageCache, so repeated URLs can be served without a new download.
		ImageLoader imageLoader = new ImageLoader(queue,
				AppApplication.getImageCache(this));
		// ic_launcher shows while loading and about shows if the load fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				imageView, R.drawable.ic_launcher,
				R.drawable.about);
		// List rows recycle ImageViews, so the tag holds the container of the view's last request;
		// cancelling it stops a slow earlier download from overwriting the image of the row now
		// bound here.
		Object previous = imageView.getTag();
		if (previous instanceof ImageLoader.ImageContainer) {
			((ImageLoader.ImageContainer) previous).cancelRequest();
		}
		// The 180 by 150 limits cap the decoded bitmap size; the returned container becomes the
		// tag that the next call cancels.
		imageView.setTag(imageLoader.get(Url, listener, 180, 150));
	}
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// The dialog is closed before parsing, so it goes away even if parsing throws.
		stopProgressDialog();
		try {
			GetSeedList getseed=new GetSeedList();
			 getseed=JsonUtil.jsonToObject(message,
						GetSeedList.class);
			// A null mapping or a non-zero error code shows the no-results warning instead of a
			// list; the rows come from the raw message's data array, not from the mapped bean.
			if(getseed!=null&&0==getseed.getErrCode()){
			ArrayList<GetSeedListItem> list=(ArrayList<GetSeedListItem>) JsonUtil.jsonToList(message.getJSONArray("data"), GetSeedListItem.class);
			GetSeedListAdapter adapter=new GetSeedListAdapter(list, SelectSeedResult.this);
			resultLV.setAdapter(adapter);
			}else{
				mWarning.setVisibility(View.VISIBLE);
				mWarnInfoTv.setText("该地域暂无符合您的要求的种子信息");
				}
		} catch (Exception e) {
			// A parse failure, such as a missing data array, is only logged, leaving the list
			// empty and the warning hidden.
			e.printStackTrace();
		}
	}
	@Override
	public void getJsonDataError(long taskId, String message) {
		// A network error only closes the dialog; neither list nor warning is shown.
		stopProgressDialog();
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left area is handled, and it closes this screen.
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		}
	}
	/**
	 * Keeps the list reference it is given, so getCount and getItem read the caller's list
	 * directly.
	 */
	public class GetSeedListAdapter extends BaseAdapter{
		List<GetSeedListItem> itemList;
		Context context;
		public GetSeedListAdapter(List<GetSeedListItem> data,Context context) {
	      itemList=data;
	      this.context=context;
		}
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoder viewHolder ;
			// A row is inflated only when there is no view to recycle; the holder saved as its tag
			// spares recycled rows the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_selectseedresult, null);
				viewHolder = new ViewHoder();
				viewHolder.checkVarietyTV = (TextView) convertView
						.findViewById(R.id.selectseed_detail_tv_contrastname);
				viewHolder.checkVarietyYieldTV = (TextView) convertView
						.findViewById(R.id.selectseed_detail_tv_contrastyield);
				viewHolder.productImage = (ImageView) convertView
						.findViewById(R.id.selectseed_detail_iv_productthumbnail);
				viewHolder.scopeTV = (TextView) convertView
						.findViewById(R.id.selectseed_detail_tv_increase);
				viewHolder.briefTV = (TextView) convertView
						.findViewById(R.id.selectseed_detail_tv_brief);
				viewHolder.seedNameTV = (TextView) convertView
						.findViewById(R.id.selectseed_detail_tv_productname);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHoder) convertView.getTag();
			}
			
			// Every field falls back to the placeholder "暂无数据" when null; recycled rows need these
			// else branches, or they would keep the previous row's text.
			if (itemList.get(position).getCompare_name()!=null) {
				viewHolder.checkVarietyTV.setText(itemList.get(position).getCompare_name());
			} else {
				viewHolder.checkVarietyTV.setText("暂无数据");
			}
			if (null != itemList.get(position).getCompare_yield()) {
				viewHolder.checkVarietyYieldTV.setText(itemList.get(position).getCompare_yield());
			} else {
				viewHolder.checkVarietyYieldTV.setText("暂无数据");
			}
			if (null != itemList.get(position).getCompare_up()) {
				viewHolder.scopeTV.setText(itemList.get(position).getCompare_up());
			} else {
				viewHolder.scopeTV.setText("暂无数据");
			}
			if (null !=  itemList.get(position).getName()) {
				viewHolder.seedNameTV.setText(itemList.get(position).getName());
			} else {
				viewHolder.seedNameTV.setText("暂无数据");
			}
			if (null !=  itemList.get(position).getYield()) {
				// briefTV shows the item's yield value, not a description.
				viewHolder.briefTV.setText(itemList.get(position).getYield());
			} else {
				viewHolder.briefTV.setText("暂无数据");
			}
			// The address is a fixed server prefix plus main_pic; Java string concatenation turns
			// a null main_pic into the text null.
			String imagerUrl = "http://admin.mall.example/"+itemList.get(position).getMain_pic();
			loadImager(imagerUrl, viewHolder.productImage);
			// A fresh listener is attached on every bind, so it always reads the item at the
			// current position rather than one from an earlier binding.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An item with a goods_id opens GoodDetailActivity with the extra goodsid; any
					// other item opens SelectSeedDetail with its id as product_id.
					if(itemList.get(position).getGoods_id()!=null){
					    Intent intent = new Intent();  
						intent.putExtra("goodsid",
								itemList.get(position).getGoods_id()); 
						intent.setClass(SelectSeedResult.this, GoodDetailActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent();  
						intent.putExtra("product_id",
								itemList.get(position).getId()); 
						intent.setClass(SelectSeedResult.this, SelectSeedDetail.class);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		/**
		 * Holds one row's child views and is stored as that row's tag.
		 */
		private class ViewHoder {
			TextView checkVarietyTV;
			TextView checkVarietyYieldTV;
			TextView scopeTV;
			TextView briefTV;
			TextView seedNameTV;
			ImageView productImage;
		}

	}

}
