/*
 * Lists the guardian's children from the activity's list, one row each with avatar, name, class
 * and a radio button. Rows keep their views in a ViewHolder tag, and every bind sets the radio
 * state and a new click listener for that row's child. Pressing a non-current child's button
 * passes that child to the activity's request.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.core.lib.widget.CircularImageView;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingManageChildActivity;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingChildDatasList;

/**
 * One row per child of the guardian. The radio button marks the current child (isfalse "true");
 * pressing it on another child asks the activity to switch to that child.
 */
public class AdapterSettingChild extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Held as the concrete activity type because the click handler calls its request method.
	 */
	private SettingManageChildActivity mContext = null;
	private ArrayList<BeanSettingChildDatasList> mArrayList = null;

	public AdapterSettingChild(SettingManageChildActivity context, ArrayList<BeanSettingChildDatasList> arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mArrayList == null ? 0 : mArrayList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the row's root layout params come from the list.
			convertView = mLayoutInflater.inflate(R.layout.setting_child_item, null);
			holder = new ViewHolder();
			holder.iconImageView = (CircularImageView) convertView.findViewById(R.id.accountIconImageView);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.classTextView = (TextView) convertView.findViewById(R.id.classTextView);
			holder.currentRadioButton = (RadioButton) convertView.findViewById(R.id.currentRadioButton);
			// The holder saves the findViewById lookups when the row is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BeanSettingChildDatasList item = (BeanSettingChildDatasList) getItem(position);
		LoginUtil.loadSelfUserImage(mContext, holder.iconImageView, "", item.cimg);
		holder.nameTextView.setText(item.cname);
		// Shows the class name, or cday when the class name is null or empty.
		holder.classTextView.setText(TextUtils.isEmpty(item.className) ? item.cday : item.className);
		// Only the exact string "true" marks the current child.
		final boolean current = "true".equals(item.isfalse);
		holder.currentRadioButton.setChecked(current);
		// The listener is set on every bind because rows are recycled; each captures its own item
		// and current flag.
		holder.currentRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing the current child's button does nothing, and it stays checked.
				if (current) {
					return;
				}
				// the list is reloaded after the switch, which redraws the buttons
				((RadioButton) v).setChecked(false);
				mContext.request(true, item);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		CircularImageView iconImageView;
		TextView nameTextView;
		TextView classTextView;
		RadioButton currentRadioButton;
	}
}
