package com.dallanix.three.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The channel grid: the poster editor's drag grid with the simpler listeners the channel screens
 * use. A long press also reports itself (longItemClick) as the drag starts.
 */
public class DragGridView extends com.dallanix.pop.view.DragGridView {

	public interface OnChanageListener {
		/** Move the item at from to position to. */
		void onChange(int from, int to);
	}

	public interface longItemClick {
		void onLongItemClickListener();
	}

	private OnChanageListener mChangeListener;
	private longItemClick mLongClickListener;

	public DragGridView(Context context) {
		super(context);
		listen();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listen();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listen();
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mChangeListener = listener;
	}

	public void setLongClickListener(longItemClick listener) {
		mLongClickListener = listener;
	}

	private void listen() {
		super.setOnChangeListener(new com.dallanix.pop.view.DragGridView.OnChanageListener() {
			@Override
			public void onChangeStart(int from) {
				if (mLongClickListener != null) {
					mLongClickListener.onLongItemClickListener();
				}
			}

			@Override
			public void onChange(int from, int to) {
				if (mChangeListener != null) {
					mChangeListener.onChange(from, to);
				}
			}

			@Override
			public void onChangeStop() {
			}
		});
	}
}
