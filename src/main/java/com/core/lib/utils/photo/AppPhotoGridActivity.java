/*
 * Lists the device's images on a background thread, newest modified first, and shows them in a
 * grid whose cells toggle a pick on tap. Picks are kept as paths in mChecked in tap order, capped
 * at mMaxNum with a toast when the cap is reached. The Done button shows the count over the cap
 * and is enabled only while something is picked; pressing it copies the picks into the static
 * mSelectList, sets RESULT_OK and finishes. Back finishes without touching mSelectList or setting
 * a result.
 */
package com.core.lib.utils.photo;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ykbs.actioners.R;

/**
 * Album picker: a grid of the device's pictures, newest first, from which up to a maximum can be
 * picked. "Done" puts the picks in mSelectList and finishes with RESULT_OK.
 */
public class AppPhotoGridActivity extends Activity {
	/** int extra: how many pictures may be picked (default 9). */
	public static final String EXTRA_MAX_NUM = "maxNum";
	/** The last picks; the screen that started the picker reads and clears it. */
	public static List<PhotoInfo> mSelectList = new ArrayList<PhotoInfo>();

	/**
	 * Filled once, on the UI thread, when the background query returns; the adapter reads it for
	 * every cell.
	 */
	private final List<String> mPaths = new ArrayList<String>();
	/**
	 * Paths in the order they were picked; Done copies them in this order.
	 */
	private final List<String> mChecked = new ArrayList<String>();
	private int mMaxNum;
	private Button mDoneButton;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_photo_grid_activity);
		// A missing extra allows 9 pictures.
		mMaxNum = getIntent().getIntExtra(EXTRA_MAX_NUM, 9);
		findViewById(R.id.libPhotoBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDoneButton = (Button) findViewById(R.id.libPhotoDone);
		mDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so picks from an earlier run do not stay in the shared list.
				mSelectList.clear();
				for (String path : mChecked) {
					mSelectList.add(new PhotoInfo(path));
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.libPhotoGrid);
		mAdapter = new PhotoAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// Tapping a picked cell unpicks it even at the cap; a new pick is refused once
				// mChecked holds mMaxNum paths.
				if (mChecked.contains(path)) {
					mChecked.remove(path);
				} else if (mChecked.size() >= mMaxNum) {
					Toast.makeText(AppPhotoGridActivity.this, getString(R.string.lib_photo_max, mMaxNum), Toast.LENGTH_SHORT).show();
				} else {
					mChecked.add(path);
				}
				// The button text and every cell's check mark are refreshed after each tap.
				updateDone();
				mAdapter.notifyDataSetChanged();
			}
		});
		updateDone();
		// The media query runs off the UI thread; the grid stays empty until it finishes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> paths = queryImages();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Added on the UI thread, the same thread the adapter reads from, and
						// followed at once by the change notification.
						mPaths.addAll(paths);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private void updateDone() {
		mDoneButton.setText(getString(R.string.lib_photo_done, mChecked.size(), mMaxNum));
		// With nothing picked Done is disabled, so an empty result is never delivered.
		mDoneButton.setEnabled(mChecked.size() > 0);
	}

	private List<String> queryImages() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Asks only for the DATA column (the file path), sorted by DATE_MODIFIED descending.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path are skipped so every grid cell has a file to show.
				if (path != null && path.length() > 0) {
					paths.add(path);
				}
			}
		} catch (SecurityException e) {
			// no storage permission: an empty album
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paths;
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Cells are inflated only when the grid has none to reuse.
				convertView = getLayoutInflater().inflate(R.layout.lib_photo_grid_item, parent, false);
			}
			String path = mPaths.get(position);
			UniversalImageLoadTool.disPlay("file://" + path, (ImageView) convertView.findViewById(R.id.libPhotoImage),
					R.drawable.lib_photo_default);
			// Set on every bind, so a reused cell does not keep the check state of the image it
			// showed before.
			convertView.findViewById(R.id.libPhotoCheck).setSelected(mChecked.contains(path));
			return convertView;
		}
	}
}
