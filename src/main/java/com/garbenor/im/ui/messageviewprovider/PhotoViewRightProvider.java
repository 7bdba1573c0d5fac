/*
 * Draws photo messages the user sent with the same layout and holder as received photos, but it
 * shows the full photo file rather than the thumb.
 */
package com.garbenor.im.ui.messageviewprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garbenor.im.XMessage;
import com.garbenor.library.R;

/**
 * The user's own photos, from the local file.
 */
public class PhotoViewRightProvider extends CommonViewProvider {

	public PhotoViewRightProvider(OnViewClickListener listener) {
		super(listener);
	}

	@Override
	public boolean acceptHandle(XMessage m) {
		return m.getType() == XMessage.TYPE_PHOTO && m.isFromSelf();
	}

	@Override
	protected CommonViewHolder onCreateViewHolder() {
		// Reuses the received-photo holder, so onSetViewHolder and onUpdateView can cast to it.
		return new PhotoViewLeftProvider.PhotoViewHolder();
	}

	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder viewHolder, XMessage m) {
		super.onSetViewHolder(convertView, viewHolder, m);
		View v = LayoutInflater.from(convertView.getContext()).inflate(R.layout.message_content_photo, null);
		((PhotoViewLeftProvider.PhotoViewHolder) viewHolder).mImageViewPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
		viewHolder.mContentView.addView(v);
	}

	@Override
	protected void onUpdateView(CommonViewHolder viewHolder, XMessage m) {
		// showPhoto decodes the local full-size file scaled down; when the file is missing, no
		// download is requested, because the message is the user's own.
		PhotoViewLeftProvider.showPhoto(((PhotoViewLeftProvider.PhotoViewHolder) viewHolder).mImageViewPhoto, m,
				m.getPhotoFilePath());
	}
}
