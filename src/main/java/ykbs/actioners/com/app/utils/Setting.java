/*
 * Central table of server addresses for the app. Compile-time constants choose between test and
 * release hosts through DEBUG. Static methods return either a fixed endpoint string or a URL
 * assembled from a host plus query parameters. The share and detail builders start from
 * HOST_DETAIL, append a path, fill a HashMap of parameters and return whatever
 * UtilityBase.connectParamsUrl produces. getImageUrl turns a stored image path into an absolute
 * address. Most remaining methods return a literal full URL and read neither DEBUG nor any host
 * constant, so a host change means editing each literal.
 */
package ykbs.actioners.com.app.utils;

import android.text.TextUtils;

import com.core.lib.utils.main.UtilityBase;

import java.util.HashMap;

/**
 * Every member is static, so callers read constants and call the getters without creating an
 * instance.
 */
public class Setting {

	/**
	 * Because this is a static final boolean initialised with a literal, Java treats it as a
	 * compile-time constant. It is inlined into every class that reads it, so changing it requires
	 * recompiling those classes, not just this one.
	 */
	public static final boolean DEBUG = false;

	/**
	 * Copies DEBUG at compile time, so this flag can only differ from DEBUG if the assignment
	 * itself is changed.
	 */
	public static final boolean UmengDebug = DEBUG;

	/**
	 * Item count per page request, kept as one shared constant so list screens agree on paging.
	 */
	public static final int PAGE_SIZE = 10;

	// 客户端用户
	public static final int DEVICEID = 2;

	// 应用ID
	public static final int APPLICATIONID = 21;
	/**
	 * Used only by getImageUrl, to recognise image paths that are already absolute.
	 */
	private static final String HTTPS = "https://";
	/**
	 * Serves two roles: it is the scheme prefix for URL_API_HOST_HTTP and URL_API_HOST_HTTP_IMG,
	 * and it is one of the two prefixes getImageUrl accepts as already absolute.
	 */
	private static final String HTTP = "http://";
	/**
	 * Appended after hosts so relative paths can be concatenated straight onto the base, e.g. base
	 * plus "share/notifyShare" with no extra separator.
	 */
	private static final String SPLIT = "/";
	/**
	 * Logging switches that are set independently of DEBUG, so they stay on in both test and
	 * release builds.
	 */
	public static final boolean NeedCrashLog = true;
	public static final boolean NeedCustomLog = true;

	/**
	 * Test hosts have no scheme; the scheme is added where the full base URLs are composed below.
	 */
	private static final String HOST_TEST = "api.t.svc.example";
	private static final String HOST_TEST_IMG = "img.t.svc.example";

	private static final String HOST_ONLINE = "api.partner.example";
	private static final String HOST_ONLINE_IMG = "img.partner.example";

	/**
	 * Besides the host, this value carries a path, so a base built from it already ends in that
	 * path plus SPLIT. Any endpoint appended to URL_API_HOST_HTTP therefore lands under that path.
	 */
	private static final String HOST_ONLINE_R = "app.kidscare.example/child/app";// 正式服务器地址
	private static final String HOST_ONLINE_IMG_R = "img.r.svc.example";

	private static final String HOST = DEBUG ? HOST_TEST : HOST_ONLINE_R;
	private static final String HOST_IMG = DEBUG ? HOST_TEST_IMG : HOST_ONLINE_IMG_R;

	// 图片地址
	public static final String URL_API_HOST_HTTP_IMG = HTTP + (DEBUG ? HOST_TEST_IMG : HOST_ONLINE_IMG_R) + SPLIT;

	// 接口地址
	public static final String URL_API_HOST_HTTP = HTTP + (DEBUG ? HOST_TEST : HOST_ONLINE_R) + SPLIT;
	/**
	 * Unlike the hosts above, these detail hosts already include the scheme, so HOST_DETAIL is
	 * used without HTTP in front.
	 */
	private static final String HOST_DETAIL_TEST = "http://api.t.svc.example";
	private static final String HOST_DETAIL_ONLINE = "http://api.partner.example";
	private static final String HOST_DETAIL_ONLINE_R = "http://api.r.svc.example";

