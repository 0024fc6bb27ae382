/*
 * Lets the user write a short text of up to 400 characters, attach up to nine pictures from the
 * picker or camera, and publish them as one post sent one picture per request. Pressing 发表 (or the
 * keyboard send action) records how many pictures remain and calls sendContentDiGui. That method
 * compresses the next picture on a worker thread, and the worker posts MSG_SEND_IMAGE_THREED so
 * uploadOnePic runs on the main thread. uploadOnePic sends the text, one base64 picture and
 * mRecordId. Each successful response loops back for the next picture until none remain. The loop
 * shares mSendImageIndex, mDataListSize, upPath, mRecordId and canPub, and a failed response
 * resets canPub and mRecordId.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.ImageCompressUtils;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.FileUtilBase;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.core.lib.utils.photo.PhotoInfo;
import com.core.lib.widget.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.UploadMenuImage;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.app.utils.progressbar.HorizontalProgressBarWithNumber;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.accompany.adapter.AdapterIndexFileAddImage;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppImageBroswerActivity;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**发表照片文字内容*/
public class PhotoActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener,CustomTopBarNew.OnTopbarNewRightButtonListener, AsyncRequest , TextView.OnEditorActionListener {

    /**
     * Message codes handled by mHandler: success or failure of a publish request, a picture that
     * could not be compressed, and 22, which means one picture has been compressed and is ready to
     * upload.
     */
    private final static int MSG_SEND_CONTENT_SUCCESS = 10;
    private final static int MSG_SEND_CONTENT_FAIL = 11;
    private final static int MSG_SEND_IMAGE_FINISH = 20;
    private final static int MSG_SEND_IMAGE_FAIL = 21;
    private final static int MSG_SEND_IMAGE_THREED = 22;
    
    public final static int MAX_LENGTH_400 = 400;
    
    /**
     * Set to MAX_LENGTH_400 in init, then used by the input LengthFilter, the character counter
     * and the over-length check in mTextWatcher.
     */
    private int mMaxLength = 0;
    /**
     * Tags passed to ApiClient and matched in RequestComplete and RequestError; those callbacks
     * act only on REQUEST_SEND_CONTENT.
     */
    private final static String REQUEST_SEND_CONTENT = "request_send_content";
    private final static String REQUEST_SEND_IMAGE = "request_send_image";
    private String mThreadID = "";

    private Context mContext;
   
    private EditText mContentEditText;
    
    private GridView mDataGridView =null;
    private AdapterIndexFileAddImage mDataAdapter=null;
    
    /**
     * Source paths of the chosen pictures in display order. The adapter holds this same list, so
     * every change is followed by notifyDataSetChanged.
     */
    private ArrayList<String> mDataList = new ArrayList<String>();
    /**
     * Paths actually used for upload: the compressed file, or the source path when compression
     * wrote nothing.
     */
    private ArrayList<String> mDataTempList = new ArrayList<String>();
    /**
     * Index into mDataList of the next picture to compress. It is reset to 0 when 发表 is pressed
     * and advanced by the worker after each compression.
     */
    private int mSendImageIndex = 0;
    
    /**
     * Cleared by mTextWatcher when the text is longer than mMaxLength; the send paths then stop
     * with a toast.
     */
    private boolean mCanSend=true;
    private TextView mCountTextView=null;
    String mFlag;
    private String mPhotoPath ="";
    /**
     * Blocks a second publish while one runs. It is cleared when a publish starts and restored on
     * failure, on a login redirect, on empty text or on a picture failure.
     */
    private boolean canPub=true;
    /**
     * Pictures still to upload. It is set to mDataList.size() on 发表 and decremented after each
     * successful request.
     */
    private int mDataListSize=0;
    
