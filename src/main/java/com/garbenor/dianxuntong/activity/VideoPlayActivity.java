/*
 * Plays the video at the "path" extra with a title bar and controller overlay that fade out after
 * a countdown. onCreate starts playback immediately. The activity itself is the Runnable posted on
 * mSeekBar about once a second to sync the seek bar and time labels; that loop is cancelled on
 * pause, drag, error, completion and destroy. A Handler-driven countdown of six one-second steps
 * ends in onCountDownFinish, which fades both overlays out. Taps on the overlays fade them back in
 * and start a new countdown when mIsCount is false. The size button requests an orientation, and
 * onConfigurationChanged records the result.
 */
package com.garbenor.dianxuntong.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

import com.nineoldandroids.view.ViewHelper;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;

public class VideoPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener , Runnable ,
View.OnClickListener , MediaPlayer.OnCompletionListener , MediaPlayer.OnPreparedListener , MediaPlayer.OnErrorListener{
	
	private VideoView mVideoView;
	private String mVideoPath;
	private SeekBar mSeekBar;
	private ImageView mBtnPlay;
	private ImageView mBtnSize;
	private TextView mTextTimeNow;
	private TextView mTextTimeTotal;
	private LinearLayout mLLayoutController;
	private FrameLayout mFLayoutMain;
	private View mViewLoad;
	private boolean mIsLandscape = false;
	/**
	 * Set in onResume and cleared in onCountDownFinish; while true, taps do not start another
	 * countdown.
	 */
	private boolean mIsCount;
	private static final int MSG_COUNTDOWN = 1;
	/**
	 * The running fade-out of each view, kept so appearView can cancel it; entries are removed
	 * only by appearView.
	 */
	private final Map<View, ObjectAnimator> mFadeOuts = new HashMap<View, ObjectAnimator>();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			startCountDown(msg.arg1-1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_videoplay);
		initViewTitle();
		mLLayoutController = (LinearLayout) findViewById(R.id.controller_layout);
		mLLayoutController.setOnClickListener(this);
		mFLayoutMain = (FrameLayout) findViewById(R.id.main_view);
		mFLayoutMain.setOnClickListener(this);
		mVideoPath = getIntent().getStringExtra("path");
		mVideoView = (VideoView) findViewById(R.id.vv);
		mSeekBar = (SeekBar) findViewById(R.id.sb);
		mBtnPlay = (ImageView) findViewById(R.id.btnPlay);
		mBtnSize = (ImageView) findViewById(R.id.btnSize);
		mViewLoad = findViewById(R.id.pb);
		mTextTimeNow = (TextView) findViewById(R.id.time_now);
		mTextTimeTotal = (TextView) findViewById(R.id.time_total);
		mTextTimeNow.setOnClickListener(this);
		mTextTimeTotal.setOnClickListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		// The path goes through DXTUtils.addUrlCommonParams before playing, and start is called
		// before preparation; the loading view stays until onPrepared or onError.
		mVideoView.setVideoPath(DXTUtils.addUrlCommonParams(mVideoPath));
		mVideoView.start();
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.postDelayed(this, 1000);
		mBtnPlay.setOnClickListener(this);
		// The pause icon is shown because playback has already been requested.
		mBtnPlay.setImageResource(R.drawable.selector_player_pause);
		mBtnSize.setOnClickListener(this);
	}
	
	/**
	 * Schedules one step per second until the count reaches zero. Example: startCountDown(6) sends
	 * arg1=6 after 1 s, which calls startCountDown(5), and so on until arg1=1 calls
	 * startCountDown(0), about 6 s after the start.
	 */
	private void startCountDown(int time){
		if(time>0){
			Message msg = new Message();
			msg.what = MSG_COUNTDOWN;
			msg.arg1 = time;
			mHandler.sendMessageDelayed(msg, 1000);
		}else{
			onCountDownFinish();
		}
	}
	
	public void onCountDownFinish(){
		// Removes any queued step so a stale message cannot fire after the overlays are hidden.
		mHandler.removeMessages(MSG_COUNTDOWN);
		disappearView(mRLayoutTitle);
		disappearView(mLLayoutController);
		mIsCount = false;
	}

	protected RelativeLayout mRLayoutTitle;

	private String mTitle;
	protected TextView mTextViewTitle;
	
	protected ImageView mViewBack;
	private void initViewTitle(){
		mTitle = getIntent().getStringExtra("title");
		mRLayoutTitle = (RelativeLayout) findViewById(R.id.player_title);
		DXTBaseUIFactory f = new DXTBaseUIFactory(this);
		// Inflated without a parent; the layout params are supplied by addView.
		mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.player_title, null);
		mTextViewTitle.setText(mTitle);
		mRLayoutTitle.addView(mTextViewTitle,new  RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.leftMargin = f.getTitleBackButtonLeftMargin();
			lp.topMargin = f.getTitleBackButtonTopMargin();
		ImageView back = (ImageView) f.createTitleBackButton();
		mRLayoutTitle.addView(back, lp);
		mViewBack = back;
		mViewBack.setOnClickListener(this);
		mRLayoutTitle.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts the six-second countdown, because onPause removed any pending step.
		startCountDown(6);
		mIsCount = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and the seek-bar refresh loop when the activity is destroyed.
		mVideoView.stopPlayback();
		mSeekBar.removeCallbacks(this);
	}
	
	public static void launch(Activity activity,String path,String title){
		// A null or empty path starts nothing.
		if(!TextUtils.isEmpty(path)){
			Intent intent = new Intent(activity, VideoPlayActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("title", title);
			activity.startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses playback and shows the play icon so a tap resumes; the refresh loop and the
		// countdown both stop.
		mVideoView.pause();
		mBtnPlay.setImageResource(R.drawable.selector_player_play);
		mSeekBar.removeCallbacks(this);
		mHandler.removeMessages(MSG_COUNTDOWN);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// run() also sets progress every second, so only user drags seek. Progress is in
		// milliseconds because run sets the maximum to the duration.
		if(fromUser){
			mVideoView.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the refresh while dragging so run cannot move the thumb under the finger;
		// onStopTrackingTouch restarts it after 1 s.
		mSeekBar.removeCallbacks(this);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mSeekBar.postDelayed(this, 1000);
	}

	@Override
	public void run() {
		// VideoView reports -1 while the duration is unknown, so the time labels are updated only
		// once it is known.
		mSeekBar.setMax(mVideoView.getDuration());
		if(mVideoView.getDuration()!=-1){
			mTextTimeTotal.setText(DXTUtils.toTime(mVideoView.getDuration()));
			mTextTimeNow.setText(DXTUtils.toTime(mVideoView.getCurrentPosition()));
		}
		mSeekBar.setProgress(mVideoView.getCurrentPosition());
		mSeekBar.postDelayed(this, 1000);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnPlay:
			// Toggles playback; resuming restarts the refresh after 500 ms, and either way the
			// overlays reappear.
			if(mVideoView.isPlaying()){
				mVideoView.pause();
				mSeekBar.removeCallbacks(this);
				mBtnPlay.setImageResource(R.drawable.selector_player_play);
			}else{
				mVideoView.start();
				mSeekBar.postDelayed(this, 500);
				mBtnPlay.setImageResource(R.drawable.selector_player_pause);
			}
			appearView(mRLayoutTitle);
			appearView(mLLayoutController);
			if(!mIsCount){
				startCountDown(6);
			}
			break;
			
		case R.id.btnSize:
			// mIsLandscape is not changed here; only onConfigurationChanged updates it once the
			// new orientation arrives.
			if(mIsLandscape){	
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
			}else{  
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
			}
			break;
		default:
			// Back, the main frame, both overlays and the time labels share this branch, because
			// only the play and size buttons are matched by id.
			if(v == mViewBack){
				finish();
			}else if(v == mFLayoutMain||v==mRLayoutTitle||v==mLLayoutController||v==mTextTimeNow
					||v==mTextTimeTotal){
				appearView(mRLayoutTitle);
				appearView(mLLayoutController);
				if(!mIsCount){
					startCountDown(6);
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the refresh, fills the bar, shows the play icon and closes the player at the end
		// of the video.
		mSeekBar.removeCallbacks(this);
		mSeekBar.setProgress(mSeekBar.getMax());
		mBtnPlay.setImageResource(R.drawable.selector_player_play);
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Hides the loader and posts an immediate refresh so the duration shows without waiting.
		mViewLoad.setVisibility(View.GONE);
		mSeekBar.post(this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mViewLoad.setVisibility(View.GONE);
		mSeekBar.removeCallbacks(this);
		// Returning false leaves further error handling to VideoView's default behaviour.
		return false;
	}
	
	@SuppressLint("NewApi")
	public void disappearView(final View view){
		// Fades only from fully opaque, so a view already fading or faded is left alone. The 800
		// ms animator is stored so appearView can cancel it.
		if((ViewHelper.getAlpha(view)==1)){
        	ObjectAnimator a = ObjectAnimator.ofFloat(
        			view, "alpha", 1,  0);
        	a.addListener(new Animator.AnimatorListener() {
				private boolean mCanceled;
				
				@Override
				public void onAnimationStart(Animator arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					// Cancelling an Animator also calls onAnimationEnd, so this flag stops a
					// cancelled fade from hiding a view that is reappearing.
					if(!mCanceled){
						view.setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
					mCanceled = true;
				}
			});
        	a.setDuration(800);
        	mFadeOuts.put(view, a);
        	a.start();
		}
	}
	
	@SuppressLint("NewApi")
	public void appearView(final View view){
		// Any pending fade-out is cancelled first; its listener then skips setting INVISIBLE.
		ObjectAnimator out = mFadeOuts.remove(view);
		if(out!=null){
			out.cancel();
		}
		// The fade-in always starts from 0. Example: a fade-out cancelled at alpha 0.4 restarts at
		// 0 and reaches 1 in 200 ms.
		if((ViewHelper.getAlpha(view)!=1)){
        	ObjectAnimator a = ObjectAnimator.ofFloat(
        			view, "alpha", 0,  1);
        	a.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					view.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
        	a.setDuration(200);
        	a.start();
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
        // Keeps the flag and the size icon in step with the actual orientation; other orientation
        // values leave both unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsLandscape = true;
            mBtnSize.setImageResource(R.drawable.selector_play_mini);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        	mIsLandscape = false;
        	mBtnSize.setImageResource(R.drawable.selector_play_full);
        }
    }

}