	// 课本详情 文章详情H5分享详情
	public static final String HOST_DETAIL = DEBUG ? HOST_DETAIL_TEST : HOST_DETAIL_ONLINE_R;
	/**
	 * HOST_DETAIL followed by one slash, for callers that append a bare path.
	 */
	public static final String URL_API_HOST_DETAIL_HTTP = HOST_DETAIL + SPLIT;

	private static final String HOST_WX_BL_TEST = "http://api.t.svc.example";
	private static final String HOST_WX_BL_ONLINE = "http://img.partner.example";
	private static final String HOST_WX_BL_ONLINE_R = "http://img.r.svc.example";
	/**
	 * The ternary picks HOST_WX_BL_TEST when DEBUG is true and HOST_WX_BL_ONLINE otherwise. That
	 * value is fixed when the class is compiled.
	 */
	public static final String HOST_WX_BL = DEBUG ? HOST_WX_BL_TEST : HOST_WX_BL_ONLINE;

	/**
	 * HOST_WX_BL plus a trailing slash, ready for a relative business path to be appended.
	 */
	public static final String URL_WX_BL_HTTP = HOST_WX_BL + SPLIT; // 业务链接专用

	/**
	 * Builds HOST_DETAIL + "/article/articleDetailToH5" and passes it with a parameter map to
	 * UtilityBase.connectParamsUrl. The query parameters sent are DeviceID, ApplicationID and
	 * ArticleID.
	 */
	public static String getArticleDetailUrl(String ArticleID, String UserID, String LoginToken) {
		StringBuffer sb = new StringBuffer();
		sb.append(HOST_DETAIL).append("/").append("article/articleDetailToH5");
		HashMap<String, String> maps = new HashMap<String, String>();
		// The map holds strings, so the int constants go through String.valueOf, e.g. DEVICEID 2
		// becomes "2" and APPLICATIONID 21 becomes "21".
		maps.put("DeviceID", String.valueOf(DEVICEID));
		maps.put("ApplicationID", String.valueOf(APPLICATIONID));
		// ArticleID goes into the map as given. A null value is passed on to connectParamsUrl
		// unchanged.
		maps.put("ArticleID", ArticleID);
		String url = UtilityBase.connectParamsUrl(sb.toString(), maps);
		return url;
	}

	// 应用官方分享页
	public static String getAppOfficialUrl() {
		// Fixed share page address that does not vary with DEBUG or any host constant.
		return "http://dl.partner.example/pasm/appshare/index.html";
	}

	/**
	 * Same pattern as getArticleDetailUrl, on path "share/getArticleShareDetail", but it also
	 * sends UserID. The parameter names use a leading capital, as the server expects them here.
	 */
	public static String getShareArticleUrl(String ArticleID, String UserID, String LoginToken) {
		StringBuffer sb = new StringBuffer();
		sb.append(HOST_DETAIL).append("/").append("share/getArticleShareDetail");
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("UserID", UserID);
		maps.put("DeviceID", String.valueOf(DEVICEID));
		maps.put("ApplicationID", String.valueOf(APPLICATIONID));
		maps.put("ArticleID", ArticleID);
		String url = UtilityBase.connectParamsUrl(sb.toString(), maps);
		return url;

	}

	/**
	 * Forum share link on path "forum/appShare". Note the parameter keys.
	 */
	public static String getShareBbsUrl(String TopicID, String UserID, String LoginToken) {
		StringBuffer sb = new StringBuffer();
		sb.append(HOST_DETAIL).append("/").append("forum/appShare");
		HashMap<String, String> maps = new HashMap<String, String>();
		// This endpoint takes lower-camel keys ("userID", "topicID") while the other share
		// builders use "UserID". Copying keys between builders would change what the server
		// receives.
		maps.put("userID", UserID);
		maps.put("DeviceID", String.valueOf(DEVICEID));
		maps.put("ApplicationID", String.valueOf(APPLICATIONID));
		maps.put("topicID", TopicID);
		String url = UtilityBase.connectParamsUrl(sb.toString(), maps);
		return url;

	}

