/*
 * Binds each companionship record into a list row: the author's avatar, name, text and time, then
 * a picture grid or a video cover, the replies, the names of those who praised it, and praise,
 * share, delete and reply controls. Each control either calls the owning fragment or calls request
 * with a type code from 1 to 4, which posts to a Setting URL through ApiClient with this adapter
 * as the callback. RequestComplete and RequestError then branch on the tag string that matches
 * that type. Between a click and its callback, the state lives in mOpePosition,
 * mBeanTopicCommentList and mBeanAccompanyCommentReply, so only the latest operation of each kind
 * is tracked.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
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
import ykbs.actioners.com.app.utils.ijkplayer.activities.VideoActivity;
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;
import ykbs.actioners.com.app.utils.iosdialog.dialog.widget.NormalDialog;
import ykbs.actioners.com.app.utils.praise.view.PraiseView;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.ImagePagerActivity;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyCommentList;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyList;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicCommentList;
import ykbs.actioners.com.ykbs.app.main.fragement.MainTabFragmentAccompany;
import ykbs.actioners.com.ykbs.app.widget.ListViewForScrollview;
import ykbs.actioners.com.ykbs.app.widget.NoScrollGridView;

/**
 * ApiClient reports back through the AsyncRequest methods RequestComplete and RequestError,
 * passing the tag that request chose.
 */
