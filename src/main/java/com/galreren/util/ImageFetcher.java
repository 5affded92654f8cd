package com.galreren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A simple subclass of {@link ImageResizer} that fetches and resizes images fetched from a URL.
 */
public class ImageFetcher extends ImageResizer {
    /**
     * Subdirectory name, under the disk cache directory, that holds downloaded image files.
     */
    public static final String HTTP_CACHE_DIR = "http";
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, passed to DiskLruCache.openCache as its size limit.
     */
    public static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
    private static final String TAG = "ImageFetcher";

    /**
     * Initialize providing a target image width and height.
     *
     * @param context
     * @param imageWidth
     * @param imageHeight
     */
    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        init(context);
    }

    /**
     * Initialize providing a single target image size (used for both width and height);
     *
     * @param context
     * @param imageSize
     */
    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        init(context);
    }

    private void init(Context context) {
        // The check only logs. Construction still succeeds offline, and downloadBitmap then
        // returns null when the request fails.
        checkConnection(context);
    }

    /**
     * Simple network connection check.
     *
     * @param context
     */
    private void checkConnection(Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Log.e(TAG, "checkConnection - no connection found");
        }
    }

    /**
     * Downloads (or takes from the disk cache) the image and decodes it at the target size.
     *
     * @param url The URL to fetch
     * @return The downloaded and resized bitmap
     */
    private Bitmap processBitmap(String url) {
        // This overload always reuses a cached file for the URL when one exists.
        File f = downloadBitmap(mContext, url, true);
        if (f != null) {
            return decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);
        } else {
            return null;
        }
    }

    /**
     * Downloads the image, using the disk cache only when isCache is set, and decodes it at the
     * target size.
     *
     * @param url The URL to fetch
     * @return The downloaded and resized bitmap
     */
    private Bitmap processBitmap(String url, boolean isCache) {
        // With isCache false, the URL is downloaded again and written over the same cache path.
        File f = downloadBitmap(mContext, url, isCache);
        if (f != null) {
            return decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);
        } else {
            return null;
        }
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // String.valueOf turns a null into "null", which fails as a URL and so yields a null
        // bitmap.
        return processBitmap(String.valueOf(data));
    }

    @Override
    protected Bitmap processBitmap(Object data, boolean isCache) {
        return processBitmap(String.valueOf(data), isCache);
    }

    /**
     * Download a bitmap from a URL, write it to a disk and return the File pointer. This
     * implementation uses a simple disk cache.
     *
     * @param context  The context to use
     * @param urlString The URL to fetch
     * @return A File pointing to the fetched bitmap
     */
	public static File downloadBitmap(Context context, String urlString, boolean isCache) {
        // The cache path is derived from the URL string, so the same URL always maps to the same
        // file.
        final File cacheDir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
        final DiskLruCache cache =
                DiskLruCache.openCache(context, cacheDir, HTTP_CACHE_SIZE);
        final File cacheFile = new File(cache.createFilePath(urlString));

		if (isCache && cache.containsKey(urlString)) {
            return cacheFile;
		}

		// If the cache does not contain the file, download the file.

        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;

        // This must run before openConnection so the setting applies to this request.
        Utils.disableConnectionReuseIfNecessary();
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The 8192-byte buffers keep the byte-at-a-time loop below from reaching the socket or
            // disk on every byte.
            final InputStream in =
                    new BufferedInputStream(urlConnection.getInputStream(), 8192);
            out = new BufferedOutputStream(new FileOutputStream(cacheFile), 8192);

            for (int b; (b = in.read()) != -1; ) {
				out.write(b);
			}
			// The finally block closes out before the caller receives the file, so the buffered
			// tail is flushed to disk first.
			return cacheFile;
        } catch (final IOException e) {
            // Failures are only logged. The caller sees null, which processBitmap passes on as a
            // null bitmap.
            Log.e(TAG, "Error in downloadBitmap - " + e);
            if (out != null) {
                cacheFile.delete();
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
					out.close();
                } catch (final IOException e) {
                    Log.e(TAG, "Error in downloadBitmap - " + e);
                }
            }
        }
        return null;
    }
}
