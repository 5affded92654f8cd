/*
 * Hosts one fragment slot whose first fragment comes from the intent's "type" extra, read as an
 * index into FragmentNodeCode.values(); -1 or a missing extra leaves the slot empty.
 * switchFragment layers further fragments through addFragmentOnBack, and backToFragmentWithString
 * pops the platform fragment manager's back stack.
 */
package com.galreren.ui.selelctseed;

import android.content.Intent;
import android.os.Bundle;

import com.galreren.buyer.R;
import com.galreren.ui.base.AgSimpleFactory;
import com.galreren.ui.base.BaseTaskActivity;

public class NormalTaskActivity extends BaseTaskActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_normaltask);
		Intent intent = getIntent();
		int whichFragment = intent.getIntExtra("type", -1);
		// Any value other than -1 must be a valid ordinal, or the array lookup throws.
		if (whichFragment != -1) {
			upLoadFragment(R.id.normaltask_fragment, AgSimpleFactory.FragmentNodeCode.values()[whichFragment]);
		}
	}

	public void switchFragment(AgSimpleFactory.FragmentNodeCode node ,Bundle bundle) {
		addFragmentOnBack(R.id.normaltask_fragment, node,true, bundle);
	}
	
	

	/**
	 * 返回上一层
	 * 
	 * @param data
	 */
	public void backToFragmentWithString(String data) {
		getFragmentManager().popBackStack();
	}
}
