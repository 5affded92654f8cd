/*
 * Wraps one Android SharedPreferences file, opened in private mode under the name given to the
 * constructor, with typed getter and setter pairs for account, login, address, location,
 * notification, picture and search-history values. Each setter stages its value on the editor held
 * since construction and commits it at once, so a later getter sees the new value. Each getter
 * reads a fixed literal key and falls back to a default, mostly an empty string or false, when
 * nothing was saved. Two setters keep capped, newest-first search-history lists in a single
 * slash-separated string. A getter and its setter agree only because they spell the same key.
 */
package com.galreren.ui.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.galreren.util.L;

import java.util.Arrays;
import java.util.List;

/**
 * Instances opened with the same file name read and write the same stored values; which file a
 * caller gets depends only on the name it passes in.
 */
public class AppSharePreference {
    /**
     * One editor is shared by every setter; commit() writes the staged changes synchronously on
     * the calling thread, and the boolean it returns is ignored everywhere here.
     */
    private SharedPreferences.Editor editor;
    /**
     * Same text as the key literal in getAutoUpdate and setAutoUpdate; changing the constant or
     * the literal alone would make them refer to different entries.
     */
    public static final String APP_AUTO_UPDATE = "auto_update";
    /**
     * Same text, with this exact spelling, as the key literal in getLoginStatus and
     * setLoginStatus; renaming the key would make values saved earlier unreachable.
     */
    public static final String APP_LOGIN_STATUS = "login_tatus";
    /**
     * Read handle for the file; getters read through it and see values committed through the
     * editor.
     */
    private SharedPreferences sp;

    /**
     * The editor is obtained once here, so construction must happen before any setter runs, and
     * every setter commits through this one instance.
     */
    public AppSharePreference(Context context, String fileName) {// fileName是配置文件的名字
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sp.edit();

    }

    /**
     * @Description: 保存用户名（手机）
     * @return void
     * @param userid
     */
    public void setUserAccount(String userid) {
        // Each setter in this class follows this put-then-commit pattern, so every single value
        // costs one synchronous write.
        editor.putString("account", userid);
        editor.commit();
    }

    /**
     * @Description: 获得用户名（手机号）
     * @return String
     */
    public String getUserAccount() {
        // Returns an empty string when nothing was saved, so callers cannot tell an account never
        // saved from one saved as empty.
        return sp.getString("account", "");
    }

    /**
     * 保存崩溃后是否上传崩溃文件到服务器
     *
     * @param isUploadCrashFile
     */
    public void setIsUploadCrashFile(boolean isUploadCrashFile) {
        editor.putBoolean("isUploadCrashFile", isUploadCrashFile);
        editor.commit();
    }

    /**
     * 获得崩溃后是否上传崩溃文件到服务器
     *
     * @return
     */

    public boolean getIsUploadCrashFile() {
        // Defaults to false, so crash files count as not uploaded until true has been committed.
        return sp.getBoolean("isUploadCrashFile", false);
    }

    /**
     * @Description: 登录用户名
     * @return void
     */
    public void setUserName(String loginUserName) {
        editor.putString("loginUserName", loginUserName);
        editor.commit();
    }

    /**
     * @Description: 登录用户名
     * @return String
     */
    public String getUserName() {
        return sp.getString("loginUserName", "");// username
    }

    /**
     * @Description: 保存支付方式
     * @return void
     */
    public void setPayType(String payType) {
        editor.putString("payType", payType);
        editor.commit();
    }

    /**
     * @Description: 获取支付方式
     * @return String
     */
    public String getPayType() {
        return sp.getString("payType", "");// payType
    }

    //这个存的是用户在聊天界面的登陆账号
    public void setUserChatAccount(String username) {
        // Kept under its own key, separate from the account key above, so the two values are set
        // and read independently.
        editor.putString("chatuiaccount", username);
        editor.commit();
    }

    //  获得用户在聊天界面的登陆账号
    public String getUserChatAccount() {
        return sp.getString("chatuiaccount", "");
    }

