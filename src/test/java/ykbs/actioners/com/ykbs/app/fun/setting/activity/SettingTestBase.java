package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the settings screens' tests: start a screen, type, press the top bar's right button, wait for a toast. */
public abstract class SettingTestBase extends BackendTestBase {

	protected <T extends Activity> T start(Class<T> c, Intent intent) throws Exception {
		T a = Robolectric.buildActivity(c, intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent).setup().get();
		waitFor(() -> !progressShowing());
		return a;
	}

	/** The settings tab on a screen of its own (the other tabs stay out of the way). */
	protected android.support.v4.app.FragmentActivity settingTab() {
		android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new ykbs.actioners.com.ykbs.app.main.fragement.MainTabFragmentSetting()).commitNow();
		return host;
	}

	/** The intent the activity started last, which must be for c. */
	protected Intent started(Activity from, Class<?> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void topbarRight(Activity a) {
		a.findViewById(R.id.topbar).findViewById(R.id.custom_topbar_new_right_layout).performClick();
	}

	/** Waits for a toast with that text. */
	protected void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static boolean progressShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.libProgressBar) != null)
				return true;
		}
		return false;
	}

	protected static LoginInfo login() {
		return MyApplication.getInstance().getLoginInfo();
	}

	/** Clicks the view under root whose text is that text. */
	protected static boolean clickText(android.view.View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root.performClick();
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (clickText(g.getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	/** Picks a picture through the screen's photo popup ("从相册选择") and the album's answer. */
	protected void pickPicture(Activity a, int viewId) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		a.findViewById(viewId).performClick();
		org.junit.Assert.assertTrue(clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择"));
		android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/7");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png()));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	protected static byte[] png() {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(android.graphics.Color.RED);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The token of a fresh login of that parent. */
	protected String token(String phone, String password) throws Exception {
		return post("child/app/parent/login", "phone", phone, "password", password).getJSONObject("results").getString("token");
	}
}
