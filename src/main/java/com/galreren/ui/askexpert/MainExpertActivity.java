/*
 * Shows four question-and-expert pages in a pager that cannot be swiped, with a bottom radio group
 * acting as the navigation bar. Checking a radio button sets cur and moves the pager. Selecting a
 * page checks the matching button. Moving to the quick-ask page hides the bottom bar, and the
 * quick-ask fragment reports its outcome through backOperate, which either opens the questions
 * page and refreshes it or returns to the page held in oldCur. A login-refresh broadcast receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.galreren.ui.askexpert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galreren.buyer.R;
import com.galreren.toolbox.NoScrollViewPager;
import com.galreren.ui.askexpert.fragment.AskQuestionFragment;
import com.galreren.ui.askexpert.fragment.ExpertsFragment;
import com.galreren.ui.askexpert.fragment.MyQuestionsFragmentNew;
import com.galreren.ui.askexpert.fragment.QuestionsFragment;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.L;

import java.util.ArrayList;
import java.util.List;

public class MainExpertActivity extends BaseTaskActivity implements InterfaceCallBack.QuickAskBackInterface, View.OnClickListener {

    private RadioGroup radioGroup;

	/**
	 * Index of the current page, 0 to 3 in the order of initFragment. onKeyDown reads it to decide
	 * what the back key does.
	 */
	public int cur = 0;
	/**
	 * These indices must match the order in which initFragment adds the fragments.
	 */
	private final int CB_INDEX_QUESTIONS = 0, CB_INDEX_QUICK_ASK = 1, CB_INDEX_EXPERTS = 2, CB_INDEX_MY_QUESTIONS = 3;
	private NoScrollViewPager mSearchVp;
	private BtmNaviSwitchAdapter naviAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private RadioButton quickAskButton;
    private RadioButton questionsButton;
    private RadioButton expertsButton;
    private RadioButton myQuestionsButton;
	private AskQuestionFragment askQuestionFragment;
	private ExpertsFragment expertsFragment;
	private QuestionsFragment questionsFragment;
	private MyQuestionsFragmentNew myQuestionsFragment;
	/**
	 * Page shown before the last radio-driven switch; backOperate returns here when quick ask ends
	 * without "success".
	 */
	public int oldCur;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_expert);

        askQuestionFragment = AskQuestionFragment.newInstance("askQuestionFragment");
        expertsFragment = ExpertsFragment.newInstance("expertsFragment");
        questionsFragment = QuestionsFragment.newInstance("questionsFragment");
        myQuestionsFragment = MyQuestionsFragmentNew.newInstance("myQuestionsFragment");
		// Passes this activity, as its QuickAskBackInterface, to AskQuestionFragment before the
		// pager is built.
		AskQuestionFragment.setBackOperateListerner2(this);

		// Must run after the four fragments above exist, since initFragment puts them into the
		// adapter's list.
		initView();
		setBroadCast();
	}
	/**
	 * Does not call super, so no state is saved for the activity or its fragment manager.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	private void initView(){
        initFragment();
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(mCheckedChgLitener);
        mSearchVp = (NoScrollViewPager) findViewById(R.id.navi_view_pager);
		quickAskButton = (RadioButton) findViewById(R.id.view_bottom_bar_quick_ask);
		questionsButton = (RadioButton) findViewById(R.id.view_bottom_bar_questions);
		expertsButton = (RadioButton) findViewById(R.id.view_bottom_bar_experts);
		myQuestionsButton = (RadioButton) findViewById(R.id.view_bottom_bar_my_questions);

		// Turns off swiping, so pages change only through the radio group or through code.
		mSearchVp.setNoScroll(true);
		mSearchVp.setOnPageChangeListener(mPageChgListener);

		naviAdapter = new BtmNaviSwitchAdapter(mFragments, getSupportFragmentManager());
		mSearchVp.setAdapter(naviAdapter);
		// A limit of 3 keeps all four pages alive, so switching tabs does not rebuild their views.
		mSearchVp.setOffscreenPageLimit(3);
		mSearchVp.setCurrentItem(cur, false);

		// Checks the button that matches cur. At startup cur is 0, so the questions button is
		// checked, and that also fires mCheckedChgLitener.
		switch (cur) {
		case 0:
			questionsButton.setChecked(true);
			break;
		case 1:
			quickAskButton.setChecked(true);
			break;
		case 2:
			expertsButton.setChecked(true);
			break;
		case 3:
			myQuestionsButton.setChecked(true);
			break;
		}
	}

	public void initFragment(){
		mFragments.clear();
		mFragments.add(questionsFragment);
		mFragments.add(askQuestionFragment);
		mFragments.add(expertsFragment);
		mFragments.add(myQuestionsFragment);
	}

	private RadioGroup.OnCheckedChangeListener mCheckedChgLitener = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any id not listed below falls back to page 0.
			cur = 0;
			switch (checkedId) {
			case R.id.view_bottom_bar_questions:
				cur = CB_INDEX_QUESTIONS;
				break;
			case R.id.view_bottom_bar_quick_ask:
				cur = CB_INDEX_QUICK_ASK;
				// When entering quick ask while the fragment has a back listener set, its form is
				// cleared and that listener is removed.
				if(askQuestionFragment!=null){
					if(askQuestionFragment.quickAskBackInterface!=null){
						askQuestionFragment.cleanAllInformation();
						askQuestionFragment.setBackOperateListerner(null);
					}
				}
				break;
			case R.id.view_bottom_bar_experts:
				cur = CB_INDEX_EXPERTS;
				break;
			case R.id.view_bottom_bar_my_questions:
				cur = CB_INDEX_MY_QUESTIONS;
				break;
			}
			// Changes page only when the pager is not already on cur.
			if(mSearchVp.getCurrentItem() != cur){
				// Saved before moving so backOperate can return here; going from experts (2) to
				// quick ask gives oldCur 2.
				oldCur = mSearchVp.getCurrentItem();
				L.i("【vpItem】 = " + mSearchVp.getCurrentItem() + "    【cur】 = " + cur );
				// The quick-ask page hides the bottom bar, and every other page shows it.
				if (cur==CB_INDEX_QUICK_ASK){
					radioGroup.setVisibility(View.GONE);
				}else{
					radioGroup.setVisibility(View.VISIBLE);
				}
				mSearchVp.setCurrentItem(cur,false);
			}
			closeInput();
		}
	};
    private ViewPager.OnPageChangeListener mPageChgListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Checking the button calls onCheckedChanged again, where the same-page check stops a
			// second page change.
			int vpItem = mSearchVp.getCurrentItem();
			switch (vpItem) {
			case 0:
				radioGroup.check(R.id.view_bottom_bar_questions);
				break;
			case 1:
				radioGroup.check(R.id.view_bottom_bar_quick_ask);
				break;
			case 2:
				radioGroup.check(R.id.view_bottom_bar_experts);
				break;
			case 3:
				radioGroup.check(R.id.view_bottom_bar_my_questions);
				break;
			default:
				break;
			}
		}

    };

    /**
     * Pages come from the activity's shared fragment list rather than being created for each
     * position.
     */
    private class BtmNaviSwitchAdapter extends FragmentPagerAdapter {

		private List<Fragment> mFragments;
		private FragmentManager fm;
		boolean[] fragmentsUpdateFlag = { false, false,	false, false };

		public BtmNaviSwitchAdapter(List<Fragment> fragments, FragmentManager fm) {
			super(fm);
            this.mFragments = fragments;
			this.fm = fm;
		}

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every item as changed whenever the adapter is
			// notified.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			fragment.getTag();

			return fragment;
		}

	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Called for the login-refresh action registered in setBroadCast; switches the
			// my-questions page to its logged-in view.
			if (myQuestionsFragment!=null){
				myQuestionsFragment.setLoginSuccessView();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call made in setBroadCast during onCreate.
		this.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, and repeats are ignored. On the quick-ask page the
		// fragment's backReminder decides what happens; on any other page the progress dialog is
		// stopped and the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(cur==1){
				askQuestionFragment.backReminder();
			}else{
				stopProgressDialog();
				finish();
			}
		}
		return false;
	}

	@Override
	public void backOperate(String quickAskState) {
		// "success" moves to the questions page, shows a loading dialog, and refreshes the
		// questions list and my points. Any other state restores oldCur without animation.
		if ("success".equals(quickAskState)) {
			mSearchVp.setCurrentItem(0);
			startProGressDialog("加载中...");
			questionsFragment.setRefresh();
			myQuestionsFragment.refreshMyPoint();
		}else{
			mSearchVp.setCurrentItem(oldCur,false);
		}
		closeInput();
	}

    /**
     * Runs after each tab change and each quick-ask result, so the ask fragment's input does not
     * keep focus.
     */
    private void closeInput() {
		askQuestionFragment.clearFocus();
	}

	/**
	 * Public hook that reloads my info on the my-questions page; it does nothing if that fragment
	 * is null.
	 */
	public void refreshMyinfoData(){
		if (myQuestionsFragment!=null){
			myQuestionsFragment.getMyinfoRequest();
		}
	}

	private void setBroadCast(){
		// The action string must match the one the broadcast sender uses.
		IntentFilter intentFilter = new IntentFilter(
				"com.galreren.ui.askexpert.loginrefresh");
		registerReceiver(broadcastReceiver, intentFilter);
	}
}
