package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top edge, driven by its WebChromeClient (a screen's
 * own client extends ProgressWebView.WebChromeClient to keep the bar).
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar mProgressBar;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(mProgressBar);
		setWebChromeClient(new WebChromeClient());
	}

	/** Lets pages loaded from files reach any origin (the app's local pages call its servers). */
	public void enablecrossdomain() {
		getSettings().setAllowFileAccessFromFileURLs(true);
		getSettings().setAllowUniversalAccessFromFileURLs(true);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bar stays at the top of what is shown.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		mProgressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Chrome client that shows the page's load progress in the ProgressWebView's bar, and hides
	 * the bar when the page is loaded.
	 */
	public static class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (view instanceof ProgressWebView) {
				ProgressBar bar = ((ProgressWebView) view).mProgressBar;
				if (newProgress >= 100) {
					bar.setVisibility(GONE);
				} else {
					bar.setVisibility(VISIBLE);
					bar.setProgress(newProgress);
				}
			}
			super.onProgressChanged(view, newProgress);
		}

		/** A page's file input (older WebViews call this by name); no file is chosen here. */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			uploadMsg.onReceiveValue(null);
		}
	}
}
