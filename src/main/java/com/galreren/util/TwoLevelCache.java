/*
 * Implements Volley's ImageLoader image cache as a chain of decorators: at level 2, reads go first
 * to an in-memory LRU of bitmaps and fall through to a disk cache under the app cache path; any
 * other level uses the disk cache alone. Writes pass down every layer, so a bitmap put at level 2
 * is kept both in memory and on disk.
 */
package com.galreren.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.galreren.ui.base.AppConfig;
import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SdCardPath")
public class TwoLevelCache implements ImageLoader.ImageCache {
	private BaseImageCache mUseCache;
	private Map<String, Integer> countMap;
	
	public TwoLevelCache (int level) {
		File path  = new File(AppConfig.getCachePath());
		
		DiskImageCache diskCache = new DiskImageCache(path);
		countMap = new HashMap<String, Integer>();
		if (level == 2) {
			// The size argument is ignored; the memory layer always sets its own capacity.
			mUseCache = new MemoryImageCache(0);
			mUseCache.decorate(diskCache);
		} else {
			mUseCache = diskCache;
		}
	}

	@Override
	public Bitmap getBitmap(String url) {
		if (countMap.containsKey(url)) {
			
		}
		return mUseCache.getBitmap(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mUseCache.putBitmap(url, bitmap);
	}
	
	/**
	 * 装饰器
	 *
	 */
	class BaseImageCache implements ImageLoader.ImageCache {
		/**
		 * The next layer down; while null it ends the chain, so reads return null and writes go
		 * nowhere further.
		 */
		private ImageLoader.ImageCache nextLevelCache;
		
		protected void decorate(ImageLoader.ImageCache nextLevelCache) {
			this.nextLevelCache = nextLevelCache;
		}
		
		@Override
		public Bitmap getBitmap(String url) {
			if (nextLevelCache != null) {
				return nextLevelCache.getBitmap(url);
			}
			return null;
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			if (nextLevelCache != null) {
				nextLevelCache.putBitmap(url, bitmap);
			}
		}
	}
	
	public class MemoryImageCache extends BaseImageCache {
		private LruCache<String, Bitmap> mCache;

		public MemoryImageCache(int maxSize) {
			// Capacity is counted in bytes, as sizeOf below measures bytes; the passed value is
			// replaced, so every instance holds up to 10 MB.
			maxSize = 10 * 1024 * 1024; // 10MB
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Bytes per row times rows: a 100x100 ARGB_8888 bitmap counts 400 x 100 =
					// 40,000 bytes.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}
		
		@Override
		public Bitmap getBitmap(String url) {
			Bitmap bitmap = mCache.get(url);
			if (bitmap == null) {
				// On a memory miss, ask the disk layer; its result is not copied into memory here,
				// so repeated reads of it decode again.
				bitmap = super.getBitmap(url);
			}
			return bitmap;
		}

		public Bitmap getBitmapWithStrategy(String url) {
			return null;
		}
		
		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
			// Store in memory first, then hand down so the disk layer keeps a copy as well.
			super.putBitmap(url, bitmap);
		}
		
	}
	
	public class DiskImageCache extends BaseImageCache {
		private DiskBasedCache mDiskCache;
		
		public DiskImageCache(File rootDirectory, int maxCacheSizeInBytes) {
			mDiskCache = new DiskBasedCache(rootDirectory, maxCacheSizeInBytes);
		}
		
		public DiskImageCache(File rootDirectory) {
			mDiskCache = new DiskBasedCache(rootDirectory);
			// Loads the entries already in the directory, so images written in earlier runs can be
			// found.
			mDiskCache.initialize();
		}
		
		@Override
		public Bitmap getBitmap(String url) {
			Cache.Entry requestedItem = mDiskCache.get(url);
			if (requestedItem == null) {
				return null;
			}
			byte[] data = requestedItem.data;
			// Each disk hit decodes the stored bytes into a new Bitmap.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			Cache.Entry entry = new Cache.Entry();
			entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
			mDiskCache.put(url, entry);
		}
		
	}
}
