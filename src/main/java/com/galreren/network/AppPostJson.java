/*
 * Sends one POST request through Volley and hands the result to a NetworkInterfaceCallBack, tagged
 * with the caller's task id. A constructor reads the "taskURL" and "taskId" entries from the
 * caller's map to choose a base address and an api name, then removes them so that only form
 * fields remain. getResponseDate must run next: it builds the URL and the request, with either a
 * url-encoded form body or a multipart file-upload body, and queues the request. This same object
 * is the success and error listener. onResponse parses the JSON, handles errCode -112 as a lost
 * login and otherwise passes the JSON on, while onErrorResponse may cover the activity with an
 * error page.
 */
package com.galreren.network;

import android.content.Context;
import android.util.Log;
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
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用接口之后返回数据
 */
public class AppPostJson implements Response.Listener<String>, Response.ErrorListener {

	/**
	 * Taken from AppGetJson.getSharedQueue, so every instance adds to the queue that call returns.
	 */
	private RequestQueue mQueue = null;
	NetworkInterfaceCallBack mCallBack;
	/**
	 * Returned unchanged in every callback so the caller can tell concurrent requests apart.
	 */
	private long mTaskId;
	/**
	 * This is the caller's own map object, not a copy, so entries added later, such as
	 * version_code, are visible to the caller too.
	 */
	private Map<String, Object> mHashMap;
	
	/**
	 * Assigned only in getResponseDate; both listener methods call cancel on it, which works
	 * because they can only fire after getResponseDate has queued it.
	 */
	private StringRequest mStringRequest;
	private String mBaseServerURL;
	private String mCurrentApi;
	private Context context;
	
	/**
	 * Set only by the second constructor and read only when the api is "ask_expert", where its
	 * entries become the query string.
	 */
	private List<String> urlList;
	/**
	 * Defaults to true; the third constructor leaves it at that default.
	 */
	private boolean isShowErrorView = true;
	View errorView;
	
