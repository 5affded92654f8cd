/*
 * A SurfaceView that drives a Camera passed in from outside through its own surface callbacks:
 * creation attaches the preview display, and each size change restarts the preview with the stored
 * frame and focus callbacks.
 */
package com.galreren.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 摄像头预览画面：界面出现或尺寸变化时把预览接到这个 SurfaceView 上，并重新挂上取帧与对焦的回调
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final Camera camera;
	private final Camera.PreviewCallback previewCallback;
	private final Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCb;
		this.autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null) {
			return;
		}
		try {
			// The preview is stopped before the display is reattached, because the surface may
			// have changed size or format since the last start.
			camera.stopPreview();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			// autoFocus is called after startPreview because the camera focuses only while a
			// preview is running; any failure here is only printed.
			camera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
