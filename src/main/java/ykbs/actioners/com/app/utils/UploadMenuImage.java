/*
 * Shows a bottom popup of three text items. The camera and album items start other apps for a
 * result, so the caller must forward its onActivityResult here. Settings from the setters and the
 * flag set by takePhoto live in one shared instance, so the file path and flags must be set before
 * showPopAddPhoto and stay put until the result arrives. On a result the picture is written to
 * mFilePath, cropped when asked, and the path is handed to the callback.
 */
package ykbs.actioners.com.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.utils.CallBack;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.core.lib.utils.photo.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The "take a photo / choose from the album" popup. The picture ends up at the path set with
 * setFilePath (square-cropped when setIsCut(true)) and is handed to the caller's CallBack from
 * onActivityResult. With setIsPhotoDouble(true) the album opens the multi-picker
 * AppPhotoGridActivity, whose picks the caller reads from AppPhotoGridActivity.mSelectList.
 */
public class UploadMenuImage {
	/**
	 * Request codes that tell onActivityResult which source answered; any other code is ignored.
	 */
	private static final int REQUEST_CAMERA = 0x7101;
	private static final int REQUEST_ALBUM = 0x7102;
	/** side of a cropped picture */
	private static final int CUT_SIZE = 480;
	private static UploadMenuImage mInstance = null;

	private Activity mActivity;
	private String mFilePath;
	private boolean mIsCut = false;
	private boolean mIsPhotoDouble = false;
	/**
	 * The most pictures the multi-picker may return, passed to it as EXTRA_MAX_NUM.
	 */
	private int mPhotoDoubleNum = 9;
	/** false when no FileProvider is declared: the camera then returns only a thumbnail */
	private boolean mCameraToFile = false;

	/** The shared instance, bound to the calling activity. */
	public static UploadMenuImage getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new UploadMenuImage();
		}
		// Rebinds to the caller on each call, so results use the latest activity; settings from an
		// earlier caller stay until they are changed.
		mInstance.mActivity = activity;
		return mInstance;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public void setIsCut(boolean isCut) {
		mIsCut = isCut;
	}

	public void setIsPhotoDouble(boolean isPhotoDouble) {
		mIsPhotoDouble = isPhotoDouble;
	}

	public void setPhotoDoubleNum(int num) {
		mPhotoDoubleNum = num;
	}

	public void showPopAddPhoto() {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopUtil.getInstance().dismissPopWindow();
				// The tag holds the request code, and the cancel item's tag is 0, so tapping it
				// only closes the popup.
				if (REQUEST_CAMERA == (Integer) v.getTag()) {
					takePhoto();
				} else if (REQUEST_ALBUM == (Integer) v.getTag()) {
					pickPhoto();
				}
			}
		};
		addItem(layout, "拍照", REQUEST_CAMERA, listener);
		addItem(layout, "从相册选择", REQUEST_ALBUM, listener);
		addItem(layout, "取消", 0, listener);
		PopUtil.getInstance().showPopWindow(mActivity, null, layout, Gravity.BOTTOM, null, true);
	}

	private void addItem(LinearLayout layout, String text, int tag, View.OnClickListener listener) {
		TextView item = new TextView(mActivity);
		item.setText(text);
		item.setTextSize(17);
		item.setTextColor(tag == 0 ? Color.GRAY : Color.BLACK);
		item.setGravity(Gravity.CENTER);
		item.setTag(tag);
		item.setOnClickListener(listener);
		// 50dp rows: at density 2 each item is 100 px high.
		int height = (int) (50 * mActivity.getResources().getDisplayMetrics().density);
		layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(mFilePath);
		// The folder must exist for the camera to write into it, and any earlier picture at the
		// path is removed first.
		file.getParentFile().mkdirs();
		file.delete();
		// Reset before the try, so a failed FileProvider lookup leaves false and onActivityResult
		// reads the thumbnail instead.
		mCameraToFile = false;
		try {
			Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mCameraToFile = true;
		} catch (RuntimeException e) {
			// no FileProvider for this authority in the manifest
		}
		start(intent, REQUEST_CAMERA);
	}

	private void pickPhoto() {
		if (mIsPhotoDouble) {
			Intent intent = new Intent(mActivity, AppPhotoGridActivity.class);
			intent.putExtra(AppPhotoGridActivity.EXTRA_MAX_NUM, mPhotoDoubleNum);
			// Started without a request code, so this path never reaches onActivityResult.
			mActivity.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			start(intent, REQUEST_ALBUM);
		}
	}

	private void start(Intent intent, int requestCode) {
		try {
			mActivity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			UIHelper.showToast(mActivity, "没有可用的应用");
		}
	}

	/** Finishes a camera or album result and calls callBack.callBackSuccess(path). */
	public void onActivityResult(CallBack callBack, int requestCode, int resultCode, Intent data) {
		// Cancelled results and foreign request codes return without calling the callback.
		if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)) {
			return;
		}
		try {
			// With EXTRA_OUTPUT the camera has already written mFilePath, so only the thumbnail
			// case needs saving here; a camera result with a file goes straight on to cropping.
			if (requestCode == REQUEST_CAMERA && !mCameraToFile) {
				Bitmap thumbnail = data == null ? null : (Bitmap) data.getParcelableExtra("data");
				if (thumbnail == null) {
					return;
				}
				save(thumbnail, mFilePath);
			} else if (requestCode == REQUEST_ALBUM) {
				if (data == null || data.getData() == null) {
					return;
				}
				// The album returns a content URI, and its bytes are copied to mFilePath so the
				// later steps work on a plain file.
				InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
				try {
					Utils.writeFile(mFilePath, Utils.readAll(in));
				} finally {
					in.close();
				}
			}
			// Cropping rewrites the same file, so the callback always gets mFilePath.
			if (mIsCut) {
				cut(mFilePath);
			}
			callBack.callBackSuccess(mFilePath);
		} catch (IOException e) {
			e.printStackTrace();
			UIHelper.showToast(mActivity, "图片读取失败");
		}
	}

	/** Crops the picture at path to its centre square, at most CUT_SIZE wide. */
	private static void cut(String path) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Finds the largest power-of-two sample that keeps the short side at least CUT_SIZE. A
		// 4000x3000 picture stops at 4 (3000/8 = 375 < 480) and decodes to about 1000x750.
		while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= CUT_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap src = BitmapUtil.reviewPicRotate(BitmapFactory.decodeFile(path, opts), path);
		// A null bitmap at this point becomes an IOException, so the caller shows a toast instead
		// of calling back.
		if (src == null) {
			throw new IOException("cannot decode " + path);
		}
		int size = Math.min(src.getWidth(), src.getHeight());
		// Takes the centre square: for 1000x750 the side is 750, starting at x 125, y 0.
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
		// Scales down only: a 750 side becomes 480, and a side under 480 keeps its size.
		if (size > CUT_SIZE) {
			square = Bitmap.createScaledBitmap(square, CUT_SIZE, CUT_SIZE, true);
		}
		save(square, path);
	}

	private static void save(Bitmap bitmap, String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; the bytes are built in memory and written in one call.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		Utils.writeFile(path, out.toByteArray());
	}
}
