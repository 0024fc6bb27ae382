/*
 * Shows one image from the fragment arguments, either a remote or file URL through an image loader
 * or a local file decoded into a bitmap, inside a full-size zoomable image view. The root view is
 * inflated once in onCreate, where init also adds the image view to it. Every onCreateView returns
 * that same cached view. A single tap finishes the host activity. A double tap toggles between the
 * fit-to-view scale and a 1.6x zoom around the tapped point. mInitDataSuccess is set when the
 * fragment first becomes visible and cleared in onDestroy.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.lib.application.BaseFragment;
import com.core.lib.utils.OnZoomImageClickCallBack;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.BitmapUtil;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.AnimationImageView;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.Setting;

public class AppImageFragment extends BaseFragment {
	private View mMainView = null;

	private boolean mInitDataSuccess = false;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating here with no parent lets the view, and the image added by init, outlive any
		// number of onCreateView calls, which is why onCreateView must detach it first.
		mMainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.app_image_fragment, null, false);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A cached view still attached to an earlier container must be detached before it is
		// returned again, or adding it throws IllegalStateException. Only this view is removed
		// from that old parent.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInitDataSuccess = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) { // 在最前端显示 相当于Activity中的onResume();
			if (!mInitDataSuccess) {
				mInitDataSuccess = true;
			}
		}
	}

	private void init() {
		Bundle data = getArguments();
		// With no arguments or an empty bundle nothing is added, so the content layout stays
		// empty.
		if (data != null && data.size() > 0) {
			AnimationImageView imageView = createImageView();
			// getBoolean returns false for a missing key, so a bundle without "is_net" takes the
			// local-file branch and reads "filePath".
			boolean isNet = data.getBoolean("is_net");
			if (isNet) {
				String url = data.getString("url");
				String imageUrl;
				// Needs a non-null "url" argument. Anything starting with "http", including
				// "https", goes through Setting.getImageUrl, and every other string is treated as
				// a file location.
				if (url.startsWith("http")) {
					imageUrl = Setting.getImageUrl(url);
				} else {
					imageUrl = ImageUtilBase.getFileImageUrl(url);
				}
				UniversalImageLoadTool.disPlayOrign(imageUrl, imageView,
						R.drawable.default_icon_kinder);
			} else {
				String filePath = data.getString("filePath");
				Bitmap bitmap = ImageUtilBase.getBitmap(filePath, 480, 800);
				imageView.setImageBitmap(BitmapUtil.reviewPicRotate(bitmap,
						filePath));
			}
			LinearLayout contentLayout = (LinearLayout) mMainView
					.findViewById(R.id.contentLayout);
			contentLayout.addView(imageView);
		}
	}

	/**
	 * FIT_CENTER makes the view's initial matrix scale the whole image to fit and centre it, which
	 * is the state the double-tap handler treats as "not zoomed".
	 */
	private AnimationImageView createImageView() {
		AnimationImageView imageView = new AnimationImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setClickCallBack(new OnZoomImageClickCallBack() {
			@Override
			public void OnSingleTapConfirmed(PointF pf) {
				// Closing the activity on a single tap makes the fragment act as a full-screen
				// viewer that is dismissed by tapping.
				getActivity().finish();
			}

			@Override
			public void OnLongClickResponse(PointF pf) {

			}

			@Override
			public void OnDoubleClickResponse(PointF pf) {
				// Scale
				float float_epsilon = 0.001f;
				float magfactor = 1.6f;
				float viewwidth = imageView.getWidth();
				float viewheight = imageView.getHeight();
				float imagewidth = imageView.getDrawable().getBounds().width();
				float imageheight = imageView.getDrawable().getBounds()
						.height();

				Matrix matrix = new Matrix();
				// Works on a copy so the view's current matrix can still be passed unchanged as
				// the animation's starting matrix.
				matrix.set(imageView.getImageMatrix());
				float[] values = new float[9];
				matrix.getValues(values);
				float ratiox = viewwidth / imagewidth;
				float ratioy = viewheight / imageheight;
				float minratio = ratiox < ratioy ? ratiox : ratioy;

				// Only the X scale is compared, since both paths keep X and Y scale equal. Above
				// the fitted scale by more than the epsilon means zoomed in, so restore; otherwise
				// zoom in.
				if (values[Matrix.MSCALE_X] > minratio + float_epsilon) {
					// Restore original size
					float transx = 0;
					float transy = 0;
					// The axis with the smaller ratio fills the view, and the image is centred
					// along the other. With the example, ratiox ≥ ratioy, so transx = (1080 −
					// 1.778·540)/2 = 60 and transy = 0.
					if (ratiox < ratioy) {
						transx = 0;
						transy = (viewheight - ratiox * imageheight) / 2;
					} else {
						transx = (viewwidth - ratioy * imagewidth) / 2;
						transy = 0;
					}
					values[Matrix.MSCALE_X] = minratio;
					values[Matrix.MSCALE_Y] = minratio;
					values[Matrix.MTRANS_X] = transx;
					values[Matrix.MTRANS_Y] = transy;
					matrix.setValues(values);
					imageView.EnableAnimation(imageView.getImageMatrix(),
							matrix, 200);
				} else {
					// Scaling about the tap point keeps the tapped pixel fixed on screen. From the
					// fitted 1.778 the scale becomes about 2.844.
					matrix.postScale(magfactor, magfactor, pf.x, pf.y);
					imageView.EnableAnimation(imageView.getImageMatrix(),
							matrix, 200);
				}
			}
		});
		return imageView;
	}

}
