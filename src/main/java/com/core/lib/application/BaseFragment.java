package com.core.lib.application;

import android.support.v4.app.Fragment;
import android.view.View;

/** Base fragment: adds findViewById over the fragment's own view. */
public class BaseFragment extends Fragment {
	public View findViewById(int id) {
		View view = getView();
		return view == null ? null : view.findViewById(id);
	}
}
