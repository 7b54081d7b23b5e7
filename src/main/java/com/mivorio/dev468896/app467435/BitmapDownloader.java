/*
 * Downloads an image from a URL and decodes it into a Bitmap. It returns null when the URL is
 * malformed, the connection or read fails, or the data cannot be decoded.
 */
package com.mivorio.dev468896.app467435;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class BitmapDownloader {
	private static final String TAG = BitmapDownloader.class.getName();
		
	/** Loads a bitmap from an URL and returns it. */
	public static Bitmap loadBitmap(final String downloadUrl) {
		return downloadBitmap(downloadUrl);
	}

	private static Bitmap downloadBitmap(String url) {
		Bitmap imageBitmap = null;

		InputStream is = null;
		FullySkippingInputStream fis = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			// Skips that BitmapFactory requests during decoding go through this wrapper, which
			// keeps skipping until the full count is passed or the stream ends.
			fis = new FullySkippingInputStream(is);
			imageBitmap = BitmapFactory.decodeStream(fis);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			// Both the raw stream and its wrapper are closed, and close errors are ignored so the
			// result is still returned.
			try {
				if(is != null)
					is.close();
				if(fis != null)
				fis.close();
			} catch (IOException e) {
			}
		}
		return imageBitmap;
	}
}
