/*
 * Binds a list of SecurityChattingActivity.Recorder items to rows of item_recorder. Each row shows
 * the recording's rounded time followed by a double-quote mark, and a bar view is sized by that
 * time. The constructor reads the default display width once and keeps 15% and 70% of it as the
 * bar's minimum and scale. getView reuses rows through a ViewHolder stored as the view's tag.
 */
package ykbs.actioners.com.ykbs.app.fun.security.chatting;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.security.activity.SecurityChattingActivity;

/**
 * 聊天录音列表的适配器
 */
public class RecorderAdapter extends ArrayAdapter<SecurityChattingActivity.Recorder>{

	private int mMinItemWidth;
	private int mMaxItemWidth;
	private LayoutInflater mInflater;

	public RecorderAdapter(Context context, List<SecurityChattingActivity.Recorder> datas){
		// getView below inflates item_recorder itself, so the resource id handed to ArrayAdapter
		// is never used for rows.
		super(context, -1, datas);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetris = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetris);

		mMaxItemWidth = (int) (outMetris.widthPixels * 0.7f);
		mMinItemWidth = (int) (outMetris.widthPixels * 0.15f);

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_recorder, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.senconds = (TextView) convertView
					.findViewById(R.id.id_recorder_time);
			viewHolder.length = convertView
					.findViewById(R.id.id_recorder_lenght);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		} 
		// Math.round turns a time such as 3.6 into 4, shown as 4".
		viewHolder.senconds.setText(Math.round(getItem(position).getTime())+"\"");
		// 条目宽度随录音时长增长
		ViewGroup.LayoutParams lParams = viewHolder.length.getLayoutParams();
		// Example on a 1080px-wide screen: min is 162 and max is 756, so each second adds 12.6px;
		// a 10-second clip gives 162 + 126 = 288px, and 60 seconds reaches 85% of the width.
		lParams.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f) * getItem(position).getTime()) ;

		return convertView;
	}

	class ViewHolder
	{
		TextView senconds;
		View length;
	}

}
