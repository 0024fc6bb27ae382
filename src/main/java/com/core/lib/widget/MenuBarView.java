package com.core.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A horizontal bar of menu items (the items are its children in the layout).
 */
public class MenuBarView extends LinearLayout {

	public MenuBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
