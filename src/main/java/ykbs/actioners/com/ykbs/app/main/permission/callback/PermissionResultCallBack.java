package ykbs.actioners.com.ykbs.app.main.permission.callback;

/**
 * Result of PermissionUtil.request.
 */
public interface PermissionResultCallBack {
	/** every permission asked for is granted */
	void onPermissionGranted();

	/** these were granted, others were not */
	void onPermissionGranted(String... permissions);

	/** denied this time; the system may ask again */
	void onPermissionDenied(String... permissions);

	/** denied for good ("don't ask again"): only the settings page can grant them */
	void onRationalShow(String... permissions);
}
