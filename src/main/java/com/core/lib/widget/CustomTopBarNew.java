/*
 * Inflates its layout into itself, applies a default background colour when none came from XML,
 * and caches the title and side views for setters to use. Only the left area gets a click
 * listener; its clicks are forwarded to the registered OnTopbarNewLeftLayoutListener, and with
 * none registered a click does nothing.
 */
package com.core.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ykbs.actioners.R;

/**
 * Title bar: a left "back" area, a centred title and a right area (text or icon, hidden until set).
 */
public class CustomTopBarNew extends RelativeLayout implements View.OnClickListener {

	/**
	 * Implemented by the screen hosting the bar to handle taps on the left area.
	 */
	public interface OnTopbarNewLeftLayoutListener {
		void onTopbarLeftLayoutSelected();
	}

	protected View mLeftLayout;
	protected TextView mTitleTextView;
	protected View mRightLayout;
	protected TextView mRightTextView;
	protected ImageView mRightImageView;
	private OnTopbarNewLeftLayoutListener mLeftListener;

	public CustomTopBarNew(Context context) {
		this(context, null);
	}

	public CustomTopBarNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this layout puts the inflated children directly inside the bar.
		LayoutInflater.from(context).inflate(R.layout.custom_topbar_new, this, true);
		// super has already applied the XML attributes, so a background set in XML is kept.
		if (getBackground() == null) {
			setBackgroundResource(R.color.custom_topbar_new_bg);
		}
		mLeftLayout = findViewById(R.id.custom_topbar_new_left_layout);
		mTitleTextView = (TextView) findViewById(R.id.custom_topbar_new_title);
		mRightLayout = findViewById(R.id.custom_topbar_new_right_layout);
		mRightTextView = (TextView) findViewById(R.id.custom_topbar_new_right_text);
		mRightImageView = (ImageView) findViewById(R.id.custom_topbar_new_right_button);
		// Other children get no listener here.
		mLeftLayout.setOnClickListener(this);
	}

	public void setTopbarTitle(String title) {
		mTitleTextView.setText(title);
	}

	public void setonTopbarNewLeftLayoutListener(OnTopbarNewLeftLayoutListener listener) {
		mLeftListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the left area is routed here.
		if (v == mLeftLayout && mLeftListener != null) {
			mLeftListener.onTopbarLeftLayoutSelected();
		}
	}
}