    /**
     * Sent as recordId with every upload. It starts as "0", later requests send the id the server
     * returned for the previous one, and it goes back to "0" on failure.
     */
    private String mRecordId="0";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accompany_photo_activity);
        
        init();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        updateAddImages();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// checkContent returns true after showing its confirm dialog, and leaving is then up to
    	// the dialog's quit button.
    	if (!checkContent()) {
    		finish(true);
    	}
    }
    
    @Override
    public void onTopbarLeftLayoutSelected() {
        if (!checkContent()) {
    		finish(true);
    	}
    }

    @Override
    public void onTopbarRightButtonSelected() {
        /**点击发表*/
       if(canPub){
    	   // Snapshot of the count before the loop. For example, 3 pictures lead to 3 requests,
    	   // each sending one picture.
    	   mDataListSize = mDataList.size();
    	   mSendImageIndex = 0;
           sendContentDiGui();
       }
    }

    private void init(){
        mContext = this;
        
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("照片");
        topbar.setRightText("发表");
        topbar.setonTopbarNewLeftLayoutListener(this);
        topbar.setOnTopbarNewRightButtonListener(this);
        
        mMaxLength = MAX_LENGTH_400;
        mContentEditText = (EditText) findViewById(R.id.contentEditText);
        mContentEditText.addTextChangedListener(mTextWatcher);
        mContentEditText.setOnEditorActionListener(this);
        
        mCountTextView = (TextView) findViewById(R.id.countTextView);
        mContentEditText.setVisibility(View.VISIBLE);
        // Both filters act on typed or pasted input: emoji are filtered and the text is capped at
        // mMaxLength characters.
        mContentEditText.setFilters(new InputFilter[] { new EmojiFilter(), new InputFilter.LengthFilter(mMaxLength) });

        /**展示图片布局*/
        mDataGridView = (GridView) findViewById(R.id.imageGridView);
        // The adapter is given mDataList itself, not a copy, so removeImage and updateAddImages
        // only need to notify it.
        mDataAdapter=new AdapterIndexFileAddImage(this,mDataList);
        mDataGridView.setAdapter(mDataAdapter);
        
        mProgressBar= (HorizontalProgressBarWithNumber) findViewById(R.id.id_progressbar01);
    } 
    
    private HorizontalProgressBarWithNumber mProgressBar;
    /**提交内容发表的内容*/
    private void sendContent() {
    	// Compresses every picture first, then sends text and all pictures in a single request to
    	// pubNotesWordsUrl. typeId is "1" for text only and "2" when at least one picture was
    	// compressed.
    	canPub=false;
    	/**验证没有登录就跳转登录页面 */
    	boolean flag=LoginUtil.jumpLogin(this);
    	if(!flag){
    		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
    		String contentContent = contentEditText.getText().toString().trim();
    		if(TextUtils.isEmpty(contentContent)) {
    			UIHelper.showToast(this, "请输入内容");
    			return;
    		}
    		if (!mCanSend) {
    			UIHelper.showToast(this, "请输入少于" + MAX_LENGTH_400 + "个字");
    			return;
    		}
    		/**清空之前转换成数组格式的集合*/
    		mDataTempList.clear();
    		
        	/*token用来作为用户登录授权*/
            String token = MyApplication.getInstance().getLoginInfo().token;
            Map<String, Object> map = new HashMap<String, Object>();
            /**token 作为用户登录授权*/
            map.put("token", token);
            /**文字发表内容*/
            map.put("content", contentContent);
            
            mSendImageIndex = 0;
            /**逐张压缩图片*/
            for (int i = 0 ; i < mDataList.size(); i++) {
            	// mSendImageIndex starts at 0 and increments in step with i, so picture i is read
            	// on each pass.
            	String srcPath = mDataList.get(mSendImageIndex);
            	String endPath = SdLocal.getTempPhotoPath(mContext, String.valueOf(System.currentTimeMillis()));
            	/**验证图片是否压缩*/
        		boolean isException = false;
            	try {
        			ImageCompressUtils.CompressImageFile(srcPath, endPath);
        		} catch (Exception e) {
        			e.printStackTrace();
        			isException = true;
        		} catch (OutOfMemoryError e) {
        			e.printStackTrace();
        			isException = true;
        		}
            	
        		if (isException) {
        			mHandler.sendEmptyMessage(MSG_SEND_IMAGE_FAIL);
        		} else {
        			/**压缩后的集合*/
        			mDataTempList.add(endPath);
        		}
            	mSendImageIndex++;
            }
            
            String typeId = "1";
            if(mDataTempList.size()>0){
            	typeId = "2";
            	String strBase64List ="";                      	
                try {
                	if (mDataTempList.size() > 0) {
                		for(int i=0;i<mDataTempList.size();i++){
                			// Each picture's base64 is followed by a comma. For example, two
                			// pictures give "A,B," where A and B are their encodings.
                			strBase64List += Utils.encodeBase64File(mDataTempList.get(i),1)+",";
                		}
                	}
                	map.put("imagedata", strBase64List);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
            map.put("typeId", typeId);
            
            /**数据post进行网络请求*/
            showProgressDialog();
            /**封装网络请求地址，post请求方式，上传文件 集合，成功数据回调，唯一标识，请求失败后是否进行循环提交*/
            ApiClient.http_post(Setting.pubNotesWordsUrl(),map,null,this,REQUEST_SEND_CONTENT,true);
    	}
    }
    
    /**
     * 递归方式发表一条信息
     */
    private void sendContentDiGui(){

		// Entry point for each picture of a publish. It is called once from 发表 and again after
		// each successful upload while pictures remain.
		UtilityBase.closeSoftInput(this);
		/**判断用户是否登录*/
    	canPub=false;//是否可以发表
    	// When jumpLogin returns true nothing is sent, and canPub is restored below so 发表 can be
    	// pressed again.
    	boolean flag=LoginUtil.jumpLogin(this);//没有登录跳转登录
    	if(!flag){
			showProgressDialog();
			// With pictures, compression runs off the main thread and the upload continues through
			// MSG_SEND_IMAGE_THREED. Without pictures, the text is sent at once.
			if(mDataList.size()>0){
				new Thread(mCompressImageRunnable).start();
			}else{
				uploadOnePic();
			}
    	}else{
    		canPub=true;// back from login, 发表 works again
    	}
    }
    
    /**图片压缩后展示*/
    private boolean mIsCompress=true;
    
    /**原图压缩后上传*/
    String upPath="";
    /**
     * Sends the text plus at most one picture, the one at upPath, to pubPhotoUrl. It runs on the
     * main thread, either directly for a text-only post or from the handler after the worker has
     * compressed a picture.
     */
    private void uploadOnePic(){
    	/**原图压缩后上传*/
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		/**输入框上传内容不能为空*/
		String contentContent = contentEditText.getText().toString().trim();
		if(TextUtils.isEmpty(contentContent)) {
			UIHelper.showToast(this, "请输入内容");
			hideProgressDialog();
			canPub = true;//是否可以发表
			return;
		}
		if (!mCanSend) {
			UIHelper.showToast(this, "请输入少于" + MAX_LENGTH_400 + "个字");
			return;
		}
		String token = MyApplication.getInstance().getLoginInfo().token;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		map.put("content", contentContent);
		// mDataTempList stays empty for a text-only post, so no imagedata is sent. With pictures,
		// upPath holds the file the worker just produced.
		if (mDataTempList.size() > 0) {
			String strBase64List = "";
			try {
				LogUtilBase.LogD("TAG", "图片下标：" + (mDataList.size() - mDataListSize) + "图片位置：" + upPath);
				strBase64List += Utils.encodeBase64File(upPath, 1);
				map.put("imagedata", strBase64List);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// For the first picture this is "0"; afterwards it is the recordId saved by
		// RequestComplete.
		map.put("recordId", mRecordId);
		/**数据post进行网络请求*/
		showProgressDialog();
		/**封装网络请求地址，post请求方式，上传文件 集合，成功数据回调，唯一标识，请求失败后是否进行循环提交*/
		ApiClient.http_post(Setting.pubPhotoUrl(), map, null, this, REQUEST_SEND_CONTENT, true);
    }

    /**压缩所有已选图片*/
    private void compressImage(){
    	// Compresses all selected pictures in one pass on the calling thread and appends a path
    	// per picture to mDataTempList.
    	UIHelper.showToast(this, "准备上传图片，可能需要几分钟...");
    	showProgressDialog();
    	mSendImageIndex = 0;
    	for (int i = 0 ; i < mDataList.size(); i++) {
    		String srcPath = mDataList.get(mSendImageIndex);
    		/**重新转换一个路径*/
    		String endPath = SdLocal.getTempPhotoPath(mContext, String.valueOf(System.currentTimeMillis()));
    		boolean isException = false;
			boolean isCompress =false;
			/**获取图片是否压缩*/
			try {
				// getimage reports whether it wrote a compressed file at endPath. When it returns
				// false, the source path is used unchanged.
				isCompress = Utils.getimage(srcPath, endPath);
				LogUtilBase.LogD("TAG", "isCompress是否压缩："+isCompress);
			} catch (Exception e) {
				e.printStackTrace();
				isException = true;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				isException = true;
			}
			if (isException) {
				mHandler.sendEmptyMessage(MSG_SEND_IMAGE_FAIL);
			} else {
				if(isCompress){
					/**压缩后的集合*/
					mDataTempList.add(endPath);
				} else {
					mDataTempList.add(srcPath);
				}
			}
			mSendImageIndex++;
		}
    }
    
	
    /**子线程中压缩一张图片*/
	private Runnable mCompressImageRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread and handles only the picture at mSendImageIndex; the next
			// picture is started by sendContentDiGui after this one's upload succeeds.
			if (mDataList.size() > 0) {
				String srcPath = mDataList.get(mSendImageIndex);
				String endPath = SdLocal.getTempPhotoPath(mContext, String.valueOf(System.currentTimeMillis()));
				boolean isException = false;
				boolean isCompress =false;
				try {
					isCompress = Utils.getimage(srcPath, endPath);
					LogUtilBase.LogD("TAG", "isCompress是否压缩：" + isCompress+"===mSendImageIndex:"+mSendImageIndex);
				} catch (Exception e) {
					e.printStackTrace();
					isException = true;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					isException = true;
				}
				if (isException) {
					mHandler.sendEmptyMessage(MSG_SEND_IMAGE_FAIL);
					// The upload stops as after a failed request, so no stale upPath is sent.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_SEND_CONTENT_FAIL, ""));
					return;
				} else {
					LogUtilBase.LogD("TAG","最后处理压缩后的问题："+isCompress);
					if (isCompress) {
						/**压缩后的集合*/
						mDataTempList.add(endPath);
						// upPath is read by uploadOnePic once the handler runs, so it must be set
						// before the message below is sent.
						upPath=endPath;
					} else {
						mDataTempList.add(srcPath);
						upPath=srcPath;
					}
				}
				mSendImageIndex++;
				/** 压缩图片后上传*/
				mHandler.sendEmptyMessage(MSG_SEND_IMAGE_THREED);
			}
		}
	};
	
	/**移除叉掉的图片*/
	public void removeImage(int index) {
		// Called with a position in mDataList; the grid is refreshed because the adapter shares
		// the list.
		mDataList.remove(index);
		mDataAdapter.notifyDataSetChanged();
	}

	/**添加从相册选择的图片*/
	private void updateAddImages() {
		// Runs on every onResume and picks up paths the picker left in its static selection list.
		if (AppPhotoGridActivity.mSelectList.size() > 0) {
			for (PhotoInfo item : AppPhotoGridActivity.mSelectList) {
				String tempPath = item.getPath_absolute();
				mDataList.add(tempPath);
			}
			mDataAdapter.notifyDataSetChanged();
			PopUtil.getInstance().dismissPopWindow();
		}
		if (AppPhotoGridActivity.mSelectList != null) {
			// Clearing the shared selection stops the same pictures from being appended again on
			// the next onResume.
			AppPhotoGridActivity.mSelectList.clear();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/**提交发表接口请求成功回调*/
			case MSG_SEND_CONTENT_SUCCESS:
			
				// With no pictures the single request was the whole post, so the page closes at
				// once.
				if(mDataList.size()<=0){
					/**没有照片时，完成一次提交动作就返回前一个页面*/
                    ObserverManager.getInstance().notify(ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST, null, null);
					UIHelper.showToast(PhotoActivity.this, "发表成功！");
					hideProgressDialog();
					mProgressBar.setVisibility(View.GONE);
					finish(true);
				}else{
					  // The label shows the remaining count, before it is decremented, over the
					  // total. The bar value is computed in integers. With 3 pictures: first
					  // success (3-3+1)*100/3 = 33, then (3-2+1)*100/3 = 66, then 100.
					  mProgressBar.mShowProgress=mDataListSize + "/" + mDataList.size();
					  mProgressBar.setVisibility(View.VISIBLE);
					  int progress=mProgressBar.getProgress();
					  double thisProgress=((mDataList.size() - mDataListSize + 1)*100/mDataList.size());
					  LogUtilBase.LogD("TAG", "上传多少图片进度："+thisProgress);
					  mProgressBar.setProgress((int)thisProgress);
					  // progress was read before setProgress, so this checks the value from the
					  // previous step.
					  if(progress>=100){
						  mHandler.removeMessages(MSG_SEND_CONTENT_SUCCESS);
					  }
					  mIsCompress=false;
					  /**递减上传照片的张数*/
					  mDataListSize--;
					  LogUtilBase.LogD("TAG", "剩下图片多少："+mDataListSize);
					  // After the last picture, listeners are notified and the page closes.
					  // Otherwise sendContentDiGui compresses the picture now at mSendImageIndex.
					  if(mDataListSize<1){
						  ObserverManager.getInstance().notify(ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST, null, null);
						  UIHelper.showToast(PhotoActivity.this, "发表成功！");
						  hideProgressDialog();
						  mProgressBar.setVisibility(View.GONE);
						  finish(true);
					  }else{
						  /**继续上传下一张图片*/
						 sendContentDiGui(); 
					  }
					  // canPub stays false until the last picture is sent, so 发表 cannot restart the upload
				}
				break;
			/**提交发表接口请求失败回调*/
			case MSG_SEND_CONTENT_FAIL:
				mProgressBar.setVisibility(View.GONE);
				hideProgressDialog();
				JSONObject jsObj = null;
				try {
					// msg.obj is the server response, the error text from RequestError, or "" from
					// the worker. Text that is not JSON throws here, is only logged, and no toast
					// is shown.
					jsObj = new JSONObject((String) msg.obj);
					String msgStr = jsObj.optString("msg");
					if (!TextUtils.isEmpty(msgStr)) {
						UIHelper.showToast(PhotoActivity.this, msgStr);
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				/**上传失败后recordId重置为“0”*/
				mIsCompress=true;
				// Pressing 发表 again resets mDataListSize and mSendImageIndex, so a retry starts
				// from the first picture under a new record id.
				mRecordId="0";
				canPub=true;//是否可以发表
				break;
			/**图片处理失败*/
			case MSG_SEND_IMAGE_FAIL:
				LogUtilBase.LogD("TAG", "图片处理失败...");
				// Only logs and reenables 发表; when the worker fails it also sends
				// MSG_SEND_CONTENT_FAIL, which hides the dialog.
				canPub=true;//是否可以发表
				break;
			/**压缩图片完成，准备上传图片*/
			case MSG_SEND_IMAGE_THREED:
				LogUtilBase.LogD("TAG", "图片压缩后上传...");
				/**递归上传一张图片*/
				uploadOnePic();
				break;
			default:
				break;
			}
		};
	};

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Counter example: 12 characters show "(12/400)" in the normal color; a length above
			// mMaxLength switches to the highlight color and blocks sending.
			int len = s.toString().length();
			if (len <= mMaxLength) {
				mCanSend = true;
				mCountTextView.setTextColor(getResources().getColor(R.color.color_text_black2));
			} else {
				mCanSend = false;
				mCountTextView.setTextColor(getResources().getColor(R.color.color_text_highlight));
			}
			mCountTextView.setText(String.format("(%d/%d)", len, mMaxLength));
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public void addImage() {
		PermissionUtil.getInstance().request(PhotoActivity.this, new String[]{ 
				"android.permission.CAMERA", 
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE"
		}, new PermissionResultCallBack() {

			@Override
			public void onPermissionGranted(String... permissions) {
				if(permissions != null && permissions.length == 0) {
				}
			}
			@Override
			public void onPermissionGranted() {
				// Closes the keyboard and opens the add-photo popup. Its settings give a temp path
				// named by the mFlag timestamp, no crop, camera plus gallery, and room for the
				// pictures left.
				UtilityBase.closeSoftInput(PhotoActivity.this);
				mFlag = String.valueOf(System.currentTimeMillis());
				String temp = SdLocal.getTempPhotoPath(PhotoActivity.this, mFlag);
				UploadMenuImage.getInstance(PhotoActivity.this).setFilePath(temp);//确定保存图片地址
				UploadMenuImage.getInstance(PhotoActivity.this).setIsCut(false);//确定不需要裁剪
				UploadMenuImage.getInstance(PhotoActivity.this).setIsPhotoDouble(true);//选择器同事支持拍照和选择图片
				// At most nine pictures in total. For example, with 4 already chosen, 5 more can
				// be picked.
				UploadMenuImage.getInstance(PhotoActivity.this).setPhotoDoubleNum(9 - mDataList.size());//选择图片后保存图片地址
				UploadMenuImage.getInstance(PhotoActivity.this).showPopAddPhoto();//显示弹窗
			}
			@Override
			public void onPermissionDenied(String... permissions) {
			}

			@Override
			public void onRationalShow(String... permissions) {
				if(permissions != null) {
					// Shows a hint and opens the app settings page so the permissions can be
					// granted there.
					UIHelper.showToast(PhotoActivity.this, R.string.permission_tip);
					PermissionUtil.openSettingActivity(PhotoActivity.this);
				}
			}
		});

	}

	public void seeImage(int index) {
		// Copies the paths into an array for the intent extra; index marks the picture shown
		// first.
		String[] filePathArray = new String[mDataList.size()];
		
		for (int i = 0; i < mDataList.size(); i++) {
			filePathArray[i] = mDataList.get(i);
		}
		
		Intent intent = new Intent(this, AppImageBroswerActivity.class);
		intent.putExtra("isShowTopbar", true);
		intent.putExtra("index", index);
		intent.putExtra("filePathArray", filePathArray);
		// Request code 100 routes the browser's result to the removal branch in onActivityResult.
		startActivityForResult(intent, 100, false);
	}

	/**获取选择或拍摄图片地址*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// The browser returns in "index" the position of the picture to remove.
				Bundle bundle = data.getExtras();
				int index = bundle.getInt("index");
				removeImage(index);
			} else {
				// Other request codes come from the add-photo popup, and UploadMenuImage decodes
				// them and calls back on success.
				UploadMenuImage.getInstance(PhotoActivity.this).onActivityResult(new CallBack() {
					@Override
					public void callBackSuccess(Object obj) {
						super.callBackSuccess(obj);
						/**拍照保存的图片路径*/
						String tempPath = SdLocal.getTempPhotoPath(PhotoActivity.this, mFlag);
						ImageUtilBase.getBitmap(tempPath);
						String filePath = SdLocal.getTempPhotoPath(PhotoActivity.this,
								String.valueOf(System.currentTimeMillis()));
						try {
							boolean isCompress = false;
							LogUtilBase.LogD("TAG", "相机照的回调是否压缩：" + isCompress);
							
							// isCompress is fixed to false here, so the camera file at tempPath is
							// added as is.
							if (isCompress) {
								File tempCameraFile = new File(tempPath);
								if (tempCameraFile.exists()) {
									FileUtilBase.deleteFile(tempCameraFile);
								}
								mDataList.add(filePath);
							} else {
								mDataList.add(tempPath);
							}
							mDataAdapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100, replacing any existing file at path.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException{
		File file = new File(path);
		if (file.exists())
			file.delete();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
	}

	/**
	 * Compresses the picture at mSendImageIndex and posts it as a multipart file under "Image",
	 * with the account and record fields in a JSON object under "ht".
	 */
	private void sendImage() {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject params = new JSONObject();
		try {
			params.put("DeviceID", 2);
			params.put("ApplicationID", 21);
			params.put("UserID",  LoginUtil.getUserId());
			params.put("LoginToken", LoginUtil.getLoginToken());
			params.put("MRID", mThreadID);
			params.put("PatientID", "18697");
		} catch(Exception e) {
		}
		map.put("ht", params);
		
		String srcPath = mDataList.get(mSendImageIndex);
		String endPath = SdLocal.getTempPhotoPath(mContext, String.valueOf(System.currentTimeMillis()));
		mPhotoPath = endPath;
		
		boolean isException = false;
		try {
			ImageCompressUtils.CompressImageFile(srcPath, endPath);
		} catch (Exception e) {
			e.printStackTrace();
			isException = true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			isException = true;
		}

		if (isException) {
			mHandler.sendEmptyMessage(MSG_SEND_IMAGE_FAIL);
		} else {
			mDataTempList.add(endPath);

			Map<String, File> fileMap = new HashMap<String, File>();
			fileMap.put("Image", new File(endPath));
			// The last argument is false, unlike the publish requests, which pass true.
			ApiClient.http_post(Setting.getIndexFileReportImage(), map, fileMap, PhotoActivity.this, REQUEST_SEND_IMAGE, false);
		}
	}

	/**判断EditText有无内容*/
	private boolean checkContent() {
		// Reports whether there is anything to lose, meaning non-blank text or at least one
		// picture. If so, it asks before leaving.
		boolean flag = false;
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		String contentContent = contentEditText.getText().toString().trim();
		/**当文字发表与数据不为0的时候给询问框*/
		if (!TextUtils.isEmpty(contentContent)||(mDataList.size() > 0)) {
			flag = true;
			MyDialog dialog = new MyDialog(this);
			dialog
			.setMessage("退出此次编辑?")
			.setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			})
			.setPositiveButton(R.string.app_quit, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish(true);
				}
			})
			.create(null).show();
		}
		return flag;
	}
	
	@Override
    public void RequestComplete(Object tag, Object data) {
        // Parses the publish response: it saves a non-empty recordId and then routes to the
        // success or failure handler message.
        if (tag.equals(REQUEST_SEND_CONTENT)) {
        	String result = (String) data;
        	JSONObject jsonObject;
        	JSONObject resultsJson;
			try {
				jsonObject = new JSONObject(result);
				// "results" must be a JSON object. If it is missing or of another type, the
				// response is logged and handled as a failed request.
				resultsJson = jsonObject.getJSONObject("results");
				String states = jsonObject.optString("states");
				String recordId =resultsJson.optString("recordId");
				/**保存返回的recordId，上传下一张图片时使用*/
				if(!TextUtils.isEmpty(recordId)){
					mRecordId=recordId;
				}
				// Only the exact string "true" counts as success. Any other value is handled as a
				// failed request.
				if(states.equals("true")){
			    	mHandler.sendEmptyMessage(MSG_SEND_CONTENT_SUCCESS);
			    }else{
			    	mHandler.sendMessage(mHandler.obtainMessage(MSG_SEND_CONTENT_FAIL, result));
			    }
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SEND_CONTENT_FAIL, result));
			}
        }
    }
	
    /**实现AsyncRequest接口重写RequestError方法，请求失败时回调*/
    @Override
    public void RequestError(Object tag, int errorCode, String errorMsg) {
        if (tag.equals(REQUEST_SEND_CONTENT)) {
        	// Passes the error text to the failure handler, which shows it only if it parses as
        	// JSON with a non-empty "msg" field.
        	Message msg = mHandler.obtainMessage();
			msg.what = MSG_SEND_CONTENT_FAIL;
			msg.obj = errorMsg;
			mHandler.sendMessage(msg);
        }
    }
    
    /**键盘按下操作*/
    @Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	switch (actionId) {
		// Same as 发表: counts the pictures and is ignored while an upload runs. Returns false so
		// the keyboard still performs its default send handling.
		case EditorInfo.IME_ACTION_SEND:
			onTopbarRightButtonSelected();
			return false;

		default:
			break;
		}
		return false;
	}
}
