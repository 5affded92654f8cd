/*
 * Builds the request for each server call the app makes and hands it to TaskManager as a Task.
 * Every method follows the same path: it creates a fresh HashMap and fills it with request fields,
 * then wraps it in a Task with an interface name and the caller's taskId, and finally calls
 * TaskManager.doGetTask or doPostTask with the caller's context and NetworkInterfaceCallBack. Many
 * free-text values are percent-encoded first with URLEncoder's one-argument form, which uses the
 * platform default charset. The session sid is passed in by the caller, read from the app-wide
 * store through AppApplication, or sent as an empty string. All but one method are static
 * synchronized, so calls from different threads queue on the class lock while a request is built
 * and dispatched.
 */
package com.galreren.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galreren.bean.AddressItemBean;
import com.galreren.ui.base.AppApplication;
import com.galreren.util.L;
import com.galreren.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：发送请求消息体，包括拼接请求需要的参数
 */
public class RequestMessage {

    /**
     * jar包请求，进行 登入
     *
     * @param taskId   联程ID
     * @param context
     * @param username 用户名，即手机号
     * @param password 密码
     * @param channelId
     * @param ctrl     请求发送回调
     */
    public static synchronized void loginApp(Long taskId, Context context,
                                             String username, String password, String channelId, NetworkInterfaceCallBack ctrl) {
        // Only the username goes through URLEncoder; password and channelId are put in exactly as
        // given, and channelId travels under the key "baidu_channel_id". A null username makes
        // URLEncoder.encode throw NullPointerException before anything is saved or sent.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("username", URLEncoder.encode(username));
        maps.put("password", password);
        maps.put("baidu_channel_id", channelId);

        //本地保存账号
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppApplication.getInstance());
        // The raw, unencoded username is saved under the "username" key of the default
        // SharedPreferences before the request is dispatched, so it is kept whether or not the
        // login later succeeds. commit() writes synchronously on the calling thread while the
        // class lock is still held.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", username);
        editor.commit();
        //处理请求任务
        Task JTKTask = new Task(maps, "login", taskId);
        // This overload uses the three-argument doGetTask; the overload below builds the same map
        // and differs only by forwarding its boolean to the four-argument form.
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * jar包请求，进行 登入
     *
     * @param taskId   联程ID
     * @param context
     * @param username 用户名，即手机号
     * @param password 密码
     * @param channelId
     * @param ctrl     请求发送回调
     */
    public static synchronized void loginApp(Long taskId, Context context,
                                             String username, String password, String channelId, boolean isShowErrorView, NetworkInterfaceCallBack ctrl) {
        // The map matches the first loginApp overload: an encoded username, the raw password, and
        // the channel id under "baidu_channel_id". A null username throws NullPointerException at
        // this point.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("username", URLEncoder.encode(username));
        maps.put("password", password);
        maps.put("baidu_channel_id", channelId);

        //本地保存账号
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppApplication.getInstance());
        // As in the first overload, the unencoded username is written to the default
        // SharedPreferences with a synchronous commit before the request goes out.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", username);
        editor.commit();
        //处理请求任务
        Task JTKTask = new Task(maps, "login", taskId);
        // isShowErrorView is handed unchanged to TaskManager as the extra doGetTask argument; this
        // is the only difference from the overload above.
        TaskManager.doGetTask(context, JTKTask,isShowErrorView, ctrl);
    }

    /**
     * 输入条码
     *
     * @param taskId  联程ID
     * @param context
     * @param seedNo  种子编号
     * @param ctrl    请求发送回调
     */
    public static synchronized void getQuerySeedNo(Long taskId, Context context,
                                                   String seedNo, NetworkInterfaceCallBack ctrl) {
        // seedNo is sent as given, without encoding, under the "search.do" interface name. No sid
        // is included, so the lookup does not depend on a logged-in session.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("seedNo", seedNo);
        Task JTKTask = new Task(maps, "search.do", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取分类商品列表
     *
     * @param taskId   联程ID
     * @param context
     * @param class_id 分类id
     * @param ctrl     请求发送回调
     */
    public static synchronized void getShopList(Long taskId, Context context, String class_id, NetworkInterfaceCallBack ctrl) {
        // An empty sid is always sent here, whereas getShopListWithPage reads the stored sid.
        // class_id goes in raw, and no paging window is sent, so whatever range the server applies
        // by default is returned.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", "");
        maps.put("class_id", class_id);
        Task JTKTask = new Task(maps, "getproductlist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取分类商品列表
     *
     * @param taskId   联程ID
     * @param context
     * @param class_id 分类id
     * @param ctrl     请求发送回调
     */
    public static synchronized void getShopListWithPage(Long taskId, Context context, String class_id, int from, int to, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // A null stored sid becomes an empty string, so the "sid" key is always present in this
        // request. getShoppingcart, by contrast, puts the stored value in as returned.
        String sid = AppApplication.getApp(context).getAppSP().getSid();
        if (sid == null) {
            maps.put("sid", "");
        } else {
            maps.put("sid", sid);
        }
        maps.put("class_id", class_id);
        // from and to are autoboxed to Integer and passed on unchecked, so a window with from
        // greater than to, or with negative values, reaches the server as given.
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getproductlistwithnum2", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取产品属性
     */
    public static synchronized void getProdDetail(Long taskId, Context context,
                                                  String goods_id, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The sid follows the same null-to-empty rule as getShopListWithPage. The interface name
        // "getproductrecord2" is shared with getProductRecord2 further down, which also sends the
        // province, city and district fields.
        String sid = AppApplication.getApp(context).getAppSP().getSid();
        if (sid == null) {
            maps.put("sid", "");
        } else {
            maps.put("sid", sid);
        }
        maps.put("goods_id", goods_id);
        Task JTKTask = new Task(maps, "getproductrecord2", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 商品添加到购物车
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param sID
     *            sid
     * @param goods_id
     *            产品id
     * @param iNum
     *            产品数量
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void addShop(long taskId, Context context, String sID, String goods_id, int iNum, NetworkInterfaceCallBack ctrl) {
        // The caller supplies the sid directly rather than it being read from the store. iNum is
        // boxed under "num" without any range check, so zero or negative counts are forwarded as
        // given.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", sID);
        maps.put("goods_id", goods_id);
        maps.put("num", iNum);
        Task JTKTask = new Task(maps, "addshop", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 购物车中删除商品
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param sID
     *            sid
     * @param goods_id
     *            产品id
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void delShopCart(long taskId, Context context, String sID, String goods_id, NetworkInterfaceCallBack ctrl) {
        // Unlike addShop, no num field is sent; the cart entry is named by sid and goods_id alone,
        // both taken raw from the caller.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", sID);
        maps.put("goods_id", goods_id);
        Task JTKTask = new Task(maps, "delshop", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取地址
     *
     * @param taskId
     *            联程id
     * @param context
     * @param sID
     *            sid
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getAddrList(long taskId, Context context, String sID, NetworkInterfaceCallBack ctrl) {
        // The address list is requested for whatever sid the caller passes; no other field is
        // sent.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", sID);
        Task JTKTask = new Task(maps, "getaddresslist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 提交订单
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param sID
     *            sid 用户id
     * @param total
     *            产品总价
     * @param address_id
     *            地址id
     * @param peisong_id
     *            提货方式 0 表示自取 1表示邮政配送
     * @param payment
     *            支付类型 哪种支付 支付宝 微支付 支付方式 0:全额银联 1:半额银联（货到付款先生效） 2:微信 3:货到付款
     * @param data
     *            json格式[product_id:价格(单位:分),product_id:价格(单位:分),...] 商品id和商品实际支付价格(已乘数量)
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void addOrder(long taskId, Context context, String sID, String total, String address_id, String peisong_id,
                                             String payment, String data, String discountnum, String code, String outletsid, NetworkInterfaceCallBack ctrl) {
        // Every argument except outletsid is put in unconditionally, so a null total, address_id
        // or other argument goes into the map as a null value, which HashMap allows. peisong_id is
        // sent under the key "peisong" and discountnum under "discountamount".
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", sID);
        maps.put("total", total);
        maps.put("peisong", peisong_id);
        maps.put("payment", payment);
        maps.put("address_id", address_id);
        maps.put("data", data);
        maps.put("discountamount", discountnum);// 非商品优惠券优惠掉的金额
        maps.put("code", code);// 优惠券的代码
        // A null outletsid is left out entirely rather than sent empty, so in that case the
        // request has no outletsid key at all.
        if (outletsid != null) {
            maps.put("outletsid", outletsid);// 运营网点id
        }
        Task JTKTask = new Task(maps, "addorder", taskId);

        // This order call goes through doGetTask; addOrder2 sends to the same "addorder" name
        // through doPostTask with a different field set.
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 按本地保存的用户id请求 getFields
     *
     * @param taskId   联程id
     * @param context
     * @param userid   未使用，用户id取自本地保存的信息
     * @param ctrl     请求发送回调
     */
    public static synchronized void getSelectSeedDefaultAddress(long taskId, Context context, String userid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The user_id value comes from getAppSP().getUserId() at call time, so it reflects
        // whatever user id is stored when the method runs.
        paramsMap.put("user_id", AppApplication.getApp(context).getAppSP().getUserId());
        Task task = new Task(paramsMap, "getFields", taskId);
        TaskManager.doGetTask(context, task, ctrl);

    }

    /**
     * 获取省
     *
     * @param taskId 联程id
     * @param ctrl   请求发送回调
     */
    public static synchronized void getProvince(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // Province, city, county, town and village lookups all send an empty sid. Each lower level
        // takes its parent's code as its only extra field, in the order provincecode, citycode,
        // districtcode, towncode.
        paramsMap.put("sid", "");
        Task task = new Task(paramsMap, "getprovince", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 获取市
     *
     * @param taskId       联程id
     * @param provincecode 省代码
     * @param ctrl         请求发送回调
     */
    public static synchronized void getCity(long taskId, Context context, String provincecode, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sid", "");
        // provincecode goes in unencoded and unchecked, so an empty or null code is forwarded as
        // is.
        paramsMap.put("provincecode", provincecode);
        Task task = new Task(paramsMap, "getcity", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 获取县
     *
     * @param taskId   联程id
     * @param citycode 市代码
     * @param ctrl     请求发送回调
     */
    public static synchronized void getCounty(long taskId, Context context, String citycode, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sid", "");
        // The county level is requested under the name "getdistrict", and the parent key is
        // citycode.
        paramsMap.put("citycode", citycode);
        Task task = new Task(paramsMap, "getdistrict", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 获取乡镇
     *
     * @param taskId       联程id
     * @param districtcode 县代码
     * @param ctrl         请求发送回调
     */
    public static synchronized void getTown(long taskId, Context context, String districtcode, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sid", "");
        // districtcode is the parent key for the "gettown" request and is sent raw.
        paramsMap.put("districtcode", districtcode);
        Task task = new Task(paramsMap, "gettown", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 获取村
     *
     * @param taskId   联程id
     * @param towncode 乡镇代码
     * @param ctrl     请求发送回调
     */
    public static synchronized void getVillage(long taskId, Context context, String towncode, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sid", "");
        // towncode is the parent key here; this is the deepest level of the region chain, and it
        // has no children of its own.
        paramsMap.put("towncode", towncode);
        Task task = new Task(paramsMap, "getvillage", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 获取银联支付流水号
     */
    public static synchronized void getUnionPayDealTn(long taskId, Context context, String sID, String dealSn, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The caller's sid is used rather than the stored one, and dealSn is sent under "order_sn"
        // to the "getupay_upacp_tn" interface.
        maps.put("sid", sID);
        maps.put("order_sn", dealSn);
        Task JTKTask = new Task(maps, "getupay_upacp_tn", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取购物车列表
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getShoppingcart(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The stored sid is put in as returned, with no null-to-empty substitution, so when there
        // is no stored session the "sid" key maps to null.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task JTKTask = new Task(maps, "getshoplist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 保存地址接口
     *
     * @param taskId   联程ID
     * @param context
     * @param sid      sid
     * @param name     地址信息 - 收货人
     * @param province 省
     * @param city     市
     * @param county   区县
     * @param address  详细地址
     * @param mobile   联系电话
     * @param ischeck  是否设置为默认地址 0 表示不设置为默认地址 1表示设置为默认地址
     * @param isMine   是否是自己地址 0 表示非我地址 1表示我的地址
     * @param ctrl     请求发送回调
     */
    public static synchronized void saveAddr(long taskId, Context context,
                                             String sid, String name, String province, String city,
                                             String county, String town, String village, String address, String mobile, String ischeck,
                                             String isMine, String idcard, NetworkInterfaceCallBack ctrl) {
        // All free-text address parts are percent-encoded, and URLEncoder.encode throws
        // NullPointerException on null. name, province, city, county, town, village and address
        // must therefore all be non-null. mobile, ischeck, isMine and idcard go in raw.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sid", sid);
        paramsMap.put("name", URLEncoder.encode(name));
        paramsMap.put("province", URLEncoder.encode(province));
        paramsMap.put("city", URLEncoder.encode(city));
        paramsMap.put("county", URLEncoder.encode(county));
        paramsMap.put("town", URLEncoder.encode(town));
        paramsMap.put("village", URLEncoder.encode(village));
        paramsMap.put("address", URLEncoder.encode(address));
        paramsMap.put("mobile", mobile);
        // Key names differ from the parameter names on the wire: ischeck becomes "status" and
        // isMine becomes "type". setAddr uses the same mapping.
        paramsMap.put("status", ischeck);
        paramsMap.put("type", isMine);
        paramsMap.put("idcard", idcard);
        Task task = new Task(paramsMap, "addaddress", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 地址修改保持
     *
     * @param taskId   联程ID
     * @param context
     * @param sid      address_id表示地址id
     * @param name     地址信息 - 收货人
     * @param province 省
     * @param city     市
     * @param county   区县
     * @param addr     详细地址
     * @param mobile   联系电话
     * @param ischeck  是否设置为默认地址 0 表示不设置为默认地址 1表示设置为默认地址
     * @param isMine   是否是自己地址 0 表示非我地址 1表示我的地址
     * @param ctrl     请求发送回调
     */
    public static synchronized void setAddr(long taskId, Context context,
                                            String sid, String name, String province, String city,
                                            String county, String town, String village, String addr, String mobile, String ischeck,
                                            String isMine, String idcard, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The session sid is read from the store. The parameter named sid is actually the address
        // being edited and goes out under "address_id".
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        paramsMap.put("address_id", sid);
        paramsMap.put("name", URLEncoder.encode(name));
        paramsMap.put("province", URLEncoder.encode(province));
        paramsMap.put("city", URLEncoder.encode(city));
        paramsMap.put("county", URLEncoder.encode(county));
        // town decides both lower levels. When town is null, both town and village are sent as
        // empty strings. Otherwise both are encoded, so a non-null town with a null village throws
        // NullPointerException. saveAddr has no such branch and needs both to be non-null.
        if (town == null) {
            paramsMap.put("town", "");
            paramsMap.put("village", "");
        } else {
            paramsMap.put("town", URLEncoder.encode(town));
            paramsMap.put("village", URLEncoder.encode(village));
        }
        // addr goes under "address", the same key saveAddr uses, so both calls send the detail
        // line identically.
        paramsMap.put("address", URLEncoder.encode(addr));
        paramsMap.put("mobile", mobile);
        paramsMap.put("status", ischeck);
        paramsMap.put("type", isMine);
        paramsMap.put("idcard", idcard);
        Task task = new Task(paramsMap, "setaddress", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 地址删除接口
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param addrId
     *            地址id
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void delAddr(long taskId, Context context, String addrId, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The stored sid is used, as in setAddr, rather than taken from the caller the way
        // getAddrList does.
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        paramsMap.put("address_id", addrId);
        Task task = new Task(paramsMap, "deladdress", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 功能： 种子类型的方法
     *
     * @param taskId 联程id
     * @param ctrl   请求发送回调
     */
    public static synchronized void getProductType(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // No filter is taken; an empty sid is the only field sent to "getseedproducttypelist".
        paramsMap.put("sid", "");
        Task task = new Task(paramsMap, "getseedproducttypelist", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 功能：种子相关田地信息的方法
     */
    public static synchronized void getFieldStatus(long taskId, Context context, String type, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // type is the only filter and is sent unencoded, while getSeedList encodes every filter it
        // sends.
        paramsMap.put("sid", "");
        paramsMap.put("type", type);
        Task task = new Task(paramsMap, "getfieldlist", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 功能：获取对应的筛选条件的接口方法
     *
     * @param taskId   联程id
     * @param ctrl     请求发送回调
     * @param context
     */
    public static synchronized void getSeedList(long taskId, Context context,
                                                String type_id, String bozhong,
                                                String soil, String hanlao,
                                                String province, String city, String county, String qiancha, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // All eight filters are percent-encoded, so none may be null. Several keys are renamed on
        // the way out: type_id becomes "type", bozhong becomes "boqi" and hanlao becomes
        // "guangai".
        paramsMap.put("sid", "");
        paramsMap.put("province", URLEncoder.encode(province));
        paramsMap.put("city", URLEncoder.encode(city));
        paramsMap.put("county", URLEncoder.encode(county));
        paramsMap.put("type", URLEncoder.encode(type_id));
        paramsMap.put("boqi", URLEncoder.encode(bozhong));
        paramsMap.put("soil", URLEncoder.encode(soil));
        paramsMap.put("guangai", URLEncoder.encode(hanlao));
        paramsMap.put("qiancha", URLEncoder.encode(qiancha));
        Task task = new Task(paramsMap, "getseed", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 功能：更新info 的方法
     */
    public static synchronized void getUpdateInfo(long taskId, Context context, String sid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // Only the caller's sid is sent, to the "getsoftversion_v2" interface; no version number
        // of the app is included.
        paramsMap.put("sid", sid);
        Task task = new Task(paramsMap, "getsoftversion_v2", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 获取手机验证码流水号 注册时使用
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param mobile
     *            手机号码
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void sendMobiCodeReg(long taskId, Context context, String mobile, NetworkInterfaceCallBack ctrl) {
        // This shares the "sendcode" interface with sendMobiCodeForget. The fixed type value
        // "register" is the only field that tells the two apart.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("mobile", mobile);
        maps.put("type", "register");
        Task JTKTask = new Task(maps, "sendcode", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 验证本地验证码，注册时使用
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param mobile
     *            手机号码
     * @param mobilecode
     *            验证码
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void asureRegCode(long taskId, Context context, String mobile, String mobilecode,
                                                 NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // mobile and mobilecode are sent raw to "register_code". registerNew uses the same name
        // and adds realname and password fields.
        maps.put("mobile", mobile);
        maps.put("mobilecode", mobilecode);
        Task JTKTask = new Task(maps, "register_code", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 验证本地验证码，忘记密码时使用
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param mobile
     *            手机号码
     * @param mobilecode
     *            验证码
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void asureForgetCode(long taskId, Context context, String mobile, String mobilecode,
                                                    NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // This mirrors asureRegCode field for field but goes to "forget_code", so the server can
        // tell the two flows apart by name alone.
        maps.put("mobile", mobile);
        maps.put("mobilecode", mobilecode);
        Task JTKTask = new Task(maps, "forget_code", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取手机验证码流水号 忘记密码时使用
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param mobile
     *            手机号码
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void sendMobiCodeForget(long taskId, Context context, String mobile, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The fixed type "forget" is what separates this from the registration code request on the
        // shared "sendcode" name.
        maps.put("mobile", mobile);
        maps.put("type", "forget");
        Task JTKTask = new Task(maps, "sendcode", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 忘记密码重置密码
     *
     * @param taskId   联程ID
     * @param context
     * @param mobile   手机号码
     * @param password 密码
     * @param ctrl     请求发送回调
     */
    public static synchronized void forgetPwd(long taskId, Context context, String mobile, String password, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The new password goes in as given. regNewUser, in contrast, runs its password through
        // URLEncoder, so the same text reaches TaskManager in different forms in the two calls.
        maps.put("mobile", mobile);
        maps.put("password", password);
        Task JTKTask = new Task(maps, "forget_password", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 注册新用户
     *
     * @param taskId  联程ID
     * @param context
     * @param mobile  手机号码
     * @param pwd     密码
     * @param ctrl    请求发送回调
     */
    public static synchronized void regNewUser(long taskId, Context context, String mobile, String pwd, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("mobile", mobile);
        // pwd is percent-encoded, so "a b&c" becomes "a+b%26c". A null pwd throws
        // NullPointerException before the Task is created.
        maps.put("password", URLEncoder.encode(pwd));
        Task JTKTask = new Task(maps, "register_password", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 修改密码
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param mobile
     *            手机号码
     * @param oldpassword
     *            旧密码
     * @param password
     *            密码
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void setUserPwd(long taskId, Context context, String mobile, String oldpassword, String password,
                                               NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The user is identified by mobile here. The other setUserPwd overload further down sends
        // the stored sid to the same "setuserpassword" name instead. Neither password is encoded.
        maps.put("mobile", mobile);
        maps.put("oldpassword", oldpassword);
        maps.put("password", password);
        Task JTKTask = new Task(maps, "setuserpassword", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 修改接荐人号码
     *
     * @param taskId      联程ID
     * @param context
     * @param mobile      手机号码
     * @param recommender 推荐人号码
     * @param ctrl        请求发送回调
     */
    public static synchronized void sendReComNo(long taskId, Context context, String mobile, String recommender, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Both numbers go in raw, under "mobile" and "recommender", with no sid.
        maps.put("mobile", mobile);
        maps.put("recommender", recommender);
        Task JTKTask = new Task(maps, "setrecommender", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 功能：产品搜索接口
     *
     * @param taskId  联程id
     * @param message 搜索内容
     * @param ctrl    请求发送回调
     * @param context
     */
    public static synchronized void searchGoods(long taskId, Context context, String message, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The search text is encoded first, so a null message throws before the sid is read. The
        // sid then follows the null-to-empty rule used by getShopListWithPage.
        maps.put("message", URLEncoder.encode(message));
        String sid = AppApplication.getApp(context).getAppSP().getSid();
        if (sid == null) {
            maps.put("sid", "");
        } else {
            maps.put("sid", sid);
        }
        Task JTKTask = new Task(maps, "searchgoods", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 功能：用户注册完成资料补充
     *
     * @param taskId         联程id
     * @param ctrl           请求发送回调
     * @param context
     * @param cname          真是姓名
     * @param birthday       生日
     * @param idcard         身份证号码
     * @param is_address     是否设置收货地址 1表示设置 0 表示不设置
     * @param addressItemBean 地址对象,包括邮政编码务必填的项目.
     */
    public static synchronized void completeUserRegInfo(long taskId, Context context, String cname, String birthday, String idcard, String is_address,
                                                        AddressItemBean addressItemBean, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // addressItemBean must be non-null, and each of its province, city, district, town,
        // village and address values must be non-null because each is encoded. The bean's
        // getDistrict value is sent under "county".
        maps.put("user_cname", URLEncoder.encode(cname));
        // birthday, idcard and is_address go in raw. The address fields below are sent whatever
        // is_address holds, including "0".
        maps.put("birthday", birthday);
        maps.put("idcard", idcard);
        maps.put("is_address", is_address);
        maps.put("mobile", addressItemBean.getMobile()); // 必须是收货人电话
        maps.put("province", URLEncoder.encode(addressItemBean.getProvince()));
        maps.put("city", URLEncoder.encode(addressItemBean.getCity()));
        maps.put("county", URLEncoder.encode(addressItemBean.getDistrict()));
        maps.put("town", URLEncoder.encode(addressItemBean.getTown()));
        maps.put("village", URLEncoder.encode(addressItemBean.getVillage()));
        maps.put("address", URLEncoder.encode(addressItemBean.getAddress()));

        Task task = new Task(maps, "register_profile", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 入库单
     *
     * @param taskId       联程ID
     * @param context      Context
     * @param seedNo       种子编号，支持多个，逗号隔开
     * @param userId       用户ID
     * @param toUser       抬头
     * @param ctrl         请求发送回调
     */
    public static synchronized void addInputSeedNo(long taskId, Context context, String seedNo, String userId, String toUser, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // seedNo is forwarded raw, so a comma-separated list such as "A1,A2" keeps its commas.
        // addShipmentSeedNo encodes the same value, turning it into "A1%2CA2".
        maps.put("seedNos", seedNo);
        maps.put("userId", userId);
        maps.put("addUser", URLEncoder.encode(toUser));
        // page_type 1, boxed as an Integer, is what separates this from addShipmentSeedNo, which
        // sends 2 to the same "addSeedNo.do" name. toUser is encoded under "addUser" and must be
        // non-null.
        maps.put("page_type", 1);
        Task JTKTask = new Task(maps, "addSeedNo.do", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }


    /**
     * 裸种出库单
     *
     * @param taskId                    联程ID
     *
     * @param context      Context
     * @param seedNo       种子编号，支持多个，逗号隔开
     * @param userId       用户ID
     * @param toUser       抬头
     * @param ctrl         请求发送回调
     */
    public static synchronized void addShipmentSeedNo(long taskId, Context context, String seedNo, String userId, String toUser, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Both seedNo and toUser are encoded here, so neither may be null. This variant also sends
        // an empty "content" field, which addInputSeedNo does not include.
        maps.put("seedNos", URLEncoder.encode(seedNo));
        maps.put("userId", userId);
        maps.put("page_type", 2);
        maps.put("content", "");
        maps.put("addUser", URLEncoder.encode(toUser));
        Task JTKTask = new Task(maps, "addSeedNo.do", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取产品 规格、保桥、生育期
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param goods_id
     *            产品id
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getSeedDetail(long taskId, Context context, String goods_id, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // goods_id travels under the key "id", together with an empty sid.
        maps.put("sid", "");
        maps.put("id", goods_id);
        Task JTKTask = new Task(maps, "getseeddetail", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 根据用户找到 正在使用的默认地址
     *
     * @param taskId   联程ID
     * @param context
     * @param userid              用户id
     * @param ctrl                请求发送回调
     */
    public static synchronized void getDefaultAddr(long taskId, Context context, String userid,
                                                   NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Only user_id is sent, with no sid, so the lookup depends solely on the id the caller
        // supplies.
        maps.put("user_id", userid);

        Task JTKTask = new Task(maps, "getdefaultaddress", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 用户信息获取
     *
     * @param taskId                    联程ID
     * @param context
     * @param sID                       用户id
     * @param ctrl                      请求发送回调
     */
    public static synchronized void getUserInfo(long taskId, Context context, String sID, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The caller passes the sid, and it is the only field sent to "getuserinfo".
        maps.put("sid", sID);
        Task JTKTask = new Task(maps, "getuserinfo", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 修改昵称
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param sID
     *            用户id
     * @param shopname
     *            昵称
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void setUserNickName(long taskId, Context context, String sID, String shopname, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", sID);
        // shopname is encoded and sent under "nickname"; a null value throws NullPointerException.
        maps.put("nickname", URLEncoder.encode(shopname));
        Task JTKTask = new Task(maps, "setusernickname", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 修改行政区
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param sID
     *            用户id
     * @param addressItemBean 地址对象,包括邮政编码务必填的项目.
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void setUserRegion(long taskId, Context context, String sID, AddressItemBean addressItemBean, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Five region levels from the bean are encoded, with getDistrict sent as "county". No
        // detail address or mobile is included, unlike completeUserRegInfo.
        maps.put("sid", sID);
        maps.put("province", URLEncoder.encode(addressItemBean.getProvince()));
        maps.put("city", URLEncoder.encode(addressItemBean.getCity()));
        maps.put("county", URLEncoder.encode(addressItemBean.getDistrict()));
        maps.put("town", URLEncoder.encode(addressItemBean.getTown()));
        maps.put("village", URLEncoder.encode(addressItemBean.getVillage()));
        Task JTKTask = new Task(maps, "setuserregion", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 修改身份证
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param idcart
     *            身份证
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void setIdCart(long taskId, Context context, String idcart, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // idcart is sent unencoded under "idcard", together with the stored sid.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("idcard", idcart);
        Task JTKTask = new Task(maps, "setidcard", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 修改真实姓名
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param cname
     *            真实姓名
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void setUserCname(long taskId, Context context, String cname, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // cname is encoded and must be non-null; the stored sid identifies the user.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("cname", URLEncoder.encode(cname));
        Task JTKTask = new Task(maps, "setusercname", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 功能：经纬度设置、地址补充
     *
     * @param taskId            联程id
     * @param ctrl              请求发送回调
     * @param context
     * @param longitude         经度
     * @param latitude          纬度
     * @param detailaddress     详细地址
     */
    public static synchronized void setLocation(long taskId, Context context, String sID, double longitude, double latitude, String detailaddress, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // longitude and latitude are autoboxed Doubles under "x" and "y". Only detailaddress is
        // encoded, so it is the one argument that must be non-null.
        maps.put("sid", sID);
        maps.put("x", longitude);
        maps.put("y", latitude);
        maps.put("detail_address", URLEncoder.encode(detailaddress));
        Task JTKTask = new Task(maps, "setposition", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 订单列表
     *
     * @param taskId                    联程ID
     * @param context
     * @param sID                       sid
     * @param ctrl                      请求发送回调
     */
    public static synchronized void getOrderList(long taskId, Context context, String sID, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // This form sends only the sid. getOrderList2 uses the same "getorderlist" name and adds
        // order_type and a from/to window.
        maps.put("sid", sID);
        Task JTKTask = new Task(maps, "getorderlist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 修改密码
     *
     * @param taskId                    联程ID
     * @param context
     * @param oldPasword                旧密码
     * @param passWord                  新密码
     * @param ctrl                      请求发送回调
     */
    public static synchronized void setUserPwd(long taskId, Context context, String oldPasword, String passWord, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The stored sid identifies the user here, and neither password is encoded.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("oldpassword", oldPasword);
        maps.put("password", passWord);
        Task JTKTask = new Task(maps, "setuserpassword", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 订单详情
     * order_sn表示订单号
     *
     * @param taskId                    联程ID
     * @param ctrl                      请求发送回调
     * @param context
     */
    public static synchronized void getOrderDetail(long taskId, Context context, String sID, String order_sn, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The order is named by the caller's sid and order_sn, both sent raw.
        maps.put("sid", sID);
        maps.put("order_sn", order_sn);
        Task JTKTask = new Task(maps, "getorder", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 修复当邮政签收或自取网点进行确认收货操作
     *
     * @param taskId                    联程ID
     * @param ctrl                      请求发送回调
     * @param context
     * @param order_id 订单id
     */
    public static synchronized void fixReceiveShopping(long taskId, Context context, String order_id,
                                                       NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Only order_id is sent, with no sid, to "confirmorder". confirmOrders below sends a group
        // of order numbers to "confirmorders" instead.
        maps.put("order_id", order_id);
        Task JTKTask = new Task(maps, "confirmorder", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取运费
     *
     * @param taskId                    联程ID
     * @param ctrl                      请求发送回调
     * @param context
     * @param address_id 地址id
     * @param data 商品数据
     */
    public static synchronized void getShippingfee(long taskId, Context context, String address_id, String data,
                                                   NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // data is passed through as the caller built it, and no sid is added, so the fee is
        // requested for the address and data alone.
        maps.put("address_id", address_id);
        maps.put("data", data);
        Task JTKTask = new Task(maps, "getshippingfee", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }


    /**
     * 出库单中获取种子信息
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param seed
     *            种子编号
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getGoodsInfo(long taskId, Context context, String seed, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The seed number goes under "seed", alongside the stored sid.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("seed", seed);
        Task JTKTask = new Task(maps, "getgoodsinfo", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }




    /**
     * 扫描获取商品信息
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param seedno
     *            种子编号
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void scanGetGoods(long taskId, Context context, String seedno, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // This has the same shape as getGoodsInfo, but the key is "seedno" and the interface is
        // "scangetgoods".
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("seedno", seedno);
        Task JTKTask = new Task(maps, "scangetgoods", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 扫描下单
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param seednos
     *            种子编号
     * @param goodsids
     *            产品id
     * @param address_id
     *            地址id
     * @param code
     *            优惠码
     * @param discountamount
     *            优惠金额
     * @param num
     *            数量
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void scanaddorder(long taskId, Context context, String seednos, String goodsids, String address_id, String code,
                                                 String discountamount, String num, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Every field is a String sent raw, including num and discountamount, so numeric
        // formatting is entirely up to the caller. The stored sid identifies the session.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("seednos", seednos);
        maps.put("goodsids", goodsids);
        maps.put("address_id", address_id);
        maps.put("code", code);
        maps.put("num", num);
        maps.put("discountamount", discountamount);
        Task JTKTask = new Task(maps, "scanaddorder", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 修改支付状态 和 修改订单支付方式
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param order_sn
     *            订单号
     * @param payment
     *            支付方式
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void changepayment(long taskId, Context context, String order_sn, String payment, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // No sid is sent; order_sn and payment alone describe the change.
        maps.put("order_sn", order_sn);
        maps.put("payment", payment);
        Task JTKTask = new Task(maps, "changepayment", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取推荐代理商列表
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getDealerList(long taskId, Context context,  NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The stored sid is the only field sent.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task JTKTask = new Task(maps, "getdealerlist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

     /**
      * 获取优惠码
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param addressid
      *            地址ID
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void getCouponCode(long taskId, Context context, String addressid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The address id goes under "addressid" without an underscore, unlike the "address_id" key
        // used by the order and address calls.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("addressid", addressid);
        Task JTKTask = new Task(maps, "getcouponcode", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 验证优惠码
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param coupon
     *            優惠碼
     * @param addressid
     *            地址ID
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void verifyCouponCode(long taskId, Context context, String coupon, String addressid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // coupon is sent under "code", together with the stored sid and "addressid".
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("addressid", addressid);
        maps.put("code", coupon);
        Task JTKTask = new Task(maps, "verifycouponcode", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

     /**
      * 获取我的优惠券
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param type
      * 			0代表可用,1代表不可用
      * @param ctrl
      *            请求发送回调
     */
    public static synchronized void GetMyCoupon(long taskId, Context context, int type,
                                                NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // type is boxed as an Integer under "type".
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        paramsMap.put("type", type);
        Task task = new Task(paramsMap, "getmycoupon", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

      /**
       * 获取分区post
       *
       * @param taskId
       *            联程ID
       * @param context
       * @param id
       *            分区Id 问答、论坛、农业资讯传1
       * @param from
       * @param to
       * @param type
       * @param typev
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void GetCategoryPosts(long taskId, Context context, String id,
                                                     int from, int to, String type, String typev,
                                                     NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // No sid is sent. The post endpoints here carry a .php suffix in their interface names and
        // receive id, the from/to window, type and typev exactly as given.
        paramsMap.put("id", id);
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        paramsMap.put("type", type);
        paramsMap.put("typev", typev);
        Task task = new Task(paramsMap, "get_category_posts.php", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

     /**
      * 获取标签下post
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param tag
      *            标签Id 问答、论坛、农业资讯传1
      * @param category
      * @param from
      * @param to
      * @param type
      * @param typev
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void GetTagPosts(long taskId, Context context, String tag,
                                                String category,int from, int to, String type, String typev,
                                                NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // This adds tag and category to the same windowed fields that GetCategoryPosts sends.
        paramsMap.put("tag", tag);
        paramsMap.put("category", category);
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        paramsMap.put("type", type);
        paramsMap.put("typev", typev);
        Task task = new Task(paramsMap, "get_tag_posts.php", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

     /**
      * 获取土地课堂标签下post
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param from
      * @param to
      * @param typev
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void GetSoilPosts(long taskId, Context context, int from, int to,
                                                         String typev, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // id is fixed at "8" and type at "1"; the caller chooses only the window and typev.
        paramsMap.put("id", "8");
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        paramsMap.put("type", "1");
        paramsMap.put("typev", typev);
        Task task = new Task(paramsMap, "get_soil.php", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

      /**
       * 获取农业种植情况
       *
       * @param taskId
       *            联程ID
       * @param context
       * @param x
       * @param y
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void GetPosition(long taskId, Context context,
                                                Double x, Double y,
                                                NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // x and y are boxed Doubles and may be null, in which case the map simply holds null under
        // that key.
        paramsMap.put("x", x);
        paramsMap.put("y", y);
        Task task = new Task(paramsMap, "getposition", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

     /**
      * 搜索
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param from
      * @param to
      * @param keywords
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void SearchInfo(long taskId, Context context,
                                               int from, int to, String keywords,
                                               NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        // keywords is encoded and must be non-null; from and to are boxed Integers.
        paramsMap.put("keywords", URLEncoder.encode(keywords));
        Task task = new Task(paramsMap, "search_info.php", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 搜索热词
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void GetKeyWords(long taskId, Context context
            , NetworkInterfaceCallBack ctrl) {
        // An empty map is sent, so the request carries only its interface name and taskId.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        Task task = new Task(paramsMap, "get_keywords.php", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

     /**
      * 缓冲育苗基列表
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param province
      * @param city
      * @param county
      * @param state 订单状态
      * @param from
      * @param to
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void GetBuyItems(long taskId,
                                                Context context, String province,
                                                String city, String county,
                                                String town, String village,
                                                String state, int from, int to,
                                                NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // Region names go out in two all-or-nothing groups. Province, city and county are sent
        // only when all three are non-null, and town and village only when both are. With province
        // null, for example, the first group is skipped even if city and county are set.
        if(province != null && city != null && county != null){
            paramsMap.put("province", URLEncoder.encode(province));
            paramsMap.put("city", URLEncoder.encode(city));
            paramsMap.put("county", URLEncoder.encode(county));
        }
        if(town != null && village != null){
            paramsMap.put("town", URLEncoder.encode(town));
            paramsMap.put("village", URLEncoder.encode(village));
        }
        // sid, state and the from/to window are always sent, whichever region groups were
        // included.
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        paramsMap.put("state", state);
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        Task task = new Task(paramsMap, "getbuyitems", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

      /**
       * 销售端加订单
       *
       * @param taskId
       *            联程ID
       * @param context
       * @param totle
       * @param name
       * @param tel
       * @param data
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void AddOrderBysale(long taskId, Context context,
                                                   String totle, String name, String tel,
                                                   String data, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // totle is forwarded under the key "totle" as spelled. name is encoded and must be
        // non-null, while tel and data go in raw.
        paramsMap.put("totle", totle);
        paramsMap.put("name", URLEncoder.encode(name));
        paramsMap.put("tel", tel);
        paramsMap.put("data", data);
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task task = new Task(paramsMap, "addorderbysale", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

     /**
      * 销售端订单列表
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param date
      * @param from
      * @param to
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void GetOrderBySale(long taskId, Context context,
                                                   String date, int from, int to,
                                                   NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // date is sent raw and filters the list alongside the from/to window.
        paramsMap.put("date", date);
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task task = new Task(paramsMap, "getorderbysale", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

     /**
      * 合并支付
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param data
      * @param totle
      * @param payment
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void MergerPayment(long taskId, Context context,
                                                  String data, String totle,
                                                  String payment,
                                                  NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // data, totle and payment are forwarded raw with the stored sid to "mergerpayment".
        paramsMap.put("data", data);
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        paramsMap.put("totle", totle);
        paramsMap.put("payment", payment);
        Task task = new Task(paramsMap, "mergerpayment", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

     /**
      * 销售端批量导入订单
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param item
      * @param isShowErrorView
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void batchUploadOrder(long taskId, Context context,
                                                     String item, boolean isShowErrorView,
                                                     NetworkInterfaceCallBack ctrl) {
        // item is logged twice, raw and then encoded, before the map is built. A null item throws
        // NullPointerException from URLEncoder on the second log line, before any request exists.
        L.i("【post传入参数item】" + item);
        L.i("【post传入参数item】" + URLEncoder.encode(item));
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The encoded item is sent, and this call uses doPostTask rather than doGetTask, passing
        // isShowErrorView through.
        paramsMap.put("item", URLEncoder.encode(item));
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task task = new Task(paramsMap, "batchuploadorder", taskId);
        TaskManager.doPostTask(context, task,isShowErrorView, ctrl);
    }

      /**
       * 删除销售端产品单号
       * @param taskId
       *            联程ID
       * @param context
       * @param ordernum
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void DelOrderNum(long taskId, Context context,
                                                String ordernum,
                                                NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // ordernum is sent raw with the stored sid to "delordernum".
        paramsMap.put("ordernum", ordernum);
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task task = new Task(paramsMap, "delordernum", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }




    /**
     * Requests "getpersonaldetail" with the stored sid as the only field.
     */
    public static synchronized void getPersonalDetail(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task JTKTask = new Task(maps, "getpersonaldetail", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * @param taskId
     * @param context
     * @param name     收货人名称
     * @param tel      为空时改为传 sid
     * @param province
     * @param city
     * @param county
     * @param address
     * @param idcard
     * @param payee    未使用
     * @param account  未使用
     * @param bankid   未使用
     * @param ctrl
     */
    public static synchronized void completeBeHalfer(long taskId, Context context, String name, String tel, String province, String city,
                                                     String county, String town, String village, String address, String idcard, String payee,
                                                     String account, String bankid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("name", URLEncoder.encode(name));
        // Exactly one of "sid" and "tel" is sent. When StringUtils.isEmpty reports tel empty, the
        // stored sid takes its place; otherwise tel is sent and sid is left out.
        if (StringUtils.isEmpty(tel)) {
            maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        } else {
            maps.put("tel", tel);
        }
        // Every address part and idcard is encoded, so all of them must be non-null; name was
        // encoded above under the same rule.
        maps.put("province", URLEncoder.encode(province));
        maps.put("city", URLEncoder.encode(city));
        maps.put("county", URLEncoder.encode(county));
        maps.put("town", URLEncoder.encode(town));
        maps.put("village", URLEncoder.encode(village));
        maps.put("address", URLEncoder.encode(address));
        maps.put("idcard", URLEncoder.encode(idcard));
        Task JTKTask = new Task(maps, "completebehalfer", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * Sends an empty map, so the payee-list request carries no sid or filter.
     */
    public static synchronized void getPayeeList(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        Task JTKTask = new Task(maps, "getpayeelist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

      /**
       * 订单付款状态
       *
       * @param taskId
       *            联程ID
       * @param context
       * @param ordernum
       * @param type
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void GetOrderPayStatus(long taskId, Context context,
                                                      String ordernum, String type,
                                                      NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The stored sid, ordernum and type are sent raw to "getorderpaystatus".
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        paramsMap.put("ordernum", ordernum);
        paramsMap.put("type", type);
        Task task = new Task(paramsMap, "getorderpaystatus", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }




    /**
     * Sends the stored sid and a boxed from/to window to "branchmanager".
     */
    public static synchronized void getBranchManager(long taskId, Context context,
                                                     int from, int to,
                                                     NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "branchmanager", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * Sends the stored sid, a raw date and a boxed from/to window to "deliverystocknotes".
     */
    public static synchronized void getDeliveryStockNotes(long taskId, Context context,
                                                          String date, int from, int to,
                                                          NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("date", date);
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "deliverystocknotes", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * isShow is forwarded to the four-argument doGetTask; the date is sent raw with the stored
     * sid.
     */
    public static synchronized void getDeliveryStockNum(long taskId, Context context,
                                                        String date, boolean isShow,
                                                        NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("date", date);
        Task JTKTask = new Task(maps, "deliverystocknum", taskId);
        TaskManager.doGetTask(context, JTKTask, isShow, ctrl);
    }

    /**
     * isShow is forwarded to doGetTask, and order_sn is sent raw with the stored sid to
     * "deliveryorder".
     */
    public static synchronized void deliveryOrder(long taskId, Context context,
                                                  String order_sn, boolean isShow,
                                                  NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("order_sn", order_sn);
        Task JTKTask = new Task(maps, "deliveryorder", taskId);
        TaskManager.doGetTask(context, JTKTask, isShow, ctrl);
    }

    /**
     * order_ids goes out under the key "order_sn", so the server receives the caller's whole
     * string in that one field.
     */
    public static synchronized void confirmOrders(long taskId, Context context,
                                                  String order_ids, boolean isShow,
                                                  NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("order_sn", order_ids);
        Task JTKTask = new Task(maps, "confirmorders", taskId);
        TaskManager.doGetTask(context, JTKTask, isShow, ctrl);
    }

    /**
     * branch_id and date are sent raw with the window to "salesstastics", the interface name used
     * as spelled.
     */
    public static synchronized void getSalesStatistics(long taskId, Context context,
                                                       String branch_id,
                                                       String date, int from, int to,
                                                       NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("branch_id", branch_id);
        maps.put("date", date);
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "salesstastics", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * date, goods_sn and branch_id are raw strings; from and to are boxed Integers.
     */
    public static synchronized void getSalesDetail(long taskId, Context context,
                                                   String date, String goods_sn,
                                                   String branch_id,
                                                   int from, int to,
                                                   NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("date", date);
        maps.put("goods_sn", goods_sn);
        maps.put("branch_id", branch_id);
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "salesdetail", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * Sends the stored sid and a boxed from/to window to "getagriculturalsitelist".
     */
    public static synchronized void getAgriculturalSiteList(long taskId, Context context,
                                                            int from, int to,
                                                            NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getagriculturalsitelist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    public static synchronized void reportAgriculturalSite(long taskId, Context context,
                                                           String irrigationType,
                                                           String soilProperty,
                                                           String province, String city,
                                                           String district, String town,
                                                           String village, String addrDetail,
                                                           String name, String tel,
                                                           String area,
                                                           NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // Every text field except tel and area is encoded, so those nine must be non-null.
        // addrDetail goes under "addr". The request uses doGetTask with a literal false.
        maps.put("name", URLEncoder.encode(name));
        maps.put("province", URLEncoder.encode(province));
        maps.put("city", URLEncoder.encode(city));
        maps.put("district", URLEncoder.encode(district));
        maps.put("town", URLEncoder.encode(town));
        maps.put("village", URLEncoder.encode(village));
        maps.put("addr", URLEncoder.encode(addrDetail));
        maps.put("tel", tel);
        maps.put("soilproperty", URLEncoder.encode(soilProperty));
        maps.put("irrigationtype", URLEncoder.encode(irrigationType));
        maps.put("area", area);
        Task JTKTask = new Task(maps, "reportagriculturalsite", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    public static synchronized void adviceFeedback(long taskId, Context context,
                                                   String module, String proposal,
                                                   NetworkInterfaceCallBack ctrl) {
        // module and proposal are both encoded and must be non-null.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("module", URLEncoder.encode(module));
        maps.put("proposal", URLEncoder.encode(proposal));
        Task JTKTask = new Task(maps, "advisefeedback", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * isShow is forwarded to doGetTask; the window is boxed.
     */
    public static synchronized void getSuccessedOrder(long taskId, Context context,
                                                      String branch_id,
                                                      int from, int to,
                                                      boolean isShow, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // branch_id is sent under "branchid", without an underscore.
        maps.put("branchid", branch_id);
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getsuccessedorder", taskId);
        TaskManager.doGetTask(context, JTKTask, isShow, ctrl);
    }

    /**
     * Unlike the methods around it, this one is not synchronized, so it builds and dispatches its
     * request without taking the class lock.
     */
    public static void getLandAttribute(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task JTKTask = new Task(maps, "getlandattribute", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * Dispatched with false as the extra doGetTask argument; the stored sid is the only field.
     */
    public static synchronized void getUserBalance(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task JTKTask = new Task(maps, "getuserbalance", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * Dispatched with false as the extra doGetTask argument; only the stored sid is sent.
     */
    public static synchronized void getMyPageUserInfo(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task JTKTask = new Task(maps, "getmypageuserinfo", taskId);
        TaskManager.doGetTask(context, JTKTask,false, ctrl);
    }

    /**
     * The sid is read through AppApplication.getInstance() rather than getApp(context), so context
     * is used only for the TaskManager dispatch.
     */
    public static synchronized void getFarmerOrders(long taskId, Context context, String orderStatus, int from, int to, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getInstance().getAppSP().getSid());
        maps.put("orderStatus", orderStatus);
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getFarmerOrders", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    public static synchronized void getAccountDetailList(long taskId, Context context, int from, int to, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // The stored sid and a boxed from/to window are sent to "getAccountDetailList".
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getAccountDetailList", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    public static synchronized void withdrawDeposit(long taskId, Context context, String bankId, String amount, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // bankId is sent under "bankCardId", and amount is forwarded as the caller's string.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("bankCardId", bankId);
        maps.put("amount", amount);
        Task JTKTask = new Task(maps, "withdrawDeposit", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    public static synchronized void bankCardManage(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // Only the stored sid is sent, through doPostTask with false.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task JTKTask = new Task(maps, "bankCardManage", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

    public static synchronized void addOrModifyBankCard(long taskId, Context context, String bankId, int payId, String bankCard, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // bankId is added only when StringUtils.isEmpty reports it non-empty, so otherwise the
        // request has no bankId key. payId is boxed, and bankCard is sent as "cardNum".
        if(!StringUtils.isEmpty(bankId)) {
            maps.put("bankId", bankId);
        }
        maps.put("payId", payId);
        maps.put("cardNum", bankCard);
        Task JTKTask = new Task(maps, "addOrModifyBankCard", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

      /**
       * 运营网点--根据地址获取默认网点
       *
       * @param taskId
       *            联程ID
       * @param context
       * @param province
       * @param city
       * @param district
       * @param town
       * @param village
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void getDefaultOutlets(long taskId, Context context,
                                                      String province, String city,
                                                      String district, String town,
                                                      String village,
                                                      NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sid",  AppApplication.getApp(context).getAppSP().getSid());
        // province, city and district are always encoded, so they must be non-null.
        paramsMap.put("province", URLEncoder.encode(province));
        paramsMap.put("city", URLEncoder.encode(city));
        paramsMap.put("district", URLEncoder.encode(district));
        // A null town drops both town and village. A non-null town also encodes village, so
        // village must then be non-null.
        if (town != null) {
            paramsMap.put("town", URLEncoder.encode(town));
            paramsMap.put("village", URLEncoder.encode(village));
        }
        Task task = new Task(paramsMap, "getdefaultoutlets", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

      /**
       * 获取用户自提网点列表
       *
       * @param taskId
       *            联程ID
       * @param context
       * @param province
       * @param city
       * @param district
       * @param town
       * @param village
       * @param from
       * @param to
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void getDeliveryOutlets(long taskId, Context context,
                                                       String province, String city,
                                                       String district, String town,
                                                       String village,
                                                       int from, int to, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sid",  AppApplication.getApp(context).getAppSP().getSid());
        // Region handling matches getDefaultOutlets: the first three levels are required, and town
        // gates village. The from/to window is added after the region fields.
        paramsMap.put("province", URLEncoder.encode(province));
        paramsMap.put("city", URLEncoder.encode(city));
        paramsMap.put("district", URLEncoder.encode(district));
        if (town != null) {
            paramsMap.put("town", URLEncoder.encode(town));
            paramsMap.put("village", URLEncoder.encode(village));
        }
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        Task task = new Task(paramsMap, "getdeliveryoutlets", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

     /**
      * 展示点列表
      * @param taskId
      *            联程ID
      * @param context
      * @param province
      * @param city
      * @param district
      * @param town
      * @param village
      * @param from
      * @param to
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void getDemonstrationList(long taskId, Context context,
                                                         String province, String city,
                                                         String district, String town,
                                                         String village, int from, int to,
                                                         NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // province gates city and district. With province non-null, all three are encoded, so city
        // and district must then be non-null too. town and village are checked separately, unlike
        // getDefaultOutlets, where town gates both.
        if (province != null) {
            paramsMap.put("province", URLEncoder.encode(province));
            paramsMap.put("city", URLEncoder.encode(city));
            paramsMap.put("district", URLEncoder.encode(district));
        }
        if (town != null) {
            paramsMap.put("town", URLEncoder.encode(town));
        }
        if (village != null) {
            paramsMap.put("village", URLEncoder.encode(village));
        }
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        Task task = new Task(paramsMap, "getdemonstrationlist", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

      /**
       * 设置展示点位置
       *
       * @param taskId
       *            联程ID
       * @param context
       * @param province
       * @param city
       * @param district
       * @param town
       * @param village
       * @param x_point
       * @param y_point
       * @param address
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void setDemonstrationPosition(long taskId, Context context,
                                                             String id, String province,
                                                             String city, String district,
                                                             String town, String village,
                                                             String x_point, String y_point,
                                                             String address,
                                                             NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("id", id);
        paramsMap.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // Unlike getDemonstrationList, null region parts are sent as empty strings rather than
        // omitted, so every region key is always present in this request.
        if (province != null) {
            paramsMap.put("province", URLEncoder.encode(province));
            paramsMap.put("city", URLEncoder.encode(city));
            paramsMap.put("district", URLEncoder.encode(district));
        }else {
            paramsMap.put("province", "");
            paramsMap.put("city", "");
            paramsMap.put("district", "");
        }
        if (town != null) {
            paramsMap.put("town", URLEncoder.encode(town));
        }else {
            paramsMap.put("town", "");
        }
        if (village != null) {
            paramsMap.put("village", URLEncoder.encode(village));
        }else {
            paramsMap.put("village", "");
        }
        paramsMap.put("x_point", x_point);
        paramsMap.put("y_point", y_point);
        // address is encoded without a null check and must be non-null; x_point and y_point go in
        // raw.
        paramsMap.put("address", URLEncoder.encode(address));
        Task task = new Task(paramsMap, "setdemonstrationposition", taskId);
        TaskManager.doGetTask(context, task, ctrl);
    }

    /**
     * 获取地区热销推荐 (产品搜索接口)
     *
     * @param taskId
     *            联程id
     * @param ctrl
     *            请求发送回调
     * @param context
     */
    public static synchronized void getHotProductList(long taskId, Context context, String province, String city, String district, NetworkInterfaceCallBack ctrl) {
        // The three region values are logged before the map is built, including any nulls.
        L.i( "province = " + province + "\n city = " + city
                + "\n district = " + district);
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // Null region parts become "" before encoding, so this call never throws on a missing
        // province, city or district.
        maps.put("province", province == null ? "" : URLEncoder.encode(province));
        maps.put("city", city == null ? "" : URLEncoder.encode(city));
        maps.put("district", district == null ? "" : URLEncoder.encode(district));
        Task JTKTask = new Task(maps, "gethotproductlist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取首页商品分类列表
     *
     * @param taskId
     *            联程id
     * @param ctrl
     *            请求发送回调
     * @param context
     */
    public static synchronized void getHomeCatGoodsList(long taskId, Context context, String province, String city
            , String district, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // This uses the same null-to-empty region rule as getHotProductList, with the stored sid.
        maps.put("province", province == null ? "" : URLEncoder.encode(province));
        maps.put("city", city == null ? "" : URLEncoder.encode(city));
        maps.put("district", district == null ? "" : URLEncoder.encode(district));
        Task JTKTask = new Task(maps, "gethomecatgoodslist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取分类页面商品列表（产品列表）
     *
     * @param taskId
     *            联程id
     * @param ctrl
     *            请求发送回调
     * @param context
     */
    public static synchronized void getCatPageGoodsList(long taskId, Context context, String province, String city
            , String district, String catId, String provideId, String sortType, String sortAsc, int from, int to, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // Region parts follow the null-to-empty rule. provideId is sent under "provider_id", and
        // catId under "cat_id".
        maps.put("province", province == null ? "" : URLEncoder.encode(province));
        maps.put("city", city == null ? "" : URLEncoder.encode(city));
        maps.put("district", district == null ? "" : URLEncoder.encode(district));
        maps.put("cat_id", catId);
        maps.put("provider_id", provideId);
        maps.put("sort_type", sortType);
        maps.put("sort_asc", sortAsc);
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getcatpagegoodslist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取产品详情（产品属性）
     *
     * @param taskId
     *            联程id
     * @param ctrl
     *            请求发送回调
     * @param context
     */
    public static synchronized  void getProductRecord2(long taskId, Context context, String province, String city
            , String district, String goodsId, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // Region parts follow the null-to-empty rule, and goodsId goes under "goods_id" to the
        // same "getproductrecord2" name that getProdDetail uses.
        maps.put("province", province == null ? "" : URLEncoder.encode(province));
        maps.put("city", city == null ? "" : URLEncoder.encode(city));
        maps.put("district", district == null ? "" : URLEncoder.encode(district));
        maps.put("goods_id", goodsId);
        Task JTKTask = new Task(maps, "getproductrecord2", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取优惠券可用信息
     *
     * @param taskId
     *联程ID
     * @param context
     * @param amount
     *金额
     * @param goodsIds
     *产品ID
     * @param ctrl
     *请求发送回调
     */
    public static synchronized void getFavourableInfo(long taskId, Context context, String province, String city, String district, String amount
            , String goodsIds, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // Region parts follow the null-to-empty rule. amount and goodsIds go in raw, the latter
        // under "goods_ids".
        maps.put("province", province == null ? "" : URLEncoder.encode(province));
        maps.put("city", city == null ? "" : URLEncoder.encode(city));
        maps.put("district", district == null ? "" : URLEncoder.encode(district));
        maps.put("amount", amount);
        maps.put("goods_ids", goodsIds);
        Task JTKTask = new Task(maps, "getfavourableinfo", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 提交订单（新版）
     *
     * @param taskId
     *联程ID
     * @param context
     * @param addressId
     *地址ID
     * @param ctrl
     *请求发送回调
     */
    public static synchronized void addOrder2( long taskId, Context context, String province, String city, String district
            , String total, String peisongId, String shipingPoint, String addressId, String payId, String actId, String data, NetworkInterfaceCallBack ctrl) {
        // Every order field is logged with the "【addOrder】" tag before the map is built, so the
        // log shows the raw, unencoded values.
        L.i("【addOrder】"
                , "province = " + province + "\ncity = " + city
                        + "\ndistrict = " + district + "\ntotal = " + total
                        + "\npeisong = " + peisongId + "\nshiping_point = " + shipingPoint
                        + "\naddress_id = " + addressId + "\npay_id = " + payId
                        + "\nact_id = " + actId + "\ndata = " + data);

        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // Region parts follow the null-to-empty rule used by the other region-aware product calls.
        maps.put("province", province == null ? "" : URLEncoder.encode(province));
        maps.put("city", city == null ? "" : URLEncoder.encode(city));
        maps.put("district", district == null ? "" : URLEncoder.encode(district));
        maps.put("total", total);
        maps.put("peisong", peisongId);
        // Keys differ from parameter names: shipingPoint is sent as "shipping_point", peisongId as
        // "peisong", payId as "pay_id" and actId as "act_id".
        maps.put("shipping_point", shipingPoint);
        maps.put("address_id", addressId);
        maps.put("pay_id", payId);
        maps.put("act_id", actId);
        maps.put("data", data);
        Task task = new Task(maps, "addorder", taskId);

        // This is posted through doPostTask with true, whereas addOrder sends its fields through
        // doGetTask to the same "addorder" name.
        TaskManager.doPostTask(context, task,true, ctrl);
    }

     /**
      * 订单列表(新版)
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param orderType 订单类型
      *              订单状态 (0:待支付;100:待商家配送;101:待邮政接货; 102:邮政配送中；1:待评价;
      *              2:已评价; 3:已取消; 4: 支付超时已取消），
      * @param from 起始位置
      * @param to 结束位置
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void getOrderList2(long taskId, Context context,
                                                  int orderType, int from, int to,
                                                  NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // orderType is boxed under "order_type", and the window goes under "from" and "to".
        maps.put("order_type", orderType);
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getorderlist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }


      /**
       * 获取网点位置
       * @param taskId
       *            联程ID
       * @param context
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void getBranchPosition(long taskId, Context context,
                                                      NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Only the stored sid is sent to "getbranchposition".
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        Task JTKTask = new Task(maps, "getbranchposition", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * Sends productId as "goods_id" and addrId as "address_id", with the stored sid, to
     * "getgoodsregionstatus".
     */
    public static synchronized void getGoodsRegionStatus(long taskId, Context mContext, String productId, String addrId, NetworkInterfaceCallBack ctrl) {

        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(mContext).getAppSP().getSid());
        maps.put("goods_id", productId);
        maps.put("address_id", addrId);
        Task JTKTask = new Task(maps, "getgoodsregionstatus", taskId);
        TaskManager.doGetTask(mContext, JTKTask, ctrl);
    }

     /**
      *选择列表树状结构
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param provincecode
      * @param citycode
      * @param districtcode
      * @param towncode
      * @param villagecode
      * @param province
      * @param city
      * @param district
      * @param from
      * @param to
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void getDemonstrationList(long taskId, Context context,
                                                         String provincecode, String citycode,
                                                         String districtcode, String towncode,
                                                         String villagecode, String province,
                                                         String city, String district, int from,
                                                         int to, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // Only the exact empty string selects the name branch; a null provincecode takes the code
        // branch and puts null under "provincecode". For example, provincecode "P", citycode ""
        // and towncode "T" send provincecode and towncode, and skip citycode and districtcode.
        if (!"".equals(provincecode)) {
            maps.put("provincecode", provincecode);

            if (citycode!= null && !"".equals(citycode)) {
                maps.put("citycode", citycode);
            }

            if (districtcode!= null && !"".equals(districtcode)) {
                maps.put("districtcode", districtcode);
            }

            if (towncode!= null && !"".equals(towncode)) {
                maps.put("towncode", towncode);
            }

            if (villagecode!= null && !"".equals(villagecode)) {
                maps.put("villagecode", villagecode);
            }
        } else {
            // In the name branch, all three names are encoded and must be non-null, and no code is
            // sent.
            maps.put("province", URLEncoder.encode(province));
            maps.put("city", URLEncoder.encode(city));
            maps.put("district", URLEncoder.encode(district));
        }
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getdemonstrationlist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    public static synchronized void getPlantPeriodList(long taskId, Context context, String cat_id, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Sends the stored sid and the raw cat_id to "getplantperiodlist".
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("cat_id", cat_id);
        Task JTKTask = new Task(maps, "getplantperiodlist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

      /**
       * 获取展示点位置
       *
       * @param taskId 联程ID
       * @param context
       * @param id     展示点id
       * @param ctrl   请求发送回调
       */
    public static synchronized void getDemonstrationPosition(long taskId, Context context,
                                                             String id,
                                                             NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Sends the stored sid and the raw id to "getdemonstrationposition".
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("id", id);
        Task JTKTask = new Task(maps, "getdemonstrationposition", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

       /**
        * 获取周边展示点
        *
        * @param taskId 联程ID
        * @param context
        * @param x      经度
        * @param y      纬度
        * @param ctrl   请求发送回调
        */
    public static synchronized void getAroundDemoList(long taskId, Context context,
                                                      String x, String y,
                                                      NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // No sid is sent; x and y are strings passed through as given.
        maps.put("x", x);
        maps.put("y", y);
        Task JTKTask = new Task(maps, "getarounddemonlist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 搜索产品
     *
     * @param taskId
     *            联程id
     * @param ctrl
     *            请求回调
     * @param context
     */
    public static synchronized void getHomeSearchGoodsList(long taskId, Context context, String province, String city, String district, String key_words, String provide_id,
                                                           String sort_type, String sort_asc, int from, int to, String modules, NetworkInterfaceCallBack
                                                                   ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // There is no null guard here: province, city, district and key_words are encoded
        // directly, so all four must be non-null, unlike the null-to-empty rule in
        // getCatPageGoodsList. provide_id keeps its own spelling as the key.
        maps.put("sid", AppApplication.getInstance().getAppSP().getSid());
        maps.put("province", URLEncoder.encode(province));
        maps.put("city", URLEncoder.encode(city));
        maps.put("district", URLEncoder.encode(district));
        maps.put("key_words", URLEncoder.encode(key_words));
        maps.put("provide_id", provide_id);
        maps.put("sort_type", sort_type);
        maps.put("sort_asc", sort_asc);
        maps.put("from", from);
        maps.put("to", to);
        maps.put("modules", modules);
        Task JTKTask = new Task(maps, "gethomesearchgoodslist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

     /**
      *选择列表展示点
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param sid
      * @param province
      * @param city
      * @param district
      * @param town
      * @param village
      * @param x
      * @param y
      * @param type
      * @param from
      * @param to
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void getDemostrateListByGPS(long taskId, Context context,
                                                           String sid, String province,
                                                           String city, String district,
                                                           String town, String village,
                                                           String x, String y, String type,
                                                           int from, int to,
                                                           NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The caller supplies the sid, and region strings are put in unencoded, unlike most region
        // calls in this class. x and y go under "x_point" and "y_point".
        maps.put("sid", sid);
        maps.put("province", province);
        maps.put("city", city);
        maps.put("district", district);
        maps.put("town", town);
        maps.put("village", village);
        maps.put("x_point", x);
        maps.put("y_point", y);
        maps.put("type", type);
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getdemonstrationlistbyGPS", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取展示点示范商品
     *
     * @param taskId
     *            联程id
     * @param ctrl
     *            请求回调
     * @param context
     */
    public static synchronized void getDomonstrationGoodsList(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The sid is read through AppApplication.getInstance(), and it is the only field sent.
        maps.put("sid", AppApplication.getInstance().getAppSP().getSid());
        Task JTKTask = new Task(maps, "getdemonstrationgoodslist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 上报新展示点
     *
     * @param taskId
     *            联程id
     * @param ctrl
     *            请求回调
     * @param context
     */
    public static synchronized void reportDemonstrationInfo(long taskId, Context context, String demon_name, String tel, String province, String city, String district
            , String towns, String village, String crop, String area, String x_point, String y_point, String address, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getInstance().getAppSP().getSid());
        // demon_name and crop are encoded and must be non-null. The region parts go in raw, and
        // towns is sent under "town".
        maps.put("demon_name", URLEncoder.encode(demon_name));
        maps.put("tel", tel);
        maps.put("province", province);
        maps.put("city", city);
        maps.put("district", district);
        maps.put("town", towns);
        maps.put("village", village);
        maps.put("crop", URLEncoder.encode(crop));
        maps.put("area", area);
        maps.put("x_point", x_point);
        maps.put("y_point", y_point);
        // A null address is sent as "" rather than encoded, so only this text field may be null.
        maps.put("address", address == null ? "" : URLEncoder.encode(address));
        Task JTKTask = new Task(maps, "reportdemonstrationinfo", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

     /**
      * 分享展示点核查是否符合分享标准
      *
      * @param taskId
      * 			联程ID
      * @param context
      * @param demon_id
      * 			展示点Id
      * @param ctrl
      * 			请求发送回调
      */
    public static  synchronized void checkDemonstrationShare(long taskId, Context context, String demon_id, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Sends the stored sid and demon_id, under "demon_id", to "checkdemonstrationshare".
        maps.put("sid", AppApplication.getInstance().getAppSP().getSid());
        maps.put("demon_id", demon_id);
        Task JTKTask = new Task(maps, "checkdemonstrationshare", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取收藏的展示点列表
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param sid sid
     * @param x 定位x坐标
     * @param y 定位y坐标
     * @param from 起始位置
     * @param to 结束位置
     * @param ctrl
     *            请求发送回调
     */
    public static  synchronized void getFavoritesDemonsList(long taskId, Context context, String sid, String x, String y, int from
            , int to, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The caller supplies the sid, and x and y go under "x_point" and "y_point" with a boxed
        // window.
        maps.put("sid", sid);
        maps.put("x_point", x);
        maps.put("y_point", y);
        maps.put("from", from);
        maps.put("to", to);
        Task JTKTask = new Task(maps, "getfavoritesdemonslist", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 添加或取消展示点收藏
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param sid sid
     * @param demon_id 展示点Id
     * @param type 0取消1添加
     * @param ctrl
     *            请求发送回调
     */
    public static  synchronized void managerFavoritesDemon(long taskId, Context context, String sid, String demon_id, String type, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // demon_id is sent under the key "id" here, while emptyDemonNewRecord sends it under
        // "demon_id".
        maps.put("sid", sid);
        maps.put("id", demon_id);
        maps.put("type", type);
        Task JTKTask = new Task(maps, "managerfavoritesdemon", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 清空展示点新记录
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param sid sid
     * @param demon_id 展示点Id
     * @param ctrl
     *            请求发送回调
     */
    public static  synchronized void emptyDemonNewRecord(long taskId, Context context, String sid, String demon_id, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // demon_id keeps its own name as the key, unlike managerFavoritesDemon and
        // getDemonFavoritesStatus.
        maps.put("sid", sid);
        maps.put("demon_id", demon_id);
        Task JTKTask = new Task(maps, "emptydemonnewrecord", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取展示点收藏状态
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param sid sid
     * @param demon_id 展示点Id
     * @param ctrl
     *            请求发送回调
     */
    public static  synchronized void getDemonFavoritesStatus(long taskId, Context context, String sid, String demon_id, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // demon_id is sent under "id", together with the caller's sid.
        maps.put("sid", sid);
        maps.put("id", demon_id);
        Task JTKTask = new Task(maps, "getdemonfavoritesstatus", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

     /**
      * 获取热搜关键字
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param province
      * @param city
      * @param district
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void getHotSearchList(long taskId, Context context,
                                                     String province, String city,
                                                     String district,
                                                     NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // All three region parts are encoded without a null guard and must be non-null. The
        // request goes through doGetTask with false.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("province", URLEncoder.encode(province));
        maps.put("city", URLEncoder.encode(city));
        maps.put("district", URLEncoder.encode(district));
        Task JTKTask = new Task(maps, "gethotsearchlist", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

      /**
       * 搜索
       *
       * @param taskId
       *            联程ID
       * @param context
       * @param province
       * @param city
       * @param district
       * @param keywords
       * @param modules
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void getSearchingList(long taskId, Context context,
                                                     String province, String city, String district,
                                                     String keywords, String modules,
                                                     NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Region parts and keywords are encoded and must be non-null, while modules goes in raw;
        // this call is dispatched with false.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("province", URLEncoder.encode(province));
        maps.put("city", URLEncoder.encode(city));
        maps.put("district", URLEncoder.encode(district));
        maps.put("keywords", URLEncoder.encode(keywords));
        maps.put("modules", modules);
        Task JTKTask = new Task(maps, "getsearchinglist", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 获取问题列表
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param page
     * @param fid
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getQuestionList(long taskId, Context context, int page, String fid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The ask_expert GET calls put the m, c and a selectors into the map alongside the fields,
        // and _json as Integer 1. This one asks thread/run for a page and fid.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("page", page);
        maps.put("fid", fid);
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "thread");
        maps.put("a", "run");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

     /**
      * 按问题搜索
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param page
      * @param fid
      * @param keyword
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void getQuestionSearchList(long taskId, Context context, int page, int fid, String keyword, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("page", page);
        // keyword is encoded and must be non-null. fid is an int here, while getQuestionList takes
        // it as a String.
        maps.put("keyword", URLEncoder.encode(keyword));
        maps.put("fid", fid);
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "thread");
        maps.put("a", "search");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

     /**
      * 问答中查看更多列表
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param tid
      * @param page
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void getQuestionInfo(long taskId, Context context, int tid, int page, NetworkInterfaceCallBack ctrl) {
        // No "a" selector is added here, only m and c ("read"), with tid and page boxed.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("page", page);
        maps.put("tid", tid);
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "read");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

     /**
      * 新问题
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param fid
      * @param tid
      * @param atc_content
      * @param atc_title
      * @param pid
      * @param created_address
      * @param area_code
      * @param aidStr
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void doAddQuestion(long taskId, Context context, int fid, int tid
            , String atc_content, String atc_title, int pid
            , String created_address, String area_code, String aidStr, NetworkInterfaceCallBack ctrl) {
        // The ask_expert POST calls keep the selectors in urlList as ready-made "key=value"
        // strings and pass the list to the four-argument Task constructor; the map holds the form
        // fields.
        List<String> urlList = new ArrayList<String>();
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        // csrf_token is the fixed string "aaa" in every ask_expert call that sends one.
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("atc_content", atc_content);
        maps.put("atc_title", atc_title);
        maps.put("pid", pid);
        maps.put("tid", tid);
        maps.put("created_address", created_address);
        maps.put("area_code", area_code);
        maps.put("special", "default");
        maps.put("reply_notice", "1");
        // Each '/'-separated id in aidStr becomes a key flashatt[id][desc] with an empty value, so
        // "12/34" yields flashatt[12][desc] and flashatt[34][desc]. An empty aidStr adds none; a
        // null aidStr passes the check and throws NullPointerException at split.
        if (!"".equals(aidStr)) {
            String str[] = aidStr.split("/");
            for (int i = 0; i < str.length; i++) {
                maps.put("flashatt[" + str[i] + "][desc]", "");
            }
        }
        urlList.add("m=askexpert");
        urlList.add("c=post");
        urlList.add("a=doadd");
        // fid goes into the URL list as "fid=" plus the number, so fid 3 gives "fid=3", rather
        // than into the map.
        String fidStr = "fid=" + fid;
        urlList.add(fidStr);
        Task JTKTask = new Task(urlList, maps, "ask_expert", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

      /**
       * 采纳答案
       *
       * @param taskId
       *            联程ID
       * @param context
       * @param pid
       * @param tid
       * @param fid
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void doAcceptAnswer(long taskId, Context context, String pid, String tid, String fid, NetworkInterfaceCallBack ctrl) {
        List<String> urlList = new ArrayList<String>();
        // pid, tid and fid travel in the map here, as strings, while only the selectors go in
        // urlList.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("csrf_token", "aaa");
        maps.put("pid", pid);
        maps.put("tid", tid);
        maps.put("fid", fid);
        maps.put("_json", 1);
        urlList.add("m=askexpert");
        urlList.add("c=post");
        urlList.add("a=acceptAnswer");
        Task JTKTask = new Task(urlList, maps, "ask_expert", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

     /**
      * 赞
      *
      * @param taskId
      *            联程ID
      * @param context
      * @param fromId 点赞者
      * @param typeId 被赞者
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void doLike(long taskId, Context context, int fromId, int typeId, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // fromId and typeId are boxed under lowercase "fromid" and "typeid". The selector class
        // "My" is sent with a capital letter, exactly as written.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("fromid", fromId);
        maps.put("typeid", typeId);
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "My");
        maps.put("a", "doLike");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 上传发文图片
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param fileType
     *            文件类型， 0：图片 1：视频
     * @param filePath
     *            路径
     * @param comment
     * @param fid
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void doAddQuestionImage(long taskId, Context context
            , String fileType, String filePath, String comment,int fid , NetworkInterfaceCallBack ctrl) {
        List<String> urlList = new ArrayList<String>();
        HashMap<String, Object> maps = new HashMap<String, Object>();

        // fileField "bin" and the file name are fixed strings. The file itself is named only by
        // filePath, and reading it is left to TaskManager.
        maps.put("fileField", "bin");
        maps.put("fileName", "uploadCompressPicture.jpg");
        maps.put("fileType", fileType);
        maps.put("filePath", filePath);
        maps.put("comment", comment);
        // fid travels in the map here, as a boxed Integer, while doAddQuestion puts it in urlList.
        maps.put("fid", fid);

        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        urlList.add("m=askexpert");
        urlList.add("c=upload");
        urlList.add("a=dorun");

        Task JTKTask = new Task(urlList, maps, "ask_expert", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

   /**
    * 回复问题
    *
    * @param taskId
    *            联程ID
    * @param mContext
    * @param tid
    * @param atc_content
    * @param pid
    * @param created_address
    * @param area_code
    * @param aidStr
    * @param depth_ask
    * @param ctrl
    *            请求发送回调
    */
    public static synchronized void doReplyQuestion(long taskId, Context mContext, int tid
            , String atc_content, int pid, String created_address, String area_code, String aidStr
            , int depth_ask, NetworkInterfaceCallBack ctrl) {
        List<String> urlList = new ArrayList<String>();
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(mContext).getAppSP().getSid());
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("atc_content", atc_content);
        maps.put("pid", pid);
        maps.put("tid", tid);
        maps.put("created_address", created_address);
        maps.put("area_code", area_code);
        // Attachments follow the same rule as doAddQuestion: each '/'-separated id becomes an
        // empty flashatt[id][desc] entry, and a null aidStr throws at split.
        if (!"".equals(aidStr)) {
            String str[] = aidStr.split("/");
            for (int i = 0; i < str.length; i++) {
                maps.put("flashatt[" + str[i] + "][desc]", "");
            }
        }
        // depth_ask is added after the attachment keys; HashMap keeps no order, so where it is
        // placed makes no difference to the fields sent.
        maps.put("depth_ask", depth_ask);
        urlList.add("m=askexpert");
        urlList.add("c=post");
        urlList.add("a=doreply");
        // _getHtml=1 and fid=2 are fixed in the URL list, so callers of this method cannot choose
        // the fid for a reply.
        urlList.add("_getHtml=1");
        urlList.add("fid=2");

        Task JTKTask = new Task(urlList, maps, "ask_expert", taskId);
        TaskManager.doPostTask(mContext, JTKTask, false, ctrl);
    }

    /**
     * 获取专家列表
     *
     * @param taskId
     * @param page
     */
    public static synchronized void getExpertsList(long taskId, int page,  Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("csrf_token", "aaa");
        maps.put("page", page);
        maps.put("m", "askexpert");
        maps.put("c", "Expert");
        maps.put("a", "getExperts");
        // _json is the String "1" here, while the other ask_expert calls put Integer 1; page is
        // boxed.
        maps.put("_json", "1");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 上传头像
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param fileType
     *            文件类型， 0：图片 1：视频
     * @param filePath
     *            路径
     * @param comment
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void doAddUserAvatar(long taskId, Context context
            , String fileType, String filePath, String comment, NetworkInterfaceCallBack ctrl) {
        List<String> urlList = new ArrayList<String>();
        HashMap<String, Object> maps = new HashMap<String, Object>();

        // This uses the same upload fields as doAddQuestionImage, but the file name is fixed to
        // the avatar name and there is no fid. The selectors go in urlList for user/doAvatar.
        maps.put("fileField", "bin");
        maps.put("fileName", "save_portrait_cut.jpg");
        maps.put("fileType", fileType);
        maps.put("filePath", filePath);
        maps.put("comment", comment);
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        urlList.add("m=askexpert");
        urlList.add("c=user");
        urlList.add("a=doAvatar");

        Task JTKTask = new Task(urlList, maps, "ask_expert", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

    /**
     * 个人主页我的文章
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param page
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getMyQuestionsList(long taskId, Context context, int page
            , NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Asks My/article for one page, with page boxed and _json as Integer 1.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("page", page);
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "My");
        maps.put("a", "article");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 个人主页我的提问
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param page
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getMyAnswerQuestionsList(long taskId, Context context, int page, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Asks My/post for one page, using the same fields as getMyQuestionsList.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("page", page);
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "My");
        maps.put("a", "post");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

      /**
       * 个人主页专家回答的问题列表
       * @param taskId
       *            联程ID
       * @param context
       * @param page
       * @param ctrl
       *            请求发送回调
      */
    public static synchronized void getExpertQuestionsList(long taskId, Context context,
                                                           int page,
                                                           NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Asks Expert/getAskMe for one page, with the class name capitalised as sent.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("page", page);
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "Expert");
        maps.put("a", "getAskMe");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

     /**
      * 个人主页专家本人数据
      * @param taskId
      *            联程ID
      * @param context
      * @param ctrl
      *            请求发送回调
      */
    public static synchronized void getMyInfoInExpert(long taskId, Context context, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // c is the lowercase "expert" here, while getExpertsList sends "Expert".
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "expert");
        maps.put("a", "getmyinfo");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 我的文章收藏
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param a
     *            收藏:docollect 取消：uncollect
     * @param fid
     * @param tid
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void setCollection(long taskId, Context context, String a, int fid, int tid,
                                                  NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // The a selector is taken straight from the caller, so this one method serves both
        // actions; fid and tid are boxed.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("fid", fid);
        maps.put("tid", tid);
        maps.put("m", "askexpert");
        maps.put("c", "my");
        maps.put("a", a);
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 我的收藏
     *
     * @param taskId
     * 			联程ID
     * @param context
     * @param page
     *            页码
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getCollection(long taskId, Context context, int page,
                                                  int fid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // Asks my/collect for a page, filtered by the boxed fid.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("_json", 1);
        maps.put("page", page);
        maps.put("m", "askexpert");
        maps.put("c", "my");
        maps.put("a", "collect");
        maps.put("fid", fid);
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 新注册页面
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param mobile
     *            手机号码
     * @param mobilecode
     *            验证码
     * @param realname
     *            真实姓名
     * @param password
     *            密码
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void registerNew(long taskId, Context context,
                                                String mobile, String mobilecode, String realname,
                                                String password, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // realname is encoded and must be non-null, while the password goes in raw. The request
        // shares "register_code" with asureRegCode.
        maps.put("mobile", mobile);
        maps.put("mobilecode", mobilecode);
        maps.put("realname", URLEncoder.encode(realname));
        maps.put("password", password);
        Task JTKTask = new Task(maps, "register_code", taskId);
        TaskManager.doGetTask(context, JTKTask, ctrl);
    }

    /**
     * 获取个人的id和分值
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getMyInfoForPoint(long taskId, Context context,
                                                      NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // Asks expert/getmypoint with only the stored sid and _json.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "expert");
        maps.put("a", "getmypoint");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 获取专家类型
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getExpertTypeList(long taskId, Context context,
                                                      NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // Asks expert/getExpertType with the stored sid and the fixed csrf_token.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("_json", 1);
        maps.put("csrf_token", "aaa");
        maps.put("m", "askexpert");
        maps.put("c", "expert");
        maps.put("a", "getExpertType");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 申请专家
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param gid
     * @param e_name
     * @param e_description
     * @param aidStr
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void ApplyExpert(long taskId, Context context,
                                                String gid, String e_name,
                                                String e_description, String aidStr,
                                                NetworkInterfaceCallBack ctrl) {
        List<String> urlList = new ArrayList<String>();
        HashMap<String, Object> maps = new HashMap<>();
        // gid, e_name and e_description go in raw. The attachment ids in aidStr follow the
        // flashatt rule of doAddQuestion, including the null case.
        maps.put("gid", gid);
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("e_name", e_name);
        maps.put("e_description", e_description);
        if (!"".equals(aidStr)) {
            String str[] = aidStr.split("/");
            for (int i = 0; i < str.length; i++) {
                maps.put("flashatt[" + str[i] + "][desc]", "");
            }
        }
        urlList.add("m=askexpert");
        urlList.add("c=expert");
        urlList.add("a=doApplyExpert");
        Task JTKTask = new Task(urlList, maps, "ask_expert", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

    /**
     * 获取名片信息
     * @param taskId
     *            联程ID
     * @param context
     * @param uid id
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getCardInfo(long taskId, Context context,
                                                String uid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // uid is sent raw to profile/card with the stored sid.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("uid", uid);
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "profile");
        maps.put("a", "card");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 设置个人简介
     * @param taskId
     *            联程ID
     * @param context
     * @param profile_tips 个人简介
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void setPersonalIntroduct(long taskId, Context context,
                                                         String profile_tips, NetworkInterfaceCallBack ctrl) {
        List<String> urlList = new ArrayList<>();
        // profile_tips is posted raw, and the profile/dorun selectors travel in urlList.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("profile_tips", profile_tips);
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        urlList.add("m=askexpert");
        urlList.add("c=profile");
        urlList.add("a=dorun");
        Task JTKTask = new Task(urlList, maps, "ask_expert", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

    /**
     * 增加关注接口
     * @param taskId
     *            联程ID
     * @param context
     * @param uid id
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void addFollow(long taskId, Context context,
                                              String uid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // uid is sent raw to my/addfollow; unFollow below sends the same fields with "unfollow".
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("uid", uid);
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "my");
        maps.put("a", "addfollow");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 取消关注接口
     * @param taskId
     *            联程ID
     * @param context
     * @param uid id
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void unFollow(long taskId, Context context,
                                                      String uid, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // This matches addFollow field for field except for the "unfollow" action.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("uid", uid);
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "my");
        maps.put("a", "unfollow");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 关注列表
     * @param taskId
     *            联程ID
     * @param context
     * @param page
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getFollowList(long taskId, Context context,
                                                  int page,NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // Asks my/follow for one boxed page.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("page", page);
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "my");
        maps.put("a", "follow");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 获取作物类型列表
     * @param taskId
     *            联程ID
     * @param context
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getCropTypeList(long taskId, Context context,
                                                    NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<>();
        // Asks tag/run with no filter besides the stored sid.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "tag");
        maps.put("a", "run");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 设置种植作物
     * @param taskId
     *            联程ID
     * @param context
     * @param cat_ids 作物ID
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void setCropType(long taskId, Context context,
                                                String cat_ids, NetworkInterfaceCallBack ctrl) {
        List<String> urlList = new ArrayList<String>();
        // cat_ids is posted raw, with the tag/update selectors in urlList.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("cat_ids", cat_ids);
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        urlList.add("m=askexpert");
        urlList.add("c=tag");
        urlList.add("a=update");
        Task JTKTask = new Task(urlList, maps, "ask_expert", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

    /**
     * 关注作物达到问答列表的新接口
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param page
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getCropQuestionList(long taskId, Context context,
                                                  int page, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Asks thread/focus for one boxed page.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("page", page);
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "thread");
        maps.put("a", "focus");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }

    /**
     * 获取用户昵称和头像列表
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param user_list
     *            用户列表用逗号分割
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getUserNickAndAvatar(long taskId, Context context, String user_list,
                                                         NetworkInterfaceCallBack ctrl) {
        List<String> urlList = new ArrayList<String>();
        // user_list is posted raw under "userlist", with the user/getuserlistinfo selectors in
        // urlList.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("userlist", user_list);
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        urlList.add("m=askexpert");
        urlList.add("c=user");
        urlList.add("a=getuserlistinfo");
        Task JTKTask = new Task(urlList, maps, "ask_expert", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

    /**
     * 系统用户搜索接口
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param user_name
     *            用户名称 ：模糊匹配
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void searchUserInSystem(long taskId, Context context, String user_name,
                                                       NetworkInterfaceCallBack ctrl) {
        List<String> urlList = new ArrayList<String>();
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // This is posted through doPostTask but built with the map-only Task constructor, so no
        // selector list is attached. user_name goes in raw.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("user_name", user_name);
        Task JTKTask = new Task(maps, "searchuserinsystem", taskId);
        TaskManager.doPostTask(context, JTKTask, false, ctrl);
    }

    /**
     * 关注人达到问答列表的新接口 related you 相关数据
     *
     * @param taskId
     *            联程ID
     * @param context
     * @param page
     * @param ctrl
     *            请求发送回调
     */
    public static synchronized void getPeopleQuestionList(long taskId, Context context,
                                                        int page, NetworkInterfaceCallBack ctrl) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Asks thread/follow for one boxed page, the same shape as getCropQuestionList with a
        // different action.
        maps.put("sid", AppApplication.getApp(context).getAppSP().getSid());
        maps.put("page", page);
        maps.put("csrf_token", "aaa");
        maps.put("_json", 1);
        maps.put("m", "askexpert");
        maps.put("c", "thread");
        maps.put("a", "follow");
        Task JTKTask = new Task(maps, "ask_expert", taskId);
        TaskManager.doGetTask(context, JTKTask, false, ctrl);
    }
}
