/*
 * Builds and syncs the Baidu push tags from the login city code and user type held in the app
 * preferences. setBaiduTags sends the current tags, while isSetBaiduTags decides whether old tags
 * must be listed or deleted first. The receiver's callbacks finish the work.
 */
package com.galreren.baidupush;

import android.content.Context;

import com.galreren.toolbox.Utils;
import com.galreren.ui.base.AppApplication;
import com.galreren.util.L;
import com.baidu.android.pushservice.PushManager;

import java.util.List;

public class BaiduPushUtil {
    /**
     * Passes city and user type to Utils.getTagsList as one comma-joined string when a city is
     * known, otherwise the user type alone.
     */
    public static void setBaiduTags(Context context){
        String pushCity = AppApplication.getInstance().getAppSP().getUserLoginCityCode();
        String userType = AppApplication.getInstance().getAppSP().getUserType();

        List<String> listTag;

        if (pushCity != null && !pushCity.equals("")) {
            listTag = Utils.getTagsList(pushCity+","+userType);
        } else {
            listTag = Utils.getTagsList(userType);
        }
        PushManager.setTags(context, listTag);

    }
    public static void isSetBaiduTags(Context context){
        L.e("baidu tags 是否设置判断", "判断开始");
        /*
		 * 本地未记录用户类型标签时，先查询已有标签；
		 * 否则删除与当前用户类型或城市不同的旧标签。
		 */
        String pushCity = AppApplication.getInstance().getAppSP().getUserLoginCityCode();
        String userType = AppApplication.getInstance().getAppSP().getUserType();
        String localCityCode = AppApplication.getInstance().getAppSP().getBaiduPushCitycodeTag();
        String localUserType = AppApplication.getInstance().getAppSP().getBaiduPushUsertypeTag();

        // An empty local record means no set has been confirmed yet, so existing tags are listed
        // and onListTags clears or sets them.
        if ("".equals(localUserType)) {
            PushManager.listTags(context);
        } else {
            // Each stale tag is deleted in its own request, and each delete callback sets the full
            // tag list again, so two stale tags cause two set requests. When both values match,
            // nothing is sent.
            if (!localUserType.equals(userType)) {
                PushManager.delTags(context, Utils.getTagsList(localUserType));
            }
            if (!localCityCode.equals(pushCity)) {
                PushManager.delTags(context, Utils.getTagsList(localCityCode));
            }

        }
    }


}
