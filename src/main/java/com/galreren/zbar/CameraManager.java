/*
 * Holds a single Camera: openDriver opens the default camera at most once and turns its preview 90
 * degrees for portrait, and getCamera returns null until an open has succeeded.
 */
package com.galreren.zbar;

import android.content.Context;
import android.hardware.Camera;

import java.io.IOException;

/**
 * 扫码用的摄像头：openDriver 打开后置摄像头并设为竖屏预览，getCamera 取得它
 */
public class CameraManager {
	private Camera camera;

	public CameraManager(Context context) {
	}

	/** 打开摄像头；没有摄像头或被占用时抛出 IOException */
	public void openDriver() throws IOException {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			throw new IOException("摄像头无法打开", e);
		}
		if (camera == null) {
			throw new IOException("没有摄像头");
		}
		camera.setDisplayOrientation(90);
	}

	public Camera getCamera() {
		return camera;
	}
}