	/**
	 * Activity share link on path "share/getActivityShareDetail", sending UserID, DeviceID,
	 * ApplicationID and the lower-camel key "activityID".
	 */
	public static String getShareBbsMatchUrl(String activityID, String UserID, String LoginToken) {
		StringBuffer sb = new StringBuffer();
		sb.append(HOST_DETAIL).append("/").append("share/getActivityShareDetail");
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("UserID", UserID);
		maps.put("DeviceID", String.valueOf(DEVICEID));
		maps.put("ApplicationID", String.valueOf(APPLICATIONID));
		maps.put("activityID", activityID);
		String url = UtilityBase.connectParamsUrl(sb.toString(), maps);
		return url;
	}

	public static String getShareSuccessUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(URL_API_HOST_HTTP).append("share/notifyShare");
		return sb.toString();
	}

	// 测试用
	public static String getTestJsonUrl(int page) {
		// The single %d is the page slot. String.format(url, 3) yields the same address ending in
		// "&page=3"; the other query values stay fixed.
		String url = "http://api.testdata.example?api=0&app=nursetf&method=getHospitalList&checkcode=abc&from=1&page=%d";
		return String.format(url, page);
	}

	public static String getUploadLogUrl() {
		return "";
	}


	/**
	 * Turns a stored image reference into a loadable address. Null or empty input returns "". A
	 * value already starting with a scheme is returned untouched. Anything else is treated as
	 * relative to the image host, e.g. "a/b.jpg" becomes URL_API_HOST_HTTP_IMG + "a/b.jpg".
	 */
	public static String getImageUrl(String imageUrl) {
		String url = "";
		// TextUtils.isEmpty is true for both null and "", so neither reaches startsWith and no
		// NullPointerException is possible here.
		if (!TextUtils.isEmpty(imageUrl)) {
			if (imageUrl.startsWith(HTTP) || imageUrl.startsWith(HTTPS))
				url = imageUrl;
			else
				url = URL_API_HOST_HTTP_IMG + imageUrl;
		}

		return url;
	}

	/**
	 * app 启动
	 * 
	 * @return
	 */
	public static String getAppStartUp() {
		// Literal absolute address. Like the getters that follow, it does not change with DEBUG.
		return "http://app.kidscare.example/child/app/system/startup";
	}

	/**
	 * 检查升级
	 * 
	 * @return
	 */
	public static String getCheckUpdate() {
		return "http://app.kidscare.example/child/app/system/checkUpdate";
	}

	/**
	 * 注册发送验证码_家长用户
	 * 
	 * @return
	 */
	public static String getRegisterCodeUrl() {
		// Sends a registration code; the separate sendCode endpoint below is the one used from
		// settings.
		return "http://app.kidscare.example/child/app/parent/isSendCode";
	}

	/**
	 * 设置发送验证码_家长用户
	 * 
	 * @return
	 */
	public static String getSettingFamilySendCodeUrl() {
		return "http://app.kidscare.example/child/app/parent/sendCode";
	}

	/**
	 * 忘记密码发送验证码—家长用户
	 * 
	 * @return
	 */
	public static String getForgetPwdCodeUrl() {
		// Same address as getResetPasswordCodeUrl. Both getters must be edited together if the
		// endpoint moves.
		return "http://app.kidscare.example/child/app/parent/forgetPassword";
	}

	/**
	 * 修改密码_家长用户
	 * 
	 * @return
	 */
	public static String getForgetSavePwdCodeUrl() {
		// Same address as getResetPasswordByCodeUrl, so a change to either literal should be
		// mirrored in the other.
		return "http://app.kidscare.example/child/app/parent/updatePassword";
	}

	/**
	 * 忘记密码1—家长用户
	 * 
	 * @return
	 */
	public static String getResetPasswordCodeUrl() {
		return "http://app.kidscare.example/child/app/parent/forgetPassword";
	}

	/**
	 * 忘记密码修改密码_家长用户
	 * 
	 * @return
	 */
	public static String getResetPasswordByCodeUrl() {
		return "http://app.kidscare.example/child/app/parent/updatePassword";
	}

	/**
	 * 添加宝宝接口
	 * 
	 * @return
	 */
	public static String getaddBabyUrl() {
		// The getter's name refers to a baby while the path refers to a guardian; the path is what
		// the server receives.
		return "http://app.kidscare.example/child/app/parent/addGuardian";
	}

	/**
	 * 家长用户注册接口
	 * 
	 * @return
	 */

	public static String getRegisterUrl() {
		// Registration is sent to the "password" endpoint, not a path named for registration.
		return "http://app.kidscare.example/child/app/parent/password";
	}

	/**
	 * 家长用户登录接口
	 * 
	 * @return
	 */

	public static String getLoginUrl() {
		return "http://app.kidscare.example/child/app/parent/login";
	}
	
	/**
	 * 发布记录帖接口
	 * 
	 * @return
	 */

	public static String pubNotesWordsUrl() {
		// Text record post. Video and single-photo posts use the separate saveVideoRecord and
		// saveRecordOne endpoints below.
		return "http://app.kidscare.example/child/app/parent/saveRecord";
	}

	/**
	 * 视频发布记录帖接口
	 * 
	 * @return
	 */

	public static String pubSaveVideoRecordUrl() {
		return "http://app.kidscare.example/child/app/parent/saveVideoRecord";
	}

	public static String pubPhotoUrl() {
		return "http://app.kidscare.example/child/app/parent/saveRecordOne";
	}

	/**
	 * 保存意见和反馈接口
	 * 
	 * @return
	 */

	public static String pubsaveSuggesUrl() {
		return "http://app.kidscare.example/child/app/parent/sugges/saveSugges";
	}

	/**
	 * 获得陪伴数据接口
	 * 
	 * @return
	 */
	public static String getAccompanyDataUrl() {
		return "http://app.kidscare.example/child/app/parent/accompany";
	}

	/**
	 * 删除记录帖接口
	 * 
	 * @return
	 */
	public static String getAccompanyDeleteRecordUrl() {
		return "http://app.kidscare.example/child/app/parent/deleteRecord";
	}

	/**
	 * 获得身高体重数据接口
	 * 
	 * @return
	 */
	public static String getAccompanyBodyDataUrl() {
		return "http://app.kidscare.example/child/app/parent/queryHeightWeight";
	}

	/**
	 * 添加身高体重数据接口
	 * 
	 * @return
	 */
	public static String getAddAccompanyBodyDataUrl() {
		return "http://app.kidscare.example/child/app/parent/saveHeightWeight";
	}

	/**
	 * 查询已开通的账号接口
	 * 
	 * @return
	 */
	public static String getSecurityInitDataUrl() {
		return "http://app.kidscare.example/child/app/parent/child/findWatchDate";
	}

	/**
	 * 孩子端钱包充值接口
	 * 
	 * @return
	 */
	public static String getSecurityPayUrl() {
		// Wallet top-up endpoint. The annual-fee payment below uses the neighbouring "pay2" path,
		// so the two must not be swapped.
		return "http://app.kidscare.example/child/app/mobile/watch/pay";
	}
	
	/**
	 * 安防输入年费后支付接口
	 * 
	 * @return
	 */
	public static String getSecurityPayAliUrl() {
		return "http://app.kidscare.example/child/app/mobile/watch/pay2";
	}

	/**
	 * 准备设置安全区域,获得孩子当前位置数据接口
	 * 
	 * @return
	 */
	public static String getSecurityPositionDataUrl() {
		return "http://app.kidscare.example/child/app/parent/safe/findChildSafe";
	}

	/**
	 * 准备拍纪录帖,获得孩子当前位置数据接口
	 * 
	 * @return
	 */
	public static String getSecurityPositionNOwDataUrl() {
		// Requests the watch's current location before taking a record post, distinct from the
		// safe-zone lookup above.
		return "http://app.kidscare.example/child/app/parent/watch/sendWatchLocation";
	}

	/**
	 * 设置安全区域接口
	 * 
	 * @return
	 */
	public static String getSetSecurityAreaUrl() {
		return "http://app.kidscare.example/child/app/parent/safe/saveSafe";
	}

	/**
	 * 查询孩子——安防-安全区域跌了是否重设安全围栏
	 * 
	 * @return
	 */
	public static String getSecurityPushAlertMsgUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/pushChildSafe";
	}

	/**
	 * 取回孩子足迹信息接口
	 * 
	 * @return
	 */
	public static String getZuJiMsgUrl() {
		// Footprint history endpoint. getSecurityUploadIntervalUrl further down is documented as
		// its replacement for location data.
		return "http://app.kidscare.example/child/app/parent/watch/findWatchLocation";
	}

	/**
	 * 发送微聊-安防接口
	 * 
	 * @return
	 */
	public static String getSendChatMsgUrl() {
		// Outgoing chat uses sendWeiliao. Replies are fetched through getChatMsgUrl on
		// postWeiliao.
		return "http://app.kidscare.example/child/app/parent/watch/sendWeiliao";
	}

	/**
	 * 查找手表-安防接口
	 * 
	 * @return
	 */
	public static String getSendFindWatchUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/sendFindWatch";
	}

	/**
	 * 获得聊天回复记录-安防接口
	 * 
     * @return 
	 */
	public static String getChatMsgUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/postWeiliao";
	}
	
	
	
	/**
	 *幼儿-签到（签退）接口
	 * 
	 * @return
	 */
	public static String getKinderSignUrl() {
		// Sign-in or sign-out query. Saving a sign record goes to the saveSign endpoint below.
		return "http://app.kidscare.example/child/app/parent/child/sign";
	}
	
	/**
	 * 保存签到接口
	 * 
	 * @return
	 */
	public static String getSaveKinderSignUrl() {
		return "http://app.kidscare.example/child/app/parent/child/saveSign";
	}
	/**
	 * 班级课表接口
	 * 
	 * @return
	 */
	public static String getclassScheduleUrl() {
		return "http://app.kidscare.example/child/app/classSchedule/findSchedule";
	}
	
	/**
	 * 食谱接口
	 * 
	 * @return
	 */
	public static String getschoolRecipeUrl() {
		return "http://app.kidscare.example/child/app/parent/child/findFood";
	}
	
	/**
	 * 查询孩子请假记录信息接口
	 * 
	 * @return
	 */
	public static String getKinderFindChildQJUrl() {
		return "http://app.kidscare.example/child/app/parent/child/findChildQJ";
	}
	
	/**
	 * 保存请假备注接口
	 * 
	 * @return
	 */
	public static String getKinderSaveLeaveUrl() {
		return "http://app.kidscare.example/child/app/parent/student/saveLeave";
	}
	
	
	/**
	 * 发布话题接口
	 * 
	 * @return
	 */
	public static String getKinderSendCommentUrl() {
		// Publishes a new topic. Replies to a topic go through getKinderReplyUrl on sendRepTopic.
		return "http://app.kidscare.example/child/app/parent/topic/sendTopic";
	}
	
	/**
	 * 发布回复话题接口
	 * 
	 * @return
	 */
	public static String getKinderReplyUrl() {
		return "http://app.kidscare.example/child/app/parent/topic/sendRepTopic";
	}
	
	/**
	 * 查询所有话题接口
	 * 
	 * @return
	 */
	public static String getKinderAllTopicUrl() {
		return "http://app.kidscare.example/child/app/parent/topic/findTopicList";
	}
	
	/**
	 * 查询我的话题接口
	 * 
	 * @return
	 */
	public static String getKinderFindMyTopicListcUrl() {
		return "http://app.kidscare.example/child/app/parent/topic/findMyTopicList";
	}
	
	/**
	 * 查看词条（我的回复）接口
	 * 
	 * @return
	 */
	public static String getKinderFindMyRepTopicListUrl() {
		return "http://app.kidscare.example/child/app//parent/topic/findMyRepTopicList";
	}
	
	/**
	 * 通知列表接口
	 * 
	 * @return
	 */
	public static String getKinderFindNoticeListUrl() {
		return "http://app.kidscare.example/child/app/parent/notice/findNoticeList";
	}
	
	/**
	 * 标记已读接口
	 * 
	 * @return
	 */
	public static String getKinderNoticeMarkAsReadUrl() {
		// Marks a notice as read. Listing notices uses findNoticeList just above.
		return "http://app.kidscare.example/child/app/parent/notice/markAsRead";
	}
	
	/**
	 * 删除未更新消息接口
	 * 
	 * @return
	 */
	public static String getKinderNoticeGuDeleteUrl() {
		return "http://app.kidscare.example/child/app/parent/notice/noticeGuDelete";
	}
	
	/**
	 * 查询班级相册接口
	 * 
	 * @return
	 */
	public static String getKinderFindClassAlbumUrl(){
		return "http://app.kidscare.example/child/app/classAlbum/findClassAlbum";
		
	}
	
	/**
	 * 家长信息修改接口
	 * 
	 * @return
	 */
	public static String getUpdateMyInfoUrl() {
		return "http://app.kidscare.example/child/app/parent/updateMyInfo";
	}

	/**
	 * 添加家人接口
	 * 
	 * @return
	 */
	public static String getSettingAddFamilyUrl() {
		return "http://app.kidscare.example/child/app/parent/addFamily";
	}

	/**
	 * familyId=18&nickName=孝顺&relation=爷爷---是当前用户本身的id!!!!!
	 * 
	 * @return
	 */
	public static String getSettingUpdateChildInfoUrl() {
		// Despite the example in the doc comment above, the path updates child information.
		return "http://app.kidscare.example/child/app/parent/child/updateChildInfo";
	}

	/**
	 * 查询宝宝所有亲人（父母，爷爷，奶奶等）接口
	 * 
	 * @return
	 */
	public static String getSettingparentFindFamilyUrl() {
		return "http://app.kidscare.example/child/app/parent/findFamily";
	}

	/**
	 * 查询宝宝绑定的设备列表
	 * 
	 * @return
	 */
	public static String getSettingFindWatchUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/findWatch";
	}

	/**
	 * 家长保存绑定的设备接口
	 * 
	 * @return
	 */
	public static String getSettingSaveWatchUrl() {
		// Saves a bound device. Renaming and deleting it use updateWatchName and delWatch.
		return "http://app.kidscare.example/child/app/parent/watch/saveWatch";
	}

	/**
	 * 修改手表名称_家长用户接口
	 * 
	 * @return
	 */
	public static String getSettingUpdateWatchNameUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/updateWatchName";
	}

	/**
	 * 删除设备接口
	 * 
	 * @return
	 */
	public static String getSettingDelWatchUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/delWatch";
	}

	/**
	 * 获取信息----设置中的接口
	 * 
	 * @return
	 */
	public static String getSettingFindNoticeUrl() {
		return "http://app.kidscare.example/child/app/parent/notice/findNotice";
	}

	/**
	 * 家长保存通知设置接口
	 * 
	 * @return
	 */
	public static String getSettingSaveIsShowNoticeUrl() {
		return "http://app.kidscare.example/child/app/parent/notice/saveIsShowNotice";
	}

	/**
	 * 获取信息报告接口
	 * 
	 * @return
	 */
	public static String getSecurityFindReportInfoUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/findReportInfo";
	}

	/**
	 * 安防-设置中，手表开关接口
	 * 
	 * @return
	 */
	public static String getSecurityFindWatchSetUrl() {
		return "http://app.kidscare.example/child/app//parent/watch/findWatchSet";
	}

	/**
	 * 根据孩子id修改关注状态（手表是否关注）接口
	 * 
	 * @return
	 */
	public static String getUpdateChildPriceUrl() {
		return "http://app.kidscare.example/child/app/parent/child/updateChildPrice";
	}

	/**
	 * 通知手表开启SOS接口
	 * 
	 * @return
	 */
	public static String getSecuritySendSosUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/sendSos";
	}

	/**
	 * 通知手表开启监听接口
	 * 
	 * @return
	 */
	public static String getSecuritySendYuyinUrl() {
		// Same address as getSecuritysendYuyinUrl further down; the two getters differ only in the
		// case of one letter.
		return "http://app.kidscare.example/child/app/parent/watch/sendYuyin";
	}

	/**
	 * 通知手表开启定时震动接口
	 * 
	 * @return
	 */
	public static String getSecuritySendDaraoUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/sendDarao";
	}

	/**
	 * 通知手表开启滚屏信息接口
	 * 
	 * @return
	 */
	public static String getSecuritySendDuanxinUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/sendDuanxin";
	}

	/**
	 * 通知手表关机接口
	 * 
	 * @return
	 */
	public static String getSecuritySendGuanjiUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/sendGuanji";
	}

	/**
	 * 获取定位数据_代替取回孩子足迹接口
	 * 
	 * @return
	 */
	public static String getSecurityUploadIntervalUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/uploadInterval";
	}

	/**
	 * 设置手表号码_家长用户接口
	 * 
	 * @return
	 */
	public static String getSecuritysetWatchPhoneUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/setWatchPhone";
	}

	/**
	 * 通知手表开启监听接口
	 * 
	 * @return
	 */
	public static String getSecuritysendYuyinUrl() {
		// Returns the same literal as getSecuritySendYuyinUrl. Keep both in step if the endpoint
		// changes.
		return "http://app.kidscare.example/child/app/parent/watch/sendYuyin";
	}

	/**
	 * 通知手表发送奖励接口
	 * 
	 * @return
	 */
	public static String getSecuritySendJiangliUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/sendJiangli";
	}

	/**
	 * 设置手表SOS号码，定位间隔，关联手机号，亲情号码接口
	 * 
	 * @return
	 */
	public static String getSecuritySendDianhuaUrl() {
		// One endpoint carries several watch settings (SOS number, location interval, linked
		// phone, family numbers), per the doc comment above.
		return "http://app.kidscare.example/child/app/parent/watch/sendDianhua";
	}

	/**
	 * 查询视频地址_家长用户安防接口
	 * 
	 * @return
	 */
	public static String getSecurityFindVideoUrlUrl() {
		return "http://app.kidscare.example/child/app/parent/watch/findVideoUrl";
	}

	/**
	 * 保存导出细节 URL
	 * 
	 * @return
	 */
	public static String getsaveHtmlUrl() {
		return "http://app.kidscare.example/child/app/parent/saveHtml";
	}

	/**
	 * 条目评论接口
	 * 
	 * @return
	 */
	public static String getSaveRecordReplyUrl() {
		return "http://app.kidscare.example/child/app/parent/saveRecordReply";
	}

	/**
	 * 保存记录帖点赞接口
	 * 
	 * @return
	 */
	public static String getSaveRecordThumbupUrl() {
		// Record likes are added here and removed through cancelRecordThumbup. Topic likes use the
		// separate topic endpoints below.
		return "http://app.kidscare.example/child/app/parent/saveRecordThumbup";
	}

	/**
	 * 取消记录帖点赞接口
	 * 
	 * @return
	 */
	public static String getCancelRecordThumbupUrl() {
		return "http://app.kidscare.example/child/app/parent/cancelRecordThumbup";
	}

	/**
	 * 保存评论点赞数接口
	 * 
	 * @return
	 */
	public static String getTopicThumbupUrl() {
		return "http://app.kidscare.example/child/app/parent/topic/topicThumbup";
	}

	/**
	 * 取消评论点赞数接口
	 * 
	 * @return
	 */
	public static String getCancelTopicThumbupUrl() {
		return "http://app.kidscare.example/child/app//parent/topic/cancelTopicThumbup";
	}

	/**
	 * 删除家人接口:通过parentID 和childID进行删除家人
	 * 
	 * @return
	 */
	public static String getDeleteFamilyUrl() {
		// The doc comment above says a family member is removed by parentID and childID. The
		// getter only supplies the address; the caller sends those values.
		return "http://app.kidscare.example/child/app/parent/deleteFamily";
	}

	public static String getBondUrl() {
		// Phone binding sits under the user path rather than the parent path used by most getters.
		return "http://app.kidscare.example/child/app/user/bindMobilePhone";
	}

	/**
	 * 第三方登录
	 * 
	 * @return
	 */
	public static String getThirdpartyLogin() {
		// Third-party login. Linking an existing account to a third party goes through
		// thirdpartyBind below.
		return "http://app.kidscare.example/child/app/user/thirdpartyLogin";
	}

	/**
	 * 第三方绑定
	 * 
	 * @return
	 */
	public static String getThirdpartyBind() {
		return "http://app.kidscare.example/child/app/user/thirdpartyBind";
	}

	/**
	 * 查询宝宝信息接口
	 * 
	 * @return
	 */
	public static String getSettingFindChildUrl() {
		return "http://app.kidscare.example/child/app/parent/child/findChild";
	}

	/**
	 * 修改宝宝信息接口
	 * 
	 * @return
	 */
	public static String getSettingUpDateChildUrl() {
		// Child info update goes to "updateChildFalse", a different path from updateChildInfo used
		// by getSettingUpdateChildInfoUrl.
		return "http://app.kidscare.example/child/app/parent/child/updateChildFalse";
	}

	/**
	 * 安防点击提交，生成分享内容接口
	 * 
	 * @return
	 */
	public static String getShareTopicUrl() {
		return "http://app.kidscare.example/child/app/parent/child/updateChildFalse";
	}

	/**
	 * 条目-通过主题id删除话题接口
	 * 
	 * @return
	 */
	public static String getTopicDeleteTopicUrl() {
		return "http://app.kidscare.example/child/app/parent/topic/deleteTopic";
	}

	/**
	 * 条目-通过回复id删除回复接口
	 * 
	 * @return
	 */
	public static String getDeleteRepTopicUrl() {
		return "http://app.kidscare.example/child/app/parent/topic/deleteRepTopic";
	}

	/**
	 * 条目删除回复接口
	 * 
	 * @return
	 */
	public static String getDeleteRecordReplyUrl() {
		return "http://app.kidscare.example/child/app/parent/deleteRecordReply";
	}

	/**
	 * 保存群聊
	 */
	public static String getsaveRyGroupUrl() {
		// Group chat creation. Group name and group data lookups follow as separate endpoints.
		return "http://app.kidscare.example/child/app/parent/rongyun/saveRyGroup";
	}

	// -------------------------------------------------------------------
	// 群名查询接口
	public static String getFindClassNameUrl() {
		return "http://app.kidscare.example/child/app/parent/class/findClassName";
	}

	// 群聊数据查询接口
	public static String getFindGroupInfo() {
		return "http://app.kidscare.example/child/app/parent/rongyun/findGroupInfo";
	}

	/**
	 * 用户行为上报 用户行为上报
	 */
	public static String getUserBehaviorLogUrl() {
		// Behaviour reporting endpoint under the system path, alongside startup and update checks.
		return "http://app.kidscare.example/child/app/system/userBehaviorLog";
	}

	/**
	 * 用户中心 用户中心接口
	 */
	public static String getMyUserInfoUrl() {
		return "http://app.kidscare.example/child/app/user/getMyProfile";
	}

	/**
	 * 工具版用户分享统计接口
	 */
	public static String useReportUrl() {
		// Usage and share statistics endpoint under the report path.
		return "http://app.kidscare.example/child/app/report/report";
	}

	/**
	 * 账号变更
	 */
	public static String getUpdateLoginIDUrl() {
		return "http://app.kidscare.example/child/app/user/updateLoginID";
	}

	/**
	 * 收藏
	 */
	public static String getUserCollectAddUrl() {
		// Adds a favourite. Removing one uses the cancelCollect endpoint below.
		return "http://app.kidscare.example/child/app/collect/collect";
	}

	/**
	 * 取消收藏
	 */
	public static String getUserCollectCancelUrl() {
		// Counterpart of getUserCollectAddUrl on the same collect path.
		return "http://app.kidscare.example/child/app/collect/cancelCollect";
	}

	public static String getIndexFileReportImage() {
		return null;
	}

}
