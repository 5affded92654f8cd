/*
 * Builds a crop-technique screen with three tabbed fragment pages (sowing, daily management,
 * harvest) under a title bar whose search box and button open SearchMainActivity. onCreate opens a
 * loading dialog before the pages are built, and isStopProgressDialog closes it on its third call,
 * so how long the dialog stays depends on that method being called three times.
 */
package com.galreren.ui.learnfarming;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galreren.adapter.MainFragmentAdapter;
import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.L;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class CropTechnologyActivity extends BaseTaskActivity {
	public static final String mClassName = "CropTechnologyActivity";
	/**
	 * Public; set from the "type" extra, or 111 when the intent has none.
	 */
	public int mCategory ;
	ViewPager pager;
    private MainFragmentAdapter adapter;
    ContentResolver contentResolver; // 用户源操作数据库数据类
    private EditText searchEt;
    private TextView selectArea;
    private Button mGosearchBtn;
    private String currentArea;
    @Override
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_viewpager);
        mCategory = getIntent().getIntExtra("type", 111);
        // Opened before initView creates the pages, so it is already showing while they load.
        startProGressDialog("数据加载中...");
        initView();
    }
    
	private void initView() {
    	initTitleBar();
        // view pager
        adapter = new MainFragmentAdapter(getSupportFragmentManager(), this);
        ArrayList<String> title = new ArrayList<String>();
        title.add("播种");
        title.add("日常管理");
        title.add("采收");
        // Titles and fragments are matched by index, so both lists must keep the same length and
        // order.
        adapter.titleInfo = title;
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new CropServiceSowingFragment());
        fragments.add(new CropManageFragment());
        fragments.add(new CropGatherFragment());
        adapter.usrFragment = fragments;
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager, 0);
        // With three pages, a limit of 3 keeps every page in memory once it is created, so swiping
        // never tears one down.
        pager.setOffscreenPageLimit(3);
    }
	
	private void initTitleBar(){
    	searchEt=(EditText)findViewById(R.id.actionbar_search_et);
		
		selectArea=(TextView)findViewById(R.id.actionbar_selectarea_tv);
		
		mGosearchBtn=(Button)findViewById(R.id.actionbar_search_bt);
		
		currentArea=AppApplication.getInstance().getAppSP().getCity();
		
		// A null or empty stored city is shown as 全国 (nationwide).
		if (currentArea==null||currentArea.equals("")) {
			selectArea.setText("全国");
		} else {
			selectArea.setText(currentArea);
		}
		selectArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (currentArea==null||currentArea.equals("")) {
					currentArea="全国";
				}
				selectArea.setText(currentArea);			
			}
		});
		
		// Not focusable, so a touch never opens the keyboard; the field acts as a button into the
		// search screen.
		searchEt.setFocusable(false);	
		searchEt.setOnTouchListener(new MyOnTouchListener());
		
		mGosearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoToSearch();
			}
		});
    }
	
	private void GoToSearch(){
        overlay(SearchMainActivity.class);
	}
	
	private class MyOnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				GoToSearch();
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
		
	}
	
	private int isStop=0;
	// Closes the loading dialog once all three fragments have reported in.
	public  synchronized void isStopProgressDialog(String aClassName){
		isStop+=1;
		L.e(aClassName, isStop+"");
		// Example: the first and second calls only log the count; the third closes the dialog and
		// resets the count to 0, so a later round needs three new calls. If fewer calls arrive,
		// the dialog stays open.
		if (isStop==3) {
			stopProgressDialog();
			isStop=0;
		}
	}
}
