/*
 * Tests of the class schedule screen and of three kindergarten screens fed answers that carry no
 * results. In the first, staff post a picture for today and one for another day of this month; the
 * screen shows today's, then the picked day's once that day's calendar cell is tapped.
 * shownPicture is shared with the recipe test.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KinderKeChengTest extends KinderTestBase {

	/** The picture the image tap opens full screen. */
	static String shownPicture(Activity a) {
		// getNextStartedActivity pops the intent, so each call taps again and reads a fresh start.
		a.findViewById(R.id.dataImageView).performClick();
		return shadowOf(a).getNextStartedActivity().getStringArrayExtra("urlArray")[0];
	}

	@Test
	public void pickedDayShowsItsSchedulePicture() throws Exception {
		LoginInfo me = joinClass("13900000041", "Mum");
		// The other day stays in this month and differs from today: on the 15th it is the 1st, on
		// the 1st it is the 2nd.
		LocalDate today = LocalDate.now(), other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
		post("_staff/schedule", "classId", me.classId, "date", today.toString(), "img", PIC);
		post("_staff/schedule", "classId", me.classId, "date", other.toString(), "img", PIC);
		// Relies on the table keeping rows in the order they were posted.
		String todayImg = backend.store.table("schedules").rows.get(0).s("img");
		String otherImg = backend.store.table("schedules").rows.get(1).s("img");

		Activity a = Robolectric.buildActivity(KinderKeChengActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.dataImageView).getVisibility() == View.VISIBLE);
		assertEquals(todayImg, shownPicture(a));

		// Calendar cells are tagged with their ISO date, the same text the post used.
		a.findViewById(R.id.popupwindow_calendar).findViewWithTag(other.toString()).performClick();
		waitFor(() -> otherImg.equals(shownPicture(a)));
	}

	@Test
	public void answersWithoutResultsDoNotCrash() throws Exception {
		joinClass("13900000042", "Mum");
		answer("classSchedule/findSchedule", "{\"states\":\"true\",\"msg\":\"成功\"}");
		answer("parent/child/findChildQJ", "{\"states\":\"true\",\"msg\":\"成功\"}");
		answer("parent/child/sign", "{\"states\":\"true\",\"msg\":\"成功\",\"results\":{\"statu\":\"0\",\"monthNum\":\"0\",\"weekNum\":\"0\"}}");
		Activity schedule = Robolectric.buildActivity(KinderKeChengActivity.class).setup().get();
		Activity leave = Robolectric.buildActivity(KinderQingJiaActivity.class).setup().get();
		Activity sign = Robolectric.buildActivity(KinderSignViewActivity.class).setup().get();
		waitFor(() -> "暂无课表".equals(((TextView) schedule.findViewById(R.id.keBiaoTextView)).getText().toString())
				&& "0天".equals(((TextView) sign.findViewById(R.id.monthNumTextView)).getText().toString()));
		// The condition above covers only the schedule and sign screens, so the pause and the
		// always-true wait give the leave screen's answer time to be handled before the test ends.
		Thread.sleep(200);
		waitFor(() -> true);
	}
}
