/*
 * Shows the a_sample layout under a top bar with an empty title. The activity registers itself as
 * the bar's left-area listener in init, so both the back key and a tap on that area end the screen
 * through finish(true).
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.activity;

import android.os.Bundle;

import com.core.lib.application.BaseFragmentActivity;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class ASampleUiActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener{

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
