/*
 * Entry screen for labor services that offers two choices: publishing recruitment orders, which
 * opens RecruitmentPublishHomepageActivity, or grabbing orders, which opens
 * LaborRecruitmentHomepageActivity.
 */
package com.galreren.ui.ruralservice;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.shop.ShoppingcartActivity;

public class UseLaborActivity extends BaseTaskActivity implements View.OnClickListener{

	//发布，抢单布局
	private LinearLayout publishLayout,grabOrdersLayout;
	private LinearLayout leftLayout;
	private ImageView leftImg;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_use_labor);
		
		initViews();
	}
	
	/**
	 * Listeners go on the two choice layouts and the back area, and onClick routes them by view
	 * id.
	 */
	protected void initViews(){
		publishLayout=(LinearLayout)findViewById(R.id.publish_layout);
		grabOrdersLayout=(LinearLayout)findViewById(R.id.grab_orders_layout);
		
		publishLayout.setOnClickListener(this);
		grabOrdersLayout.setOnClickListener(this);
		
		initTitleBar();
	}
	
	/** 初始化title **/
	public void initTitleBar(){
		
		leftLayout=(LinearLayout) findViewById(R.id.left_layout);
		leftImg=(ImageView) findViewById(R.id.left_img);
	
		title=(TextView) findViewById(R.id.title);
		title.setText("用劳务");

		//返回
		leftLayout.setOnClickListener(this);
	}

	
	/**
	 * Dispatches on view id; unknown ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
            case R.id.right_layout:

                // A null or empty session id sends the user to login; otherwise the shopping cart
                // opens.
                String sid = AppApplication.getApp(null).getAppSP().getSid();
                if (sid == null || "".equals(sid)) {
                    overlay(LoginInActivity.class);
                } else {
                    overlay(ShoppingcartActivity.class);
                }
                break;
			case R.id.publish_layout:
				overlay(RecruitmentPublishHomepageActivity.class);
				break;
			case R.id.grab_orders_layout:
				overlay(LaborRecruitmentHomepageActivity.class);
				break;
		default:
			break;
		}
		
	}
	

}
