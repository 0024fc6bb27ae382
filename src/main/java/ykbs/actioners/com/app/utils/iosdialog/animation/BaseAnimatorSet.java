package ykbs.actioners.com.app.utils.iosdialog.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An enter or exit effect for a dialog's view; subclasses add their animators to animatorSet.
 */
public abstract class BaseAnimatorSet {

	protected AnimatorSet animatorSet = new AnimatorSet();
	protected long duration = 300;

	protected abstract void setAnimation(View view);

	/** Plays the effect on the view; the listener (may be null) hears its end. */
	public void playOn(View view, Animator.AnimatorListener listener) {
		animatorSet = new AnimatorSet();
		setAnimation(view);
		animatorSet.setDuration(duration);
		if (listener != null) {
			animatorSet.addListener(listener);
		}
		animatorSet.start();
	}
}
