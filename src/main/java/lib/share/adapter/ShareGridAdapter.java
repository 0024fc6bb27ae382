/*
 * Builds one text cell per ModelItem, with the icon above the label. A tap sends an ACTION_SEND
 * chooser with the share text and then calls ShareLib.onShared, so the sheet closes and the
 * callback hears of success. The target app is pinned only when its package has a launch intent on
 * this device; otherwise any app in the chooser may take the share.
 */
package lib.share.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lib.share.utils.ModelItem;
import lib.share.utils.ShareLib;

import ykbs.actioners.R;

/**
 * Cells of the share sheet. The social SDKs are not available, so a cell hands the text and link
 * to Android's ACTION_SEND chooser (limited to the target app when it is installed).
 */
public class ShareGridAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<ModelItem> mItems;
	private String mShareName;
	private String mShareInfo;
	private String mShareImgPath;
	private String mTargetUrl;
	private boolean mOnlyText;
	/**
	 * When true, the share text is the image path alone; ShareLib passes false.
	 */
	private boolean mOnlyImage;

	public ShareGridAdapter(Activity activity, List<ModelItem> items, String shareName, String shareInfo,
			String shareImgPath, String targetUrl, boolean onlyText, boolean onlyImage) {
		mActivity = activity;
		mItems = items;
		mShareName = shareName;
		mShareInfo = shareInfo;
		mShareImgPath = shareImgPath;
		mTargetUrl = targetUrl;
		mOnlyText = onlyText;
		mOnlyImage = onlyImage;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, so only new cells get gravity and padding, while text, icon
		// and listener are set on every call.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(mActivity);
			cell.setGravity(Gravity.CENTER);
			// 10dp in pixels: at density 3 this is 30 px, with 15 px between icon and label.
			int pad = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
			cell.setPadding(0, pad, 0, pad);
			cell.setCompoundDrawablePadding(pad / 2);
		}
		final ModelItem item = mItems.get(position);
		cell.setText(item.nameResId);
		cell.setCompoundDrawablesWithIntrinsicBounds(0, item.iconResId, 0, 0);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(item);
			}
		});
		return cell;
	}

	private void share(ModelItem item) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mShareName);
		send.putExtra(Intent.EXTRA_TEXT, shareText());
		if (item.packageName != null && mActivity.getPackageManager().getLaunchIntentForPackage(item.packageName) != null) {
			send.setPackage(item.packageName);
		}
		mActivity.startActivity(Intent.createChooser(send, mActivity.getString(R.string.lib_share_to)));
		// Called right after the chooser starts, not when the target app finishes.
		ShareLib.onShared();
	}

	private String shareText() {
		if (mOnlyImage) {
			return mShareImgPath;
		}
		StringBuilder sb = new StringBuilder();
		// Non-empty parts are joined with newlines, and the URL is dropped when only text is
		// shared. For example, name "A", empty info and URL "u" give "A\nu".
		for (String part : new String[] { mShareName, mShareInfo, mOnlyText ? null : mTargetUrl }) {
			if (!TextUtils.isEmpty(part)) {
				sb.append(sb.length() > 0 ? "\n" : "").append(part);
			}
		}
		return sb.toString();
	}
}
