/*
 * Full-screen in-app browser. It reads from intent extras either a URL or raw HTML and loads it
 * into a CustomWebView, whose page events go to BrowserWebClient and whose chrome client drives
 * the top progress bar and full-screen video. A JavaScript bridge registered as local_obj calls
 * back into this activity with the page title and other details. That title feeds both the top bar
 * and sharing. Back navigation walks the web history before closing, and when sharing is on, the
 * scroll position dims or brightens the share icon.
 */
package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.BrowserLocaljsObject;
import com.core.lib.utils.BrowserWebClient;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.StringUtilBase;
import com.core.lib.widget.CustomWebView;

import lib.share.utils.CallBack;
import lib.share.utils.ShareLib;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.ykbs.app.usercenter.utils.MyNetUtil;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * Serves as the delegate for BrowserWebClient, BrowserLocaljsObject, CustomWebView scrolling and
 * request callbacks. The superclass handles file-chooser results.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AppBroswerActivity extends AppBroswerActivityBase
        implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, BrowserWebClient.BrowserWebClientDelegate, AsyncRequest,
        BrowserLocaljsObject.BrowserLocaljsObjectDelegate, CustomWebView.WebViewScrollInterface {

    /**
     * RequestComplete and RequestError compare the callback's tag object against this key to pick
     * out share-request results.
     */
    private static final String REQUEST_ARTICLE_SHARE = "request_article_share";


    private boolean mFirstEnterWebView = false;

    private MyWebChromeClient mMyWebChromeClient;

    /**
     * webView
     */
    private CustomWebView mWebView = null;

    /**
     * webview progressBar
     */
    private ProgressBar mProgressBar = null;


    /**
     * view video
     */
    private FrameLayout mVideoFullView ;

    /**
     * VideoView
     */
    private View mCustomVideoView ;

    /**
     * view image callback
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback ;


    /**
     * top bar title
     */
    private CustomTopBarNew mTopbar = null ;

    /**
     * top bar title
     */
    private String mTopbarTitle = "" ;



    /**
     * load data
     */
    private String mLoadData = "";

    /**
     * Page URL from the url extra. It is loaded only when no load_data HTML was given, but it is
     * always the link passed to ShareLib.
     */
    private String mLoadUrl = "";

    /**
     * need share
     */
    private boolean mNeedShare = false ;

    /**
     * Value of the from_type extra, or 0 when the extra is absent.
     */
    private int mFromType = 0 ;

    /**
     * share title
     */
    private String mShareTitle = "";

    /**
     * Cover image from the Cover extra. When it is empty, clickShare falls back to the app icon
     * path.
     */
    private String mCover ="";

    /**
     * Description from the Description extra, passed to ShareLib as the share text.
     */
    private String mDescription = "";

    /**
     * share
     */
    private ImageView mShareImageView = null ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNeedDefaultUmeng = false ;
        mNeedSwipeBack = false ;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_broswer_activity);
        // init looks up views by id, so it has to run after setContentView.
        init();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        // Resumes this view and the JavaScript timers, undoing what onPause stopped.
        mWebView.onResume();
        mWebView.resumeTimers();
        super.onResume();

        if(mFromType == 10 || mFromType != 11) {

        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process, not just this one. onResume turns them back on.
        mWebView.onPause();
        mWebView.pauseTimers();
        super.onPause();

        if(mFromType == 10 || mFromType != 11) {

        }

    }

    @Override
    public void onDestroy() {
        // Tear-down order: remove any full-screen video view, blank the page and stop loading,
        // then detach both clients so no callbacks reach the closing activity. Only after that is
        // the WebView destroyed and the field cleared.
        mVideoFullView.removeAllViews();
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    public  void onBackPressed() {

        // Hardware back goes through closePage, so it steps back through the web history before
        // leaving the screen.
        closePage();
    }

    public void onTopbarLeftLayoutSelected() {

        // Unlike back, this closes the screen at once without walking the web history.
        finish(true);
    }

    private void init() {
        mTopbar = (CustomTopBarNew) findViewById(R.id.broswerTopBar);
        mTopbar.setonTopbarNewLeftLayoutListener(this);
        mTopbar.setTopbarLeftLayoutHide();


        mProgressBar = (ProgressBar) findViewById(R.id.topProgressBar);

        mWebView = (CustomWebView) findViewById(R.id.webView);
        // BrowserWebClient gets this activity as the delegate for page events such as
        // onPageStarted, shouldOverrideUrlLoading and onPageFinished.
        mWebView.setWebViewClient(new BrowserWebClient(this, this, mWebView));
        mVideoFullView = (FrameLayout) findViewById(R.id.videoFullView) ;
        mMyWebChromeClient = new MyWebChromeClient() ;
        mWebView.setWebChromeClient(mMyWebChromeClient);

        // Scroll changes arrive in onScrollChanged, which dims or brightens the share icon.
        mWebView.setOnCustomScroolChangeListener(this);

        BrowserLocaljsObject jsObj = new BrowserLocaljsObject(this) ;
        // Pages reach the bridge as window.local_obj. Its callbacks land in the
        // @JavascriptInterface methods at the end of this class and run on a WebView background
        // thread, not the UI thread.
        mWebView.addJavascriptInterface(jsObj, "local_obj");

        Bundle data = getIntent().getExtras();
        // Extras are optional. With none, every field keeps its default and nothing is loaded,
        // because both mLoadData and mLoadUrl stay empty.
        if(data != null && data.size() > 0) {
            if(data.containsKey("url")) {
                String url = data.getString("url");
                mLoadUrl= url ;
                // The settings flag depends on the source: false for a URL page and true for
                // inline HTML. When both url and load_data are given, the load_data call comes
                // second and the HTML is what gets shown.
                Utils.initWebViewSettings(mWebView, false);
            }
            if(data.containsKey("title")) {
                mTopbarTitle = data.getString("title") ;
            }

            if(data.containsKey("load_data")) {
                mLoadData = data.getString("load_data") ;

                Utils.initWebViewSettings(mWebView, true);
            }

            if(data.containsKey("need_share")) {
                mNeedShare = data.getBoolean("need_share");
            }

            if(data.containsKey("from_type")) {
                mFromType = data.getInt("from_type");
            }
            if(data.containsKey("Cover")) {
                mCover = data.getString("Cover");
            }
            if(data.containsKey("Description")) {
                mDescription = data.getString("Description");
            }
        }

        // A title from the intent fixes the top bar. getTitle can later replace mShareTitle, but
        // it changes the bar only when this title was empty.
        if(mTopbarTitle.length() > 0) {
            mTopbar.setTopbarTitle(mTopbarTitle);
          mShareTitle =  mTopbarTitle ;
        }
        mShareImageView = (ImageView) findViewById(R.id.shareImageView) ;
        if(mNeedShare) {
            mShareImageView.setVisibility(View.VISIBLE);
        } else {
            mShareImageView.setVisibility(View.GONE);
        }
        // HTML takes priority: with non-empty load_data the URL is never loaded, though mLoadUrl
        // is still used as the share link.
        if(!TextUtils.isEmpty(mLoadData)) {
            showWebViewLoadData();

        } else {
            /**load url*/
            showWebViewUrl() ;
        }
    }


    /**
     * close web
     */
    private void closePage() {
        // Steps back through the page history while any exists, and finishes the activity only
        // from the first page.
        if(mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish(true);
        }

    }

    public void showWebViewUrl() {
        // An empty URL loads nothing and leaves the WebView blank.
        if (!StringUtilBase.stringIsEmpty(mLoadUrl)) {
            mWebView.loadUrl(mLoadUrl);
        }
    }

    public void showWebViewLoadData() {
        if (!StringUtilBase.stringIsEmpty(mLoadData)) {
            // Unlike loadData, this takes the HTML as it is: a '#' or '%' in it is no URL syntax.
            mWebView.loadDataWithBaseURL(null, mLoadData, "text/html", "UTF-8", null);
        }
    }

    public void onPageStarted(String url) {
        LogUtilBase.LogD(null, "onPageStarted===>>" + url );
    }

    /**
     * Every navigation is handled here, and true is returned so the WebView never loads on its
     * own, even for an empty URL, which does nothing. tel: links go to the phone helper; http and
     * https links load in this same view; any other scheme is offered to an app through
     * ACTION_VIEW.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogUtilBase.LogD(null, "shouldOverrideUrlLoading == >>" + url );
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("tel:")) {
                // Strips the four-character scheme, so tel:123456 passes 123456.
                Utils.callPhone(this, url.substring(4, url.length()));
            } else if(url.startsWith("http")) {
                webView.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                } catch (Exception e) {
                    // When no app accepts the link, or starting one fails, the WebView tries to
                    // load it itself.
                    webView.loadUrl(url);
                }

            }
        }
        return true;
    }

    public void onPageFinished(String url) {
        LogUtilBase.LogD(null, "onPageFinished===>>" + url );

    }

    /**
     * show or hide share
     * @param isShow
     */
    private void showHideShare(boolean isShow) {
        // ImageView.setAlpha(int) takes 0 to 255, so 255 is fully opaque and 100 leaves the icon
        // about 39% visible.
        if(isShow) {
            mShareImageView.setAlpha(255);
        } else {
            mShareImageView.setAlpha(100);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        LogUtilBase.LogD(null, "AppBroswerActivty webview onScrollChanged");

        if(mNeedShare) {
            // Content height is in CSS pixels, so it is multiplied by the scale to get view pixels
            // before it is compared with the visible bottom edge.
            float webContent = mWebView.getContentHeight() * mWebView.getScale();
            float webNow = mWebView.getHeight() + mWebView.getScrollY();

            /**webview bottom*/
            LogUtilBase.LogD(null, "webContent的高度"+webContent);
            LogUtilBase.LogD(null, "webNow的高度"+webNow);
            // Anything within 10 pixels of the bottom counts as the bottom. For example, content
            // 1000 at scale 2.0 is 2000, and view height 800 plus scroll 1195 is 1995. The
            // difference is 5, so the icon turns fully opaque.
            if (mWebView.getContentHeight() * mWebView.getScale() - (mWebView.getHeight() + mWebView.getScrollY()) < 10) {

                LogUtilBase.LogD(null, "webview到底端了");
                showHideShare(true);

                /**webview top*/
            } else {

                // Away from the bottom, only the exact top (scrollY 0) keeps the icon opaque;
                // anywhere in between it dims.
                if (mWebView.getScrollY() == 0) {
                    LogUtilBase.LogD(null, "webview到顶端了");
                    showHideShare(true);
                } else {
                    showHideShare(false);
                }
            }

        }


    }

    @Override
    public void RequestComplete(Object object, Object data) {
        // Only the share tag is recognised, and both outcomes are just logged.
        if(object.equals(REQUEST_ARTICLE_SHARE)) {
            LogUtilBase.LogD(null, "share article success");
        }
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        if(object.equals(REQUEST_ARTICLE_SHARE)) {
            LogUtilBase.LogD(null, "share article fail");
        }
    }

    /**
     * share article
     */
    private void clickShare() {
        // Makes the icon fully opaque for the share, whatever the scroll position.
        showHideShare(true);

		String imgPath = SdLocal.getAppIconPath(getApplicationContext());
        if(!TextUtils.isEmpty(mCover)) {
            // A Cover extra replaces the app icon as the share image.
            imgPath = mCover;
        }

        // Shares the current title, description, image and mLoadUrl as the link. Only in the
        // success callback is the share reported through MyNetUtil.
        ShareLib.Share(this,
                mShareTitle,
                mDescription,
                imgPath,
                mLoadUrl,
                false,new CallBack(){
                    @Override
                    public void callBackSuccess(Object obj) {
                        super.callBackSuccess(obj);

                        MyNetUtil.getInstance( ).requestShare(AppBroswerActivity.this,2,"-1");
                    }
                });
    }

    /**
     * on click
     * @param view
     */
    public void viewClick(View view) {
        int rid = view.getId();

        // backImageView walks the web history like hardware back, while closeTextView finishes at
        // once.
        switch (rid) {
            case R.id.shareImageView:
                clickShare() ;
                break;
            case R.id.backImageView:
                closePage();
                break;
            case R.id.closeTextView:
                finish(true);
                break;

            default:
                break;
        }
    }

    /**
     * Chrome client that drives the progress bar and hosts full-screen video in mVideoFullView. It
     * uses mCustomVideoView and mCustomViewCallback as the state shared between showing and
     * hiding.
     */
    class MyWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setMax(100);
            // Below 100 the bar is shown and updated. At 100 it is filled, animated with
            // lib_broswer_progress and hidden until the next load reports progress.
            if (newProgress < 100) {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            } else {
                mProgressBar.setProgress(100);
                Animation animation = AnimationUtils.loadAnimation(AppBroswerActivity.this, R.anim.lib_broswer_progress);
                mProgressBar.startAnimation(animation);
                mProgressBar.setVisibility(View.GONE);
            }
        }

        /**
         * show view
         * @param view
         * @param callback
         */
        public void onShowCustomView(View view, CustomViewCallback callback) {
			/*
			 * if there is view
			 */
            mWebView.setVisibility(View.INVISIBLE) ;

            // A second request while a view is already showing is declined at once through its
            // callback, and the first view stays in place.
            if(mCustomVideoView != null) {
                callback.onCustomViewHidden();
                return ;
            }
            /**
             * add video view
             */
            mVideoFullView.addView(view) ;
            // Both are kept for onHideCustomView, which needs the view to remove and the callback
            // to notify.
            mCustomVideoView = view ;
            mCustomViewCallback = callback;
            mVideoFullView.setVisibility(View.VISIBLE);

        }
        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebChromeClient#getVideoLoadingProgressView()
         */
        @Override
        public View getVideoLoadingProgressView() {
            // Returning null lets WebView use its default loading indicator.
            return null;
        }
        @Override
        public void onHideCustomView() {
            // Does nothing when no custom view is showing. Otherwise it undoes onShowCustomView,
            // notifies the WebView through the saved callback and shows the page again.
            if(mCustomVideoView != null) {
                mCustomVideoView.setVisibility(View.GONE);
                mVideoFullView.removeView(mCustomVideoView);
                mCustomVideoView = null;
                mVideoFullView.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();
                mWebView.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Runs on the bridge thread, so the top bar update is posted to the UI thread. mShareTitle is
     * written directly and always takes the page's title, even when the intent supplied one.
     */
    @Override
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void 	getTitle(final String title){
        LogUtilBase.LogD(null, String.format("webview title====>>%s", title));
        mShareTitle = title;
        if(TextUtils.isEmpty(mTopbarTitle)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopbar.setTopbarTitle(title);
                }
            });

        }
    }

    /**
     * This callback and the HTML-length and referrer callbacks below only log what the page
     * reports.
     */
    @Override
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void getVideoSrc(final String videoSrc) {
        LogUtilBase.LogD(null, String.format("webview videoSrc===>>%s", videoSrc));

    }

    @Override
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void getArticleID(final String articleID) {

    }

    @Override
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void getHtmlLength(final int HtmlLength) {
        LogUtilBase.LogD(null, String.format("webview HtmlLength===>>%d", HtmlLength));
    }

    @Override
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void getReferrer(final String Referrer) {
        LogUtilBase.LogD(null, String.format("webview Referrer===>>%s", Referrer));
    }

    @Override
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void getCover(final String Cover) {
    }


    @Override
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void getDescription(final String Description) {

    }

}
