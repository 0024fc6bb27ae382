/*
 * Tests the leave request screen: a parent with two children picks one, then start and end times,
 * then a reason. Each missing step is refused with its own toast, in that order, before the
 * request is sent. The stored leave row is checked for the chosen child and for the times built
 * from the pickers.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store.Row;
import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KinderQingJiaTest extends KinderTestBase {

	/** Picks a day and a time in the picker the button opens. */
	private static void pick(KinderQingJiaActivity a, int buttonId, int day, int hour) {
		a.findViewById(buttonId).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 is May, as DatePickerDialog counts months from 0.
		date.updateDate(2030, 4, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are always 30, so day 6 at hour 8 becomes 2030-05-06 08:30.
		time.updateTime(hour, 30);
		time.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void leaveIsAskedForTheChosenChild() throws Exception {
		LoginInfo me = joinClass("13900000061", "Mum");
		// Posting a child named Second gives this parent two children, so the list waits for two
		// rows.
		post("child/app/parent/child/updateChildInfo", "token", me.token, "name", "Second");
		KinderQingJiaActivity a = Robolectric.buildActivity(KinderQingJiaActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.dataListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		a.findViewById(R.id.qingJiaButton).performClick();
		// Nothing is chosen yet, so the child check fires first.
		assertEquals("请选择孩子", ShadowToast.getTextOfLatestToast());
		assertEquals("Second", text(row(list, 1), R.id.babyName));
		// first the radio of row 0, then row 1 itself: only row 1 shows as chosen
		RadioButton radio = (RadioButton) row(list, 0).findViewById(R.id.rb_light);
		radio.setPressed(true);
		radio.performClick();
		row(list, 1).findViewById(R.id.weiXinLayout).performClick();
		// Only row 1 is checked and shows the ok drawable, even after row 0's radio was clicked.
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 1, ((RadioButton) row(list, i).findViewById(R.id.rb_light)).isChecked());
			assertEquals(i == 1 ? R.drawable.pay_setting_choose_ok : R.drawable.pay_setting_choose_not,
					shadowOf(((ImageView) row(list, i).findViewById(R.id.selectImageView)).getDrawable()).getCreatedFromResId());
		}
		a.findViewById(R.id.qingJiaButton).performClick();
		// A child is chosen but no times are, so this check comes next.
		assertEquals("请选择请假时间", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.startTimeButton, 6, 8);
		pick(a, R.id.endTimeButton, 7, 17);
		a.findViewById(R.id.qingJiaButton).performClick();
		// With times set, only the reason is still missing.
		assertEquals("请输入请假原因", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.contentEditText)).setText("发烧");
		a.findViewById(R.id.qingJiaButton).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		Row leave = backend.store.table("leaves").rows.get(0);
		// The request carries the id of the child chosen in row 1.
		assertEquals(backend.store.children.find("name", "Second").id(), leave.s("childId"));
		assertEquals("2030-05-06 08:30", leave.s("startDate"));
		assertEquals("2030-05-07 17:30", leave.s("endDate"));
		assertTrue(leave.s("reason").equals("发烧"));
	}
}
