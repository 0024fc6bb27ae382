package ykbs.actioners.com.ykbs.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's title bar: the core bar plus the right text/icon button. Layouts use this class,
 * so a cast to either CustomTopBarNew works.
 */
public class CustomTopBarNew extends com.core.lib.widget.CustomTopBarNew {

	public interface OnTopbarNewRightButtonListener {
		void onTopbarRightButtonSelected();
	}

	private OnTopbarNewRightButtonListener mRightListener;

	public CustomTopBarNew(Context context) {
		this(context, null);
	}

	public CustomTopBarNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightLayout.setOnClickListener(this);
	}

	public void setOnTopbarNewRightButtonListener(OnTopbarNewRightButtonListener listener) {
		mRightListener = listener;
	}

	/** Shows the right area as text. */
	public void setRightText(String text) {
		mRightTextView.setText(text);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightImageView.setVisibility(View.GONE);
		mRightLayout.setVisibility(View.VISIBLE);
	}

	/** Shows the right area as an icon. */
	public void setRightButton(int drawableRes) {
		mRightImageView.setImageResource(drawableRes);
		mRightImageView.setVisibility(View.VISIBLE);
		mRightTextView.setVisibility(View.GONE);
		mRightLayout.setVisibility(View.VISIBLE);
	}

	public void setTopbarLeftLayoutHide() {
		mLeftLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == mRightLayout) {
			if (mRightListener != null) {
				mRightListener.onTopbarRightButtonSelected();
			}
		} else {
			super.onClick(v);
		}
	}
}
