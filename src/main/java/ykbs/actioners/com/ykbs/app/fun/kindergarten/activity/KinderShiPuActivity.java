/*
 * Shows a month calendar and the recipe of the chosen day, loading today's at start. A tap on a
 * day of a next or previous month only turns the calendar page; a tap on a day of the shown month
 * highlights it and posts the date with the login token and class id. The reply shows the recipe
 * picture if it has one, else its text or a placeholder, and a tap on the picture opens it in the
 * image browser.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.photo.UniversalImageLoadTool;

import java.util.HashMap;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderKeChengDatasList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderShiPuList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.view.KCalendar;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppImageBroswerActivity;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 食谱: the same month calendar as the schedule; a day of the shown month fetches that day's recipe
 * (one picture, else its text).
 */
public class KinderShiPuActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	/**
	 * The tag this request's replies carry.
	 */
	private static final String REQUEST_DATA = "request_data_shipu";

	private KCalendar mCalendar;
	private String mImageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		// The layout of the class schedule calendar is reused.
		setContentView(R.layout.kinder_kecheng_calendar_activity);

		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("食谱");
		topbar.setonTopbarNewLeftLayoutListener(this);

		final TextView monthTextView = (TextView) findViewById(R.id.popupwindow_calendar_month);
		mCalendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		monthTextView.setText(mCalendar.getCalendarYear() + "年" + mCalendar.getCalendarMonth() + "月");
		mCalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				monthTextView.setText(year + "年" + month + "月");
			}
		});
		mCalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Takes the middle field of the clicked "year-month-day" string, the part between
				// the first and last '-'.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				// -1 and 11 both mean the previous month, 11 when the shown month is January and
				// the click is on December.
				int diff = month - mCalendar.getCalendarMonth();
				// a day of a neighbouring month only turns the page (across the year too)
				if (diff == -1 || diff == 11) {
					mCalendar.lastMonth();
				} else if (diff == 1 || diff == -11) {
					mCalendar.nextMonth();
				} else {
					// A day of the shown month loads that day's recipe.
					request(dateFormat);
				}
			}
		});
		findViewById(R.id.popupwindow_calendar_last_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalendar.lastMonth();
			}
		});
		findViewById(R.id.popupwindow_calendar_next_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalendar.nextMonth();
			}
		});
		findViewById(R.id.dataImageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KinderShiPuActivity.this, AppImageBroswerActivity.class);
				intent.putExtra("isShowTopbar", false);
				intent.putExtra("index", 0);
				// The browser gets a one-element array with the URL of the picture now shown.
				intent.putExtra("urlArray", new String[] { mImageUrl });
				startActivity(intent, true);
			}
		});
		// Loads today's recipe as soon as the screen opens.
		request(mCalendar.format(mCalendar.getThisday()));
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	private void request(String date) {
		// The highlight moves to the chosen day before the reply comes.
		mCalendar.removeAllBgColor();
		mCalendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("date", date);
		map.put("token", MyApplication.getInstance().getLoginInfo().token);
		map.put("classId", MyApplication.getInstance().getLoginInfo().classId);
		showProgressDialog();
		// The reply comes back to RequestComplete or RequestError with the tag REQUEST_DATA.
		ApiClient.http_post(Setting.getschoolRecipeUrl(), map, null, this, REQUEST_DATA, false, false, true);
	}

	@Override
	public void RequestComplete(Object tag, Object data) {
		hideProgressDialog();
		// A body that does not parse, or one with no results, leads to the placeholder text.
		BeanKinderShiPuList list = BeanKinderShiPuList.parseBody((String) data);
		BeanKinderKeChengDatasList item = list == null ? null : list.results;
		TextView textView = (TextView) findViewById(R.id.keBiaoTextView);
		ImageView imageView = (ImageView) findViewById(R.id.dataImageView);
		// Kept so a tap on the picture opens this same URL.
		mImageUrl = item == null ? null : item.img;
		// A picture wins over text; the text view is hidden when a picture is shown.
		if (!TextUtils.isEmpty(mImageUrl)) {
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			UniversalImageLoadTool.disPlay(mImageUrl, imageView, R.drawable.default_icon_kinder);
		} else {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			// Falls back to the placeholder when there is no item or its content is empty.
			textView.setText(item != null && !TextUtils.isEmpty(item.content) ? item.content : "暂无食谱");
		}
	}

	@Override
	public void RequestError(Object tag, int code, String data) {
		// On failure the last recipe stays on screen and only a toast is shown.
		hideProgressDialog();
		UIHelper.showToast(this, "获取食谱失败，请稍后再试");
	}
}
