package com.galreren.ui.askexpert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AdapterView;

import com.galreren.util.PathUtil;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the ask-expert and crop-record tests: a photo to pick and the picture picker. */
public final class ExpertTestSupport {

	/** A photo in the camera folder, where the picture picker looks. */
	public static void takePhoto(String name) throws Exception {
		File dir = new File(PathUtil.CAMERA);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** In the picker the screen opened for a result: ticks the newest photo and answers. */
	public static void pickNewestPhoto(Activity from) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(
				com.galreren.ui.demonstrate.multiplechoiceforimage.MultipleChoiceForImageAcitivity.class, request).setup().get();
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(com.galreren.buyer.R.id.id_gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(com.galreren.buyer.R.id.id_item_image).performClick();
		picker.findViewById(com.galreren.buyer.R.id.id_ok).performClick();
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
