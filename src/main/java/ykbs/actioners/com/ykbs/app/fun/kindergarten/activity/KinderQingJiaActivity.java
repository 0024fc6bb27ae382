/*
 * Lets the user submit a leave request for a child. On start it fetches a list for a single-choice
 * ListView, and the form collects start and end times from one shared date-time picker plus a
 * typed reason. request(true) fetches the list and request(false) validates the form and posts the
 * leave; the callbacks turn each outcome into a Handler message. The tags and message codes cross
 * over: the list fetch uses REQUEST_DATA_MORE and ends in MSG_DATA_SUCCESS or MSG_DATA_FAIL, while
 * the submit uses REQUEST_DATA and ends in MSG_DATA_MORE_SUCCESS or MSG_DATA_MORE_FAIL.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bigkoo.pickerview.TimePickerView;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter.AdapterKinderQingJia;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderQingJiaDatasList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderQingJiaList;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class KinderQingJiaActivity extends BaseFragmentActivity implements
		CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	/**
	 * MSG_DATA_SUCCESS and MSG_DATA_FAIL report the list fetch; the two MORE codes report the
	 * leave submit.
	 */
	private static final int MSG_DATA_SUCCESS = 0x46;
	private static final int MSG_DATA_FAIL = 0x47;
	private static final int MSG_DATA_MORE_SUCCESS = 0x48;
	private static final int MSG_DATA_MORE_FAIL = 0x49;

	private static final String REQUEST_DATA = "request_data_qingjia";
	private static final String REQUEST_DATA_MORE = "request_data_more_qingjia";

	/**
	 * One picker serves both time buttons. The view passed to show() comes back in onTimeSelect,
	 * and its id decides which field is filled.
	 */
	private TimePickerView pvTimeHoursMins;

	private ArrayList<BeanKinderQingJiaDatasList> mDataArrayList = null;

	private String childId0 = "";
	private String childId1 = "";
	private String childId2 = "";
	private String childId3 = "";
	/**
	 * Strings formatted by getTime. They stay empty until a time is chosen, and the submit refuses
	 * to send while either one is empty.
	 */
	private String mDateStart = "";
	private String mDateEnd = "";
	/**
	 * Sent as childId on submit. It must be non-empty, or request(false) stops with a toast.
	 */
	public String mChild = "";

	private ListView mDataListView = null;
	private AdapterKinderQingJia mDataAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinder_qingjia_activity);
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
		topbar.setTopbarTitle("请假");
		topbar.setonTopbarNewLeftLayoutListener(this);

		Button endTimeButton = (Button) findViewById(R.id.endTimeButton);
		endTimeButton.setOnClickListener(mOnClickListener);

		Button startTimeButton = (Button) findViewById(R.id.startTimeButton);
		startTimeButton.setOnClickListener(mOnClickListener);

		Button qingJiaButton = (Button) findViewById(R.id.qingJiaButton);
		qingJiaButton.setOnClickListener(mOnClickListener);

		mDataListView = (ListView) findViewById(R.id.dataListView);
		// Single choice mode lets at most one row be checked at a time.
		mDataListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mDataArrayList = new ArrayList<BeanKinderQingJiaDatasList>();
		initTimePicker();
		request(true);
	}

	private void initTimePicker() {
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		// Calendar months are zero-based, so 0 and 11 are the first and last month of their years.
		// These bound the picker's selectable range, and the picker opens on the current time.
		startDate.set(1989, 0, 23);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2069, 11, 28);

		pvTimeHoursMins = new TimePickerView.Builder(this,
				new TimePickerView.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date, View v) {
						// v is the button that opened the picker. For example, opening from the
						// end button and confirming writes both that button's label and mDateEnd.
						switch (v.getId()) {
						case R.id.startTimeButton:
							Button startTimeButton = (Button) findViewById(R.id.startTimeButton);
							startTimeButton.setText(getTime(date));
							mDateStart = getTime(date);

							break;
						case R.id.endTimeButton:
							Button endTimeButton = (Button) findViewById(R.id.endTimeButton);
							endTimeButton.setText(getTime(date));
							mDateEnd = getTime(date);

							break;
						}
					}
				}).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
				.setLabel("", "", "", "", "", "").setDividerColor(Color.DKGRAY)
				.setContentSize(20).setDate(selectedDate)
				.setRangDate(startDate, endDate).build();
	}

	/**
	 * The start and end buttons open the same picker anchored to themselves. The submit button
	 * calls request(false), which validates the form before sending.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.startTimeButton:
				if (pvTimeHoursMins != null) {
					pvTimeHoursMins.show(v);
				}
				break;
			case R.id.endTimeButton:
				if (pvTimeHoursMins != null) {
					pvTimeHoursMins.show(v);
				}
				break;
			case R.id.qingJiaButton:
				request(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A new formatter is made per call with the default locale and time zone. HH gives 24-hour
	 * hours, so 3:07 in the afternoon becomes 15:07.
	 */
	private String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	private void initButtonColor() {

	}

	String date = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Response rows replace the list. The adapter is bound only when the parsed body has
			// results, so a null parse leaves the ListView as it was.
			case MSG_DATA_SUCCESS:
				hideProgressDialog();
				BeanKinderQingJiaList data = (BeanKinderQingJiaList) msg.obj;
				mDataArrayList.clear();
				if (data != null && data.results != null) {
					for (BeanKinderQingJiaDatasList item : data.results) {
						mDataArrayList.add(item);
					}

					mDataAdapter = new AdapterKinderQingJia(
							KinderQingJiaActivity.this, mDataArrayList);
					mDataListView.setAdapter(mDataAdapter);
				}
				break;
			case MSG_DATA_FAIL:
				hideProgressDialog();
				UIHelper.showToast(KinderQingJiaActivity.this, "操作失败，请稍后再试");
				break;
			// A successful submit shows a toast and closes the screen.
			case MSG_DATA_MORE_SUCCESS:
				hideProgressDialog();
				UIHelper.showToast(KinderQingJiaActivity.this, "提交成功！");
				finish(true);
				break;
			case MSG_DATA_MORE_FAIL:
				hideProgressDialog();
				UIHelper.showToast(KinderQingJiaActivity.this, "请假失败，请稍后再试");
				break;
			default:
				hideProgressDialog();
				break;
			}
		}
	};

	/**
	 * With true, only the token is sent. With false, the reason is read, then the child, both
	 * times and the reason are checked in that order. The method returns with a toast at the first
	 * missing value and sends no request.
	 */
	private void request(boolean loadChildren) {
		Map<String, Object> map = new HashMap<String, Object>();
		String requestTag = "";
		String postUrl = "";
		if(loadChildren){
			requestTag = REQUEST_DATA_MORE;
			postUrl = Setting.getKinderFindChildQJUrl();
		}else{
			EditText editText = (EditText) findViewById(R.id.contentEditText);
			String content = editText.getText().toString().trim();
			requestTag = REQUEST_DATA;
			postUrl = Setting.getKinderSaveLeaveUrl();
			
			if (TextUtils.isEmpty(mChild)) {
				UIHelper.showToast(KinderQingJiaActivity.this, "请选择孩子");
				return;
			}
			if (TextUtils.isEmpty(mDateStart) || TextUtils.isEmpty(mDateEnd)) {
				UIHelper.showToast(KinderQingJiaActivity.this, "请选择请假时间");
				return;
			}
			if (TextUtils.isEmpty(content)) {
				UIHelper.showToast(KinderQingJiaActivity.this, "请输入请假原因");
				return;
			}
			
			map.put("classId", MyApplication.getInstance().getLoginInfo().classId);
			map.put("childId", mChild);
			map.put("startDate", mDateStart);
			map.put("endDate", mDateEnd);
			map.put("reason", content);
		}
		
		// The token is added in both branches, after the form fields.
		String token = MyApplication.getInstance().getLoginInfo().token;		
		map.put("token", token);
		ApiClient.http_post(postUrl, map, null, this, requestTag, false, false,true);
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	
	@Override
	public void RequestComplete(Object object, Object data) {
		// A list fetch with a null body posts no message, so the screen does not change. A submit
		// counts as success whatever the body holds.
		if (object.equals(REQUEST_DATA_MORE)) {
			if (data != null) {
				BeanKinderQingJiaList result = BeanKinderQingJiaList
						.parseBody((String) data);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DATA_SUCCESS;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		} else if (object.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_SUCCESS);
		}
	}

	@Override
	public void RequestError(Object object, int code, String msg) {
		// Error code and text are ignored; only the tag decides which failure toast appears.
		if (object.equals(REQUEST_DATA_MORE)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if (object.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}
}
