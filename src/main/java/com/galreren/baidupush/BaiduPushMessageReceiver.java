/*
 * Handles Baidu push callbacks for the app. A successful bind stores the channel id. An arriving
 * notification with custom JSON content is parsed into a SystemMsgBean to get its id and type,
 * stored through InfoLoadDBController, and then bumps MainActivity's unread count and may refresh
 * MainExpertActivity. A tapped notification records its id and type in preferences and either
 * hands off to a running MainActivity or launches AppStartActivity. The tag callbacks form a chain
 * with BaiduPushUtil: listing tags leads to deleting them, deleting leads to setting fresh ones,
 * and a successful set records the local tag values that later checks compare against.
 */
package com.galreren.baidupush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galreren.ui.askexpert.MainExpertActivity;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppManager;
import com.galreren.ui.main.AppStartActivity;
import com.galreren.ui.main.MainActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "百度推送";

    /**
     * 绑定请求的结果回调，保存 channel id。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode = " + errorCode + " appid = " + appid + " userId = " + userId + " channelId = " + channelId + " requestId = " + requestId;

        // The channel id is stored only when the bind succeeded.
        if (errorCode == 0) {
            AppApplication.mAppApplication.getAppSP().setChannelId(channelId);
        }

        L.d("百度推送onBind", responseString);
    }

    /**
     * 接收透传消息的函数，不做处理。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
    }

    /**
     * 接收通知到达的函数，将自定义内容存入消息库。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "title = " + title + " description = " + description + " customContent = " + customContentString;

        L.d("百度推送onNotificationArrived", notifyString);

        // Empty custom content is only logged: nothing is stored and no counts change.
        if (!TextUtils.isEmpty(customContentString)) {
            InfoLoadDBController infoLoadDBController = new InfoLoadDBController(context);

            // Each helper parses the JSON separately; both return -1 when parsing throws.
            int message_id = getInfoId(customContentString);
            int message_type = getMsgType(customContentString);
            infoLoadDBController.addInfoList(customContentString, message_id, message_type);

            // The type decides whether the expert page is refreshed too: 2 comes from applyexpert
            // and 1 from askexpert.
            changeMainActivityInfoCount(context, message_type, title);


        }
    }

    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String notifyString = "通知点击 title = " + title + " descruiption = " + description + " customContent = " + customContentString;
        L.d("百度推送onNotificationClicked", notifyString);

        intentNotificationLayout(context, customContentString);
    }

    /**
     * setTags() 的回调函数，记录本地已设置的标签。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode, List sucessTags, List failTags, String requestId) {
        String responseString = "errorCode = " + errorCode + " sucessTags = " + sucessTags + " failTags = " + failTags + " requestId = " + requestId;
        L.d("百度推送onSetTags", responseString);

        // Whatever the errorCode, the current city code (when non-empty) and user type are
        // recorded as the tags now set. BaiduPushUtil.isSetBaiduTags compares against these
        // records.
        if (AppApplication.getInstance().getAppSP().getUserLoginCityCode() != null && !AppApplication.getInstance().getAppSP().getUserLoginCityCode().equals("")) {
            AppApplication.getInstance().getAppSP().setBaiduPushCitycodeTag(AppApplication.getInstance().getAppSP().getUserLoginCityCode());
        }
        AppApplication.getInstance().getAppSP().setBaiduPushUsertypeTag(AppApplication.getInstance().getAppSP().getUserType());




    }

    /**
     * delTags() 的回调函数，删除后重新设置标签。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "errCode = " + errorCode + " sucessTags = " + sucessTags + " failTags = " + failTags + " requestId = " + requestId;
        L.d("百度推送onDelTags", responseString);
        // After deletion the current city and user type tags are set again, whether or not the
        // deletion succeeded.
        BaiduPushUtil.setBaiduTags(context);
    }

    /**
     * Nothing is done on unbind, so the stored channel id is kept.
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {

    }


    /**
     * list tags的回调函数，有旧标签时先删除，否则直接设置标签
     * 
     * @param context
     * @param errorCode
     * @param tags
     * @param requestId
     *            request id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "errCode = " + errorCode + " tags = " + tags;
        L.d("百度推送onListTags", responseString);
        // A null list means there is nothing to remove, so tags are set straight away. Any
        // non-null list, even an empty one, is deleted first, and onDelTags then sets the new
        // tags.
        if (tags != null) {
            PushManager.delTags(context, tags);
        } else {
            BaiduPushUtil.setBaiduTags(context);
        }

    }

    /**
     * 通知点击,处理自定义内容
     * @param context
     * @param customContentString
     */
    private void intentNotificationLayout(Context context, String customContentString) {
        L.d("百度推送intentNotificationLayout", "-----");
        // The flag, id and type are saved before dispatch, so
        // MainActivity.getNotificationClickInfo or the freshly started app can take them from
        // preferences.
        AppApplication.getInstance().getAppSP().setNotificationClick(true);
        AppApplication.getInstance().getAppSP().setNotificationId(getInfoId(customContentString));
        AppApplication.getInstance().getAppSP().setNotificationType(getMsgType(customContentString));

        // A running MainActivity handles the tap in place; otherwise the app is started from its
        // launch screen.
        if (AppManager.getAppManager().getActivityByName("MainActivity") != null
                && AppManager.getAppManager().getActivityByName("MainActivity") instanceof MainActivity) {
            ((MainActivity) AppManager.getAppManager().getActivityByName("MainActivity")).getNotificationClickInfo();
        } else {
            goInfoDetailPage(context);
        }

    }

    /**
     * 用户在后台 或可见 接收到通知后,改变相应标识
     * @param context
     * @param message_type
     * @param title
     */
    private void changeMainActivityInfoCount(Context context, int message_type, String title) {
        // The unread count changes for every message type whenever MainActivity is open.
        if (AppManager.getAppManager().getActivityByName("MainActivity") != null) {
            if (AppManager.getAppManager().getActivityByName("MainActivity") instanceof MainActivity) {
                ((MainActivity) AppManager.getAppManager().getActivityByName("MainActivity")).changeInfoUnreadCount();
            }
        }
        // 申请专家消息或回答被采纳时刷新专家页面的我的信息
        if (message_type == 2 || (message_type == 1 && title.equals("您的回答已被提问人采纳"))) {

            if (AppManager.getAppManager().getActivityByName("MainExpertActivity") != null) {
                if (AppManager.getAppManager().getActivityByName("MainExpertActivity") instanceof MainExpertActivity) {
                    ((MainExpertActivity) AppManager.getAppManager().getActivityByName("MainExpertActivity")).refreshMyinfoData();
                }
            }
        }

    }

    /**
     * 获得当前消息 对应的 infoid ,用于加入消息库
     * @param json
     * @return infoid，解析失败或类型未知时为 -1
     */
    private int getInfoId(String json) {
        // Returns -1 unless a known type supplies an id. askexpert gives msgId and applyexpert
        // gives applyid. Any other non-empty, non-article type stays at -1, and an exception
        // during parsing also leaves -1.
        int infoId = 0;
        try {
            infoId = -1;
            SystemMsgBean item = JsonUtil.jsonToObject(json, SystemMsgBean.class);
            String msgType = item.getMsgType();

            if (msgType != null && !"".equals(msgType) && !"article".equals(msgType)) {
                if ("askexpert".equals(msgType)) {
                    infoId = item.getMsgId();
                }
                if ("applyexpert".equals(msgType)) {
                    infoId = item.getApplyid();
                }

            } else {
                // Article messages, including those with no type, take the text after the first
                // '=' in the article URL. For example, "...?id=123" gives 123, but "...?id=7&x=1"
                // gives "7&x", which fails to parse and leaves -1.
                infoId = Integer.valueOf(item.getArticleUrlNew().split("=")[1]);
            }
        } catch (Exception e) {

        }
        return infoId;
    }

    /**
     * 获得当前消息 对应的 infotype ,用于加入消息库
     * @param json
     * @return infotype，解析失败或类型未知时为 -1
     */
    private int getMsgType(String json) {
        // Maps askexpert to 1, applyexpert to 2, and article or an empty or missing type to 0. Any
        // other type, or an exception while parsing, gives -1.
        int Type = 0;
        try {
            Type = -1;
            SystemMsgBean item = JsonUtil.jsonToObject(json, SystemMsgBean.class);
            String msgType = item.getMsgType();

            if (msgType != null && !"".equals(msgType) && !"article".equals(msgType)) {
                if ("askexpert".equals(msgType)) {
                    Type = 1;
                }
                if ("applyexpert".equals(msgType)) {
                    Type = 2;
                }
            } else {
                Type = 0;
            }
        } catch (Exception e) {

        }
        return Type;
    }


    /*
     * 主页面未打开时 启动应用
     */
    private void goInfoDetailPage(Context context) {
        Intent intent = new Intent(context, AppStartActivity.class);
        // A receiver context has no activity task, so the new-task flag is needed to start an
        // activity from here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
