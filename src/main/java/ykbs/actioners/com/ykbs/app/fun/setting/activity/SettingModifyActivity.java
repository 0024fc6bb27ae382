/*
 * Profile editing screen for the logged-in guardian, covering nickname, relation to the child and
 * avatar. It fills the views from the app's LoginInfo. Tapping the avatar asks for camera and
 * storage permissions, then opens the UploadMenuImage picker. Its result returns through
 * onActivityResult to uploadHeadIcon, which stores and previews the picture. The top bar's save
 * button runs saveModify, which validates the fields, attaches the compressed Base64 picture if
 * one was picked, and posts to the update URL. RequestComplete and RequestError turn the reply
 * into handler messages; on success the handler writes the new values back to LoginInfo, persists
 * them, notifies observers, updates the RongIM user and closes the screen.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.core.BitmapManager;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.ImageCompressUtils;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.SdUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.CircularImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.BitmapLoadUtil;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.UploadMenuImage;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 资料修改
 *
 */
public class SettingModifyActivity extends BaseFragmentActivity implements
		CustomTopBarNew.OnTopbarNewLeftLayoutListener,AsyncRequest,CustomTopBarNew.OnTopbarNewRightButtonListener
{
	/**
	 * Tag passed to ApiClient.http_post and compared in RequestComplete and RequestError to
	 * recognise the reply to the save request.
	 */
	private static final String REQUEST_SEND_CONTENT = "request_send_content_head_image";  //保存资料
	
	/**
	 * Handler message codes; MSG_SEND_IMAGE_FINISH is handled as a no-op and MSG_SEND_IMAGE_FAIL
	 * only hides the progress dialog.
	 */
	private static final int MSG_SEND_IMAGE_FINISH  = 60;
	private static final int MSG_SEND_IMAGE_FAIL     = 61;
	
	private static final int MSG_SEND_CONTENT_SUCCESS = 80;
	private static final int MSG_SEND_CONTENT_FAIL     = 81;
	
	/**
	 * Path of the picture picked on this screen; empty means the avatar was not changed.
	 * saveModify relies on that both to leave out image data and to detect "nothing changed". It
	 * is cleared after a successful save.
	 */
	String mTempImagePath = "";
	/**
	 * Avatar URL returned by the server as guardianImg; stays empty when the reply lacks it, and
	 * then LoginInfo keeps its old avatar.
	 */
	private String mSaveImagePath = "";
	/**
	 * Set in uploadHeadIcon and handed to observers after a successful save.
	 */
	private String mTempath = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_modify_activity);
		init();
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		finish(true);
	}
	
	public void onTopbarLeftLayoutSelected(){
		finish(true);
	}
	
	@Override
	public void onTopbarRightButtonSelected() {
		saveModify();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////
	private void init(){
		// The right-hand "保存" text reaches onTopbarRightButtonSelected and so saveModify; the left
		// layout and back key both close the screen.
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setTopbarTitle("资料修改");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setRightText("保存");
		topbar.setOnTopbarNewRightButtonListener(this);
		
		CircularImageView accountIconImageView = (CircularImageView)findViewById(R.id.accountIconImageView);
		// Shows the avatar URL currently stored in login info, with the default avatar drawable
		// passed as the placeholder.
		String guardianImg = MyApplication.getInstance().getLoginInfo().guardianImg;
		BitmapLoadUtil.displayImage(R.drawable.app_ic_default_avatar, guardianImg, accountIconImageView);
		
		EditText editTextNiceName = (EditText)findViewById(R.id.editTextNiceName); //昵称
		EditText editTextRelation = (EditText)findViewById(R.id.editTextRelation); //关系
		// Existing values are prefilled; saveModify later compares the trimmed text with these
		// same LoginInfo fields to decide whether anything changed.
		if(!TextUtils.isEmpty(MyApplication.getInstance().getLoginInfo().guardianName)){
			editTextNiceName.setText(MyApplication.getInstance().getLoginInfo().guardianName);
		}else{
			editTextNiceName.setHint("请输入昵称");
		}
		
		if(!TextUtils.isEmpty(MyApplication.getInstance().getLoginInfo().guardianRelation)){
			editTextRelation.setText(MyApplication.getInstance().getLoginInfo().guardianRelation);
		}else{
			editTextRelation.setHint("请输入与孩子关系");
		}
		
		RelativeLayout headImageLayout = (RelativeLayout)findViewById(R.id.headImageLayout); //头像
		RelativeLayout modifyPwdLayout = (RelativeLayout)findViewById(R.id.modifyPwdLayout); //修改密码
		headImageLayout.setOnClickListener(mOnClickListener); 
		modifyPwdLayout.setOnClickListener(mOnClickListener);
		
		
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.headImageLayout:
				modifyHeadImage();
				break;
			case R.id.modifyPwdLayout: //修改密码
				Intent intent = new Intent(SettingModifyActivity.this, SettingModifyPwdActivity.class);
				startActivity(intent,true);
				break;
			default:
				break;
			}
		}
	};
	
	private void saveModify(){ //保存资料
		// Target file for the compressed picture, named from the current time in milliseconds, so
		// each save attempt writes to a new name.
		String endPath = SdLocal.getTempPhotoPath(this, String.valueOf(System.currentTimeMillis()));
		
		Map<String,Object> map = new HashMap<String, Object>();
		// Only when a picture was picked does the request carry imagedata, the Base64 text of the
		// compressed file; if encoding throws, the key still goes in with an empty string.
		if(!TextUtils.isEmpty(mTempImagePath)){ //本地图片文件有的时候
			boolean isException = false;
			//生成压缩图片
		    try {
				// OutOfMemoryError is caught as well as Exception, because it is an Error and
				// would otherwise escape the first catch.
				ImageCompressUtils.CompressImageFile(mTempImagePath, endPath); //压缩图片
			} catch (Exception e) {
				e.printStackTrace();
				isException = true;
			} catch (OutOfMemoryError e){
				e.printStackTrace();
				isException = true;
			}
		    
			// The failure message only hides the progress dialog; this method goes on and still
			// tries to encode endPath.
			if(isException)
				mHandler.sendEmptyMessage(MSG_SEND_IMAGE_FAIL);
		    
		    String strBase64List = "";
		    try {
				strBase64List += Utils.encodeBase64File(endPath,  1);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		    map.put("imagedata", strBase64List);
		}
		
		EditText editTextNiceName = (EditText)findViewById(R.id.editTextNiceName); //昵称
		String nikeName = editTextNiceName.getText().toString().trim();
		
		EditText editTextRelation = (EditText)findViewById(R.id.editTextRelation); //关系
		String relation = editTextRelation.getText().toString().trim();
		
		// Checks run in order: nickname, relation, then the unchanged test. All three must match
		// for the save to be skipped; for example, the same name and relation with a newly picked
		// picture is still sent.
		if(TextUtils.isEmpty(nikeName)){
			UIHelper.showToast(this, "必须输入昵称");
		}else if(TextUtils.isEmpty(relation)){
			UIHelper.showToast(this, "必须输入与孩子关系");
		}else if(nikeName.equals(MyApplication.getInstance().getLoginInfo().guardianName)
				 && TextUtils.isEmpty(mTempImagePath) 
				 && relation.equals(MyApplication.getInstance().getLoginInfo().guardianRelation)){
			UIHelper.showToast(this, "资料未发生变化，不需要保存");
		}else{
			// The image data, if any, is already in the map; only the token and text fields are
			// added here.
			map.put("token", MyApplication.getInstance().getLoginInfo().token);
			map.put("nickName", nikeName);
			map.put("relation", relation);
			showProgressDialog();
			// The progress dialog stays up until the handler hides it after RequestComplete or
			// RequestError delivers the reply tagged REQUEST_SEND_CONTENT.
			ApiClient.http_post(Setting.getUpdateMyInfoUrl(), map, null, this, REQUEST_SEND_CONTENT, true);
		}
	}
	
	private void modifyHeadImage(){ //修改头像
		
		//申请相机与存储权限
		PermissionUtil.getInstance().request(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResultCallBack() {
			@Override
			public void onPermissionGranted() {
				UtilityBase.closeSoftInput(SettingModifyActivity.this);
				// Fixed file name for the camera capture, so each new pick reuses the same temp
				// path.
				String temp = SdLocal.getTempPhotoPath(SettingModifyActivity.this, "temp_camera_icon");
				UploadMenuImage.getInstance(SettingModifyActivity.this).setFilePath(temp);
				UploadMenuImage.getInstance(SettingModifyActivity.this).setIsCut(true);   //需要裁剪
				UploadMenuImage.getInstance(SettingModifyActivity.this).setIsPhotoDouble(false);  
				// The chosen and cropped picture comes back later through onActivityResult, not
				// from this call.
				UploadMenuImage.getInstance(SettingModifyActivity.this).showPopAddPhoto();
			}

			@Override
			public void onPermissionGranted(String... dontPermission) {
				if(null != dontPermission){
					if(0 == dontPermission.length){
						//全部通过
					}
				}
			}

			@Override
			public void onPermissionDenied(String... dontPermission) {

			}

			@Override
			public void onRationalShow(String... dontPermission) {
				if(null != dontPermission){
					UIHelper.showToast(SettingModifyActivity.this, R.string.permission_tip);
					PermissionUtil.openSettingActivity(SettingModifyActivity.this);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to UploadMenuImage; on success it passes back the
        // picture path as the callback object, cast here to String.
        UploadMenuImage.getInstance(this).onActivityResult(new CallBack() {
			@Override
			public void callBackSuccess(Object obj) {
				super.callBackSuccess(obj);
				uploadHeadIcon((String) obj);
			}
		}, requestCode, resultCode, data);
    }
	
	private void uploadHeadIcon(String imagePath){ //显示并暂存选中的头像
		// The path is stored before the existence check; a missing file only shows a toast and
		// returns.
		mTempImagePath = imagePath;
		
		if(TextUtils.isEmpty(mTempImagePath) == false){
			File userFile = new File(mTempImagePath);
			if(userFile.exists() == false){
				UIHelper.showToast(this, "头像处理失败，请重试");
				return;
			}
		}
		
		// A decoded picture replaces the preview and is also saved to the per-user path keyed by
		// guardianId.
		Bitmap bitmap = ImageUtilBase.getBitmap(mTempImagePath);
		CircularImageView accountIconImageView = (CircularImageView)findViewById(R.id.accountIconImageView);
		if(bitmap != null){
			accountIconImageView.setImageBitmap(bitmap);
			String picpath = SdLocal.getUserPath(this, MyApplication.getInstance().getLoginInfo().guardianId);
			ImageUtilBase.saveImageToSd(bitmap, picpath);
		}
		
		// After the bitmap cache is cleared, the temp icon file is read; if it decodes, it becomes
		// both the preview and the path later sent to observers.
		BitmapManager.clearBitmapMemoryCache();
		String tempath = SdUtilBase.getTempIconPath(this);
		final Bitmap bitmap1 = ImageUtilBase.getBitmap(tempath);
		// The settings tab is sent this path on save: the temp icon when there is one, else the picked picture.
		mTempath = bitmap1 != null ? tempath : mTempImagePath;
		
	    final ImageView accountIconImageView1 = (ImageView)findViewById(R.id.accountIconImageView);
	    if(bitmap1 != null)
	    	accountIconImageView1.setImageBitmap(bitmap1);
	   
	}
	
	@Override
	public void RequestComplete(Object object, Object data) {
		// Only the save reply is handled. The returned guardianImg is kept before states is
		// checked, so it is recorded even on a failed save.
		if(object.equals(REQUEST_SEND_CONTENT)){
			String result = (String)data;
			try {
				JSONObject jsonObject = new JSONObject(result);
				String states = jsonObject.optString("states");
				String guardianImg = jsonObject.optString("guardianImg"); //头像
				if(!TextUtils.isEmpty(guardianImg)){
					mSaveImagePath = guardianImg;
				}
				// Success needs states to be the exact string "true". A missing key gives "" from
				// optString and counts as failure.
				if(states.equals("true")){
					mHandler.sendEmptyMessage(MSG_SEND_CONTENT_SUCCESS);
				}else{
					mHandler.sendEmptyMessage(MSG_SEND_CONTENT_FAIL);
				}
				
			} catch (JSONException e) { 
				e.printStackTrace();
				// An unparsable reply body goes the same way as a rejected save.
				mHandler.sendEmptyMessage(MSG_SEND_CONTENT_FAIL);
			}
		}
	}

	@Override
	public void RequestError(Object object, int errorno, String strmsg) {
		if(object.equals(REQUEST_SEND_CONTENT)){
			// Network errors for the save share the failure path: the dialog is hidden and a toast
			// is shown.
			mHandler.sendEmptyMessage(MSG_SEND_CONTENT_FAIL);//保存失败
		}
	}
	
	
	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, and each
	 * message below runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
    { 
        public void handleMessage(Message msg) 
        { 
            switch(msg.what){
            case MSG_SEND_CONTENT_SUCCESS:  //保存资料成功
            	hideProgressDialog();
            	UIHelper.showToast(SettingModifyActivity.this, "保存成功！");
            	
            	// The new LoginInfo values are read again from the fields when the reply arrives,
            	// not taken from the map that was sent.
            	EditText editTextNiceName = (EditText)findViewById(R.id.editTextNiceName); //昵称
        		String nikeName = editTextNiceName.getText().toString().trim();
        		
        		EditText editTextRelation = (EditText)findViewById(R.id.editTextRelation); //关系
        		String relation = editTextRelation.getText().toString().trim();
            	
            	LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
            	loginInfo.guardianName = nikeName;
            	loginInfo.guardianRelation = relation;
        		// The avatar in LoginInfo changes only when the server returned a URL.
        		if(!TextUtils.isEmpty(mSaveImagePath)){
        			loginInfo.guardianImg = mSaveImagePath;
        			LogUtilBase.LogD( "TAG", "头像mSaveImagePath=="+mTempath);
        		}
        		
        		// Persists the edited login info after the in-memory object has been updated.
        		LoginInfo.saveLoginInfo(SettingModifyActivity.this, loginInfo);
        		
        		// Observers get mTempath, the local picture path, not the server URL.
        		ObserverManager.getInstance().notify(ObserverConst.NOTIFY_SETTING_USER_MSG, null, mTempath); //通知此人信息
        		
        		// The RongIM user id prefixes "g" to the guardian id, for example guardianId 42
        		// gives "g42"; name and avatar come from the just-updated login info.
        		String userId = "g" + MyApplication.getInstance().getLoginInfo().guardianId;
        		RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId, MyApplication.getInstance().getLoginInfo().guardianName, Uri.parse(MyApplication.getInstance().getLoginInfo().guardianImg)));
				RongIM.getInstance().setMessageAttachedUserInfo(true); //会话页面显示发送者的用户信息。包括用户ID，用户名称，用户头像。
        		
        		SettingModifyActivity.this.finish(true);
        		mTempImagePath = "";
            	break;
            case MSG_SEND_CONTENT_FAIL:  //保存资料失败
            	hideProgressDialog();
            	UIHelper.showToast(SettingModifyActivity.this, "保存失败！");
            	break;
            case MSG_SEND_IMAGE_FINISH:
            	break;
            case MSG_SEND_IMAGE_FAIL:
            	hideProgressDialog();
            	break;
            }
            // Passes the message on to the base Handler after handling.
            super.handleMessage(msg); 
        } 
    }; 
	
	
}