	/**
	 * Alphabet of 64 characters from which the random multipart boundary is drawn.
	 */
	private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	
	/**
	 * Picks the base address from the "taskURL" value: for example, "get_soil.php" selects the
	 * knowledge-base host, while an unlisted name such as "login" falls to the default base, whose
	 * query ends in "action=" so the name becomes that parameter's value.
	 */
	public AppPostJson(Context mContext, HashMap<String,Object> map,boolean isShowErrorView,
			NetworkInterfaceCallBack callback) {
		if(String.valueOf(map.get("taskURL")).equals("getsoftversion")){
			mBaseServerURL = "http://app.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("search.do") || String.valueOf(map.get("taskURL")).equals("addSeedNo.do")){
			mBaseServerURL = "http://track.farmmall.example/Checkorigin/";
		}else if(String.valueOf(map.get("taskURL")).equals("get_category_posts.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("get_tag_posts.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("get_soil.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("search_info.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("get_keywords.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("ask_expert")){
			mBaseServerURL = "http://askexpert.farmmall.example/index.php";
		}else{
			mBaseServerURL = "http://api.farmmall.example/app2.php?action=";
		}	
		mCurrentApi = String.valueOf(map.get("taskURL"));
		// The map must hold a Long under "taskId"; an Integer there throws ClassCastException and
		// a missing entry throws NullPointerException on unboxing.
		mTaskId = (Long) map.get("taskId");
		// Removed so these two routing entries are not sent as form fields.
		map.remove("taskURL");
		map.remove("taskId");
		this.mHashMap = map;
		this.context = mContext;
		this.mCallBack = callback;
		mQueue = AppGetJson.getSharedQueue(mContext);
		this.isShowErrorView = isShowErrorView;
	}
	
	/**
	 * Recognises only "ask_expert" and the default base; urlList supplies the query pairs that
	 * getResponseDate appends for "ask_expert".
	 */
	public AppPostJson(Context mContext, List<String> urlList, HashMap<String, Object> map, boolean isShowErrorView,
			NetworkInterfaceCallBack callback) {
		if(String.valueOf(map.get("taskURL")).equals("ask_expert")){
			mBaseServerURL = "http://askexpert.farmmall.example/index.php";
		}else{
			mBaseServerURL = "http://api.farmmall.example/app2.php?action=";
		}	
		mCurrentApi = String.valueOf(map.get("taskURL"));
		mTaskId = (Long) map.get("taskId");
		map.remove("taskURL");
		map.remove("taskId");
		this.urlList = urlList;
		this.mHashMap = map;
		this.context = mContext;
		this.mCallBack = callback;
		mQueue = AppGetJson.getSharedQueue(mContext);
		this.isShowErrorView = isShowErrorView;
	}
	
	/**
	 * Same routing as the first constructor, but takes any Map and never sets isShowErrorView, so
	 * errors still show the error page.
	 */
	public AppPostJson(Context mContext, Map<String,Object> map,
			NetworkInterfaceCallBack callback) {
		if(String.valueOf(map.get("taskURL")).equals("getsoftversion")){
			mBaseServerURL = "http://app.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("search.do") || String.valueOf(map.get("taskURL")).equals("addSeedNo.do")){
			mBaseServerURL = "http://track.farmmall.example/Checkorigin/";
		}else if(String.valueOf(map.get("taskURL")).equals("get_category_posts.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("get_tag_posts.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("get_soil.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("search_info.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("get_keywords.php")){
			mBaseServerURL = "http://zhishiku.farmmall.example/api/";
		}else if(String.valueOf(map.get("taskURL")).equals("ask_expert")){
			mBaseServerURL = "http://askexpert.farmmall.example/index.php";
		}else{
			mBaseServerURL = "http://api.farmmall.example/app2.php?action=";
		}	
		mCurrentApi = String.valueOf(map.get("taskURL"));
		mTaskId = (Long) map.get("taskId");
		map.remove("taskURL");
		map.remove("taskId");
		this.mHashMap = map;
		this.context = mContext;
		this.mCallBack = callback;
		mQueue = AppGetJson.getSharedQueue(mContext);
	}

	/**
	 * Builds the final URL, creates a request whose body depends on the URL, applies the retry
	 * policy and queues it; the response arrives later on onResponse or onErrorResponse.
	 */
	public void getResponseDate() {
		final StringBuffer url = new StringBuffer(mBaseServerURL);
		if (mCurrentApi.equals("ask_expert")) {
			// Joins the pairs as a query string: ["a=1", "b=2"] gives base + "?a=1&b=2", and an
			// empty list leaves the base unchanged.
			for (int i=0; i<urlList.size(); i++) {
				if (i == 0)
					url.append("?" + urlList.get(i));
				if (i > 0) {
					url.append("&" + urlList.get(i));
				}
			}
		} else {
			url.append(mCurrentApi);
		}
		final String mUrl = url.toString();
		L.e("send", mUrl);
		// 随机生成 multipart 分隔符
		StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // Boundary length is 30 plus 0 to 10, so 30 to 40 characters.
        int count = 30 + random.nextInt(11);
        for (int i = 0; i < count; i++) {
            sb.append(MULTIPART_CHARS[random.nextInt(MULTIPART_CHARS.length)]);
        }
        final String boundary = sb.toString();
		// This object serves as both listeners, and the overrides read mUrl and boundary, which is
		// why those locals are final.
		mStringRequest = new StringRequest(Request.Method.POST,url.toString(), this, this) {
			
			@Override
			protected Map<String, String> getParams() {
				 // For upload URLs no form parameters are given, because getBody below writes the
				 // multipart body itself.
				 if(mUrl.indexOf("c=upload") >= 0 && mUrl.indexOf("a=dorun") >= 0){
					 return null;
				 }else{
					// Adds version_code to the shared map before copying every entry into the
					// string map that is sent.
					mHashMap.put("version_code",StringUtils.getAPPVersionCode(context).versionCode);
					Map<String, String> params = new HashMap<String, String>();
					Iterator it = mHashMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
						// Each value is sent as its toString, so an Integer 20 becomes "20"; a
						// null value would throw here.
						params.put(entry.getKey().toString(), entry.getValue().toString());
					}
					return params;
				 }
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Upload and avatar URLs get the multipart type with the same boundary that
				// getBody writes, so the server can split the parts.
				if(mUrl.indexOf("c=upload") >= 0 && mUrl.indexOf("a=dorun") >= 0 ||
						mUrl.indexOf("c=user") >= 0 && mUrl.indexOf("a=doAvatar") >= 0){
					params.put("Content-Type", "multipart/form-data; boundary=" + boundary);
				}else{
					params.put("Content-Type", "application/x-www-form-urlencoded" );
				}
				// Only "ask_expert" requests carry this cookie header.
				if (mCurrentApi.equals("ask_expert")) {
					params.put("Cookie", "csrf_token=aaa");
				}
		        return params;
			}
			
			@Override
			public byte[] getBody() throws AuthFailureError {  
	            // Body layout: "--B", then for each non-file field
	            // "\r\nContent-Disposition...name=\"k\"\r\n\r\nv\r\n--B", then the file part
	            // header, the raw file bytes and "\r\n--B--\r\n".
	            if(mUrl.indexOf("c=upload") >= 0 && mUrl.indexOf("a=dorun") >= 0 ||
	            		mUrl.indexOf("c=user") >= 0 && mUrl.indexOf("a=doAvatar") >= 0){
	            	StringBuffer resSB = new StringBuffer();
	    			resSB.append("\r\n");
	    			String endline = "\r\n--" + boundary + "--\r\n";
	    			ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    			Iterator it = mHashMap.entrySet().iterator();
	    			while (it.hasNext()) {
	    				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
	    				// Keys containing "file" (fileField, fileName, fileType, filePath) are not
	    				// sent as text fields; they describe the single file part written below.
	    				if(entry.getKey().toString().indexOf("file") < 0){
	    					resSB.append("Content-Disposition: form-data; name=\"")
	    	                    .append(entry.getKey().toString()).append("\"\r\n")
	    	                    .append("\r\n")
	    	                    .append(entry.getValue().toString()).append("\r\n")
	    	                    .append("--").append(boundary).append("\r\n");
	    				}
	    			}
	    			String boundaryMessage = resSB.toString();
	    			try {
	    				bos.write(("--" + boundary + boundaryMessage).getBytes("utf-8"));
	    				StringBuffer resSB1 = new StringBuffer();
	    				// A missing key becomes the text "null", so with no filePath the file open
	    				// fails and the IOException path is taken.
	    				String fileField = String.valueOf(mHashMap.get("fileField"));
	    				String fileName = String.valueOf(mHashMap.get("fileName"));
	    				String fileType = String.valueOf(mHashMap.get("fileType"));
	    				String filePath = String.valueOf(mHashMap.get("filePath"));
	    				resSB1.append("Content-Disposition: form-data; name=\"")
	    						.append(fileField).append("\"; filename=\"")
	    						.append(fileName).append("\"\r\n")
	    						.append("Content-Type: ").append(fileType)
	    						.append("\r\n\r\n");
	    				bos.write(resSB1.toString().getBytes("utf-8"));
	    				File file = new File(filePath);
	    				DataInputStream in = new DataInputStream(
	    						new FileInputStream(file));
	    				try {
	    				int bytes = 0;
	    				// Copies the file into memory 5 KB at a time; the whole body is held in
	    				// bos before it is returned.
	    				byte[] bufferOut = new byte[5 * 1024];
	    				while ((bytes = in.read(bufferOut)) != -1) {
	    					bos.write(bufferOut, 0, bytes);
	    				}
	    				} finally {
	    					in.close();
	    				}
	    				// The closing boundary with trailing "--" ends the multipart message.
	    				bos.write(endline.getBytes("utf-8"));
	    			} catch (UnsupportedEncodingException e) {
	    				e.printStackTrace();
	    				// getBody may only throw AuthFailureError, so encoding and file errors are
	    				// wrapped in it.
	    				throw new AuthFailureError(e.getMessage());
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    				throw new AuthFailureError(e.getMessage());
	    			}
	    			byte[] resData = bos.toByteArray();
	    			return resData;
	    		}
	    		else{
	    			// Other URLs use Volley's default body, which url-encodes the map returned by
	    			// getParams.
	    			return super.getBody();
	    		}  
	        } 
		};

		// 设置 超时 与 重置
		int socketTimeout = 120000;
		// Waits up to 120 seconds per attempt and retries once, with a backoff multiplier of 1.0,
		// so the timeout does not grow.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				1,
				1.0f);
		mStringRequest.setRetryPolicy(policy);

		mQueue.add(mStringRequest);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// The error page is shown only when the context is a BaseTaskActivity and the constructor
		// asked for it.
		if( context instanceof BaseTaskActivity && isShowErrorView) {
			// When the activity does not delegate the error, it handles it itself and the method
			// returns before the callback is told of the error.
			if (!((BaseTaskActivity) context).ifDealNetworkErrorByOther()) {
				((BaseTaskActivity) context).handleDealNetworkError();
				return;
			}
			int width = ((BaseTaskActivity) context).getWindowManager()
					.getDefaultDisplay().getWidth();
			errorView = LayoutInflater.from(context).inflate(R.layout.page_network_error_layout, null);
			// Sizes the overlay to the full screen width and fills the height, covering the
			// activity's content.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
			((BaseTaskActivity) context).getWindow().addContentView(errorView, params);
		}
		// Reports Volley's message, which may be null, under this request's task id.
		mCallBack.getJsonDataError(mTaskId, error.getMessage());
		mStringRequest.cancel();
	}

	@Override
	 public void onResponse(String response) {
		
		Log.i("【返回数据】", mCurrentApi + "=" + response);
		 
		JSONObject  json = null;
		try {
			// A non-JSON body is reported through getJsonDataError with the parse message instead
			// of the success path.
			json = new JSONObject(response.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.getJsonDataError(mTaskId, e.getMessage());
			 return;
		}
		//-112 清除登录状态并跳转登录页
		 try {
			// errCode -112 means the session is no longer valid: the stored sid is cleared so
			// later requests send an empty one.
			int statusCode = json.getInt("errCode");
			if (-112 == statusCode) {
				L.e("errMsg", json.getString("errMsg"));
				AppApplication.getApp(context).getAppSP().setSid("");
				// The login screen is opened only from a BaseTaskActivity and only when
				// Constant.isForeground is false.
				if (context instanceof BaseTaskActivity && !Constant.isForeground) {
					((BaseTaskActivity) context).overlay(LoginInActivity.class);
					((BaseTaskActivity) context).stopProgressDialog();
				}
				// In the -112 case neither callback method is called.
				return ;
			}
		} catch (JSONException e) {
			// A response without an integer errCode is not an error here; it falls through and is
			// delivered as success.
			e.printStackTrace();
		}
		mStringRequest.cancel();
		// Any other errCode, including failure codes, is passed to the caller, which must check
		// it.
		mCallBack.getJsonDataSuccess(mTaskId, json);
	}
	
	
}
