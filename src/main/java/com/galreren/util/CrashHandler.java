/*
 * The singleton's init installs it as the process-wide default uncaught-exception handler and
 * keeps the handler it replaced. On a crash it writes the stack trace to a timestamped file in a
 * crash folder on external storage, sets the upload-crash flag in the app preferences, then passes
 * the exception to the previous handler. init must be called with a context before any crash,
 * because saving reads preferences through that context.
 */
package com.galreren.util;

import android.content.Context;
import android.os.Environment;

import com.galreren.ui.base.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写入外部存储的 crash 目录，下次启动时由 MainActivity 上传
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Skipping when already installed stops a second init from storing this handler as its own
		// previous one, which would recurse on a crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Failures while saving are swallowed so the previous handler still runs.
		try {
			saveCrashInfo(ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) throws Exception {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "crash");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// File names have one-second resolution, so two crashes in the same second write to the
		// same file name.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
		FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
		try {
			fos.write(writer.toString().getBytes("UTF-8"));
		} finally {
			fos.close();
		}
		// The flag is set only after the file has been written and closed.
		AppApplication.getApp(mContext).getAppSP().setIsUploadCrashFile(true);
	}
}
