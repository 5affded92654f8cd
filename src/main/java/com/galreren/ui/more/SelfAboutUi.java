/*
 * Builds the About screen: fixed text, a service number that starts a phone call when tapped, the
 * app's version label, and a QR image that opens enlarged in a popup. Everything is wired in
 * onCreate. The screen width measured there is captured by the image listener to size the enlarged
 * picture, and getVersion supplies the version name for the label.
 */
package com.galreren.ui.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

/**
 * 
 * 关于我们
 */
public class SelfAboutUi extends BaseTaskActivity implements OnClickListener{


	
	TextView mAppTestVersion,aboutPhone,aboutTv;
	ImageView codeIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_ui);
		
		aboutTv = (TextView) findViewById(R.id.about_tv);
		
		aboutPhone = (TextView) findViewById(R.id.about_phone);
		aboutTv.setText(R.string.app_about);
		aboutPhone.setText("服务热线：400-000-0000");
		
		codeIv = (ImageView) findViewById(R.id.app_QR_iv);
		
		mAppTestVersion = (TextView) findViewById(R.id.about_app_versioninfo);
		// Width in pixels, read once here and captured as a final value by the image listener
		// below.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
        final int screenWidth = metric.widthPixels;
        
		initTitleBar();
		
		codeIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View popupWindow =LayoutInflater.from(SelfAboutUi.this).inflate(R.layout.show_image_layout,null);
				// A new popup is built on every tap, and passing true makes it focusable so it
				// receives touch and key input.
				PopupWindow mShowImageWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
				ImageView iv= (ImageView) popupWindow.findViewById(R.id.amplification_iamgeview);
				ProgressBar bar = (ProgressBar) popupWindow.findViewById(R.id.load_image_bar);
				// The image is a bundled drawable, so the loading indicator in the shared popup
				// layout is hidden.
				bar.setVisibility(View.GONE);
				LayoutParams params = (LayoutParams) iv.getLayoutParams();
				// Width and height both equal the screen width, giving a square; for example, a
				// 1080-pixel-wide screen gives a 1080 by 1080 image.
				params.width = screenWidth;
				params.height = screenWidth;
				iv.setLayoutParams(params);
				
				iv.setBackgroundResource(R.drawable.app_code);
	    		// Colour 0 is fully transparent, and setting a background lets the popup be
	    		// dismissed by a touch outside it or by the back key.
	    		ColorDrawable dw = new ColorDrawable(0);
		        //设置弹窗的背景
	    		mShowImageWindow.setBackgroundDrawable(dw);
		        // The showAtLocation call below uses aboutTv only for its window token and places
		        // the popup in the screen centre with zero offsets.
		        mShowImageWindow.update();
		        //显示弹窗的位置
		        mShowImageWindow.showAtLocation(aboutTv, Gravity.CENTER, 0, 0);
				
				
			}
		});
		
		aboutPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission;
				// without it, the dialer is opened instead. The number comes from
				// R.string.galreren_phone, not from the text shown.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ getResources().getString(R.string.galreren_phone)));
				try {
					startActivity(intent);
				} catch (SecurityException e) {
					startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
				}
			}
		});
		
		
		
		// Shows the version name followed by a fixed parenthesised suffix; if the lookup fails,
		// only the suffix appears.
		mAppTestVersion.setText(getVersion()+"(2015120814473)");
	}

	/**
	 * @Description 初始化标题栏
	 */
	public void initTitleBar(){
		LinearLayout leftLayout = (LinearLayout)findViewById(R.id.left_layout);
		((TextView)findViewById(R.id.title)).setText("关于我们");
		leftLayout.setOnClickListener(this);
	}
	
	/**
	 * 获取当前应用的版本号
	 * 
	 * @return 当前应用版本号
	 */
	private String getVersion() {
		// 获取packagemanager的实例
		String version = "";
		// Any exception is printed and leaves version as the empty string, so the caller still
		// gets a value.
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			// versionName is null when the manifest sets none, and string concatenation would then
			// show the word null.
			version = packInfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// Only the title-bar back area is registered with this listener, so this is the only
			// case that acts.
			finish();
		default:
			break;
		}
		
	}


	
}
