/*
 * Backs an image picker grid for a topic being published: each entry of the activity's list is
 * treated as a String image path and shown as a thumbnail with a delete badge, followed by a
 * trailing add tile until nine images are held. The adapter only reads the list it was given,
 * live, in getCount and getView, so the activity must refresh the adapter after changing that
 * list. Taps call back into the activity's addImage, removeImage and seeImage, passing the
 * position captured when the tile was bound.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.BitmapUtil;
import com.core.lib.utils.photo.UniversalImageLoadTool;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderTopicPubActivity;

/**
 * Des: 话题发布时候添加相册
 */
public class AdapterTopicPubAddImage extends BaseAdapter {

    /**
     * Tile cap: once nine images are held, getCount stays at nine and the add tile disappears.
     */
    private static final int MAX_COUNT = 9;

    private LayoutInflater mLayoutInflater = null;
    private KinderTopicPubActivity mContext = null;
    /**
     * Raw list whose entries are cast to String paths in getView; null and empty both mean only
     * the add tile is shown.
     */
    private ArrayList mArrayList = null;

    /**
     * One shared listener serves every add tile, since it needs no position.
     */
    private OnClickListener mAddImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mContext.addImage();
        }
    };

    public AdapterTopicPubAddImage(KinderTopicPubActivity context, ArrayList arrayList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        // Starts at 1 for the add tile; for example 0 images gives 1, 4 images give 5, and 9 or
        // more give 9.
        int count = 1;
        if (mArrayList != null && mArrayList.size() > 0) {
            if (mArrayList.size() >= MAX_COUNT) {
                count = MAX_COUNT;
            } else {
                count += mArrayList.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the image path, so callers needing the path must read
        // the activity's list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with no parent skips the item root's layout params, which is why the
            // method suppresses the InflateParams lint warning.
            convertView = mLayoutInflater.inflate(R.layout.photo_add_image_item, null);
            viewHolder = new ViewHolder();

            ImageView dataImageView = (ImageView) convertView.findViewById(R.id.dataImageView);
            ImageView deleteImageView = (ImageView) convertView.findViewById(R.id.deleteImageView);

            viewHolder.dataImageView = dataImageView;
            viewHolder.deleteImageView = deleteImageView;
            // The holder is stored as the tag so recycled views skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no images, getCount is 1, so only position 0 arrives and it becomes the add tile
        // without a delete badge.
        if (mArrayList == null || mArrayList.size() == 0) {
            UniversalImageLoadTool.disPlayNoCache(ImageUtilBase.getDrawableImageUrl(R.drawable.mother_pub_add), viewHolder.dataImageView, R.drawable.mother_pub_add);
            viewHolder.deleteImageView.setVisibility(View.GONE);
            viewHolder.dataImageView.setOnClickListener(mAddImageClickListener);
        } else {
            // Exactly nine images fill every position, so no add tile is drawn.
            if (mArrayList.size() == MAX_COUNT) {
                String imageUrl = (String) mArrayList.get(position);
                viewHolder.deleteImageView.setVisibility(View.VISIBLE);
                // A new listener is set on each bind to capture this position, replacing whatever
                // a recycled view carried.
                viewHolder.deleteImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.removeImage(position);
                    }
                });
                // The file is decoded into a bitmap bounded by 300 by 300 and passed with its path
                // through BitmapUtil.reviewPicRotate before display.
                Bitmap bitmap = ImageUtilBase.getBitmap(imageUrl, 300, 300);
                viewHolder.dataImageView.setImageBitmap(BitmapUtil.reviewPicRotate(bitmap, imageUrl));
                viewHolder.dataImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.seeImage(position);
                    }
                });
            } else {
                // With 1 to 8 images the count is size plus one, so the last index equals size;
                // for example 3 images put paths at 0 to 2 and the add tile at 3.
                if (position == getCount() - 1) {
                    //最后一个添加图片的控件
                    viewHolder.deleteImageView.setVisibility(View.GONE);
                    // Visibility and click listener are reset in every branch because a recycled
                    // view may still hold an image tile's state.
                    UniversalImageLoadTool.disPlayNoCache(ImageUtilBase.getDrawableImageUrl(R.drawable.mother_pub_add), viewHolder.dataImageView, R.drawable.mother_pub_add);
                    viewHolder.dataImageView.setOnClickListener(mAddImageClickListener);
                } else {
                    String imageUrl = (String) mArrayList.get(position);
                    viewHolder.deleteImageView.setVisibility(View.VISIBLE);
                    viewHolder.deleteImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.removeImage(position);
                        }
                    });
                    Bitmap bitmap = ImageUtilBase.getBitmap(imageUrl, 300, 300);
                    viewHolder.dataImageView.setImageBitmap(BitmapUtil.reviewPicRotate(bitmap, imageUrl));
                    viewHolder.dataImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.seeImage(position);
                        }
                    });
                }
            }

        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView dataImageView;
        ImageView deleteImageView;
    }


}
