/*
 * Evicts the current user's avatar from the HTTP image disk cache. It reads the avatar URL from
 * the application, opens that cache with ImageFetcher's directory and size limit, and deletes the
 * file for that URL. Opening the cache also trims it to that limit.
 */
package com.galreren.util;

import android.content.Context;

import com.galreren.ui.base.AppApplication;

/**
 * 图片缓存：头像更换后按头像地址删除 ImageFetcher 已缓存的图片，下次显示时重新下载
 */
public class ImageCache {

	private final Context mContext;

	public ImageCache(Context context, String uniqueName) {
		mContext = context;
	}

	/**
	 * 删除当前头像地址对应的缓存图片
	 */
	public void removeAvatarBitmapByUrl() {
		String url = AppApplication.getApp(mContext).getMyPortraitUri();
		// Without an avatar address there is nothing to remove.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		DiskLruCache httpCache = DiskLruCache.openCache(mContext,
				DiskLruCache.getDiskCacheDir(mContext, ImageFetcher.HTTP_CACHE_DIR), ImageFetcher.HTTP_CACHE_SIZE);
		if (httpCache != null) {
			httpCache.remove(url);
		}
	}
}
