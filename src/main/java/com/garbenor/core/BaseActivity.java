package com.garbenor.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.library.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The base of every screen. onCreate fills a BaseAttribute through onInitAttribute, sets the
 * content view (mActivityLayoutId, else "activity_" + the class name less "Activity", lower-cased)
 * and builds the title bar in the RelativeLayout mTitleLayoutId. Events pushed here come back to
 * onEventRunEnd, with the X progress dialog shown meanwhile.
 */
public class BaseActivity extends FragmentActivity implements EventManager.OnEventListener {

	/**
	 * How the screen is built; set in onInitAttribute.
	 */
	public static class BaseAttribute {
		/** The content layout; 0 takes the layout named after the class. */
		public int mActivityLayoutId;
		/** False: the screen sets its content view itself, unless it names mActivityLayoutId (WebViewActivity). */
		public boolean mSetContentView = true;
		/** False: the title bar is hidden. */
		public boolean mHasTitle = true;
		/** False: no title text is added to the title bar. */
		public boolean mAddTitleText = true;
		/** The title text; it wins over mTitleTextStringId. */
		public String mTitleText;
		public int mTitleTextStringId;
		public boolean mAddBackButton;
		/** The RelativeLayout the title bar is built in. */
		public int mTitleLayoutId = R.id.viewTitle;
		/** The layout of the title TextView. */
		public int mTitleTextLayoutId = R.layout.textview_title;
	}

	protected BaseAttribute mBaseAttribute;

	/** Set at construction: subclasses use it before super.onCreate (UserDetailinfoActivity). */
	protected AndroidEventManager mEventManager = AndroidEventManager.getInstance();

	protected ToastManager mToastManager;

	protected RelativeLayout mRelativeLayoutTitle;

	protected TextView mTextViewTitle;

	protected View mButtonBack;

	protected boolean mIsXProgressDialogShowing;

	/** True: the screen closes when EventCode.LoginActivityLaunched fires. */
	protected boolean mDestroyWhenLoginActivityLaunch = true;

	private BaseUIFactory mUIFactory;

	private Dialog mXProgressDialog;

	private String mXProgressMessage;

	private boolean mXProgressCancelable;

	private final List<Event> mPushedEvents = new ArrayList<Event>();

	private final Set<Event> mProgressEvents = new HashSet<Event>();

	private final List<EditText> mHideIMMEditTexts = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventManager = AndroidEventManager.getInstance();
		mToastManager = ToastManager.getInstance(this);
		addAndManageEventListener(EventCode.LoginActivityLaunched);

		mBaseAttribute = new BaseAttribute();
		onInitAttribute(mBaseAttribute);

