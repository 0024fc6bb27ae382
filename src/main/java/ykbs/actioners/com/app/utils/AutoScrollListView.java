package ykbs.actioners.com.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can bring a given row onto the screen.
 */
public class AutoScrollListView extends ListView {

	public AutoScrollListView(Context context) {
		super(context);
	}

	public AutoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scrolls the row at position (header rows counted in) into view, smoothly or at once. */
	public void requestPositionToScreen(final int position, final boolean smoothScroll) {
		post(new Runnable() {
			@Override
			public void run() {
				int p = position + getHeaderViewsCount();
				if (p >= getFirstVisiblePosition() && p <= getLastVisiblePosition()) {
					return;
				}
				if (smoothScroll) {
					smoothScrollToPosition(p);
				} else {
					setSelection(p);
				}
			}
		});
	}
}
