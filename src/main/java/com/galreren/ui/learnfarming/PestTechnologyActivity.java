/*
 * Pest-control screen with two tabbed fragment pages, insect lookup and disease lookup, under the
 * shared title bar whose search controls open SearchMainActivity. onCreate opens a loading dialog,
 * and isStopProgressDialog closes it on its second call, then restarts its count.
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

public class PestTechnologyActivity extends BaseTaskActivity {
	public static final String mClassName = "PestTechnologyActivity";
	/**
	 * Public; holds the "type" extra, or 111 when the intent has none.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature, which Android rejects once content has been set.
        setContentView(R.layout.activity_viewpager);
        mCategory = getIntent().getIntExtra("type", 111);
        startProGressDialog("数据加载中...");
        initView();
    }
    
	private void initView() {
    	initTitleBar();
        // view pager
        adapter = new MainFragmentAdapter(getSupportFragmentManager(), this);
        ArrayList<String> title = new ArrayList<String>();
        title.add("虫害查询");
        title.add("病害查询");
        // Index 0 titles the insect page and index 1 the disease page, matching the order in which
        // fragments are added below.
        adapter.titleInfo = title;
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
       
        fragments.add(new CornPestInsectSelectFragment());
        fragments.add(new CornPlantDiseaseSelectFragment());
        adapter.usrFragment = fragments;
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager, 0);
        // A limit of 2 with two pages keeps both fragments alive once they are created.
        pager.setOffscreenPageLimit(2);
    }
	
	private void initTitleBar(){
    	searchEt=(EditText)findViewById(R.id.actionbar_search_et);
		
		selectArea=(TextView)findViewById(R.id.actionbar_selectarea_tv);
		
		mGosearchBtn=(Button)findViewById(R.id.actionbar_search_bt);
		
		currentArea=AppApplication.getInstance().getAppSP().getCity();
		
		// A null or empty city is shown as 全国 (nationwide).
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
		
		// Unfocusable, so a touch goes to search rather than to text entry.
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
			// Returning false does not consume the event, so default handling continues.
			return false;
		}
		
	}
	
	private int isStop=0;
	// Closes the loading dialog once both fragments have reported in.
	public  synchronized void isStopProgressDialog(String aClassName){
		isStop+=1;
		L.e(aClassName, isStop+"");
		// Example: the first call logs 1 and leaves the dialog open; the second closes it and
		// resets the count to 0, so the next round again needs two calls.
		if (isStop==2) {
			stopProgressDialog();
			isStop=0;
		}
	}
}
