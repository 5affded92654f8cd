/*
 * Shows a fixed information screen whose title text comes from a string resource, and closes
 * itself when the left area of the title bar is tapped.
 */
package com.galreren.ui.outstorage;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

public class AgriculturalActivity extends BaseTaskActivity implements OnClickListener {

	public final static String mClassName = "AgriculturalActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agricultural);
		initTitleBar(getResources().getString(R.string.agricultural));  //初始化标题栏的方法
		
	}
	/**
	 * The left layout is wired to this activity's onClick, which ends the screen without setting a
	 * result.
	 */
	public void initTitleBar(String stitle){
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(""+stitle);        //设置标题的值
		leftLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	

}
