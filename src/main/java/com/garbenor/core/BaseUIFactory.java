package com.garbenor.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.library.R;

/**
 * Makes the views of the title bar: the back button and the buttons on the right, with their
 * margins. The app's subclass (registered with BaseUIProvider) gives them its own look.
 */
public class BaseUIFactory {

	protected Context mContext;

	public BaseUIFactory(Context context) {
		mContext = context;
	}

	public View createTitleBackButton() {
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(R.drawable.title_back);
		return iv;
	}

	public View createTitleRightTextButton(int textResId) {
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.textview_titleright, null);
		tv.setText(textResId);
		return tv;
	}

	public View createTitleRightImageButton(int imageResId) {
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(imageResId);
		return iv;
	}

	public int getTitleBackButtonLeftMargin() {
		return dip(8);
	}

	public int getTitleBackButtonTopMargin() {
		return 0;
	}

	public int getTitleRightTextButtonRightMargin() {
		return dip(8);
	}

	public int getTitleRightTextButtonTopMargin() {
		return 0;
	}

	public int getTitleRightImageButtonRightMargin() {
		return dip(8);
	}

	private int dip(int dp) {
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}
}
