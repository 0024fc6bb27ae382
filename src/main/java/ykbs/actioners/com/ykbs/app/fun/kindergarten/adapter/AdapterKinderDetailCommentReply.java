/*
 * Adapter that shows one row per BeanTopicComment, inflating kinder_detail_listitem_comment_reply
 * and filling the row's name text from the bean's userName. The topic ID, reply ID and operation
 * index are passed in through the constructor and kept in fields. Rows are recycled through a
 * ViewHolder stored as the view's tag, so view lookups run only when a row is first inflated.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicComment;
import ykbs.actioners.com.ykbs.app.widget.ListViewForScrollview;

/**
 * 评论回复列表的适配器
 */
public class AdapterKinderDetailCommentReply extends BaseAdapter{
	private LayoutInflater mLayoutInflater = null;
	private FragmentActivity mContext = null;
	private ArrayList<BeanTopicComment> mArrayList = null;
	private Map<Integer, Object> mMaps =new HashMap<Integer, Object>();
	
	private String mTopicID ="";//主题ID
	private String mReplyID ="";//回复ID
	private int mOpePosition = 0;//当前操作的索引
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param arrayList
	 * @param topicID
	 * @param ReplyID 
	 * @param opePosition
	 */
	public AdapterKinderDetailCommentReply(FragmentActivity context,
			ArrayList<BeanTopicComment> arrayList,String topicID,String ReplyID,int opePosition) {
		// The list reference is stored as given, not copied, so changes the caller makes to it
		// appear after the adapter is refreshed.
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
		
		mTopicID = topicID;
		mReplyID = ReplyID;
		mOpePosition = opePosition;
	}

	@Override
	public int getCount() {
		int size = 0;
		// A null or empty list gives a count of 0, so no rows are built and getView is never
		// reached with a null list.
		if(mArrayList != null && mArrayList.size() > 0){
			size = mArrayList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself rather than the bean, so callers must read mArrayList
		// to get the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only a fresh view is inflated and tagged; the else branch depends on every recycled view
		// carrying the holder set here.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.kinder_detail_listitem_comment_reply, null);
			viewHolder = new ViewHolder();
			
			TextView nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
			ListViewForScrollview replyContentListView = (ListViewForScrollview)convertView.findViewById(R.id.replyContentListView);
			TextView timeTextView = (TextView)convertView.findViewById(R.id.timeTextView);
			
			//赋值给存储器
			viewHolder.nameTextView = nameTextView;
			viewHolder.replyContentListView = replyContentListView;
			viewHolder.timeTextView = timeTextView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Position lies in 0 to getCount()-1, so the list is non-null and the index is in range.
		BeanTopicComment bean = mArrayList.get(position);
		viewHolder.nameTextView.setText(bean.userName);
		
		return convertView;
	}
	
	/**
	 * 回复事件
	 */
	private void reply(String QuoteReplyID,String ToQuoteReplyID,String ToUserID){
	}
	
	/** 储存器 **/
	private static class ViewHolder {
		/**
		 * Cached child views of one row, so findViewById is not repeated on each bind.
		 */
		TextView nameTextView;
		ListViewForScrollview replyContentListView;
		TextView timeTextView;
		
		TextView replyNameTextView;
		TextView replyButton;
		TextView openCloseTextView;
		
	}
}
