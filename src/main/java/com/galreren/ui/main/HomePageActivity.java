/*
 * Screen that hosts HomePageFragment in the normaltask_fragment container of a shared layout whose
 * title bar it hides, while keeping Constant.isForeground in step with its lifecycle.
 */
package com.galreren.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.fragment.HomePageFragment;
import com.galreren.util.Constant;

public class HomePageActivity extends BaseTaskActivity implements
        View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Set only when the fragment is first added; after the activity is recreated it stays null,
     * because the restored fragment is not looked up.
     */
    private HomePageFragment homePageFragment;
    private LinearLayout titleBarLayout;
    View titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set true here and in onResume, and cleared in onPause, onStop and onDestroy.
        Constant.isForeground = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_normaltask);
        titleLayout = findViewById(R.id.title_bar);
        titleLayout.setVisibility(View.GONE);
        fragmentManager = getSupportFragmentManager();
        // With saved state the FragmentManager restores the fragment itself, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            homePageFragment = HomePageFragment.newInstance("HomePageFragment");
            transaction.add(R.id.normaltask_fragment, homePageFragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.isForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Constant.isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.isForeground = false;
    }
}
