/*
 * Shows a screen built from a_sample under a top bar titled 关于我们. Both the system back key and the
 * bar's left area close it through finish(true).
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.os.Bundle;

import com.core.lib.application.BaseFragmentActivity;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class SettingAboutUsActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {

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

	/**
	 * topbar back选择事件
	 */
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	/**
	 * 初始化界面资源
	 */
	private void init(){
		//topbar
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("关于我们");
		// Registering this activity routes the bar's left-area taps to onTopbarLeftLayoutSelected.
		topbar.setonTopbarNewLeftLayoutListener(this);
	}

}
