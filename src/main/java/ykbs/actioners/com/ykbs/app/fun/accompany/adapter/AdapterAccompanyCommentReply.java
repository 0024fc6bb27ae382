/*
 * Shows the replies under one accompany record as rows of guardian name and content, and lets the
 * logged-in guardian delete their own replies. A long press on an own reply remembers its id and
 * opens a confirm dialog. Confirming posts a delete request with the reply id and author id, with
 * this adapter as the callback. On success RequestComplete shows a toast and passes the record row
 * position and the remembered reply id to the fragment's upDateCommentReply. On error, any msg
 * field in the error body is shown.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;
import ykbs.actioners.com.app.utils.iosdialog.dialog.widget.NormalDialog;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyCommentList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicCommentList;
import ykbs.actioners.com.ykbs.app.main.fragement.MainTabFragmentAccompany;

public class AdapterAccompanyCommentReply extends BaseAdapter implements AsyncRequest {
	
	/**
	 * Tag sent with the delete request and checked in RequestComplete to recognise its response.
	 */
	private static final String REQUEST_DATA = "request_peiban_del_reply";
	
	private LayoutInflater mLayoutInflater = null;
	private MainTabFragmentAccompany mContext = null;
	private ArrayList<BeanAccompanyCommentList> mArrayList = null;
	
	private Map<Integer, Object> mMaps = new HashMap<Integer, Object>();
	
	String mCommentID = "";
	/**
	 * Position given by the caller and passed back to the fragment in upDateCommentReply so it can
	 * find the row holding these replies.
	 */
	int mOpePosition = 0;
	/**
	 * Reply id of the last long-pressed reply, read in RequestComplete after a successful delete,
	 * so it must be set before the user confirms the dialog.
	 */
	private String mReplyId = "";
	
	public AdapterAccompanyCommentReply(MainTabFragmentAccompany context,
			ArrayList<BeanAccompanyCommentList> arrayList, String CommentID, int opePosition) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext.getActivity());
		this.mArrayList = arrayList;
		
		mCommentID = CommentID;
		mOpePosition = opePosition;
	}
	
	@Override
	public int getCount() {
		int size = 0;
		// A null list counts as empty and gives 0 rows.
		if (mArrayList != null && mArrayList.size() > 0) {
			size = mArrayList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Views are looked up once per inflated row and kept in the tag, so recycled rows
			// reuse them without further findViewById calls.
			convertView = mLayoutInflater.inflate(R.layout.accompany_comment_reply_item, null);
			
			holder = new ViewHolder();
			
			TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			TextView replyContentTextView = (TextView) convertView.findViewById(R.id.replyContentTextView);
			LinearLayout detailReplyLayout = (LinearLayout) convertView.findViewById(R.id.detailReplyLayout);
			
			holder.nameTextView = nameTextView;
			holder.replyContentTextView = replyContentTextView;
			holder.detailReplyLayout = detailReplyLayout;
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final BeanAccompanyCommentList item = mArrayList.get(position);
		if (!TextUtils.isEmpty(item.guardianName)) {
			holder.nameTextView.setText(item.guardianName);
		}
		holder.replyContentTextView.setText(item.content);
		
		// only the author of a reply may delete it
		if (!TextUtils.isEmpty(item.guardianId) 
				&& !TextUtils.isEmpty(MyApplication.getInstance().getLoginInfo().guardianId)
				&& item.guardianId.equals(MyApplication.getInstance().getLoginInfo().guardianId)) {
			// The listener captures this row's item, so the ids sent are those of the pressed
			// reply.
			holder.detailReplyLayout.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					mBeanTopicCommentList = new BeanTopicCommentList();
					mBeanTopicCommentList.guardianName = MyApplication.getInstance().getLoginInfo().guardianName;
					NormalDialogCustomAttr(item.guardianId, item.replyId);
					// This is set right after the dialog opens, but request only runs when the
					// user confirms, so by then it holds the same reply.
					mReplyId = item.replyId;
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		} else {
			// Rows of other guardians get no listener, because a recycled row may still carry the
			// one set for a previous row.
			holder.detailReplyLayout.setOnLongClickListener(null);
		}
		return convertView;
	}
	
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	private void NormalDialogCustomAttr(final String guardianId, final String replyId) {
		final NormalDialog dialog = new NormalDialog(mContext.getActivity());
		// Confirm dialog with no title; the first button only dismisses and the second sends the
		// delete.
		dialog.isTitleShow(false)//
				.cornerRadius(5)
				.content("是否删除这条评论?")//
				.contentGravity(Gravity.CENTER)//
				.dividerColor(Color.parseColor("#222222"))//
				.btnTextSize(15.5f, 15.5f)//
				.btnPressColor(Color.parseColor("#E3E3E3"))//
				.widthScale(0.85f)//
				.showAnim(bas_in)//
				.dismissAnim(bas_out)//
				.show();
		        
		dialog.setOnBtnClickL(new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				}, new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						// The request is sent before dismissing; its result arrives later through
						// RequestComplete or RequestError.
						request(guardianId, replyId);
						dialog.dismiss();
					}
				});
	}
	
	BeanTopicCommentList mBeanTopicCommentList;
	
	private void request(String guardianId, String replyId) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		// Keys read by the delete endpoint: the reply id and the id of its author.
		map.put("recordReplyId", replyId);
		map.put("replyerId", guardianId);
		
		// This adapter is the callback, and REQUEST_DATA comes back as the tag.
		ApiClient.http_post_main(Setting.getDeleteRecordReplyUrl(), map, null, this, REQUEST_DATA, false, false, true);
		
	}
	

	@Override
	public void RequestComplete(Object tag, Object result) {
		// Only delete responses carry this tag; the fragment then removes the reply by mReplyId
		// from this adapter's record row.
		if (tag.equals(REQUEST_DATA)) {
			UIHelper.showToast(mContext.getActivity(), "删除评论成功！");
			mContext.upDateCommentReply(mOpePosition, mReplyId);
		}
	}
	
	@Override
	public void RequestError(Object tag, int statusCode, String error) {
		// The error text is parsed as JSON and its msg field shown when non-empty; text that is
		// not JSON is only logged.
		JSONObject datajson;
		try {
			datajson = new JSONObject(error);
			String msg = datajson.optString("msg");
			if (!TextUtils.isEmpty(msg)) {
				UIHelper.showToast(mContext.getActivity(), msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static class ViewHolder {
		TextView nameTextView, replyContentTextView;
		LinearLayout detailReplyLayout;
	}
}
