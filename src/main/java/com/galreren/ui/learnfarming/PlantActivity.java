/*
 * Crop picker reached from the learn-farming menu: eight crop buttons, all handled by the
 * activity's own onClick, plus the shared title bar whose search box and button open
 * SearchMainActivity. The "type" extra read in onCreate picks the target. With 0, each crop opens
 * CropTechnologyActivity; with 1, it opens PestTechnologyActivity; each passes a per-crop number.
 * Tea opens AgriculturalActivity in both modes.
 */
package com.galreren.ui.learnfarming;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.outstorage.AgriculturalActivity;

public class PlantActivity extends BaseTaskActivity implements View.OnClickListener{
	private Button mCorn,mWheat,mRice,mCotton,mPeanut,mSoy,mVegetable,mTea;
	private EditText searchEt;
    private TextView selectArea;
    private Button mGosearchBtn;
    private String currentArea;
    /**
     * Read from the "type" extra, default 0. onClick handles only 0 and 1, so any other value
     * makes every crop button do nothing.
     */
    private int cropPestTemp = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_learnfarming_plant);
        cropPestTemp = getIntent().getIntExtra("type", 0);
        initView();
	}
	
	private void initView(){
		// The title bar is wired first. Each crop button then uses this activity as its listener,
		// so onClick can switch on the view id.
		initTitleBar();
		mCorn=(Button)findViewById(R.id.learnfarming_plan_bt_corn);
		mCorn.setOnClickListener(this);
		
		mWheat=(Button)findViewById(R.id.learnfarming_plan_bt_wheat);
		mWheat.setOnClickListener(this);
		
		mRice=(Button)findViewById(R.id.learnfarming_plan_bt_rice);
		mRice.setOnClickListener(this);
		
		mCotton=(Button)findViewById(R.id.learnfarming_plan_bt_cotton);
		mCotton.setOnClickListener(this);
		
		mPeanut=(Button)findViewById(R.id.learnfarming_plan_bt_peanut);
		mPeanut.setOnClickListener(this);
		
		mSoy=(Button)findViewById(R.id.learnfarming_plan_bt_soy);
		mSoy.setOnClickListener(this);
		
		mVegetable=(Button)findViewById(R.id.learnfarming_plan_bt_vegetable);
		mVegetable.setOnClickListener(this);
		
		mTea=(Button)findViewById(R.id.learnfarming_plan_bt_tea);
		mTea.setOnClickListener(this);
	}
	
	private void initTitleBar(){
    	searchEt=(EditText)findViewById(R.id.actionbar_search_et);
		
		selectArea=(TextView)findViewById(R.id.actionbar_selectarea_tv);
		
		mGosearchBtn=(Button)findViewById(R.id.actionbar_search_bt);
		
		currentArea=AppApplication.getInstance().getAppSP().getCity();
		
		// A null or empty city displays as 全国 (nationwide).
		if (currentArea==null||currentArea.equals("")) {
			selectArea.setText("全国");
		} else {
			selectArea.setText(currentArea);
		}
		selectArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking only redraws the stored area, using 全国 when it is missing; no chooser
				// is opened.
				if (currentArea==null||currentArea.equals("")) {
					currentArea="全国";
				}
				selectArea.setText(currentArea);			
			}
		});
		
		// Unfocusable, so touching it opens search rather than the keyboard.
		searchEt.setFocusable(false);	
		searchEt.setOnTouchListener(new MyOnTouchListener());
		
		mGosearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoToSearch();
			}
		});
    }

	@Override
	public void onClick(View v) {
		// Crop numbers run from vegetable 0 up to corn 6 (soy 1, peanut 2, cotton 3, rice 4, wheat
		// 5) and are the same in both branches. For example, wheat in mode 1 passes 5 to
		// PestTechnologyActivity.
		if (cropPestTemp == 0) {
			switch(v.getId()){
			case R.id.learnfarming_plan_bt_corn:
				overlay(CropTechnologyActivity.class, 6);
				break;
			
			case R.id.learnfarming_plan_bt_wheat:
				overlay(CropTechnologyActivity.class, 5);
				break;
			
			case R.id.learnfarming_plan_bt_rice:
				overlay(CropTechnologyActivity.class, 4);
				break;
			
			case R.id.learnfarming_plan_bt_cotton:
				overlay(CropTechnologyActivity.class, 3);
				break;
			
			case R.id.learnfarming_plan_bt_peanut:
				overlay(CropTechnologyActivity.class ,2);
				break;
			
			case R.id.learnfarming_plan_bt_soy:
				overlay(CropTechnologyActivity.class, 1);
				break;
			
			case R.id.learnfarming_plan_bt_vegetable:
				overlay(CropTechnologyActivity.class,0);
				break;
			
			// Tea passes no number and opens the same screen whichever mode is set.
			case R.id.learnfarming_plan_bt_tea:
				overlay(AgriculturalActivity.class);
				break;
			}
		} else if (cropPestTemp == 1) {
			switch(v.getId()){
			case R.id.learnfarming_plan_bt_corn:
				overlay(PestTechnologyActivity.class, 6);
				break;
			
			case R.id.learnfarming_plan_bt_wheat:
				overlay(PestTechnologyActivity.class, 5);
				break;
			
			case R.id.learnfarming_plan_bt_rice:
				overlay(PestTechnologyActivity.class, 4);
				break;
			
			case R.id.learnfarming_plan_bt_cotton:
				overlay(PestTechnologyActivity.class, 3);
				break;
			
			case R.id.learnfarming_plan_bt_peanut:
				overlay(PestTechnologyActivity.class ,2);
				break;
			
			case R.id.learnfarming_plan_bt_soy:
				overlay(PestTechnologyActivity.class, 1);
				break;
			
			case R.id.learnfarming_plan_bt_vegetable:
				overlay(PestTechnologyActivity.class,0);
				break;
			
			// Same target as the tea case in mode 0.
			case R.id.learnfarming_plan_bt_tea:
				overlay(AgriculturalActivity.class);
				break;
			}
		}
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
			// Returning false leaves the touch unconsumed, so default view handling proceeds.
			return false;
		}
		
	}
}
