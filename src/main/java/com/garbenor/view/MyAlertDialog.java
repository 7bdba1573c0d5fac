/*
 * Replaces any requested content layout with the library's my_dialog layout and hides its cancel
 * view. setMessage and setTitle write into that layout's views, so they rely on setContentView
 * having run first. getButton applies an optional background resource to each button it returns.
 */
package com.garbenor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbenor.library.R;

public class MyAlertDialog extends AlertDialog {
	/**
	 * -1 means no custom background, and getButton applies only values greater than zero.
	 */
	private int buttonBackground = -1;
	
	protected MyAlertDialog(Context context) {
		super(context);
	}

	protected MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MyAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setButtonBackground(int buttonBackground) {
		this.buttonBackground = buttonBackground;
	}
	
	public void setContentView(int layoutResID) {
		// layoutResID is ignored, and the my_dialog layout is always used.
		super.setContentView(R.layout.my_dialog);
		findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
	};
	
	public void setMessage(CharSequence message) {
		TextView tv = (TextView) findViewById(R.id.dialog_msg);
		tv.setText(message);
	};
	
	public void setTitle(CharSequence message) {
		TextView tv = (TextView) findViewById(R.id.dialog_title);
		tv.setText(message);
	};

	@Override
	public Button getButton(int whichButton) {
		Button button =  super.getButton(whichButton);
		// A value of zero or less leaves the button's background as the theme draws it.
		if (buttonBackground > 0) {
			button.setBackgroundResource(buttonBackground);
		}
		return button;
	}
}
