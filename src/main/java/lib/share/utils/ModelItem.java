package lib.share.utils;

import java.util.ArrayList;
import java.util.List;

import ykbs.actioners.R;

/**
 * A share target of the share sheet.
 */
public class ModelItem {
	/** label string resource */
	public int nameResId;
	public int iconResId;
	/** the app that takes the share when installed; otherwise any app may */
	public String packageName;

	public ModelItem(int nameResId, int iconResId, String packageName) {
		this.nameResId = nameResId;
		this.iconResId = iconResId;
		this.packageName = packageName;
	}

	public static List<ModelItem> getShareItems() {
		List<ModelItem> items = new ArrayList<ModelItem>();
		items.add(new ModelItem(R.string.lib_share_wechat, R.drawable.lib_share_icon, "com.tencent.mm"));
		items.add(new ModelItem(R.string.lib_share_qq, R.drawable.lib_share_icon, "com.tencent.mobileqq"));
		items.add(new ModelItem(R.string.lib_share_sina, R.drawable.lib_share_icon, "com.sina.weibo"));
		items.add(new ModelItem(R.string.lib_share_more, R.drawable.lib_share_icon, null));
		return items;
	}
}