    /**
     * @Description: 保存用户密码
     * @return void
     * @param userPwd
     */
    public void setUserPwd(String userPwd) {
        editor.putString("pwd", userPwd);
        editor.commit();
    }

    /**
     * @Description: 获得用户密码
     * @return String
     */
    public String getUserPwd() {
        return sp.getString("pwd", "");
    }

    /**
     * @Description: 保存用户的id键值
     * @return void
     * @param userId
     */
    public void setUserId(String userId) {
        editor.putString("userid", userId);
        editor.commit();
    }

    /**
     * @Description: 获得用户的id键值
     * @return String
     */
    public String getUserId() {
        return sp.getString("userid", "");
    }

    /**
     * @Description: 保存用户昵称
     * @return void
     */
    public void setNickName(String nickname) {
        editor.putString("nickname", nickname);
        editor.commit();
    }

    /**
     * @Description: 获取用户昵称
     * @return String
     */
    public String getNickName() {
        return sp.getString("nickname", "");
    }

    /**
     * @Description: 保存用户昵称
     * @return void
     */
    public void setNick(String nick) {
        // Key nick is distinct from nickname used by setNickName, so these two values are stored
        // and read separately.
        editor.putString("nick", nick);
        editor.commit();
    }

    /**
     * @Description: 获取用户昵称
     * @return String
     */
    public String getNick() {
        return sp.getString("nick", "");
    }

    /**
     * @Description: 保存sid
     * @return void
     * @param sid
     */
    public void setSid(String sid) {
        editor.putString("sid", sid);
        editor.commit();
    }

    public String getSid() {
        return sp.getString("sid", "");
    }

    /**
     * @Description: 保存用户的类型值
     * @return void
     * @param userType
     */
    public void setUserType(String userType) {
        editor.putString("userType", userType);
        editor.commit();
    }

    /**
     * @Description: 获得用户的类型值
     * @return String
     */
    public String getUserType() {
        return sp.getString("userType", "");
    }

    /**
     * @Description: 保存用户的代理用户
     * @return void
     * @param userBehalfer
     */
    public void setUserBehalfer(String userBehalfer) {
        editor.putString("userBehalfer", userBehalfer);
        editor.commit();
    }

    /**
     * @Description: 获得用户的代理用户
     * @return String
     */
    public String getUserBehalfer() {
        return sp.getString("userBehalfer", "");
    }


    /**
     * @Description: 是否自动更新的开关
     * @return boolean
     */
    public boolean getAutoUpdate() {
        // Defaults to true, unlike the other boolean getters here, so auto update counts as on
        // until false is committed.
        return sp.getBoolean("auto_update", true);
    }

    /**
     * @Description: 设置是否自动更新
     * @param isChecked
     * @return void
     */
    public void setAutoUpdate(boolean isChecked) {
        editor.putBoolean("auto_update", isChecked);
        editor.commit();
    }

    /**
     * @Description: 是否自动登录的开关
     * @return boolean
     */
    public boolean getLoginStatus() {
        // Defaults to false when the key has never been written.
        return sp.getBoolean("login_tatus", false);
    }

    /**
     * @Description: 设置是否自动登录
     * @param isChecked
     * @return void
     */
    public void setLoginStatus(boolean isChecked) {
        editor.putBoolean("login_tatus", isChecked);
        editor.commit();
    }
    /**
     * @Description:是否记住账号
     * @return boolean
     */
    public boolean getIsRememberAccount() {
        // Defaults to false when the key has never been written.
        return sp.getBoolean("isRememberAccount", false);
    }

    /**
     * @Description:设置是否记住账号
     * @return void
     */
    public void setIsRememberAccount(boolean isChecked) {
        editor.putBoolean("isRememberAccount", isChecked);
        editor.commit();
    }

    /**
     * @Description: 是否为代购会员
     * @return boolean
     */
    public boolean getIsPurchasingAgencyMember() {
        return sp.getBoolean("isPurchasingAgencyMember", false);
    }

