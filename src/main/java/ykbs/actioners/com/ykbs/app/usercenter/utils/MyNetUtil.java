/*
 * Sends user-center POST requests through ApiClient: share, profile info, and adding or cancelling
 * a collect. Each request builds a JSON object with fixed DeviceID and ApplicationID values plus
 * the current user id and login token, sends it as the single "ht" parameter, and tags it with a
 * request key. Profile and collect results go to the caller's AsyncRequest, while share results
 * come back to this singleton's own callbacks, which only log them. Profile requests are sent only
 * while LoginUtil reports a login, and collect requests only when jumpLogin returns false.
 */
package ykbs.actioners.com.ykbs.app.usercenter.utils;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.Setting;

public class MyNetUtil implements AsyncRequest {
 /**
  * Created on the first getInstance call and reused afterwards, so the activity field below is
  * shared by every caller.
  */
 private static MyNetUtil mInstance = null;

 public static MyNetUtil getInstance() {
  if (mInstance == null) {
   mInstance = new MyNetUtil();
  }

  return mInstance;
 }

 /**
  * Set by the profile and collect requests to the latest caller's activity; the REQUEST_TEST
  * callbacks use it to hide the progress dialog.
  */
 private BaseFragmentActivity mBaseFragmentActivity = null;

 private MyNetUtil() {

 }

 /**
  * These keys are passed as the request tag and compared in the callbacks; the public ones let
  * callers' own handlers recognise profile and collect results.
  */
 private static final String REQUEST_TEST = "request_test";
 public static final String REQUEST_MY_INFO = "request_my_info";
 private static final String REQUEST_SHARE = "request_share";
 public static final String REQUEST_ADD_COLLECT = "request_add_collect";
 public static final String REQUEST_CANCEL_COLLECT = "request_cancel_collect";

 public void requestShare(BaseFragmentActivity activity, int ObjectType,
   String ObjectID) {
  Map<String, Object> params = new HashMap<String, Object>();
  JSONObject paramsJO = new JSONObject();
  try {
   paramsJO.put("DeviceID", 2);
   paramsJO.put("ApplicationID", 21);
   paramsJO.put("UserID", LoginUtil.getUserId());
   paramsJO.put("LoginToken", LoginUtil.getLoginToken());
   paramsJO.put("ObjectType", ObjectType);
   paramsJO.put("ObjectID", ObjectID);
  } catch (Exception e) {
  }
  // The whole JSON object travels as the value of one "ht" parameter rather than as separate form
  // fields.
  params.put("ht", paramsJO);
  // Passing this as the handler routes the share result to RequestComplete or RequestError below,
  // and the activity argument is not used.
  ApiClient.http_post_main(Setting.getShareSuccessUrl(), params, null,
    this, REQUEST_SHARE, true);
 }

 // 获得个人信息
 public void requestMyInfo(BaseFragmentActivity activity,
   AsyncRequest iRequest) {
  // When no login is present, nothing is sent and iRequest never receives a callback.
  if (LoginUtil.checkIsLogin()) {
   mBaseFragmentActivity = activity;

   String url = Setting.getMyUserInfoUrl();
   Map<String, Object> params = new HashMap<String, Object>();
   JSONObject paramsJO = new JSONObject();
   try {
    paramsJO.put("DeviceID", 2);
    paramsJO.put("ApplicationID", 21);
    paramsJO.put("UserID", LoginUtil.getUserId());
    paramsJO.put("LoginToken", LoginUtil.getLoginToken());
   } catch (Exception e) {
   }
   params.put("ht", paramsJO);
   ApiClient.http_post_main(url, params, null, iRequest,
     REQUEST_MY_INFO, true);
  }
 }

 // 用户收藏添加
 public void requestAddCollect(BaseFragmentActivity activity,
   AsyncRequest iRequest, String code, int CollectType,
   String ObjectID) {
	 
	 // A true result skips the request entirely, so iRequest gets no callback in that case.
	 boolean jumpLogin = LoginUtil.jumpLogin(activity);
	 if(!jumpLogin){
  mBaseFragmentActivity = activity;
  Map<String, Object> params = new HashMap<String, Object>();
  JSONObject paramsJO = new JSONObject();
  try {
   paramsJO.put("DeviceID", 2);
   paramsJO.put("ApplicationID", 21);
   paramsJO.put("UserID", LoginUtil.getUserId());
   paramsJO.put("LoginToken", LoginUtil.getLoginToken());
   paramsJO.put("CollectType", CollectType);
   paramsJO.put("ObjectID", ObjectID);
  } catch (Exception e) {
  }
  params.put("ht", paramsJO);
  // The caller-supplied code becomes the request tag, so one handler can tell this result apart
  // from its other requests.
  ApiClient.http_post_main(Setting.getUserCollectAddUrl(), params, null,
    iRequest, code, true);
	 }
 }

 // 用户取消收藏
 public void requestCancelCollect(BaseFragmentActivity activity,
   AsyncRequest iRequest, String code, int CollectType,
   String ObjectID) {
	 boolean jumpLogin = LoginUtil.jumpLogin(activity);
	 if(!jumpLogin){
  mBaseFragmentActivity = activity;
  Map<String, Object> params = new HashMap<String, Object>();
  JSONObject paramsJO = new JSONObject();
  try {
   paramsJO.put("DeviceID", 2);
   paramsJO.put("ApplicationID", 21);
   paramsJO.put("UserID", LoginUtil.getUserId());
   paramsJO.put("LoginToken", LoginUtil.getLoginToken());
   paramsJO.put("CollectType", CollectType);
   paramsJO.put("ObjectID", ObjectID);
  } catch (Exception e) {
  }
  params.put("ht", paramsJO);
  ApiClient.http_post_main(Setting.getUserCollectCancelUrl(), params,
    null, iRequest, code, true);
	 }
 }
 
 @Override
 public void RequestComplete(Object req, Object result) {
  // req is the tag given to http_post_main; tags other than these two are ignored here, since
  // their results go to the callers' handlers.
  if (req.equals(REQUEST_TEST)) {
   LogUtilBase.LogD(null, "REQUEST_TEST success");
   mBaseFragmentActivity.hideProgressDialog();
  } else if (req.equals(REQUEST_SHARE)) {
   LogUtilBase.LogD(null, "REQUEST_SHARE success");
  }
 }

 @Override
 public void RequestError(Object req, int errorType, String exception) {
  // Mirrors RequestComplete: a failed test request hides the dialog, and a failed share is only
  // logged.
  if (req.equals(REQUEST_TEST)) {
   LogUtilBase.LogD(null, "REQUEST_TEST fail");
   mBaseFragmentActivity.hideProgressDialog();
  } else if (req.equals(REQUEST_SHARE)) {
   LogUtilBase.LogD(null, "REQUEST_SHARE fail");
  }

 }

}
