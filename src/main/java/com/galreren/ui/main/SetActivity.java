/*
 * Settings screen that hosts MorePageFragment in the normaltask_fragment container, under a title
 * bar whose left button closes it. The fragment is added only on first creation, because after
 * recreation the fragment manager restores the one already added, and adding it again would stack
 * a second copy.
 */
package com.galreren.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.fragment.MorePageFragment;

/**
 * 设置
 *
 */
public class SetActivity extends BaseTaskActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Set only on first creation; after a restore it stays null.
     */
    private MorePageFragment moreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_normaltask);

        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            moreFragment = MorePageFragment.newInstance("moreFragment");
            transaction.add(R.id.normaltask_fragment, moreFragment);
            transaction.commit();
        }
        initTitleBar();
    }

    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("设置");
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left layout is handled; any other click is ignored.
        switch (v.getId()) {
        case R.id.left_layout:
            finish();
            break;
        }
    }

}
