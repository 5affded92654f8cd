/*
 * Turns a bitmap into bytes via BitmapUtil and, when asked, recycles it afterwards, after which
 * the caller must not draw that bitmap again.
 */
package com.galreren.util;

import android.graphics.Bitmap;

/**
 * 分享用的工具
 */
public class ShareUtil {

	/**
	 * 图片转为 PNG 字节（微信分享的缩略图），needRecycle 时转完回收图片
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		byte[] bytes = BitmapUtil.convertBitmapToBytes(bmp);
		if (needRecycle) {
			bmp.recycle();
		}
		return bytes;
	}
}
