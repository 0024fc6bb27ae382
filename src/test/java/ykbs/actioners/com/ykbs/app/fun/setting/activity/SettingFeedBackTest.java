/*
 * Checks the feedback screen: the first press with an empty field only shows a warning, and text
 * surrounded by spaces is trimmed and stored in the backend's sugges table with the logged-in
 * guardian's id before the screen closes.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import org.junit.Test;

import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingFeedBackTest extends SettingTestBase {

	@Test
	public void feedbackReachesTheBackend() throws Exception {
		loginAs("13800000001", "secret");
		SettingFeedBackActivity a = start(SettingFeedBackActivity.class, null);
		topbarRight(a);
		toast("请输入反馈内容");
		type(a, R.id.contentEditText, "  请增加夜间模式  ");
		topbarRight(a);
		toast("发表成功！");
		assertTrue(a.isFinishing());
		assertEquals("请增加夜间模式", backend.store.table("sugges").rows.get(0).s("content"));
		assertEquals(login().guardianId, backend.store.table("sugges").rows.get(0).s("guardianId"));
	}
}
