/*
 * Abstract two-button dialog built from the dialog_messageimage layout, showing an optional image
 * and message. onCreate finds the views and makes this class the listener for both buttons. A
 * click on either button first dismisses the dialog, then hands off to the subclass's btnLeftClick
 * or btnRightClick.
 */
package com.garbenor.dianxuntong.modle;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;

public abstract class DialogResume extends Dialog implements OnClickListener{

	private Button btnLeft;
	private Button btnRight;
	private TextView textMsg;
	private ImageView textImg;
	
	public DialogResume(Context context) {
		super(context, R.style.dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_messageimage);
		
		btnLeft = (Button) findViewById(R.id.msg_btnLeft);
		btnRight = (Button) findViewById(R.id.msg_btnRight);
		textMsg = (TextView) findViewById(R.id.msg_text);
		textImg = (ImageView) findViewById(R.id.msg_img);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
	}

	/**
	 * Each argument is a resource id, and 0 means absent. A 0 image hides the image view, a 0
	 * message leaves the layout's own text, and a 0 button id makes that button INVISIBLE, so it
	 * still takes its space. The setters run after super.show() because the views are only looked
	 * up in onCreate, which the first show triggers.
	 */
	public void show(int resId_image, int resId_message, int resId_btnLeft,
			int resId_btnRight) {
		super.show();
		setMsgImg(resId_image);
		setMsgText(resId_message);
		setBtnLeft(resId_btnLeft);
		setBtnRight(resId_btnRight);
		// Applied after showing so the full-width, content-height size is set on the window each
		// time the dialog appears.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void show() {
		super.show();
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected void setMsgImg(int resId) {
		if (resId != 0) {
			textImg.setImageResource(resId);
		} else {
			textImg.setVisibility(View.GONE);
		}
	}

	protected void setMsgText(int resId) {
		if (resId != 0)
			textMsg.setText(resId);
	}

	protected void setBtnLeft(int resId) {
		 // 字样为空则隐藏，不为空则指定显示内容。
		btnLeft.setVisibility(resId == 0 ? View.INVISIBLE: View.VISIBLE);
        if (resId != 0)
            btnLeft.setText(resId);
	}

	protected void setBtnRight(int resId) {
		  btnRight.setVisibility(resId == 0 ? View.INVISIBLE: View.VISIBLE);
	        if (resId != 0)
	            btnRight.setText(resId);
	}
	
	@Override
	public void onClick(View v) {
		// Dismisses before dispatching, so a subclass handler that opens another dialog runs after
		// this one is already gone.
		dismiss();
        if (v == btnLeft) {
        	btnLeftClick(v);
        } else if (v == btnRight) {
        	btnRightClick(v);
        }
	}
	
	public abstract void btnLeftClick(View v);
	public abstract void btnRightClick(View v);
}
