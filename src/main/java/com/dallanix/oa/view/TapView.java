package com.dallanix.oa.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallanix.pop.util.HttpService;
import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.R;
import com.garbenor.utils.HttpUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Voice notes of an OA object (an approval "auidt", a "task" or a "report"): hold the button to
 * record, tap a note to play it or stop it. Each note is uploaded as a file and then filed as a
 * client event of the object (vCLIENTID = object id, vFTYPE = the object type). In mode "new" the
 * object has no id yet, so the notes wait for upload(objectid); in mode "old" they go at once,
 * and the notes already filed are listed.
 */
public class TapView extends LinearLayout {

	private static final String UPLOAD_URL = "http://www.oa-host.example:9099/oa/impage/OA/api/clienteventPicRec.jsp?vUSERID=";
	private static final String EVENT_URL = "http://www.oa-server.example:9099/oa/servlet/OaClienteventHandler?";
	private static final String LIST_URL = "http://www.oaservice.example:9099/ywtx/impage/OA/api/getOaClientEventList.jsp?cid=";
	private static final String FILE_HOST = "http://www.notes-server.example:9099";
	/** Recordings shorter than this (ms) are dropped. */
	private static final long MIN_LENGTH = 1000;

	private String mPublicid, mObjectid, mObjectName, mUserid, mType;
	private boolean mNew;
	private final Button mRecordButton;
	private final TextView mTimeView;
	private final LinearLayout mListView;
	/** Recorded in mode "new", not uploaded yet. */
	private final List<String> mPending = new ArrayList<String>();
	private MediaRecorder mRecorder;
	private String mRecordPath;
	private long mRecordStart;
	private MediaPlayer mPlayer;
	private String mPlaying;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (mRecorder != null) {
				mTimeView.setText(getContext().getString(R.string.tape_seconds,
						(SystemClock.elapsedRealtime() - mRecordStart) / 1000));
				postDelayed(this, 500);
			}
		}
	};

	public TapView(Context context) {
		this(context, null);
	}

	public TapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_tape, this, true);
		mRecordButton = (Button) findViewById(R.id.btn_tape_record);
		mTimeView = (TextView) findViewById(R.id.tv_tape_time);
		mListView = (LinearLayout) findViewById(R.id.ll_tape_list);
		mRecordButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecord();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					stopRecord();
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Binds the view to its object (the activity is the screen showing it). type is auidt, task or
	 * report; mode is "new" (the object is being created) or "old".
	 */
	public void setView(Activity activity, String publicid, String objectid, String objectName,
			String userid, String type, String mode) {
		mPublicid = publicid;
		mObjectid = objectid;
		mObjectName = objectName;
		mUserid = userid;
		mType = type;
		mNew = "new".equals(mode);
		if (!mNew) {
			loadNotes();
		}
	}

	public void setObjectName(String objectName) {
		mObjectName = objectName;
	}

	/** Uploads the notes recorded so far to the object just created. */
	public void upload(String objectid) {
		mObjectid = objectid;
		mNew = false;
		for (String path : mPending) {
			send(path);
		}
		mPending.clear();
	}

	/** Stops recording and playing. */
	public void onPause() {
		stopRecord();
		stopPlay();
	}

	/** Frees the recorder and the player. */
	public void onDistory() {
		onPause();
	}

	private void startRecord() {
		stopPlay();
		File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir()
				: getContext().getCacheDir();
		mRecordPath = new File(dir, "tape_" + System.currentTimeMillis() + ".amr").getPath();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mRecordPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecordStart = SystemClock.elapsedRealtime();
		mRecordButton.setText(R.string.tape_release);
		post(mTicker);
	}

	private void stopRecord() {
		if (mRecorder == null) {
			return;
		}
		long length = SystemClock.elapsedRealtime() - mRecordStart;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any sound was taken.
			length = 0;
		}
		mRecorder.release();
		mRecorder = null;
		removeCallbacks(mTicker);
		mRecordButton.setText(R.string.tape_hold);
		if (length < MIN_LENGTH) {
			mTimeView.setText(R.string.tape_too_short);
			new File(mRecordPath).delete();
			return;
		}
		mTimeView.setText("");
		addNote(getContext().getString(R.string.tape_seconds, length / 1000), mRecordPath);
		if (mNew) {
			mPending.add(mRecordPath);
		} else {
			send(mRecordPath);
		}
	}

	/** Uploads the file, then files it as a client event of the object; a failure is shown. */
	private void send(final String path) {
		final String objectid = mObjectid;
		final String objectName = mObjectName;
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("name", "uploadfile");
					HashMap<String, String> files = new HashMap<String, String>();
					files.put("uploadfile", path);
					String attach = HttpUtils.doPost(UPLOAD_URL + mPublicid, values, files, null, null, null);
					if (attach == null || attach.trim().length() == 0 || attach.trim().equals("-1")) {
						throw new IOException("upload refused: " + attach);
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "ADD");
					map.put("vUSERID", mPublicid);
					map.put("vCLIENTID", objectid);
					map.put("vCREATORID", mUserid);
					map.put("vFTYPE", mType);
					map.put("vCONTENT", objectName);
					map.put("vATTACH", attach.trim());
					if (HttpService.sendPOSTRequest(EVENT_URL, map).contains("操作成功")) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				post(new Runnable() {
					@Override
					public void run() {
						ToastManager.getInstance(getContext()).show(R.string.save_fail);
					}
				});
			}
		}.start();
	}

	/** Lists the notes already filed for the object. */
	private void loadNotes() {
		final String objectid = mObjectid;
		new Thread() {
			@Override
			public void run() {
				final List<String[]> notes = new ArrayList<String[]>();
				try {
					String xml = HttpUtils.doGetString(LIST_URL + objectid);
					XmlPullParser p = Xml.newPullParser();
					p.setInput(new StringReader(xml));
					String[] note = null;
					String tag = null;
					for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
						if (t == XmlPullParser.START_TAG) {
							tag = p.getName();
							if (tag.equals("item")) {
								// ftype, createdate, attach
								note = new String[3];
							}
						} else if (t == XmlPullParser.TEXT && note != null && tag != null) {
							if (tag.equals("ftype")) {
								note[0] = p.getText().trim();
							} else if (tag.equals("createdate")) {
								note[1] = p.getText().trim();
							} else if (tag.equals("attach")) {
								note[2] = p.getText().trim();
							}
						} else if (t == XmlPullParser.END_TAG) {
							if (p.getName().equals("item") && note != null && mType.equals(note[0])
									&& note[2] != null && note[2].length() > 0) {
								notes.add(note);
								note = null;
							}
							tag = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				post(new Runnable() {
					@Override
					public void run() {
						for (String[] n : notes) {
							addNote(n[1] == null ? "" : n[1], FILE_HOST + n[2]);
						}
					}
				});
			}
		}.start();
	}

	/** Adds a row that plays (or stops) the note at source, a file path or a url. */
	private void addNote(String label, final String source) {
		TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_tape_item,
				mListView, false);
		row.setText(getContext().getString(R.string.tape_note, label));
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean same = source.equals(mPlaying);
				stopPlay();
				if (!same) {
					play(source);
				}
			}
		});
		mListView.addView(row);
	}

	private void play(String source) {
		mPlayer = new MediaPlayer();
		mPlaying = source;
		try {
			mPlayer.setDataSource(source);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlay();
				}
			});
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stopPlay();
		}
	}

	private void stopPlay() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPlaying = null;
	}
}
