/*
 * Hosts the ask-expert questions screen: it removes the window title, inflates the layout and then
 * makes sure exactly one QuestionsFragment sits in question_framlayout, calling setInfo(true) on
 * it whether it was found or newly added.
 */
package com.galreren.ui.askexpert;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.galreren.buyer.R;
import com.galreren.ui.askexpert.fragment.QuestionsFragment;
import com.galreren.ui.base.BaseTaskActivity;

/**
 *问专家的主界面
 */
public class QuestionsActivity extends BaseTaskActivity {

	private FragmentManager fragmentManager;
	private QuestionsFragment questionsFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs the content, so this
		// call has to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_questions);
		
		initView();
	}
	
	private void initView(){
		fragmentManager = getSupportFragmentManager();
		questionsFragment = (QuestionsFragment) fragmentManager.findFragmentById(R.id.question_framlayout);
		// After the activity is recreated the fragment manager may already hold the fragment, so
		// it is reused rather than a second one being added on top of it.
		if (questionsFragment != null) {
			questionsFragment.setInfo(true);
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		questionsFragment = QuestionsFragment.newInstance("questionsFragment");
		questionsFragment.setInfo(true);
		transaction.add(R.id.question_framlayout,questionsFragment );
		transaction.commit();
	}


}
