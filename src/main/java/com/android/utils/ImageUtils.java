/*
 * Scales a bitmap to an exact width and height, with filtering on.
 */
package com.android.utils;

import android.graphics.Bitmap;

public class ImageUtils {

	public static Bitmap getResizeImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