public class AdapterAccompany extends BaseAdapter implements
		AsyncRequest {
	private LayoutInflater mLayoutInflater = null;
	/**
	 * The owning fragment supplies the activity, the resources and the share, refresh and
	 * praise-update callbacks, and it also receives mOpePosition.
	 */
	private MainTabFragmentAccompany mContext = null;
	/**
	 * This is the caller's own list object, kept by reference, so rows and replies added here are
	 * visible to the caller and the reverse.
	 */
	private ArrayList<BeanAccompanyList> mArrayList = null;
	private ListView lv;
	/**
	 * Holds the convertView from the latest getView call, which is null when that call inflated a
	 * new row.
	 */
	private View mConvertView;
	/**
	 * The context handed to each row's CircleGridAdapter.
	 */
	private Context NContext;
	/**
	 * Set only when getView inflates a new row, so it points at the reply list of the most
	 * recently inflated row, not of any chosen record.
	 */
	private ListView mDataListView = null;
	/**
	 * The row index of the last reply click or showPopSend call; addCommentReply uses it to pick
	 * which record gets the new reply.
	 */
	public int mOpePosition = 0;
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;

	/**
	 * Each request type has one tag: 1 uses REQUEST_DATA_MORE, 2 (delete) uses REQUEST_DATA, 3
	 * uses REQUEST_DATA_CANCEL and 4 uses REQUEST_COMMENT.
	 */
	private static final String REQUEST_DATA = "request_data_accompany_index";
	private static final String REQUEST_COMMENT = "request_comment";
	private static final String REQUEST_DATA_MORE = "request_data_more_accompany_praiseView";
	private static final String REQUEST_DATA_CANCEL = "request_data_accompany_cancel";
	/**
	 * Points at the reply adapter made for the latest row bound with replies, or at the one
	 * addCommentReply made.
	 */
	private AdapterAccompanyCommentReply mDataAdapter = null;
	/**
	 * The trimmed text from the reply popup; request type 4 sends it and copies it into the
	 * pending reply bean.
	 */
	private String mSendContent = "";
	private int scrollStauts = 0; // 表示状态
	/**
	 * A fresh instance is made on every praise click; on success it is handed to the fragment's
	 * praise-update callback.
	 */
	BeanTopicCommentList mBeanTopicCommentList;

	/**
	 * mContext2 feeds the picture grids, while the fragment is used for inflation and callbacks.
	 */
	public AdapterAccompany(MainTabFragmentAccompany context,ArrayList<BeanAccompanyList> arrayList,
			ListView lv, Context mContext2) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context.getActivity());
		mArrayList = arrayList;
		NContext = mContext2;
		// Field initializers run before the constructor body, so this list replaces the null given
		// at its declaration further down.
		mDataArrayList = new ArrayList<>();
	}

	/**
	 * Callers that change the shared list call this to redraw every visible row.
	 */
	public void updateUI() {

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0, so the list shows no rows instead of failing.
		int count = 0;
		if (mArrayList != null && mArrayList.size() > 0) {
			count = mArrayList.size();

		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Assumes position is below getCount; there is no range check.
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever records are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Stored before the null check, so a freshly inflated row leaves this field null.
		mConvertView = convertView;
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.accompany_list_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.wordTextView);
			holder.createdDate = (TextView) convertView
					.findViewById(R.id.releaseTimeView);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridView);
			holder.recorder = (TextView) convertView
					.findViewById(R.id.nameTextView);
			holder.recorderImg = (CircularImageView) convertView
					.findViewById(R.id.iconImageView);
			holder.contentImageView = (ImageView) convertView
					.findViewById(R.id.contentImageView);
			holder.contentImageLayout = (FrameLayout) convertView
					.findViewById(R.id.contentImageLayout);

			holder.replyContentListView = (ListViewForScrollview) convertView
					.findViewById(R.id.replyContentListView);
			holder.replyImageView = (ImageView) convertView
					.findViewById(R.id.replyImageView);
			holder.isCanDeleteImageView = (ImageView) convertView
					.findViewById(R.id.isCanDeleteImageView);
			holder.praiseView = (PraiseView) convertView
					.findViewById(R.id.praise_view);

			holder.shareImageView = (ImageView) convertView
					.findViewById(R.id.shareImageView);
			holder.dianZanTextView = (TextView) convertView
					.findViewById(R.id.dianZanTextView);

			// Reused rows skip this branch, so mDataListView keeps pointing at the last row
			// inflated.
			mDataListView = holder.replyContentListView;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null record leaves the reused view with whatever it showed before.
		final BeanAccompanyList item = mArrayList.get(position);
		if (item != null) {
			if (!TextUtils.isEmpty(item.record.recorderImg)) {
				LoginUtil.loadSelfUserImage(mContext.getActivity(),
						holder.recorderImg, "", item.record.recorderImg);
			}
			holder.recorder.setText(item.record.recorder);
			holder.content.setText(item.record.content);
			holder.createdDate.setText(item.record.createdDate);

			// Records with pictures get a new grid adapter on each bind, and the single-image
			// frame is hidden.
			if (item.record.pics != null && item.record.pics.size() > 0) {
				holder.contentImageLayout.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(new CircleGridAdapter(
						item.record.pics, NContext));
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parentView, View itemView,
							int position, long id) {
						enterPhotoDetailed(item.record.pics, position);
					}
				});
			} else {
				holder.gridView.setVisibility(View.GONE);
				holder.contentImageLayout.setVisibility(View.GONE);

			}
			// Checked after the picture branch, so a record with both pictures and a video ends
			// with the grid hidden and only the video cover shown.
			if (!TextUtils.isEmpty(item.record.videoUrl)) {
				holder.gridView.setVisibility(View.GONE);
				holder.contentImageLayout.setVisibility(View.VISIBLE);
				UniversalImageLoadTool.disPlay(item.record.videoImage,
						holder.contentImageView,
						R.drawable.accompany_vidieo_defult_bg);

				holder.contentImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VideoActivity.intentTo(mContext.getActivity(),
								item.record.videoUrl, "奇多多");
					}
				});

			}

			// A new reply adapter is built on every bind, and mDataAdapter is overwritten to point
			// at it.
			if (item.reply != null && item.reply.size() > 0) {
				ListViewForScrollview listView = (ListViewForScrollview) convertView
						.findViewById(R.id.replyContentListView);
				listView.setVisibility(View.VISIBLE);

				mDataAdapter = new AdapterAccompanyCommentReply(mContext,
						item.reply, "", position);
				holder.replyContentListView.setAdapter(mDataAdapter);
			} else {
				ListViewForScrollview listView = (ListViewForScrollview) convertView
						.findViewById(R.id.replyContentListView);
				listView.setVisibility(View.GONE);
			}
			holder.replyImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is recorded both here and in the fragment so that the later reply
					// callback knows which record to extend; the record id is passed as both
					// arguments.
					mOpePosition = position;
					mContext.mOpePosition = position;
					reply(item.record.id, item.record.id, position);
				}
			});
			// Only the string "1" marks the record as praised by the current user.
			if (item.isThumbup.equals("1")) {
				holder.praiseView.setChecked(true);
			} else {
				holder.praiseView.setChecked(false);
			}

			// Joins the names with "、" and leaves no trailing separator; for example, names A, B,
			// C become "A、B、C".
			StringBuffer stringBuffer = new StringBuffer();
			if (item.thumbups != null && item.thumbups.size() > 0) {

				for (int i = 0; i < item.thumbups.size(); i++) {
					if (i == item.thumbups.size() - 1) {
						stringBuffer.append(item.thumbups.get(i).guardianName);
					} else {
						stringBuffer.append(item.thumbups.get(i).guardianName
								+ "、");
					}
				}
				// The two leading spaces are needed: the ImageSpan on range 0 to 1 replaces the
				// first with the praise icon, and the second separates the icon from the names,
				// giving the icon followed by " A、B".
				Spannable spanable = new SpannableStringBuilder("  "
						+ stringBuffer.toString());
				Bitmap bi = BitmapFactory.decodeResource(
						mContext.getResources(),
						R.drawable.accompany_parise_tishi_icon);
				ImageSpan imgSpan = new ImageSpan(mContext.getActivity(), bi);
				spanable.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.dianZanTextView.setText(spanable);
				holder.dianZanTextView.setVisibility(View.VISIBLE);
			} else {
				holder.dianZanTextView.setVisibility(View.GONE);
			}
			// A final copy, so the listener can read the holder's praise view.
			final ViewHolder itemHolder = holder;
			holder.praiseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mBeanTopicCommentList = new BeanTopicCommentList();
					// Reads the praise view's checked state at click time: unchecked sends the
					// cancel request (type 3) and checked sends the praise request (type 1), and
					// both record the row in the fragment.
					if (!itemHolder.praiseView.isChecked()) {
						cancelPraiseView("", item.record.id);
						mContext.mOpePosition = position;
					} else {
						praiseView("", item.record.id);
						mContext.mOpePosition = position;
					}
				}
			});

			holder.shareImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share always uses this fixed picture, together with the record's own url
					// and id.
					String picurrl = "http://203.0.113.10:8080/child/512.png";
					mContext.share("", picurrl, item.record.url, item.record.id);
				}
			});
			// Only the string "1" shows the delete icon, which opens a confirmation before
			// deleting.
			if (item.isDelete.equals("1")) {
				holder.isCanDeleteImageView.setVisibility(View.VISIBLE);
				holder.isCanDeleteImageView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								NormalDialogCustomAttr(item.record.id);
							}
						});
			} else {
				holder.isCanDeleteImageView.setVisibility(View.GONE);

			}

		}
		return convertView;
	}

	/**
	 * 取消点赞
	 */
	private void cancelPraiseView(String recordId, String guardianRecordId) {
		// Fills the pending praise bean with the logged-in guardian's name and the record id; the
		// fragment's upDataCancelPraiseView receives it when request type 3 succeeds.
		mBeanTopicCommentList.guardianName = MyApplication.getInstance()
				.getLoginInfo().guardianName;
		mBeanTopicCommentList.guardianRecordId = guardianRecordId;

		request(3, guardianRecordId);

	}

	private void praiseView(String recordId, String guardianRecordId) {
		// Fills the same pending bean as the cancel path; the fragment's upDataPraiseView receives
		// it when request type 1 succeeds.
		mBeanTopicCommentList.guardianName = MyApplication.getInstance()
				.getLoginInfo().guardianName;
		mBeanTopicCommentList.guardianRecordId = guardianRecordId;
		request(1, guardianRecordId);

	}

	/**
	 * The first button listener only closes the dialog, and the second sends the delete request
	 * (type 2) and then closes it.
	 */
	private void NormalDialogCustomAttr(final String guardianRecordId) {
		final NormalDialog dialog = new NormalDialog(mContext.getActivity());
		dialog.isTitleShow(false)//
				.cornerRadius(5)//
				.content("是否确定删除该条记录?")//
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
				// 删除亲情陪伴记录
				request(2, guardianRecordId);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Maps type to tag, URL and parameters: 1 saves a praise, 2 deletes a record, 3 cancels a
	 * praise and 4 saves a reply; the tag is what routes the server's answer to the right callback
	 * branch.
	 */
	private void request(final int type, String guardianRecordId) {
		String tag = "";
		String url = "";
		String token = MyApplication.getInstance().getLoginInfo().token;
		Map<String, Object> params = new HashMap<String, Object>();
		// Praise and cancel both send the record id with the logged-in guardianId, and differ only
		// in URL and tag.
		if (type == 1) {
			tag = REQUEST_DATA_MORE;
			// 保存亲情陪伴点赞
			url = Setting.getSaveRecordThumbupUrl();
			params.put("recordId", guardianRecordId);
			params.put("guardianId",
					MyApplication.getInstance().getLoginInfo().guardianId);
		} else if (type == 2) {
			tag = REQUEST_DATA;
			// 删除亲情陪伴记录
			url = Setting.getAccompanyDeleteRecordUrl();
			params.put("recordId", guardianRecordId);

		} else if (type == 3) {
			tag = REQUEST_DATA_CANCEL;
			// 删除亲情陪伴点赞
			url = Setting.getCancelRecordThumbupUrl();
			params.put("recordId", guardianRecordId);
			params.put("guardianId",
					MyApplication.getInstance().getLoginInfo().guardianId);
		} else if (type == 4) {
			// Besides posting, type 4 builds the reply bean in advance from mSendContent and the
			// login info, so that RequestComplete can add it to the row without reloading.
			tag = REQUEST_COMMENT;
			// 保存亲情陪伴回复
			url = Setting.getSaveRecordReplyUrl();
			params.put("content", mSendContent);
			params.put("guardianId",
					MyApplication.getInstance().getLoginInfo().guardianId);
			params.put("recordId", guardianRecordId);
			mBeanAccompanyCommentReply = new BeanAccompanyCommentList();
			mBeanAccompanyCommentReply.guardianName = MyApplication
					.getInstance().getLoginInfo().guardianName;
			mBeanAccompanyCommentReply.content = mSendContent;
			mBeanAccompanyCommentReply.guardianId = MyApplication.getInstance()
					.getLoginInfo().guardianId;
			mBeanAccompanyCommentReply.guardianRecordId = guardianRecordId;

		}
		ApiClient.http_post_main(url, params, null, this, tag, false, false,
				true);

	}

	/**
	 * Forwards to the fragment's popup; the guardianId parameter here actually receives the record
	 * id.
	 */
	private void reply(final String guardianId, String guardianRecordId,
			int position) {
		mContext.showPopSend(guardianId, guardianRecordId, position);
	}

	public void showPopSend(final String guardianId,
			final String guardianRecordId, int position) {
		// Records the row so that a successful reply is added to this record.
		mOpePosition = position;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext
				.getActivity());
		View view = layoutInflater
				.inflate(R.layout.app_comment_reply_pop, null);
		final EditText contentEditText = (EditText) view
				.findViewById(R.id.contentEditText);
		// Caps typed or pasted text at 500 characters.
		contentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				500) });
		final ImageView sendImageView = (ImageView) view
				.findViewById(R.id.sendImageView);

		contentEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText handle the touch as usual.
				return false;
			}
		});

		contentEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// The send icon appears for any non-empty text; whitespace-only text still shows
				// it, but the trim on send then rejects it with a toast.
				if (content.length() > 0) {
					sendImageView.setVisibility(View.VISIBLE);
				} else {
					sendImageView.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		sendImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				mSendContent = contentEditText.getText().toString().trim();

				if (TextUtils.isEmpty(mSendContent)) {
					UIHelper.showToast(mContext.getActivity(), "请输入回复内容");
				} else if (mSendContent.length() > 500) {
					UIHelper.showToast(mContext.getActivity(), "请输入500字以内回复内容");
				} else {
					// The reply is not added here; it appears only when RequestComplete receives
					// the REQUEST_COMMENT tag, while the field is cleared and the popup closed at
					// once.
					request(4, guardianRecordId);
					contentEditText.setText("");
					PopUtil.getInstance().dismissPopWindow();
				}
			}
		});
		// The keyboard is opened before the popup is shown at the bottom of the activity.
		UtilityBase.openSoftInput(mContext.getActivity());
		PopUtil.getInstance().showPopWindow(mContext.getActivity(), null, view,
				Gravity.BOTTOM, null, true);

	}

	/**
	 * Passes the whole picture list and the tapped index, so the pager opens at that picture; the
	 * intent is started from the fragment.
	 */
	protected void enterPhotoDetailed(ArrayList<BeanAccompanyPics> pics,
			int position) {
		Intent intent = new Intent(mContext.getActivity(),
				ImagePagerActivity.class);
		intent.putExtra("image_urls", pics);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);

	}

	private ArrayList<BeanAccompanyCommentList> mDataArrayList = null;
	/**
	 * The reply built by request type 4, given its replyId by RequestComplete and then added by
	 * addCommentReply.
	 */
	BeanAccompanyCommentList mBeanAccompanyCommentReply = null;

	private void addCommentReply(BeanAccompanyCommentList commentReply, View convertView) {
		ViewHolder holder;
		holder = new ViewHolder();
		ArrayList<BeanAccompanyCommentList> reply = mArrayList.get(mOpePosition).reply;
		// A record with no reply list gets an empty one stored back into it, so later replies add
		// to the same list.
		if(reply == null){
			LogUtilBase.LogD("TAG", "reply == null：评论列表现在为空");
			reply = new ArrayList<>();
			mArrayList.get(mOpePosition).reply = reply;
		}
		LogUtilBase.LogD("TAG", "reply的值：" +reply.size());
		// First reply for the row: it goes into the row's own list, shown through a fresh adapter
		// in mDataListView.
		if (reply.size() == 0) {
			reply.add(commentReply);
			mDataAdapter = new AdapterAccompanyCommentReply(mContext,
					reply, "", mOpePosition);
			mDataAdapter.notifyDataSetChanged();
			mDataListView.setAdapter(mDataAdapter);
			mDataListView.setSelection(0);

		} else {
			mArrayList.get(mOpePosition).reply.add(commentReply);
			mDataAdapter.notifyDataSetChanged();
			// The selection index is mOpePosition plus the new reply count; for example, row 2
			// with 3 replies selects item 5.
			int dingWeiSize = mArrayList.get(mOpePosition).reply.size();
			int position = mOpePosition + dingWeiSize;
			LogUtilBase.LogD("TAG", "dingWeiSize的值：" + position);
			mDataListView.setSelection(position);
		}
		// mDataListView and mDataAdapter may belong to another row; redrawing the rows shows the
		// reply in its own row.
		notifyDataSetChanged();
	}

	@Override
	public void RequestComplete(Object tag, Object result) {
		// Each tag matches one request type; the praise and cancel branches pass the pending bean
		// to the fragment instead of changing the list here.
		if (tag.equals(REQUEST_DATA_MORE)) {
			// 亲情陪伴点赞
			LogUtilBase.LogD("TAG", "点赞成功！");
			mContext.upDataPraiseView(mBeanTopicCommentList);

		} else if (tag.equals(REQUEST_DATA)) {
			// 删除亲情陪伴记录
			UIHelper.showToast(mContext.getActivity(), "删除成功！");
			// After a delete the fragment reloads the data rather than removing the row locally.
			mContext.refresh();

		} else if (tag.equals(REQUEST_DATA_CANCEL)) {
			// 取消亲情陪伴点赞
			LogUtilBase.LogD("TAG", "取消点赞成功！");
			mContext.upDataCancelPraiseView(mBeanTopicCommentList);

		} else if (tag.equals(REQUEST_COMMENT)) {
			// 保存亲情陪伴回复
			LogUtilBase.LogD("TAG", "发表回复成功！");
			UtilityBase.closeSoftInput(mContext.getActivity());
			try {
				// The result is cast to String and read as JSON; a missing replyId gives an empty
				// string, and a parse failure leaves replyId unset but still adds the reply.
				mBeanAccompanyCommentReply.replyId = new JSONObject((String) result).optString("replyId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addCommentReply(mBeanAccompanyCommentReply, mConvertView);
		}
	}

	@Override
	public void RequestError(Object tag, int errorCode, String strMsg) {
		// The error body is expected to be JSON with a "msg" field. A missing field shows an empty
		// toast, and a non-JSON body only prints the stack trace.
		if (tag.equals(REQUEST_DATA_MORE)) {
			// 亲情陪伴点赞
			try {
				JSONObject jsonObject = new JSONObject(strMsg);
				String msg = jsonObject.optString("msg");
				UIHelper.showToast(mContext.getActivity(), msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (tag.equals(REQUEST_DATA)) {
			// 删除亲情陪伴记录
			try {
				JSONObject jsonObject = new JSONObject(strMsg);
				String msg = jsonObject.optString("msg");
				UIHelper.showToast(mContext.getActivity(), msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (tag.equals(REQUEST_DATA_CANCEL) || tag.equals(REQUEST_COMMENT)) {
			// 取消亲情陪伴点赞、保存亲情陪伴回复
			try {
				JSONObject jsonObject = new JSONObject(strMsg);
				String msg = jsonObject.optString("msg");
				UIHelper.showToast(mContext.getActivity(), msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Caches each row's views in its tag, so reused rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView content;
		ImageView contentImageView;
		FrameLayout contentImageLayout;
		NoScrollGridView gridView;
		GridView gridView1;
		ImageView replyImageView;
		ListViewForScrollview replyContentListView;
		CircularImageView recorderImg;
		TextView recorder;
		TextView createdDate;
		ImageView isCanDeleteImageView;
		PraiseView praiseView;
		TextView dianZanTextView;
		ImageView shareImageView;

	}

}
