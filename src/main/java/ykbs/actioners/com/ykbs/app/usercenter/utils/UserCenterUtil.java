package ykbs.actioners.com.ykbs.app.usercenter.utils;

import android.text.TextUtils;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;

import java.util.HashMap;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.http.ApiClient;

/**
 * Account requests. Each returns true once the request is sent (the caller then shows its
 * progress dialog) and false after a toast when the input is not valid. Replies reach callBack
 * with the given tag.
 */
public class UserCenterUtil {

	/** Sends a verification code to phone, for registering or (isForgetPwd) for a new password. */
	public static boolean getRegisterCode(BaseFragmentActivity activity, AsyncRequest callBack, String tag,
			String phone, boolean isForgetPwd) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		ApiClient.http_post(isForgetPwd ? Setting.getForgetPwdCodeUrl() : Setting.getRegisterCodeUrl(), map, null,
				callBack, tag, false);
		return true;
	}

	/** Sends a verification code for changing the password. */
	public static boolean getResetPasswordCode(BaseFragmentActivity activity, AsyncRequest callBack, String tag,
			String phone) {
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			UIHelper.showToast(activity, R.string.usercenter_user_msg);
			return false;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		ApiClient.http_post(Setting.getResetPasswordCodeUrl(), map, null, callBack, tag, false);
		return true;
	}

	/** Sets a new password for phone; code is the verification code the user typed. */
	public static boolean getResetPasswordByCode(BaseFragmentActivity activity, AsyncRequest callBack, String tag,
			String phone, String code, String pwd, String pwdConfirm) {
		if (!checkPassword(activity, pwd, pwdConfirm)) {
			return false;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("code", code);
		map.put("password", pwd);
		ApiClient.http_post(Setting.getResetPasswordByCodeUrl(), map, null, callBack, tag, false);
		return true;
	}

	/**
	 * Registers the parent: phone, password, gid (from the code reply), nickName, relation and,
	 * when a picture was chosen, its Base64 as imagedata. The reply's results is the LoginInfo.
	 * The boolean argument is not used.
	 */
	public static boolean register(BaseFragmentActivity activity, AsyncRequest callBack, String tag, boolean b,
			String phone, String pwd, String pwdConfirm, String gid, String imagePath, String nickname,
			String relation) throws Exception {
		if (!checkPassword(activity, pwd, pwdConfirm)) {
			return false;
		}
		if (TextUtils.isEmpty(relation)) {
			UIHelper.showToast(activity, "请输入与孩子的关系");
			return false;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("password", pwd);
		map.put("gid", gid);
		map.put("nickName", nickname);
		map.put("relation", relation);
		if (!TextUtils.isEmpty(imagePath)) {
			map.put("imagedata", Utils.encodeBase64File(imagePath, 1));
		}
		ApiClient.http_post(Setting.getRegisterUrl(), map, null, callBack, tag, false);
		return true;
	}

	private static boolean checkPassword(BaseFragmentActivity activity, String pwd, String pwdConfirm) {
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm)) {
			UIHelper.showToast(activity, "密码不能为空");
			return false;
		}
		if (!pwd.equals(pwdConfirm)) {
			UIHelper.showToast(activity, "两次密码不一致！");
			return false;
		}
		return true;
	}
}
