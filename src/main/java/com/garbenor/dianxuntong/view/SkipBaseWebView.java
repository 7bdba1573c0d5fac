package com.garbenor.dianxuntong.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garbenor.dianxuntong.activity.TabMoreJiFenSCActivity;

/**
 * WebView of the points-shop pages: the first page loads here with its progress in the given
 * bar; a link followed from a loaded page opens a new shop screen (skip) instead of replacing it.
 */
public class SkipBaseWebView extends WebView {

	protected Activity mActivity;
	private ProgressBar mProgressBar;
	private boolean mPageLoaded;

	public SkipBaseWebView(Context context) {
		super(context);
		init();
	}

	public SkipBaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (mPageLoaded && mActivity != null && url.startsWith("http")) {
					skip(url);
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mPageLoaded = true;
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (mProgressBar != null) {
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/** The screen that opens the followed links. */
	public void setactivity(Activity activity) {
		mActivity = activity;
	}

	/** The bar that shows the load progress (hidden once a page is loaded). */
	public void setprogressbar(ProgressBar bar) {
		mProgressBar = bar;
		if (bar != null) {
			bar.setMax(100);
		}
	}

	/** Opens url on a new screen of this kind. */
	protected void skip(String url) {
		TabMoreJiFenSCActivity.launch(mActivity, url);
	}
}
