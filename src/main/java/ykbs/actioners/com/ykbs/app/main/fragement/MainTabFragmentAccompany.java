/*
 * Shows a pull-to-refresh, paged list of accompany records under a header with the child's photo,
 * name, sex and age, plus a draggable button that opens the publish screen. onCreate inflates the
 * layout once, and init wires the list, header, refresh control and observers, then asks for page
 * 1. Every server call goes through ApiClient with a tag string. RequestComplete and RequestError
 * turn that tag into a Message for mHandler, and the handler updates mDataArrayList, the adapter
 * and the refresh control. Comment, praise and reply-delete updates edit the record at
 * mOpePosition or at a given position in place. Observer notifications reload the list or redraw
 * the header until onDestroy unregisters them.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragment;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.CircularImageView;
import com.core.lib.widget.GoogleRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.share.utils.ShareLib;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.AccompanyDetailActivity;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.NotesPubActivity;
import ykbs.actioners.com.ykbs.app.fun.accompany.adapter.AdapterAccompany;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyAllList;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyCommentList;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicCommentList;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingManageChildAddActivity;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

/**
 * 客户端主界面 陪伴 对应的 Fragment 类
 */
public class MainTabFragmentAccompany extends BaseFragment implements AsyncRequest, SwipeRefreshLayout.OnRefreshListener,
        GoogleRefreshLayout.OnLoadListener, Observer {
    /**
     * Inflated once in onCreate and returned by every onCreateView. RequestComplete, RequestError
     * and the list-handling messages act only while it is non-null.
     */
    private View mMainView = null;

    // 是否初始化数据成功
    private boolean mInitDataSuccess = false;

    /**
     * The tag string goes to ApiClient with the request and comes back as the first argument of
     * RequestComplete or RequestError. That is how each answer is matched to its pair of handler
     * codes.
     */
    private static final String REQUEST_DATA = "request_data_accompany_index";
    private static final int MSG_DATA_SUCCESS = 10;
    private static final int MSG_DATA_FAIL = 11;

    /**
     * The load-more request uses its own tag so that its answer appends to the list instead of
     * replacing it.
     */
    private static final String REQUEST_DATA_MORE = "request_data_more_accompany_index";
    private static final int MSG_DATA_MORE_SUCCESS = 12;
    private static final int MSG_DATA_MORE_FAIL = 13;
    /**
     * Handler codes for the answer to REQUEST_COMMENT. The success case fills in replyId and
     * appends the pending reply.
     */
    private static final int MSG_DATA_COMMENT_SUCCESS = 14;
    private static final int MSG_DATA_COMMENT_FAIL = 15;

    private GoogleRefreshLayout mGoogleRefreshLayout = null;
    private ListView mDataListView = null;
    public AdapterAccompany mDataAdapter = null;
    /**
     * The same list instance is handed to every AdapterAccompany built here. Clearing or adding to
     * it changes what the adapter shows once it is notified.
     */
    private ArrayList<BeanAccompanyList> mDataArrayList = null;
    // 记录数据列表的当前页号
    private int mCurrentPage = 1;
    // 最近一次刷新返回的数据条数
    int mAccompanyDataSize = 0;
    // 回复记录
    BeanAccompanyCommentList mBeanAccompanyCommentReply = null;
    // 保存当前获取赞和评论插入列表的position
    public int mOpePosition = 0;

    View mHeaderView = null;


    /**
     * Tags and handler codes for posting a comment and for fetching a share URL. They follow the
     * same tag-to-message route as the list requests.
     */
    private static final String REQUEST_COMMENT = "request_comment";
    private static final int MSG_DATA_URL_SUCCESS = 16;
    private static final int MSG_DATA_URL_FAIL = 17;
    private static final String REQUEST_DATA_URL = "request_data_accompany_url";

    /**
     * The floating window's view and its WindowManager. createFloatView sets both and
     * removeFloatView clears both, and hide/show do nothing while either is null.
     */
    private View view;
    private WindowManager wm;

    /**
     * Raw screen coordinates where the publish button was pressed. At ACTION_UP they decide
     * clickormove, which the click listener checks before opening the publish screen.
     */
    private int downX;
    private int downY;
    private boolean clickormove;
    /**
     * Despite the names, these hold mMainView's width and height, measured at each ACTION_DOWN on
     * the publish button.
     */
    int screenWidth;
    int screenHeight;

    private Context mContext;

    /**
     * Because the layout is inflated here and not in onCreateView, init runs once per fragment
     * instance. The list, header and data therefore survive each rebuild of the fragment's view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_accompany, null, false);

        LogUtilBase.LogD("TAG", "===============>onCreate");
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The cached mMainView may still be attached to the container from an earlier
        // onCreateView, and a view can have only one parent, so it alone is detached first.
        ViewGroup vp = (ViewGroup) mMainView.getParent();
        if (vp != null) {
            vp.removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes this fragment from both observer names registered at the end of init.
     */
    @Override
    public void onDestroy() {
        ObserverManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mInitDataSuccess == false) {
            }
        }
    }

    /**
     * The spinner is turned on 100 ms later, while the request starts at once. The success and
     * fail messages also switch the spinner off after 100 ms, so the off is queued behind the on
     * even for a fast answer.
     */
    private void initData() {
        // 显示刷新状态并请求第一页
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoogleRefreshLayout.setRefreshing(true);
            }
        }, 100);
        request(false);
    }

    //是不是加载更多
    private void request(boolean isMore) {
        // For load-more the page is one past mCurrentPage, but the field is only raised when that
        // page comes back with items. A refresh sets it to 1 before sending. Example: mCurrentPage
        // 3 with isMore asks for page 4; with isMore false it asks for page 1 and resets
        // mCurrentPage to 1.
        String url = Setting.getAccompanyDataUrl();
        int page = 1;
        String request;
        if (isMore) {
            request = REQUEST_DATA_MORE;
            page = mCurrentPage + 1;
        } else {
            request = REQUEST_DATA;
            mCurrentPage = page;
        }

        // Reads the token from the stored login info, so getLoginInfo must return an object here.
        String token = MyApplication.getInstance().getLoginInfo().token;

        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", page);
        map.put("token", token);

        // This fragment is the callback, and the tag string picks the handler branch when the
        // answer or error arrives.
        ApiClient.http_post(url, map, null, this,
                request, false, false, true);
    }

    /**
     * Order matters: the list and adapter must exist before initHeader adds the header to
     * mDataListView, and mGoogleRefreshLayout must be found before initData schedules its spinner
     * on it.
     */
    private void init() {

        mContext = getContext();

        ImageButton bbsPubImageButton = (ImageButton) mMainView.findViewById(R.id.bbsPubImageButton);
        bbsPubImageButton.setOnClickListener(mOnClickListener);

        mDataArrayList = new ArrayList<BeanAccompanyList>();
        mDataListView = (ListView) mMainView.findViewById(R.id.dataListView);
        // Each successful refresh replaces this first adapter; until then the load-more, comment and
        // praise updaters call notifyDataSetChanged on it.
        mDataAdapter = new AdapterAccompany(this, mDataArrayList, mDataListView,mContext);
        mDataListView.setAdapter(mDataAdapter);
        // Runs after mDataListView is assigned, because initHeader adds its header to that list
        // and sets its item listener.
        initHeader();

        // 初始化回调刷新加载控件
        mGoogleRefreshLayout = (GoogleRefreshLayout) mMainView.findViewById(R.id.swipeLayout);
        // 初始化回调刷新加载控件复写回调监听事件
        mGoogleRefreshLayout.setOnRefreshListener(this);
        mGoogleRefreshLayout.setOnLoadListener(this);
        // 设置下拉刷新时的颜色值
        mGoogleRefreshLayout.setColorScheme(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2,
                R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
        initData();

        //--------------------start  右下角的按钮移动事件
        bbsPubImageButton.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;
            private int btnHeight;

            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                RelativeLayout layout = (RelativeLayout) mMainView.findViewById(R.id.peiBanLayout);
                switch (action) {
                    // Records the starting raw position and the container and button sizes. The
                    // move and up cases clamp and snap against these sizes.
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        screenWidth = mMainView.getWidth();
                        screenHeight = mMainView.getHeight();

                        btnHeight = bbsPubImageButton.getHeight();
                        break;
                    // Snaps by the released position. Within 100 px of the top, the button goes to
                    // the top edge; with its bottom within 200 px of the container bottom, it goes
                    // to the bottom edge; otherwise it moves to the nearer side edge, using
                    // btnHeight as its width. Example: width 1080, height 1800, left1 300, top1
                    // 500, bottom1 650 puts it at (0, 500, btnHeight, 650).
                    case MotionEvent.ACTION_UP:

                        int dx1 = (int) event.getRawX() - lastX;
                        int dy1 = (int) event.getRawY() - lastY;
                        int left1 = v.getLeft() + dx1;
                        int top1 = v.getTop() + dy1;
                        int right1 = v.getRight() + dx1;
                        int bottom1 = v.getBottom() + dy1;
                        if (left1 < screenWidth / 2) {
                            if (top1 < 100) {
                                v.layout(left1, 0, right1, btnHeight);
                            } else {
                                if (bottom1 > screenHeight - 200) {
                                    v.layout(left1, screenHeight - btnHeight, right1, screenHeight);
                                } else {
                                    v.layout(0, top1, btnHeight, bottom1);
                                }
                            }
                        } else {
                            if (top1 < 100) {
                                v.layout(left1, 0, right1, btnHeight);
                            } else {
                                if (bottom1 > screenHeight - 200) {
                                    v.layout(left1, screenHeight - btnHeight, right1, screenHeight);
                                } else {
                                    v.layout(screenWidth - btnHeight, top1, screenWidth, bottom1);
                                }
                            }
                        }
                        // A release within 5 px of the press point on both axes counts as a tap.
                        // Anything farther counts as a drag, and the publish screen is not opened.
                        if (Math.abs((int) (event.getRawX() - downX)) <= 5 && Math.abs((int) (event.getRawY() - downY)) <= 5) {
                            clickormove = true;

                        } else clickormove = false;

                        break;
                    // Moves the button by the finger's change since the previous event and clamps
                    // it inside the container. Example: width 1080, button 150 wide, right 1100
                    // becomes right 1080 and left 930.
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }

                        v.layout(left, top, right, bottom);

                        // Updating the last position means the next move applies only the new
                        // change, not the total since the press.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });

        //--------------------end
        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST, this);
        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_SETTING_MODIFY_CHILD, this);
    }

    /**
     * Both header targets open the child-edit screen with the same extras taken from the current
     * login info. The frame has its own listener, and the surrounding layout uses
     * mOnClickListener.
     */
    private void initHeader() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.accompany_index_header,null);
        LinearLayout layout = (LinearLayout) mHeaderView.findViewById(R.id.userLayout);
        layout.setOnClickListener(mOnClickListener);

        FrameLayout userFrameLayout = (FrameLayout)mHeaderView.findViewById(R.id.userFrameLayout);

        userFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtilBase.LogD("TAG","accountIconImageView 是否点击");
                Intent intentHead = new Intent(getActivity(),
                        SettingManageChildAddActivity.class);
                intentHead.putExtra("type", "updata");
                LoginInfo loginInfo1 = MyApplication.getInstance().getLoginInfo();
                intentHead.putExtra("cimg", loginInfo1.childImg);
                intentHead.putExtra("cname", loginInfo1.childName);
                intentHead.putExtra("cday", loginInfo1.childBirthday);
                intentHead.putExtra("csex", loginInfo1.childSex);
                intentHead.putExtra("cid", loginInfo1.childId);
                intentHead.putExtra("isfalse", "true");
                MainTabActivity.getInstance().startActivityAnim(intentHead, R.anim.lib_push_down_up_in,
                        R.anim.lib_push_down_up_out);
            }
        });

        // Fills the header from login info before it is added to the list. notify calls it again
        // when the child is edited.
        initChildData();

        // After this the list has one header row, so list row k + 1 shows data item k. The
        // item-click and scroll code depends on that offset.
        mDataListView.addHeaderView(mHeaderView);
        mDataListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Adds a 200 by 200 px window at the bottom right, lifted by paddingBottom. Example: a 1080 by
     * 1920 display with paddingBottom 100 gives x 880 and y 1620, measured from the top left.
     */
    protected void createFloatView(int paddingBottom) {
        int w = 200;
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        view = getActivity().getLayoutInflater().inflate(R.layout.accompany_float_view, null);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        // NOT_FOCUSABLE keeps key input with the window behind. NOT_TOUCH_MODAL lets touches
        // outside the float view pass through to that window.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT; // 支持透明
        params.width = w;
        params.height = w;

        params.gravity = Gravity.LEFT | Gravity.TOP;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 以屏幕左上角为原点，设置x、y初始值
        params.x = screenWidth - w;
        params.y = screenHeight - w - paddingBottom;

        view.setBackgroundColor(Color.TRANSPARENT);
        view.setVisibility(View.VISIBLE);
        view.setOnTouchListener(new View.OnTouchListener() {

            // 起始触屏的 x,y 坐标
            float lastX, lastY;
            // 私有成员变量：自定义的旧的x,y坐标
            int oldOffsetX, oldOffsetY;
            // 私有成员变量：自定义的是否正在拖拽悬浮窗的标识变量
            int tag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                // The window position is recorded as the gesture's start while tag is 0. A move
                // sets tag to 1, so later events compare against that start.
                if (tag == 0) {
                    oldOffsetX = params.x; // 偏移量
                    oldOffsetY = params.y; // 偏移量
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Each move shifts the window by a third of the finger's change from the press
                    // point. Example: a 30 px finger move shifts it 10 px.
                    params.x += (int) (x - lastX) / 3; // 减小偏移量,防止过度抖动
                    params.y += (int) (y - lastY) / 3; // 减小偏移量,防止过度抖动
                    tag = 1;
                    wm.updateViewLayout(view, params); // 刷新显示
                } else if (action == MotionEvent.ACTION_UP) {
                    int newOffsetX = params.x;
                    int newOffsetY = params.y;
                    // An up within 20 px of the start position on both axes is a tap and calls
                    // onFloatViewClick. A larger offset is a drag and resets tag so the next
                    // gesture records a new start.
                    if (Math.abs(oldOffsetX - newOffsetX) <= 20 && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                        onFloatViewClick();
                    } else {
                        tag = 0;
                    }
                }
                // Returning true consumes every event, so touches on the float view do not reach
                // views behind it.
                return true;
            }
        });
        wm.addView(view, params);

    }

    /**
     * The float view's tap lands here, and it does nothing in this class.
     */
    protected void onFloatViewClick() {

    }

    /**
     * removeViewImmediate takes the view out of the window at once. Clearing both fields makes a
     * second call, and later hide/show calls, do nothing.
     */
    protected void removeFloatView() {
        if (wm != null) {
            if (view != null) {
                wm.removeViewImmediate(view);
                view = null;
                wm = null;
            }
        }
    }

    /**
     * Acts only while the float view exists and is on screen. showFloatView below is the reverse.
     */
    protected void hideFloatView() {
        if (wm != null) {
            if (view != null) {
                if (view.isShown()) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void showFloatView() {
        if (wm != null) {
            if (view != null) {
                if (!view.isShown()) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置孩子头像、姓名和性别年龄
     */
    private void initChildData() {
        // Reads login info each time it runs, so calling it again after the child is edited
        // redraws the header.
        CircularImageView circularImageView = (CircularImageView) mHeaderView.findViewById(R.id.accountIconImageView);
        LoginUtil.loadSelfUserImage(getActivity(), circularImageView, "", MyApplication.getInstance().getLoginInfo().childImg);

        TextView childNameTextView = (TextView) mHeaderView.findViewById(R.id.childNameTextView);
        childNameTextView.setText(MyApplication.getInstance().getLoginInfo().childName);

        //孩子性别 1，男
        TextView childSexAgeTextView = (TextView) mHeaderView.findViewById(R.id.childSexAgeTextView);
        String childSex = MyApplication.getInstance().getLoginInfo().childSex;
        String sexName;
        // Only the sex code "1" gives the boy label. Null, empty or any other value gives the girl
        // label.
        if (!TextUtils.isEmpty(childSex) && childSex.equals("1")) {
            sexName = "男宝宝";
        } else {
            sexName = "女宝宝";
        }
        String birthday = MyApplication.getInstance().getLoginInfo().childBirthday;
        // The age text changes only when both the birthday and its friendly_time result are
        // non-empty. Otherwise the text view keeps what it showed before.
        if (!TextUtils.isEmpty(birthday)) {
            String childBirthday = Utils.friendly_time(MyApplication.getInstance().getLoginInfo().childBirthday);
            if (!TextUtils.isEmpty(childBirthday)) {
                childSexAgeTextView.setText(sexName + " " + childBirthday);
            }
        }
    }

    /**
     * A field initializer, so it already exists when onCreate calls init and initHeader.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int rid = v.getId();
            Intent intentAdd;
            switch (rid) {
                case R.id.userLayout:
                    intentAdd = new Intent(getActivity(), SettingManageChildAddActivity.class);
                    intentAdd.putExtra("type", "updata");
                    LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
                    intentAdd.putExtra("cimg", loginInfo.childImg);
                    intentAdd.putExtra("cname", loginInfo.childName);
                    intentAdd.putExtra("cday", loginInfo.childBirthday);
                    intentAdd.putExtra("csex", loginInfo.childSex);
                    intentAdd.putExtra("cid", loginInfo.childId);
                    intentAdd.putExtra("isfalse", "true");
                    MainTabActivity.getInstance().startActivityAnim(intentAdd, R.anim.lib_push_down_up_in,
                            R.anim.lib_push_down_up_out);
                    break;
                case R.id.userFrameLayout:
                    Intent intentHead = new Intent(getActivity(), SettingManageChildAddActivity.class);
                    intentHead.putExtra("type", "updata");
                    LoginInfo loginInfo1 = MyApplication.getInstance().getLoginInfo();
                    intentHead.putExtra("cimg", loginInfo1.childImg);
                    intentHead.putExtra("cname", loginInfo1.childName);
                    intentHead.putExtra("cday", loginInfo1.childBirthday);
                    intentHead.putExtra("csex", loginInfo1.childSex);
                    intentHead.putExtra("cid", loginInfo1.childId);
                    intentHead.putExtra("isfalse", "true");
                    MainTabActivity.getInstance().startActivityAnim(intentHead, R.anim.lib_push_down_up_in,
                            R.anim.lib_push_down_up_out);
                    break;
                case R.id.bbsPubImageButton:
                    // Opens the publish screen only when the touch listener judged the last
                    // gesture a tap. A drag ending on the button leaves clickormove false.
                    if (clickormove) {
                    Intent pubIntent = new Intent(getActivity(), NotesPubActivity.class);
                    pubIntent.putExtra("NeedSaveDraft", true);
                    MainTabActivity.getInstance().startActivityAnim(pubIntent, R.anim.lib_push_down_up_in,
                            R.anim.lib_push_down_up_out);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List rows count the header row, so data item k is row k + 1.
            int index = position - mDataListView.getHeaderViewsCount();
            // Rows outside the data, such as the header row, give an index out of range and are
            // ignored.
            if (index < 0 || index >= mDataArrayList.size()) {
                return;
            }
            Intent intent = new Intent(getActivity(), AccompanyDetailActivity.class);
            MainTabActivity.getInstance().startActivity(intent, true);
        }
    };

    /**
     * Reloads page 1 like a pull-down, but does not turn the spinner on.
     */
    public void refresh() {
        request(false);
    }

    // 回复编辑评论弹窗
    public void showPopSend(String guardianId, String guardianRecordId,
                            int position) {
        // Builds the reply popup: input is capped at 500 characters, the send icon shows only
        // while there is text, and sending posts the reply, clears the field and closes the popup.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_comment_reply_pop, null);

        EditText contentEditText = (EditText) view.findViewById(R.id.contentEditText);
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        ImageView sendImageView = (ImageView) view.findViewById(R.id.sendImageView);

        // Touching the popup's root view closes the soft keyboard. Returning false lets the touch
        // continue.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.popCloseSoftInput(mContext, view);
                return false;
            }
        });
        contentEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s 输入框中的内容
                String content = s.toString();
                // The send icon's starting visibility comes from the layout; this keeps it in step
                // with the text after each edit.
                if (content.length() > 0) {
                    sendImageView.setVisibility(View.VISIBLE);
                } else {
                    sendImageView.setVisibility(View.GONE);
                }
            }
        });

        sendImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // guardianId is passed on as requestCommentReply's guardianId argument.
                String topicId = guardianId;
                String content = contentEditText.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is refused as empty.
                if (TextUtils.isEmpty(content)) {
                    UIHelper.showToast(getActivity(), "请输入回复内容");

                } else if (content.length() > 500) {
                    UIHelper.showToast(getActivity(), "请输入500字以内回复内容");
                } else {
                    requestCommentReply(content, topicId, guardianRecordId,
                            null);
                    contentEditText.setText("");
                    PopUtil.getInstance().dismissPopWindow();
                }
            }
        });
        UtilityBase.openSoftInput(getActivity());

        PopUtil.getInstance().showPopWindow(getActivity(), null, view, Gravity.BOTTOM, null, true);
    }

    // 发布评论
    public void requestCommentReply(String sendContent, String guardianId, String guardianRecordId, String ToUserName) {

        // The request carries the content, the logged-in guardian's id and the record id.
        String token = MyApplication.getInstance().getLoginInfo().token;

        Map<String, Object> map = new HashMap<>();
        map.put("content", sendContent);
        map.put("guardianId", MyApplication.getInstance().getLoginInfo().guardianId);
        map.put("recordId", guardianRecordId);

        String url = Setting.getSaveRecordReplyUrl();
        // The local reply object is built now with an empty id. The comment-success message adds
        // the server's replyId and then hands it to addCommentReply.
        mBeanAccompanyCommentReply = new BeanAccompanyCommentList();

        mBeanAccompanyCommentReply.guardianName = MyApplication.getInstance()
                .getLoginInfo().guardianName;
        mBeanAccompanyCommentReply.content = sendContent;
        mBeanAccompanyCommentReply.guardianId = MyApplication.getInstance()
                .getLoginInfo().guardianId;
        mBeanAccompanyCommentReply.guardianRecordId = guardianRecordId;
        mBeanAccompanyCommentReply.id = "";

        // The answer arrives as REQUEST_COMMENT in RequestComplete or RequestError.
        ApiClient.http_post_main(url, map, null, this, REQUEST_COMMENT, true);
    }

    // 添加评论后更新视图
    private void addCommentReply(BeanAccompanyCommentList commentReply) {
        // Creates the reply list if the record has none, appends the new reply, redraws, and jumps
        // to the record's row.
        ArrayList<BeanAccompanyCommentList> reply = mDataArrayList.get(mOpePosition).reply;
        if (reply == null) {
            mDataArrayList.get(mOpePosition).reply = new ArrayList<BeanAccompanyCommentList>();
        }
        mDataArrayList.get(mOpePosition).reply.add(commentReply);
        mDataAdapter.notifyDataSetChanged();
        int dingWeiSize = 0;
        dingWeiSize = dingWeiSize + mOpePosition;
        LogUtilBase.LogD("TAG", "mOpePosition：所在list位置：" + mOpePosition);
        // The + 1 skips the header row.
        mDataListView.setSelection(dingWeiSize + 1);
    }

    // 删除评论后更新视图
    public void upDateCommentReply(int position, String replyId) {
        // position is the record's row, given by the reply adapter of that row. The last reply
        // whose replyId matches is the one removed; none is removed when nothing matches.
        ArrayList<BeanAccompanyCommentList> reply = mDataArrayList.get(position).reply;
        // Stays -1 when the record has no replies or none match, and then the list is left
        // unchanged.
        int index = -1;
        for (int i = 0; reply != null && i < reply.size(); i++) {
            if (reply.get(i).replyId.equals(replyId)) {
                index = i;
            }
        }
        if (index >= 0) {
            reply.remove(index);
        }
        mDataAdapter.notifyDataSetChanged();
        int dingWeiSize = position;
        LogUtilBase.LogD("TAG", "所在list位置：" + position);

        mDataListView.setSelection(dingWeiSize + 1);
    }

    // 点赞后更新视图
    public void upDataPraiseView(BeanTopicCommentList thumbup) {
        // Creates the praise list if missing, marks the record as praised with "1", appends the
        // praise, and scrolls smoothly to the record's row, one past its index because of the
        // header.
        ArrayList<BeanTopicCommentList> thumbups = mDataArrayList.get(mOpePosition).thumbups;
        if (thumbups == null) {
            mDataArrayList.get(mOpePosition).thumbups = new ArrayList<BeanTopicCommentList>();
        }
        mDataArrayList.get(mOpePosition).isThumbup = "1";
        mDataArrayList.get(mOpePosition).thumbups.add(thumbup);
        mDataAdapter.notifyDataSetChanged();

        int dingWeiSize = 0;
        dingWeiSize = dingWeiSize + mOpePosition;
        LogUtilBase.LogD("TAG", "mOpePosition：所在list位置：" + mOpePosition);

        mDataListView.smoothScrollToPosition(dingWeiSize + 1);
    }

    // 取消赞后更新视图
    public void upDataCancelPraiseView(BeanTopicCommentList thumbup) {
        ArrayList<BeanTopicCommentList> thumbups = mDataArrayList.get(mOpePosition).thumbups;
        if (thumbups == null) {
            mDataArrayList.get(mOpePosition).thumbups = new ArrayList<BeanTopicCommentList>();
        }
        // Marks the record as not praised with "0" even when no matching praise is found to
        // remove.
        mDataArrayList.get(mOpePosition).isThumbup = "0";
        int index = -1;
        for (int i = 0; i < mDataArrayList.get(mOpePosition).thumbups.size(); i++) {
            // The user's own praise is found by guardianName, and the last match is the one
            // removed; none when nothing matches.
            if (mDataArrayList.get(mOpePosition).thumbups.get(i).guardianName.equals(MyApplication
                    .getInstance().getLoginInfo().guardianName)) {
                index = i;
            }
        }
        if (index >= 0) {
            mDataArrayList.get(mOpePosition).thumbups.remove(index);
        }
        mDataAdapter.notifyDataSetChanged();

        int dingWeiSize = 0;
        dingWeiSize = dingWeiSize + mOpePosition;
        LogUtilBase.LogD("TAG", "mOpePosition：所在list位置：" + mOpePosition + "index的值：" + index);

        mDataListView.smoothScrollToPosition(dingWeiSize + 1);
    }

    // 请求分享URL，分享在URL返回后进行
    public void share(String title, String pictureUrl, String url, String recorderId) {
        // Asks the server for a share URL. The share sheet opens later, when MSG_DATA_URL_SUCCESS
        // handles the answer.
        if (mDataArrayList != null) {
            requestShareUrl(recorderId);
            String appIcon = SdLocal.getAppIconPath(getContext().getApplicationContext());

            LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();

            String shareUrl;
            if (LoginUtil.checkIsLogin()) {
                shareUrl = Setting.getShareTopicUrl() + "userID=" + loginInfo.guardianId + "&detailID=mThreadId";
            } else {
                shareUrl = Setting.getShareTopicUrl() + "userID=-1&detailID=mThreadId";
            }
            LogUtilBase.LogD("TAG", "URL地址：" + url + "recorderId：" + recorderId);
        }
    }

    // 保存分享到服务器获取URL地址
    private void requestShareUrl(String recorderId) {

        // The answer comes back under REQUEST_DATA_URL and becomes MSG_DATA_URL_SUCCESS or
        // MSG_DATA_URL_FAIL.
        Map<String, Object> map = new HashMap<>();
        map.put("recordId", recorderId);
        String url = Setting.getsaveHtmlUrl();

        ApiClient.http_post(url, map, null, this, REQUEST_DATA_URL, false, false, true);
    }

    // 显示隐藏无数据布局
    private void showHideNoDataLayout() {
        // Does nothing if the layout has no noDataLayout. Otherwise the empty view shows exactly
        // when the list is null or empty.
        LinearLayout noDataLayout = (LinearLayout) mMainView.findViewById(R.id.noDataLayout);
        if (noDataLayout != null) {
            if (mDataArrayList == null || mDataArrayList.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 刷新
                case MSG_DATA_SUCCESS: {
                    if (mMainView != null) {
                        // A refresh replaces the whole list. An answer that is null or has no
                        // results leaves it empty, and the no-data toast and empty view follow.
                        mDataArrayList.clear();

                        BeanAccompanyAllList data = (BeanAccompanyAllList) msg.obj;
                        if (data != null && data.results != null && data.results.size() > 0) {
                            mAccompanyDataSize = data.results.size();
                            for (BeanAccompanyList item : data.results) {
                                mDataArrayList.add(item);
                            }
                        }
                        if (mDataArrayList != null && mDataArrayList.size() > 0) {
                            showHideNoDataLayout();
                        } else {
                            UIHelper.showToast(getActivity(), R.string.no_data);
                            showHideNoDataLayout();
                            if (mDataArrayList != null && mDataArrayList.size() > 0) {
                                mDataArrayList.clear();
                            }
                        }

                        // A new adapter is built over the same list. A throwaway ImageView header
                        // is added before setAdapter and removed after it, while mHeaderView stays
                        // as the list's header.
                        mDataAdapter = new AdapterAccompany(MainTabFragmentAccompany.this, mDataArrayList, mDataListView,mContext);
                        ImageView tempImageView = new ImageView(getActivity());
                        mDataListView.addHeaderView(tempImageView);
                        mDataListView.setAdapter(mDataAdapter);
                        mDataListView.removeHeaderView(tempImageView);
                        // Turns the spinner off 100 ms later, after the turn-on posted by
                        // initData.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGoogleRefreshLayout.setRefreshing(false);
                            }
                        }, 100);
                        // A first page with fewer than 10 items, or none at all, turns load-more
                        // off; a full page turns it on again.
                        mGoogleRefreshLayout.setLoadMoreFinish(mDataArrayList.size() < 10);
                    }
                }
                break;
                case MSG_DATA_FAIL: {
                    // On failure the list is kept as it was. The spinner stops, and the empty view
                    // reflects whatever the list holds.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGoogleRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                    showHideNoDataLayout();
                }
                break;
                // 更多
                case MSG_DATA_MORE_SUCCESS: {

                    if (mMainView != null) {
                        ArrayList<BeanAccompanyList> dataMoreList = new ArrayList<>();

                        // Non-empty results are appended and the page count goes up by one. Empty
                        // or missing results show a toast and turn load-more off until a full
                        // refresh turns it back on.
                        BeanAccompanyAllList dataMore = (BeanAccompanyAllList) msg.obj;
                        if (dataMore != null && dataMore.results != null && dataMore.results.size() > 0) {
                            dataMoreList.addAll(dataMore.results);
                        }
                        if (dataMoreList != null && dataMoreList.size() > 0) {
                            mDataArrayList.addAll(dataMoreList);
                            mDataAdapter.notifyDataSetChanged();
                            mCurrentPage++;
                        } else {
                            UIHelper.showToast(getActivity(), R.string.no_data_more);
                            mGoogleRefreshLayout.setLoadMoreFinish(true);
                        }
                        // Ends the loading state whether or not items came back.
                        mGoogleRefreshLayout.setLoading(false);
                    }
                }
                break;
                // mCurrentPage is unchanged, so the next onLoad asks for the same page again.
                case MSG_DATA_MORE_FAIL:
                    mGoogleRefreshLayout.setLoading(false);
                    break;
                case MSG_DATA_COMMENT_SUCCESS: {
                    UIHelper.showToast(getActivity(), "评论发表成功");
                    String replyId;
                    // If the body is not JSON, replyId stays as the local object had it, and the
                    // reply is still appended below.
                    try {
                        JSONObject jObject = new JSONObject((String) msg.obj);
                        replyId = jObject.optString("replyId");
                        mBeanAccompanyCommentReply.replyId = replyId;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Closes the keyboard before the reply is appended to the record at
                    // mOpePosition and the list jumps to that row.
                    UtilityBase.closeSoftInput(getActivity());
                    addCommentReply(mBeanAccompanyCommentReply);

                }
                break;
                case MSG_DATA_COMMENT_FAIL: {
                    // msg.obj is the error text given to RequestError. It is read as JSON to show
                    // its "msg" field, and text that is not JSON shows no toast.
                    String msgStr;
                    try {
                        JSONObject jObject = new JSONObject((String) msg.obj);
                        msgStr = jObject.optString("msg");
                        UIHelper.showToast(getActivity(), msgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case MSG_DATA_URL_SUCCESS: {

                    JSONObject data;
                    String url = "";
                    String pictureUrl="http://203.0.113.10:8080/child/512.png";
                    try {
                        // The URL is read from the "url" field inside "results". If parsing fails,
                        // url stays empty and the share sheet is still opened.
                        data = new JSONObject((String) msg.obj);
                        data = data.getJSONObject("results");
                        url = data.optString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // optString gives an empty string when the field is missing, so an empty url
                    // here means none came back.
                    if (TextUtils.isEmpty(url)) {
                        url="";
                    }
                    LogUtilBase.LogD("TAG", "URL地址：" + url);
                    // The title, text and picture are fixed here. None of them comes from the
                    // record being shared.
                    ShareLib.Share(getActivity(), "奇多多", "我在奇多多玩的很开心，你也可以试试，给你惊喜！", pictureUrl, url, false);

                }
                break;
                case MSG_DATA_URL_FAIL: {
                    // Same handling as a failed comment: the JSON "msg" field of the error text is
                    // shown as a toast.
                    String msgStr;
                    try {
                        JSONObject jObject = new JSONObject((String) msg.obj);
                        msgStr = jObject.optString("msg");
                        UIHelper.showToast(getActivity(), msgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Pull-down asks for page 1, and its answer replaces the list.
     */
    @Override
    public void onRefresh() {
        request(false);
    }

    /**
     * Load-more asks for the page after mCurrentPage, and its answer is appended.
     */
    @Override
    public void onLoad() {
        request(true);
    }

    @Override
    public void RequestComplete(Object object, Object data) {

        // The list bodies are parsed here, before posting, so the handler receives parsed objects.
        // Comment and share-URL bodies are posted as raw strings and parsed in the handler. A tag
        // that matches no branch is dropped.
        if (mMainView != null) {
            if (object.equals(REQUEST_DATA)) {
                BeanAccompanyAllList accompanyList = BeanAccompanyAllList.parseBody((String) data);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_DATA_SUCCESS;
                msg.obj = accompanyList;
                mHandler.sendMessage(msg);
            }
            // 更多
            else if (object.equals(REQUEST_DATA_MORE)) {
                BeanAccompanyAllList accompanyList = BeanAccompanyAllList.parseBody((String) data);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_DATA_MORE_SUCCESS;
                msg.obj = accompanyList;
                mHandler.sendMessage(msg);
            } else if (object.equals(REQUEST_COMMENT)) {// 评论
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_DATA_COMMENT_SUCCESS;
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if (object.equals(REQUEST_DATA_URL)) {// 获取分享URL
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_DATA_URL_SUCCESS;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void RequestError(Object object, int code, String msg) {
        // The list failures send bare codes. The comment and share-URL failures forward the error
        // text so the handler can show the server's message.
        if (mMainView != null) {
            if (object.equals(REQUEST_DATA)) {
                mHandler.sendEmptyMessage(MSG_DATA_FAIL);
            }
            // 更多
            else if (object.equals(REQUEST_DATA_MORE)) {
                mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
            } else if (object.equals(REQUEST_COMMENT)) {// 评论失败
                Message message = mHandler.obtainMessage();
                message.what = MSG_DATA_COMMENT_FAIL;
                message.obj = msg;
                mHandler.sendMessage(message);
            } else if (object.equals(REQUEST_DATA_URL)) {// 获取分享URL失败
                Message message = mHandler.obtainMessage();
                message.what = MSG_DATA_URL_FAIL;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        }

    }

    @Override
    public void notify(String name, Object first, Object second) {

        LogUtilBase.LogD("TAG", "陪伴信息修改");
        // A change to the notes list reloads page 1 after 1000 ms, with the spinner shown. A child
        // edit redraws only the header. Any other name is only logged.
        if (name.equals(ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST)) {// 陪伴
            LogUtilBase.LogD("TAG", "NOTIFY_ACCOMPANY_NOTES_LIST=========");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 1000);
        } else if (name.equals(ObserverConst.NOTIFY_SETTING_MODIFY_CHILD)) {// 修改用户孩子信息
            LogUtilBase.LogD("TAG", "孩子信息修改");
            initChildData();
        }
    }

}
