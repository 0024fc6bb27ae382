/*
 * Adapter that renders the content pieces of a reply, choosing each row's look from the piece's
 * Type: 1 text, 2 an image scaled to screen width that opens an image browser, 3 and 5 a video
 * cover, 4 a "new content" time line. For Type 3 with auto play, the local file path comes from
 * the MD5 of the video URL under the user's chat video folder. If that file is missing, the row's
 * videoLayout is tagged "video_<position>" and a background thread downloads it. On success,
 * message 10 goes to mHandler, which finds the row in mListView by that tag and hides the cover
 * and download tip. Recycled rows have their listeners cleared by resetViewHolder before
 * rebinding.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.lib.core.HttpRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.DensityUtil;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.utils.secure.EncodeMD5;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.BitmapLoadUtil;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicDetailCommentReplyContent;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppImageBroswerActivity;

/**
 * 内容列表的适配器
 * 
 */
public class AdapterKinderDetailCommentReplyContent extends BaseAdapter{
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private ArrayList<BeanTopicDetailCommentReplyContent> mArrayList = null;
	private boolean mAutoPlay = false;//是否在WIfi下自动播放，默认否
	private ListView mListView = null;//所在的列表
	/**
	 * Index 0 of getWindowWidthHeight, used as the target width when scaling images and video
	 * covers.
	 */
	int mScreenWidth = 0;
	boolean mIsComment = false;//是否是评论
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param arrayList
	 */
	public AdapterKinderDetailCommentReplyContent(Context context,
			ArrayList<BeanTopicDetailCommentReplyContent> arrayList,ListView listView,boolean autoPlay,boolean isComment) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
		mListView = listView;
		mAutoPlay = autoPlay;
		// The context must be an Activity, or this cast throws ClassCastException.
		mScreenWidth = UtilityBase.getWindowWidthHeight((Activity) context)[0];
		mIsComment = isComment;
	}

	@Override
	public int getCount() {
		int size = 0;
		// A null or empty list gives a count of 0, so getView is never reached with a null list.
		if(mArrayList != null && mArrayList.size() > 0){
			size = mArrayList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean, so callers must read mArrayList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Inflation and view lookups run once per row view; recycled views reuse the holder from
		// their tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.kinder_detail_listitem_reply_content, null);
			viewHolder = new ViewHolder();
			
			TextView contentTextView = (TextView)convertView.findViewById(R.id.contentTextView);
			ImageView contentImageView = (ImageView)convertView.findViewById(R.id.contentImageView);
			LinearLayout editTimeLayout = (LinearLayout)convertView.findViewById(R.id.editTimeLayout);
			TextView contentTimeTextView = (TextView)convertView.findViewById(R.id.contentTimeTextView);
			FrameLayout contentImageLayout = (FrameLayout)convertView.findViewById(R.id.contentImageLayout);
			FrameLayout videoLayout = (FrameLayout)convertView.findViewById(R.id.videoLayout);
			ImageView screenShotImageView = (ImageView)convertView.findViewById(R.id.screenShotImageView);
			TextView downloadTipTextView = (TextView)convertView.findViewById(R.id.downloadTipTextView);
			ImageView screenShotPlayImageView = (ImageView)convertView.findViewById(R.id.screenShotPlayImageView);
			
			//赋值给存储器
			viewHolder.contentImageLayout = contentImageLayout;
			viewHolder.contentTextView = contentTextView;
			viewHolder.contentImageView = contentImageView;
			viewHolder.editTimeLayout = editTimeLayout;
			viewHolder.contentTimeTextView = contentTimeTextView;
			viewHolder.videoLayout = videoLayout;
			viewHolder.screenShotImageView = screenShotImageView;
			viewHolder.downloadTipTextView = downloadTipTextView;
			viewHolder.screenShotPlayImageView = screenShotPlayImageView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clears old listeners so a recycled row now showing another piece cannot fire the
			// previous item's click handler.
			resetViewHolder(viewHolder);
		}

		final BeanTopicDetailCommentReplyContent item = mArrayList.get(position);
		// Any Type outside 1 to 5 hits default and changes no view.
		final int Type = UtilityBase.parseInt(item.Type);
		switch (Type) {
		// Each handled case sets the visibility of all four sections, so exactly one of them
		// shows.
		case 1://文本信息
			viewHolder.contentTextView.setVisibility(View.VISIBLE);
			viewHolder.contentImageView.setVisibility(View.GONE);
			viewHolder.videoLayout.setVisibility(View.GONE);
			viewHolder.editTimeLayout.setVisibility(View.GONE);
			
			viewHolder.contentTextView.setText(item.Text);
			break;
		case 2://图片
			viewHolder.contentTextView.setVisibility(View.GONE);
			viewHolder.contentImageView.setVisibility(View.VISIBLE);
			viewHolder.videoLayout.setVisibility(View.GONE);
			viewHolder.editTimeLayout.setVisibility(View.GONE);
			
			double itemWidth = UtilityBase.parseDouble(item.Width);
			double itemHeight = UtilityBase.parseDouble(item.Height);
			// The scale is screen width over image width, rounded to two decimals and parsed back.
			// For example, 1080/720 gives 1.50, and a 480 px tall image gives 720.
			String result = String.format(Locale.US, "%.2f", (double)mScreenWidth/itemWidth);
			double shouldHeight = itemHeight * Double.parseDouble(result); 
			// Only the height is changed; the cast needs contentImageView to sit in a FrameLayout
			// in the row layout.
			FrameLayout.LayoutParams paramsImage = (FrameLayout.LayoutParams)viewHolder.contentImageView.getLayoutParams();
			paramsImage.height = (int)shouldHeight;
			viewHolder.contentImageView.setLayoutParams(paramsImage);
			// default_icon_small is the placeholder shown while the image loads or if it fails.
			UniversalImageLoadTool.disPlay(item.Image, viewHolder.contentImageView,R.drawable.default_icon_small);
			
			viewHolder.contentImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Gathers every Type 2 piece in list order, so the browser can page through
					// all images of this reply.
					ArrayList<BeanTopicDetailCommentReplyContent> imageList = new ArrayList<BeanTopicDetailCommentReplyContent>();
					for (BeanTopicDetailCommentReplyContent bean : mArrayList) {
						if (UtilityBase.parseInt(bean.Type) == 2) {
							imageList.add(bean);
						}
					}
					
					// Index stays 0 if no URL matches, and with duplicate URLs the last match
					// wins: for images A, B, A, tapping either A gives index 2.
					int index = 0;
					String[] urlArray = new String[imageList.size()];
					for (int i = 0; i < imageList.size(); i++) {
						String url = imageList.get(i).Image;
						urlArray[i] = url;
						if(url.equals(item.Image)){
							index = i;
						}
					}
					
					Intent intent = new Intent(mContext,AppImageBroswerActivity.class);
					intent.putExtra("isShowTopbar", false);
					intent.putExtra("index", index);
					intent.putExtra("urlArray", urlArray);
					mContext.startActivity(intent);
				}
			});
			
			break;
		case 3://视频
		// Type 5 shares the layout and click handling of Type 3, but only Type 3 is auto-played
		// below.
		case 5://直播视频，类似于视频
			viewHolder.contentTextView.setVisibility(View.GONE);
			viewHolder.contentImageView.setVisibility(View.GONE);
			viewHolder.videoLayout.setVisibility(View.VISIBLE);
			viewHolder.editTimeLayout.setVisibility(View.GONE);
			
			viewHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dowithVideo(Type, item.DeviceType, item.Video, item.ScreenShot);
				}
			});
			
			//设置宽高
			double itemWidth2 = UtilityBase.parseDouble(item.Width);
			double itemHeight2 = UtilityBase.parseDouble(item.Height); 
			double shouldHeight2 = 0;
			// Comment rows get a fixed 250dp cover. Other rows scale like images: a 1080 px screen
			// and a 540x960 video give 2.00 and a 1920 px cover.
			if(mIsComment){
				shouldHeight2 = DensityUtil.dip2px(mContext, 250);
			}
			else{
				shouldHeight2 = itemHeight2 * Double.parseDouble(String.format(Locale.US, "%.2f", (double)mScreenWidth/itemWidth2)); 
			}
			// The height goes on the cover image, not on videoLayout.
			FrameLayout.LayoutParams paramsVideo = (FrameLayout.LayoutParams)viewHolder.screenShotImageView.getLayoutParams();
			paramsVideo.height = (int)shouldHeight2;
			viewHolder.screenShotImageView.setLayoutParams(paramsVideo);
			
			if(mAutoPlay && Type == 3){//需要WIfi下自动播放，只对Type3的视频
				
				viewHolder.screenShotPlayImageView.setVisibility(View.GONE);
				// The MD5 of the URL makes the file name stable, so the same video maps to the
				// same file in this check, in dowithVideo and in downloadVideo.
				String fileName = EncodeMD5.getMd5(item.Video);//返回经过加密可以作为文件名的字符串
				String ServerPath = SdLocal.getChatVideoPath(mContext,LoginUtil.getUserId(),fileName);
				File file = new File(ServerPath);
				if(file.exists()){//本地视频已存在
					// With the file present, both cover and tip are hidden while videoLayout stays
					// visible.
					viewHolder.screenShotImageView.setVisibility(View.GONE);
					viewHolder.downloadTipTextView.setVisibility(View.GONE);
				}
				else{//本地视频不存在，需要下载
					//设置列表项的标记，用于下载完成后查找
					viewHolder.videoLayout.setTag(String.format("video_%d", position));
					
					viewHolder.screenShotImageView.setVisibility(View.VISIBLE);
					viewHolder.downloadTipTextView.setVisibility(View.VISIBLE);
					
					BitmapLoadUtil.displayImage(R.drawable.default_icon_small, item.ScreenShot, viewHolder.screenShotImageView);
					//开一个子线程下载视频
					downloadVideo(item.Video,position);
				}
			}
			else{//只显示封面
				// Without auto play, or for Type 5, the play icon and cover show and the download
				// tip is hidden.
				viewHolder.screenShotPlayImageView.setVisibility(View.VISIBLE);
				viewHolder.downloadTipTextView.setVisibility(View.GONE);
				viewHolder.screenShotImageView.setVisibility(View.VISIBLE);
				BitmapLoadUtil.displayImage(R.drawable.default_icon_small, item.ScreenShot, viewHolder.screenShotImageView);
			}
			break;
		case 4://新内容
			viewHolder.contentTextView.setVisibility(View.GONE);
			viewHolder.contentImageView.setVisibility(View.GONE);
			viewHolder.videoLayout.setVisibility(View.GONE);
			viewHolder.editTimeLayout.setVisibility(View.VISIBLE);
			
			// The timeline value is followed by a tab and a fixed "新增内容" label.
			viewHolder.contentTimeTextView.setText(item.Timeline+"\t"+"新增内容");
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * 重置结构体，以防状态重叠
	 * @param viewHolder
	 */
	private void resetViewHolder(ViewHolder viewHolder){
		// Clears both click and long-click listeners on the three views that getView may make
		// clickable.
		viewHolder.contentTextView.setOnClickListener(null);
		viewHolder.contentTextView.setOnLongClickListener(null);
		
		viewHolder.contentImageView.setOnClickListener(null);
		viewHolder.contentImageView.setOnLongClickListener(null);
		
		viewHolder.videoLayout.setOnClickListener(null);
		viewHolder.videoLayout.setOnLongClickListener(null);
	}
	
	/**
	 * 进行视频相关的操作
	 * Type 消息的Type
	 * DeviceTYpe 设备类型
	 * ServerUrl 服务器端的视频地址
	 * ScreenShotUrl 服务器端的截图地址
	 */
	private void dowithVideo(int Type,String DeviceType,String ServerUrl,String ScreenShotUrl){
		// Derives the same local path as getView and downloadVideo, from the MD5 of the server URL
		// and the logged-in user's ID.
		int DeviceType_D = UtilityBase.parseInt(DeviceType);
		//获取文件名，用服务器地址的MD5加密结果
		String fileName = EncodeMD5.getMd5(ServerUrl);//返回经过加密可以作为文件名的字符串
		String ServerPath = SdLocal.getChatVideoPath(mContext,LoginUtil.getUserId(),fileName);
		File file = new File(ServerPath);
	}
	
	/**
	 * 初始化下载视频
	 */
	private void downloadVideo(final String ServerUrl,final int position){
		//获取文件名，用服务器地址的MD5加密结果
		String fileName = EncodeMD5.getMd5(ServerUrl);//返回经过加密可以作为文件名的字符串
		// Final so the thread and callback below can capture it and report it back through the
		// message.
		final String ServerPath = SdLocal.getChatVideoPath(mContext,LoginUtil.getUserId(),fileName);
		// The network download runs off the calling thread, and views are changed only in
		// mHandler, never inside the callback.
		new Thread(new Runnable() {//创建一个新的线程进行网络请求
			@Override
			public void run() {
				HttpRequest.downloadFileBy(ServerUrl, ServerPath, new CallBack() {
					@Override
					public void callBackSuccess(Object obj) {
						super.callBackSuccess(obj);
						// obtainMessage takes a pooled Message; what 10 marks success, arg1
						// carries the row position and obj the local path.
						Message msg = mHandler.obtainMessage();
						msg.what = 10;//10：下载成功
						msg.arg1 = position;
						msg.obj = ServerPath;
						mHandler.sendMessage(msg);
					}

					@Override
					public void callBackFail(Object obj) {
						super.callBackFail(obj);
					}
				});
			}
		}).start();
	}
	
	/** 储存器 **/
	private static class ViewHolder {
		/**
		 * Cached child views of one content row, filled once when the row is inflated.
		 */
		FrameLayout contentImageLayout;//图片帧布局
		TextView contentTextView;//文本内容内容
		ImageView contentImageView;//图片内容
		LinearLayout editTimeLayout;//编辑时间
		TextView contentTimeTextView;//编辑时间
		FrameLayout videoLayout;//视频
		ImageView screenShotImageView;//视频截图
		ImageView screenShotPlayImageView;//视频截图播放按钮
		TextView downloadTipTextView;//视频下载提示
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * handleMessage runs there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				//寻找下载完成的视频列表项，隐藏截图和下载提示
				int position = msg.arg1;
				String ServerPath = (String)msg.obj;
				// Returns null when the row has scrolled off or carries another tag, and then
				// nothing changes; otherwise it is the tagged videoLayout, whose subtree the next
				// lookups search.
				View convertView = mListView.findViewWithTag(String.format("video_%d", position));
				if(convertView != null){
					ImageView screenShotImageView = (ImageView)convertView.findViewById(R.id.screenShotImageView);
					TextView downloadTipTextView = (TextView)convertView.findViewById(R.id.downloadTipTextView);
					
					screenShotImageView.setVisibility(View.GONE);
					downloadTipTextView.setVisibility(View.GONE);
				}
				break;
			case 11:
				// Message 11 shows a load-failure toast.
				UIHelper.showToast(mContext,"视频加载失败");
				break;
			default:
				break;
			}
		}
	};
	
	
}
