/*
 * Holds string keys that tag change notifications, one for each kind of update: files, login
 * state, article and forum lists, forum and lecture comments, notes, user settings, child and
 * topic lists, and security areas. All nineteen values are distinct, so no two kinds share a key.
 */
package ykbs.actioners.com.app.utils;

/**
 * 观察者通知常量
 */
public class ObserverConst {

    /**
     * Only this constant and the next two are final; every later one is a mutable static field, so
     * a reassignment anywhere changes the key that every later reader sees.
     */
    public static final String NOTIFY_FILE_REPORT_CHANGE = "notify_file_report_change";
    public static final String NOTIFY_FILE_LOG_CHANGE = "notify_file_log_change";

    /**
     * 登录其它模块并更新
     */
    public static final String NOTIFY_MY_LOGIN_STATE_CHANGE = "notify_my_login_state_change"; // 登录状态改变
    /**
     * 讲座文章列表刷新
     */
    public static String NOTIFY_LECTURE_ARTICLE_LIST = "notify_lecture_article_list";
    /**
     * 行业列表刷新
     */
    public static String NOTIFY_HANGYE_ARTICLE_LIST = "notify_hangye_article_list";
    /**
     * 论坛详情刷新
     */
    public static String NOTIFY_BBS_DETAIL = "notify_bbs_detail";
    /**
     * 论坛详情评论的热门评论增加回复
     */
    public static String NOTIFY_BBS_DETAIL_COMMENT_HOT_REPLY_ADD = "notify_bbs_detail_comment_hot_reply_add";
    /**
     * 论坛详情评论的热门评论更新
     */
    public static String NOTIFY_BBS_DETAIL_COMMENT_HOT_UPDATE = "notify_bbs_detail_comment_hot_update";
    /**
     * 论坛新增评论
     */
    public static String NOTIFY_BBS_DETAIL_COMMENT_ADD = "notify_bbs_detail_comment_add";
    /**
     * 论坛普通评论增加回复
     */
    public static String NOTIFY_BBS_DETAIL_COMMENT_REPLY_ADD = "notify_bbs_detail_comment_reply_add";
    /**
     * 论坛分类列表刷新
     */
    public static String NOTIFY_BBS_LIST = "notify_bbs_list";
    /**
     * 晒一晒我们列表刷新
     */
    public static String NOTIFY_BBS_MATCH_LIST = "notify_bbs_match_list";
    /**
     * 讲座详情评论的热门评论增加回复
     */
    public static String NOTIFY_LECTURE_COMMENT_HOT_REPLY = "notify_lecture_comment_hot_reply";
    /**
     * 讲座详情评论的热门评论更新
     */
    public static String NOTIFY_LECTURE_DETAIL_COMMENT_HOT_UPDATE = "notify_lecture_detail_comment_hot_update";

    /**  随行笔记刷新 */
    public static String NOTIFY_ACCOMPANY_NOTES_LIST = "notify_accompanyh_notes_list";
    /**  设置用户信息 全局属性 */
    public static String NOTIFY_SETTING_USER_MSG = "notify_setting_user_msg";
    /**
     * These two have no description of their own; their values follow the same lower-case notify_
     * pattern as the rest.
     */
    public static String NOTIFY_SETTING_MODIFY_CHILD = "notify_setting_modify_child";
    public static String NOTIFY_KINDER_TOPIC_LIST = "notify_kinder_topic_list";

    //安全管理
    public static String NOTIFY_SECURITY_POINTA_AREA = "notify_security_point_area";
}
