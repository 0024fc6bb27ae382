package ykbs.actioners.com.app.utils.iosdialog.dialog.listener;

/**
 * Click on one of a dialog's buttons.
 */
public interface OnBtnClickL {
	void onBtnClick();
}
