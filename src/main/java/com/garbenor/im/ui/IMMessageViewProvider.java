package com.garbenor.im.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garbenor.im.XMessage;

import java.util.List;

/**
 * Draws one kind of message in a chat list. The chat screens take their providers from the
 * registered factory; the first provider that accepts a message draws it.
 */
public abstract class IMMessageViewProvider {

	/** Told when a part of a message's row (its view id) is clicked. */
	public interface OnViewClickListener {
		void onViewClicked(XMessage m, int nViewId);

		boolean onViewLongClicked(XMessage m, int nViewId);
	}

	private static IMMessageViewProviderFactory sFactory = new IMMessageViewProviderFactory();

	protected OnViewClickListener mOnViewClickListener;

	/** True while the chat list is in multiple choice mode. */
	protected boolean mIsCheck;

	public static void setIMMessageViewProviderFactory(IMMessageViewProviderFactory factory) {
		sFactory = factory;
	}

	public static List<IMMessageViewProvider> createIMMessageViewProviders(Context context, OnViewClickListener l) {
		return sFactory.createIMMessageViewProviders(context, l);
	}

	public void setOnViewClickListener(OnViewClickListener l) {
		mOnViewClickListener = l;
	}

	public void setCheck(boolean bCheck) {
		mIsCheck = bCheck;
	}

	public abstract boolean acceptHandle(XMessage m);

	public abstract View getView(XMessage m, View convertView, ViewGroup parent);
}
