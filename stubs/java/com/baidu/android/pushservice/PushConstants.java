// Stand-in for the Baidu push SDK's PushConstants (no Maven package serves it): the login type
// that PushManager.startWork takes.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
