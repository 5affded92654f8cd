/*
 * Maps string keys to files in one directory, each named cache_ plus the URL-encoded key. Eviction
 * happens only when the cache is opened: trimToSize sums the sizes of all entries in the directory
 * and deletes them oldest-modified first until the total fits the limit. containsKey and remove
 * only look at the file for a key; this class writes no files itself.
 */
package com.galreren.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 简单的磁盘缓存：每个键一个文件，打开时按修改时间删除最旧的文件，直到总大小不超过上限
 */
public class DiskLruCache {

	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;

	private DiskLruCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	/**
	 * 打开缓存目录，目录不可写时返回 null
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Returns null when the directory could not be created or is not writable, so callers must
		// check the result.
		if (!cacheDir.isDirectory() || !cacheDir.canWrite()) {
			return null;
		}
		DiskLruCache cache = new DiskLruCache(cacheDir);
		cache.trimToSize(maxByteSize);
		return cache;
	}

	/**
	 * 外部存储可用时用外部缓存目录，否则用内部缓存目录
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		// getExternalCacheDir can still return null while storage is mounted, which is why the
		// next check falls back to the internal cache directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}

	public String createFilePath(String key) {
		try {
			return mCacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
					+ URLEncoder.encode(key.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Used only if UTF-8 encoding were unsupported. Hash codes can collide, so two keys
			// may map to one file.
			return mCacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX + key.hashCode();
		}
	}

	public boolean containsKey(String key) {
		File file = new File(createFilePath(key));
		// An empty file counts as absent.
		return file.exists() && file.length() > 0;
	}

	public void remove(String key) {
		new File(createFilePath(key)).delete();
	}

	private void trimToSize(long maxByteSize) {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
			}
		});
		// Example: the limit is 10 MB and the files are 4, 4 and 4 MB from oldest to newest. The
		// total of 12 MB is over the limit, so the oldest file is deleted, leaving 8 MB, and the
		// loop stops.
		for (int i = 0; i < files.length && size > maxByteSize; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
