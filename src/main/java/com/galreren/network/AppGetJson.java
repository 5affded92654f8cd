/*
 * Sends one GET request per instance through a process-wide Volley queue and passes the JSON
 * result, tagged with a task id, to a NetworkInterfaceCallBack. The caller's map carries two
 * control keys, taskURL and taskId; the constructor picks a base address from taskURL, removes
 * both keys, and keeps the rest as query parameters. getResponseDate builds the URL with makeURL,
 * which subclasses can override, then queues the request; Volley then calls onResponse or
 * onErrorResponse on this same object. When the context is a BaseTaskActivity, these handlers can
 * also act on the screen, by showing an error page or by opening login after an expired sid.
 */
package com.galreren.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.Constant;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**数据加载主类*/
public  class AppGetJson implements Response.Listener<JSONObject>, Response.ErrorListener
{
	private RequestQueue mQueue = null;
	private static RequestQueue sSharedQueue = null;
	/**
	 * The caller's own map, not a copy, minus the two control keys; makeURL later adds
	 * version_code to it.
	 */
	private HashMap<String, Object> mHashMap;
	private String mCurrentApi;
	/**
	 * Passed back unchanged as the first argument of both callback methods.
	 */
	private long mTaskId;
	NetworkInterfaceCallBack mCallBack;
	private JsonObjectRequest mCurRequest;
	private String mBaseServerURL;
	private Context context;
	/**
	 * When false, onErrorResponse skips the activity's error handling and only notifies the
	 * callback.
	 */
	private boolean isShowErrorView = true;
	
	View errorView ;
	
	public AppGetJson(Context context, HashMap<String, Object> hashmap, NetworkInterfaceCallBack callback)
	{
		// taskURL picks the server: a few names map to dedicated hosts, and any other name goes to
		// the general endpoint ending in action=, where the name becomes the action value.
		// String.valueOf turns a missing key into the text null, which falls to that last branch.
		if(String.valueOf(hashmap.get("taskURL")).equals("getsoftversion"))
		{
			mBaseServerURL = "http://app.vendor.example/api/";
		}else if(String.valueOf(hashmap.get("taskURL")).equals("search.do") || String.valueOf(hashmap.get("taskURL")).equals("addSeedNo.do")){
			mBaseServerURL = "http://trace.vendor.example/Checkorigin/";
		}else if(String.valueOf(hashmap.get("taskURL")).equals("get_category_posts.php")){
		        mBaseServerURL = "http://kb.vendor.example/api/";
		}else if(String.valueOf(hashmap.get("taskURL")).equals("get_tag_posts.php")){
		        mBaseServerURL = "http://kb.vendor.example/api/";
		}else if(String.valueOf(hashmap.get("taskURL")).equals("get_soil.php")){
		        mBaseServerURL = "http://kb.vendor.example/api/";
		}else if(String.valueOf(hashmap.get("taskURL")).equals("search_info.php")){
                mBaseServerURL = "http://kb.vendor.example/api/";
        }else if(String.valueOf(hashmap.get("taskURL")).equals("get_keywords.php")){
                mBaseServerURL = "http://kb.vendor.example/api/";
        }else if(String.valueOf(hashmap.get("taskURL")).equals("getsoftversion_v2")){
                mBaseServerURL = "http://app.vendor.example/api/";
        }else if (String.valueOf(hashmap.get("taskURL")).equals("ask_expert")) {
        	mBaseServerURL = "http://expert.vendor.example/index.php";
		}else {
			 mBaseServerURL = "http://api.vendor.example/app2.php?action=";
		}
		
		mCurrentApi = String.valueOf(hashmap.get("taskURL"));
		// taskId must be stored as a Long: the cast unboxes it, so a missing key throws
		// NullPointerException and an Integer throws ClassCastException.
		mTaskId = (long) hashmap.get("taskId");
		// Removed so the control keys are not sent as query parameters; this changes the caller's
		// map.
		hashmap.remove("taskURL");
		hashmap.remove("taskId");
		mHashMap = hashmap;
        this.context = context;
		mCallBack = callback;
		mQueue = getSharedQueue(context);
	}
	
	/**false 为不提示显示网络加载失败*/
	public AppGetJson(Context context, HashMap<String, Object> hashmap, boolean isShowErrorView, NetworkInterfaceCallBack callback)
	{
	    if(String.valueOf(hashmap.get("taskURL")).equals("getsoftversion"))
        {
            mBaseServerURL = "http://app.vendor.example/api/";
        }else if(String.valueOf(hashmap.get("taskURL")).equals("search.do") || String.valueOf(hashmap.get("taskURL")).equals("addSeedNo.do")){
            mBaseServerURL = "http://trace.vendor.example/Checkorigin/";
        }else if(String.valueOf(hashmap.get("taskURL")).equals("get_category_posts.php")){
            mBaseServerURL = "http://kb.vendor.example/api/";
        }else if(String.valueOf(hashmap.get("taskURL")).equals("get_tag_posts.php")){
            mBaseServerURL = "http://kb.vendor.example/api/";
        }else if(String.valueOf(hashmap.get("taskURL")).equals("get_soil.php")){
            mBaseServerURL = "http://kb.vendor.example/api/";
        }else if(String.valueOf(hashmap.get("taskURL")).equals("search_info.php")){
            mBaseServerURL = "http://kb.vendor.example/api/";
        }else if(String.valueOf(hashmap.get("taskURL")).equals("get_keywords.php")){
            mBaseServerURL = "http://kb.vendor.example/api/";
        }else if(String.valueOf(hashmap.get("taskURL")).equals("getsoftversion_v2")){
            mBaseServerURL = "http://app.vendor.example/api/";
        }else if (String.valueOf(hashmap.get("taskURL")).equals("ask_expert")) {
        	mBaseServerURL = "http://expert.vendor.example/index.php";
		}else {
            mBaseServerURL = "http://api.vendor.example/app2.php?action=";
        }
        
        mCurrentApi = String.valueOf(hashmap.get("taskURL"));
        mTaskId = (long) hashmap.get("taskId");
        hashmap.remove("taskURL");
        hashmap.remove("taskId");
        mHashMap = hashmap;
        this.context = context;
        mCallBack = callback;
        mQueue = getSharedQueue(context);
        this.isShowErrorView = isShowErrorView;
	}
	
