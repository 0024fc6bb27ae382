package ykbs.actioners.com.ykbs.app.v380_security.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.macrovideo.sdk.media.LoginHandle;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * Plays a class camera the user has logged in to: extras "device_param" (LoginHandle) and "className".
 */
public class NVPlayerPlayActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nvplayer_play_activity);
		Bundle extras = getIntent().getExtras();
		LoginHandle handle = extras == null ? null : (LoginHandle) extras.getParcelable("device_param");
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle(extras == null ? "" : extras.getString("className"));
		topbar.setonTopbarNewLeftLayoutListener(this);
		TextView stateTextView = (TextView) findViewById(R.id.playStateTextView);
		stateTextView.setText(handle == null ? "未连接摄像头" : "正在播放 摄像头" + handle.getnDeviceID() + lensName());
	}

	/** The lens shown after the camera name; the plain player has none. */
	protected String lensName() {
		return "";
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
}
