/*
 * Shows an alert dialog whose look is gathered by chained setters and only built into views in
 * onCreate, on the first show. The title, content, text sizes, colours and width all wait in
 * fields until then. A click looks up its button's listener at click time. Optional
 * BaseAnimatorSet effects run on the inflated root when the dialog starts and when it is
 * dismissed. dismiss() holds back the real close until the exit animation ends.
 */
package ykbs.actioners.com.app.utils.iosdialog.dialog.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;

/**
 * iOS-style alert: optional title, a message and two buttons (left "取消", right "确定").
 * The chained setters are applied when the dialog is first shown. A button without a listener
 * closes the dialog.
 */
public class NormalDialog extends Dialog {

	/** style(1): title aligned left over a coloured line, message aligned left. */
	public static final int STYLE_TWO = 1;

	/**
	 * This starts as the string resource set in the constructor, so the title shows even if
	 * title() is never called.
	 */
	private String mTitle;
	private String mContent;
	private boolean mTitleShow = true;
	/**
	 * The radius is in dp; onCreate multiplies it by the screen density before use.
	 */
	private float mCornerRadius = 3;
	/**
	 * The text sizes are in sp, the unit TextView.setTextSize(float) uses.
	 */
	private float mTitleTextSize = 17.5f;
	private float mLeftTextSize = 15f;
	private float mRightTextSize = 15f;
	/**
	 * This is the fraction of the screen width used as the window width.
	 */
	private float mWidthScale = 0.88f;
	/**
	 * -1 means keep whatever gravity the layout or the style gave the content.
	 */
	private int mContentGravity = -1;
	private int mDividerColor = Color.parseColor("#DCDCDC");
	private int mPressColor = Color.parseColor("#E3E3E3");
	private int mStyle;
	private BaseAnimatorSet mShowAnim;
	private BaseAnimatorSet mDismissAnim;
	private OnBtnClickL mLeftL;
	private OnBtnClickL mRightL;
	/**
	 * The root is null until onCreate, so onStart and dismiss check it before animating.
	 */
	private View mRoot;
	/**
	 * This is true while the exit animation runs, so repeated dismiss() calls do not start it
	 * again.
	 */
	private boolean mDismissing;

	public NormalDialog(Context context) {
		super(context);
		// A window feature must be requested before any content is set, so this happens in the
		// constructor, not in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTitle = context.getString(R.string.normal_dialog_title);
	}

	public NormalDialog title(String title) {
		mTitle = title;
		return this;
	}

	public NormalDialog content(String content) {
		mContent = content;
		return this;
	}

	public NormalDialog isTitleShow(boolean show) {
		mTitleShow = show;
		return this;
	}

	public NormalDialog cornerRadius(float dp) {
		mCornerRadius = dp;
		return this;
	}

	public NormalDialog contentGravity(int gravity) {
		mContentGravity = gravity;
		return this;
	}

	public NormalDialog dividerColor(int color) {
		mDividerColor = color;
		return this;
	}

	public NormalDialog btnTextSize(float left, float right) {
		mLeftTextSize = left;
		mRightTextSize = right;
		return this;
	}

	public NormalDialog btnPressColor(int color) {
		mPressColor = color;
		return this;
	}

	public NormalDialog widthScale(float scale) {
		mWidthScale = scale;
		return this;
	}

	public NormalDialog style(int style) {
		mStyle = style;
		return this;
	}

	public NormalDialog titleTextSize(float sp) {
		mTitleTextSize = sp;
		return this;
	}

	/** Enter effect; null for none. */
	public NormalDialog showAnim(BaseAnimatorSet anim) {
		mShowAnim = anim;
		return this;
	}

	/** Exit effect; null for none. */
	public NormalDialog dismissAnim(BaseAnimatorSet anim) {
		mDismissAnim = anim;
		return this;
	}

	/** Listeners for the left and right buttons, in that order. */
	public void setOnBtnClickL(OnBtnClickL... listeners) {
		// A missing listener becomes null, and a null listener makes that button close the dialog.
		// For example, setOnBtnClickL(a) leaves the right button closing the dialog. Listeners
		// after the second are ignored.
		mLeftL = listeners.length > 0 ? listeners[0] : null;
		mRightL = listeners.length > 1 ? listeners[1] : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate runs only once, on the first show, so styling setters called after that have no
		// visible effect.
		super.onCreate(savedInstanceState);
		float density = getContext().getResources().getDisplayMetrics().density;
		mRoot = LayoutInflater.from(getContext()).inflate(R.layout.normal_dialog, null);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(mCornerRadius * density);
		mRoot.setBackgroundDrawable(bg);

		TextView title = (TextView) mRoot.findViewById(R.id.normal_dialog_title);
		TextView content = (TextView) mRoot.findViewById(R.id.normal_dialog_content);
		title.setText(mTitle);
		title.setTextSize(mTitleTextSize);
		title.setVisibility(mTitleShow ? View.VISIBLE : View.GONE);
		content.setText(mContent);
		if (mStyle == STYLE_TWO) {
			title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mRoot.findViewById(R.id.normal_dialog_title_line).setVisibility(mTitleShow ? View.VISIBLE : View.GONE);
		}
		// This runs after the style block, so an explicit contentGravity overrides STYLE_TWO's
		// left alignment.
		if (mContentGravity != -1) {
			content.setGravity(mContentGravity);
		}
		mRoot.findViewById(R.id.normal_dialog_divider_h).setBackgroundColor(mDividerColor);
		mRoot.findViewById(R.id.normal_dialog_divider_v).setBackgroundColor(mDividerColor);
		initButton((TextView) mRoot.findViewById(R.id.normal_dialog_left), mLeftTextSize, true);
		initButton((TextView) mRoot.findViewById(R.id.normal_dialog_right), mRightTextSize, false);

		setContentView(mRoot);
		Window window = getWindow();
		// The transparent window background lets the rounded corners of the root's
		// GradientDrawable show.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// For example, a 1080 px wide screen with scale 0.88 gives 950.4, which is truncated to
		// 950 px.
		window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthScale),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initButton(TextView button, float textSize, final boolean left) {
		button.setTextSize(textSize);
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state that matches. The empty set matches every state,
		// so it has to come after the pressed state.
		states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(mPressColor));
		states.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		button.setBackgroundDrawable(states);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so listeners set after the dialog is shown
				// still take effect.
				OnBtnClickL l = left ? mLeftL : mRightL;
				if (l != null) {
					// When a listener is present, the dialog stays open unless that listener
					// closes it.
					l.onBtnClick();
				} else {
					dismiss();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every show, so the enter effect plays each time the dialog appears.
		if (mShowAnim != null && mRoot != null) {
			mShowAnim.playOn(mRoot, null);
		}
	}

	@Override
	public void dismiss() {
		// With no exit effect, no root, or no dialog showing, the dialog closes at once.
		if (mDismissAnim == null || mRoot == null || !isShowing()) {
			super.dismiss();
			return;
		}
		if (mDismissing) {
			return;
		}
		mDismissing = true;
		mDismissAnim.playOn(mRoot, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mDismissing = false;
				// This calls Dialog.dismiss directly. Calling this override instead would find
				// mDismissing false and play the exit animation again.
				NormalDialog.super.dismiss();
			}
		});
	}
}
