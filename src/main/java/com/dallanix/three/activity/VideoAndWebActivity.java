/*
 * Plays a video in a VideoView above a web page and sizes the page to fill the space left under a
 * 16:9 video strip. play() loads a path with common parameters added, or shows a placeholder if
 * the path is empty. Once the player is prepared, run() polls it every second to refresh the seek
 * bar and time labels. The activity itself is the Runnable, so removeCallbacks(this) on pause,
 * drag, error, completion and destroy cancels that poll. Taps reveal the title bar and controller,
 * and a one-second message countdown on mHandler fades them out again in landscape. Orientation
 * changes delivered to onConfigurationChanged set mIsLandscape, which back(), onBackPressed and
 * the size button read.
 */
package com.dallanix.three.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.nineoldandroids.view.ViewHelper;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.dallanix.three.modle.WebViewCallJS;

public class VideoAndWebActivity extends ProgressWebViewActivity implements OnSeekBarChangeListener, Runnable,OnClickListener,OnCompletionListener, OnPreparedListener,OnErrorListener{
	
	/**
	 * Same object as the inherited mWebView, captured after super.onCreate.
	 */
	private ProgressWebView mPageWebView;
	private VideoView mVideoView;
	private SeekBar mSeekBar;
	private ImageView mBtnPlay;
	private ImageView mBtnSize;
	private ImageView mNoVideo;
	private View mViewLoad;
	private TextView mTextTimeNow;
	private TextView mTextTimeTotal;
	private TextView mTextTitleTop;
	private TextView mTextTitleBottom;
	private LinearLayout mLLayoutController;
	private FrameLayout mFLayoutMain;
	private String mVideoPath;
	private String mTitle;
	protected ImageView mViewBack;
	protected RelativeLayout mRLayoutTitle;
	protected TextView mTextViewTitle;
	
