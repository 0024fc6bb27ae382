/*
 * Shows the signed-in child's family as five fixed slots (father, mother, paternal grandfather,
 * paternal grandmother, maternal grandmother) and lets permitted users add or delete members.
 * request sends either a list load or a delete through ApiClient, tagged so that RequestComplete
 * and RequestError can tell the two apart. Those callbacks only post Messages to mHandler, and
 * mHandler does all the view updates. The list is reloaded on create and on every resume, so
 * members added on SettingManageFamilyAddActivity appear when the user returns. A child-modify
 * notification from ObserverManager refreshes the child avatar.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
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
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.arclayout.Arc;
import ykbs.actioners.com.app.utils.arclayout.ArcLayout;
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;
import ykbs.actioners.com.app.utils.iosdialog.dialog.widget.NormalDialog;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSecurityManageFamilyDataList;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingManageFamilyAllList;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class SettingManageFamilyActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest, Observer {
	/**
	 * what codes for mHandler; they only need to differ from one another, and each one selects a
	 * branch in handleMessage.
	 */
	private static final int MSG_DATA_SUCCESS = 70;
	private static final int MSG_DATA_FAIL = 71;
	private static final int REQUEST_DATA_DELATE_SUCCESS = 72;
	private static final int REQUEST_DATA_DELATE_FAIL = 73;
	/**
	 * Latest family list from the server; the success branch of mHandler clears and refills it on
	 * every load, so it never mixes entries from two responses.
	 */
	private ArrayList<BeanSecurityManageFamilyDataList> mDataArrayList = null;
	/**
	 * These tags are passed to ApiClient and come back as tag, which is how
	 * RequestComplete and RequestError tell a list load from a delete.
	 */
	private static final String REQUEST_DATA = "request_data_find";
	private static final String REQUEST_DATA_DELATE = "request_data_del";
	/**
	 * Server's isAdd value as a string; only the exact text "true" allows adding and shows the
	 * delete icons, so the empty default means no permission until a list arrives.
	 */
	private String mIsAdd = "";
	/**
	 * Guardian ids for slots 1 to 4, filled by list loads and sent as guardianId by request; the
	 * number matches the delete type, e.g. type 2 sends mGuardianId2.
	 */
	private String mGuardianId1 = "";
	private String mGuardianId2 = "";
	private String mGuardianId3 = "";
	private String mGuardianId4 = "";
	private String mGuardianId5 = "";
	/**
	 * Kept so the child edit screen receives the same image that is shown here.
	 */
	String childImg = "";

	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	/**
	 * Slot of the delete in flight, set in request before sending, so deleteFamilyPer knows which
	 * slot to reset once the server confirms.
	 */
	private int mDelType;
	/**
	 * Set true when a loaded entry fills the slot, which blocks a second add there;
	 * deleteFamilyPer sets the deleted slot's flag back to false.
	 */
	private boolean mFather;
	private boolean mMother;
	private boolean mYeye;
	private boolean mNainai;
	private boolean mLaoLao;
	private boolean mLaoYe;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.accountIconImageView:
					// Opens the child edit screen in "updata" mode, prefilled from the current
					// login info and the cached image.
					Intent intentAdd = new Intent(SettingManageFamilyActivity.this, SettingManageChildAddActivity.class);
					intentAdd.putExtra("type", "updata");
					LoginInfo li = MyApplication.getInstance().getLoginInfo();
					intentAdd.putExtra("cimg", childImg);
					intentAdd.putExtra("cname", li.childName);
					intentAdd.putExtra("cday", li.childBirthday);
					intentAdd.putExtra("csex", li.childSex);
					intentAdd.putExtra("cid", li.childId);
					intentAdd.putExtra("isfalse", "true");
					startActivity(intentAdd, true);
					break;
				case R.id.fatherLayout:
					// Adding needs both the server permission and an empty slot; the "order" extra
					// tells the add screen which slot (0 to 4) to fill, the same numbering the
					// list uses.
					if (mIsAdd.equals("true")) {
						if (mFather) {
							UIHelper.showToast(SettingManageFamilyActivity.this, "此角色已添加，不需要再添加");
						} else {
							Intent intent = new Intent(SettingManageFamilyActivity.this, SettingManageFamilyAddActivity.class);
							intent.putExtra("order", "0");
							startActivity(intent, true);
						}
					} else {
						UIHelper.showToast(SettingManageFamilyActivity.this, "您没有添加权限");
					}
					break;
				case R.id.motherLayout:
					if (mIsAdd.equals("true")) {
						if (mMother) {
							UIHelper.showToast(SettingManageFamilyActivity.this, "此角色已添加，不需要再添加");
						} else {
							Intent intent = new Intent(SettingManageFamilyActivity.this, SettingManageFamilyAddActivity.class);
							intent.putExtra("order", "1");
							startActivity(intent, true);
						}
					} else {
						UIHelper.showToast(SettingManageFamilyActivity.this, "您没有添加权限");
					}
					break;
				// Each delete icon opens the confirm dialog with its slot number, which request
				// then uses; the father slot has no delete case.
				case R.id.deleteMotherImageView:
					NormalDialogStyleOne(1);
					break;
				case R.id.yeYeLayout:
					if (mIsAdd.equals("true")) {
						if (mYeye) {
							UIHelper.showToast(SettingManageFamilyActivity.this, "此角色已添加，不需要再添加");
						} else {
							Intent intent = new Intent(SettingManageFamilyActivity.this, SettingManageFamilyAddActivity.class);
							intent.putExtra("order", "2");
							startActivity(intent, true);
						}
					} else {
						UIHelper.showToast(SettingManageFamilyActivity.this, "您没有添加权限");
					}
					break;
				case R.id.deleteYeYeImageView:
					NormalDialogStyleOne(2);
					break;
				case R.id.naiNaiLayout:
					if (mIsAdd.equals("true")) {
						if (mNainai) {
							UIHelper.showToast(SettingManageFamilyActivity.this, "此角色已添加，不需要再添加");
						} else {
							Intent intent = new Intent(SettingManageFamilyActivity.this, SettingManageFamilyAddActivity.class);
							intent.putExtra("order", "3");
							startActivity(intent, true);
						}
					} else {
						UIHelper.showToast(SettingManageFamilyActivity.this, "您没有添加权限");
					}
					break;
				case R.id.deleteNaiNaiImageView:
					NormalDialogStyleOne(3);
					break;
				case R.id.laoLaoLayout:
					if (mIsAdd.equals("true")) {
						if (mLaoLao) {
							UIHelper.showToast(SettingManageFamilyActivity.this, "此角色已添加，不需要再添加");
						} else {
							Intent intent = new Intent(SettingManageFamilyActivity.this, SettingManageFamilyAddActivity.class);
							intent.putExtra("order", "4");
							startActivity(intent, true);
						}
					} else {
						UIHelper.showToast(SettingManageFamilyActivity.this, "您没有添加权限");
					}
					break;
				case R.id.deleteLaoLaoImageView:
					NormalDialogStyleOne(4);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_manage_family_activity);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the screen so adds made elsewhere are shown; on first launch
		// init has already sent a load as well.
		request(0);
	}


	@Override
	public void onDestroy() {
		// Undoes the registration made in init, so notify is not delivered to a destroyed
		// activity.
		ObserverManager.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	ArcLayout mArcLayout;

	private void init() {
		CustomTopBarNew topBar = (CustomTopBarNew) this.findViewById(R.id.topbar);
		topBar.setTopbarTitle("家人管理");
		topBar.setonTopbarNewLeftLayoutListener(this);
		// The arc is set once here.
		mArcLayout=(ArcLayout) findViewById(R.id.arc_layout);
		mArcLayout.setArc(Arc.TOP);
		LinearLayout mLinearLayoutFather = (LinearLayout) this.findViewById(R.id.fatherLayout);
		LinearLayout mLinearLayoutMother = (LinearLayout) this.findViewById(R.id.motherLayout);
		LinearLayout mLinearLayoutYeYe = (LinearLayout) this.findViewById(R.id.yeYeLayout);
		LinearLayout mLinearLayoutNainai = (LinearLayout) this.findViewById(R.id.naiNaiLayout);
		LinearLayout mLinearLayoutLaoLao = (LinearLayout) this.findViewById(R.id.laoLaoLayout);
		mLinearLayoutFather.setOnClickListener(mOnClickListener);
		mLinearLayoutMother.setOnClickListener(mOnClickListener);
		mLinearLayoutYeYe.setOnClickListener(mOnClickListener);
		mLinearLayoutNainai.setOnClickListener(mOnClickListener);
		mLinearLayoutLaoLao.setOnClickListener(mOnClickListener);
		// Created before the first request, because the success branch of mHandler clears and
		// fills this list.
		mDataArrayList = new ArrayList<BeanSecurityManageFamilyDataList>();
		CircularImageView accountIconImageView = (CircularImageView)findViewById(R.id.accountIconImageView);
		childImg = MyApplication.getInstance().getLoginInfo().childImg;
		// The avatar is only loaded when the login info has a child image; otherwise the layout's
		// own image stays.
		if (!TextUtils.isEmpty(childImg)) {
			LoginUtil.loadSelfUserImage(this, accountIconImageView, "", childImg);
		}
		accountIconImageView.setOnClickListener(mOnClickListener);
		request(0);
		// Subscribes to child-modify events; notify answers them through initChildData.
		ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_SETTING_MODIFY_CHILD, this);
	}

	/**
	 * Repeats the avatar part of init so an edited child picture shows without reloading the
	 * family list.
	 */
	private void initChildData() {
		CircularImageView accountIconImageView = (CircularImageView)findViewById(R.id.accountIconImageView);
		childImg = MyApplication.getInstance().getLoginInfo().childImg;
		if (!TextUtils.isEmpty(childImg)) {
			LoginUtil.loadSelfUserImage(this, accountIconImageView, "", childImg);
		}

	}

	/**
	 * The first button only closes the dialog; the second sends the delete for the given slot and
	 * then closes it, and the outcome arrives later through RequestComplete or RequestError.
	 */
	private void NormalDialogStyleOne(final int type) {
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content("确定删除这个家人?")
				.showAnim(bas_in)
				.dismissAnim(bas_out)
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
						request(type);
						dialog.dismiss();
					}
				}
		);
	}

	// type 0 loads the family list; types 1-5 delete the guardian in that slot
	private void request(int type) {
		// Every request carries the login token; delete requests also carry guardianId.
		Map<String, Object> map = new HashMap<String, Object>();
		String url = "";
		String requestStr = "";
		LoginInfo li = MyApplication.getInstance().getLoginInfo();
		map.put("token", li.token);
		if (type == 0) {
			url = Setting.getSettingparentFindFamilyUrl();
			requestStr = REQUEST_DATA;

		} else if (type == 1) {
			// mDelType is recorded before sending because the success callback carries no slot
			// information.
			mDelType = 1;
			url = Setting.getDeleteFamilyUrl();
			requestStr = REQUEST_DATA_DELATE;
			map.put("guardianId", mGuardianId1);

		} else if (type == 2) {
			mDelType = 2;
			map.put("guardianId", mGuardianId2);
			url = Setting.getDeleteFamilyUrl();
			requestStr = REQUEST_DATA_DELATE;
		} else if (type == 3) {
			mDelType = 3;
			map.put("guardianId", mGuardianId3);
			url = Setting.getDeleteFamilyUrl();
			requestStr = REQUEST_DATA_DELATE;
		} else if (type == 4) {
			mDelType = 4;
			map.put("guardianId", mGuardianId4);
			url = Setting.getDeleteFamilyUrl();
			requestStr = REQUEST_DATA_DELATE;
		} else if (type == 5) {
			map.put("guardianId", mGuardianId5);
			url = Setting.getDeleteFamilyUrl();
			requestStr = REQUEST_DATA_DELATE;
		}
		// Shown for every request; each branch of mHandler hides it again.
		showProgressDialog();
		// requestStr is handed back as the tag in RequestComplete and RequestError, which is how
		// each result is routed.
		ApiClient.http_post(url, map, null, this, requestStr, true);
	}

	/**
	 * Runs every view change for request results; the callbacks only post Messages here.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DATA_SUCCESS:
					hideProgressDialog();
					BeanSettingManageFamilyAllList data = (BeanSettingManageFamilyAllList) msg.obj;
					// data is never null in practice, because RequestComplete posts this message
					// only for a non-null parse.
					mDataArrayList.clear();
					if (data != null) {
						mDataArrayList.addAll(data.familys);
					}
					// Stored before the loop because the loop uses it to decide whether each
					// delete icon is visible.
					mIsAdd = data.isAdd;
					ImageView fatherImageView = (ImageView) findViewById(R.id.fatherImageView);
					ImageView motherImageView = (ImageView) findViewById(R.id.motherImageView);
					ImageView yeYeImageView = (ImageView) findViewById(R.id.yeYeImageView);
					ImageView naiNaiImageView = (ImageView) findViewById(R.id.naiNaiImageView);
					ImageView laoLaoImageView = (ImageView) findViewById(R.id.laoLaoImageView);
					String guardianId;
					// Each entry goes to a slot by its order string; e.g. order "3" fills the
					// paternal grandmother image, stores mGuardianId3, sets mNainai and writes the
					// relation into fourthTextView. Orders outside "0" to "4" are ignored.
					for (int i = 0; i < mDataArrayList.size(); i++) {
						String imgi = "";
						guardianId = mDataArrayList.get(i).guardianId;
						String userId = MyApplication.getInstance().getLoginInfo().guardianId;
						String order = mDataArrayList.get(i).order;
						String relation = mDataArrayList.get(i).relation;
						if (!TextUtils.isEmpty(mDataArrayList.get(i).img)) {
							imgi = mDataArrayList.get(i).img;
						}
						// The father slot stores no guardian id and gets no delete icon, so it
						// cannot be deleted from this screen.
						if (order.equals("0")) {
							mFather = true;
								UniversalImageLoadTool.disPlayNoCache(imgi, fatherImageView, R.drawable.app_ic_default_avatar);
								TextView firstTextView = (TextView) findViewById(R.id.firstTextView);
								firstTextView.setText(relation);
						} else if (order != null) {
							if (order.equals("1")) {
								mMother = true;
								mGuardianId1 = guardianId;
								// A member without a picture shows the default avatar.
									UniversalImageLoadTool.disPlayNoCache(imgi, motherImageView, R.drawable.app_ic_default_avatar);
									ImageView delete = (ImageView) findViewById(R.id.deleteMotherImageView);
									delete.setOnClickListener(mOnClickListener);
									// Delete icons follow the same permission as adding.
									if (mIsAdd.equals("true")) {
										delete.setVisibility(View.VISIBLE);
									} else {
										delete.setVisibility(View.GONE);
									}
									TextView secondTextView = (TextView) findViewById(R.id.secondTextView);
									secondTextView.setText(relation);
							} else if (order.equals("2")) {
								mYeye = true;
								mGuardianId2 = guardianId;
									UniversalImageLoadTool.disPlayNoCache(imgi, yeYeImageView, R.drawable.app_ic_default_avatar);
									ImageView delete = (ImageView) findViewById(R.id.deleteYeYeImageView);
									delete.setOnClickListener(mOnClickListener);
									if (mIsAdd.equals("true")) {
										delete.setVisibility(View.VISIBLE);
									} else {
										delete.setVisibility(View.GONE);
									}
									TextView thirdTextView = (TextView) findViewById(R.id.thirdTextView);
									thirdTextView.setText(relation);
							} else if (order.equals("3")) {
								mGuardianId3 = guardianId;
								mNainai = true;
									UniversalImageLoadTool.disPlayNoCache(imgi, naiNaiImageView, R.drawable.app_ic_default_avatar);
									ImageView delete = (ImageView) findViewById(R.id.deleteNaiNaiImageView);
									delete.setOnClickListener(mOnClickListener);
									if (mIsAdd.equals("true")) {
										delete.setVisibility(View.VISIBLE);
									} else {
										delete.setVisibility(View.GONE);
									}
									TextView fourthTextView = (TextView) findViewById(R.id.fourthTextView);
									fourthTextView.setText(relation);
							} else if (order.equals("4")) {
								mGuardianId4 = guardianId;
								mLaoLao = true;
									UniversalImageLoadTool.disPlayNoCache(imgi, laoLaoImageView, R.drawable.app_ic_default_avatar);
									ImageView delete = (ImageView) findViewById(R.id.deleteLaoLaoImageView);
									delete.setOnClickListener(mOnClickListener);
									if (mIsAdd.equals("true")) {
										delete.setVisibility(View.VISIBLE);
									} else {
										delete.setVisibility(View.GONE);
									}
									TextView fivethTextView = (TextView) findViewById(R.id.fivethTextView);
									fivethTextView.setText(relation);
							}
						}
					}
					break;
				// msg.obj is the error string from RequestError; it is parsed as JSON and its
				// "msg" field is shown, while a body that is not JSON is only printed and shows no
				// toast.
				case MSG_DATA_FAIL:
					hideProgressDialog();
					try {
						String value = (String) msg.obj;
						JSONObject jb = new JSONObject(value);
						String message = jb.optString("msg");
						if (!TextUtils.isEmpty(message)) {
							UIHelper.showToast(SettingManageFamilyActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Only the deleted slot is reset locally, using mDelType; the list is not reloaded
				// here.
				case REQUEST_DATA_DELATE_SUCCESS:
					UIHelper.showToast(SettingManageFamilyActivity.this,"删除成功！");
					deleteFamilyPer();
					hideProgressDialog();
					break;
				case REQUEST_DATA_DELATE_FAIL:
					hideProgressDialog();
					try {
						String value = (String) msg.obj;
						JSONObject jb = new JSONObject(value);
						String message = jb.optString("msg");
						if (!TextUtils.isEmpty(message)) {
							UIHelper.showToast(SettingManageFamilyActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					// Hides the progress dialog for any unexpected message code.
					hideProgressDialog();
					break;
			}
		}

		;
	};

	// Resets the slot of the guardian that was just deleted back to the "add" state
	private void deleteFamilyPer() {
		ImageView motherImageView = (ImageView) findViewById(R.id.motherImageView);
		ImageView yeYeImageView = (ImageView) findViewById(R.id.yeYeImageView);
		ImageView naiNaiImageView = (ImageView) findViewById(R.id.naiNaiImageView);
		ImageView laoLaoImageView = (ImageView) findViewById(R.id.laoLaoImageView);
		// Types 1 to 4 match the slots that request deleted; any other value leaves the views
		// unchanged.
		switch (mDelType) {
			case 1:
				// Passes an empty image address with the add icon as the fallback drawable, so the
				// slot again looks ready to be filled.
				UniversalImageLoadTool.disPlayNoCache("", motherImageView, R.drawable.setting_manage_family_add_icon);
				ImageView delete1 = (ImageView) findViewById(R.id.deleteMotherImageView);
				delete1.setVisibility(View.GONE);
				TextView s1 = (TextView) findViewById(R.id.secondTextView);
				s1.setText("添加");
				mMother = false;
				break;
			case 2:
				UniversalImageLoadTool.disPlayNoCache("", yeYeImageView, R.drawable.setting_manage_family_add_icon);
				ImageView delete2 = (ImageView) findViewById(R.id.deleteYeYeImageView);
				delete2.setVisibility(View.GONE);
				TextView s2 = (TextView) findViewById(R.id.thirdTextView);
				s2.setText("添加");
				mYeye = false;
				break;
			case 3:
				UniversalImageLoadTool.disPlayNoCache("", naiNaiImageView, R.drawable.setting_manage_family_add_icon);
				ImageView delete3 = (ImageView) findViewById(R.id.deleteNaiNaiImageView);
				delete3.setVisibility(View.GONE);
				TextView s3 = (TextView) findViewById(R.id.fourthTextView);
				s3.setText("添加");
				mNainai = false;
				break;
			case 4:
				UniversalImageLoadTool.disPlayNoCache("", laoLaoImageView, R.drawable.setting_manage_family_add_icon);
				ImageView delete4 = (ImageView) findViewById(R.id.deleteLaoLaoImageView);
				delete4.setVisibility(View.GONE);
				TextView s4 = (TextView) findViewById(R.id.fivethTextView);
				s4.setText("添加");
				mLaoLao = false;
				break;

			default:
				break;
		}
	}


	@Override
	public void RequestComplete(Object tag, Object result) {
		// The raw result is parsed here; if parsing gives null, no message is posted and the slots
		// keep their previous content, but the progress dialog is hidden anyway.
		if (tag.equals(REQUEST_DATA)) {
			hideProgressDialog();
			BeanSettingManageFamilyAllList data = BeanSettingManageFamilyAllList.parseBody((String) result);
			if (data != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DATA_SUCCESS;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		} else if (tag.equals(REQUEST_DATA_DELATE)) {
			// A delete counts as successful on any completed response; the body is not inspected.
			mHandler.sendEmptyMessage(REQUEST_DATA_DELATE_SUCCESS);
		}
	}

	@Override
	public void RequestError(Object tag, int statusCode, String msg) {
		// The error string goes on as msg.obj so mHandler can try to read a "msg" field from it.
		if (tag.equals(REQUEST_DATA)) {
			Message msge = mHandler.obtainMessage();
			msge.what = MSG_DATA_FAIL;
			msge.obj = msg;
			mHandler.sendMessage(msge);
		} else if (tag.equals(REQUEST_DATA_DELATE)) {
			Message msge = mHandler.obtainMessage();
			msge.what = REQUEST_DATA_DELATE_FAIL;
			msge.obj = msg;
			mHandler.sendMessage(msge);
		}
	}

	@Override
	public void notify(String name, Object value1, Object value2) {
		// Only the child-modify event is handled; any other name is ignored.
		if (name.equals(ObserverConst.NOTIFY_SETTING_MODIFY_CHILD)) {
			LogUtilBase.LogD("TAG", "孩子信息修改");
			initChildData();
		}
	}
}
