/*
 * Binds a list of kindergarten notices to rows showing the teacher's avatar and name, the message,
 * the class with its date, and either one scaled picture, a grid of pictures or none. Each row has
 * two buttons that post the notice's gid to a mark-as-read URL or a delete URL through ApiClient,
 * with this adapter as the callback. The gid is kept in mRequestGid so that RequestComplete can
 * find and remove the matching row once a delete succeeds. Tapping the single picture opens
 * AppImageBroswerActivity with a URL array, and tapping a grid cell opens ImagePagerActivity with
 * the picture list and the cell index.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.ImagePagerActivity;
import ykbs.actioners.com.ykbs.app.fun.accompany.adapter.CircleGridAdapter;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;
import ykbs.actioners.com.ykbs.app.fun.accompany.utils.MeasureUtils;
import ykbs.actioners.com.ykbs.app.fun.accompany.utils.UiUtils;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderNotifyList;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppImageBroswerActivity;
import ykbs.actioners.com.ykbs.app.widget.NoScrollGridView;

public class AdapterKinderNotify extends BaseAdapter implements AsyncRequest {
	
	private static final int MSG_DATA_SUCCESS = 90;
	private static final int MSG_DATA_FAIL = 91;
	private static final int MSG_DATA_MORE_SUCCESS = 92;
	private static final int MSG_DATA_MORE_FAIL = 93;

	
	/**
	 * Tags handed to ApiClient and matched again in RequestComplete and RequestError: REQUEST_DATA
	 * stands for delete and REQUEST_DATA_MORE for mark-as-read, whatever their text says.
	 */
	private static final String REQUEST_DATA = "request_data_accompany_adapter";
	private static final String REQUEST_DATA_MORE = "request_data_more_accompany_adapter";
	
	
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;

	@Override
	public int getCount() {
		// A null or empty list gives a count of 0, so the adapter can be attached before any data
		// exists.
		int count = 0;
		if (mArrayList != null && mArrayList.size() > 0) {
			count = mArrayList.size();
		}
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		// Only valid for 0 <= position < getCount(); the list is non-null whenever the count is
		// above 0.
		return mArrayList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// View-holder pattern: a new row is inflated and its views are looked up once, and a
		// recycled row gets them back from its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.kinder_notify_list_item,null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.wordTextView);
			holder.createdDate = (TextView) convertView.findViewById(R.id.releaseTimeView);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.recorder = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.recorderImg = (CircularImageView) convertView.findViewById(R.id.iconImageView);
			holder.contentImageView = (ImageView) convertView.findViewById(R.id.contentImageView);
			holder.contentImageLayout = (FrameLayout) convertView.findViewById(R.id.contentImageLayout);
			holder.sureTextView = (TextView) convertView.findViewById(R.id.sureTextView);
			holder.delTextView = (TextView) convertView.findViewById(R.id.delTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final BeanKinderNotifyList item = (BeanKinderNotifyList) getItem(position);
		if (item != null) {
			
			LoginUtil.loadSelfUserImage(mContext, holder.recorderImg, "", item.teacherPic);
			holder.recorder.setText(item.teacherName);
			holder.content.setText(item.message);
			holder.createdDate.setText(item.className + " " + item.createdDate);
			
			// Both listeners are set again on every bind, so a recycled row always acts on the gid
			// of the item it now shows.
			holder.sureTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					request(true,item.gid);
				}
			});
			holder.delTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					request(false,item.gid);
				}
			});
			
			// Three layouts: no pictures hides both areas, exactly one picture shows the large
			// image, and two or more show the grid.
			if (item.pics != null && item.pics.size() > 0) {
				if (item.pics.size() == 1) {
					holder.gridView.setVisibility(View.GONE);
					holder.contentImageLayout.setVisibility(View.VISIBLE);
					
					// The image height keeps an 800:300 ratio at full width, using a scale rounded
					// to two decimals, e.g. maxWidth 1080 gives 1080/800 = 1.35 and a height of
					// 405 px, and 720 gives 0.90 and 270 px.
					double shouldHeight = 0;
					double width = 800;
					double height = 300;
					int maxWidth = MeasureUtils.getWidth(UiUtils.getContext());
					double scale = maxWidth/width;
					// Locale.US forces a dot decimal separator; in a comma locale the formatted
					// "1,35" would make Double.parseDouble throw.
					String result = String.format(Locale.US, "%.2f", scale);
					double roundedScale = Double.parseDouble(result);
					shouldHeight = roundedScale * height;
					LogUtilBase.LogD("TAG", "图片宽度=========>"+maxWidth+ "result :" +result +"shouldHeight"+shouldHeight+"ppp"+mScreenWidth);
					
					// The cast needs contentImageView's parent to be a FrameLayout, so its layout
					// params are FrameLayout.LayoutParams; only the height changes.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.contentImageView.getLayoutParams();
					params.height = (int) shouldHeight;
					holder.contentImageView.setLayoutParams(params);
					
					// Shows the first picture, with default_icon_kinder as the placeholder
					// drawable.
					UniversalImageLoadTool.disPlay(item.pics.get(0).pictureUrl,
							holder.contentImageView, R.drawable.default_icon_kinder);
					
					holder.contentImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// The item is final and captured, so this click uses the pictures of
							// the notice bound at the time, not of the current position.
							ArrayList<BeanAccompanyPics> mPathList = new ArrayList<BeanAccompanyPics>();
							for (BeanAccompanyPics content : item.pics) {
								mPathList.add(content);
							}
							
							// One picture here, so the browser starts at index 0.
							int startIndex = 0;
							String[] picStrs = new String[mPathList.size()];
							for (int i = 0; i < mPathList.size(); i++) {
								picStrs[i] = mPathList.get(i).pictureUrl;
							}
							// The browser gets plain URL strings under "urlArray", the start index
							// under "index", and false under "isShowTopbar".
							Intent intent = new Intent(mContext,AppImageBroswerActivity.class);
							intent.putExtra("isShowTopbar", false);
							intent.putExtra("index", startIndex);
							intent.putExtra("urlArray", picStrs);
							mContext.startActivity(intent);
						}
					});
					
				} else {
					holder.contentImageLayout.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.VISIBLE);
					// A new grid adapter is made on every bind, so a recycled row never keeps the
					// previous notice's pictures.
					holder.gridView.setAdapter(new CircleGridAdapter(item.pics,mContext));
					holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
							enterPhotoDetailed(item.pics,position);
						}
					});
				}
			} else {
				holder.gridView.setVisibility(View.GONE);
				holder.contentImageLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * A true flag marks the notice as read under REQUEST_DATA_MORE. A false flag deletes it under
	 * REQUEST_DATA.
	 */
	private void request(boolean markAsRead,String gid) {
		String requestType;
		String url;
		boolean isShowLoadingUI = true;
		if (markAsRead) {
			requestType = REQUEST_DATA_MORE;
			url = Setting.getKinderNoticeMarkAsReadUrl();
		}else{
			requestType = REQUEST_DATA;
			url = Setting.getKinderNoticeGuDeleteUrl();
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("gid", gid);
		mRequestGid = gid;
		// The tag picked above comes back in RequestComplete or RequestError, which is how the two
		// outcomes are told apart. The gid is stored first, and each call replaces it.
		ApiClient.http_post_main(url, paramsMap, null, this, requestType, false, false,
				isShowLoadingUI);
	}
	
	private static class ViewHolder {
		ImageView contentImageView;
		FrameLayout contentImageLayout;
		TextView recorder;
		TextView content;
		TextView createdDate;
		NoScrollGridView gridView;
		CircularImageView recorderImg;
		TextView sureTextView;
		TextView delTextView;
	}
	
	private ArrayList<BeanKinderNotifyList> mArrayList = null;
	double mScreenWidth = 0;
	private ListView lv;
	/**
	 * The screen width is read from the activity at construction and only feeds the debug log in
	 * getView.
	 */
	public AdapterKinderNotify(BaseFragmentActivity context,  ArrayList<BeanKinderNotifyList> arrayList,ListView lv) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.mArrayList = arrayList;
		mScreenWidth = UtilityBase.getWindowWidthHeight(context)[0];
		this.lv = lv;
	}
	
	/**
	 * Passes the whole picture list under "image_urls" and the tapped index under "image_index".
	 * As an ArrayList this goes through the Serializable overload of putExtra.
	 */
	protected void enterPhotoDetailed(ArrayList<BeanAccompanyPics> arrayList,int position) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", arrayList);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/** gid of the last notice acted on: a successful delete drops its row. */
	private String mRequestGid;

	/**
	 * A toast chosen by the request tag; a delete also drops the row. Any other tag is ignored.
	 */
	@Override
	public void RequestComplete(Object requestType, Object result) {
		// On a delete, the first row whose gid equals mRequestGid is removed and the list
		// refreshed. The break is required, because the for-each iterator would throw
		// ConcurrentModificationException on the step after a removal. If no row matches, the
		// toast still shows and nothing is removed.
		if (requestType.equals(REQUEST_DATA)) {
			UIHelper.showToast(mContext, "删除成功");
			for (BeanKinderNotifyList item : mArrayList) {
				if (item.gid != null && item.gid.equals(mRequestGid)) {
					mArrayList.remove(item);
					notifyDataSetChanged();
					break;
				}
			}
		}else if (requestType.equals(REQUEST_DATA_MORE)) {
			UIHelper.showToast(mContext, "确认成功");
		}
	}
	
	@Override
	public void RequestError(Object requestType, int code, String errMsg) {
		// Only the tag picks the failure toast; code and errMsg are not shown to the user.
		if (requestType.equals(REQUEST_DATA)) {
			UIHelper.showToast(mContext, "删除失败");
		}else if (requestType.equals(REQUEST_DATA_MORE)) {
			UIHelper.showToast(mContext, "确认失败");
		}
	}
}
