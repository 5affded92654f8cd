// Stand-in for the Baidu push SDK's PushManager (no Maven package serves it; the push cloud can't be
// had). It keeps the binding and the tags of this install in the app's preferences and answers each
// call at once on every PushMessageReceiver subclass the manifest declares. deliverNotification and
// clickNotification let a test or a developer hand a pushed notification to the app.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {
	private static final String PREFS = "baidu_push_stand_in";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = prefs(context);
		int errorCode = TextUtils.isEmpty(apiKey) ? 1 : 0;
		if (errorCode == 0 && !sp.contains("channelId")) {
			sp.edit().putString("channelId", newId()).putString("userId", newId()).commit();
		}
		String channelId = sp.getString("channelId", null);
		String userId = sp.getString("userId", null);
		for (PushMessageReceiver r : receivers(context)) {
			r.onBind(context, errorCode, apiKey, userId, channelId, newId());
		}
	}

	public static void setTags(Context context, List<String> tags) {
		Set<String> held = tags(context);
		held.addAll(tags);
		prefs(context).edit().putStringSet("tags", held).commit();
		for (PushMessageReceiver r : receivers(context)) {
			r.onSetTags(context, 0, new ArrayList<String>(tags), new ArrayList<String>(), newId());
		}
	}

	public static void delTags(Context context, List<String> tags) {
		Set<String> held = tags(context);
		List<String> done = new ArrayList<String>();
		List<String> failed = new ArrayList<String>();
		for (String tag : tags) {
			(held.remove(tag) ? done : failed).add(tag);
		}
		prefs(context).edit().putStringSet("tags", held).commit();
		for (PushMessageReceiver r : receivers(context)) {
			r.onDelTags(context, 0, done, failed, newId());
		}
	}

	public static void listTags(Context context) {
		List<String> held = new ArrayList<String>(tags(context));
		for (PushMessageReceiver r : receivers(context)) {
			r.onListTags(context, 0, held, newId());
		}
	}

	/** The tags this install holds on the push service. */
	public static Set<String> tags(Context context) {
		return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
	}

	/** Hands a pushed notification to the app, as its arrival on the device does. */
	public static void deliverNotification(Context context, String title, String description, String customContent) {
		for (PushMessageReceiver r : receivers(context)) {
			r.onNotificationArrived(context, title, description, customContent);
		}
	}

	/** Hands a tap on a pushed notification to the app. */
	public static void clickNotification(Context context, String title, String description, String customContent) {
		for (PushMessageReceiver r : receivers(context)) {
			r.onNotificationClicked(context, title, description, customContent);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** One new instance of each receiver the manifest declares that extends PushMessageReceiver. */
	private static List<PushMessageReceiver> receivers(Context context) {
		List<PushMessageReceiver> list = new ArrayList<PushMessageReceiver>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
			if (info.receivers == null) {
				return list;
			}
			for (ActivityInfo ai : info.receivers) {
				Class<?> c;
				try {
					c = Class.forName(ai.name, true, context.getClassLoader());
				} catch (ClassNotFoundException e) {
					continue; // declared but not built: it gets nothing
				}
				if (PushMessageReceiver.class.isAssignableFrom(c)) {
					list.add((PushMessageReceiver) c.newInstance());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("push receiver", e);
		}
		return list;
	}
}
