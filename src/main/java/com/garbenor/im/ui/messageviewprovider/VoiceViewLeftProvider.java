/*
 * Draws voice messages sent by others as a text view showing the length in seconds. Subclasses
 * choose the content layout through getContentLayoutId, as VoiceViewRightProvider does for own
 * messages. Clicks go to the listener given to the constructor.
 */
package com.garbenor.im.ui.messageviewprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garbenor.im.XMessage;
import com.garbenor.library.R;

/**
 * Received voice messages: the voice mark and the length; a click plays it.
 */
public class VoiceViewLeftProvider extends CommonViewProvider {

	/**
	 * Context used to inflate the content layout, instead of the row's context that the other
	 * providers use.
	 */
	protected final Context mContext;

	public VoiceViewLeftProvider(Context context, OnViewClickListener listener) {
		super(listener);
		mContext = context;
	}

	@Override
	public boolean acceptHandle(XMessage m) {
		return m.getType() == XMessage.TYPE_VOICE && !m.isFromSelf();
	}

	protected int getContentLayoutId() {
		return R.layout.message_content_voice_left;
	}

	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new VoiceViewHolder();
	}

	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder viewHolder, XMessage m) {
		super.onSetViewHolder(convertView, viewHolder, m);
		// getContentLayoutId is called for every row created, so an override changes all rows.
		// Both layouts must hold a tvVoice view.
		View v = LayoutInflater.from(mContext).inflate(getContentLayoutId(), null);
		((VoiceViewHolder) viewHolder).mTextViewVoice = (TextView) v.findViewById(R.id.tvVoice);
		viewHolder.mContentView.addView(v);
	}

	@Override
	protected void onUpdateView(CommonViewHolder viewHolder, XMessage m) {
		((VoiceViewHolder) viewHolder).mTextViewVoice.setText(m.getVoiceSeconds() + "\"");
	}

	protected static class VoiceViewHolder extends CommonViewHolder {
		public TextView mTextViewVoice;
	}
}
