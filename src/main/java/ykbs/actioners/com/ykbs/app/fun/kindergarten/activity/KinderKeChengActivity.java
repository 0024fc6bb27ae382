/*
 * Shows a month calendar and loads the class schedule for the chosen day, showing the first
 * result's image or a "暂无课表" text when there is none. init wires up the calendar, header and month
 * buttons, then requests today's schedule. request posts date, token and class id through
 * ApiClient with this activity as the callback. RequestComplete and RequestError turn the tagged
 * response into a message for mHandler, which does all the view updates. The date field keeps the
 * last clicked day, and tapping the image opens an image browser over every result's URL.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.photo.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderKeChengDatasList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderKeChengList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.view.KCalendar;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppImageBroswerActivity;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class KinderKeChengActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener,AsyncRequest{
	/**
	 * Message codes understood by mHandler; they only need to differ from each other.
	 */
	private static final int MSG_DATA_SUCCESS = 80;
	private static final int MSG_DATA_FAIL = 81;
	private static final int MSG_DATA_MORE_SUCCESS = 82;
	private static final int MSG_DATA_MORE_FAIL = 83;


	private ArrayList<BeanKinderKeChengDatasList> mDataArrayList = null;

	/**
	 * Tags passed to ApiClient and handed back as the object argument of the callbacks, which
	 * compare them with equals to route the response.
	 */
	private static final String REQUEST_DATA = "request_data_kecheng";
	private static final String REQUEST_DATA_MORE = "request_data_more_kecheng";
	
	/**
	 * Last day clicked in the calendar, in the dash-separated year-month-day form that KCalendar
	 * reports.
	 */
	String  date = null ;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				hideProgressDialog();

				mDataArrayList.clear();
					BeanKinderKeChengList data = (BeanKinderKeChengList) msg.obj;
					 final TextView  keBiaoTextView = (TextView)findViewById(R.id.keBiaoTextView);
					ImageView dataImageView = (ImageView)findViewById(R.id.dataImageView);
					if (data != null) {
						// A null result list is replaced by an empty one so the loop and the size
						// check fall through to the no-schedule branch.
						if (data.results == null) {
							data.results = new ArrayList<BeanKinderKeChengDatasList>();
						}
						for (BeanKinderKeChengDatasList item : data.results) {
							mDataArrayList.add(item);
						}
						// Only the first result's image is shown; a null or empty img counts the
						// same as having no results.
						if (data.results != null && data.results.size() > 0) {
							if(TextUtils.isEmpty(data.results.get(0).img)){
								keBiaoTextView.setVisibility(View.VISIBLE);
								keBiaoTextView.setText("暂无课表");
								dataImageView.setVisibility(View.GONE);
							}else{
								keBiaoTextView.setVisibility(View.GONE);
								dataImageView.setVisibility(View.VISIBLE);
								UniversalImageLoadTool.disPlay(data.results.get(0).img, dataImageView,
										R.drawable.default_icon_kinder);
							}
						}else{
							keBiaoTextView.setVisibility(View.VISIBLE);
							keBiaoTextView.setText("暂无课表");
							dataImageView.setVisibility(View.GONE);
						}
						
						// The listener is attached in every case, but when no schedule exists the
						// image view is GONE and so cannot be tapped.
						dataImageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
										// 图片
										ArrayList<BeanKinderKeChengDatasList> imageList = new ArrayList<BeanKinderKeChengDatasList>();
										for (BeanKinderKeChengDatasList content : data.results) {
											imageList.add(content);
										}

										int index = 0;
										// One slot per result in result order; a result whose img
										// is null leaves its slot null.
										String[] urlArray = new String[imageList.size()];
										for (int i = 0; i < imageList.size(); i++) {
											String url = imageList.get(i).img;
											if (url != null) {
												urlArray[i] = url;
												if (url.equals(data.results)) {// 判断单一图片
													index = i;
												}
											}
										}
										Intent intent = new Intent(
												KinderKeChengActivity.this,
												AppImageBroswerActivity.class);
										// Extras for AppImageBroswerActivity: hide its top bar,
										// the position to open first, and the URLs to page
										// through.
										intent.putExtra("isShowTopbar",
												false);
										intent.putExtra("index", index);
										intent.putExtra("urlArray", urlArray);
										startActivity(intent, true);
						}
						});
						mDataArrayList.clear();
					}
					
				break;
			case MSG_DATA_FAIL:
				hideProgressDialog();
				UIHelper.showToast(KinderKeChengActivity.this, "获取课程信息失败，请稍后再试");
				break;
				case MSG_DATA_MORE_SUCCESS:
					hideProgressDialog();
					UIHelper.showToast(KinderKeChengActivity.this, "签到成功！");
					break;
					case MSG_DATA_MORE_FAIL:
						hideProgressDialog();
						UIHelper.showToast(KinderKeChengActivity.this, "签到失败，请稍后再试");
						break;
			default:
				hideProgressDialog();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinder_kecheng_calendar_activity);
		View view = View.inflate(this,
				R.layout.kinder_kecheng_calendar_activity, null);

		view.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				this, R.anim.push_bottom_in_1));
		
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onBackPressed() {
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	private void init() {

		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("今日课表");
		topbar.setonTopbarNewLeftLayoutListener(this);
		mDataArrayList = new ArrayList<BeanKinderKeChengDatasList>();
		// 显示选择的年月
		final TextView popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		// 日历
		final KCalendar calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		final TextView keBiaoTextView = (TextView)findViewById(R.id.keBiaoTextView);
		// Header starts at the calendar's own year and month, shown as the year, "年", the month
		// and "月".
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
		if (date != null) {
			// 跳转日期
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
					date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date,
					R.drawable.calendar_date_focused);
		}

		// 这里可以转入自定标识
		List<String> list = new ArrayList<String>();
		list.add("2014-04-01");
		list.add("2014-04-02");
		calendar.addMarks(list, 0);

		// 监听所选中的日期
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The grid can show days from the neighbouring months, so the clicked day's month
				// is compared with the displayed one. If displayed is 1 and clicked is 12, 1 - 12
				// = -11, so the calendar goes back across the year. If displayed is 12 and clicked
				// is 1, 1 - 12 = -11, so it goes forward. Only a day in the displayed month is
				// selected and requested.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				if (calendar.getCalendarMonth() - month == 1// 跨年跳转
						|| calendar.getCalendarMonth() - month == -11
						) {
					calendar.lastMonth();
				} else if (month - calendar.getCalendarMonth() == 1 // 跨年跳转
						|| month - calendar.getCalendarMonth() == -11
						) {
					calendar.nextMonth();
				} else {
					// Clearing every highlight first keeps exactly one focused day after the
					// click.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);
					date = dateFormat;
						request(date);
					LogUtilBase.LogD("TAG", "日期 点击"  + date );
				}
			}
		});

		// 监听当前月份
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
									@Override
							public void onCalendarDateChanged(int year, int month) {
								popupwindow_calendar_month.setText(year + "年"
										+ month + "月");
							}
						});

		// 上月监听按钮
		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						calendar.lastMonth();
					}
				});

		// 下月监听按钮
		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						calendar.nextMonth();
					}
				});
		// First load uses today's date, formatted by the calendar in the same form as clicked
		// days.
		request(calendar.format(calendar.getThisday()))	;
		LogUtilBase.LogD("TAG", "日期今天："  + calendar.format(calendar.getThisday()) );

	}

	/**
	 * Sends one schedule request for the given day. The login info must be present, since token
	 * and classId are read from it. The progress dialog shown here is hidden by whichever handler
	 * branch the response reaches.
	 */
	private void request(String date) {

		Map<String, Object> map = new HashMap<String, Object>();
		String url = Setting.getclassScheduleUrl();
		String request = REQUEST_DATA;
		map.put("date", date);
		map.put("token", MyApplication.getInstance().getLoginInfo().token);
		map.put("classId", MyApplication.getInstance().getLoginInfo().classId);

		showProgressDialog();

		ApiClient.http_post(url, map, null, this, request,
				false, false, true);
	}
	
	@Override
	public void RequestComplete(Object object, Object data) {
		// The body is parsed here and the result is passed to mHandler, so all view work stays in
		// handleMessage.
		if (object.equals(REQUEST_DATA)) {
			if (data != null) {
				BeanKinderKeChengList result = BeanKinderKeChengList.parseBody((String) data);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DATA_SUCCESS;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}else if(object.equals(REQUEST_DATA_MORE)){
			mHandler.sendEmptyMessage(MSG_DATA_MORE_SUCCESS);
		}
	}

	@Override
	public void RequestError(Object object, int errorCode, String msg) {
		// Failures go to the handler too, where the dialog is hidden and a toast is shown.
		if (object.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if(object.equals(REQUEST_DATA_MORE)){
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}

}
