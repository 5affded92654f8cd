// Stand-in for the Easemob chat UI's CommonUtils (the chat UI library isn't served by Maven).
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMMessage;

public class CommonUtils {
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The text a notification shows for a message. */
	public static String getMessageDigest(EMMessage message, Context context) {
		return message.getText();
	}
}
