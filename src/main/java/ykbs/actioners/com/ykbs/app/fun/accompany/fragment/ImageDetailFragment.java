/*
 * Shows one image from a URL in a zoomable view inside ImagePagerActivity. A tap closes the host
 * activity, and a long press opens a bottom popup offering to save the image. The URL goes from
 * newInstance into the argument bundle and is read back in onCreate. onCreateView builds the image
 * view, progress bar and attacher, and onActivityCreated then starts the load that uses them. A
 * successful load stores the bitmap in mBitmap, and the save option in the popup only acts once
 * that field is set.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.PopUtil;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.ImagePagerActivity;
import ykbs.actioners.com.ykbs.app.fun.accompany.utils.PhotoViewAttacher;

/**
 * 图片展示
 */
public class ImageDetailFragment extends Fragment {
    /**
     * URL read back from the arguments in onCreate; this is the value actually passed to the image
     * loader.
     */
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private PhotoViewAttacher mAttacher;
    /**
     * Host activity, set only by newInstance; it is the context handed to Utils.saveFile when
     * saving.
     */
    private ImagePagerActivity mContext;
    /**
     * The fragment itself, set in onCreate; showPopAddPhoto reaches the current activity through
     * it.
     */
    private Fragment context;
    private String mUrl = "";
    /**
     * Bitmap from the last successful load; it stays null until onLoadingComplete runs.
     */
    private Bitmap mBitmap;
    private RelativeLayout mPopupView;

    /**
     * The URL travels to the new fragment in its argument bundle under "url", which onCreate reads
     * back; the host activity is set on the new fragment too.
     */
    public static ImageDetailFragment newInstance(String imageUrl, ImagePagerActivity context) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        f.mContext = context;
        f.mUrl = imageUrl;
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment has no arguments.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        context = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher wraps the image view and provides the tap and long-press hooks set below;
        // onLoadingComplete calls update() on it.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A tap on the photo finishes the whole host activity, not just this page.
                getActivity().finish();
            }
        });

        mProgressBar = (ProgressBar) v.findViewById(R.id.loading);
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtilBase.LogD("TAG", "我的长按与保存====>" + mContext);
                showPopAddPhoto();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return v;
    }

    /**
     * 保存图片popwindow
     */
    public void showPopAddPhoto() {
        // Inflated with the application context and no parent, because the popup window hosts the
        // view.
        View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.pop_save_photo_new_make, null);
        LinearLayout cameraLayout = (LinearLayout) view.findViewById(R.id.cameraLayout);
        LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.cancelLayout);

        cameraLayout.setOnClickListener(mPopPhotoClickListener);
        cancelLayout.setOnClickListener(mPopPhotoClickListener);
        // A tap on the outer area of the popup also closes it, through the same listener.
        view.findViewById(R.id.popAllLayout).setOnClickListener(mPopPhotoClickListener);
        view.setAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.lib_push_down_up_in));

        mPopupView = (RelativeLayout) view.findViewById(R.id.popOutLayout);
        mPopupView.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.lib_push_down_up_out));

        // Shown at the bottom through the shared PopUtil instance; dismissPopAddPhoto closes it
        // through that same instance.
        PopUtil.getInstance().showPopWindow(context.getActivity(), null, view, Gravity.BOTTOM, null, false);
    }

    public void dismissPopAddPhoto() {
        PopUtil.getInstance().dismissPopWindow();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here, after onCreateView has created mImageView and mProgressBar, which
        // the callbacks below use.
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Turns the loader's failure type into the toast text shown to the user.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                UIHelper.showToast(getActivity(), message);

                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mBitmap = loadedImage;
                mProgressBar.setVisibility(View.GONE);
                // Lets the attacher refresh for the image that was just set into the view.
                mAttacher.update();
            }
        });
    }

    private View.OnClickListener mPopPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener serves all three popup views and dispatches on the clicked id.
            int rid = v.getId();
            if (rid == R.id.cameraLayout) {
                // Before any bitmap has loaded, tapping save does nothing and the popup stays
                // open.
                if (mBitmap != null) {
                    try {
                        Utils.saveFile(mBitmap, mContext);
                        UIHelper.showToast(MyApplication.getContext(), "图片已保存到本地相册");
                    } catch (IOException e) {
                        // When the save throws, no success toast is shown, but the popup is still
                        // dismissed below.
                        e.printStackTrace();
                    }

                    dismissPopAddPhoto();
                }
            } else if (rid == R.id.cancelLayout) {
                dismissPopAddPhoto();
            } else if (rid == R.id.popAllLayout) {
                dismissPopAddPhoto();
            }
        }
    };
}
