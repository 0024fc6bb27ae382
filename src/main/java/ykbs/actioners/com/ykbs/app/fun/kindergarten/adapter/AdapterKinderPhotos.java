/*
 * Binds kindergarten album entries to rows showing the album's image, name, text and date,
 * followed by its pictures. The pictures follow the same three-way choice as the notice list: none
 * hides both areas, one shows a large image scaled to the screen width, and more show a grid. A
 * tap on the single image opens AppImageBroswerActivity with an array of paths. A tap on a grid
 * cell opens ImagePagerActivity with the picture list and the cell index. No network calls are
 * made here.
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
import android.widget.TextView;

import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;

import java.util.ArrayList;
import java.util.Locale;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.ImagePagerActivity;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;
import ykbs.actioners.com.ykbs.app.fun.accompany.utils.MeasureUtils;
import ykbs.actioners.com.ykbs.app.fun.accompany.utils.UiUtils;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderPhotosList;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppImageBroswerActivity;
import ykbs.actioners.com.ykbs.app.widget.NoScrollGridView;

public class AdapterKinderPhotos extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;

	@Override
	public int getCount() {
		int count = 0;
		// A null or empty list counts as 0 rows.
		if (mArrayList != null && mArrayList.size() > 0) {
			count = mArrayList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below getCount().
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is filled once per inflated row and found again through the tag when the row
		// is recycled.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.kinder_photos_listitem,null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.contentTextView);
			holder.createdDate = (TextView) convertView.findViewById(R.id.releaseTimeView);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.recorder = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.recorderImg = (CircularImageView) convertView.findViewById(R.id.iconImageView);
			holder.contentImageView = (ImageView) convertView.findViewById(R.id.contentImageView);
			holder.contentImageLayout = (FrameLayout) convertView.findViewById(R.id.contentImageLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BeanKinderPhotosList item = (BeanKinderPhotosList) getItem(position);
		if (item != null) {

			LoginUtil.loadSelfUserImage(mContext, holder.recorderImg, "", item.albumImg);
			holder.recorder.setText(item.albumName);
			holder.content.setText(item.albumContent);
			holder.createdDate.setText(item.albumDate);

			// The album pictures choose the layout: none hides both areas, one picture shows the
			// large image, and several show the grid.
			if (item.albumPic != null && item.albumPic.size() > 0) {
				if (item.albumPic.size() == 1) {
					holder.gridView.setVisibility(View.GONE);
					holder.contentImageLayout.setVisibility(View.VISIBLE);

					// Same 800:300 scaling as the notice list, e.g. a width of 1440 gives a scale
					// of 1.80 and a height of 540 px. Locale.US keeps the decimal point parsable.
					double shouldHeight = 0;
					double width = 800;
					double height = 300;
					int maxWidth = MeasureUtils.getWidth(UiUtils.getContext());
					double scale = maxWidth / width;
					String result = String.format(Locale.US, "%.2f", scale);
					double roundedScale = Double.parseDouble(result);
					shouldHeight = roundedScale * height;
					LogUtilBase.LogD("TAG","图片宽度=========>" + maxWidth + "result :" + result+ "shouldHeight" + shouldHeight + "ppp"+ mScreenWidth);

					// Assumes the image sits directly in a FrameLayout, so its params can be cast
					// to FrameLayout.LayoutParams.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.contentImageView.getLayoutParams();
					params.height = (int) shouldHeight;
					holder.contentImageView.setLayoutParams(params);

					// Loads the first picture's path, with app_default_image_icon shown until it
					// arrives.
					UniversalImageLoadTool.disPlay(item.albumPic.get(0).path,holder.contentImageView, R.drawable.app_default_image_icon);

					holder.contentImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							ArrayList<BeanAccompanyPics> mPathList = new ArrayList<BeanAccompanyPics>();
							for (BeanAccompanyPics content : item.albumPic) {
								mPathList.add(content);
							}

							int startIndex = 0;
							// Null paths become "" so the browser gets an array with no null
							// entries and the same length as the picture list.
							String[] picStrs = new String[mPathList.size()];
							for (int i = 0; i < mPathList.size(); i++) {
								String p = mPathList.get(i).path;
								if (p != null) {
									picStrs[i] = p;
									if (p.equals(item.albumPic)) {
										startIndex = i;
									}
								} else {
									picStrs[i] = "";
								}
							}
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
					// A fresh PhotoGridAdapter is built from this album's pictures on each bind,
					// so recycled rows don't show stale cells.
					holder.gridView.setAdapter(new PhotoGridAdapter(item.albumPic));
					holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
							// The position here is the grid cell tapped, not the row.
							enterPhotoDetailed(item.albumPic, position);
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

	private static class ViewHolder {
		ImageView contentImageView;
		FrameLayout contentImageLayout;
		TextView recorder;
		TextView content;
		TextView createdDate;
		NoScrollGridView gridView;
		CircularImageView recorderImg;
	}

	private ArrayList<BeanKinderPhotosList> mArrayList = null;
	/**
	 * Screen width in pixels, taken from the display metrics; it is only read by the debug log.
	 */
	double mScreenWidth = 0;

	public AdapterKinderPhotos(Context context,ArrayList<BeanKinderPhotosList> arrayList) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.mArrayList = arrayList;
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Sends the picture list under "image_urls" and the starting cell under "image_index".
	 */
	protected void enterPhotoDetailed(ArrayList<BeanAccompanyPics> arrayList,int position) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", arrayList);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
}
