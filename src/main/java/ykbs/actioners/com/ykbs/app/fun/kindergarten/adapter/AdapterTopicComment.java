/*
 * Shows each topic in a list as a row with the author, the text, a picture grid, the names of
 * those who liked it behind an icon, and a nested list of replies. It also sends like, unlike and
 * delete requests through ApiClient, with this adapter as the callback. A like click fills the
 * shared mBeanTopicCommentList, and the click handlers record the row in the fragment's
 * mOpePosition. RequestComplete then passes the bean to the fragment's update methods, or reloads
 * the fragment after a delete. Each row's replies get their own AdapterTopicCommentReply, built on
 * every bind.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;
import ykbs.actioners.com.app.utils.iosdialog.dialog.widget.NormalDialog;
import ykbs.actioners.com.app.utils.praise.view.PraiseView;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.ImagePagerActivity;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicComment;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicCommentList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.fragment.FragmentTopicAll;
import ykbs.actioners.com.ykbs.app.widget.ListViewForScrollview;
import ykbs.actioners.com.ykbs.app.widget.NoScrollGridView;

/**
 * Row adapter and async callback in one object: every request it posts reports back to its
 * RequestComplete or RequestError, which tell the requests apart by tag string.
 */
public class AdapterTopicComment extends BaseAdapter implements AsyncRequest {
    private static final String REQUEST_COMMENT = "request_comment";
    
    /**
     * 动态表态
     */
    private String REQUEST_PRAISE = "request_praise";
    
    /**
     * Tag for the delete-topic request (type 2 in request); on success it shows a toast and
     * reloads the whole fragment.
     */
    private static final String REQUEST_DATA = "request_data_class_index";
    /**
     * Tag for the like request (type 1 in request).
     */
    private static final String REQUEST_DATA_MORE = "request_data_more_class_praiseView";//动态点赞
    private static final String REQUEST_DATA_CANCEL = "request_data_class_cancel";      //取消动态点赞

    private LayoutInflater mLayoutInflater = null;
    /**
     * The owning fragment serves as the Android context, holds the shared isCanPraiseView and
     * mOpePosition state, and receives the refresh calls after each request.
     */
    private FragmentTopicAll mContext = null;
    /**
     * Holds the caller's list by reference, so changes the fragment makes to it show after
     * notifyDataSetChanged.
     */
    private ArrayList<BeanTopicComment> mArrayList = null;
    private Map<Integer, Object> mMaps = new HashMap<Integer, Object>();
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;

    public AdapterTopicComment(FragmentTopicAll context,
            ArrayList<BeanTopicComment> arrayList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context.getActivity());
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        // A null or empty list both yield zero rows.
        int count = 0;
        if (mArrayList != null && mArrayList.size() > 0) {
            count = mArrayList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the bean; callers needing data must index
        // mArrayList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once per inflated row and cached in the ViewHolder tag; a recycled
        // row reuses them, so every bind below must reset each view's visibility and state.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.kinder_topic_detail_listitem_comment, null);
            viewHolder = new ViewHolder();

            CircularImageView iconImageView = (CircularImageView) view.findViewById(R.id.iconImageView);
            TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            TextView timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            TextView contentTextView = (TextView) view.findViewById(R.id.contentTextView);
            TextView replyCountTextView = (TextView) view.findViewById(R.id.replyCountTextView);
            ImageView replyImageView = (ImageView) view.findViewById(R.id.replyImageView);

            ListViewForScrollview replyListView = (ListViewForScrollview) view.findViewById(R.id.replyListView);
            LinearLayout replyLayout = (LinearLayout) view.findViewById(R.id.replyLayout);
            
            // Looks up the same id as contentTextView, so both holder fields refer to one
            // TextView.
            TextView commentTextView = (TextView) view.findViewById(R.id.contentTextView);
            PraiseView praiseView = (PraiseView) view.findViewById(R.id.praise_view);
            TextView dianZanTextView = (TextView)view.findViewById(R.id.dianZanTextView);
            viewHolder.iconImageView = iconImageView;
            viewHolder.nameTextView = nameTextView;
            viewHolder.timeTextView = timeTextView;
            viewHolder.replyCountTextView = replyCountTextView;
            viewHolder.contentTextView = contentTextView;
            viewHolder.timeTextView = timeTextView;
            viewHolder.replyImageView = replyImageView;
            viewHolder.replyListView = replyListView;
            viewHolder.replyLayout = replyLayout;
            viewHolder.commentTextView = commentTextView;
            viewHolder.praiseView = praiseView;
            viewHolder.dianZanTextView = dianZanTextView;
            viewHolder.gridView = (NoScrollGridView) view.findViewById(R.id.gridView);
            viewHolder.isCanDeleteImageView = (ImageView) view.findViewById(R.id.isCanDeleteImageView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // item.topic is dereferenced with no check, so every bean in the list must carry a topic.
        final BeanTopicComment item = mArrayList.get(position);
        viewHolder.nameTextView.setText(item.userName);
        // For example, a replyCount of 3 shows as "3条回复".
        viewHolder.replyCountTextView.setText(item.topic.replyCount + "条回复");
        viewHolder.contentTextView.setText(item.topic.content);
        viewHolder.timeTextView.setText(item.topic.createdDate);
        
        LoginUtil.loadSelfUserImage(mContext.getContext(), viewHolder.iconImageView, "", item.userImg);
        
        // The grid is shown only for a non-empty picture list; a new TopicGridAdapter is set on
        // each bind, and a tap opens the pager at the tapped index.
        if (item.topic.pics != null && item.topic.pics.size() > 0) {
            viewHolder.gridView.setVisibility(View.VISIBLE);
            TopicGridAdapter adapter = new TopicGridAdapter(item.topic.pics);
            viewHolder.gridView.setAdapter(adapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int positionView, long id) {
                    enterPhotoDetailed(item.topic.pics, positionView);
                }
            });
        }else{
            viewHolder.gridView.setVisibility(View.GONE);
        }
        
