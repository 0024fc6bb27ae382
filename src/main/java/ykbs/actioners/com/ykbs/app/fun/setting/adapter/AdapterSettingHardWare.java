/*
 * Fills the bound-watch list from the activity's list: each row shows the watch name and, on a
 * second line, its number followed by the child's name.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingHardWareActivity;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingHardDatasList;

/**
 * One row per bound watch: its name, and its number with the child wearing it. Row clicks are the activity's.
 */
public class AdapterSettingHardWare extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<BeanSettingHardDatasList> mArrayList = null;

	public AdapterSettingHardWare(SettingHardWareActivity context, ArrayList<BeanSettingHardDatasList> arrayList) {
		mLayoutInflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			// Rows are inflated without a parent and reused as given; the two text views are
			// looked up again on every bind.
			convertView = mLayoutInflater.inflate(R.layout.setting_hard_ware_item, null);
		}
		BeanSettingHardDatasList item = mArrayList.get(position);
		((TextView) convertView.findViewById(R.id.watchNameTextView)).setText(item.watchName);
		((TextView) convertView.findViewById(R.id.watchNumTextView)).setText(item.watchNum + "  " + item.childName);
		return convertView;
	}
}
