/*
 * Loads images asynchronously into ImageViews. load tags the view with the request, shows an
 * optional placeholder and progress bar, and gets the bitmap from the subclass's processBitmap in
 * a background AsyncTask. It optionally rounds the corners and sets the bitmap only if the view is
 * still tagged with the same request. Subclasses decide how data becomes a bitmap, and the width
 * and height fields are there for their sizing.
 */
package com.galreren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 异步加载图片到 ImageView，并按目标尺寸缩放；子类 ImageFetcher 负责取得图片
 */
public abstract class ImageResizer {

	protected Context mContext;
	protected int mImageWidth;
	protected int mImageHeight;
	private Bitmap mLoadingBitmap;
	/**
	 * Read only when a load finishes, so setting it also affects loads that are already running.
	 */
	private boolean mExitTasksEarly = false;

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		mContext = context;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public ImageResizer(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	/**
	 * 加载中显示的图片
	 */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	/**
	 * 为 true 时正在进行的加载不再显示结果
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void loadImage(Object data, ImageView imageView) {
		load(data, imageView, null, 0, true);
	}

	/**
	 * roundPx 大于 0 时显示为圆角图片；isCache 为 false 时不用磁盘缓存，重新下载
	 */
	public void loadImage(Object data, ImageView imageView, int roundPx, boolean isCache) {
		load(data, imageView, null, roundPx, isCache);
	}

	/**
	 * 加载期间显示 progressBar，完成后隐藏
	 */
	public void loadImage(Object data, ImageView imageView, ProgressBar progressBar, int roundPx) {
		load(data, imageView, progressBar, roundPx, true);
	}

	private void load(final Object data, final ImageView imageView, final ProgressBar progressBar,
			final int roundPx, final boolean isCache) {
		// Null data or a null view is ignored without touching the view.
		if (data == null || imageView == null) {
			return;
		}
		// Tagging the view with the request lets a recycled view that has since received a newer
		// request drop this older result when it completes.
		imageView.setTag(data);
		if (mLoadingBitmap != null) {
			imageView.setImageBitmap(mLoadingBitmap);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = processBitmap(data, isCache);
				// Rounding happens on the background thread. A null bitmap stays null, because
				// getRoundedCornerBitmap returns null for it.
				return roundPx > 0 ? BitmapUtil.getRoundedCornerBitmap(bitmap, roundPx) : bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (progressBar != null) {
					// The progress bar is hidden even when the result is discarded.
					progressBar.setVisibility(View.GONE);
				}
				// Example: a list row requests A and is reused for B before A finishes. When A's
				// result arrives, the tag equals B, so A is not shown.
				if (!mExitTasksEarly && bitmap != null && data.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	protected abstract Bitmap processBitmap(Object data);

	protected abstract Bitmap processBitmap(Object data, boolean isCache);

	/**
	 * 按目标尺寸计算采样率后解码文件
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		int inSampleSize = 1;
		// Keeps doubling the sample size while both halved sides stay at or above the request. For
		// 2000x1500 and a request of 400x300 it goes to 2, then 4, and stops because 2000/8 is
		// 250, below 400.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}
}