        // Only the value "1" counts as liked; null, empty or any other value leaves the view
        // unchecked, which also clears the state a recycled row carried over.
        if(!TextUtils.isEmpty(item.isThumbup) && item.isThumbup.equals("1")){//已点赞
        	LogUtilBase.LogD("TAG", "班级圈点赞状态： " + item.isThumbup);
            viewHolder.praiseView.setChecked(true);
        }else{
           viewHolder.praiseView.setChecked(false); 
        }
        
        // Joins the liker names with "、" and no trailing separator, so A, B, C gives "A、B、C".
        StringBuffer stringBuffer = new StringBuffer();
        if (item.topic.thumbups != null && item.topic.thumbups.size() > 0) {
            for(int i=0;i<item.topic.thumbups.size();i++){
                if(i==item.topic.thumbups.size()-1){
                    stringBuffer.append(item.topic.thumbups.get(i).guardianName);
                }else{
                    stringBuffer.append(item.topic.thumbups.get(i).guardianName+"、");
                }
            }
            // The two leading spaces leave room for the icon: the ImageSpan over index 0..1 draws
            // the icon in place of the first space, and the second space separates it from the
            // names, e.g. "  A、B" shows as icon, space, "A、B".
            Spannable spanable = new SpannableStringBuilder("  "+stringBuffer.toString());
            // The icon bitmap is decoded again on every bind of a row with likers.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.accompany_parise_tishi_icon);
            ImageSpan imgSpan = new ImageSpan(mContext.getActivity(), bitmap);
            spanable.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.dianZanTextView.setText(spanable);
            viewHolder.dianZanTextView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.dianZanTextView.setVisibility(View.GONE);
        }
        
        // Row clickability follows the fragment-wide flag, so while a like or unlike is pending,
        // rows bound during that time stay disabled too.
        if(mContext.isCanPraiseView){
            viewHolder.praiseView.setEnabled(true);
        }else{
            viewHolder.praiseView.setEnabled(false);
        }
        
