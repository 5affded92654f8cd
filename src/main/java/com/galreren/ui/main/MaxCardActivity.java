/*
 * Profile card screen. onCreate reads the nickname, account and address parts once from the app's
 * shared preferences and shows them. Tapping the back area closes it.
 */
package com.galreren.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppSharePreference;
import com.galreren.ui.base.BaseTaskActivity;

/**
 * 我的名片：登录用户的昵称、账号与所在地区
 */
public class MaxCardActivity extends BaseTaskActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maxcard);
		((TextView) findViewById(R.id.title)).setText("我的名片");
		findViewById(R.id.left_layout).setOnClickListener(this);

		// Values are read only here, so a change made while this screen is open is not shown until
		// the screen is created again.
		AppSharePreference sp = AppApplication.getApp(this).getAppSP();
		((TextView) findViewById(R.id.maxcard_name_tv)).setText(sp.getNick());
		((TextView) findViewById(R.id.maxcard_account_tv)).setText("账号：" + sp.getUserAccount());
		((TextView) findViewById(R.id.maxcard_area_tv)).setText("地区：" + sp.getUserProvince() + sp.getUserCity()
				+ sp.getUserDistrict() + sp.getUserTown() + sp.getUserVillage());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_layout) {
			finish();
		}
	}
}
