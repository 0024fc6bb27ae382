/*
 * Base activity for the main screens. It binds a ConnectivityReceiver in onCreate and unbinds it
 * in onDestroy, requires a double back press to exit, and implements CrashHandler's listener
 * callbacks. When a crash is reported, it stores the flag and text in AppConfig, writes the text
 * to a timestamped temp file, and reports it through UmengHelper. It can also show a dialog whose
 * two button listeners are supplied by the caller.
 */
package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.os.Bundle;
import android.view.View;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.ConnectivityReceiver;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.CrashHandler;
import com.core.lib.utils.main.FileUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.widget.MyDialog;

import ykbs.actioners.R;
import ykbs.actioners.com.app.config.AppConfig;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.Setting;

public class MainActivityBase extends BaseFragmentActivity implements CrashHandler.CrashHandlerListener, ConnectivityReceiver.OnNetworkAvailableListener
{
	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long mExitTime = 0;
	private ConnectivityReceiver mConnectivityReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		registerMainRecevier();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The receiver is unbound after super.onDestroy; it was created in onCreate, so it is set
		// here whenever onCreate completed.
		unRegisterMainRecevier();
	}

	@Override
	public void onBackPressed()
	{
		// A second press within 2000 ms of the hint exits the whole app; a slower press shows the
		// hint again and restarts the window. For example, presses at 10000 and 11500 exit, while
		// presses at 10000 and 12500 only re-show the toast.
		if ((System.currentTimeMillis() - mExitTime) > 2000)  
		{
			UIHelper.showToast(MainActivityBase.this, "再按一次退出程序");  
			mExitTime = System.currentTimeMillis();
		}
		else
		{
			AppManager.getAppManager().AppExit(this);
		}
	}

	private void registerMainRecevier()
	{
		mConnectivityReceiver = new ConnectivityReceiver(this);
		mConnectivityReceiver.setOnNetworkAvailableListener(this);
		mConnectivityReceiver.bind(this);
	}

	private void unRegisterMainRecevier()
	{
		mConnectivityReceiver.unbind(this);
	}

	@Override
	public int getToastStringId()
	{
		return R.string.exception_toast_user;
	}

	@Override
	public void setException(boolean ifException, String ifExceptionValue)
	{
		AppConfig.setConfig(this, "appExceptionIf", ifException);
		AppConfig.setConfig(this, "appExceptionValue", ifExceptionValue);
		// Each crash gets its own file, named crash_ followed by the current time in milliseconds,
		// under the temp path.
		String fileName = SdLocal.getTempFilePath(this, "crash_" + System.currentTimeMillis());
		// getBytes uses the platform default charset, and ifExceptionValue has to be non-null
		// here.
		FileUtilBase.saveFile(fileName, ifExceptionValue.getBytes(), false);
		UmengHelper.reportError(this, ifExceptionValue);
	}

	@Override
	public void showExceptionDialog(View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener)
	{
		// The check keeps a dialog from being attached to an activity that is already closing.
		if (!isFinishing())
		{
			// The cancel listener is passed to create as well as to the negative button.
			new MyDialog(this).setMessage(R.string.exception_message_desc)
					.setPositiveButton(R.string.exception_ok, okOnClickListener)
					.setNegativeButton(R.string.exception_cancel, cancelOnClickListener).create(cancelOnClickListener).show();
		}
	}

	@Override
	public String getUploadLogUrl()
	{
		return Setting.getUploadLogUrl();
	}

	@Override
	public void onNetworkAvailable()
	{
		// Network changes are only logged here; subclasses can override these public methods to
		// respond to them.
		LogUtilBase.LogD(null, "change 网络可用");
	}

	@Override
	public void onNetworkUnavailable()
	{
		LogUtilBase.LogD(null, "change 网络不可用");
		
	}
}
