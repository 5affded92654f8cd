// Stand-in for the Easemob chat SDK's EMLog (no Maven package serves it): writes to Android's log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
