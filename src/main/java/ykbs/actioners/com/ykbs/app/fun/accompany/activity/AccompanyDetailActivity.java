/*
 * Shows the same a_sample layout as ASampleUiActivity, but with the library's CustomTopBarNew
 * instead of the app widget. The title is left empty, and both the back key and the bar's left
 * area end the screen with finish(true).
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.activity;

import android.os.Bundle;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.widget.CustomTopBarNew;

import ykbs.actioners.R;

public class AccompanyDetailActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_sample);

		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish(true);
	}
	
	
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
	
	/** 初始化数据 */
	private void init() {
		CustomTopBarNew mTopbar = (CustomTopBarNew) findViewById(R.id.topbar);
		mTopbar.setTopbarTitle("");
		mTopbar.setonTopbarNewLeftLayoutListener(this);
	
	}
	
}
