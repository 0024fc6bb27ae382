/*
 * Backs a grid of picked image paths for PhotoActivity, with an add cell at the end while fewer
 * than MAX_COUNT images are held. getCount decides how many cells exist, and getView uses the same
 * list size to decide whether a position is an image or the add cell. Image cells show a decoded,
 * rotated bitmap with a delete icon. Tapping a cell, its delete icon or the add cell calls back
 * into the activity with seeImage, removeImage or addImage. The activity owns the list, and this
 * adapter only reads it.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.BitmapUtil;
import com.core.lib.utils.photo.UniversalImageLoadTool;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.PhotoActivity;

public class AdapterIndexFileAddImage extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private PhotoActivity mContext = null;
	private ArrayList mArrayList = null;
	/**
	 * Upper limit on images; once it is reached the add cell is no longer shown.
	 */
	private static final int MAX_COUNT = 9;
	
	public AdapterIndexFileAddImage(PhotoActivity context, ArrayList arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}
	
	// one extra cell for the "add" button until the limit is reached
	@Override
	public int getCount() {
		// Starts at 1 for the add cell: a null or empty list gives 1 cell, three images give 4,
		// and nine or more give 9.
		int size = 1;
		if (mArrayList != null && mArrayList.size() > 0) {
			if (mArrayList.size() >= MAX_COUNT) {
				size = MAX_COUNT;
			} else {
				size += mArrayList.size();
			}
		}
		return size;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.photo_add_image_item, null);
			
			holder = new ViewHolder();
			
			ImageView dataImageView = (ImageView) convertView.findViewById(R.id.dataImageView);
			ImageView deleteImageView = (ImageView) convertView.findViewById(R.id.deleteImageView);
			
			holder.dataImageView = dataImageView;
			holder.deleteImageView = deleteImageView;
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With no images the only cell is the add button, and its delete icon is hidden.
		if (mArrayList == null || mArrayList.size() == 0) {
			UniversalImageLoadTool.disPlayNoCache(ImageUtilBase.getDrawableImageUrl(R.drawable.mother_pub_add), holder.dataImageView, R.drawable.mother_pub_add);
			holder.deleteImageView.setVisibility(View.GONE);
			
			holder.dataImageView.setOnClickListener(mAddImageClickListener);
		} else {
			if (mArrayList.size() != MAX_COUNT) {
				// Below the limit the last position is the add cell; with three images that is
				// position 3.
				if (position == getCount() - 1) {
					holder.deleteImageView.setVisibility(View.GONE);
					
					UniversalImageLoadTool.disPlayNoCache(ImageUtilBase.getDrawableImageUrl(R.drawable.mother_pub_add), holder.dataImageView, R.drawable.mother_pub_add);
					holder.dataImageView.setOnClickListener(mAddImageClickListener);
				} else {
					// The list is expected to hold path strings; any other element type fails this
					// cast.
					String imageUrl = (String) mArrayList.get(position);
					holder.deleteImageView.setVisibility(View.VISIBLE);
					holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Positions are captured at bind time, so they match the list only
							// until it changes and the grid is bound again.
							mContext.removeImage(position);
						}
					});
					// The image is loaded from its path with bounds of 300 by 300 on every bind,
					// then rotated by reviewPicRotate using the same path.
					Bitmap bitmap = ImageUtilBase.getBitmap(imageUrl, 300, 300);
					holder.dataImageView.setImageBitmap(BitmapUtil.reviewPicRotate(bitmap, imageUrl));
					holder.dataImageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mContext.seeImage(position);
						}
					});
				}
			} else {
				// At exactly MAX_COUNT every cell is an image and none is the add button.
				String imageUrl = (String) mArrayList.get(position);
				holder.deleteImageView.setVisibility(View.VISIBLE);
				holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mContext.removeImage(position);
					}
				});
				Bitmap bitmap = ImageUtilBase.getBitmap(imageUrl, 300, 300);
				holder.dataImageView.setImageBitmap(BitmapUtil.reviewPicRotate(bitmap, imageUrl));
				holder.dataImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mContext.seeImage(position);
					}
				});
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * One listener is shared by every add cell and asks the activity for another image.
	 */
	private View.OnClickListener mAddImageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mContext.addImage();
		}
	};
	
	private static class ViewHolder {
		ImageView dataImageView, deleteImageView;
	}
	
}