		if (mBaseAttribute.mSetContentView || mBaseAttribute.mActivityLayoutId != 0) {
			int layoutId = mBaseAttribute.mActivityLayoutId;
			if (layoutId == 0) {
				String name = "activity_" + getClass().getSimpleName().replaceFirst("Activity$", "").toLowerCase();
				layoutId = getResources().getIdentifier(name, "layout", getPackageName());
				if (layoutId == 0) {
					throw new IllegalStateException("no layout " + name + " for " + getClass().getName());
				}
			}
			setContentView(layoutId);
			initTitle();
		}
	}

	/**
	 * Fills the attribute before the content view and the title bar are built.
	 */
	protected void onInitAttribute(BaseAttribute ba) {
	}

	private void initTitle() {
		mRelativeLayoutTitle = (RelativeLayout) findViewById(mBaseAttribute.mTitleLayoutId);
		if (mRelativeLayoutTitle == null) {
			return;
		}
		if (!mBaseAttribute.mHasTitle) {
			mRelativeLayoutTitle.setVisibility(View.GONE);
		}
		if (mBaseAttribute.mAddTitleText) {
			mTextViewTitle = onCreateTitleTextView(mBaseAttribute.mTitleTextStringId);
			if (mBaseAttribute.mTitleText != null) {
				mTextViewTitle.setText(mBaseAttribute.mTitleText);
			}
			mRelativeLayoutTitle.addView(mTextViewTitle, onCreateTitleTextViewLayoutParams());
		}
		if (mBaseAttribute.mAddBackButton) {
			mButtonBack = onCreateBackButton();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.leftMargin = getUIFactory().getTitleBackButtonLeftMargin();
			lp.topMargin = getUIFactory().getTitleBackButtonTopMargin();
			mRelativeLayoutTitle.addView(mButtonBack, lp);
			mButtonBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private BaseUIFactory getUIFactory() {
		if (mUIFactory == null) {
			mUIFactory = BaseUIProvider.createBaseUIFactory(this);
		}
		return mUIFactory;
	}

	/**
	 * The title TextView, from mTitleTextLayoutId, showing the string nResId (none when 0).
	 */
	protected TextView onCreateTitleTextView(int nResId) {
		TextView tv = (TextView) LayoutInflater.from(this).inflate(mBaseAttribute.mTitleTextLayoutId, null);
		if (nResId != 0) {
			tv.setText(nResId);
		}
		return tv;
	}

	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return lp;
	}

	/**
	 * The back button of the title bar; a click finishes the screen.
	 */
	protected View onCreateBackButton() {
		return getUIFactory().createTitleBackButton();
	}

	/**
	 * Adds a text button at the right of the title bar; a click calls onTitleRightButtonClicked.
	 */
	protected View addTextButtonInTitleRight(int textResId) {
		View v = getUIFactory().createTitleRightTextButton(textResId);
		addInTitleRight(v, getUIFactory().getTitleRightTextButtonRightMargin(),
				getUIFactory().getTitleRightTextButtonTopMargin());
		return v;
	}

	/**
	 * As addTextButtonInTitleRight(int), with the image drawableRightResId right of the text.
	 */
	protected View addTextButtonInTitleRight(int textResId, int drawableRightResId) {
		TextView tv = (TextView) addTextButtonInTitleRight(textResId);
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRightResId, 0);
		return tv;
	}

	/**
	 * Adds an image button at the right of the title bar; a click calls onTitleRightButtonClicked.
	 */
	protected View addImageButtonInTitleRight(int imageResId) {
		View v = getUIFactory().createTitleRightImageButton(imageResId);
		addInTitleRight(v, getUIFactory().getTitleRightImageButtonRightMargin(), 0);
		return v;
	}

	private void addInTitleRight(View v, int rightMargin, int topMargin) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = rightMargin;
		lp.topMargin = topMargin;
		mRelativeLayoutTitle.addView(v, lp);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleRightButtonClicked(v);
			}
		});
	}

	protected void onTitleRightButtonClicked(View v) {
	}

	/**
	 * Pushes the event with the X progress dialog shown; it comes back to onEventRunEnd.
	 */
	protected Event pushEvent(int code, Object... params) {
		return pushEventEx(code, true, false, null, params);
	}

	/**
	 * Pushes the event without the progress dialog; it comes back to onEventRunEnd.
	 */
	protected Event pushEventNoProgress(int code, Object... params) {
		return pushEventEx(code, false, false, null, params);
	}

	/**
	 * Pushes the event; it comes back to onEventRunEnd (once, even when this screen listens to
	 * the code). With bShowProgress the X progress dialog (cancelable or not, showing
	 * progressMessage or the default text) shows until the event ends.
	 */
	protected Event pushEventEx(int code, boolean bShowProgress, boolean bCancelable, String progressMessage,
			Object... params) {
		if (bShowProgress) {
			mXProgressMessage = progressMessage;
			mXProgressCancelable = bCancelable;
			showXProgressDialog();
		}
		Event event = mEventManager.pushEventEx(code, this, params);
		mPushedEvents.add(event);
		if (bShowProgress) {
			mProgressEvents.add(event);
		}
		return event;
	}

	/**
	 * Listens to the code until the screen is destroyed.
	 */
	protected void addAndManageEventListener(int code) {
		mEventManager.addEventListener(code, this, false);
	}

	protected void removeEventListener(int code) {
		mEventManager.removeEventListener(code, this);
	}

	/**
	 * Ends the progress of the events pushed here, and closes the screen on
	 * EventCode.LoginActivityLaunched when mDestroyWhenLoginActivityLaunch.
	 */
	@Override
	public void onEventRunEnd(Event event) {
		mPushedEvents.remove(event);
		if (mProgressEvents.remove(event) && mProgressEvents.isEmpty()) {
			dismissXProgressDialog();
		}
		if (event.getEventCode() == EventCode.LoginActivityLaunched && mDestroyWhenLoginActivityLaunch) {
			finish();
		}
	}

	/**
	 * Shows the X progress dialog (for pushEventEx with its message and cancelability).
	 */
	protected void showXProgressDialog() {
		String message = mXProgressMessage;
		boolean bCancelable = mXProgressCancelable;
		mXProgressMessage = null;
		mXProgressCancelable = false;
		if (mXProgressDialog == null) {
			// a screen in a tab shows its dialogs through the tab host
			mXProgressDialog = new Dialog(getParent() != null ? getParent() : this, R.style.XProgressDialog);
			mXProgressDialog.setContentView(R.layout.xprogressdialog);
			mXProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsXProgressDialogShowing = false;
				}
			});
		}
		TextView tv = (TextView) mXProgressDialog.findViewById(R.id.xprogress_message);
		if (TextUtils.isEmpty(message)) {
			tv.setText(R.string.xprogress_loading);
		} else {
			tv.setText(message);
		}
		mXProgressDialog.setCancelable(bCancelable);
		if (!isFinishing()) {
			mXProgressDialog.show();
			mIsXProgressDialogShowing = true;
		}
	}

	protected void dismissXProgressDialog() {
		if (mXProgressDialog != null && mXProgressDialog.isShowing()) {
			mXProgressDialog.dismiss();
		}
		mIsXProgressDialogShowing = false;
		mProgressEvents.clear();
	}

	/**
	 * A touch outside the registered EditTexts hides the soft keyboard.
	 */
	protected void registerEditTextForClickOutSideHideIMM(EditText editText) {
		if (!mHideIMMEditTexts.contains(editText)) {
			mHideIMMEditTexts.add(editText);
		}
	}

	protected void unregisterEditTextForClickOutSideHideIMM(EditText editText) {
		mHideIMMEditTexts.remove(editText);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !mHideIMMEditTexts.isEmpty()) {
			boolean inside = false;
			Rect rect = new Rect();
			for (EditText et : mHideIMMEditTexts) {
				if (et.isShown() && et.getGlobalVisibleRect(rect)
						&& rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					inside = true;
				}
			}
			View focus = getCurrentFocus();
			if (!inside && focus != null && mHideIMMEditTexts.contains(focus)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a destroyed screen listens to no code, however it was added
		mEventManager.removeEventListener(this);
		// events still running are not delivered to a destroyed screen
		for (Event e : mPushedEvents) {
			if (e.mListener == this) {
				e.mListener = null;
			}
		}
		mPushedEvents.clear();
		if (mXProgressDialog != null && mXProgressDialog.isShowing()) {
			mXProgressDialog.dismiss();
		}
	}
}
