/*
 * Static helpers for three jobs: reading a string from the application's manifest meta-data,
 * splitting a comma-separated tag string, and sorting files by modification time.
 */
package com.galreren.toolbox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 百度推送与崩溃文件用到的工具
 */
public class Utils {

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when the application has no meta-data, or when the package lookup
			// fails.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 以逗号分隔的标签串转为标签列表
	 */
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		if (originalText == null || originalText.equals("")) {
			return tags;
		}
		// Each piece is trimmed and blank pieces are dropped, so " a, ,b " gives [a, b].
		for (String tag : originalText.split(",")) {
			if (tag.trim().length() > 0) {
				tags.add(tag.trim());
			}
		}
		return tags;
	}

	/**
	 * 按修改时间从旧到新排序
	 */
	public static void fileOrderByDate(File[] files) {
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				long diff = f1.lastModified() - f2.lastModified();
				// Maps the long difference to -1, 0 or 1 instead of casting it to int. A cast
				// could overflow for timestamps far apart.
				return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
			}
		});
	}
}
