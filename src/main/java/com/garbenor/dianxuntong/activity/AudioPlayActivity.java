/*
 * Plays a list of audio URLs passed by launch, starting at the given index, with play and pause,
 * previous and next that wrap around, a seek bar, and automatic advance when a track completes.
 * Each track change runs getMusicSource, which releases the old player and builds a new one for
 * the current URL, then playerInit, which sets up the progress handler and prepares synchronously,
 * then playerPlay, which starts only if preparing succeeded. A handler message loop polls the
 * playback position into the seek bar and time label. The player is static, so the back button and
 * back key stop and release it before finishing.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;

import java.util.ArrayList;

public class AudioPlayActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
	protected TextView mTextViewTitle;
	private TextView mTextAudioName,mTextTimeTotal,mTextTimeNow;
	protected ImageView mViewBack;
	private ImageView mBtnPlay, mBtnPrev, mBtnNext;
	private View mViewLoad;
	private SeekBar mSeekBar;
	/**
	 * Static, so one player is shared by every instance of this class.
	 */
	public static MediaPlayer mp;
	private Uri uri;
	/**
	 * position is the index into list; currentPosition is the last polled playback position in
	 * milliseconds.
	 */
	private int position ,currentPosition;
	/** False when the current track could not be prepared; such a track is not started. */
	private boolean prepared;

	private Handler handler;

	private ArrayList<String> list = new ArrayList<String>();
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_audioplay);
		
		initViewTitle();

		// launch starts this only with a non-empty list, which list.get(0) and the wrap-around
		// index math rely on.
		list = getIntent().getStringArrayListExtra("urls");
		Log.i("ywtx", list.get(0));
		position = getIntent().getIntExtra("position", 0);
		name = getIntent().getStringExtra("name");
		// Shows a 1-based index; for example, position 0 of 3 URLs gives "1/3".
		mTextViewTitle.setText(position+1 +"/"+list.size());
		mBtnPlay = (ImageView) findViewById(R.id.btnPlay);
		mBtnPrev = (ImageView) findViewById(R.id.btnPrev);
		mBtnNext = (ImageView) findViewById(R.id.btnNext);
		mViewLoad = findViewById(R.id.pb);
		mTextAudioName = (TextView) findViewById(R.id.tv_audio_name);
		mTextTimeTotal = (TextView) findViewById(R.id.time_total);
		mTextAudioName.setText(name);
		mTextTimeNow = (TextView) findViewById(R.id.time_now);
		mSeekBar = (SeekBar) findViewById(R.id.sb);
		mBtnPlay.setOnClickListener(this);
		// Pause icon because playback starts at once at the end of initListener.
		mBtnPlay.setImageResource(R.drawable.selector_player_pause);

		initListener();
	}

	private void initListener() {
		// Replaces the activity set as the play button's listener in onCreate.
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mp.isPlaying()) {
					playerPause();
					mBtnPlay.setImageResource(R.drawable.selector_player_play);
				} else {
					playerPlay();
					mBtnPlay.setImageResource(R.drawable.selector_player_pause);
				}
			}
		});
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps backwards; with 3 URLs, position 0 becomes 2.
				if (position==0) {
					position = list.size()-1;
				}else {
					position = position - 1;					
				}
				mTextViewTitle.setText(position+1 +"/"+list.size());
				playerInit();
				playerPlay();
			}
		});
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps forwards; with 3 URLs, position 2 becomes 0.
				if (position== list.size()-1) {
					position = 0;
				}else {
					position = position + 1;					
				}
				mTextViewTitle.setText(position+1 +"/"+list.size());
				playerInit();
				playerPlay();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The handler's setProgress calls come with fromUser false, so only a drag by the
				// user seeks.
				if (fromUser) {
					mp.seekTo(progress);
				}						
		}});
		// Loads and starts the track at the intent's position.
		playerInit();
		playerPlay();
	}
	
	private void getMusicSource() {
		if (mp != null) {
			mp.reset();
			mp.release();
			mp = null;
		}
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		// A new track starts from its beginning.
		currentPosition = 0;
		// The URL is passed through DXTUtils.addUrlCommonParams before parsing.
		uri = Uri.parse(DXTUtils.addUrlCommonParams(list.get(position)));
		try {
			// If this fails, the error is printed, and the prepare that follows throws and is
			// caught too, so the track is not started.
			mp.setDataSource(AudioPlayActivity.this, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressWarnings("deprecation")
	private void playerInit() {
		getMusicSource();
		
		// The handler is made before prepare; its polling loop starts only from the prepared
		// callback.
		updateProgress();
		
		try {
			mp.prepare();
			prepared = true;
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mViewLoad.setVisibility(View.GONE);
					// The seek bar's range is the duration in milliseconds, the same unit as the
					// polled position.
					mSeekBar.setMax(mp.getDuration());
					if (mp.getDuration()!=-1) {
						mTextTimeTotal.setText(DXTUtils.toTime(mp.getDuration()));	
					}
					handler.sendEmptyMessage(1);
					// Seeks to currentPosition, which each new track resets to 0.
					mp.seekTo(currentPosition);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			prepared = false;
			mViewLoad.setVisibility(View.GONE);
		}
		
		
	}
	private void playerPlay() {
		if (!prepared) {
			return;
		}
		mp.start();
		mBtnPlay.setImageResource(R.drawable.selector_player_pause);
	}
	private void playerPause() {
		// Pausing keeps the position, so the next start resumes there.
		mp.pause();
	}
	@SuppressLint("HandlerLeak")
	private void updateProgress() {
		// A new handler is made on every track change, and the old one's loop is stopped. Message 1
		// re-sends itself at once, so the bar and time are refreshed on every pass of the main looper.
		if (handler != null) {
			handler.removeMessages(1);
		}
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (mp!=null) {
						// With no player, the last polled position is shown again.
						currentPosition = mp.getCurrentPosition();						
					}
					mSeekBar.setProgress(currentPosition);
					mTextTimeNow.setText(DXTUtils.toTime(currentPosition));
					handler.sendEmptyMessage(1);
					break;

				}
			}};
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Same wrap-around and title as the next button.
		if (position == list.size()-1) {
			position = 0;
		}else {
			position = position + 1;					
		}
		mTextViewTitle.setText(position+1 +"/"+list.size());
		// Completion of the last track goes back to the first, so the list plays in a loop.
		playerInit();
		playerPlay();
	}
	
	private void initViewTitle() {

		RelativeLayout title = (RelativeLayout) findViewById(R.id.player_title);
		
		// The factory supplies the back button and its margins, matching the app's other title
		// bars.
		DXTBaseUIFactory f = new DXTBaseUIFactory(this);
		mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.player_title, null);
		title.addView(mTextViewTitle,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = f.getTitleBackButtonLeftMargin();
        lp.topMargin = f.getTitleBackButtonTopMargin();
        
        ImageView back = (ImageView)f.createTitleBackButton();
        title.addView(back,lp);
		mViewBack = back;
		mViewBack.setOnClickListener(this);
	}
	
	public static void launch(Activity activity,ArrayList<String> list,int position,String name) {
		// With an empty list nothing is started.
		if (list.size() != 0) {
			Intent intent = new Intent(activity, AudioPlayActivity.class);
			intent.putStringArrayListExtra("urls", list);
			intent.putExtra("position", position);
			intent.putExtra("name", name);
			activity.startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back image is handled here; the static player is stopped and released first so
		// audio does not outlive the screen.
		if (v == mViewBack) {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			finish();
		}
		
	}
	@Override
	protected void onDestroy() {
		// Ends the polling loop so no messages are posted after the activity is gone.
		handler.removeMessages(1);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		finish();
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mViewLoad.setVisibility(View.GONE);
		return false;
	}
}
