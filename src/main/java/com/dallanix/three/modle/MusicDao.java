package com.dallanix.three.modle;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the audio files of the device from the media store.
 */
public class MusicDao {

	private final Context mContext;

	public MusicDao(Context context) {
		mContext = context;
	}

	/** All audio files, by title; empty when there are none or the store cannot be read. */
	public List<Music> getMusics() {
		List<Music> musics = new ArrayList<Music>();
		Cursor c = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE }, null, null,
				MediaStore.Audio.Media.TITLE);
		if (c == null) {
			return musics;
		}
		try {
			while (c.moveToNext()) {
				musics.add(new Music(c.getString(0), c.getString(1), c.getString(2),
						String.valueOf(c.getLong(3))));
			}
		} finally {
			c.close();
		}
		return musics;
	}
}
