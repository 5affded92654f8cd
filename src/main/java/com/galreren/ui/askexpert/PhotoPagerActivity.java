/*
 * Shows full-size pictures from the "array" string-array extra in a swipeable pager, opening at
 * the "position" extra. The title shows a one-based counter that updates on each page change. Each
 * page inflates its own view and loads its picture through a shared ImageFetcher, and tapping a
 * picture shows or hides the top bar. The share button stays hidden.
 */
package com.galreren.ui.askexpert;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.ImageFetcher;

/**
* 类描述: 问专家大图查看页
*/
public class PhotoPagerActivity extends BaseTaskActivity implements View.OnClickListener{

    private ViewPager mViewPager; 
    private RelativeLayout mLayoutBar; 
    private TextView mTvTitle;
    private LinearLayout mBtnBack;
    private ImageButton mBtnRight; 
    private ImageFetcher mImageFetcher;
    
    /**
     * Zero-based page index; 0 is also the fallback when the intent carries no position.
     */
    private int position = 0;
    private String[] picArray = null;
    
    /**
     * Closes the viewer, with the same effect as the back row click handled in onClick.
     */
    public void onBackClicked(View v) {  
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_view_pager);
        mViewPager = (ViewPager) findViewById(R.id.adpager);
        mLayoutBar = (RelativeLayout) findViewById(R.id.rl_layout);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnBack = (LinearLayout) findViewById(R.id.left_layout);
        mBtnRight = (ImageButton) findViewById(R.id.share);
        mBtnRight.setVisibility(View.GONE);
        mBtnBack.setOnClickListener(this); 
        // One fetcher is shared by every page the adapter creates.
        mImageFetcher = new ImageFetcher(this, 600);
        
        // The array extra must be present, because the title below reads its length directly.
        picArray = getIntent().getStringArrayExtra("array");
        position = getIntent().getIntExtra("position", 0);
        PhotoAdapter adapter = new PhotoAdapter();
        mViewPager.setAdapter(adapter);
        
        // Shown one-based: index 0 of three pictures reads "1/3"; a missing position extra opens
        // at "1/3".
        mTvTitle.setText((position+1) + "/" + picArray.length);
        mViewPager.setCurrentItem(position); 
        // Keeps the counter in step with swipes: moving to index 2 of five pictures shows "3/5".
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                mTvTitle.setText((position + 1) + "/" + picArray.length);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.left_layout:
            finish();
            break; 
        }
    }
    
    /**
     * Each page is a newly inflated view, added to the container and returned as its own key.
     * isViewFromObject matches by equals, and destroyItem removes that same view.
     */
    public class PhotoAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // A missing array gives zero pages instead of failing here.
            return picArray==null?0:picArray.length;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View)view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with no parent and then added to the container explicitly, as
            // instantiateItem requires.
            View view = getLayoutInflater().inflate(R.layout.item_pager_image, null);
            ImageView iv = (ImageView) view.findViewById(R.id.image);
            ProgressBar pBar = (ProgressBar) view.findViewById(R.id.loading);
            // The progress bar is passed along with the image view to loadImage.
            mImageFetcher.loadImage(picArray[position], iv, pBar, 0);
            container.addView(view); 
            iv.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View v) {
                    // isShown is true only when the bar and all its ancestors are visible.
                    // INVISIBLE hides the bar but keeps its space, so the picture does not shift.
                    if (mLayoutBar.isShown()) {
                        mLayoutBar.setVisibility(View.INVISIBLE);
                    }else {
                        mLayoutBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            return view;
        }
    }
}
