/*
 * Builds the chat edit bar from its layout and sends what the user does to an OnEditListener:
 * typed text, a SendPlugin looked up by button id in IMGlobalSetting, or a recorded voice file.
 * The pull-up views share one container. Showing one hides the others and the soft keyboard, and
 * the container hides once none of them is visible. Expression pages come from the provider
 * classes listed in IMGlobalSetting; each is made by reflection and attached to this view. One
 * MediaRecorder is held from press to release of the talk button and writes to a fixed cache file.
 */
package com.garbenor.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.im.ui.EditViewQQExpressionProvider;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.SendPlugin;
import com.garbenor.library.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen's edit bar: the text input with its send button, and the views that pull up
 * below it (the expression pages, the set of send buttons). A menu row of three buttons can
 * replace the input row (btnShowMenu switches them). btnVoice swaps the input for a press-to-talk
 * button that records a voice message while held.
 */
public class XChatEditView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	/** Told of what the user sends. */
	public interface OnEditListener {
		/**
		 * Receives a String copy, because the input is cleared right after this call.
		 */
		void onSendText(CharSequence cs);

		/**
		 * The plugin is the value mapped to the clicked button's id.
		 */
		void onSendPlugin(SendPlugin sp);

		/** A voice message was recorded into the file. */
		void onSendVoice(String filePath, int seconds);
	}

	public EditText mEditText;
	/** The menu row's buttons and their labels. */
	public View[] mBtn = new View[3];
	/**
	 * mTV[i] is the label for mBtn[i]; both are filled from the same index of the id arrays in
	 * init.
	 */
	public TextView[] mTV = new TextView[3];
	/** The menu row's new-item mark. */
	public TextView redTextView;

	/**
	 * The two built-in pull-up views, toggled by btnExpression and btnMore.
	 */
	protected View mViewExpressionSet;
	protected View mViewMoreSet;
	/**
	 * Visible only while at least one listed pull-up view is.
	 */
	protected ViewGroup mViewPullUpContainer;
	/** The views that pull up below the input, in the order added. */
	protected List<View> mListPullUpViewWrapper = new ArrayList<View>();

	/**
	 * The input row and the menu row; btnShowMenu and btnShowInput switch between them.
	 */
	private View mLayoutInput;
	private View mLayoutShowMenu;
	private OnEditListener mOnEditListener;
	private View mBtnPressTalk;
	/**
	 * Non-null only between a successful startRecord and the matching stopRecord.
	 */
	private MediaRecorder mRecorder;
	/**
	 * Elapsed-realtime clock reading at the start, from which stopRecord works out the length in
	 * seconds.
	 */
	private long mRecordStart;

	public XChatEditView(Context context) {
		super(context);
		init(context);
	}

	public XChatEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Attaching to this view makes the layout's views its children, so the findViewById calls
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.chatedit, this, true);
		mEditText = (EditText) findViewById(R.id.etInput);
		mLayoutInput = findViewById(R.id.bottom_layout);
		mLayoutShowMenu = findViewById(R.id.layoutShowMenu);
		int[] btnIds = { R.id.btnMenu0, R.id.btnMenu1, R.id.btnMenu2 };
		int[] tvIds = { R.id.tvMenu0, R.id.tvMenu1, R.id.tvMenu2 };
		for (int i = 0; i < 3; i++) {
			mBtn[i] = findViewById(btnIds[i]);
			mTV[i] = (TextView) findViewById(tvIds[i]);
		}
		redTextView = (TextView) findViewById(R.id.redTextView);
		mViewPullUpContainer = (ViewGroup) findViewById(R.id.viewPullUp);
		mViewExpressionSet = findViewById(R.id.viewExpressionSet);
		mViewMoreSet = findViewById(R.id.viewMoreSet);

		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btnExpression).setOnClickListener(this);
		findViewById(R.id.btnMore).setOnClickListener(this);
		findViewById(R.id.btnShowMenu).setOnClickListener(this);
		findViewById(R.id.btnShowInput).setOnClickListener(this);
		findViewById(R.id.btnVoice).setOnClickListener(this);
		mBtnPressTalk = findViewById(R.id.btnPressTalk);
		mBtnPressTalk.setOnTouchListener(this);
		// A button without a SendPlugin mapping is hidden. Each button left visible then has a
		// plugin for onClick's final branch.
		for (int id : new int[] { R.id.btnPhoto, R.id.btnpaishe, R.id.btnLocation, R.id.btnCard, R.id.btnFile }) {
			View v = findViewById(id);
			if (IMGlobalSetting.mapEditViewBtnIdToSendPlugin.containsKey(id)) {
				v.setOnClickListener(this);
			} else {
				v.setVisibility(View.GONE);
			}
		}

		ViewGroup expressionContent = (ViewGroup) findViewById(R.id.viewExpressionContent);
		// newInstance needs a public no-argument constructor. A provider that fails to build or
		// attach is printed and skipped, and the rest still load.
		for (Class<? extends EditViewQQExpressionProvider> c : IMGlobalSetting.editViewExpProviders) {
			try {
				EditViewQQExpressionProvider provider = c.newInstance();
				provider.onAttachToEditView(this);
				expressionContent.addView(provider.createTabContent(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Clearing the container first means that, if the layout placed the two sets inside it,
		// addPullUpView's parent check lets them be added again.
		mViewPullUpContainer.removeAllViews();
		addPullUpView(mViewExpressionSet);
		addPullUpView(mViewMoreSet);
		// Everything starts hidden, and the container with them.
		hideAllPullUpView(false);
	}

	public void setOnEditListener(OnEditListener l) {
		mOnEditListener = l;
	}

	public OnEditListener getOnEditListener() {
		return mOnEditListener;
	}

	/** Adds a view that pulls up below the input (hidden until shown). */
	public void addPullUpView(View v) {
		// A view that already has a parent is not added, because adding a child that has a parent
		// throws.
		if (v.getParent() == null) {
			mViewPullUpContainer.addView(v);
		}
		// The list stays free of duplicates, so each view is shown or hidden once per pass.
		if (!mListPullUpViewWrapper.contains(v)) {
			mListPullUpViewWrapper.add(v);
		}
	}

	/** Shows the pull-up view, hiding the others and the input method. */
	public void showPullUpView(View v) {
		// Views are matched by identity. A v that was never added leaves every listed view hidden,
		// yet the container still becomes visible.
		for (View other : mListPullUpViewWrapper) {
			other.setVisibility(other == v ? View.VISIBLE : View.GONE);
		}
		mViewPullUpContainer.setVisibility(View.VISIBLE);
		// The keyboard is hidden so it and the pull-up view are not both open.
		hideInputMethod();
	}

	public void hidePullUpView(View v, boolean bAnim) {
		v.setVisibility(View.GONE);
		// The container stays open if any other listed view is still visible.
		for (View other : mListPullUpViewWrapper) {
			if (other.getVisibility() == View.VISIBLE) {
				return;
			}
		}
		mViewPullUpContainer.setVisibility(View.GONE);
	}

	public void hideAllPullUpView(boolean bAnim) {
		for (View v : mListPullUpViewWrapper) {
			v.setVisibility(View.GONE);
		}
		mViewPullUpContainer.setVisibility(View.GONE);
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the input field with no flags; it has no effect when the
		// keyboard is already closed.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSend) {
			CharSequence text = mEditText.getText();
			// Empty text or a missing listener sends nothing and leaves the typed text in place.
			if (!TextUtils.isEmpty(text) && mOnEditListener != null) {
				mOnEditListener.onSendText(text.toString());
				mEditText.setText(null);
			}
		} else if (id == R.id.btnExpression || id == R.id.btnMore) {
			// Both buttons share one toggle: a second tap on the same button hides its view.
			View pullUp = id == R.id.btnExpression ? mViewExpressionSet : mViewMoreSet;
			if (pullUp.getVisibility() == View.VISIBLE) {
				hidePullUpView(pullUp, true);
			} else {
				showPullUpView(pullUp);
			}
		} else if (id == R.id.btnShowMenu) {
			mLayoutInput.setVisibility(View.GONE);
			mLayoutShowMenu.setVisibility(View.VISIBLE);
			hideAllPullUpView(false);
			hideInputMethod();
		} else if (id == R.id.btnVoice) {
			// The first tap shows the talk button and hides the text field; the next tap reverses
			// this. Either way the pull-ups and the keyboard close.
			boolean talk = mBtnPressTalk.getVisibility() != View.VISIBLE;
			mBtnPressTalk.setVisibility(talk ? View.VISIBLE : View.GONE);
			mEditText.setVisibility(talk ? View.GONE : View.VISIBLE);
			hideAllPullUpView(false);
			hideInputMethod();
		} else if (id == R.id.btnShowInput) {
			mLayoutShowMenu.setVisibility(View.GONE);
			mLayoutInput.setVisibility(View.VISIBLE);
		} else {
			// Any other clicked id goes through the plugin map; with no plugin or no listener
			// nothing happens.
			SendPlugin sp = IMGlobalSetting.mapEditViewBtnIdToSendPlugin.get(id);
			if (sp != null && mOnEditListener != null) {
				mOnEditListener.onSendPlugin(sp);
			}
		}
	}

	/** The file a recording is written to until it is sent. */
	public static File getVoiceRecordFile(Context context) {
		// The name is fixed, so each recording replaces the last. A listener that keeps the file
		// must copy it before the next press deletes it.
		return new File(context.getCacheDir(), "voice_record.amr");
	}

	/** Press-to-talk: records while held; a recording of a second or more is sent on release. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Returning true consumes the whole gesture, so the UP or CANCEL event also reaches this
		// listener.
		if (action == MotionEvent.ACTION_DOWN) {
			startRecord();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Lifting the finger sends; a cancelled gesture stops and discards.
			stopRecord(action == MotionEvent.ACTION_UP);
		}
		return true;
	}

	private void startRecord() {
		File file = getVoiceRecordFile(getContext());
		file.delete();
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order of source, format, encoder, output file, prepare and
		// start; out of order it throws.
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(file.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			mRecordStart = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void stopRecord(boolean bSend) {
		if (mRecorder == null) {
			return;
		}
		try {
			// stop can throw, for example when it comes right after start with no audio recorded.
			// The recorder is still released below.
			mRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
		// Integer division truncates: 1.9 s gives 1 and is sent, 0.8 s gives 0 and is dropped.
		int seconds = (int) ((SystemClock.elapsedRealtime() - mRecordStart) / 1000);
		File file = getVoiceRecordFile(getContext());
		// A send needs a release by lifting the finger, at least one whole second, a non-empty
		// file and a listener.
		if (bSend && seconds >= 1 && file.length() > 0 && mOnEditListener != null) {
			mOnEditListener.onSendVoice(file.getAbsolutePath(), seconds);
		}
	}
}
