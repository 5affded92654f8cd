/*
 * App-wide register of live activities, kept on one static stack with the newest entry on top.
 * BaseFragmentActivity adds each activity when it is created and removes it when it is destroyed.
 * Finishing every entry is how the app exits.
 */
package com.galreren.ui.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序 Activity 管理类：用于 Activity 管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除 Activity
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 按类名（不含包名）取最近加入的 Activity，没有时返回 null
	 */
	public Activity getActivityByName(String name) {
		// Walks down from the top, so if two instances of one class are open, the newer one is
		// returned.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().getSimpleName().equals(name)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 结束所有 Activity
	 */
	public void finishAllActivity() {
		// Loops over a copy so the stack is not changed during the loop. Entries that are null or
		// already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// The stack is cleared right away. Each onDestroy still calls removeActivity later, and
		// removing an entry that is not there does nothing.
		activityStack.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
