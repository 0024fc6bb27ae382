/*
 * Runs a camera preview and tries to read a QR code from each frame, while also taking a code
 * typed by hand. The camera opens when the surface exists and the activity is in front, and it
 * closes on pause or when the surface is destroyed. A code from either source goes through
 * returnResult, which closes the camera and finishes with the text under "result".
 */
package ykbs.actioners.com.app.utils.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.core.lib.application.BaseFragmentActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * Scans a QR code (or takes the code typed below the preview) and returns its text under "result" with RESULT_OK.
 * Camera preview frames go to decode(); the first frame that decodes ends the screen.
 */
public class MipcaCaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	/**
	 * The camera is null whenever it is closed. openCamera and closeCamera both rely on this.
	 */
	private Camera mCamera;
	/**
	 * The holder is set only while the surface exists. onResume reopens the camera only then, and
	 * the first open comes from surfaceCreated.
	 */
	private SurfaceHolder mHolder;
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mipca_capture_activity);
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("扫一扫");
		topbar.setonTopbarNewLeftLayoutListener(this);
		((SurfaceView) findViewById(R.id.previewView)).getHolder().addCallback(this);
		findViewById(R.id.codeOkButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = ((EditText) findViewById(R.id.codeEditText)).getText().toString().trim();
				// Blank input is ignored and the screen stays open.
				if (!TextUtils.isEmpty(code)) {
					returnResult(code);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mHolder != null) {
			openCamera();
		}
	}

	@Override
	public void onPause() {
		// The camera is released before the activity leaves the foreground, so other apps can open
		// it.
		closeCamera();
		super.onPause();
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		closeCamera();
	}

	private void openCamera() {
		// surfaceCreated and onResume can both call this method, and this check keeps the camera
		// from being opened twice.
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			// The preview is turned 90 degrees to suit a portrait screen.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			// no camera, or it is in use: the code can still be typed
			e.printStackTrace();
			// This releases a camera that opened but failed later in setup. If Camera.open itself
			// threw, mCamera is still null and nothing happens.
			closeCamera();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is removed before the preview stops, so no frame reaches decode after
			// release.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		decode(data, size.width, size.height);
	}

	/**
	 * Decodes one preview frame (NV21: its first width*height bytes are the luminance); a code found returns
	 * it and ends the screen.
	 */
	public boolean decode(byte[] data, int width, int height) {
		try {
			// The whole frame is used as the crop area, without mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			returnResult(result.getText());
			return true;
		} catch (ReaderException e) {
			// When no code is found in the frame, false is returned and the next preview frame is
			// tried.
			return false;
		} finally {
			// The reader is reset after every frame, whether the decode succeeded or not, so no
			// state carries into the next decode.
			mReader.reset();
		}
	}

	private void returnResult(String text) {
		// The camera is closed first, so no further frames call decode after the result is set.
		closeCamera();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
