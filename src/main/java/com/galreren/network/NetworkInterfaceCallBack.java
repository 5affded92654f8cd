/*
 * Receives one request's result as parsed JSON or an error message.
 */
package com.galreren.network;

import org.json.JSONObject;

public interface NetworkInterfaceCallBack {

	/**
	 * 获取数据成功
	 */
	public void getJsonDataSuccess(long taskId, JSONObject json);
	
	/**
	 * 获取数据失败
	 */
	public void getJsonDataError(long taskId , String msg);
	
	
}
