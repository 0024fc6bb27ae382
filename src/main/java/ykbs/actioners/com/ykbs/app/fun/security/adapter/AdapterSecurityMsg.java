/*
 * Binds a list of security alert records to list rows, each showing the alert's type text, its
 * time text and an icon chosen from the type text. getCount reports the backing list size, or 0
 * when the list is null. getView reuses recycled rows through a ViewHolder stored as the row's
 * tag, so the child views are looked up only when a row is first inflated. The adapter keeps the
 * caller's list reference, so changes to that list appear after notifyDataSetChanged.
 */
package ykbs.actioners.com.ykbs.app.fun.security.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.security.activity.SecurityMsgActivity;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecurityMsgDatasList;

public class AdapterSecurityMsg extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private SecurityMsgActivity mContext = null;
	private ArrayList<BeanSecurityMsgDatasList> mArrayList = null;
	private static final String REQUEST_DATA = "request_data_accompany_adapter";
	private static final String REQUEST_DATA_MORE = "request_data_more_accompany_adapter";
	private static final int MSG_DATA_SUCCESS = 90;
	private static final int MSG_DATA_FAIL = 91;
	private static final int MSG_DATA_MORE_SUCCESS = 92;
	private static final int MSG_DATA_MORE_FAIL = 93;

	public AdapterSecurityMsg(SecurityMsgActivity context, ArrayList<BeanSecurityMsgDatasList> arrayList) {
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
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent skips the parent's layout params, which is the inflate
			// pattern the InflateParams suppression above allows.
			convertView = mLayoutInflater.inflate(R.layout.security_msg_item_list, null);
			holder = new ViewHolder();
			holder.alertTypeTextView = (TextView) convertView.findViewById(R.id.alertTypeTextView);
			holder.alertTimeTextView = (TextView) convertView.findViewById(R.id.alertTimeTextView);
			holder.circularImageView = (ImageView) convertView.findViewById(R.id.circularImageView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BeanSecurityMsgDatasList item = (BeanSecurityMsgDatasList) getItem(position);
		if (item != null) {
			holder.alertTypeTextView.setText(item.alertType);
			holder.alertTimeTextView.setText(item.alertTime);

			// The icon is chosen by exact text match, so a server type string with any other
			// wording shows no icon.
			holder.circularImageView.setImageDrawable(null);
			// The icon was cleared just above, so an empty or unmatched type leaves a recycled row
			// with no icon instead of the previous row's icon.
			if (!TextUtils.isEmpty(item.alertType)) {
				if (item.alertType.equals("手环拆除报警")) {
					holder.circularImageView.setImageResource(R.drawable.security_msg_off);
				}
				else if (item.alertType.equals("低电报警")) {
					holder.circularImageView.setImageResource(R.drawable.security_msg_watch);
				}
				else if (item.alertType.equals("出围栏报警")) {
					holder.circularImageView.setImageResource(R.drawable.security_msg_out_weilan);
				}
				else if (item.alertType.equals("SOS报警")) {
					holder.circularImageView.setImageResource(R.drawable.security_setting_sos_icon);
				}
				else if (item.alertType.equals("进围栏")) {
					// This type and the fence-exit alarm share one drawable.
					holder.circularImageView.setImageResource(R.drawable.security_msg_out_weilan);
				}

			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the three child views of an inflated row so rebinding needs no findViewById calls.
	 */
	private static class ViewHolder {
		ImageView circularImageView;
		TextView alertTypeTextView;
		TextView alertTimeTextView;
	}

}
