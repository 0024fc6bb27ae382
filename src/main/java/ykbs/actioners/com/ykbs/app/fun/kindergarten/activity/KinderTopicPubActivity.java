/*
 * Posts a topic of text and up to nine pictures. Pictures come from the photo grid's static
 * selection on resume or from UploadMenuImage through onActivityResult, and can be removed through
 * the image browser. Sending needs non-empty text; a worker thread compresses each picture,
 * Base64-encodes it and posts everything. On success the topic list of the opening tab is told to
 * reload; on failure a toast shows the server's message, or a default.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.core.lib.utils.photo.PhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.UploadMenuImage;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter.AdapterTopicPubAddImage;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppImageBroswerActivity;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 发布话题: text and up to 9 pictures (sent Base64, joined with ",", as imagedata). Afterwards the
 * forum tab it was opened from ("mCurrentTab") reloads through NOTIFY_KINDER_TOPIC_LIST + "_" + tab.
 */
public class KinderTopicPubActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener,
		CustomTopBarNew.OnTopbarNewRightButtonListener, AsyncRequest {
	private static final String REQUEST_SEND = "request_send_topic";
	/**
	 * Request code for the image browser, whose result removes a picture.
	 */
	private static final int REQUEST_SEE_IMAGE = 100;
	private static final int MAX_IMAGES = 9;

	private int mCurrentTab;
	private EditText mContentEditText;
	/**
	 * Absolute paths of the chosen pictures, in the order the grid shows them.
	 */
	private ArrayList<String> mDataList = new ArrayList<String>();
	private AdapterTopicPubAddImage mDataAdapter;
	/**
	 * Timestamp used to name the temporary photo file of the current pick.
	 */
	private String mFlag;
	/**
	 * Stops a second send while one is running; only RequestError sets it back.
	 */
	private boolean mSending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinder_topic_pub_activity);
		// The tab index goes into the reload key when a send succeeds.
		mCurrentTab = getIntent().getIntExtra("mCurrentTab", 0);

		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("发布话题");
		topbar.setRightText("发布");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setOnTopbarNewRightButtonListener(this);

		mContentEditText = (EditText) findViewById(R.id.contentEditText);
		mDataAdapter = new AdapterTopicPubAddImage(this, mDataList);
		((GridView) findViewById(R.id.imageGridView)).setAdapter(mDataAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// pictures picked in AppPhotoGridActivity come back through its static list
		for (PhotoInfo item : AppPhotoGridActivity.mSelectList) {
			// Pictures past the ninth are dropped.
			if (mDataList.size() < MAX_IMAGES) {
				mDataList.add(item.getPath_absolute());
			}
		}
		// Cleared so the same pictures are not added again on the next resume.
		AppPhotoGridActivity.mSelectList.clear();
		mDataAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	@Override
	public void onTopbarRightButtonSelected() {
		// Text is needed even when there are pictures.
		final String content = mContentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			UIHelper.showToast(this, "请输入内容");
			return;
		}
		if (mSending) {
			return;
		}
		mSending = true;
		showProgressDialog();
		// A copy, so removing a picture during the send does not touch the worker's list.
		final ArrayList<String> paths = new ArrayList<String>(mDataList);
		// pictures are compressed and encoded off the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder images = new StringBuilder();
				for (int i = 0; i < paths.size(); i++) {
					try {
						// Each picture gets its own temporary file named from the time and its
						// index.
						String dest = SdLocal.getTempPhotoPath(KinderTopicPubActivity.this, System.currentTimeMillis() + "_" + i);
						// If getimage returns false the original file is encoded instead; the
						// encoded pictures are joined with commas, with no comma before the first.
						images.append(i > 0 ? "," : "").append(Utils.encodeBase64File(Utils.getimage(paths.get(i), dest) ? dest : paths.get(i), 1));
					} catch (Exception e) {
						e.printStackTrace();
						// Any picture that fails stops the whole send and reports through
						// RequestError, which moves to the UI thread itself.
						RequestError(REQUEST_SEND, 0, "{\"msg\":\"图片处理失败\"}");
						return;
					}
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("token", MyApplication.getInstance().getLoginInfo().token);
				map.put("classId", MyApplication.getInstance().getLoginInfo().classId);
				map.put("content", content);
				// imagedata is left out when there are no pictures.
				if (images.length() > 0) {
					map.put("imagedata", images.toString());
				}
				// The post is made from the worker thread.
				ApiClient.http_post(Setting.getKinderSendCommentUrl(), map, null, KinderTopicPubActivity.this, REQUEST_SEND, false, false, true);
			}
		}).start();
	}

	public void addImage() {
		PermissionUtil.getInstance().request(this, new String[] { "android.permission.CAMERA",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" }, new PermissionResultCallBack() {
			@Override
			public void onPermissionGranted() {
				mFlag = String.valueOf(System.currentTimeMillis());
				UploadMenuImage upload = UploadMenuImage.getInstance(KinderTopicPubActivity.this);
				upload.setFilePath(SdLocal.getTempPhotoPath(KinderTopicPubActivity.this, mFlag));
				upload.setIsCut(false);
				upload.setIsPhotoDouble(true);
				// Lets the picker choose only the slots left; with 4 pictures, up to 5 more.
				upload.setPhotoDoubleNum(MAX_IMAGES - mDataList.size());
				upload.showPopAddPhoto();
			}

			@Override
			public void onPermissionGranted(String... permissions) {
			}

			@Override
			public void onPermissionDenied(String... permissions) {
			}

			@Override
			public void onRationalShow(String... permissions) {
				// When permission needs a reason, the user is sent to the settings screen.
				UIHelper.showToast(KinderTopicPubActivity.this, R.string.permission_tip);
				PermissionUtil.openSettingActivity(KinderTopicPubActivity.this);
			}
		});
	}

	public void removeImage(int position) {
		mDataList.remove(position);
		mDataAdapter.notifyDataSetChanged();
	}

	public void seeImage(int position) {
		Intent intent = new Intent(this, AppImageBroswerActivity.class);
		intent.putExtra("isShowTopbar", true);
		intent.putExtra("index", position);
		// The browser gets every path and the tapped index.
		intent.putExtra("filePathArray", mDataList.toArray(new String[mDataList.size()]));
		startActivityForResult(intent, REQUEST_SEE_IMAGE, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the list as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_SEE_IMAGE) {
			// the browser hands back the index of the picture to drop
			removeImage(data.getIntExtra("index", 0));
		} else {
			// Results from the camera or gallery go to UploadMenuImage, which calls back with the
			// path of the file.
			UploadMenuImage.getInstance(this).onActivityResult(new CallBack() {
				@Override
				public void callBackSuccess(Object obj) {
					super.callBackSuccess(obj);
					mDataList.add((String) obj);
					mDataAdapter.notifyDataSetChanged();
				}
			}, requestCode, resultCode, data);
		}
	}

	@Override
	public void RequestComplete(Object tag, Object data) {
		hideProgressDialog();
		UIHelper.showToast(this, "发布成功！");
		// The key holds the tab, so only that tab's list reloads; tab 1 uses
		// NOTIFY_KINDER_TOPIC_LIST + "_1".
		ObserverManager.getInstance().notify(ObserverConst.NOTIFY_KINDER_TOPIC_LIST + "_" + mCurrentTab, null, null);
		finish(true);
	}

	@Override
	public void RequestError(Object tag, int code, final String data) {
		// This can be called from the worker thread, so the UI work is posted to the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Allows sending again after a failure.
				mSending = false;
				hideProgressDialog();
				String msg = "发布失败，请稍后再试";
				try {
					// A JSON body's "msg" replaces the default; anything else keeps the default.
					msg = new JSONObject(data).optString("msg", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UIHelper.showToast(KinderTopicPubActivity.this, msg);
			}
		});
	}
}
