/*
 * Shows a swipeable pager of full-screen images passed in through intent extras, either as URLs or
 * as local file paths, with one AppImageFragment per entry. init reads the extras, optionally sets
 * up the top bar, fills the fragment list through addView, and only then creates the adapter, so
 * the list is complete before the adapter sees it. A page-change listener keeps the "n / total"
 * text at the bottom in step with the pager. When the top bar is shown, its right-hand (delete)
 * button sends the current page index back as a RESULT_OK result and closes the screen.
 */
package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.OnZoomImageClickCallBack;
import com.core.lib.utils.viewpager.RotateDownPageTransformer;
import com.core.lib.utils.viewpager.ViewPagerCompat;
import com.core.lib.widget.AnimationImageView;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.main.fragement.AppImageFragment;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class AppImageBroswerActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener
{
	/**
	 * Read again in onTopbarRightButtonSelected to report which page was showing when the user
	 * pressed the button.
	 */
	public ViewPagerCompat mViewPager;
	private LinearLayout mFocusIndicator;
	private TextView mBottomTipTextView;
	
	/**
	 * addView uses only one of these two arrays: the URLs when that array is non-empty, and the
	 * file paths otherwise.
	 */
	private String[] mUrlArray = null;
	private String[] mFilePathArray = null;
	
	private FragmentPageAdapter mAdapter = null;
	/**
	 * Filled once by addView before the adapter is created; its size is the total shown in the
	 * bottom tip.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// These are fields inherited from BaseFragmentActivity, assigned before super.onCreate so
		// they already hold their values when that call runs.
		mNeedStatusBar = false;
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_image_broswer_activity);
		init();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the screen without calling setResult, so the caller gets RESULT_CANCELED and
		// no index.
		finish();
	}

	private void init()
	{
		Bundle bundle = getIntent().getExtras();
		boolean showTopbar = false;
		int index = 0;
		// With no extras, both arrays stay null, the pager is empty, index stays 0, and the tip
		// reads "1 / 0".
		if (bundle != null && bundle.size() > 0)
		{
			// Missing keys fall back to the Bundle defaults of false, null and 0.
			showTopbar = bundle.getBoolean("isShowTopbar");
			mUrlArray = bundle.getStringArray("urlArray");
			mFilePathArray = bundle.getStringArray("filePathArray");
			index = bundle.getInt("index");
		}
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		// The back and delete actions are wired only when the caller asks for the top bar;
		// otherwise the bar is removed from the layout with GONE and the delete result can't be
		// produced.
		if (showTopbar)
		{
			topbar.setTopbarTitle("");
			topbar.setRightText("删除");
			topbar.setonTopbarNewLeftLayoutListener(this);
			topbar.setOnTopbarNewRightButtonListener(this);
		}
		else
		{
			topbar.setVisibility(View.GONE);
		}
		mViewPager = (ViewPagerCompat)findViewById(R.id.viewPager);
		mViewPager.setPageTransformer(true, new RotateDownPageTransformer());
		mFocusIndicator = (LinearLayout)findViewById(R.id.focusIndicator);
		mBottomTipTextView = (TextView)findViewById(R.id.bottomTipTextView);
		addView();
		// Created after addView so that the adapter receives the fully populated fragment list.
		mAdapter = new FragmentPageAdapter(getSupportFragmentManager(), mFragmentList, null, null);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The starting tip is set directly here rather than through the listener; for example,
		// index 2 with five images shows "3 / 5".
		mViewPager.setCurrentItem(index);
		updateBottomTip(index);
	}

	private void addView()
	{
		// URLs take priority, so if both arrays are supplied the file paths are ignored; each
		// fragment gets is_net plus either url or filePath in its arguments.
		if (mUrlArray != null && mUrlArray.length > 0)
		{
			for (String url : mUrlArray)
			{
				AppImageFragment appImageFragment = new AppImageFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_net", true);
				bundle.putString("url", url);
				appImageFragment.setArguments(bundle);
				mFragmentList.add(appImageFragment);
			}
		}
		else if (mFilePathArray != null && mFilePathArray.length > 0)
		{
			for (String filePath : mFilePathArray)
			{
				AppImageFragment appImageFragment = new AppImageFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_net", false);
				bundle.putString("filePath", filePath);
				appImageFragment.setArguments(bundle);
				mFragmentList.add(appImageFragment);
			}
		}
	}
	
	private AnimationImageView createImageView()
	{
		final AnimationImageView imageView  = new AnimationImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setClickCallBack(new OnZoomImageClickCallBack(){

			@Override
			public void OnSingleTapConfirmed(PointF imageSpacePointF)
			{
				finish();				
			}

			@Override
			public void OnLongClickResponse(PointF screenPointF)
			{
				
			}

			@Override
			public void OnDoubleClickResponse(PointF imageSpacePointF)
			{
				float magfactor = 1.6f;
				float float_epsilon = 0.001f;
				float viewwidth = imageView.getWidth();
				float viewheight = imageView.getHeight();
				float imagewidth = imageView.getDrawable().getBounds().width();
				float imageheight = imageView.getDrawable().getBounds().height();
				Matrix matrix = new Matrix();
				matrix.set(imageView.getImageMatrix());
				float matrixvalue[] = new float[9];
				matrix.getValues(matrixvalue);
				/// fit the screen first
				float ratiox = viewwidth / imagewidth;  //横向的填充率
				float ratioy = viewheight / imageheight;  //纵向的填充率
				float ratiomin = ratiox; //较小的填充率
				if (ratiox >= ratioy)
				{
					ratiomin = ratioy;
				}
				if (matrixvalue[Matrix.MSCALE_X] > (ratiomin + float_epsilon))  // in magnifying status
				{
					float offsetx = 0;
					float offsety = 0;
					if (ratiox < ratioy)
					{
						offsetx = 0;
						offsety = (viewheight - imageheight * ratiox) / 2;						
					}
					else
					{
						offsetx = (viewwidth - imagewidth * ratioy) / 2;
						offsety = 0;
					}
					matrixvalue[Matrix.MSCALE_Y] = ratiomin;
					matrixvalue[Matrix.MSCALE_X] = ratiomin;
					matrixvalue[Matrix.MTRANS_X] = offsetx;
					matrixvalue[Matrix.MTRANS_Y] = offsety;
					matrix.setValues(matrixvalue);
					imageView.EnableAnimation(imageView.getImageMatrix(),matrix,200);
				}
				else
				{
					matrix.postScale(magfactor, magfactor,imageSpacePointF.x, imageSpacePointF.y);
					imageView.EnableAnimation(imageView.getImageMatrix(),matrix,200);
				}

			}

		});

		return(imageView);
	}
	/**
	 * 下方的底部提示栏更新
	 * @param position 当前页的下标
	 */
	private void updateBottomTip(int position) 
	{
		// Converts the zero-based position to one-based; for example, position 0 of 4 pages reads
		// "1 / 4".
		mBottomTipTextView.setText(String.format("%d / %d", position + 1, mFragmentList.size()));
	}
	
	/**
	 * Only onPageSelected does any work; the two scroll callbacks are left empty.
	 */
	public class MyOnPageChangeListener implements ViewPagerCompat.OnPageChangeListener 
	{
		public void onPageScrollStateChanged(int state) 
		{
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
		}

		public void onPageSelected(int position)
		{
			updateBottomTip(position);
		}
		
	}

	@Override
	public void onTopbarLeftLayoutSelected()
	{
		finish();
	}

	@Override
	public void onTopbarRightButtonSelected()
	{
		Intent intent = new Intent();
		// Returns the zero-based page index under "index" so the caller can act on that image;
		// nothing is removed in this activity.
		intent.putExtra("index", mViewPager.getCurrentItem());
		setResult(RESULT_OK, intent);
		finish();
	}
}
