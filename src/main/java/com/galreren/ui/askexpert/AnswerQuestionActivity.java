/*
 * Hosts an AskQuestionFragment configured from intent extras (forum id, title, post and thread
 * ids, address and area code). The back key is routed to the fragment's reminder. The fragment
 * closes this activity by calling backOperate through a static listener registered on
 * AskQuestionFragment.
 */
package com.galreren.ui.askexpert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.galreren.buyer.R;
import com.galreren.ui.askexpert.fragment.AskQuestionFragment;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.InterfaceCallBack;

/**
 * 回答问题界面
 *
 */
public class AnswerQuestionActivity extends BaseTaskActivity implements InterfaceCallBack.QuickAskBackInterface {


    private FragmentManager fragmentManager;
    private AskQuestionFragment askQuestionFragment;

    private int fid;
    private String title = "";
    private int pid;
    private int tid;
    private String createdAddress = "";
    private String areaCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_askexpert_answer_question);

        Intent intent = getIntent();
        // fid defaults to 2. A value of 2 uses the passed title, and any other value uses a fixed
        // title.
        fid = intent.getIntExtra("fid", 2);
        // Only an empty string keeps the default "". A missing extra is null, which does not equal
        // "", so title becomes null. The same holds for the two extras below.
        if (!"".equals(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title");
        }
        pid = intent.getIntExtra("pid", -1);
        tid = intent.getIntExtra("tid", -1);

        if (!"".equals(intent.getStringExtra("created_address"))) {
            createdAddress = intent.getStringExtra("created_address");
        }
        if (!"".equals(intent.getStringExtra("area_code"))) {
            areaCode = intent.getStringExtra("area_code");
        }
        initView();
    }

    private void initView(){
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reuses a fragment already in the container, for example after recreation. A new one is
        // added only when none is found.
        askQuestionFragment = (AskQuestionFragment) fragmentManager.findFragmentById(R.id.answer_question_fl);
        if (askQuestionFragment == null) {
            askQuestionFragment = AskQuestionFragment.newInstance("askQuestionFragment");
            transaction.add(R.id.answer_question_fl,askQuestionFragment);
        }
        if(fid==2){
            askQuestionFragment.setTitle(title);
        }else{
            askQuestionFragment.setTitle("问专家");
        }
        askQuestionFragment.setData(pid, tid, createdAddress, areaCode, fid);
        // The listener is stored statically on the fragment class, not on this instance, so the
        // most recently created activity receives the callback.
        AskQuestionFragment.setBackOperateListerner(this);
        transaction.commit();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) triggers the fragment's reminder. That key
		// event is consumed here and not passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            askQuestionFragment.backReminder();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void backOperate(String state) {
        // "success" returns RESULT_OK with an empty intent. Any other state finishes without
        // setting a result.
        if("success".equals(state)){
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else{
            finish();
        }
    }
}
