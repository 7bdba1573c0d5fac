/*
 * Builds a dialog from the inflated my_dialog layout with the myDialog style. The constructor's
 * type chooses the background. Title, message, input field, image and three button rows keep their
 * layout visibility until a setter shows them. Each button or image handler calls its listener
 * when one is given and then dismisses the dialog. The cancel icon dismisses only while it is
 * visible, and dialogCancl toggles it.
 */
package com.garbenor.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.library.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MyDialog extends Dialog {
	private AlertDialog dialog;

	private RelativeLayout layout_2;
	private LinearLayout lay1, lay2, lay3;
	private TextView dialog_title;
	private TextView dialog_msg;

	private EditText etInput ;
	private Button btn1, btn2, btn3;
	private ImageView btnCancel;
	private RoundAngleImageView mImg;

	/**
	 * Callback for the buttons and the image, which runs before the dialog dismisses.
	 */
	public interface DialogButtonClickListener{
		void onClick(View v);
	}
	
	public interface DialoEdittextClickListener{
		void onClick(View v,String content);
	}

	private Context context;
	private String imgPath;
	
	public MyDialog(Context context,int type) {
		super(context, R.style.myDialog);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		layout_2 = (RelativeLayout) inflater.inflate(R.layout.my_dialog, null);
		LinearLayout layoutType = (LinearLayout) layout_2.findViewById(R.id.layout_type);
		// A type greater than zero selects dialog_girl, and zero or a negative type selects
		// dialog_boy.
		if (type > 0) {
			layoutType.setBackgroundResource(R.drawable.dialog_girl);
		}else {
			layoutType.setBackgroundResource(R.drawable.dialog_boy);
		}
		dialog = new AlertDialog.Builder(context).create();
		dialog_title = (TextView) layout_2.findViewById(R.id.dialog_title);
		dialog_msg = (TextView) layout_2.findViewById(R.id.dialog_msg);
		lay1 = (LinearLayout) layout_2.findViewById(R.id.dialog_lay1);
		lay2 = (LinearLayout) layout_2.findViewById(R.id.dialog_lay2);
		lay3 = (LinearLayout) layout_2.findViewById(R.id.dialog_lay3);
		btn1 = (Button) layout_2.findViewById(R.id.dialog_btn1);
		btn2 = (Button) layout_2.findViewById(R.id.dialog_btn2);
		btn3 = (Button) layout_2.findViewById(R.id.dialog_btn3);
		etInput = (EditText)layout_2.findViewById(R.id.dialog_et_input);
		mImg = (RoundAngleImageView) layout_2.findViewById(R.id.dialog_img);
		btnCancel = (ImageView) layout_2.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing only while visible means a hidden cancel icon does nothing.
				if (btnCancel.getVisibility() == View.VISIBLE) {
					dismiss();
				}
			}
		});
		// The views are looked up from layout_2 before it becomes the content, so every setter can
		// be called right after construction.
		setContentView(layout_2);
	}

	/**
	 * true shows the cancel icon, and false removes it from the layout with GONE.
	 */
	public void dialogCancl(boolean b){
		if (b) {
			btnCancel.setVisibility(View.VISIBLE);
		}else {
			btnCancel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns whatever the user has typed, which is an empty string if the input was never shown.
	 */
	public String getEditText(){
		return etInput.getText().toString();
	}

	public String getImgPath() {
		return imgPath;
	}

	/**
	 * Decodes the file into the image view and closes the stream in finally. A missing file or a
	 * read error is only printed, and the path is stored either way.
	 */
	public void setImgPath(String imgPath) {
		try {
			FileInputStream fis = new FileInputStream(imgPath);
			try {
				mImg.setImageBitmap(BitmapFactory.decodeStream(fis));
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.imgPath = imgPath;
	}

	/**
	 * Shows the image from a resource and makes a tap call the listener, if any, and then dismiss.
	 */
	public void dialogImageView(int r, final DialogButtonClickListener dialogButtonClickListener){
		mImg.setVisibility(View.VISIBLE);
		mImg.setImageResource(r);
		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogButtonClickListener != null){
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * Same as the resource variant, but it shows the given bitmap.
	 */
	public void dialogImageView(Bitmap b, final DialogButtonClickListener dialogButtonClickListener){
		mImg.setVisibility(View.VISIBLE);
		mImg.setImageBitmap(b);
		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogButtonClickListener != null){
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * Shows the title from a string resource, then the input field with a hint resource.
	 */
	public void dialogEdittextAndTitle(int hint,int title){
		dialog_title.setVisibility(View.VISIBLE);
		dialog_title.setText(title);
		dialogEdittext(hint);
	}

	public void dialogEdittextAndTitle(String hint,String title){
		dialog_title.setVisibility(View.VISIBLE);
		dialog_title.setText(title);
		dialogEdittext(hint);
	}
	
	/**
	 * Shows the input field, with a string resource id as its hint.
	 */
	public void dialogEdittext(int hint){
		etInput.setVisibility(View.VISIBLE);
		etInput.setHint(hint);
	}
	
	public void dialogEdittext(String hint){
		etInput.setVisibility(View.VISIBLE);
		etInput.setHint(hint);
	}

	public EditText getEtInput(){
		return etInput;
	}

	/**
	 * Shows row one with the given label. A null listener still lets the button dismiss the
	 * dialog.
	 */
	public void dialogButton1(String s, final DialogButtonClickListener dialogButtonClickListener) {
		lay1.setVisibility(View.VISIBLE);
		btn1.setText(s);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * Takes a plain View.OnClickListener, which is called before dismiss.
	 */
	public void dialogButton1(String s, final View.OnClickListener listener) {
		lay1.setVisibility(View.VISIBLE);
		btn1.setText(s);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
	}

	/**
	 * Same as button one, for the second row.
	 */
	public void dialogButton2(String s, final DialogButtonClickListener dialogButtonClickListener) {
		lay2.setVisibility(View.VISIBLE);
		btn2.setText(s);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * Same as button one, for the third row.
	 */
	public void dialogButton3(String s,final DialogButtonClickListener dialogButtonClickListener){
		lay3.setVisibility(View.VISIBLE);
		btn3.setText(s);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * Resource-id variant of button one: the label comes from a string resource.
	 */
	public void dialogButton1(int s, final DialogButtonClickListener dialogButtonClickListener) {
		lay1.setVisibility(View.VISIBLE);
		btn1.setText(s);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	public void dialogButton2(int s, final DialogButtonClickListener dialogButtonClickListener) {
		lay2.setVisibility(View.VISIBLE);
		btn2.setText(s);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	public void dialogButton3(int s,final DialogButtonClickListener dialogButtonClickListener){
		lay3.setVisibility(View.VISIBLE);
		btn3.setText(s);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * The int sizes are passed to the float size setters.
	 */
	public void setTitleAndMsg(String title,String msg,int titleSize,int msgSize){
		setTitle(title,titleSize);
		setMsg(msg,msgSize);
	}

	public void setTitleAndMsg(String title,String msg){
		setTitle(title);
		setMsg(msg);
	}

	/**
	 * A null title hides the title view, and any other value shows it.
	 */
	public void setTitle(String title) {
		if (title != null) {
			dialog_title.setVisibility(View.VISIBLE);
			dialog_title.setText(title);
		}else {
			dialog_title.setVisibility(View.GONE);
		}
	}

	/**
	 * The size goes through TextView.setTextSize(float), which reads it in scaled pixels.
	 */
	public void setTitle(String title ,float size) {
		if (title != null) {
			dialog_title.setVisibility(View.VISIBLE);
			dialog_title.setTextSize(size);
			dialog_title.setText(title);
		}else {
			dialog_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Always shows the message, even when msg is null.
	 */
	public void setMsg(String msg,float msgSize) {
		dialog_msg.setVisibility(View.VISIBLE);
		dialog_msg.setTextSize(msgSize);
		dialog_msg.setText(msg);
	}

	public void setMsg(String msg) {
		dialog_msg.setVisibility(View.VISIBLE);
		dialog_msg.setText(msg);
	}

	/**
	 * Only passes the flag to Dialog.
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
	}	
}
