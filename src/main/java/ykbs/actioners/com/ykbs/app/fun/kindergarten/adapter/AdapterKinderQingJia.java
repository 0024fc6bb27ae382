/*
 * Shows a single-choice list of children, each row with an avatar, a name, a radio button and a
 * tick icon. The states map holds, for each row position shown so far, whether that row is chosen.
 * A click on the row or on its radio clears every entry, sets the clicked position, redraws the
 * list and writes the child's id into the activity's mChild. Every bind then rebuilds the radio
 * and the tick from states, so the choice survives view recycling.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.lib.widget.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderQingJiaActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderQingJiaDatasList;

public class AdapterKinderQingJia extends BaseAdapter {

	private static final int MSG_DATA_SUCCESS = 90;
	private static final int MSG_DATA_FAIL = 91;
	private static final int MSG_DATA_MORE_SUCCESS = 92;
	private static final int MSG_DATA_MORE_FAIL = 93;

	private static final String REQUEST_DATA = "request_data_accompany_adapter";
	private static final String REQUEST_DATA_MORE = "request_data_more_accompany_adapter";

	private LayoutInflater mLayoutInflater = null;
	/**
	 * Typed as KinderQingJiaActivity rather than Context, because the click handlers write the
	 * chosen id into its mChild field.
	 */
	private KinderQingJiaActivity mContext = null;

	@Override
	public int getCount() {
		int count = 0;
		// A null or empty list gives 0 rows.
		if (mArrayList != null && mArrayList.size() > 0) {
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

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder keeps the row's views; the tick icon follows states at each bind.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.setting_child_qingjia_list, null);
			holder = new ViewHolder();
			holder.babyName = (TextView) convertView.findViewById(R.id.babyName);
			holder.circularImageView = (CircularImageView) convertView.findViewById(R.id.circularImageView);
			holder.selectImageView = (ImageView) convertView.findViewById(R.id.selectImageView);
			holder.weiXinLayout = (RelativeLayout) convertView.findViewById(R.id.weiXinLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BeanKinderQingJiaDatasList item = (BeanKinderQingJiaDatasList) getItem(position);
		if (item != null) {
			LoginUtil.loadSelfUserImage(mContext,holder.circularImageView, "", item.img);
			holder.babyName.setText(item.name);
			// Every bind resets the tick icon to "not chosen"; the chosen row's tick is set again
			// below from states, which survives rebinding.
			holder.selectImageView.setImageResource(R.drawable.pay_setting_choose_not);
			// A row click always makes this row the only chosen one, even if it was chosen
			// already.
			holder.weiXinLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same choice as the radio below, so the radio and the tick follow it.
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					states.put(String.valueOf(position), true);
					AdapterKinderQingJia.this.notifyDataSetChanged();
					mContext.mChild = item.id;
				}
			});

			// radio按钮选择
			final RadioButton radio = (RadioButton) convertView.findViewById(R.id.rb_light);
			holder.rb_light = radio;
			holder.rb_light.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Acts only while the view is pressed, as during a user's touch.
					if (v.isPressed()) {
						for (String key : states.keySet()) {
							states.put(key, false);
						}
						// A tap on an unchecked radio leaves it checked, so this stores true. The
						// chosen radio is disabled, so taps reach only unchecked ones.
						states.put(String.valueOf(position), radio.isChecked()); // 故选中值为true
						AdapterKinderQingJia.this.notifyDataSetChanged(); // 通知适配器更新数据
						mContext.mChild = item.id;
					}
				}
			});
			// 这里初始RadioButton是选中还是非选中状态
			boolean res = false;
			// A missing entry is stored as false, so each position shown gets a key that the
			// clearing loops reach. Keys are positions, so the choice stays with an index and does
			// not follow an item id.
			if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else
				res = true;

			holder.rb_light.setChecked(res);
			if (res) {
				// The chosen radio is disabled and shows the tick, and it is enabled again on the
				// first bind after another row is chosen.
				holder.rb_light.setEnabled(false);
				holder.selectImageView.setImageResource(R.drawable.pay_setting_choose_ok);
			} else {
				holder.rb_light.setEnabled(true);
			}
		}
		return convertView;
	}
	/**
	 * Maps String.valueOf(position) to whether that row is chosen. The click handlers clear every
	 * key before setting one, so at most one value is true. The map is shared by all rows and
	 * lasts as long as the adapter.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private static class ViewHolder {
		TextView babyName;
		ImageView selectImageView;
		CircularImageView circularImageView;
		RelativeLayout weiXinLayout;
		RadioButton rb_light;

	}

	private ArrayList<BeanKinderQingJiaDatasList> mArrayList = null;

	public AdapterKinderQingJia(KinderQingJiaActivity context,ArrayList<BeanKinderQingJiaDatasList> arrayList) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.mArrayList = arrayList;
	}
}
