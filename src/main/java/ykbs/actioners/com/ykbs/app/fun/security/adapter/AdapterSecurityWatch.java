/*
 * Lists a guardian's children as rows with an avatar, a button that opens a location screen, a
 * radio button and two status texts. The selection lives in the states map, keyed by position as a
 * string. Tapping a radio clears every entry, marks the tapped row and redraws the list. If the
 * child has a watch code, the tap stores it in the activity's mWatchCode, and when the child has a
 * location it passes the child's id and first coordinates to setDefultUpMapList. Only the row
 * whose watch code equals mWatchCode shows the activity's mIsInSecurityArea and mIsWork flags as
 * text.
 */
package ykbs.actioners.com.ykbs.app.fun.security.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.ykbs.app.fun.security.activity.SecurityPointAreaActivity;
import ykbs.actioners.com.ykbs.app.fun.security.activity.SecuritySecurityActivity;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanGetPositionList;

public class AdapterSecurityWatch extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private SecuritySecurityActivity mContext = null;
	private ArrayList<BeanGetPositionList> mArrayList = null;
	private static final String REQUEST_DATA = "request_data_accompany_adapter";
	private static final String REQUEST_DATA_MORE = "request_data_more_accompany_adapter";
	private static final int MSG_DATA_SUCCESS = 90;
	private static final int MSG_DATA_FAIL = 91;
	private static final int MSG_DATA_MORE_SUCCESS = 92;
	private static final int MSG_DATA_MORE_FAIL = 93;
	/**
	 * Stays true until the first bind of a row whose childDef is "1". Later binds then follow the
	 * states map, so the user's choice is not overridden.
	 */
	private boolean mshowDef = true;

	public AdapterSecurityWatch(SecuritySecurityActivity context, ArrayList<BeanGetPositionList> arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (null != mArrayList && mArrayList.size() > 0) {
			count = mArrayList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.security_security_item, null);
			holder = new ViewHolder();
			holder.isWorkTextView = (TextView) convertView.findViewById(R.id.isWorkTextView);
			holder.circularImageView = (CircularImageView) convertView.findViewById(R.id.accountIconImageView);
			holder.selectImageView = (ImageView) convertView.findViewById(R.id.selectImageView);
			holder.areaTextView = (TextView) convertView.findViewById(R.id.areaTextView);
			holder.pointAreaImageView = (ImageView) convertView.findViewById(R.id.pointAreaImageView);
			holder.changChildLayout = (LinearLayout) convertView.findViewById(R.id.changChildLayout);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final BeanGetPositionList item = (BeanGetPositionList) getItem(position);
		if (item != null) {

			LoginUtil.loadSelfUserImage(mContext, holder.circularImageView, "", item.childImg);

			// The listener is set again on every bind, so a recycled row's button always uses the
			// current row's item.
			holder.pointAreaImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SecurityPointAreaActivity.class);
					// The lat and lon extras are added only when the child has at least one
					// location; otherwise the screen receives only the id and the name.
					if (item.childLocation != null && item.childLocation.size() > 0) {
						intent.putExtra("lat", item.childLocation.get(0).childLat);
						intent.putExtra("lon", item.childLocation.get(0).childLon);
					}
					intent.putExtra("childId", item.childId);
					intent.putExtra("childName", item.childName);
					mContext.startActivity(intent, true);
				}
			});

			// The button is kept in a final local so the click listener below can read this row's
			// checked state.
			final RadioButton radio = (RadioButton) convertView.findViewById(R.id.rb_light);
			holder.rb_state = radio;

			// 没有绑定手表的孩子不可选
			if (TextUtils.isEmpty(item.watchCode) ) {
				holder.rb_state.setEnabled(false);
			}

			holder.rb_state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The handler acts only when the view reports pressed, as it does during a
					// touch tap.
					if (v.isPressed()) {
						for (String key : states.keySet()) {
							states.put(key, false);
						}
						// Example: states {0:true, 1:false}, the user taps row 1, and states
						// becomes {0:false, 1:true}. The redraw then shows row 0 unchecked and row
						// 1 checked.
						states.put(String.valueOf(position), radio.isChecked());
						notifyDataSetChanged();

						if (TextUtils.isEmpty(item.watchCode)) {
							UIHelper.showToast(mContext, "这个孩子没有绑定手表！");
						}
						else {
							mContext.mWatchCode = item.watchCode;
							UIHelper.showToast(mContext, "正在为您切换孩子,请稍等...");
							if (item.childLocation!=null && item.childLocation.size()>0)
								mContext.setDefultUpMapList(item.childId,item.childLocation.get(0).childLat,
										item.childLocation.get(0).childLon);
						}

					}
				}

			});

			// 默认孩子（childDef为1）首次显示时为选中状态
			if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false || (mshowDef && item.childDef.equals("1"))) {

				// Example: on the first pass row 2 has childDef "1" and no entry in states. It is
				// checked, mshowDef turns false and states gets {2:true}. Other rows with no entry
				// are stored as false.
				if (item.childDef.equals("1") &&  mshowDef) {
					holder.rb_state.setChecked(true);
					mshowDef = false;
					states.put(String.valueOf(position), true);
				}
				else {
					holder.rb_state.setChecked(false);
					states.put(String.valueOf(position), false);
				}

			}
			else {// 否则设置为选择状态
				// This branch is reached only when states already holds true for this position, so
				// a selected row stays checked when it is rebound.
				holder.rb_state.setChecked(true);
			}

			// The selected button is disabled so it cannot be tapped again; every other row's
			// button is enabled when its child has a watch.
			if (states.get(String.valueOf(position))) {// true 禁用按钮
				holder.rb_state.setEnabled(false);
			}
			else {// false启用按钮
				holder.rb_state.setEnabled(!TextUtils.isEmpty(item.watchCode));
			}
			
			// Both codes must be non-empty, so when no watch is chosen, or between two children
			// without watches, no row gets status text.
			if (!TextUtils.isEmpty(mContext.mWatchCode) && !TextUtils.isEmpty(item.watchCode)
					&& item.watchCode.equals(mContext.mWatchCode)) {

				if (mContext.mIsInSecurityArea) {
					holder.areaTextView.setText("在安全区域");
					LogUtilBase.LogD("TAG", "刷新安全区域");
				}
				else {
					holder.areaTextView.setText("不在安全区域");
				}

				if (mContext.mIsWork) {
					holder.isWorkTextView.setText("设备正常");
				}
				else {
					holder.isWorkTextView.setText("设备异常");
				}
			}
			else {
				// Non-matching rows get dashes, which also clears status text left on a recycled
				// row.
				holder.areaTextView.setText("---");
				holder.isWorkTextView.setText("---");
			}


		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		TextView areaTextView;
		TextView isWorkTextView;
		CircularImageView circularImageView;
		ImageView selectImageView;
		ImageView pointAreaImageView;
		LinearLayout changChildLayout;
		RadioButton rb_state;
	}

	/**
	 * Keys are positions, not child ids, so if the list order changes a selection stays with its
	 * position.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
}
