/*
 * Static helpers for classifying the active network, a one-time install flag in SharedPreferences,
 * a coloured badge Drawable picked from a code, a camera-failure alert, zipping a folder tree, and
 * turning off HTTP keep-alive on old systems. zipFolder opens and closes the output stream and
 * hands it to the recursive zipFile, which writes one entry per file.
 */
package com.galreren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 网络状态、首次安装、相机失败提示、打包等工具
 */
public class Utils {

	/** 无网络 */
	public static final int NONET = -1;
	/** WIFI */
	public static final int WIFI_STATUS = 1;
	/** 移动网络等其他网络 */
	public static final int OTHER_STATUS = 2;

	private static final String SP_NAME = "galreren_install";

	private Utils() {
	}

	public static int getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONET;
		}
		// Only TYPE_WIFI counts as WIFI_STATUS; mobile, ethernet and any other connected type give
		// OTHER_STATUS.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI_STATUS : OTHER_STATUS;
	}

	/**
	 * 第一次调用时返回 true，并记下已安装
	 */
	public static boolean isFirstInstall(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if (sp.getBoolean("installed", false)) {
			return false;
		}
		// commit writes synchronously, so the flag is stored before true is returned, and every
		// later call, even in a new process, gives false.
		sp.edit().putBoolean("installed", true).commit();
		return true;
	}

	/**
	 * 专家身份标识：按身份编码给出一个色块，编码为空时返回 null；size 0 为大图标，1 为小图标
	 */
	public static Drawable identify(Context context, String code, int size) {
		if (code == null || code.length() == 0) {
			return null;
		}
		int[] colors = { Color.rgb(0x2e, 0x7d, 0x32), Color.rgb(0xf5, 0x7c, 0x00), Color.rgb(0x15, 0x65, 0xc0),
				Color.rgb(0xc6, 0x28, 0x28) };
		// Masking the sign bit keeps the hash non-negative before the modulo, so a given code
		// always maps to the same one of the four colours.
		ColorDrawable drawable = new ColorDrawable(colors[(code.hashCode() & 0x7fffffff) % colors.length]);
		// Any size other than 0 gives the small 16 dp badge; at density 2.0, sizes 0 and 1 give 48
		// px and 32 px squares.
		int px = (int) ((size == 0 ? 24 : 16) * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, px, px);
		return drawable;
	}

	/**
	 * 相机无法打开时的提示
	 */
	public static void camerFallDialog(Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("无法打开相机，请检查相机权限是否开启")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 把 srcFilePath 目录打包成 zipFilePath 目录下的 zip 文件（每次一个新文件名），返回 zip 文件路径
	 */
	public static String zipFolder(String srcFilePath, String zipFilePath) throws Exception {
		File src = new File(srcFilePath);
		File dir = new File(zipFilePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the source folder's name plus the current milliseconds, so a folder named
		// photos gives photos followed by digits and .zip, and repeated calls don't overwrite each
		// other.
		File zip = new File(dir, src.getName() + System.currentTimeMillis() + ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			// With an empty base, the folder's children become entries at the archive root,
			// without the folder's own name in front.
			zipFile(src, "", out);
		} finally {
			out.close();
		}
		return zip.getPath();
	}

	private static void zipFile(File file, String base, ZipOutputStream out) throws IOException {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// A subfolder's base gets a trailing slash, so its children become entries
					// such as sub/a.txt; an empty subfolder adds no entry at all.
					zipFile(f, base + f.getName() + (f.isDirectory() ? "/" : ""), out);
				}
			}
			return;
		}
		// A file reached with an empty base, which happens only when srcFilePath itself is a file,
		// is stored under its own name.
		out.putNextEntry(new ZipEntry(base.length() == 0 ? file.getName() : base));
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	/**
	 * 旧系统上 HttpURLConnection 的连接复用有缺陷，这里关闭 keep-alive
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
