/*
 * Checks whether the camera can be used by opening it and releasing it at once.
 */
package com.galreren.util;

import android.hardware.Camera;

/**
 * 图片相关工具
 */
public class ImageUtil {

	/**
	 * 摄像头能否打开（被占用或没有权限时为 false）
	 */
	public static boolean isCameraCanUse() {
		Camera camera = null;
		try {
			camera = Camera.open();
			// Camera.open returns null when there is no back-facing camera. The finally block
			// releases an opened camera after the return value has been computed.
			return camera != null;
		} catch (RuntimeException e) {
			return false;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
	}
}
