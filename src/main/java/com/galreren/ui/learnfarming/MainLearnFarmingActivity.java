/*
 * Shows the learn-farming menu: a list of four rows, each an icon and a label built from two
 * parallel arrays, plus the same title bar as the other screens here. Tapping a row opens a screen
 * chosen by its position. Rows 0 and 1 both open PlantActivity, passing 0 for planting techniques
 * or 1 for pest control. The search box and button open SearchMainActivity.
 */
package com.galreren.ui.learnfarming;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.outstorage.AgriculturalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainLearnFarmingActivity extends BaseTaskActivity {
    ViewPager pager; // view pager
    private ListView mListView;
    ContentResolver contentResolver; // 用户源操作数据库数据类
    private FragmentManager manager;
    private EditText searchEt;
    private TextView selectArea;
    private Button mGosearchBtn;
    private String currentArea;
    /**
     * Parallel to ContentList: entry i of each forms row i. Both arrays need the same length, and
     * the row order must match the positions used in the click switch.
     */
    private int[] PicList = { R.drawable.cropbtn, R.drawable.pestbtn,R.drawable.soilandfertilizerbtn,R.drawable.meteorologybtn };
    private String[] ContentList = { "种植技术", "病虫害防治", "土肥技术","气象服务"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mainlearnfarming2);
        initView();
    }

    private void initView() {
    	initTitleBar();
        mListView = (ListView) findViewById(R.id.learnfarming_technology_lv);
        // The from/to arrays bind each map's "pic" value to the row's ImageView and its "content"
        // value to the row's TextView.
        SimpleAdapter adapter = new SimpleAdapter(this,GetListData(), R.layout.item_learnfarming,
        		                           new String[] {"pic", "content"},
        		                           new int[] {R.id.item_learnfarming_iv, R.id.item_learnfarming_tv_content});
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// Positions follow the array order: 0 planting techniques, 1 pest control, 2 soil
				// and fertilizer, 3 weather service. Reordering the arrays changes which screen
				// each row opens.
				switch (position) {
				case 0:
					overlay(PlantActivity.class,0);
					break;
				case 1:
					overlay(PlantActivity.class,1);
					break;
				case 2:
					overlay(SoilandfertilizerActivity.class);
					break;
					
				case 3:
					overlay(AgriculturalActivity.class);
					break;
				}
			}
        });
    }

	private void initTitleBar(){
    	searchEt=(EditText)findViewById(R.id.actionbar_search_et);
		
		selectArea=(TextView)findViewById(R.id.actionbar_selectarea_tv);
		
		mGosearchBtn=(Button)findViewById(R.id.actionbar_search_bt);
		
		currentArea=AppApplication.getInstance().getAppSP().getCity();
		
		// A null or empty city falls back to 全国 (nationwide).
		if (currentArea==null||currentArea.equals("")) {
			selectArea.setText("全国");
		} else {
			selectArea.setText(currentArea);
		}
		selectArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only re-shows the stored area, putting 全国 in place of a missing one; no area
				// chooser is opened here.
				if (currentArea==null||currentArea.equals("")) {
					currentArea="全国";
				}
				selectArea.setText(currentArea);			
			}
		});
		
		// Kept unfocusable so a touch opens the search screen instead of the keyboard.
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
			// Returning false leaves the touch unconsumed for the view's default handling.
			return false;
		}
		
	}
	
    private List<Map<String, Object>> GetListData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Loops over PicList's length, so a shorter ContentList would throw
		// ArrayIndexOutOfBoundsException.
		for(int i=0;i<PicList.length;i++){
			Map<String, Object> map = new HashMap<String, Object>();		
		    map.put("pic",PicList[i]);
		    map.put("content", ContentList[i]);
            data.add(map);
		}
		return data;
	}
}
