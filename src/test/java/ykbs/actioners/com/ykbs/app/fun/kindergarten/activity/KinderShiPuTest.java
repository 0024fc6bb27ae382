/*
 * Tests the daily recipe screen: today's recipe is a picture and another day's is text only.
 * Picking that day shows the text and hides the picture view.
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

public class KinderShiPuTest extends KinderTestBase {

	@Test
	public void showsTheRecipeOfThePickedDay() throws Exception {
		LoginInfo me = joinClass("13900000051", "Mum");
		// The other day stays in this month and is never today.
		LocalDate today = LocalDate.now(), other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
		post("_staff/recipe", "classId", me.classId, "date", today.toString(), "img", PIC);
		post("_staff/recipe", "classId", me.classId, "date", other.toString(), "content", "米饭 青菜 鸡蛋汤");
		String todayImg = backend.store.table("recipes").rows.get(0).s("img");

		Activity a = Robolectric.buildActivity(KinderShiPuActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.dataImageView).getVisibility() == View.VISIBLE);
		// Reuses the schedule test's tap-and-read of the full-screen picture.
		assertEquals(todayImg, KinderKeChengTest.shownPicture(a));

		a.findViewById(R.id.popupwindow_calendar).findViewWithTag(other.toString()).performClick();
		TextView text = (TextView) a.findViewById(R.id.keBiaoTextView);
		waitFor(() -> "米饭 青菜 鸡蛋汤".equals(text.getText().toString()));
		// A recipe with no picture hides the picture view entirely.
		assertEquals(View.GONE, a.findViewById(R.id.dataImageView).getVisibility());
	}
}
