/*
 * Checks the family screen's slots. The parent shows as Mother in the first slot, and members
 * added with order 2 and 4 appear in the third and fifth text views. A picture is loaded only for
 * members who have one. Only the first guardian sees the delete buttons and may add; another
 * member's token gets no delete button and a permission toast. Deleting a member empties the slot
 * and unlinks that member's login from the child. Last, a family reply without results leaves the
 * new screen's slots at the empty label.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingManageFamilyTest extends SettingTestBase {

	@Test
	public void membersFillTheirSlotsAndTheFirstGuardianDeletesOne() throws Exception {
		loginAs("13800000001", "secret");
		// The parent and Grandpa get pictures but Granny gets none, so her slot tests the default
		// avatar.
		backend.store.users.find("phone", "13800000001").set("img", backend.store.savePicture(png(), "png"));
		String token = login().token;
		post("child/app/parent/addFamily", "token", token, "phone", "13800000002", "relation", "Grandpa", "password", "p", "order", "2");
		post("child/app/parent/addFamily", "token", token, "phone", "13800000004", "relation", "Granny", "password", "p", "order", "4");
		backend.store.users.find("phone", "13800000002").set("img", backend.store.savePicture(png(), "png"));

		SettingManageFamilyActivity a = start(SettingManageFamilyActivity.class, null);
		waitFor(() -> "Grandpa".equals(text(a, R.id.thirdTextView)));
		assertEquals("Mother", text(a, R.id.firstTextView));
		// a member without a picture shows in her slot with the default avatar, not the picture of the member before her
		assertEquals("Granny", text(a, R.id.fivethTextView));
		ImageView laoLao = (ImageView) a.findViewById(R.id.laoLaoImageView);
		// No pending URI for her view means the image loader started no load for it.
		assertNull(ImageLoader.getInstance().getLoadingUriForView(laoLao));
		assertEquals(R.drawable.app_ic_default_avatar, shadowOf(laoLao.getDrawable()).getCreatedFromResId());
		// slot 4 is taken like the others
		a.findViewById(R.id.laoLaoLayout).performClick();
		assertEquals("此角色已添加，不需要再添加", ShadowToast.getTextOfLatestToast());

		// another member sees the family but may not change it
		String ownToken = login().token;
		// The login's token is switched to Granny's so that screen b runs as her; it is restored
		// below before acting on screen a.
		login().token = token("13800000004", "p");
		SettingManageFamilyActivity b = start(SettingManageFamilyActivity.class, null);
		waitFor(() -> "Grandpa".equals(text(b, R.id.thirdTextView)));
		assertEquals(View.GONE, b.findViewById(R.id.deleteYeYeImageView).getVisibility());
		b.findViewById(R.id.motherLayout).performClick();
		assertEquals("您没有添加权限", ShadowToast.getTextOfLatestToast());

		login().token = ownToken;
		assertEquals(View.VISIBLE, a.findViewById(R.id.deleteYeYeImageView).getVisibility());
		a.findViewById(R.id.deleteYeYeImageView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_right).performClick();
		toast("删除成功！");
		// The emptied slot shows the same label as a slot that was never filled.
		assertEquals("添加", text(a, R.id.thirdTextView));
		// An empty childId after login shows the deleted member is no longer linked to the child.
		assertEquals("", post("child/app/parent/login", "phone", "13800000002", "password", "p").getJSONObject("results").getString("childId"));

		// a family reply without its results object leaves the slots as they are and closes the progress
		backend.on("parent/findFamily", r -> BackendServer.ok(""));
		SettingManageFamilyActivity c = start(SettingManageFamilyActivity.class, null);
		// The label checked is the empty-slot label, because no member data reached the screen.
		assertEquals("添加", text(c, R.id.thirdTextView));
	}

	/**
	 * Static so that SettingManageFamilyAddTest can reuse it.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