	/**
	 * The only message mHandler handles; arg1 carries the seconds still left in the countdown.
	 */
	private static final int MSG_COUNTDOWN = 1;
	/**
	 * Written only in onConfigurationChanged, so it reflects the last orientation the activity was
	 * told about.
	 */
	private boolean mIsLandscape = false;
	/**
	 * True while a countdown chain is pending, so taps restart the countdown only when none is
	 * running.
	 */
	private boolean mIsCount;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageWebView = mWebView;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率宽高
		// The width is picked by the current orientation so the page gets the short screen side in
		// portrait whichever way the display reports its size.
		int videoWidth =0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			videoWidth = Math.max(dm.widthPixels, dm.heightPixels);// 取较大值作为视频宽度，
		}else{
			videoWidth = Math.min(dm.widthPixels, dm.heightPixels);// 取较小值作为视频宽度，
		}
		
		// This height is for the web page: the long side minus 108dp minus the video strip; e.g.
		// 1080x1920 portrait at density 3 gives 1920 - 324 - 607 = 989 pixels.
		int videoHeight = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			videoHeight = Math.min(dm.widthPixels, dm.heightPixels) - (int)(108*dm.density) - videoWidth*9/16;//网页高度=剩余高度减去视频高度(宽度的9/16)
		}else{
			videoHeight = Math.max(dm.widthPixels, dm.heightPixels) - (int)(108*dm.density) - videoWidth*9/16;//网页高度=剩余高度减去视频高度(宽度的9/16)
		}
		LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
		
		initViewTitle();
		mLLayoutController = (LinearLayout) findViewById(R.id.controller_layout);
		mLLayoutController.setOnClickListener(this);
		mFLayoutMain = (FrameLayout) findViewById(R.id.main_view);
		mFLayoutMain.setOnClickListener(this);
		mVideoView = (VideoView) findViewById(R.id.vv);
		mSeekBar = (SeekBar) findViewById(R.id.sb);
		mBtnPlay = (ImageView) findViewById(R.id.btnPlay);
		mBtnSize = (ImageView)findViewById(R.id.btnSize);
		mNoVideo = (ImageView)findViewById(R.id.img_no_video);
		mViewLoad = findViewById(R.id.pb);
		mTextTimeNow = (TextView) findViewById(R.id.time_now);
		mTextTitleTop = (TextView) findViewById(R.id.tv_top);
		mTextTitleBottom = (TextView) findViewById(R.id.tv_bottom);
		mTextTimeTotal = (TextView) findViewById(R.id.time_total);
		mTextTimeNow.setOnClickListener(this);
		mTextTimeTotal.setOnClickListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
		// Starts the once-a-second poll; run() reposts itself until a removeCallbacks(this) stops
		// it.
		mSeekBar.postDelayed(this, 1000);
		mBtnPlay.setOnClickListener(this);
		// The pause icon is shown first because play() starts playback right away.
		mBtnPlay.setImageResource(R.drawable.selector_player_pause);
		mBtnSize.setOnClickListener(this);
		
		// This replaces the completion listener set above, since VideoView keeps only one. When
		// playback ends, the JS callback runs and the seek bar poll stops with the play button
		// reset; back() in onCompletion(MediaPlayer) is not called, so the page stays open.
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Runs the page's JS function handed to play(), if one was given.
				if(myWebViewCallJS != null){
					myWebViewCallJS.callJS("");
				}
				mSeekBar.removeCallbacks(VideoAndWebActivity.this);
				mBtnPlay.setImageResource(R.drawable.selector_player_play);
			}
		});
		
		mPageWebView.setLayoutParams(params);
	}

	/**
	 * A null jsfunsion keeps the earlier callback. A non-empty path replaces any playing video and
	 * starts it, and onPrepared later hides the loading view. An empty or null path pauses and
	 * shows the no-video image instead.
	 */
	public void play(String videoPath,String jsfunsion){
		if(jsfunsion != null){
			setMyWebViewCallJS(new WebViewCallJS(mPageWebView, jsfunsion));
		}
		
		mNoVideo.setVisibility(View.GONE);
		
		mViewLoad.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(videoPath)){
			if(mVideoView.isPlaying()){
				mVideoView.stopPlayback();
			}
			mVideoView.setVideoPath(DXTUtils.addUrlCommonParams(videoPath));
			mVideoView.start();
		}else{
			pause();
			mViewLoad.setVisibility(View.GONE);
			mNoVideo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * No base title or back button is added because initViewTitle builds its own inside the
	 * player_title layout.
	 */
	@Override
	protected void onInitAttribute(BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId = R.layout.activity_video_and_web;
		attribute.mHasTitle = false;
		attribute.mAddBackButton = false;
	}


	/**
	 * Each message calls back here with arg1 minus one. startCountDown(6) posts 6, then 5 down to
	 * 1 a second apart, and the seventh call gets 0 and finishes, so about six seconds pass.
	 */
	private void startCountDown(int count) {
		if (count > 0) {
			Message msg = new Message();
			msg.what = MSG_COUNTDOWN;
			msg.arg1 = count;
			mHandler.sendMessageDelayed(msg, 1000);
			mIsCount = true;
		} else {
			onCountDownFinish();
		}
	}

	/**
	 * Also removes pending messages, so a direct call ends the chain early. Controls are hidden
	 * only in landscape; in portrait they stay visible.
	 */
	public void onCountDownFinish() {
		mHandler.removeMessages(MSG_COUNTDOWN);
		if(mIsLandscape){
			disappearView(mRLayoutTitle);
			disappearView(mLLayoutController);
		}
		mIsCount = false;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startCountDown(msg.arg1 - 1);
		}
	};

	
	
	/**
	 * Title text comes from the "title" extra. The back button is laid out with the factory's
	 * margins, and both it and the title bar route clicks to onClick.
	 */
	private void initViewTitle() {
		mTitle = getIntent().getStringExtra("title");
		mRLayoutTitle = (RelativeLayout) findViewById(R.id.player_title);
		DXTBaseUIFactory factory = new DXTBaseUIFactory(this);
		mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.player_title, null);
		mTextViewTitle.setText(mTitle);
		mTextViewTitle.setTextColor(Color.WHITE);
		mRLayoutTitle.addView(mTextViewTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = factory.getTitleBackButtonLeftMargin();
		lp.topMargin= factory.getTitleBackButtonTopMargin();
		ImageView viewBack = (ImageView) factory.createTitleBackButton();
		mRLayoutTitle.addView(viewBack,lp);
		mViewBack = viewBack;
		mViewBack.setOnClickListener(this);
		mRLayoutTitle.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts a fresh six-second countdown for hiding the controls.
		startCountDown(6);
		mIsCount = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and cancels both the poll and the countdown so neither touches views
		// after destruction.
		mVideoView.stopPlayback();
		mSeekBar.removeCallbacks(this);
		mHandler.removeMessages(MSG_COUNTDOWN);
	}

	/**
	 * A null or empty url starts nothing; the title goes under the "title" extra that
	 * initViewTitle reads.
	 */
	public static void launch(Activity activity,String url,String title) {
		if(!TextUtils.isEmpty(url)){
			Intent intent = new Intent(activity, VideoAndWebActivity.class);
			intent.putExtra("url",url);
			intent.putExtra("title", title);
			activity.startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
		// The play icon is shown so the next tap on btnPlay resumes instead of pausing.
		mBtnPlay.setImageResource(R.drawable.selector_player_play);
		mSeekBar.removeCallbacks(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek; run() calls setProgress every second, and those changes must not
		// seek the player. Progress is in milliseconds because max is the duration.
		if (fromUser) {
			mVideoView.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Polling stops during a drag so run() doesn't move the thumb under the finger.
		mSeekBar.removeCallbacks(this);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mSeekBar.postDelayed(this, 1000);
	}

	@Override
	public void run() {
		// getDuration() is -1 until the player knows the length, so the time labels are updated
		// only after that.
		mSeekBar.setMax(mVideoView.getDuration());
		if (mVideoView.getDuration() != -1) {
			mTextTimeTotal.setText(DXTUtils.toTime(mVideoView.getDuration()));
			mTextTimeNow.setText(DXTUtils.toTime(mVideoView.getCurrentPosition()));
		}
		mSeekBar.setProgress(mVideoView.getCurrentPosition());
		mSeekBar.postDelayed(this, 1000);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnPlay) {
			if (mVideoView.isPlaying()) {
				pause();
			} else {
				mVideoView.start();
				// Polling restarts after half a second when playback resumes, because pause()
				// removed it.
				mSeekBar.postDelayed(this, 500);
				mBtnPlay.setImageResource(R.drawable.selector_player_pause);
			}
			appearView(mRLayoutTitle);
			appearView(mLLayoutController);
			// A running countdown is left alone so taps don't start parallel message chains.
			if(!mIsCount){
				startCountDown(6);
			}
		}else if (id == R.id.btnSize) {
			// Only requests the rotation; onConfigurationChanged then updates mIsLandscape, the
			// page and the icon.
			if(mIsLandscape){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}else if(v == mViewBack){
			back();
		}else if(v == mFLayoutMain||v == mRLayoutTitle||v == mLLayoutController||v == mTextTimeNow||v == mTextTimeTotal){
			appearView(mRLayoutTitle);
			appearView(mLLayoutController);
			if(!mIsCount){
				startCountDown(6);
			}
		} 
	}

	private void pause() {
		mVideoView.pause();
		mSeekBar.removeCallbacks(this);
		mBtnPlay.setImageResource(R.drawable.selector_player_play);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mSeekBar.removeCallbacks(this);
		// Moves the thumb to the end so the bar shows full progress after the poll stops.
		mSeekBar.setProgress(mSeekBar.getMax());
		mBtnPlay.setImageResource(R.drawable.selector_player_play);
		back();
	}

	/**
	 * In landscape this only rotates to portrait; a second call in portrait finishes the activity.
	 */
	private void back(){
		if (mIsLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			finish();
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mViewLoad.setVisibility(View.GONE);
		mSeekBar.post(this);
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mViewLoad.setVisibility(View.GONE);
		mSeekBar.removeCallbacks(this);
		// Returning false lets VideoView run its own error handling after the loading view is
		// hidden and polling is stopped.
		return false;
	}
	
	@SuppressLint("NewApi")
	public void disappearView(final View view) {
		if(ViewHelper.getAlpha(view) == 1){
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		animator.setDuration(800);
		animator.start();
	}
	}
	
	@SuppressLint("NewApi")
	public void appearView(final View view) {
		if(ViewHelper.getAlpha(view) != 1){
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		animator.setDuration(200);
		animator.start();
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as back(): leave landscape first, and only leave the screen from portrait.
		if (mIsLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the page and both title texts so the video fills the screen. Portrait
		// restores them and shows the controls, which the countdown won't hide while in portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsLandscape = true;
			mPageWebView.setVisibility(View.GONE);
			mTextTitleTop.setVisibility(View.GONE);
			mTextTitleBottom.setVisibility(View.GONE);
			mBtnSize.setImageResource(R.drawable.selector_play_mini);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mIsLandscape = false;
			mTextTitleTop.setVisibility(View.VISIBLE);
			mTextTitleBottom.setVisibility(View.VISIBLE);
			mPageWebView.setVisibility(View.VISIBLE);
			appearView(mRLayoutTitle);
			appearView(mLLayoutController);
			mBtnSize.setImageResource(R.drawable.selector_play_full);
		}
	}
	
}
