/*
 * A number stepper: minus and plus buttons around a digits-only EditText that starts at "1". The
 * buttons step the value within 1..maxNum. Every change to the text, whether typed, set, or from a
 * button, passes through afterTextChanged. That method moves the cursor to the end and reports the
 * value to the NumChangeListener, with empty text or 0 reported as 0. The selection and paste menu
 * is disabled, so a value can only be typed, stepped or set by code.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ykbs.actioners.R;

public class ChangeNumberView extends LinearLayout implements View.OnClickListener, TextWatcher {

	private TextView decrease;
	private TextView plus;
	private EditText numEt;

	/**
	 * Upper bound applied only by the plus button; typed text and setText are not checked against
	 * it.
	 */
	private int maxNum = 9999;

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	private Context context;
    private NumChangeListener numChangeListener;
    
	public ChangeNumberView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ChangeNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ChangeNumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		// Inflated without a parent and attached with addView at the end of init.
		View view = View.inflate(context, R.layout.pluse_decrease_num, null);

		decrease = (TextView) view.findViewById(R.id.decrease);
		decrease.setOnClickListener(this);
		plus = (TextView) view.findViewById(R.id.plus);
		plus.setOnClickListener(this);
		numEt = (EditText) view.findViewById(R.id.num);
		// The watcher is added before setText("1"), so that first text change also runs
		// afterTextChanged while no listener is registered yet.
		numEt.addTextChangedListener(this);
		// 仅允许输入数字
		numEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		numEt.setText("1");
		// Disabling long click together with the action-mode callback below, which returns false,
		// stops the cut/copy/paste menu from opening.
		numEt.setLongClickable(false);
		if(Build.VERSION.SDK_INT>11){
			numEt.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}
				@Override
				public void onDestroyActionMode(ActionMode mode) {

				}
			});
		}
		
		addView(view);
	}

	public void setText(String s)  {
		numEt.setText(s);
	}
	
	public String getText(){
		String num = this.numEt.getText().toString();
		
		return num;
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		int curNum;
		int resultNum = 0;

		String numStr = numEt.getText().toString();
		// Empty text counts as 1, so plus gives 2 and minus gives 1.
		if (TextUtils.isEmpty(numStr)) {
			numStr = "1";
		}
		switch (viewId) {
		case R.id.decrease:
			curNum = Integer.parseInt(numStr);
			// The floor is 1: from 1 the result stays 1, and a typed 0 becomes 1.
			if (curNum > 1) {
				resultNum = curNum - 1;
			} else {
				resultNum = 1;
			}
			
			// setText fires afterTextChanged, which notifies the listener of the new value.
			numEt.setText(resultNum + "");
			break;
		case R.id.plus:
			curNum = Integer.parseInt(numStr);
			// Values at or above maxNum clamp to it; for example, a typed 12000 with the default
			// max gives 9999.
			if (curNum < maxNum) {
				resultNum = curNum + 1;
			} else {
				resultNum = maxNum;
			}
			numEt.setText(resultNum + "");
			break;
		default:
			break;
		}
	}
    
	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setOnNumChangeListener(NumChangeListener numChangeListener){
		this.numChangeListener = numChangeListener;
	}
	
    public interface NumChangeListener{
    	 void onNumChanged(int num);
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		//do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		int resultNum = 0;
		
		// Empty text, or a value below 1 such as "0", is reported as 0; "5" is reported as 5.
		if(numEt.getText().toString().length() > 0){
			int curNum = Integer.parseInt(numEt.getText().toString());
			if(curNum >= 1){
				resultNum = curNum;
			}
		}
		
		// Keeps the cursor at the end after every change, including button steps and setText.
		numEt.setSelection(numEt.getText().toString().length());
		if(numChangeListener != null){
			numChangeListener.onNumChanged(resultNum);
		}
	}

}
