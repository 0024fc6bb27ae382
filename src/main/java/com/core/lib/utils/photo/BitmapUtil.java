/*
 * Reads the EXIF orientation of the file the bitmap came from and returns a copy rotated 90, 180
 * or 270 degrees to match. Other orientations, a null input or an unreadable file return the
 * bitmap unchanged.
 */
package com.core.lib.utils.photo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtil {

	/** Rotates the bitmap upright using the EXIF orientation of the file at path. */
	public static Bitmap reviewPicRotate(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return bitmap;
		}
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			return bitmap;
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the source itself; the source is recycled only when a new bitmap
		// was made, so callers must use the returned bitmap and not the one passed in.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
