/*
 * Chained setters collect the title, message, button texts with their listeners, and the cancel
 * flags. create then builds a new Dialog from the lib_my_dialog layout on each call. Any unset
 * part is hidden: a null title or message, or a button whose text resource is 0. A button tap
 * dismisses the dialog first and then runs the caller's listener, while a cancel by back or
 * outside touch goes to the listener passed to create.
 */
package com.core.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ykbs.actioners.R;

/**
 * Builder of a two-button confirm dialog. A button shows only when set; tapping it closes the
 * dialog and then calls its listener.
 */
public class MyDialog {
	private Context mContext;
	private String mTitle;
	private String mMessage;
	/**
	 * 0 means unset: setButton then hides that button, and the divider needs both values to be
	 * nonzero.
	 */
	private int mNegativeText;
	private int mPositiveText;
	private View.OnClickListener mNegativeListener;
	private View.OnClickListener mPositiveListener;
	/**
	 * Both default to true, so the dialog closes on back and on an outside touch unless the caller
	 * turns this off.
	 */
	private boolean mCancelable = true;
	private boolean mCanceledOnTouchOutside = true;
	private boolean mSplitHide = false;

	public MyDialog(Context context) {
		mContext = context;
	}

	public MyDialog setTitle(String title) {
		mTitle = title;
		return this;
	}

	public MyDialog setMessage(String message) {
		mMessage = message;
		return this;
	}

	public MyDialog setMessage(int resId) {
		// The text is resolved right away through the context given to the constructor.
		mMessage = mContext.getString(resId);
		return this;
	}

	public MyDialog setNegativeButton(int textResId, View.OnClickListener listener) {
		mNegativeText = textResId;
		mNegativeListener = listener;
		return this;
	}

	public MyDialog setPositiveButton(int textResId, View.OnClickListener listener) {
		mPositiveText = textResId;
		mPositiveListener = listener;
		return this;
	}

	public MyDialog setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

	public MyDialog setCanceledOnTouchOutside(boolean cancel) {
		mCanceledOnTouchOutside = cancel;
		return this;
	}

	/** Hides the divider between the two buttons. */
	public MyDialog setNegativeButtonSplitImageHide(boolean hide) {
		mSplitHide = hide;
		return this;
	}

	/** @param onCancelListener called (with a null view) when the dialog is cancelled by back or outside touch */
	public Dialog create(final View.OnClickListener onCancelListener) {
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Lib_My_Dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.lib_my_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.libDialogTitle);
		// GONE rather than INVISIBLE, so an unset title takes no space in the layout.
		title.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
		title.setText(mTitle);
		TextView message = (TextView) view.findViewById(R.id.libDialogMessage);
		message.setVisibility(mMessage == null ? View.GONE : View.VISIBLE);
		message.setText(mMessage);
		setButton(dialog, (Button) view.findViewById(R.id.libDialogNegative), mNegativeText, mNegativeListener);
		setButton(dialog, (Button) view.findViewById(R.id.libDialogPositive), mPositiveText, mPositiveListener);
		// The divider shows only between two visible buttons. For example, a positive text with a
		// negative text of 0 makes both false, so the divider is gone whatever mSplitHide says.
		boolean both = mNegativeText != 0 && mPositiveText != 0;
		view.findViewById(R.id.libDialogSplit).setVisibility(both && !mSplitHide ? View.VISIBLE : View.GONE);
		dialog.setContentView(view);
		dialog.setCancelable(mCancelable);
		dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		// This fires only on a cancel: a button tap calls dismiss, which does not report a cancel.
		if (onCancelListener != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					onCancelListener.onClick(null);
				}
			});
		}
		return dialog;
	}

	private void setButton(final Dialog dialog, Button button, int textResId, final View.OnClickListener listener) {
		if (textResId == 0) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(textResId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already closing by the time the caller's listener runs.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
