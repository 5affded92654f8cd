/*
 * Singleton that downsamples a chosen image file, writes it as a JPEG at quality 80, and keeps the
 * decoded bitmap in a small in-memory cache keyed by picture number. It remembers the last key so
 * the screen can fetch the most recent result.
 */
package com.galreren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前的图片处理：把选中的图片缩小、压缩存为 外部存储/galreren/目录/image{picN}.jpg（上传时按这个路径读取），
 * 处理后的图片放进缓存，界面从 getImageBitmapFromCache 取来显示
 */
public class ImageProcess {

	private static final int MAX_SIDE = 800;
	private static ImageProcess instance;
	/**
	 * There is no sizeOf override, so the limit counts entries: at most six bitmaps are kept.
	 */
	private final LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(6);
	private String lastKey;

	public static synchronized ImageProcess getInstance() {
		if (instance == null) {
			instance = new ImageProcess();
		}
		return instance;
	}

	/**
	 * 处理 uri 所指的图片，存为 dirName 目录下的 image{picNumber}.jpg；成功返回 true
	 */
	public boolean ImagePress(String uri, String picNumber, String dirName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);
		int sample = 1;
		// Doubles the sample size until the longer side fits within 800. A 3000x2000 image gives
		// 3000, then 1500, then 750 at sample 4. If the bounds could not be read, the dimensions
		// are negative and the loop does not run.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(uri, options);
		// A file that cannot be decoded returns false before anything is written.
		if (bitmap == null) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/galreren/" + dirName);
		dir.mkdirs();
		try {
			// The same picNumber and dirName overwrite the earlier file.
			FileOutputStream out = new FileOutputStream(new File(dir, "image" + picNumber + ".jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The cache entry and lastKey change together under the cache lock, so a reader never sees
		// the new key before its bitmap is stored.
		synchronized (mLruCache) {
			mLruCache.put(picNumber, bitmap);
			lastKey = picNumber;
		}
		return true;
	}

	/**
	 * 最近一次处理的图片
	 */
	public Bitmap getImageBitmapFromCache() {
		synchronized (mLruCache) {
			// Returns null before the first successful ImagePress.
			return lastKey == null ? null : mLruCache.get(lastKey);
		}
	}

	public LruCache<String, Bitmap> getmLruCache() {
		return mLruCache;
	}
}
