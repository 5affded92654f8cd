/*
 * Shows the demonstration screen, whose only behaviour is its title bar: it sets the title text
 * and closes the activity when the left area is tapped.
 */
package com.galreren.ui.demonstration;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

/***
 * 类注释：示范点
 */
public class DemonstrationActivity extends BaseTaskActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_demonstration);
        initTitleBar();
    }

    /**
     * Looks up the title-bar views in the inflated layout, so it must run after setContentView in
     * onCreate.
     */
    public void initTitleBar(){
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        ImageView rightimg =(ImageView) findViewById(R.id.left_img);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("看示范");
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left layout has this listener, so its id is the one case handled.
        switch (v.getId()){
            case R.id.left_layout:
                finish();
                break;
        }
    }
}
