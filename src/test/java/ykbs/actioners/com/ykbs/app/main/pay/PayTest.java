/*
 * Pays for a VIP membership through PayActivity with WeChat, whose result is decided by
 * WXAPIFactory's paid switch. The first attempt, left unpaid, must show a failure toast, keep the
 * screen open and leave watchUntil empty. After setPaid(true), a second attempt on the same screen
 * must show success and finish the screen. It must also set the child's watchvip to "1" and leave
 * a paid order priced "300" in the backend store.
 */
package ykbs.actioners.com.ykbs.app.main.pay;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.security.activity.WatchTestBase;
import ykbs.actioners.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends WatchTestBase {

	/** Presses pay (WeChat, the default) and runs the WeChat result screen that WeChat starts. */
	private void payWithWeChat(final PayActivity pay) throws Exception {
		final Intent[] started = new Intent[1];
		pay.findViewById(R.id.payButton).performClick();
		// A one-element array lets the lambda keep the polled intent; since getNextStartedActivity
		// removes it from the queue, it must be stored when read.
		waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivity()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
		// Building WXPayEntryActivity from the started intent runs the result handling whose
		// outcome the toast and the pay screen then show.
		Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup();
	}

	@Test
	public void weChatPaymentUpdatesTheMembershipOnlyWhenPaid() throws Exception {
		loginWithWatch();
		Store.Row child = child(info.childId);
		final PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("vip", "vip")).setup().get();

		payWithWeChat(pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals("", child.s("watchUntil"));

		WXAPIFactory.setPaid(true);
		payWithWeChat(pay);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Finishing is polled rather than asserted at once, because the screen closes only after
		// the paid result is handled.
		waitFor(pay::isFinishing);
		assertEquals("1", child.s("watchvip"));
		assertEquals("300", backend.store.table("watchOrders").find("state", "paid").s("price"));
	}
}
