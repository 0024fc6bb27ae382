package ykbs.actioners.com.ykbs.app.v380_security.activity;

/**
 * Plays a fish-eye (panorama) class camera; same extras as NVPlayerPlayActivity.
 */
public class NVPlayerPlayFishEyeActivity extends NVPlayerPlayActivity {
	@Override
	protected String lensName() {
		return "（全景）";
	}
}