    /**
     * @Description: 设置是否为代购会员
     * @return void
     */
    public void setIsPurchasingAgencyMember(boolean isChecked) {
        editor.putBoolean("isPurchasingAgencyMember", isChecked);
        editor.commit();
    }

    /**
     * 保存头像的Uri
     *
     * @param Uri
     */
    public void setMyPortrait(String Uri) {
        // Written under myportrait, the key getPortraitUri reads; the local file path is kept
        // apart under myportraitlocalpath.
        editor.putString("myportrait", Uri);
        editor.commit();
    }

    public void setLocalMyPortrait(String filePath) {
        editor.putString("myportraitlocalpath", filePath);
        editor.commit();
    }

    /**
     * 获取头像的Uri
     *
     * @return
     */
    public String getPortraitUri() {
        return sp.getString("myportrait", "");
    }

    public String getLocalPortraitPath() {
        return sp.getString("myportraitlocalpath", "");
    }


    /**
     * @Description: 保存省、市、区、街道
     * @return void
     */
    public void setProvince(String province) {
        // This province, city, district and street group uses keys separate from the Gaode, user,
        // login-code and retail groups below, so writing one group leaves the others unchanged.
        editor.putString("province", province);
        editor.commit();
    }

    public String getProvince() {
        return sp.getString("province", "");
    }

    public void setCity(String city) {
        editor.putString("city", city);
        editor.commit();
    }

    public String getCity() {
        return sp.getString("city", "");
    }

    public void setDistrict(String district) {
        editor.putString("district", district);
        editor.commit();
    }

    public String getDistrict() {
        return sp.getString("district", "");
    }

    public void setStreet(String street) {
        editor.putString("street", street);
        editor.commit();
    }

    public String getStreet() {
        return sp.getString("street", "");
    }

    /**
     * @Description: 保存高德地图的信息
     * @return void
     */
    public void setGaodeProvince(String gaodeProvince) {
        editor.putString("gaodeProvince", gaodeProvince);
        editor.commit();
    }

    public String getGaodeProvince() {
        return sp.getString("gaodeProvince", "");

    }

    public void setGaodeCity(String gaodeCity) {
        editor.putString("gaodeCity", gaodeCity);
        editor.commit();
    }

    public String getGaodeCity() {
        return sp.getString("gaodeCity", "");

    }

    public void setGaodeDistrict(String gaodeDistrict) {
        editor.putString("gaodeDistrict", gaodeDistrict);
        editor.commit();
    }

    public String getGaodeDistrict() {
        return sp.getString("gaodeDistrict", "");
    }

    public void setGaodeStreet(String gaoDeStreet) {
        // The key is spelled gaoDeStreet with a capital D, and getGaodeStreet reads the same
        // spelling; the other Gaode keys start with gaode.
        editor.putString("gaoDeStreet", gaoDeStreet);
        editor.commit();
    }

    public String getGaodeStreet() {
        return sp.getString("gaoDeStreet", "");
    }


    /**
     * @Description: 保存经纬度
     * @return void
     */
    public void setLongititude(String longititude) {
        // Coordinates are kept as strings; nothing here parses them or checks their range.
        editor.putString("longititude", longititude);
        editor.commit();
    }

    public String getLongititude() {
        return sp.getString("longititude", "");
    }

    public void setLatitude(String latitude) {
        editor.putString("latitude", latitude);
        editor.commit();
    }

    public String getLatitude() {
        return sp.getString("latitude", "");
    }


    /**
     * @Description: 保存掌柜的id
     * @return void
     */
    public void setManager_fid(String manager_fid) {
        editor.putString("manager_fid", manager_fid);
        editor.commit();
    }

    public String getManager_fid() {
        return sp.getString("manager_fid", "");
    }

    /**
     * @Description: 保存详细地址
     * @return void
     */
    public void setDetailAddress(String address) {
        editor.putString("detailAddress", address);
        editor.commit();
    }

