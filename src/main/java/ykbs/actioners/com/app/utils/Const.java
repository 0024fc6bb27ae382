package ykbs.actioners.com.app.utils;

/**
 * App constants.
 */
public class Const {
	/** AppConfig key: salted hash of the login password */
	public static final String CONFIG_APP_USER_PWD = "appUserPwd";
	/** AppConfig key: WeChat pay appid of the last order */
	public static final String CONFIG_APP_PAY_APPID_WEIXIN = "appPayAppIdWeixin";
	/** IsShow value of a shown record (2 = hidden) */
	public static final int SHOW = 1;

	/** first CategoryId of each category group */
	public static class TopCategory {
		public static final int BBS_CATEGORY_INDEX = 100;
		public static final int HANGYE_CATEGORY_INDEX = 200;
	}
}
