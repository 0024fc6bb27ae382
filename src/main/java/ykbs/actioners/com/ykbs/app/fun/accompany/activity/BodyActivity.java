/*
 * Lets the user view and update a child's height and weight. onCreate builds a chart with two
 * lines, then sends a load request whose reply arrives through the AsyncRequest callbacks. Those
 * callbacks only post messages to mHandler, which fills the two ChangeNumberView fields, copies
 * the records into mDataArrayList and plots them with addEntry. Pressing the button posts the
 * current values as a save, unless both match the last loaded or saved values in mHeight and
 * mWeight. A successful save notifies NOTIFY_ACCOMPANY_NOTES_LIST observers and closes the screen.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyBodyList;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyBodyResultsList;
import ykbs.actioners.com.ykbs.app.fun.accompany.view.ChangeNumberView;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class BodyActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	/** 请求标识 宝宝身高体重 */
	private static final String REQUEST_DATA = "request_data";
	/** 请求标识 保存身高体重 */
	private static final String REQUEST_DATA_SAVE = "request_data_save";

	private ChangeNumberView mChangeHeightsView;
	private ChangeNumberView mChangeWeightsView;
	private LineChart mLineChart;

	private final int HIGH = 0;
	private final int LOW = 1;

	/**
	 * Message codes for mHandler; each callback picks one code and handleMessage switches on it to
	 * choose the UI work.
	 */
	private static final int MSG_DATA_SUCCESS = 15;
	private static final int MSG_DATA_FAIL = 16;

	private static final int MSG_DATA_SAVE_SUCCESS = 17;
	private static final int MSG_DATA_SAVE_FAIL = 18;

	/**
	 * Created in init and filled in server order with one record per loaded height entry; weights
	 * from the same reply are then written onto these records by position before addEntry plots
	 * them.
	 */
	private ArrayList<BeanAccompanyBodyResultsList> mDataArrayList = null;

	/**
	 * Baseline for the change check in request(false). The load reply sets it to the newest height
	 * and weight, and a successful save sets it to the values that were submitted.
	 */
	private String mHeight = "";
	private String mWeight = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already false while the base class's
		// onCreate runs.
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accompany_body_activity);

		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish();
	}

	/** 初始化数据 */
	private void init() {
		CustomTopBarNew mTopbar = (CustomTopBarNew) findViewById(R.id.topbar);
		mTopbar.setTopbarTitle("记录身高体重");
		mTopbar.setonTopbarNewLeftLayoutListener(this);

		mDataArrayList = new ArrayList<BeanAccompanyBodyResultsList>();

		mChangeHeightsView = (ChangeNumberView) findViewById(R.id.changeHightsView);
		mChangeWeightsView = (ChangeNumberView) findViewById(R.id.changeWeightsView);
		mLineChart = (LineChart) findViewById(R.id.spread_line_chart);

		getLineData(36, 100);
		getLineData(25, 100);

		Button addButton = (Button) findViewById(R.id.button);
		addButton.setOnClickListener(mOnClickListener);

		// Order matters here: initialChart configures the axes, and addLineDataSet installs the
		// two empty data sets that addEntry later fetches by index 0 and 1. Only then does
		// request(true) start the load whose reply is plotted into them.
		initialChart(mLineChart);
		addLineDataSet(mLineChart);
		request(true);
	}

	/**
	 * 请求接口
	 * 
	 * @param isSelect
	 */
	private void request(boolean isSelect) {
		// With isSelect true, only childId goes to the load URL under REQUEST_DATA. With false,
		// the current texts are compared to the baseline: for example, if the load set 95 and 14
		// and neither view changed, a toast appears and no request is made. Otherwise height,
		// weight and token go with childId to the save URL under REQUEST_DATA_SAVE.
		Map<String, Object> params = new HashMap<String, Object>();
		String requestUrl = "";
		String tag = "";
		if ( isSelect ) {
			requestUrl = Setting.getAccompanyBodyDataUrl();
			tag = REQUEST_DATA;
		}else {
			tag = REQUEST_DATA_SAVE;
			String height = mChangeHeightsView.getText();
			String weight = mChangeWeightsView.getText();
			
			// The save is skipped only when both values are unchanged; changing just one still
			// sends both.
			if(height.equals(mHeight) && weight.equals(mWeight)) {
				UIHelper.showToast(this, "身高体重均没有变化不需要保存");
				return;
			}
			requestUrl = Setting.getAddAccompanyBodyDataUrl();
			params.put("height", height);
			params.put("weight", weight);
			params.put("token", MyApplication.getInstance().getLoginInfo().token);
		}
		// childId is added after the branch, so it goes with both request kinds, and the early
		// return above sends nothing at all.
		params.put("childId", MyApplication.getInstance().getLoginInfo().childId);
		ApiClient.http_post(requestUrl, params, null, this, tag, false, false, true);
	}

	/**
	 * 按钮点击监听
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the save button is given this listener in init, so this is the one path into
			// request(false).
			case R.id.button:
				request(false);
				break;
			}
		}
	};

	/**
	 * 展示图标
	 * 
	 * @param lineChart 图标控件
	 * @param lineData 图标数据
	 * @param color
	 */
	private void showChart(LineChart lineChart, LineData lineData, int color) {
		lineChart.setDrawBorders(false); // 是否在折线图上添加边框

		lineChart.setDescription("");// 数据描述
		lineChart.setNoDataTextDescription("You need to provide data for the chart.");

		lineChart.setDrawGridBackground(false); // 是否显示表格颜色
		lineChart.setGridBackgroundColor(Color.WHITE & 0x70FFFFFF); // 表格的的颜色，在这里是是给颜色设置一个透明度

		lineChart.setTouchEnabled(true); // 设置是否可以触摸
		lineChart.setDragEnabled(true);// 是否可以拖拽
		lineChart.setScaleEnabled(true);// 是否可以缩放
		lineChart.setPinchZoom(false);

		lineChart.setBackgroundColor(color);// 设置背景

		// add data
		lineChart.setData(lineData); // 设置数据

		// get the legend (only possible after setting data)
		Legend mLegend = lineChart.getLegend(); // 设置比例图标示

		// modify the legend ...
		mLegend.setForm(Legend.LegendForm.CIRCLE);// 样式
		mLegend.setFormSize(6f);// 大小
		mLegend.setTextColor(Color.WHITE);// 颜色
		mLegend.setTextColor(Color.rgb(255, 255, 255));
		lineChart.animateX(2500); // 立即执行的动画,x轴

	}

	/**
	 * 生成一个数据
	 * 
	 * @param count 表示图标中有多少个坐标点
	 * @param range 用来生成range以内的随机数
	 * @return
	 */
	private LineData getLineData(int count, float range) {
		ArrayList<String> xValues = new ArrayList<String>();

		for ( int i = 0; i < count; i++ ) {
			// x轴显示的数据，这里默认使用数字下标显示
			xValues.add("" + i);
		}

		// y轴的数据
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for ( int i = 0; i < count; i++ ) {

			float value = (float) (Math.random() * range) + 3;
			yValues.add(new Entry(value, i));
		}

		// create a dataset and give it a type
		// y轴的数据集合
		LineDataSet lineDataSet = new LineDataSet(yValues, "测试折线图");

		// 用y轴的集合来设置参数
		lineDataSet.setLineWidth(1.75f); // 线宽
		lineDataSet.setCircleSize(3f);// 显示的圆形大小
		lineDataSet.setColor(Color.WHITE);// 显示颜色
		lineDataSet.setCircleColor(Color.WHITE);// 圆形的颜色
		lineDataSet.setHighLightColor(Color.WHITE); // 高亮的线的颜色

		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		lineDataSets.add(lineDataSet); // add the datasets

		// create a data object with the datasets
		LineData lineData = new LineData(xValues, lineDataSets);
		return lineData;
	}

	/**
	 * 初始化折线图表
	 * 
	 * @param mChart
	 */
	private void initialChart(LineChart mChart) {
		// Sets up gestures, the legend and both axes but adds no data; the points come later from
		// addLineDataSet and addEntry.
		mChart.setDescription("宝宝身体变化");
		mChart.setNoDataTextDescription("暂无数据");

		// enable touch gestures
		mChart.setTouchEnabled(true);

		// enable scaling and dragging
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);

		mChart.setDrawGridBackground(false);

		mChart.setPinchZoom(true);

		// 覆盖背景颜色
		mChart.setBackgroundColor(0xfff5f5f5);

		// 定义数据点监听
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

			}

			@Override
			public void onNothingSelected() {

			}
		});

		Legend mChartLegend = mChart.getLegend();
		mChartLegend.setForm(Legend.LegendForm.LINE);
		mChartLegend.setTextColor(0xff000000);

		// X轴设定
		XAxis xl = mChart.getXAxis();
		xl.setTextColor(0xff00897b);
		xl.setDrawGridLines(false);
		xl.setAvoidFirstLastClipping(true);
		xl.setSpaceBetweenLabels(5);
		xl.setEnabled(true);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);

		// 左边Y轴
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextColor(0xff37474f);
		leftAxis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				int h = (int) value;
				return h + "cm";
			}
		});
		// Heights are drawn against a fixed left scale from 0 to 150, and labels are cast to int,
		// so 72.9 shows as 72cm.
		leftAxis.setAxisMaxValue(150f);
		leftAxis.setAxisMinValue(0f);
		leftAxis.setStartAtZero(true);
		leftAxis.setDrawGridLines(false);// 去掉网格中的虚线

		//右边y轴
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(true);
		// Weights use the right axis, fixed from 0 to 50 and labelled the same way, so 13.6 shows
		// as 13kg.
		rightAxis.setAxisMaxValue(50f);
		rightAxis.setStartAtZero(true);
		rightAxis.setAxisMinValue(0f);
		rightAxis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				int h = (int) value;
				return h + "kg";
			}
		});
	}

	/**
	 * 添加折线
	 * 
	 * @param mChart
	 */
	private void addLineDataSet(LineChart mChart) {
		// The order of the addDataSet calls fixes the indices that addEntry relies on: heights at
		// 0 and weights at 1. setData replaces whatever data the chart held before.
		LineData data = new LineData();

		// 高线
		LineDataSet hightsSet = createHighLineDataSet();
		data.addDataSet(hightsSet);

		// 低线
		LineDataSet lowLineDataSet = createLowLineDataSet();
		data.addDataSet(lowLineDataSet);

		// 重新赋值
		mChart.setData(data);
	}

	/**
	 * 创建高线
	 * 
	 * @return
	 */
	private LineDataSet createHighLineDataSet() {
		// Starts with no entries, which addEntry appends later. The set is bound to the left axis,
		// so its values are scaled against the 0 to 150 cm range.
		LineDataSet set = new LineDataSet(null, "身高");

		set.setAxisDependency(YAxis.AxisDependency.LEFT);
		set.setHighlightEnabled(false);
		// 线的颜色
		set.setColor(Color.RED);
		// 点的颜色
		set.setCircleColor(Color.YELLOW);
		// 线的宽度
		set.setLineWidth(2f);
		set.setCircleSize(1f);
		// 点的肚子的颜色
		set.setCircleColorHole(Color.BLUE);
		set.setHighLightColor(Color.GREEN);
		// 设置折点文字
		set.setValueTextColor(0xffff0000);
		set.setValueTextSize(8F);
		set.setDrawValues(true);
		set.setDrawCubic(false);
		set.setCubicIntensity(0.3f);

		set.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				DecimalFormat df = new DecimalFormat("1");
				String s = "" + df.format(value);
				return s;
			}
		});
		return set;
	}

	/**
	 * 创建低线
	 * 
	 * @return
	 */
	private LineDataSet createLowLineDataSet() {
		LineDataSet set = new LineDataSet(null, "体重");
		// Bound to the right axis, so weights are scaled against the 0 to 50 kg range instead of
		// the height scale.
		set.setAxisDependency(YAxis.AxisDependency.RIGHT);
		set.setHighlightEnabled(false);
		set.setColor(ColorTemplate.getHoloBlue());
		set.setCircleColor(Color.BLUE);
		set.setLineWidth(1f);
		set.setCircleSize(1f);
		set.setHighLightColor(Color.DKGRAY);
		set.setValueTextColor(0xff000000);
		set.setCircleColorHole(Color.RED);
		set.setValueTextSize(8F);

		set.setCubicIntensity(0.3f);
		set.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				DecimalFormat df = new DecimalFormat("1");
				String s = "" + df.format(value);
				return s;
			}
		});
		set.setDrawValues(true);
		set.setDrawCubic(false);

		return set;
	}

	/**
	 * For each record, in list order, appends one x label (the record's age) and one point per
	 * line. Each point's x index is its set's current entry count, so when both sets start empty
	 * the Nth record lands at x = N-1 on both lines. This needs addLineDataSet to have run first,
	 * since getData and both index lookups depend on it.
	 */
	private void addEntry(LineChart mChart, ArrayList<BeanAccompanyBodyResultsList> arrayList) {
		LineData data = mChart.getData();
		LogUtilBase.LogD("TAG", "addXValue的值：" + data.getXValCount());
		mChart.notifyDataSetChanged();
		// At most four x positions are visible at once, and moveViewToX(count - 4) scrolls so the
		// newest four are in view. With seven ages, for example, the view starts at x = 3 and
		// shows indices 3 to 6.
		mChart.setVisibleXRangeMaximum(4);// 最多显示4个
		mChart.moveViewToX(data.getXValCount() - 4);// 移动到最后4个位置

		if (arrayList != null ) {
			for (int i = 0; i < arrayList.size(); i++ ) {
				BeanAccompanyBodyResultsList hightsAndWeightsResult = arrayList.get(i);
				data.addXValue(hightsAndWeightsResult.age);
				// 填充高线
				LineDataSet hightsLineDataSet = data.getDataSetByIndex(0);
				Entry entryhi = new Entry(UtilityBase.parseInt(hightsAndWeightsResult.height), hightsLineDataSet.getEntryCount());
				data.addEntry(entryhi, 0);

				// 填充低线
				LineDataSet weightsLineDataSet = data.getDataSetByIndex(1);
				Entry entryw = new Entry(UtilityBase.parseInt(hightsAndWeightsResult.weight), weightsLineDataSet.getEntryCount());
				data.addEntry(entryw, 1);

				// The chart is refreshed after every record so its ranges are recalculated before
				// it scrolls to the new last four.
				mChart.notifyDataSetChanged();
				mChart.moveViewToX(data.getXValCount() - 4);// 移动到最后4个位置
			}
		}
	}

	/**
	 * Created as a field, so it binds to the Looper of the thread that constructs the activity,
	 * which is the main thread. The reply handling that touches views therefore runs there.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 宝宝身高成功
				case MSG_DATA_SUCCESS: {
					// A null result leaves the screen as it was and plots nothing.
					BeanAccompanyBodyList hightsAndWeightsList = (BeanAccompanyBodyList) msg.obj;
					if ( hightsAndWeightsList != null ) {
						TextView babyNameTextView = (TextView) findViewById(R.id.babyNameTextView);
						babyNameTextView.setText(hightsAndWeightsList.name+"的身高体重");
						if (hightsAndWeightsList.heights != null && hightsAndWeightsList.heights.size() > 0 ) {
							// The last element of each list is taken as the current value: it
							// fills the number view and becomes the baseline in mHeight or
							// mWeight.
							mChangeHeightsView.setText(hightsAndWeightsList.heights.get(hightsAndWeightsList.heights.size()-1).height);
							mHeight = hightsAndWeightsList.heights.get(hightsAndWeightsList.heights.size()-1).height;
							for (BeanAccompanyBodyResultsList item : hightsAndWeightsList.heights ) {
								mDataArrayList.add(item);
							}
						}
						if ( hightsAndWeightsList.weights != null && hightsAndWeightsList.weights.size() > 0 ) {
							mChangeWeightsView.setText(hightsAndWeightsList.weights.get(hightsAndWeightsList.weights.size()-1).weight);
							mWeight = hightsAndWeightsList.weights.get(hightsAndWeightsList.weights.size()-1).weight;
							// Weights are matched to height items by position: weight i is written
							// onto item i; weights past the heights list are skipped.
							for (int i = 0; i < hightsAndWeightsList.weights.size() && i < mDataArrayList.size(); i++ ) {
								mDataArrayList.get(i).weight = hightsAndWeightsList.weights.get(i).weight;
							}
						}
						// Runs even when both lists are empty; addEntry then only refreshes and
						// rescrolls the chart.
						addEntry(mLineChart, mDataArrayList);
					}
					break;
				}

				case MSG_DATA_SAVE_SUCCESS: {
					hideProgressDialog();
					// The submitted values become the new baseline for the change check in
					// request(false).
					mHeight = mChangeHeightsView.getText();
					mWeight = mChangeWeightsView.getText();
					UIHelper.showToast(BodyActivity.this, "保存成功！");
					// Observers registered for NOTIFY_ACCOMPANY_NOTES_LIST are notified, with null
					// arguments, before this screen closes.
					ObserverManager.getInstance().notify(ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST, null, null);
					finish(true);
					break;
				}
				
				case MSG_DATA_SAVE_FAIL: {
					// On failure the screen stays open with the edited values, so pressing the
					// button again retries the save.
					hideProgressDialog();
					UIHelper.showToast(BodyActivity.this, "保存失败，请稍后再试");
					break;
				}
			}
		};
	};

	@Override
	public void RequestComplete(Object tag, Object result) {
		// Tags are compared with equals against the constants that were passed to http_post. For a
		// load, a null result posts no message. For a save, any completed response posts
		// MSG_DATA_SAVE_SUCCESS without its body being read.
		if ( tag.equals(REQUEST_DATA) ) {
			BeanAccompanyBodyList hightsAndWeightsList = null;
			if ( null != result ) {
				// The result is cast to String, so the load reply is handed to parseBody as raw
				// response text.
				hightsAndWeightsList = BeanAccompanyBodyList.parseBody((String) result);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DATA_SUCCESS;
				msg.obj = hightsAndWeightsList;
				mHandler.sendMessage(msg);
				
			}
		}else if ( tag.equals(REQUEST_DATA_SAVE) ) {
			mHandler.sendEmptyMessage(MSG_DATA_SAVE_SUCCESS);
		}
	}

	@Override
	public void RequestError(Object tag, int statusCode, String error) {
		if ( tag.equals(REQUEST_DATA) ) {
			// 加载失败时不做处理
		} else if ( tag.equals(REQUEST_DATA_SAVE) ) {
			// Only save errors reach the user, as a toast through MSG_DATA_SAVE_FAIL.
			mHandler.sendEmptyMessage(MSG_DATA_SAVE_FAIL);
		}
	}
}
