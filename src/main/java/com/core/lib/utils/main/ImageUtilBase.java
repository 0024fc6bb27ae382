package com.core.lib.utils.main;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap decoding/saving and image-loader URIs. */
public class ImageUtilBase {
	/** Decodes the file at path; null when missing or undecodable. */
	public static Bitmap getBitmap(String path) {
		// An empty path or a file that does not exist yields null before any decoding is tried.
		if (StringUtilBase.stringIsEmpty(path) || !new File(path).exists()) {
			return null;
		}
		try {
			// A decode that runs out of memory is caught, and the caller gets null as for an
			// undecodable file.
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Decodes the file down-sampled to about reqWidth x reqHeight. */
	public static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
		if (StringUtilBase.stringIsEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass reads only the image size into outWidth and outHeight, without allocating
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving again still meets both requested sizes. Example: a
		// 4000x3000 file with 1000x750 requested: sample 2 (2000x1500), then 4 (1000x750); 8 would
		// give 500, below 1000, so the file is decoded with sample 4 at 1000x750.
		while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** The drawable resource as a bitmap (drawn when it is not a bitmap drawable). */
	public static Bitmap getBitmapByResId(Context context, int resId) {
		Drawable d = ContextCompat.getDrawable(context, resId);
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables with no intrinsic size (such as colours) report -1, and createBitmap rejects
		// sizes below 1, so such drawables become a 1x1 bitmap.
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static boolean saveImageToSd(Bitmap bitmap, String path) {
		// Defaults to JPEG, which has no alpha, so transparent pixels are not kept.
		return saveImageToSd(Bitmap.CompressFormat.JPEG, bitmap, path);
	}

	/** Writes bitmap to path in format (creating its folder); false on failure. */
	public static boolean saveImageToSd(Bitmap.CompressFormat format, Bitmap bitmap, String path) {
		if (bitmap == null || StringUtilBase.stringIsEmpty(path)) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; PNG ignores it. compress reports failure by
			// returning false.
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String getDrawableImageUrl(int resId) {
		return "drawable://" + resId;
	}

	public static String getFileImageUrl(String path) {
		return "file://" + path;
	}

	/** File path behind a file or content Uri; null when there is none. */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already carries the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// Asks the content provider for the MediaStore DATA column, which holds the file
				// path.
				cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// Only the first row is read; an empty result falls through to null.
					return cursor.getString(0);
				}
			} catch (Exception e) {
				LogUtilBase.LogD(null, "getImageAbsolutePath: " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
