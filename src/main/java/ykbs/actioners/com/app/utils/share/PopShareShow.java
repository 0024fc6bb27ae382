/*
 * Shows a full-screen share sheet at the bottom of the given activity. It holds a grid of share
 * targets, and the grid's adapter receives the title, text, image path, link and the text-only and
 * image-only flags. The popup and the callback live in static fields, so all instances share them
 * and only the most recently shown popup is tracked. The cancel button, a tap on pop_layout, an
 * outside touch or dismissPopwindow close it, and the dismiss listener then clears both static
 * fields. The context must be an Activity, since every constructor casts it to one.
 */
package ykbs.actioners.com.app.utils.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import lib.share.adapter.ShareGridAdapter;
import lib.share.utils.CallBack;
import lib.share.utils.ModelItem;

import ykbs.actioners.R;

public class PopShareShow {

	public static PopupWindow pop = null;
	private String shareName;
	private String shareInfo;
	private String shareImgPath;
	private String targetUrl;
	private boolean onlyText;
	private boolean onlyImage;
	private Activity mActivity;

	public static CallBack mCallBack = null;

	/**
	 * 分享标题、文本、图片、链接、是否只分享文本
	 * @param context
	 * @param shareName
	 * @param shareInfo
	 * @param shareImgPath
	 * @param targetUrl
	 * @param onlyText
	 */
	public PopShareShow(Context context, String shareName, String shareInfo, String shareImgPath, String targetUrl,
			boolean onlyText) {
		this.mActivity = (Activity) context;
		this.shareName = shareName;
		this.shareInfo = shareInfo;
		this.shareImgPath = shareImgPath;
		this.targetUrl = targetUrl;
		this.onlyText = onlyText;
		// Clearing the shared callback here keeps a callback left by an earlier share from
		// applying to this share.
		this.mCallBack = null;
	}

	/**
	 * 分享标题、文本、图片、链接、是否只分享文本，回调
	 * @param context
	 * @param shareName
	 * @param shareInfo
	 * @param shareImgPath
	 * @param targetUrl
	 * @param onlyText
	 * @param callBack
	 */
	public PopShareShow(Context context, String shareName, String shareInfo, String shareImgPath, String targetUrl,
			boolean onlyText, CallBack callBack) {
		this.mActivity = (Activity) context;
		this.shareName = shareName;
		this.shareInfo = shareInfo;
		this.shareImgPath = shareImgPath;
		this.targetUrl = targetUrl;
		this.onlyText = onlyText;
		this.mCallBack = callBack;
	}

	/**
	 * 分享标题、文本、图片、链接、是否只分享文本，以及是否只分享图片以及回调
	 * @param context
	 * @param shareName
	 * @param shareInfo
	 * @param shareImgPath
	 * @param targetUrl
	 * @param onlyText
	 * @param onlyImage
	 * @param callBack
	 */
	public PopShareShow(Context context, String shareName, String shareInfo, String shareImgPath, String targetUrl,
						boolean onlyText,boolean onlyImage, CallBack callBack) {
		this.mActivity = (Activity) context;
		this.shareName = shareName;
		this.shareInfo = shareInfo;
		this.shareImgPath = shareImgPath;
		this.targetUrl = targetUrl;
		this.onlyText = onlyText;
		// Only this constructor sets onlyImage; the other two leave it at its default false.
		this.onlyImage = onlyImage;
		this.mCallBack = callBack;
	}

	/**
	 * One listener serves both the cancel button and the pop_layout area, so a click on either
	 * closes the popup.
	 */
	private View.OnClickListener popListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissPopwindow();
		}
	};

	@SuppressLint("InflateParams")
	public void showPopShareWindow() {

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View popView = inflater.inflate(R.layout.pop_share_window, null);
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set because, on older Android versions, a PopupWindow only
		// closes on an outside touch or the back key when it has one.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.Share_Theme_Lib_Push_Down_Up);

		Button btn = (Button) popView.findViewById(R.id.cancle_pop_share_window_button);
		btn.setOnClickListener(popListener);

		LinearLayout layout = (LinearLayout) popView.findViewById(R.id.pop_layout);
		layout.setOnClickListener(popListener);

		GridView gridView = (GridView) popView.findViewById(R.id.share_gridview);
		// The content and flags are handed to the adapter together with ModelItem's share items;
		// this class does nothing further with them.
		gridView.setAdapter(
				new ShareGridAdapter(mActivity, ModelItem.getShareItems(),
						shareName, shareInfo, shareImgPath, targetUrl, onlyText,onlyImage));

		// Dropped however the popup closes, so the static field keeps no closed popup and its activity.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pop = null;
				mCallBack = null;
			}
		});

		// Anchored to the decor view, so the popup covers the whole activity window; the static
		// pop now refers to this new popup.
		pop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismissPopwindow() {
		// dismiss() runs the dismiss listener, which also nulls pop and the callback; the callback
		// is still cleared below when no popup is showing.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
		mCallBack = null;
	}
}
