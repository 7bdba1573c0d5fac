package com.garbenor.view;

import android.content.Context;

import com.garbenor.dianxuntong.view.XSquareImageView;

/**
 * An image view as tall as it is wide: the app's XSquareImageView under the framework's name.
 */
public class SquareImageView extends XSquareImageView {

	public SquareImageView(Context context) {
		super(context);
	}
}
