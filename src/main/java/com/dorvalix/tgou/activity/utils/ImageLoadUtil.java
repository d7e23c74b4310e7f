/*
 * Supplies Universal Image Loader display options that always cache on disk and never in memory.
 */
package com.dorvalix.tgou.activity.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoadUtil {
	
	private static DisplayImageOptions rawOptions;
	
	/**
	 * Builds a fresh options object on every call. RGB_565 stores 2 bytes per pixel, half the 4
	 * bytes that ARGB_8888 uses.
	 */
	public static DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

	/**
	 * Disk-cached options that keep the original image size and full colour.
	 */
	public static DisplayImageOptions getRawOptions() {
		// Built on the first call and reused by every later call.
		if (rawOptions == null) {
			rawOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.NONE)
					.build();
		}
		return rawOptions;
	}
}
