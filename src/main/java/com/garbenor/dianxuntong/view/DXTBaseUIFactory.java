/*
 * Supplies the title-bar views and margins that the BaseUIFactory base class asks for, each view
 * built fresh from mContext on every call. Margins are returned in pixels, converted from dp so
 * they scale with screen density.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseUIFactory;
import com.garbenor.dianxuntong.R;
import com.garbenor.utils.SystemUtils;

/**
 * The app's title-bar views: its back arrow, white text buttons and icon buttons, with the app's
 * margins.
 */
public class DXTBaseUIFactory extends BaseUIFactory {

	public DXTBaseUIFactory(Context context) {
		super(context);
	}

	@Override
	public View createTitleBackButton() {
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(R.drawable.btn_back_nor);
		// 8 dp of padding on each side makes the view, and so its touch area, larger than the
		// arrow image; dipToPixel recomputes it on each call for the current density.
		int pad = SystemUtils.dipToPixel(mContext, 8);
		iv.setPadding(pad, pad, pad, pad);
		return iv;
	}

	@Override
	public TextView createTitleRightTextButton(int textResId) {
		// Inflating with a null parent means the layout_ attributes on the layout's root are not
		// applied, so the caller decides the placement.
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.textview_titleright, null);
		tv.setText(textResId);
		return tv;
	}

	@Override
	public View createTitleRightImageButton(int imageResId) {
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(imageResId);
		int pad = SystemUtils.dipToPixel(mContext, 8);
		iv.setPadding(pad, pad, pad, pad);
		return iv;
	}

	@Override
	public int getTitleBackButtonLeftMargin() {
		return SystemUtils.dipToPixel(mContext, 2);
	}

	@Override
	public int getTitleBackButtonTopMargin() {
		return 0;
	}

	@Override
	public int getTitleRightTextButtonRightMargin() {
		return SystemUtils.dipToPixel(mContext, 6);
	}

	@Override
	public int getTitleRightTextButtonTopMargin() {
		return 0;
	}

	@Override
	public int getTitleRightImageButtonRightMargin() {
		return SystemUtils.dipToPixel(mContext, 4);
	}
}
