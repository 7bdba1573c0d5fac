package com.garbenor.im.ui;

import android.graphics.drawable.Drawable;

/**
 * Turns a whole text message that is a coding (a big expression) into its picture, or null.
 */
public interface TextMessageImageCoder {
	Drawable decodeText(String text);
}
