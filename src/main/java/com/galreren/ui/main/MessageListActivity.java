/*
 * Lists system messages loaded from the local message store through InfopageAdapter, and shows an
 * empty-state layout when the store returns null. Tapping a row clears all notifications, opens
 * the screen that matches the message type and records the message as read. A long press offers a
 * menu whose delete entry removes the record, reloads the list and has a running MainActivity
 * recount unread messages.
 */
package com.galreren.ui.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.baidupush.InfoLoadDBController;
import com.galreren.baidupush.InfopageAdapter;
import com.galreren.baidupush.SystemMsgBean;
import com.galreren.buyer.R;
import com.galreren.ui.askexpert.AppleyExpertMsgActivity;
import com.galreren.ui.askexpert.QuestionInfoActivity;
import com.galreren.ui.base.AppManager;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.info.SystemMsgDetailWindow;
import com.galreren.util.L;

import java.util.ArrayList;

/**
 * 系统消息
 */
public class MessageListActivity extends BaseTaskActivity implements View.OnClickListener {

    private ListView mListView;
    /**
     * Replaced on each showInfoList call by the list the store returns; row positions index into
     * it.
     */
    private ArrayList<SystemMsgBean> msgList = new ArrayList<SystemMsgBean>();
    private InfopageAdapter infopageAdapter;
    private RelativeLayout noMsgLayout;
    private InfoLoadDBController dbController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_infopage);
        initView();

    }
    private void initView() {
        initTitleBar();
        // 缺省状态下显示的界面
        mListView = (ListView) findViewById(R.id.infopage_lv_infolist);
        // Registering the list makes a long press on a row raise the context menu built in
        // onCreateContextMenu.
        registerForContextMenu(mListView);
        noMsgLayout = (RelativeLayout) findViewById(R.id.no_message_rlayout);
        dbController = new InfoLoadDBController(this);

        showInfoList();

    }
    public void initTitleBar() {
        // Title 控件
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("系统消息");

        leftLayout.setOnClickListener(this);
    }

    /**
     * 显示消息列表,并设置响应
     */
    public void showInfoList() {
        if (msgList == null) {
            msgList = new ArrayList<SystemMsgBean>();
        }
        // Clearing empties the list the current adapter holds before it is replaced. Only a null
        // result shows the empty-state layout; an empty list hides it and sets an empty adapter.
        msgList.clear();
        msgList = dbController.getInfoList();
        if (msgList != null) {
            noMsgLayout.setVisibility(View.GONE);
            infopageAdapter = new InfopageAdapter(this, msgList);
            mListView.setAdapter(infopageAdapter);
            mListView.setOnItemClickListener(new HandleItemClick());
        } else {
            noMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表监听
     */
    class HandleItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has shown, not only the one for this message.
            nm.cancelAll();
            changeInfoToRead(position);
            ImageView isnew = (ImageView) view.findViewById(R.id.item_infopage_iv_isnew);

            // Only the row's badge view is hidden here; the stored read state is written by
            // changeInfoFlag.
            isnew.setVisibility(View.GONE);
        }
    }

    /**
     * infoflag 表示消息类型。0代表文章，1代表询问专家，2代表申请专家。
     *
     * @param position
     *            列表位置
     *
     */
    private void changeInfoToRead(int position) {

        String type = msgList.get(position).getMsgType();
        int infoFlag = -1;
        L.e("msgID", String.valueOf(msgList.get(position).getInfoId()));

        // A null, empty or "article" type opens the article page; the two equals calls come first
        // and return false for null, so the null test needs no guard of its own.
        if (("".equals(type)) || ("article".equals(type)) || (type == null)) {
            infoFlag = 0;
            Intent it = new Intent(this, SystemMsgDetailWindow.class);
            it.putExtra("net_address", msgList.get(position).getArticleUrlNew());
            startActivity(it);

        } else if ("askexpert".equals(type)) {
            infoFlag = 1;
            Intent it = new Intent(this, QuestionInfoActivity.class);
            it.putExtra("tid", msgList.get(position).getMsgId());
            startActivity(it);

        } else if("applyexpert".equals(type)){
            infoFlag = 2;
            Intent intent = new Intent(this, AppleyExpertMsgActivity.class);
            intent.putExtra("applyTitle",msgList.get(position).getArticleTitle());
            intent.putExtra("createTime",msgList.get(position).getCreateTime());
            intent.putExtra("applyAbstract",msgList.get(position).getArticleAbstract());
            startActivity(intent);
        }

        // Any other type opens nothing and leaves infoFlag at -1. The flag is written only for
        // messages still marked new (isNew 1); for example, a new "askexpert" message leads to
        // changeInfoFlag(infoId, 1).
        if(msgList.get(position).getIsNew() == 1){
            dbController.changeInfoFlag(msgList.get(position).getInfoId(), infoFlag);
        }

    }

    /**
     * 监听长按
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.system_info_menu, menu);
    }

    /**
     * 长按菜单事件
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo textViewId = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The record id comes from the row's item_infopage_tv_msgtype text, which must be held as
        // a String and be a decimal integer for the cast and Integer.valueOf to succeed.
        TextView _id = (TextView) textViewId.targetView.findViewById(R.id.item_infopage_tv_msgtype);
        String id = (String) _id.getText();
        L.e("删除Id",id);


        switch (item.getItemId()) {
            case R.id.systeminfo_delete_record:
                //根据Id 删除
                InfoLoadDBController dbController = new InfoLoadDBController(this);
                // A separate controller instance performs the delete, after which the list is
                // reloaded from the store.
                dbController.delInfoById(Integer.valueOf(id));
                // 删除后更新数据
                showInfoList();
                // MainActivity is looked up by name through AppManager; the instanceof check
                // guards the cast, and nothing is refreshed when no such activity is registered
                // there.
                if(AppManager.getAppManager().getActivityByName("MainActivity")!= null && AppManager.getAppManager().getActivityByName("MainActivity") instanceof MainActivity){
                    MainActivity mainActivity = (MainActivity) AppManager.getAppManager().getActivityByName("MainActivity");
                    mainActivity.changeInfoUnreadCount();
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
            default:
                break;
        }
    }

}