	/**使用Volley发送GET请求*/
	public void getResponseDate()
	{
		String requestUrl = makeURL(mHashMap, mCurrentApi);
		L.e("send", requestUrl);

		// A null body with GET sends no request body; this object is both the success and the
		// error listener.
		mCurRequest = new JsonObjectRequest(Request.Method.GET, requestUrl, (JSONObject) null, this, this);
		int socketTimeout = 10000;
		// 10-second socket timeout with Volley's default retry count; a backoff multiplier of 1.0
		// adds the current timeout to itself on each retry, so 10 s becomes 20 s.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f);
		mCurRequest.setRetryPolicy(policy);
		mQueue.add(mCurRequest);
	}

	/**
	 * Joins the base address, the path and the encoded query. For example, on the general endpoint
	 * with taskURL login and one parameter a=1, the result is the base followed by
	 * login&a=1&version_code=N, with pairs in HashMap iteration order, which is unspecified.
	 */
	public String makeURL(HashMap<String, Object> hashmap, String currentApi) {
	    // Put into the map itself, so version_code is always sent and the map is never empty after
	    // this line.
	    hashmap.put("version_code", StringUtils.getAPPVersionCode(context).versionCode);
		String urlstr;
		if(mBaseServerURL.equals("http://api.vendor.example/app2.php?action=") && hashmap.size() != 0){
			urlstr = currentApi + "&";
		}else if(mBaseServerURL.equals("http://expert.vendor.example/index.php") && hashmap.size() != 0) {
			urlstr = "?";
		}else if(hashmap.size() != 0){
			urlstr = currentApi + "?";
		}else{
			urlstr = currentApi;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Iterator<Map.Entry<String, Object>> iterator = hashmap.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, Object> postParam = iterator.next();
			params.add(new BasicNameValuePair(postParam.getKey().toString(), postParam.getValue() == null ? "" : postParam.getValue().toString()));
			// Keys and values are UTF-8 form-encoded, so a space becomes + and an & or = inside a
			// value cannot split the query; a null value is sent as an empty string.
			urlstr += encodeParam(postParam.getKey().toString()) + "=" + encodeParam(postParam.getValue() == null ? "" : postParam.getValue().toString());
			if (iterator.hasNext())
			{
				urlstr += "&";
			}
		}
		L.e(currentApi + ":Url", mBaseServerURL + urlstr);
		return mBaseServerURL + urlstr;

	}

	/**
	 * Created once per process from the application context, so the queue does not keep the first
	 * activity alive; synchronized stops two threads from each creating a queue.
	 */
	public static synchronized RequestQueue getSharedQueue(Context context) {
		if (sSharedQueue == null) {
			sSharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sSharedQueue;
	}

	/**
	 * Java always supports UTF-8, so the checked exception is rethrown unchecked instead of being
	 * declared.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**网络请求失败时显示错误页面并通知回调*/
	@Override
	public void onErrorResponse(VolleyError error)
	{
	    // With any other context, or with the error view turned off, only the callback below runs.
	    if(context instanceof BaseTaskActivity && isShowErrorView) {
	        
	        // If the activity does not hand network errors to other code, it handles them itself
	        // and the method returns here, so the callback is not notified and the request is not
	        // cancelled.
	        if(!((BaseTaskActivity)context).ifDealNetworkErrorByOther()) {
	            L.e("handleDealNetworkError");
	            ((BaseTaskActivity)context).handleDealNetworkError();
	            return;
	        }
	        
            // Otherwise the error layout is inflated without a parent and added over the window
            // content, at full screen width and full height.
            int width = ((BaseTaskActivity)context).getWindowManager().getDefaultDisplay().getWidth();
	        errorView = LayoutInflater.from(context).inflate(R.layout.page_network_error_layout, null);
	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
	        ((BaseTaskActivity)context).getWindow().addContentView(errorView, params);
	    }
		// error.getMessage() may be null and is passed on as is.
		mCallBack.getJsonDataError(mTaskId, error.getMessage());
		mCurRequest.cancel();
	}
	
	/**请求成功；sid 失效（errCode 为 -112）时清除 sid 并跳转登录*/
	@Override
	public void onResponse(JSONObject response)
	{
		L.e("Response", response.toString());
		try {
            // A response without errCode throws JSONException here; it is caught, so that response
            // still reaches the success callback.
            int errCode = response.getInt("errCode");
            // On -112 the response is dropped after the sid is cleared, and neither callback
            // method is called.
            if(-112 == errCode) {
                L.e("errMsg", response.getString("errMsg"));
                AppApplication.getApp(context).getAppSP().setSid("");
                if(context instanceof BaseTaskActivity) {
                    // The login screen opens and the progress dialog stops only while
                    // Constant.isForeground is false; otherwise the sid is cleared with no change
                    // on screen.
                    if(!Constant.isForeground) {
                        ((BaseTaskActivity) context).overlay(LoginInActivity.class);
                        ((BaseTaskActivity) context).stopProgressDialog();
                    }
                }
                return;
            }
            L.e("sid", AppApplication.getInstance().getAppSP().getSid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
		mCurRequest.cancel();
		mCallBack.getJsonDataSuccess(mTaskId, response);
	}
	
}
