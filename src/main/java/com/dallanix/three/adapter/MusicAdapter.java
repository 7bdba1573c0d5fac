package com.dallanix.three.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallanix.three.modle.Music;
import com.garbenor.dianxuntong.R;

import java.util.List;

/**
 * The audio files to choose one from: name, size and a check box. Ticking a box chooses that file
 * (and unticks the others); a row tap itself is left to the list's item listener.
 */
public class MusicAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Music> mMusics;
	/** The chosen row, -1 for none. */
	private int mSelect = -1;

	public MusicAdapter(Context context, List<Music> musics) {
		mContext = context;
		mMusics = musics;
	}

	public int getSelextPositoin() {
		return mSelect;
	}

	@Override
	public int getCount() {
		return mMusics.size();
	}

	@Override
	public Music getItem(int position) {
		return mMusics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false);
		}
		Music m = mMusics.get(position);
		((TextView) convertView.findViewById(R.id.tv_music_name)).setText(m.getName());
		((TextView) convertView.findViewById(R.id.tv_music_size)).setText(Formatter.formatFileSize(
				mContext, Long.parseLong(m.getSize())));
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_music);
		cb.setChecked(position == mSelect);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelect = cb.isChecked() ? position : -1;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
