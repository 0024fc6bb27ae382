/*
 * Requests runtime permissions and reports the outcome through a PermissionResultCallBack.
 * `request` first drops every permission already held. If nothing is left, or the device is below
 * API 23, it answers at once. Otherwise, for a FragmentActivity, it commits a RequestFragment that
 * carries the callback and asks for the missing permissions. The fragment's
 * `onRequestPermissionsResult` sorts each permission into granted, denied or forbidden and calls
 * the matching callback methods. For a plain Activity the request is sent, but this class never
 * calls the callback.
 */
package ykbs.actioners.com.ykbs.app.main.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;

/**
 * Runtime permissions. The activities do not override onRequestPermissionsResult, so the request
 * goes through a headless fragment added to the activity, which receives the result.
 */
public class PermissionUtil {
	private static final String TAG = "PermissionUtil";
	/**
	 * The fragment ignores any result whose request code differs from this one.
	 */
	private static final int REQUEST_CODE = 0x31;
	private static PermissionUtil mInstance = null;

	/**
	 * Lazily creates the one shared instance; synchronized so two threads cannot each create one.
	 * It keeps no per-request state, since each request carries its callback in its own fragment.
	 */
	public static synchronized PermissionUtil getInstance() {
		if (mInstance == null) {
			mInstance = new PermissionUtil();
		}
		return mInstance;
	}

	public void request(Activity activity, String[] permissions, PermissionResultCallBack callBack) {
		ArrayList<String> missing = new ArrayList<String>();
		// Only missing permissions are asked. Given [CAMERA, RECORD_AUDIO] with CAMERA already
		// held, only RECORD_AUDIO is requested. An empty array leaves `missing` empty and reports
		// granted.
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		// Below API 23 permissions are granted at install, so the no-argument
		// `onPermissionGranted` runs synchronously, before `request` returns.
		if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			callBack.onPermissionGranted();
			return;
		}
		String[] asked = missing.toArray(new String[missing.size()]);
		// A plain Activity gets the result in its own `onRequestPermissionsResult`; callBack is
		// not called on this path.
		if (!(activity instanceof FragmentActivity)) {
			ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
			return;
		}
		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		RequestFragment fragment = new RequestFragment();
		fragment.mCallBack = callBack;
		// `commitNow` attaches the fragment synchronously, because Fragment.requestPermissions on
		// the next line needs an attached fragment. The state-loss variant lets it commit even
		// after the activity saved its state.
		fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
		fragment.requestPermissions(asked, REQUEST_CODE);
	}

	/** Opens this app's page in the system settings. */
	public static void openSettingActivity(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + activity.getPackageName()));
		activity.startActivity(intent);
	}

	/** Asks for the permissions and hands the answer to the callback, then removes itself. */
	public static class RequestFragment extends Fragment {
		/**
		 * Set by `request` before the fragment is committed, and cleared on the first result, so a
		 * repeated delivery finds null and does nothing.
		 */
		PermissionResultCallBack mCallBack;

		@Override
		public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
			// The callback is taken and cleared, and the fragment removed, before the request code
			// is checked. This way the fragment goes away even when the result is ignored.
			PermissionResultCallBack callBack = mCallBack;
			mCallBack = null;
			if (getFragmentManager() != null) {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
			if (callBack == null || requestCode != REQUEST_CODE) {
				return;
			}
			ArrayList<String> granted = new ArrayList<String>();
			ArrayList<String> denied = new ArrayList<String>();
			ArrayList<String> forbidden = new ArrayList<String>();
			for (int i = 0; i < permissions.length; i++) {
				// An empty grantResults (an interrupted request) counts every permission as
				// denied. A refusal with a rationale still allowed counts as denied; without one
				// it counts as forbidden. Example: CAMERA granted and RECORD_AUDIO refused with
				// "don't ask again" gives `onPermissionGranted(CAMERA)` then
				// `onRationalShow(RECORD_AUDIO)`.
				if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					granted.add(permissions[i]);
				} else if (grantResults.length == 0 || shouldShowRequestPermissionRationale(permissions[i])) {
					denied.add(permissions[i]);
				} else {
					forbidden.add(permissions[i]);
				}
			}
			// When everything is granted, only the no-argument variant is called.
			if (denied.isEmpty() && forbidden.isEmpty()) {
				callBack.onPermissionGranted();
				return;
			}
			// On a partial result the calls run in the order granted, denied, forbidden, so one
			// request can produce two or three callbacks.
			if (!granted.isEmpty()) {
				callBack.onPermissionGranted(granted.toArray(new String[granted.size()]));
			}
			if (!denied.isEmpty()) {
				callBack.onPermissionDenied(denied.toArray(new String[denied.size()]));
			}
			if (!forbidden.isEmpty()) {
				callBack.onRationalShow(forbidden.toArray(new String[forbidden.size()]));
			}
		}
	}
}
