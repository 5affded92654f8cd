/*
 * Base activity that takes the application's shared ImageFetcher and registers itself with
 * AppManager when created. It unregisters when destroyed, so AppManager tracks each activity from
 * creation until destruction.
 */
package com.galreren.ui.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galreren.util.ImageFetcher;

/**
 * 所有界面的底层基类：在 AppManager 中登记与注销 Activity，提供应用共用的图片加载器
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {

	public ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageFetcher = AppApplication.getInstance().getImageFetcher();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
