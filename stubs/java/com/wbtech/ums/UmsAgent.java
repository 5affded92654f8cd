// Stand-in for the Cobub analytics SDK's UmsAgent (no Maven package serves it; analytics is not
// rebuilt): it sends nothing and only notes each call in Android's log.
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

public class UmsAgent {
	private static final String TAG = "UmsAgent";

	public static void setBaseURL(String url) {
		Log.d(TAG, "server " + url);
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
		Log.d(TAG, "report policy " + policy);
	}

	public static void onError(Context context) {
		Log.d(TAG, "error reports on");
	}

	public static void postClientData(Context context) {
		Log.d(TAG, "client data of " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getName());
	}
}
