/*
 * Static builders for requests to the rural-service actions. Each method collects the session sid
 * from the app's stored preferences plus the fields for one action into a HashMap, wraps it in a
 * Task with an action name and the caller's task id, and passes that Task and the callback to
 * TaskManagerForRuralService.doTask. Free-text and place-name fields go through URLEncoder.encode
 * before sending; ids, statuses, dates and numbers are stored as given. Every method is static
 * synchronized, so concurrent calls run one at a time on the class lock. Results come back only
 * through the callback, tagged with the same task id.
 */
package com.galreren.network;

import android.content.Context;

import com.galreren.ui.base.AppApplication;
import com.galreren.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class RequestMessageForRuralService {
	
	/**
	 * 招聘发布
	 */
	public static synchronized void employInfoPublish(final long taskId, final Context context,
														String title, String employNum,
														String employDate, String employPrice, 
														String endTime, String remark,
														String province, String city,
														String currArea, String poi,
														String addr, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// sid is read from the app preferences on every call, so an empty sid, such as after a
		// -112 logout, is sent as it is.
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		// One-argument URLEncoder.encode uses the platform default charset and throws
		// NullPointerException on null, so title, remark and the place fields must be non-null.
		params.put("title", URLEncoder.encode(title));
		// Count, date, price and end time are stored unencoded.
		params.put("employ_num", employNum);
		params.put("employ_date", employDate);
		params.put("employ_price", employPrice);
		params.put("end_time", endTime);
		params.put("remark", URLEncoder.encode(remark));
		params.put("province", URLEncoder.encode(province));
		params.put("city", URLEncoder.encode(city));
		// Area names are renamed on the wire: currArea goes to "district", poi to "town", addr to
		// "village".
		params.put("district", URLEncoder.encode(currArea));
		params.put("town", URLEncoder.encode(poi));
		params.put("village", URLEncoder.encode(addr));
		
		// The action name and taskId travel in the Task; the callback later gets this same taskId.
		Task task = new Task(params, "employinfopublish", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 送货点发布
	 */
	public static synchronized void getDeliveryOutlets(final long taskId , 
			final Context context, String title, String employNum, String employGoods, 
			String employDiff, String employAdd, String endTime, String remark,
							String payment, NetworkInterfaceCallBack callback){
		// Reuses the recruitment keys: employGoods is sent as "employ_date", employDiff as
		// "employ_price", and employAdd as "employ_address".
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("title", URLEncoder.encode(title));
		params.put("employ_num", URLEncoder.encode(employNum));
		params.put("employ_date", URLEncoder.encode(employGoods));
		params.put("employ_price", URLEncoder.encode(employDiff));
		params.put("employ_address", URLEncoder.encode(employAdd));
		// Only end_time and payment are left unencoded here.
		params.put("end_time", endTime);
		params.put("remark", URLEncoder.encode(remark));
		params.put("payment", payment);
		
		Task task = new Task(params, "getdeliveryoutlets", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 获取招工列表/送货点列表
	 */
	public static synchronized void getRecentRecruitmentList(final long taskId , final Context context, 
												String infoStatus, int from, int to, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("info_status", infoStatus);
		// from and to are stored as boxed Integer values, not strings, and bound the requested
		// page of results.
		params.put("from", from);
		params.put("to", to);
		
		Task task = new Task(params, "getrecentrecruitmentlist", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	
	/**
	 * 获取招聘信息列表
	 * @param context
	 * @param province
	 * @param city
	 * @param currArea
	 * @param poi
	 * @param addr
	 * @param from
	 * @param to
	 * @param callback
	 */
	public static synchronized void getJobInfoList(final long taskId , final Context context, 
												String province,String city,String currArea, String poi,
												String addr, int from, int to, 
												NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		// Province, city and district are always encoded, so they must be non-null.
		params.put("province", URLEncoder.encode(province));
		params.put("city", URLEncoder.encode(city));
		params.put("district", URLEncoder.encode(currArea));
		// An empty town is sent as an empty string rather than passed to the encoder; the same
		// rule applies to the village below.
		if(StringUtils.isEmpty(poi)){
			params.put("town", "");
		}else{
			params.put("town", URLEncoder.encode(poi));
		}
		if(StringUtils.isEmpty(addr)){
			params.put("village", "");
		}else {
			params.put("village", URLEncoder.encode(addr));
		}
		params.put("from", from);
		params.put("to", to);
		
		Task task = new Task(params, "getjobinfolist", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 收藏列表
	 * @param taskId
	 * @param context
	 * @param from
	 * @param to
	 * @param callback
	 */
	public static synchronized void getAttentionList(final long taskId , final Context context, 
			int from, int to, 
			NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the session and the paging range are sent, so the list is chosen by the sid alone.
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("from", from);
		params.put("to", to);
		
		Task task = new Task(params, "getattentionlist", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 我的招聘信息列表
	 * @param taskId
	 * @param context
	 * @param infoStatus
	 * @param from
	 * @param to
	 * @param callback
	 */
	public static synchronized void getMyEmployList(final long taskId , final Context context, 
			String infoStatus, int from, int to, NetworkInterfaceCallBack callback){
		// Takes the same fields as getRecentRecruitmentList but sends them under the
		// "getmyemploylist" action.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("info_status", infoStatus);
		params.put("from", from);
		params.put("to", to);
		
		Task task = new Task(params, "getmyemploylist", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 招聘详情
	 * @param taskId
	 * @param context
	 * @param infoId
	 * @param callback
	 */
	public static synchronized void getRecruitmentDetail(final long taskId , final Context context, 
			String infoId, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		// The info id is sent unencoded.
		params.put("info_id", infoId);
		
		Task task = new Task(params, "getrecruitmentdetail", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	
	/**
	 * 加入收藏
	 * @param taskId
	 * @param context
	 * @param infoId
	 * @param callback
	 */
	public static synchronized void addAttention(final long taskId , final Context context, 
			String infoId, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("info_id", infoId);
		
		Task task = new Task(params, "addattention", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 设置招聘信息状态
	 * @param taskId
	 * @param context
	 * @param infoId
	 * @param infoStatus
	 * @param callback
	 */
	public static synchronized void setrecruitmentstatus(final long taskId , final Context context, 
			String infoId, String infoStatus, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("info_id", infoId);
		// Both the id and the new status are passed through as given.
		params.put("info_status", infoStatus);
		
		Task task = new Task(params, "setrecruitmentstatus", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 当前可退款订单信息
	 * @param taskId
	 * @param context
	 * @param infoId
	 * @param user_type
	 * @param callback
	 */
	public static synchronized void getreFundStatus(final long taskId , final Context context, 
			String infoId, int user_type, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("info_id", infoId);
		// user_type is an int here, but getDeposit takes it as a String; both end up under the
		// same key.
		params.put("user_type", user_type);
		
		Task task = new Task(params, "getrefundstatus", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 发布/获取-保证金和服务费
	 * @param taskId
	 * @param context
	 * @param user_type
	 * @param infoId
	 * @param callback
	 */
	public static synchronized void getDeposit(final long taskId , final Context context, 
			String user_type, String infoId, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		// user_type arrives as a String and is stored unchanged.
		params.put("user_type", user_type);
		params.put("info_id", infoId);
		
		Task task = new Task(params, "getdeposit", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	
	/**
	 * 收藏信息
	 * @param taskId
	 * @param context
	 * @param infoId
	 * @param callback
	 */
	public static synchronized void getAttentionInfo(final long taskId , final Context context, 
			String infoId, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("info_id", infoId);
		
		Task task = new Task(params, "getattentioninfo", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 改变收藏信息状态
	 * @param taskId
	 * @param context
	 * @param infoId
	 * @param status
	 * @param callback
	 */
	public static synchronized void changeAttentionStatus(final long taskId , final Context context, 
			String infoId, int status, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("info_id", infoId);
		// status is stored as a boxed Integer.
		params.put("status", status);
		
		Task task = new Task(params, "changeattentionstatus", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 获取支付单号
	 */
	public static synchronized void getDepositPaySn(final long taskId, final Context context , String infoId, int userType, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		params.put("info_id", infoId);
		// The id and user type identify the record for which a payment number is requested.
		params.put("user_type", userType);
		
		Task task = new Task(params, "getdepositpaysn", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 获取银联返回的TN
	 */
	public static synchronized void getDepositUnionpayTn(final long taskId, final Context context, String info_sn, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		// info_sn is the payment number, stored unencoded.
		params.put("info_sn", info_sn);
		
		// The action name sent differs from the method name, so search by this string when tracing
		// the server side.
		Task task = new Task(params, "getdepositupacptn", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
	/**
	 * 检查支付状态
	 */
	public static synchronized void getDepositPayStatus(final long taskId, final Context context, String info_sn, NetworkInterfaceCallBack callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppApplication.getApp(context).getAppSP().getSid());
		// Uses the same info_sn as the call above, but sends it under the pay-status action.
		params.put("info_sn", info_sn);
		
		Task task = new Task(params, "getdepositpaystatus", taskId);
		TaskManagerForRuralService.doTask(context, task, callback);
	}
	
}
