/*
 * Shows collected demonstration sites, one row per DemonstrateSiteCollectionItem, and sends each
 * row's taps either to a detail screen or to an external map app for navigation. getView binds
 * each row and sets up two click paths. The info area starts DemonstrateDetailActivity for a
 * result through the hosting DemonstrateSiteCollectionActivity. The navigation area appears only
 * for rows with GPS data and checks which of two map packages is installed. That check writes
 * isGaoDeAPK and isBaiDuAPK, which showPopwindow reads to build its choices, and the chosen entry
 * calls toGDNavi or toBDNavi to launch a route to the row's coordinates.
 */
package com.galreren.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.DemonstrateSiteScanCollectionBean.DemonstrateSiteCollectionItem;
import com.galreren.buyer.R;
import com.galreren.ui.demonstrate.DemonstrateDetailActivity;
import com.galreren.ui.demonstrate.DemonstrateSiteCollectionActivity;
import com.amap.api.maps2d.AMapUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

public class DemonstrateSiteCollectionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * One flag per row, sized to the list in the constructor and in resetDataSrc, with every entry
	 * set to false.
	 */
	private boolean[] mIsLayoutVisible;
	private ArrayList<DemonstrateSiteCollectionItem> list = new ArrayList<DemonstrateSiteCollectionItem>();
	private int mClickPosition = -1;

	/**
	 * Request code passed to startActivityForResult when a row's detail screen is opened, so the
	 * host activity can match the result to this launch.
	 */
	private static final int DEMONSTRATE_IS_NEW_SITUATION = 11;
	// 是否安装高德地图
	private boolean isGaoDeAPK = false;
	// 是否安装百度地图
	private boolean isBaiDuAPK = false;
	/**
	 * Icons for the popup entries, reloaded and given bounds each time showPopwindow runs.
	 */
	private Drawable gaoDeDra = null;
	private Drawable baiDuDra = null;

	/**
	 * Keeps the given list by reference and sizes mIsLayoutVisible to it; an empty list gives a
	 * zero-length array.
	 */
	public DemonstrateSiteCollectionAdapter(Context context,
			ArrayList<DemonstrateSiteCollectionItem> list) {
		this.context = context;
		this.list = list;
		mIsLayoutVisible = new boolean[list.size()];
		Arrays.fill(mIsLayoutVisible, false);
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
	 * Swaps in a new list and resizes the flag array to match. It does not call
	 * notifyDataSetChanged, so the caller must do that for the list view to redraw.
	 */
	public void resetDataSrc(ArrayList<DemonstrateSiteCollectionItem> list) {
		mIsLayoutVisible = new boolean[list.size()];
		Arrays.fill(mIsLayoutVisible, false);
		this.list = list;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a newly inflated row looks up its child views; a recycled row gets them back from
		// the ViewHolder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_demonstrate_site_collection, null);
			viewHolder.demonInfoLl = (LinearLayout) convertView
					.findViewById(R.id.demonstrate_info_ll);
			viewHolder.demonDistanceLl = (LinearLayout) convertView
					.findViewById(R.id.demonstrate_distance_ll);
			viewHolder.demonNodistanceLl = (LinearLayout) convertView
					.findViewById(R.id.demonstrate_nodistance_ll);
			viewHolder.demonScanToNaviLl = (LinearLayout) convertView
					.findViewById(R.id.demonstrate_scan_to_navi_ll);
			viewHolder.demonNameTv = (TextView) convertView
					.findViewById(R.id.demonstrate_name_tv);
			viewHolder.demonTelTv = (TextView) convertView
					.findViewById(R.id.demonstrate_tel_tv);
			viewHolder.demonAddressTv = (TextView) convertView
					.findViewById(R.id.demonstrate_address_tv);
			viewHolder.demonCropTv = (TextView) convertView
					.findViewById(R.id.demonstrate_scan_crop_tv);
			viewHolder.demonAreaTv = (TextView) convertView
					.findViewById(R.id.demonstrate_scan_area_tv);
			viewHolder.demonTimeTv = (TextView) convertView
					.findViewById(R.id.demonstrate_scan_time_tv);
			viewHolder.demonDistanceTv = (TextView) convertView
					.findViewById(R.id.demonstrate_scan_distance_tv);
			viewHolder.demonCollectionCountsTv = (TextView) convertView
					.findViewById(R.id.demonstrate_scan_collection_counts_tv);
			viewHolder.demonCollectionNewsRl = (RelativeLayout) convertView
					.findViewById(R.id.demonstrate_scan_collection_news_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.demonNameTv.setText(list.get(position).getFarmer_name());
		viewHolder.demonTelTv.setText(list.get(position).getTel());
		viewHolder.demonAddressTv.setText(list.get(position).getAddress());
		// The news badge is hidden when the count is "0" and otherwise shown with the count text,
		// e.g. "3" shows a badge reading 3.
		if("0".equals(list.get(position).getNewscount()) || ("0" == list.get(position).getNewscount())){
			viewHolder.demonCollectionNewsRl.setVisibility(View.GONE);
		}else{
			viewHolder.demonCollectionNewsRl.setVisibility(View.VISIBLE);
			viewHolder.demonCollectionCountsTv.setText(list.get(position).getNewscount());
		}
		// Html.fromHtml renders the crop name in red after the label.
		viewHolder.demonCropTv.setText(Html.fromHtml("品种:<font color=red>"+list.get(position).getCrop()+"</font>"));
		viewHolder.demonAreaTv.setText("面积:"+list.get(position).getArea()+"亩");
		viewHolder.demonTimeTv.setText("更新时间:"+list.get(position).getLatestupdate());
		

		// The position goes into the tag and the click handler reads it back, so the click
		// resolves against the position last bound to this view.
		viewHolder.demonInfoLl.setTag(position);
		viewHolder.demonInfoLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = Integer
						.valueOf(String.valueOf(v.getTag()));
				// Opens the detail screen with the row id, isCollection fixed at "1", the news
				// count and a fromCollection marker. The launch casts context to
				// DemonstrateSiteCollectionActivity, so this adapter must be built with that
				// activity as its context.
				Intent intent = new Intent(context, DemonstrateDetailActivity.class);
				String id = list.get(position).getId();
				String iscollection = "1";
				String news = list.get(position).getNewscount();
				intent.putExtra("id", id);
				intent.putExtra("isCollection", iscollection);
				intent.putExtra("news", news);
				intent.putExtra("fromCollection", "fromCollection");
				((DemonstrateSiteCollectionActivity)context).startActivityForResult(intent, DEMONSTRATE_IS_NEW_SITUATION);
			}
		});
		// Rows whose bGPS is "1" show the distance and the navigation entry; any other value shows
		// the no-distance layout instead.
		if(("1" == list.get(position).getbGPS()) || ("1".equals(list.get(position).getbGPS()))){
			viewHolder.demonDistanceLl.setVisibility(View.VISIBLE);
			viewHolder.demonNodistanceLl.setVisibility(View.GONE);
			// The distance text is parsed as a double, divided by 1000 and printed with three
			// decimals, e.g. "2500" becomes "2.500".
			viewHolder.demonDistanceTv.setText(String.format("%.3f",Double.valueOf(list.get(position).getDistance())/1000));
			viewHolder.demonScanToNaviLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Install state is checked again on every tap, so an app added or removed
					// since the list was drawn is seen, and both flags are set before
					// showPopwindow reads them.
					if (isInstallByread("com.autonavi.minimap")) {
						isGaoDeAPK = true;
					} else {
						isGaoDeAPK = false;
					}
					if (isInstallByread("com.baidu.BaiduMap")) {
						isBaiDuAPK = true;
					} else {
						isBaiDuAPK = false;
					}
					// With neither package present, a dialog offers to fetch the map app through
					// AMapUtils.getLatestAMapApp; otherwise the popup lists whichever apps are
					// installed.
					if (isGaoDeAPK == false && isBaiDuAPK == false) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提示");
						builder.setMessage("您的手机中尚未安装地图软件，是否跳转到地图下载页面？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										AMapUtils
												.getLatestAMapApp(context
														.getApplicationContext());
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					} else {
						showPopwindow(position);
					}
				}
			});
		}else{
			viewHolder.demonDistanceLl.setVisibility(View.GONE);
			viewHolder.demonNodistanceLl.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	// 判断是否安装某个软件
	private boolean isInstallByread(String packageName) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed, and
		// this method turns that into false.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Builds a popup at the bottom of the screen with up to two map choices and a cancel row. Its
	 * entries follow isGaoDeAPK and isBaiDuAPK as last set by the navigation tap.
	 */
	private void showPopwindow(final int index) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.popwindow_demonstrate_scan_route, null);
		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable window with a background drawable receives input and can close on back or on
		// a tap outside it.
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000); // 半透明
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored at the bottom of the activity's decor view, which again requires context to be
		// a DemonstrateSiteCollectionActivity.
		window.showAtLocation(((DemonstrateSiteCollectionActivity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// 获取图片
		gaoDeDra = view.getResources().getDrawable(R.drawable.gaode);
		baiDuDra = view.getResources().getDrawable(R.drawable.baidu);
		// setCompoundDrawables uses each drawable's bounds as given, so each icon gets an explicit
		// 80 by 80 box before it is attached.
		gaoDeDra.setBounds(0, 0, 80, 80);
		baiDuDra.setBounds(0, 0, 80, 80);
		

		TextView GdBdTitle1Tv = (TextView) view
				.findViewById(R.id.demonstrate_scan_route_first_tv);
		TextView GdBdTitle2Tv = (TextView) view
				.findViewById(R.id.demonstrate_scan_route_second_tv);
		// When both apps are installed, the first entry opens the first app and the second entry
		// opens the other. When only one is installed, that app takes the first entry, and the
		// second entry is blanked and left without a listener.
		if (isGaoDeAPK && isBaiDuAPK) {
			GdBdTitle1Tv.setText("高德地图");
			GdBdTitle2Tv.setText("百度地图");
			GdBdTitle1Tv.setCompoundDrawables(null, gaoDeDra, null, null);
			GdBdTitle1Tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
					toGDNavi(index);

				}
			});
			GdBdTitle2Tv.setCompoundDrawables(null, baiDuDra, null, null);
			GdBdTitle2Tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
					toBDNavi(index);
				}
			});
		} else if (isGaoDeAPK && !isBaiDuAPK) {
			GdBdTitle1Tv.setText("高德地图");
			GdBdTitle2Tv.setText("");
			GdBdTitle1Tv.setCompoundDrawables(null, gaoDeDra, null, null);
			GdBdTitle1Tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
					toGDNavi(index);

				}
			});
		} else if (!isGaoDeAPK && isBaiDuAPK) {
			GdBdTitle1Tv.setText("百度地图");
			GdBdTitle2Tv.setText("");
			GdBdTitle1Tv.setCompoundDrawables(null, baiDuDra, null, null);
			GdBdTitle1Tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
					toBDNavi(index);
				}
			});
		}
		// The cancel row only dismisses the popup.
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.demonstrate_scan_route_cancel_ll);
		ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				window.dismiss();
			}
		});
		// 监听popWindow的消失事件
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}
	
	/**
	 * Launches route planning in the com.autonavi.minimap package to the row's point, with y_point
	 * as latitude and x_point as longitude. A distance over 1000 selects t=2 and anything up to
	 * 1000 selects t=4, e.g. "1500" gives t=2 and "800" gives t=4.
	 */
	private void toGDNavi(int index){
		Intent intent = new Intent("android.intent.action.VIEW");
		try {
			if(1000 < Integer.valueOf(list.get(index).getDistance())){
				intent = Intent
						.getIntent("androidamap://route?sourceApplication=amap&sname=我的位置&"
								+ "dlat="
								+ Double.valueOf(list.get(index)
										.getY_point())
								+ "&dlon="
								+ Double.valueOf(list.get(index)
										.getX_point())
								+ "&dname=我的终点&dev=0&m=0&t=2");
			}else{
				intent = Intent
						.getIntent("androidamap://route?sourceApplication=amap&sname=我的位置&"
								+ "dlat="
								+ Double.valueOf(list.get(index)
										.getY_point())
								+ "&dlon="
								+ Double.valueOf(list.get(index)
										.getX_point())
								+ "&dname=我的终点&dev=0&m=0&t=4");
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// If the URI fails to parse, the bare VIEW intent created first is the one that gets the
		// package and is started.
		intent.setPackage("com.autonavi.minimap");
		context.startActivity(intent);
	}
	
	/**
	 * Builds an intent URI whose #Intent;...;end suffix sets the bdapp scheme and the
	 * com.baidu.BaiduMap package. The destination is y_point,x_point. A distance over 1000 asks
	 * for driving and anything up to 1000 asks for walking.
	 */
	private void toBDNavi(int index){
		// 百度地图
		Intent i1 = new Intent();
		try {
			if(1000 < Integer.valueOf(list.get(index).getDistance())){
				i1 = Intent
						.getIntent("intent://map/direction?"
								+ "origin=我的位置"
								+ "&destination="
								+ Double.valueOf(list.get(index)
										.getY_point())
								+ ","
								+ Double.valueOf(list.get(index)
										.getX_point())
								+ "&mode=driving&region=null&referer=Autohome|GasStation&coord_type=gcj02&src=com.galreren.buyer#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			}else{
				i1 = Intent
						.getIntent("intent://map/direction?"
								+ "origin=我的位置"
								+ "&destination="
								+ Double.valueOf(list.get(index)
										.getY_point())
								+ ","
								+ Double.valueOf(list.get(index)
										.getX_point())
								+ "&mode=walking&region=null&referer=Autohome|GasStation&coord_type=gcj02&src=com.galreren.buyer#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			}
			// Started inside the try, so a URI that fails to parse launches nothing.
			context.startActivity(i1);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 项目列表
	 * 
	 */
	class ViewHolder {
		/**
		 * These fields mirror the ids looked up in getView; the *_ll layouts are shown or hidden
		 * per item.
		 */
		LinearLayout demonInfoLl;
		LinearLayout demonDistanceLl;
		LinearLayout demonNodistanceLl;
		LinearLayout demonScanToNaviLl;
		TextView demonNameTv;
		TextView demonTelTv;
		TextView demonAddressTv;
		TextView demonCropTv;
		TextView demonAreaTv;
		TextView demonTimeTv;
		TextView demonDistanceTv;
		TextView demonCollectionCountsTv;
		RelativeLayout demonCollectionNewsRl;
	}
}