    public String getDetailAddress() {
        return sp.getString("detailAddress", "");
    }

    /**
     * @Description: 保存用户的省、市、区、镇、村
     * @return void
     */
    public void setUserProvince(String province) {
        editor.putString("userprovince", province);
        editor.commit();
    }

    public String getUserProvince() {
        return sp.getString("userprovince", "");
    }

    public void setUserCity(String city) {
        editor.putString("usercity", city);
        editor.commit();
    }

    public String getUserCity() {
        return sp.getString("usercity", "");
    }

    public void setUserDistrict(String district) {
        editor.putString("userdistrict", district);
        editor.commit();
    }

    public String getUserDistrict() {
        return sp.getString("userdistrict", "");
    }

    public void setUserTown(String town) {
        editor.putString("usertown", town);
        editor.commit();
    }

    public String getUserTown() {
        return sp.getString("usertown", "");
    }

    public void setUserVillage(String village) {
        editor.putString("uservillage", village);
        editor.commit();
    }

    public String getUserVillage() {
        return sp.getString("uservillage", "");
    }

    // 保存各级地区code
    public void setUserTownCode(String code) {
        // The code keys (towncode, villagecode, districtcode, citycode, provincecode) are separate
        // from the name keys such as usertown, so a name and its code must each be set.
        editor.putString("towncode", code);
        editor.commit();
    }

    /**
     * Uses its own channelId key, independent of the surrounding area-code methods.
     */
    public String getChannelId() {
        return sp.getString("channelId", "");
    }

    public void setChannelId(String channelId) {
        editor.putString("channelId", channelId);
        editor.commit();
    }

    public String getUserTownCode() {
        return sp.getString("towncode", "");
    }

    public void setUserVillageCode(String code) {
        editor.putString("villagecode", code);
        editor.commit();
    }

    public String getUserVillageCode() {
        return sp.getString("villagecode", "");
    }

    public void setUserDistrictCode(String code) {
        editor.putString("districtcode", code);
        editor.commit();
    }

    public String getUserDistrictCode() {
        return sp.getString("districtcode", "");
    }

    public void setUserCityCode(String code) {
        editor.putString("citycode", code);
        editor.commit();
    }

    public String getUserCityCode() {
        return sp.getString("citycode", "");
    }

    public void setUserProvinceCode(String code) {
        editor.putString("provincecode", code);
        editor.commit();
    }

    public String getUserProvinceCode() {
        return sp.getString("provincecode", "");
    }

    // 登录时的地址编码
    public void setUserLoginProvinceCode(String code) {
        // Login-time codes use login-prefixed keys, separate from the user codes above.
        editor.putString("loginprovincecode", code);
        editor.commit();
    }

    public String getUserLoginProvinceCode() {
        return sp.getString("loginprovincecode", "");
    }

    public void setUserLoginCityCode(String code) {
        editor.putString("logincitycode", code);
        editor.commit();
    }


    public String getUserLoginCityCode() {
        return sp.getString("logincitycode", "");
    }

    public void setUserPhone(String userPhone) {
        editor.putString("userphone", userPhone);
        editor.commit();
    }

    public String getUserPhone() {
        return sp.getString("userphone", "");
    }


