/*
 * Password reset by SMS-style verification code for the logged-in user. The phone field is filled
 * from login info and locked. "Get code" sends a request through UserCenterUtil; a successful
 * reply stores the server's code in mCode and starts a 60-second countdown on the button, driven
 * by delayed handler messages. "Complete" checks the phone length and compares the typed code with
 * mCode before sending the reset request. A successful reset shows a dialog whose OK button calls
 * LoginUtil.jumpLogin and closes the screen. Both requests report back through RequestComplete and
 * RequestError under their tag strings, which are turned into handler messages.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.MenuBarView;
import com.core.lib.widget.MyDialog;
import com.core.lib.widget.NoScrollViewPager;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.ykbs.app.usercenter.utils.UserCenterUtil;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 修改密码
 *
 */
public class SettingModifyPwdActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener,AsyncRequest{
	
	/**
	 * Tags identifying the two requests in RequestComplete and RequestError.
	 */
	private static final String REQUEST_GET_CODE = "request_get_code";
	private static final String REQUEST_OK = "request_ok_modify";
	private static final int MSG_OK_SUCCESS    = 10;
	private static final int MSG_OK_FAIL     = 11;
	private static final int MSG_GET_CODE_SUCCESS    = 20;
	private static final int MSG_GET_CODE_FAIL     = 21;
	/**
	 * Countdown tick, sent to the handler once a second while the code button is disabled.
	 */
	private static final int MSG_GET_CODE_UPDATE = 22;
	private NoScrollViewPager mViewPager = null;
	private MenuBarView mMenuBarView = null;
	/**
	 * Code returned by the server under results.code; stays "" until a reply supplies one, and an
	 * empty typed code is rejected before the comparison.
	 */
	private String mCode = "";
	private Button mgetYanCodeButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_modify_pwd_activity);
		init();
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Drops any pending countdown tick, so no tick runs after the screen is destroyed.
		mHandler.removeMessages(MSG_GET_CODE_UPDATE);
	}
	
	@Override
	public void onBackPressed()
	{
		finish(true);
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////
	private void init(){
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setTopbarTitle("修改密码");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		mgetYanCodeButton = (Button)findViewById(R.id.getYanCodeButton);
		mgetYanCodeButton.setOnClickListener(mOnClickListener);
		Button modifyPwdCompletetBtn = (Button)findViewById(R.id.modifyPwdCompletetBtn);
		modifyPwdCompletetBtn.setOnClickListener(mOnClickListener);
		
		EditText edt_phone = (EditText)findViewById(R.id.edt_phone);
		// The phone field is disabled, but both requests still read their number back from this
		// view.
		edt_phone.setText(MyApplication.getInstance().getLoginInfo().phone);
		edt_phone.setEnabled(false);
	}
	
	private void okSuccess(){
		// The dialog cannot be cancelled or dismissed by touching outside, so OK is the only way
		// out: it calls LoginUtil.jumpLogin, then finishes this screen.
		new MyDialog(this).setMessage("新密码设置成功")
    	.setCancelable(false)
    	.setCanceledOnTouchOutside(false)
    	.setNegativeButtonSplitImageHide(true)
    	.setPositiveButton(R.string.app_ok, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginUtil.jumpLogin(SettingModifyPwdActivity.this);
				SettingModifyPwdActivity.this.finish(true);
			}
		}).create(null).show();
	}
	
	public void onTopbarLeftLayoutSelected(){
		finish(true);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.getYanCodeButton:  //获取验证码
				LogUtilBase.LogD( "TAG", "开始获取验证码--");
				requestGetResetPasswordCode();
				break;
			case R.id.modifyPwdCompletetBtn: //完成
				requestForgetPwd();
				break;
			}
		}
	};
	
	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};
	
	
	private void requestGetResetPasswordCode(){ //获取验证码
		EditText edt_phone = (EditText)findViewById(R.id.edt_phone);   
		String userContent = edt_phone.getText().toString().trim(); 
		// The progress dialog is shown only when UserCenterUtil returns true.
		boolean flag = UserCenterUtil.getResetPasswordCode(this, this, REQUEST_GET_CODE, userContent);
		if(flag)
			showProgressDialog();
	}
	
	
	private void requestForgetPwd(){ //提交修改
		EditText edt_phone = (EditText)findViewById(R.id.edt_phone);    
		EditText edtCheckCode = (EditText)findViewById(R.id.edtCheckCode);
		String userContent = edt_phone.getText().toString().trim(); 
		String CheckCodeContent = edtCheckCode.getText().toString().trim(); 
		
		// The phone must be exactly 11 characters; for example, a 10-digit number stops here with
		// a toast.
		if(TextUtils.isEmpty(userContent) || userContent.length() != 11){
			UIHelper.showToast(this, "手机号异常");
			return;
		}
		
		// The code is checked on the device against mCode; for example, typing "1234" passes only
		// if the last reply's code was "1234".
		if(TextUtils.isEmpty(CheckCodeContent) || CheckCodeContent.equals(mCode) == false){
			UIHelper.showToast(this, R.string.usercenter_code_msg);
			return;
		}
		
		EditText edtNewPwd = (EditText)findViewById(R.id.edtNewPwd);
		EditText edtSurePwd = (EditText)findViewById(R.id.edtSurePwd);
		String pwdContent = edtNewPwd.getText().toString().trim(); 
		String pwdContent1 = edtSurePwd.getText().toString().trim(); 
		// The new and confirm passwords are passed on as typed, after trimming; the progress
		// dialog appears only when the call returns true.
		boolean flag = UserCenterUtil.getResetPasswordByCode(this, this, REQUEST_OK, userContent, CheckCodeContent, pwdContent, pwdContent1);
		if(flag)
			showProgressDialog();
	}
	
	@Override
	public void RequestComplete(Object object, Object data) {
		if(object.equals(REQUEST_GET_CODE)){
			String result = (String)data;
			String states = "";
			try {
				JSONObject jsonObject = new JSONObject(result);
				// states is read before results. If results is missing, the JSONException is
				// caught after states is set, so a "true" reply without results still counts as
				// success and leaves mCode unchanged.
				states = jsonObject.optString("states");
				mCode = jsonObject.getJSONObject("results").optString("code");
				LogUtilBase.LogD( "TAG", "验证码----修改密码：已获取");
			} catch (JSONException e) { 
				e.printStackTrace();
			}
			if(states.equals("true")){
				mHandler.sendEmptyMessage(MSG_GET_CODE_SUCCESS);
			}else{
				mHandler.sendEmptyMessage(MSG_GET_CODE_FAIL);
			}
		    
		}else if(object.equals(REQUEST_OK)){
			String result = (String)data;
			String states = "";
			try {
				JSONObject jsonObject = new JSONObject(result);
				states = jsonObject.optString("states");
			} catch (JSONException e) { 
				e.printStackTrace();
			}
			// If the body does not parse, states stays "" and the reply counts as failure.
			if(states.equals("true")){
				mHandler.sendEmptyMessage(MSG_OK_SUCCESS);
			}else{
				mHandler.sendEmptyMessage(MSG_OK_FAIL);
			}
		    
		}
	}

	@Override
	public void RequestError(Object object, int errorno, String strmsg) {
		// Network errors only hide the dialog; no toast is shown, and no countdown starts.
		if(object.equals(REQUEST_GET_CODE)){
			hideProgressDialog();
       }else if(object.equals(REQUEST_OK)){
    	   hideProgressDialog();
    	   
       }
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
    { 
        public void handleMessage(Message msg) 
        { 
            switch (msg.what) {
            case MSG_GET_CODE_SUCCESS:
            	hideProgressDialog();
            	// Pending ticks are removed first, so a second success cannot start two
            	// countdowns. The button is then disabled with text "60", and the first tick is
            	// scheduled 1000 ms later.
            	mHandler.removeMessages(MSG_GET_CODE_UPDATE);
        		// The button tag is 0 while counting down and set to 1 when the button is
        		// re-enabled.
        		mgetYanCodeButton.setTag(0);
        		mgetYanCodeButton.setEnabled(false);
        		mgetYanCodeButton.setText("60");
        		mHandler.sendEmptyMessageDelayed(MSG_GET_CODE_UPDATE, 1000);
        		
        		break;
            case MSG_GET_CODE_FAIL:
        		hideProgressDialog();
        		break;
            case MSG_OK_SUCCESS:
            	hideProgressDialog();
            	LogUtilBase.LogD( "TAG", "修改密码成功了！");
            	okSuccess();
            	break;
            // A rejected reset only logs and hides the dialog; the user sees no message.
            case MSG_OK_FAIL:
            	LogUtilBase.LogD( "TAG", "修改密码失败，请稍后再试");
            	hideProgressDialog();
            	break;
            case MSG_GET_CODE_UPDATE:
            	// The countdown value lives only in the button text and is parsed on each tick:
            	// "60" becomes "59", and so on. When it reaches 0, after about 60 seconds, the
            	// text becomes "再次获取" and the button is enabled again.
            	int codeText = Integer.parseInt(mgetYanCodeButton.getText().toString());
            	codeText--;
            	mgetYanCodeButton.setText(codeText + "");
            	if(codeText <= 0){
            		mHandler.removeMessages(MSG_GET_CODE_UPDATE);
            		mgetYanCodeButton.setTag(1);
            		mgetYanCodeButton.setText("再次获取");
            		mgetYanCodeButton.setEnabled(true);
            	}else{
            		mHandler.sendEmptyMessageDelayed(MSG_GET_CODE_UPDATE, 1000);
            	}
            	break;
            }
                
            super.handleMessage(msg); 
            } 
        };
	
}
