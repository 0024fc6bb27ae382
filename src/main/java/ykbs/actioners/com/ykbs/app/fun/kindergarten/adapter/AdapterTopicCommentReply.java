/*
 * Lists the replies under one topic row and lets the signed-in user delete their own. A long press
 * on one of the user's own replies opens a confirmation dialog. Confirming posts a delete with the
 * reply id, the parent topic id given to the constructor, and the login token. Success refreshes
 * the whole fragment through onRefresh; failure shows a fixed toast.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter;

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

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;
import ykbs.actioners.com.app.utils.iosdialog.dialog.widget.NormalDialog;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicCommentList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.fragment.FragmentTopicAll;

/**
 * A nested list adapter that also acts as the async callback for its own delete request.
 */
public class AdapterTopicCommentReply extends BaseAdapter implements AsyncRequest {
    /**
     * Tag for the delete-reply request, matched in both result handlers.
     */
    private static final String REQUEST_DATA = "request_data_del_reply";
    private LayoutInflater mLayoutInflater = null;
    private FragmentTopicAll mContext = null;
    private ArrayList<BeanTopicCommentList> mArrayList = null;
    private Map<Integer, Object> mMaps = new HashMap<Integer, Object>();
    /**
     * Id of the parent topic given by AdapterTopicComment; the delete request sends it as topicId.
     */
    String mCommentID = "";
    /**
     * Position of the parent row in the topic list.
     */
    int mOpePosition = 0;
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;

    public AdapterTopicCommentReply(FragmentTopicAll context,
            ArrayList<BeanTopicCommentList> arrayList, String CommentID, int opePosition) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context.getActivity());
        mArrayList = arrayList;
        mCommentID = CommentID;
        mOpePosition = opePosition;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null or empty reply list both yield zero rows.
        if (mArrayList != null && mArrayList.size() > 0) {
            count = mArrayList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the reply bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once and cached in the tag; recycled rows reuse them, so the
        // long-press listener below is set or cleared on every bind.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.kinder_detail_listitem_comment_reply, null);
            viewHolder = new ViewHolder();

            TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            TextView replyContentTextView = (TextView) view.findViewById(R.id.replyContentTextView);
            LinearLayout detailReplyLayout = (LinearLayout) view.findViewById(R.id.detailReplyLayout);
            viewHolder.nameTextView = nameTextView;
            viewHolder.replyContentTextView = replyContentTextView;
            viewHolder.detailReplyLayout = detailReplyLayout;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final BeanTopicCommentList item = mArrayList.get(position);
        
        // Prefers the nickname and falls back to guardianName when the nickname is null or empty.
        if(!TextUtils.isEmpty(item.nickname)){
            viewHolder.nameTextView.setText(item.nickname);
        }else{
            viewHolder.nameTextView.setText(item.guardianName);
        }
        
        viewHolder.replyContentTextView.setText(item.content);
        // Long press is offered only when both guardian ids are non-empty and equal. Otherwise the
        // listener is cleared, so a recycled row that showed the user's own reply does not keep
        // it.
        if(!TextUtils.isEmpty(item.guardianId) && !TextUtils.isEmpty(MyApplication.getInstance().getLoginInfo().guardianId)
                && item.guardianId.equals(MyApplication.getInstance().getLoginInfo().guardianId)){
            viewHolder.detailReplyLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NormalDialogCustomAttr(item.id, item.topicId);
                    // Returning false leaves the long click unconsumed, so other long-click
                    // handling may still run.
                    return false;
                }
            });
        } else {
            viewHolder.detailReplyLayout.setOnLongClickListener(null);
        }
        return view;
    }
    
    /**
     * Per-row cache of looked-up views, stored as the row view's tag.
     */
    private static class ViewHolder {
        TextView nameTextView;
        TextView replyContentTextView;
        LinearLayout detailReplyLayout;
    }

    
    /**
     * Confirmation dialog for deleting a reply: the first button only closes it, and the second
     * sends the delete and then closes it.
     */
    private void NormalDialogCustomAttr(final String topicRepId, final String topicId) {
		final NormalDialog dialog = new NormalDialog(mContext.getActivity());
		dialog.isTitleShow(false).cornerRadius(5).content("是否删除这条评论?")
				.contentGravity(Gravity.CENTER).dividerColor(Color.parseColor("#222222"))
				.btnTextSize(15.5f, 15.5f)
				.btnPressColor(Color.parseColor("#E3E3E3")).widthScale(0.85f)
				.showAnim(bas_in).dismissAnim(bas_out)
				.show();

		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				},
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
					    request(topicRepId, topicId);
						dialog.dismiss();
					}
				});
	}
    
    /**
     * Builds the delete parameters from the reply id, the constructor's topic id and the current
     * login token.
     */
    private void request(String topicRepId, String topicId) {
        Map<String, Object> mapValue = new HashMap<String, Object>();
        mapValue.put("topicRepId", topicRepId);
        mapValue.put("topicId", mCommentID);
        mapValue.put("token", MyApplication.getInstance().getLoginInfo().token);
        ApiClient.http_post_main(Setting.getDeleteRepTopicUrl(), mapValue,
                null, this, REQUEST_DATA, false, false, true);
    }
    
    @Override
    public void RequestComplete(Object requestTag, Object result) {
        // A successful delete reloads the fragment, which rebuilds the topic rows and this adapter
        // with them.
        if (requestTag.equals(REQUEST_DATA)) {
			UIHelper.showToast(mContext.getActivity(), "删除评论成功！");
			mContext.onRefresh();
		}
    }
    
    @Override
    public void RequestError(Object requestTag, int error, String result) {
        // Shows a fixed failure message; the error code and body are not read.
        if (requestTag.equals(REQUEST_DATA)) {
			UIHelper.showToast(mContext.getActivity(), "删除评论失败，请稍后再试");
		}
    }
}
