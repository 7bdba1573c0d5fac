/*
 * Draws photo messages sent by others. Each row gets the photo layout, and showPhoto decodes a
 * scaled-down bitmap from the thumb file, or shows the loading picture and asks for a download.
 * The provider for the user's own photos and the video providers reuse showPhoto and
 * PhotoViewHolder.
 */
package com.garbenor.im.ui.messageviewprovider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.PhotoMessageDownloadProcessor;
import com.garbenor.library.R;

import java.io.File;

/**
 * Received photos: the thumb picture, downloaded when missing.
 */
public class PhotoViewLeftProvider extends CommonViewProvider {

	public PhotoViewLeftProvider(OnViewClickListener listener) {
		super(listener);
	}

	@Override
	public boolean acceptHandle(XMessage m) {
		// Only photos from others are taken here; own photos go to PhotoViewRightProvider, so the
		// two never claim the same message.
		return m.getType() == XMessage.TYPE_PHOTO && !m.isFromSelf();
	}

	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new PhotoViewHolder();
	}

	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder viewHolder, XMessage m) {
		super.onSetViewHolder(convertView, viewHolder, m);
		View v = LayoutInflater.from(convertView.getContext()).inflate(R.layout.message_content_photo, null);
		((PhotoViewHolder) viewHolder).mImageViewPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
		viewHolder.mContentView.addView(v);
	}

	@Override
	protected void onUpdateView(CommonViewHolder viewHolder, XMessage m) {
		showPhoto(((PhotoViewHolder) viewHolder).mImageViewPhoto, m, m.getThumbPhotoFilePath());
	}

	/** Shows the picture at path, or the loading picture while it is downloaded. */
	static void showPhoto(ImageView iv, XMessage m, String path) {
		Bitmap bmp = null;
		if (path != null && new File(path).exists()) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// A first pass reads only the size. The sample size then brings the longer side near
			// 200 pixels: 1000 by 600 gives 1000 / 200 = 5, while 150 by 100 gives 0, which the
			// max raises to 1, so no scaling.
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, op);
			op.inSampleSize = Math.max(1, Math.max(op.outWidth, op.outHeight) / 200);
			op.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(path, op);
		}
		// bmp stays null when the path is null, the file is missing or it cannot be decoded. Then
		// the loading picture shows and, for received messages only, a download is requested.
		if (bmp != null) {
			iv.setImageBitmap(bmp);
		} else {
			iv.setImageResource(R.drawable.chat_img);
			if (!m.isFromSelf()) {
				PhotoMessageDownloadProcessor.getInstance().requestDownload(m, true);
			}
		}
	}

	protected static class PhotoViewHolder extends CommonViewHolder {
		public ImageView mImageViewPhoto;
	}
}
