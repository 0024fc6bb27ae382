/*
 * Holds the logged-in guardian's session data: child, class, school, guardian, device and
 * credential fields, which Gson maps to and from JSON by field name. parseLoginInfo builds an
 * instance from a JSON string. saveLoginInfo serializes an instance, puts a freshly parsed copy on
 * the application singleton and stores the same JSON string under the "appLoginInfo" config key,
 * so the in-memory and stored sessions match.
 */
package ykbs.actioners.com.ykbs.app.usercenter.bean;

import android.content.Context;

import com.core.lib.utils.main.LogUtilBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.config.UserConfig;

public class LoginInfo {
 // 登录
 public static final int TYPE_LOGIN = 10;
 // 退出
 public static final int TYPE_LOGOUT = 11;
 public String childId;// 家长孙子ID
 public String childName;// string 孙子姓名
 public String childSex;// 孙子性别
 public String childBirthday;// string 孙子生日

 public String childImg;// 图片路径

 public String classId;// string 班级ID
 public String className;// string 班级名称
 public String tenantId;// string 所属学校ID
 public String tenantName;// string 所属学校名称

 public String recorder;// string 报到员手机号
 public String recorderImg;// 报到员头像URL
 public String deviceNum;// string 设备编号
 public String guardianId;// 监护人ID
 public String guardianName;// string 监护人姓名
 public String guardianImg;
 public String guardianRelation;// 监护人关系

 public String phone;// 监护人手机号
 public String token;// 登录令牌
 public String username;
 public String password;
 public String watchCode;// 平台对应的注册代码
 public String watchPhoneNum;// 手表绑定的手机号

 public String ryToken;// 融云Token
 
 /**
  * JSON keys that match no field are ignored, and fields absent from the JSON stay null.
  */
 public static LoginInfo parseLoginInfo(String value) {
  Gson gson = new Gson();
  LoginInfo loginInfo = gson.fromJson(value, new TypeToken<LoginInfo>() {
  }.getType());
  return loginInfo;
 }

 public static void saveLoginInfo(Context context, LoginInfo loginInfo) {
  Gson gson = new Gson();
  String loginInfoStr = gson.toJson(loginInfo);
  // Parsing the JSON just written gives the application its own new object, so later changes to
  // the caller's loginInfo do not reach the in-memory session.
  LoginInfo newLoginInfo = LoginInfo.parseLoginInfo(loginInfoStr);

  MyApplication app = MyApplication.getInstance();
  app.setLoginInfo(newLoginInfo);
  UserConfig.setConfig(context, "appLoginInfo", loginInfoStr);
  LogUtilBase.LogD("TAG", "保存用户信息++++======>");
 }

}
