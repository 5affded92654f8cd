/*
 * Shows a system message about an expert application. The title, creation time and summary come
 * from intent extras, and the back area closes the screen.
 */
package com.galreren.ui.askexpert;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

/**
 * Description 申请专家成功信息
 */
public class AppleyExpertMsgActivity extends BaseTaskActivity implements View.OnClickListener {
    /**
     * Appended after the creation time in createTimeTV.
     */
    private final String creatMsg = " 系统消息     示例平台";;

    private TextView applyTitleTV; // 标题
    private TextView createTimeTV;// 创建时间
    private TextView applyAbstractTV; // 简要
    private String applyTitle; // 标题
    private String createTime; // 创建时间
    private String applyAbstract; // 简要

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_applyexpertmsg_layout);
        // A missing extra is null. For createTime, string concatenation then shows the text "null"
        // before the suffix.
        applyTitle = getIntent().getStringExtra("applyTitle");
        createTime = getIntent().getStringExtra("createTime");
        applyAbstract = getIntent().getStringExtra("applyAbstract");
        applyTitleTV = (TextView) findViewById(R.id.apply_title);
        createTimeTV = (TextView) findViewById(R.id.createtime);
        applyAbstractTV = (TextView) findViewById(R.id.apply_abstract);
        applyTitleTV.setText(applyTitle);
        createTimeTV.setText(createTime + creatMsg);
        applyAbstractTV.setText(applyAbstract);
        initTitleBar();
    }

    /** 初始化标题栏 */
    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("系统消息");
        leftLayout.setOnClickListener(this);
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

}
