package com.galreren.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的工具
 */
public class ShareUtil {

	/**
	 * 图片转为 PNG 字节（微信分享的缩略图），needRecycle 时转完回收图片
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
