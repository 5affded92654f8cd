/*
 * Holder for one grid cell. get inflates a new cell and tags it with its holder when no recycled
 * view is given. Otherwise it returns the holder stored in the recycled view's tag. getView caches
 * child lookups by id, and the setters return this so calls can be chained.
 */
package com.galreren.ui.demonstrate.multiplechoiceforimage;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galreren.util.ImageResizer;

/**
 * 图片网格一格的视图持有者：复用 convertView，按 id 缓存子视图
 */
public class MultipleChoiceForImageViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private MultipleChoiceForImageViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// This tag is what lets get find the holder again when the view comes back as convertView.
		mConvertView.setTag(this);
	}

	public static MultipleChoiceForImageViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		if (convertView == null) {
			return new MultipleChoiceForImageViewHolder(context, parent, layoutId);
		}
		return (MultipleChoiceForImageViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public MultipleChoiceForImageViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	/** 按格子大小缩小后显示本地图片文件 */
	public MultipleChoiceForImageViewHolder setImageByUrl(int viewId, String path) {
		ImageView view = getView(viewId);
		// Targets one third of the screen width, for example 360 px on a 1080 px screen. Math.max
		// keeps the size at least 1 for the decoder.
		int size = Math.max(view.getResources().getDisplayMetrics().widthPixels / 3, 1);
		// The file is decoded on the calling thread each time the cell is bound.
		view.setImageBitmap(ImageResizer.decodeSampledBitmapFromFile(path, size, size));
		return this;
	}
}
