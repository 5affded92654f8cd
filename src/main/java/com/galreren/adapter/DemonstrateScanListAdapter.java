/*
 * Binds a list of demonstration sites to rows showing address, crop, farmer name, phone and, when
 * a GPS flag is "1", a distance in kilometres. Tapping the info area opens a detail screen for a
 * result. Tapping the distance area checks at that moment which of two map apps are installed and
 * stores the answer in fields. It then shows a download prompt when neither is installed, or a
 * bottom popup that reads those fields to offer one or two route buttons. Each route button builds
 * a route intent for its app, picking one of two route modes by a 1000-metre distance threshold.
 */
package com.galreren.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.DemonstrateScanListBean.NewDemonstrateListItem;
import com.galreren.buyer.R;
import com.galreren.ui.demonstrate.DemonstrateDetailActivity;
import com.galreren.ui.demonstrate.DemonstrateScanActivity;
import com.galreren.util.L;
import com.amap.api.maps2d.AMapUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

public class DemonstrateScanListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Request code passed with the detail screen launch, so the hosting activity can recognise
	 * that result in onActivityResult.
	 */
	private static final int DEMONSTRATE_IS_COLLECTION_SITUATION = 10;

	/**
	 * One flag per row, all false, rebuilt whenever the list is replaced so its length matches
	 * getCount().
	 */
	private boolean[] mIsLayoutVisible;

	private ArrayList<NewDemonstrateListItem> arrayList = new ArrayList<NewDemonstrateListItem>();

	private int mClickPosition = -1;

	/**
	 * Written by the distance click handler just before showPopwindow runs, which reads them to
	 * decide which buttons to fill; the popup therefore depends on that handler having run first.
	 */
	private boolean isGaoDeAPK = false;
	private boolean isBaiDuAPK = false;
	private Drawable gaoDeDra = null;
	private Drawable baiDuDra = null;

	/**
	 * The list is kept, not copied, and must be non-null because its size sizes the flag array.
	 */
	public DemonstrateScanListAdapter(Context context,
			ArrayList<NewDemonstrateListItem> data) {
		this.context = context;
		this.arrayList = data;
		mIsLayoutVisible = new boolean[data.size()];
		Arrays.fill(mIsLayoutVisible, false);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in a new list and a fresh flag array of its size; nothing here tells the list view to
	 * redraw.
	 */
	public void resetDataSrc(ArrayList<NewDemonstrateListItem> data) {
		mIsLayoutVisible = new boolean[data.size()];
		Arrays.fill(mIsLayoutVisible, false);

		this.arrayList = data;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		L.e("看示范list", arrayList.get(position).toString());

		// Inflates the row layout only when there is no recycled view, and caches the child
		// lookups in the view's tag so recycled rows skip findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_demonstrate_list, null);

			holder.demonstrateInfoRl = (RelativeLayout) convertView
					.findViewById(R.id.demonstrate_info_rl);
			holder.demonstrateDistinceLl = (LinearLayout) convertView
					.findViewById(R.id.demonstrate_distince_ll);
			holder.demonstrateAddressTv = (TextView) convertView
					.findViewById(R.id.demonstrate_address_tv);
			holder.demonstrateCropTv = (TextView) convertView
					.findViewById(R.id.demonstrate_crop_tv);
			holder.demonstrateNameTv = (TextView) convertView
					.findViewById(R.id.demonstrate_name_tv);
			holder.demonstrateTelTv = (TextView) convertView
					.findViewById(R.id.demonstrate_tel_tv);
			holder.demonstrateDistanceTv = (TextView) convertView
					.findViewById(R.id.demonstrate_distince_tv);
			holder.demonstrateNoDistinceLl = (LinearLayout) convertView
					.findViewById(R.id.demonstrate_nodistince_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.demonstrateAddressTv.setText(arrayList.get(position)
				.getAddress());
		holder.demonstrateCropTv.setText(arrayList.get(position).getCrop());
		holder.demonstrateNameTv.setText(arrayList.get(position)
				.getFarmer_name());
		holder.demonstrateTelTv.setText(arrayList.get(position).getTel());
		// The row position travels on the view itself, so the click handler below reads back which
		// row was tapped.
		holder.demonstrateInfoRl.setTag(position);

		// Only a flag of "1" shows the distance block; any other value, null included, shows the
		// no-distance block instead.
		if ("1" == arrayList.get(position).getbGPS()
				|| "1".equals(arrayList.get(position).getbGPS())) {
			holder.demonstrateDistinceLl.setVisibility(View.VISIBLE);
			holder.demonstrateNoDistinceLl.setVisibility(View.GONE);
			// The distance string is read as metres and shown in kilometres to three places, e.g.
			// "1534" gives 1.534; a non-numeric string throws NumberFormatException here.
			holder.demonstrateDistanceTv.setText(String.format("%.3f", Double
					.valueOf(arrayList.get(position).getDistance()) / 1000));
			holder.demonstrateDistinceLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断是否安装高德地图
					isGaoDeAPK = isInstallByread("com.autonavi.minimap");
					//判断是否安装百度地图	
					isBaiDuAPK = isInstallByread("com.baidu.BaiduMap");
					
					// With neither map app installed, the dialog's confirm button hands off to the
					// AMap library helper that leads to getting its map app.
					if (!isGaoDeAPK&&!isBaiDuAPK) { 
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提示");
						builder.setMessage("您的手机中尚未安装地图软件，是否跳转到地图下载页面？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AMapUtils.getLatestAMapApp(context.getApplicationContext());
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
                    }
                    else {
                    	// At least one map app is installed here, so the popup always has a first
                    	// button to fill.
                    	showPopwindow(position);
                     
					}
							
				}
			});
		} else {
			holder.demonstrateDistinceLl.setVisibility(View.GONE);
			holder.demonstrateNoDistinceLl.setVisibility(View.VISIBLE);
		}
		holder.demonstrateInfoRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag set during binding is turned back into an index via its string form.
				int selectPositon = Integer.valueOf(String.valueOf(v.getTag()));
				final Intent intent = new Intent(context,
						DemonstrateDetailActivity.class);
				String id = arrayList.get(selectPositon).getId();
				String isCollection = arrayList.get(selectPositon)
						.getIs_favorite();
				intent.putExtra("id", id);
				intent.putExtra("isCollection", isCollection);
				((DemonstrateScanActivity) context)
						.startActivityForResult(
								intent,
								DEMONSTRATE_IS_COLLECTION_SITUATION);
			}
		});
		return convertView;
	}
	/**
	 * 通过包管理器判断是否有安装相应的apk<br>
	 * @param uri 判断应用包名的信息
	 */
	private boolean isInstallByread (String uri) {
		// An app counts as installed when the package manager knows that package name.
		try {
			// Looking up a package that is not installed throws NameNotFoundException, which
			// becomes false below.
			context.getPackageManager().getPackageInfo(uri, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 底部弹出路线popwindow
	 */
	private void showPopwindow(final int index) {
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_demonstrate_scan_route, null);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 // A focusable popup takes key and touch input, so the back key can close it.
		 window.setFocusable(true);
		 // 实例化一个ColorDrawable颜色为半透明
		 ColorDrawable dw = new ColorDrawable(0xB0000000);
		 // 设置弹出窗体的背景
		 window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 这里控制popwindow显示的位置
		window.showAtLocation(((DemonstrateScanActivity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		gaoDeDra = view.getResources().getDrawable(R.drawable.gaode);
		baiDuDra = view.getResources().getDrawable(R.drawable.baidu);
		
		// setCompoundDrawables draws each drawable at its own bounds, so without these 80 by 80
		// pixel bounds the icons would not appear.
		gaoDeDra.setBounds(0, 0, 80, 80);
		baiDuDra.setBounds(0, 0, 80, 80);
		
		TextView first = (TextView) view.findViewById(R.id.demonstrate_scan_route_first_tv);
		TextView second = (TextView) view.findViewById(R.id.demonstrate_scan_route_second_tv);
		
		// Both apps installed gives two buttons; one app gives a single first button for that app,
		// while the second view gets empty text and no click listener.
		if(isGaoDeAPK&&isBaiDuAPK){
			first.setText("高德地图");
			second.setText("百度地图");
			first.setCompoundDrawables(null, gaoDeDra, null, null);
			first.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
					toGDNavi(index);
				}
			});
			second.setCompoundDrawables(null, baiDuDra, null, null);
			second.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
					toBDNavi(index);
				}
			});
		}else if(isGaoDeAPK&&!isBaiDuAPK){
			first.setText("高德地图");
			second.setText("");
			first.setCompoundDrawables(null, gaoDeDra, null, null);
			first.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
					toGDNavi(index);
				}
			});
		}else if(!isGaoDeAPK&&isBaiDuAPK){
			first.setText("百度地图");
			second.setText("");
			first.setCompoundDrawables(null, baiDuDra, null, null);
			first.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
					toBDNavi(index);
				}
			});
		}
		
		// The cancel row only closes the popup; no route is started.
		LinearLayout demonCancel = (LinearLayout) view.findViewById(R.id.demonstrate_scan_route_cancel_ll);
		demonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		// Closing the popup only writes a log line; no adapter state is reset.
		window.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
			
		});

	}

	/**
	 * Launches a route in the app restricted by setPackage below, with the row's Y point as
	 * destination latitude and X point as longitude.
	 */
	private void toGDNavi(int position) {
		
		Intent intent = new Intent("android.intent.action.VIEW");;
				
		try {
			//1000米
			if(1000<Integer.valueOf(arrayList.get(position).getDistance())){
				 intent = Intent.getIntent("androidamap://route?sourceApplication=amap"
			            + "&sname=我的位置"
			            + "&dlat=" +Double.valueOf(arrayList.get(position).getY_point())
			            + "&dlon=" +Double.valueOf(arrayList.get(position).getX_point())
			            + "&dname=我的终点"
			            + "&dev=0&m=0&t=2");
			}else{
				 intent = Intent.getIntent("androidamap://route?sourceApplication=amap"
						+ "&sname=我的位置"
				        + "&dlat=" +Double.valueOf(arrayList.get(position).getY_point())
				        + "&dlon=" +Double.valueOf(arrayList.get(position).getX_point())
				        + "&dname=我的终点"
				        + "&dev=0&m=0&t=4");
			}
		
		} catch (URISyntaxException e) {
			// When the URI fails to parse, the plain VIEW intent made above is still sent to that
			// package.
			e.printStackTrace();
		}
		intent.setPackage("com.autonavi.minimap");
		context.startActivity(intent);
		
	}
	/**
	 * The URI's #Intent fragment sets the bdapp scheme and the target package, so Intent.getIntent
	 * yields an intent aimed at that app. The destination is "latitude,longitude" taken from Y
	 * then X, tagged with gcj02 coordinates.
	 */
	private void toBDNavi(int position) {
		Intent intent = new Intent();;
		//导航的方法：百度地图
	    
				try {
					//1000米：超过则驾车，否则步行
					if(1000<Integer.valueOf(arrayList.get(position).getDistance())){
						intent = Intent.getIntent("intent://map/direction?origin=我的位置&destination="
								+Double.valueOf(arrayList.get(position).getY_point())+","
								+Double.valueOf(arrayList.get(position).getX_point())
								+"&mode=driving&region=null"
								+ "&referer=Autohome|GasStation" 
 								+ "&coord_type=gcj02"
								+ "&src=com.galreren.buyer" 
								+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
								
						
					}else{
						intent = Intent.getIntent("intent://map/direction?origin=我的位置&destination="
								+Double.valueOf(arrayList.get(position).getY_point())+","	
								+Double.valueOf(arrayList.get(position).getX_point())
								+ "&mode=walking&region=null" 
								+ "&referer=Autohome|GasStation" 
								+ "&coord_type=gcj02" 
								+ "&src=com.galreren.buyer" 
								+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					}
				
		
		// Unlike toGDNavi, the launch sits inside the try, so a URI that fails to parse starts
		// nothing.
		context.startActivity(intent);
			} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cached child views of one row, stored as the row view's tag so each binding skips repeated
	 * lookups.
	 */
	class ViewHolder {
		RelativeLayout demonstrateInfoRl;
		LinearLayout demonstrateDistinceLl;
		TextView demonstrateAddressTv;
		TextView demonstrateCropTv;
		TextView demonstrateNameTv;
		TextView demonstrateTelTv;
		TextView demonstrateDistanceTv;
		LinearLayout demonstrateNoDistinceLl;

	}

}
