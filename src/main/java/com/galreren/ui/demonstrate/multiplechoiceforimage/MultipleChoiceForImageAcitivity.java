/*
 * Shows image files from the camera folder in a grid and lets the adapter track which ones are
 * picked. The OK button asks the adapter to collect the chosen paths. They come back through
 * setImageResult and are returned as this activity's result, and the button label shows the count.
 */
package com.galreren.ui.demonstrate.multiplechoiceforimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.PathUtil;
import com.galreren.util.T;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 从相册（相机目录）多选图片，最多6张；选好后把路径列表 "imagepathlist" 返回给调用的页面。
 * 选中状态保存在调用页面的静态列表里（由 MultipleChoiceForImageAdapter 按 processPicInterface 的类型选择）
 */
public class MultipleChoiceForImageAcitivity extends BaseTaskActivity implements View.OnClickListener {

	/**
	 * Static, so the caller sets it with setProcessPicListener before starting this activity. It
	 * stays set for later openings until it is replaced.
	 */
	private static InterfaceCallBack.ProcessPicInterface processPicInterface;
	private MultipleChoiceForImageAdapter mAdapter;
	private Button mOkButton;

	public static void setProcessPicListener(InterfaceCallBack.ProcessPicInterface listener) {
		processPicInterface = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_multiple_choice_for_image);
		((TextView) findViewById(R.id.title)).setText("选择图片");
		findViewById(R.id.left_layout).setOnClickListener(this);
		mOkButton = (Button) findViewById(R.id.id_ok);
		mOkButton.setOnClickListener(this);

		File dir = new File(PathUtil.CAMERA);
		// list() returns null if the folder is missing or cannot be read. The grid is then empty
		// and the hint below is shown.
		String[] names = dir.list();
		List<String> images = new ArrayList<String>();
		if (names != null) {
			// The order comes from file names, not modification times: sorting ascending and then
			// reversing gives descending names.
			Arrays.sort(names);
			for (String name : names) {
				String lower = name.toLowerCase();
				// Extensions are matched without regard to case, so IMG.JPG is kept. Other files
				// are skipped.
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
					images.add(name);
				}
			}
			Collections.reverse(images);// 新拍的在前
		}
		// images holds bare file names, so the folder's absolute path is passed along with them.
		mAdapter = new MultipleChoiceForImageAdapter(this, images,
				R.layout.multiple_choice_for_image_grid_item, dir.getAbsolutePath(), processPicInterface);
		((GridView) findViewById(R.id.id_gridview)).setAdapter(mAdapter);
		if (images.isEmpty()) {
			T.showShort(this, "相册里没有图片");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.id_ok:
			mAdapter.showImagePath(processPicInterface);
			break;
		}
	}

	/**
	 * 按钮上显示已选张数
	 */
	public void setImageCountAtButton(int count) {
		// Shows, for example, 完成(2/6) when two images are picked.
		mOkButton.setText("完成(" + count + "/6)");
	}

	/**
	 * 返回选中的图片路径；调用页面按第一张开始处理，所以一张未选时不返回
	 */
	public void setImageResult(List<String> imagePaths) {
		if (imagePaths.isEmpty()) {
			T.showShort(this, "请选择图片");
			return;
		}
		Intent data = new Intent();
		// The list is copied into an ArrayList because putStringArrayListExtra takes only that
		// type.
		data.putStringArrayListExtra("imagepathlist", new ArrayList<String>(imagePaths));
		setResult(RESULT_OK, data);
		finish();
	}
}