    /**
     * @Description: 内部业务搜索历史保存
     * @return void
     */
    public void setSearchHistory(String keywords) {
        // index becomes the new list length: 1 for an empty history, 5 when five entries are
        // stored, otherwise one more than the stored count for a new keyword or the same count for
        // a repeated one.
        int index = 0;
        // flag ends as the position of the stored entry equal to keywords, or as the number of
        // stored entries when none matches; for a/b/c it is 1 with keyword b and 3 with keyword x.
        int flag = 0;
        String[] newHis;
        // Splitting an empty stored string gives one empty element, so the empty case is handled
        // by its own branches below instead of through temp.length.
        String temp[] = getSearchHistory().split("/");
        // The search runs only for a non-empty history; flag is incremented after each
        // non-matching element, so at a match it already equals i.
        if (!getSearchHistory().equals("") && getSearchHistory() != null) {
            for (int i = 0; i < temp.length; i++) {
                if (keywords.equals(temp[i])) {
                    flag = i;
                    break;
                }
                flag++;
            }
        }
        //flag为重复记录的位置，没有重复时为记录个数
        if (getSearchHistory() == null || "".equals(getSearchHistory())) {
            // Empty history: flag stays 0, the array gets one slot and the first branch below just
            // puts keywords there.
            index = 1;
        } else {
            // With five stored entries the length stays five whether keywords repeats an entry or
            // is new; in the new case the oldest entry is dropped below.
            if (temp.length == 5) {
                index = 5;
            } else {
                // flag equal to temp.length means no match, so the list grows by one; a smaller
                // flag means a match and the count is unchanged.
                if (flag < 5 && flag == temp.length) {
                    // 没有重复，记录数加一
                    index = flag + 1;
                } else if (flag < temp.length) {
                    // 有重复，记录数不变
                    index = temp.length;
                }
            }
        }
        newHis = new String[index];
        // 设置最近搜索记录
        // 关键词放到第一位，其前面的记录依次后移
        if (flag != newHis.length) {
            for (int i = 0; i < flag; i++) {
                newHis[flag - i] = temp[flag - i - 1];
            }
            newHis[0] = keywords;
            for (int i = flag + 1; i < temp.length; i++) {
                newHis[i] = temp[i];
            }
        } else {
            // 没有重复且已满5条时丢掉最旧的一条
            if (flag == 5) {
                for (int i = 1; i < flag; i++) {
                    newHis[flag - i] = temp[flag - i - 1];
                }
            } else {
                for (int i = 0; i < flag; i++) {
                    newHis[flag - i] = temp[flag - i - 1];
                }
            }

            newHis[0] = keywords;
        }


        // Starting from null lets the first element go in without a leading slash; later ones get
        // a "/" before them, and at most five are joined.
        String history = null;
        for (int i = 0; i < newHis.length && i < 5; i++) {

            if (history != null && !history.equals("")) {
                history = history + "/" + newHis[i];
            } else {
                history = newHis[i];
            }

        }
        // The joined string replaces the whole stored history in one write.
        editor.putString("searchhistory", history);
        editor.commit();
    }

    //  清空业务搜索记录
    public void CleanHistory() {
        // Stores an empty string rather than removing the key; getSearchHistory returns it exactly
        // as it returns a history never saved.
        editor.putString("searchhistory", "");
        editor.commit();
    }

    /**
     * Raw slash-separated list, newest first, as built by setSearchHistory; an empty string means
     * no history.
     */
    public String getSearchHistory() {
        return sp.getString("searchhistory", "");
    }

    /*
    * 保存零售订单跳转过来用户省市区街
    * */

    public void setRetailProvince(String retailProvince) {
        // Retail address keys are separate from every other address group, so they hold only what
        // the retail-order flow writes.
        editor.putString("retailprovince", retailProvince);
        editor.commit();
    }

    public String getRetailProvince() {
        return sp.getString("retailprovince", "");
    }

    public void setRetailCity(String retailCity) {
        editor.putString("retailcity", retailCity);
        editor.commit();
    }

    public String getRetailCity() {
        return sp.getString("retailcity", "");
    }

    public void setRetailCountry(String retailCountry) {
        editor.putString("retailcountry", retailCountry);
        editor.commit();
    }

    public String getRetailCountry() {
        return sp.getString("retailcountry", "");
    }

    public void setRetailTown(String retailTown) {
        editor.putString("retailtown", retailTown);
        editor.commit();
    }

    public String getRetailTown() {
        return sp.getString("retailtown", "");
    }

    public void setRetailVillage(String retailVillage) {
        editor.putString("retailvillage", retailVillage);
        editor.commit();
    }

    public String getRetailVillage() {
        return sp.getString("retailvillage", "");
    }

