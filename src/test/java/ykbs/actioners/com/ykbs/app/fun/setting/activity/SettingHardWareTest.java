/*
 * Binds a watch by scanning its QR code. The scan button starts the capture screen for a result,
 * and the test feeds that screen a synthetic camera frame containing the code. The capture result
 * is then handed back to the hardware screen by hand. After the confirm dialog, the list shows the
 * watch next to the child's name, and both the saved login and the child's row carry the scanned
 * code.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.Manifest;
import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.qr_codescan.MipcaCaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingHardWareTest extends SettingTestBase {

	@Test
	public void scannedWatchIsBoundToTheCurrentChildAndListed() throws Exception {
		loginAs("13800000001", "secret");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SettingHardWareActivity a = start(SettingHardWareActivity.class, null);
		a.findViewById(R.id.qrScanButton).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		MipcaCaptureActivity capture = start(MipcaCaptureActivity.class, scan.intent);

		// a camera preview frame (NV21) showing the watch's QR code
		int w = 240, h = 240;
		BitMatrix m = new QRCodeWriter().encode("860000000012345", BarcodeFormat.QR_CODE, w, h);
		// An NV21 frame is a w*h luminance plane followed by a half-size chroma plane, so
		// 240*240*3/2 = 86400 bytes. Only the luminance plane is drawn: 0 for dark modules and 255
		// elsewhere. The chroma bytes stay zero.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				frame[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
		// decode returns true when the frame holds a readable code, and the screen then finishes
		// with RESULT_OK.
		assertTrue(capture.decode(frame, w, h));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

		// Robolectric does not deliver results by itself, so the capture screen's result intent is
		// passed back with the original scan request.
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		ShadowDialog.getLatestDialog().findViewById(R.id.libDialogPositive).performClick();
		ListView list = (ListView) a.findViewById(R.id.dataListView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		TextView num = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.watchNumTextView);
		// The row shows the watch code and the child's name separated by two spaces.
		assertEquals("860000000012345  Baby", num.getText().toString());
		assertEquals("860000000012345", login().watchCode);
		assertEquals("860000000012345", backend.store.children.get(login().childId).s("watchCode"));
	}
}
