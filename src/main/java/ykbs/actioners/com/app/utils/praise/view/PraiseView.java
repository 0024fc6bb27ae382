/*
 * Makes an ImageView act as a checkable like button. The checked flag feeds the drawable state, so
 * the selector image changes. performClick toggles the flag and briefly enlarges the view before
 * the click listener runs.
 */
package ykbs.actioners.com.app.utils.praise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import ykbs.actioners.R;

/**
 * "Like" toggle. A click flips the checked state (with a short pop) before the click listener
 * runs, so the listener reads the new state.
 */
public class PraiseView extends ImageView implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private boolean mChecked;

	public PraiseView(Context context) {
		this(context, null);
	}

	public PraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default selector is set only when XML gave no image.
		if (getDrawable() == null) {
			setImageResource(R.drawable.praise_view_selector);
		}
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public boolean performClick() {
		toggle();
		// The pop plays only when the view becomes checked, not when it is unchecked.
		if (mChecked) {
			setScaleX(1.3f);
			setScaleY(1.3f);
			animate().scaleX(1f).scaleY(1f).setDuration(200).start();
		}
		return super.performClick();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so that mergeDrawableStates has room to write state_checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