    public void setRetailOrderAddress(String address) {
        editor.putString("retailorderaddress", address);
        editor.commit();
    }

    public String getRetailOrderAddress() {
        return sp.getString("retailorderaddress", "");
    }

    // 保存通知是否点击
    public void setNotificationClick(boolean isClick) {
        // Every value written is logged through L.e before it is stored.
        L.e("执行过吗？", isClick + "");
        editor.putBoolean("notificationclick", isClick);
        editor.commit();
    }

    public boolean getNotificationClick() {
        // The flag is read twice, once for the log line and once for the return value.
        L.e("初始化的通知点击判断", sp.getBoolean("notificationclick", false) + "");
        return sp.getBoolean("notificationclick", false);
    }

    // 存储通知推送过来的id
    public void setNotificationId(int infoId) {
        editor.putInt("infoid", infoId);
        editor.commit();
    }

    public int getNotificationId() {
        // Returns -1 when no id has been stored, so callers can test for that value.
        return sp.getInt("infoid", -1);// 默认是-1
    }

    // 存储通知推送过来是类型
    public void setNotificationType(int msgType) {
        editor.putInt("msgType", msgType);
        editor.commit();
    }

    public int getNotificationType() {
        // Returns -1 when no type has been stored.
        return sp.getInt("msgType", -1);// 默认是-1
    }

    // 保存是否是农技专家
    public void setIsExpert(boolean isExpert) {
        editor.putBoolean("isexpert", isExpert);
        editor.commit();
    }

    public boolean getIsExpert() {
        return sp.getBoolean("isexpert", false);
    }


    // 保存百度推送城市编码
    public void setBaiduPushCitycodeTag(String cityCode) {
        // Stored under its own local key; nothing here talks to the push service itself.
        editor.putString("baiducitycodelocal", cityCode);
        editor.commit();
    }

    public String getBaiduPushCitycodeTag() {
        return sp.getString("baiducitycodelocal", "");
    }

    // 保存百度推送用户类型
    public void setBaiduPushUsertypeTag(String userType) {
        editor.putString("baiduusertypelocal", userType);
        editor.commit();
    }

    public String getBaiduPushUsertypeTag() {
        return sp.getString("baiduusertypelocal", "");
    }

    // 存储添加作业上传图片的索引1
    public void setAddCropPic1Uri(String uri) {
        // A null uri is stored as an empty string and the matching getter turns an empty string
        // back into null, so null round-trips, while an empty string passed in also comes back as
        // null.
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addcroppic1", temUri);
        editor.commit();
    }

