// Stand-in for the Baidu map navigation SDK's BaiduMapNavigation (no Maven package serves it): with no
// Baidu map app here, it opens the app store's page for that app, as the SDK sends a user to get it.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	public static void getLatestBaiduMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.baidu.BaiduMap"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app store on this device: nothing to open
		}
	}
}
