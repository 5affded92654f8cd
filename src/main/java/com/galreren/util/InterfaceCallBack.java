/*
 * Groups the callback interfaces that screens and components implement so another part of the app
 * can notify them of events such as a login success, a list or picture refresh, a status change or
 * a search request.
 */
package com.galreren.util;

import java.util.HashSet;

public class InterfaceCallBack {
    public interface LogInInerfaceCallBack{
        public void LoginSuccess();
    }

    /*attention list refresh*/
    public interface AttentionPeopleInterface {
        public void setAttentionStatus();
    }

    /*process picture refresh*/
    public interface ProcessPicInterface {
        public void setProcessPic();
    }

    /*getPersonalInstroduction refresh*/
    public interface PersonalInstroductionInterface {
        public void setInstroduction();
    }

    /*apply status*/
    public interface ApplayStatusInterface {
        public void setApplayStatus();
    }

    /*set expertType and expertName*/
    public interface ExpertTypeInterface {
        public void setExpertType(String expertType, String expertName);
    }

    public interface CollectionInterface {
        public void backOperate(int position);
    }

    /*back quickPic string*/
    public interface QuickAskBackInterface {
        public void backOperate(String str);
    }

    /**
     * 刷新历史调价信息回调
     */
    public interface RefreshSetSellDataCallback {
        /**
         * The set holds the past price entries to show; being a HashSet, it has no duplicates and
         * no fixed order.
         */
        public void refreshSellData(HashSet<String> histroyPriceSet);
    }

    /**
     * 检查更新回调
     */
    public interface CheckUpdateCallback {
        public void checkUpdateSuccess();
    }

    /**
     * 进入搜索页面回调
     */
    public interface GotoSearchPageCallback {
        public void searchProduct(String searchTxt);
    }

    public interface LoginInActivityCallback {
        public void LoginInActivitySuccess();
    }
}
