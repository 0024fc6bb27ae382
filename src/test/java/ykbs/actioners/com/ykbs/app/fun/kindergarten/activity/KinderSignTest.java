/*
 * Tests the sign-in screen against a faked phone location. locate grants both location permissions
 * and gives GPS a fix; fix turns on GPS and the given provider and sets that provider's last known
 * fix. Tests sign in with a full fix, with the month calendar's answer failing, and with only the
 * approximate permission, first granted through the permission request and then already held on a
 * later visit by another parent.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Store.Row;
import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KinderSignTest extends KinderTestBase {

	/** The phone's location: fine and coarse granted, GPS on with a fix. */
	private void locate() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Fine location with a GPS fix; nothing is requested at runtime because both permissions
		// are granted first.
		fix(LocationManager.GPS_PROVIDER);
	}

	/** GPS and that provider on, with a fix from that provider. */
	private void fix(String provider) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is switched on for every provider, so the network-only case still has GPS enabled.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(provider, true);
		// Same coordinates in every test; the sign test only checks that a latitude was stored.
		Location fix = new Location(provider);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf(lm).setLastKnownLocation(provider, fix);
	}

	@Test
	public void signsInTodayWithThePhonesLocation() throws Exception {
		LoginInfo me = joinClass("13900000011", "Mum");
		locate();
		KinderSignViewActivity a = Robolectric.buildActivity(KinderSignViewActivity.class).setup().get();
		TextView month = (TextView) a.findViewById(R.id.monthNumTextView);
		// 0天 means the month's count has loaded and nothing is signed yet.
		waitFor(() -> "0天".equals(month.getText().toString()));
		assertTrue(a.findViewById(R.id.kinder_sign_btn).isEnabled());

		a.findViewById(R.id.kinder_sign_btn).performClick();
		waitFor(() -> "1天".equals(month.getText().toString()));
		assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
		// One sign-in a day: the button turns off after it succeeds.
		assertFalse(a.findViewById(R.id.kinder_sign_btn).isEnabled());
		Row sign = backend.store.table("signs").rows.get(0);
		assertEquals(me.childId, sign.s("childId"));
		assertFalse(sign.s("lat").isEmpty());
	}

	@Test
	public void signInWorksWithoutALoadedCalendar() throws Exception {
		joinClass("13900000012", "Mum");
		locate();
		// The calendar's answer fails, yet signing in must still work.
		answer("parent/child/sign", "{\"states\":\"false\",\"msg\":\"系统繁忙\"}");
		KinderSignViewActivity a = Robolectric.buildActivity(KinderSignViewActivity.class).setup().get();
		waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.kinder_sign_btn).performClick();
		// showedToast matches any toast shown, not only the latest.
		waitFor(() -> ShadowToast.showedToast("签到成功！"));
		assertEquals(1, backend.store.table("signs").rows.size());
	}

	@Test
	public void approximateLocationAloneSignsInByTheNetworkProviderOnEveryVisit() throws Exception {
		joinClass("13900000013", "Mum");
		// Only the network provider has a fix, and no permission is granted yet.
		fix(LocationManager.NETWORK_PROVIDER);
		// the first visit asks for the approximate location alone, and the user grants it
		KinderSignViewActivity a = Robolectric.buildActivity(KinderSignViewActivity.class).setup().get();
		// The screen asks for the approximate permission alone.
		assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION),
				Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// The grant is delivered straight to the permission fragment, as the system would after
		// the dialog.
		a.getSupportFragmentManager().findFragmentByTag("PermissionUtil").onRequestPermissionsResult(0x31,
				new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
		waitFor(() -> "0天".equals(((TextView) a.findViewById(R.id.monthNumTextView)).getText().toString()));
		a.findViewById(R.id.kinder_sign_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("签到成功！"));

		// a later visit, by another parent on this phone: approximate location is held, nothing more is asked
		joinClass("13900000014", "Dad");
		// Cleared so showedToast below sees only this visit's toasts.
		ShadowToast.reset();
		KinderSignViewActivity b = Robolectric.buildActivity(KinderSignViewActivity.class).setup().get();
		// With approximate location already held, no permission fragment is added.
		assertNull(b.getSupportFragmentManager().findFragmentByTag("PermissionUtil"));
		waitFor(() -> "0天".equals(((TextView) b.findViewById(R.id.monthNumTextView)).getText().toString()));
		b.findViewById(R.id.kinder_sign_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("签到成功！"));
		// One sign-in for each parent's child.
		assertEquals(2, backend.store.table("signs").rows.size());
	}
}
