/*
 * Draws video messages sent by others: the video layout with its thumb picture and a length in
 * seconds. VideoViewRightProvider reuses all of it for the user's own videos, so the isFromSelf
 * checks here decide whether downloads are asked for.
 */
package com.garbenor.im.ui.messageviewprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.VideoMessageDownloadProcessor;
import com.garbenor.library.R;

/**
 * Received videos: the thumb picture (downloaded when missing) and the length.
 */
public class VideoViewLeftProvider extends CommonViewProvider {

	public VideoViewLeftProvider(OnViewClickListener listener) {
		super(listener);
	}

	@Override
	public boolean acceptHandle(XMessage m) {
		return m.getType() == XMessage.TYPE_VIDEO && !m.isFromSelf();
	}

	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new VideoViewHolder();
	}

	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder viewHolder, XMessage m) {
		super.onSetViewHolder(convertView, viewHolder, m);
		View v = LayoutInflater.from(convertView.getContext()).inflate(R.layout.message_content_video, null);
		VideoViewHolder holder = (VideoViewHolder) viewHolder;
		holder.mImageViewThumb = (ImageView) v.findViewById(R.id.ivPhoto);
		holder.mTextViewDuration = (TextView) v.findViewById(R.id.tvDuration);
		viewHolder.mContentView.addView(v);
	}

	@Override
	protected void onUpdateView(CommonViewHolder viewHolder, XMessage m) {
		VideoViewHolder holder = (VideoViewHolder) viewHolder;
		// The length shows as seconds followed by a quote mark, so 12 gives 12".
		holder.mTextViewDuration.setText(m.getVideoSeconds() + "\"");
		// For a received video whose thumb file is missing, the video download processor is asked.
		// showPhoto then shows the loading picture and, like for any missing received picture, may
		// also ask the photo processor.
		if (!m.isFromSelf() && !new java.io.File(m.getVideoThumbFilePath()).exists()) {
			VideoMessageDownloadProcessor.getInstance().requestDownload(m, true);
		}
		PhotoViewLeftProvider.showPhoto(holder.mImageViewThumb, m, m.getVideoThumbFilePath());
	}

	protected static class VideoViewHolder extends CommonViewHolder {
		public ImageView mImageViewThumb;
		public TextView mTextViewDuration;
	}
}