        // Final copy of the holder, so the click listener below can reach this row's praise view.
        final ViewHolder holder = viewHolder;
        viewHolder.praiseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // A fresh bean per click, so the callback gets the data of this click only.
			    mBeanTopicCommentList = new BeanTopicCommentList();
				// Disables praise on every row rebound from now on (read at the isCanPraiseView
				// check) and on this row at once, so no second request starts while one is
				// pending. The fragment's update or RequestError turns it back on.
				mContext.isCanPraiseView = false;
				holder.praiseView.setEnabled(false);
				// Decides from the checked state at click time: unchecked sends the cancel request
				// (type 3), checked sends the like (type 1); either way mOpePosition tells the
				// fragment which row to update.
				if(!holder.praiseView.isChecked()){//取消点赞
				    cancelPraiseView("",item.topic.topicId);
				    mContext.mOpePosition = position;
				}else{
				    praiseView("",item.topic.topicId);
				    mContext.mOpePosition = position;
				}
			}
		});
        
        // The reply area needs a non-null reply list; if it has one, it is shown when there are
        // replies or likers. For example, zero replies with two likers shows it for the liker
        // line, but a null reply list hides it even with likers.
        if(item.topic.replys != null){
            if (item.topic.replys.size() > 0 || (item.topic.thumbups != null && item.topic.thumbups.size() > 0)) {
                viewHolder.replyLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.replyLayout.setVisibility(View.GONE);
            }
        }else{
            viewHolder.replyLayout.setVisibility(View.GONE);
        }
        
        // A new nested adapter on each bind gets this topic's replies, its id and the row
        // position.
        if (item.topic.replys != null && item.topic.replys.size() > 0) {
            viewHolder.replyListView.setVisibility(View.VISIBLE);
            AdapterTopicCommentReply adapterCommentReply = new AdapterTopicCommentReply(mContext, item.topic.replys, 
                    item.topic.topicId, position);
            viewHolder.replyListView.setAdapter(adapterCommentReply);
        }else{
            viewHolder.replyListView.setVisibility(View.GONE);
        }
        
        // Opens the fragment's send popup as a reply (isComment false) to this topic, naming its
        // author as the target.
        viewHolder.replyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               reply(false, item.topic.topicId, item.userName);
               mContext.mOpePosition = position;
            }
        });
        
        // The delete icon appears only when isDel is "1"; a tap asks for confirmation before
        // anything is sent.
        if(!TextUtils.isEmpty(item.isDel) && item.isDel.equals("1")){//是否可以删除（1-可删除 0-不可删除）
            viewHolder.isCanDeleteImageView.setVisibility(View.VISIBLE);
            viewHolder.isCanDeleteImageView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    NormalDialogCustomAttr(item.topic.topicId);
                }
            });
        }else{
            viewHolder.isCanDeleteImageView.setVisibility(View.GONE);
        }
        return view;
    }
    
    /**
     * Confirmation dialog for deleting a topic: the first button only closes it, and the second
     * sends the delete (type 2) and then closes it.
     */
    private void NormalDialogCustomAttr(final String topicId) {
		final NormalDialog dialog = new NormalDialog(mContext.getActivity());
		dialog.isTitleShow(false).cornerRadius(5).content("是否确定删除该条记录?")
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
					    request(2, topicId);
						dialog.dismiss();
					}
				});
	}
    
    /**
     * Shared between a praise click and the later callback. It is null until the first praise
     * click, and each click replaces it.
     */
    BeanTopicCommentList mBeanTopicCommentList;
    /**
     * Hands the popup the reply target; the fragment owns sending the text.
     */
    private void reply(boolean isComment, String topicId, String ToUserName) {
        mContext.showPopSend(isComment, topicId, ToUserName);
    }
    
    /**
     * 取消动态表态
     */
    private void cancelPraiseView(String sourceType, String topicId) {
        // Fills only the name and the topic id (as guardianRecordId) for upDataCancelPraiseView;
        // the guardian id is not set on this path.
        mBeanTopicCommentList.guardianName = MyApplication.getInstance().getLoginInfo().guardianName;
        mBeanTopicCommentList.guardianRecordId = topicId;
        request(3, topicId);
    }
    
    /**
     * 动态表态
     */
    private void praiseView(String sourceType, String topicId) {
        // Unlike the cancel path, this also sets guardianId before the like request.
        mBeanTopicCommentList.guardianName = MyApplication.getInstance().getLoginInfo().guardianName;
        mBeanTopicCommentList.guardianId = MyApplication.getInstance().getLoginInfo().guardianId;
        mBeanTopicCommentList.guardianRecordId = topicId;
        request(1, topicId);
    }
    
    /**
     * type selects the tag, URL and parameters: 1 likes (topicId and guardianId), 2 deletes
     * (topicId), 3 cancels a like (topicId and guardianId); any other value posts with an empty
     * URL and tag.
     */
    private void request(int type, String topicId) {
        String requestTag = "";
        String url = "";
        String token = MyApplication.getInstance().getLoginInfo().token;
        Map<String, Object> mapValue = new HashMap<String, Object>();
        if (type == 1) {
            requestTag = REQUEST_DATA_MORE;
            url = Setting.getTopicThumbupUrl();
            mapValue.put("topicId", topicId);
            mapValue.put("guardianId", MyApplication.getInstance().getLoginInfo().guardianId);
        }else if (type == 2) {
            requestTag = REQUEST_DATA;
            url = Setting.getTopicDeleteTopicUrl();
            mapValue.put("topicId", topicId);
        }else if (type == 3) {
            requestTag = REQUEST_DATA_CANCEL;
            url = Setting.getCancelTopicThumbupUrl();
            mapValue.put("topicId", topicId);
            mapValue.put("guardianId", MyApplication.getInstance().getLoginInfo().guardianId);
        }
        // Posts with this adapter as the callback and requestTag as the key that the result
        // handlers match on.
        ApiClient.http_post_main(url, mapValue,
               null, this, requestTag, false, false, true);
    }
    
    /**
     * 查看大图
     * 
     * @param positionView
     */
    protected void enterPhotoDetailed(ArrayList<BeanAccompanyPics> picturesUrl, int positionView) {
        // Passes the whole picture list and the tapped index to the pager; it is started from the
        // fragment so the fragment's activity hosts it.
        Intent intent = new Intent(mContext.getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", picturesUrl);
        intent.putExtra("image_index", positionView);
        mContext.startActivity(intent);
    }
    
    /**
     * Per-row cache of looked-up views, stored as the row view's tag.
     */
    private static class ViewHolder {
        CircularImageView iconImageView;
        TextView nameTextView;
        TextView timeTextView;
        TextView replyCountTextView;
        TextView contentTextView;
        TextView commentTextView;
        TextView dianZanTextView;
        PraiseView praiseView;
        
        ImageView replyImageView;
        NoScrollGridView gridView;
        
        ListViewForScrollview replyListView;
        LinearLayout replyLayout;
        ImageView isCanDeleteImageView;
    }
    
    @Override
    public void RequestComplete(Object requestTag, Object result) {
        // Like and unlike hand the bean from the last click to the fragment, which updates the row
        // at mOpePosition; a delete shows a toast and reloads all data with initData.
        if (requestTag.equals(REQUEST_PRAISE)) {
        }else if (requestTag.equals(REQUEST_DATA_MORE)){//动态点赞
            LogUtilBase.LogD("TAG", "点赞成功！");
            mContext.upDataPraiseView(mBeanTopicCommentList);
        }else if (requestTag.equals(REQUEST_DATA)){//删除动态
        	UIHelper.showToast(mContext.getActivity(), "删除成功！");
			mContext.initData();
        }else if (requestTag.equals(REQUEST_DATA_CANCEL)) {//取消点赞
            LogUtilBase.LogD("TAG", "取消点赞成功！");
            mContext.upDataCancelPraiseView(mBeanTopicCommentList);
        }
    }
    
    /**
     * The error body is parsed as JSON and its "msg" shown. A body that is not JSON only prints a
     * stack trace, with no toast. A failed praise or cancel turns praise back on and rebinds the
     * rows, which also restores the row's checked state from isThumbup.
     */
    @Override
    public void RequestError(Object requestTag, int error, String result) {
        if (requestTag.equals(REQUEST_DATA_MORE) || requestTag.equals(REQUEST_DATA_CANCEL)) {
            mContext.isCanPraiseView = true;
            notifyDataSetChanged();
        }
        if (requestTag.equals(REQUEST_PRAISE)) {
            
        }else if (requestTag.equals(REQUEST_DATA_MORE)){//动态点赞
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString yields an empty string when "msg" is missing, so the toast can be
                // blank.
                String msg = jsonObject.optString("msg");
                UIHelper.showToast(mContext.getActivity(), msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (requestTag.equals(REQUEST_DATA)){//删除动态
			try {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.optString("msg");
				UIHelper.showToast(mContext.getActivity(), msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (requestTag.equals(REQUEST_DATA_CANCEL)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.optString("msg");
                UIHelper.showToast(mContext.getActivity(), msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