    public String getAddCropPic1Uri() {
        // Each of the six crop slots and six expert slots reads its own key and maps an empty
        // value to null in this way.
        String uri = sp.getString("addcroppic1", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 存储添加作业上传图片的索引2
    public void setAddCropPic2Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addcroppic2", temUri);
        editor.commit();
    }

    public String getAddCropPic2Uri() {
        String uri = sp.getString("addcroppic2", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 存储添加作业上传图片的索引3
    public void setAddCropPic3Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addcroppic3", temUri);
        editor.commit();
    }

    public String getAddCropPic3Uri() {
        String uri = sp.getString("addcroppic3", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 存储添加作业上传图片的索引4
    public void setAddCropPic4Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addcroppic4", temUri);
        editor.commit();
    }

    public String getAddCropPic4Uri() {
        String uri = sp.getString("addcroppic4", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 存储添加作业上传图片的索引5
    public void setAddCropPic5Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addcroppic5", temUri);
        editor.commit();
    }

    public String getAddCropPic5Uri() {
        String uri = sp.getString("addcroppic5", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 存储添加作业上传图片的索引6
    public void setAddCropPic6Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addcroppic6", temUri);
        editor.commit();
    }

    public String getAddCropPic6Uri() {
        String uri = sp.getString("addcroppic6", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 农技专家发问题索引 1
    public void setAskExpertPic1Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        // Expert-question keys start with addaskexpertpic, separate from the addcroppic keys, so
        // the two sets of six slots never overwrite each other.
        editor.putString("addaskexpertpic1", temUri);
        editor.commit();
    }

    public String getAskExpertPic1Uri() {
        String uri = sp.getString("addaskexpertpic1", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 农技专家发问题索引 2
    public void setAskExpertPic2Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addaskexpertpic2", temUri);
        editor.commit();
    }

    public String getAskExpertPic2Uri() {
        String uri = sp.getString("addaskexpertpic2", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 农技专家发问题索引3
    public void setAskExpertPic3Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addaskexpertpic3", temUri);
        editor.commit();
    }

    public String getAskExpertPic3Uri() {
        String uri = sp.getString("addaskexpertpic3", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 农技专家发问题索引4
    public void setAskExpertPic4Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addaskexpertpic4", temUri);
        editor.commit();
    }

    public String getAskExpertPic4Uri() {
        String uri = sp.getString("addaskexpertpic4", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }
    
    // 农技专家发问题索引5
    public void setAskExpertPic5Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addaskexpertpic5", temUri);
        editor.commit();
    }

    public String getAskExpertPic5Uri() {
        String uri = sp.getString("addaskexpertpic5", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 农技专家发问题索引6
    public void setAskExpertPic6Uri(String uri) {
        String temUri;
        if (uri == null) {
            temUri = "";
        } else {
            temUri = uri.toString();
        }
        editor.putString("addaskexpertpic6", temUri);
        editor.commit();
    }

    public String getAskExpertPic6Uri() {
        String uri = sp.getString("addaskexpertpic6", "");
        if ("".equals(uri)) {
            uri = null;
        }
        return uri;
    }

    // 商城搜索历史
    public void setGoodsSearchHistory(String keywords) {
        // Slashes inside the keyword are replaced by a fixed marker because "/" separates entries;
        // getGoodsSearchHistory returns the marker as stored, without turning it back.
        if (keywords.indexOf("/") >= 0) {
            keywords = keywords.replaceAll("/", "~!12321!~");
        }
        // The new keyword always goes first, and earlier entries follow it in their stored order.
        String history = keywords;
        if (getGoodsSearchHistory() != null && !getGoodsSearchHistory().equals("")) {
            String[] hisArrays = getGoodsSearchHistory().split("/");
            // Arrays.asList gives a fixed-size view of the split array, which is only read here.
            List<String> hisList = Arrays.asList(hisArrays);
            // j keeps its starting value 111 when no stored entry equals the keyword, since a
            // match sets it to a loop index.
            int j = 111;
            int k = hisList.size();
            for (int i = 0; i < k; i++) {
                if (keywords.equals(hisList.get(i))) {
                    j = i;
                    break;
                }
            }
            // Repeat: the matching entry is skipped and the others at positions 0 to 4 follow, so
            // a/b/c/d/e with keyword c becomes c/a/b/d/e, still five entries.
            if (j != 111) {
                for (int i = 0; i < k; i++) {
                    if (i == j) {
                        continue;
                    }
                    if (i < 5) {
                        history += "/" + hisList.get(i);
                    }
                }
            } else {
                // New keyword: only the first four stored entries follow it, so a/b/c/d/e with f
                // becomes f/a/b/c/d and the list stays at five.
                for (int i = 0; i < k; i++) {
                    if (i < 4) {
                        history += "/" + hisList.get(i);
                    }
                }
            }
        }
        // Without a stored history the keyword alone is saved, for example just f.
        editor.putString("goodssearchhistory", history);
        editor.commit();
    }

    // 获得商城搜索历史记录
    public String getGoodsSearchHistory() {
        // Raw stored string, newest first, with any marker text left in place of slashes.
        return sp.getString("goodssearchhistory", "");
    }

    // 清空商城搜索历史纪录
    public void cleanGoodsSearchHistory() {
        // Writes an empty string, which setGoodsSearchHistory then treats the same as no history.
        editor.putString("goodssearchhistory", "");
        editor.commit();
    }

}
