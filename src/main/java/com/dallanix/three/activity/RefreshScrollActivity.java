/*
 * Base activity that wires a pull-to-refresh view to itself as listener and ends every refresh two
 * seconds after it starts. Subclasses must assign mRefreshableView in initView, because onCreate
 * registers the listener on it right afterwards.
 */
package com.dallanix.three.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.three.view.RefreshableView;

public class RefreshScrollActivity extends XBaseActivity implements RefreshableView.RefreshListener {

	protected RefreshableView mRefreshableView;
	private Context mContext;
	
	/**
	 * Any message, whatever its code, ends the current refresh on the thread that built the
	 * activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRefreshableView.finishRefresh();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
		// The base initView does nothing, so this line needs an override that has already set
		// mRefreshableView.
		mRefreshableView.setRefreshListener(this);
	}
	
	public void initView() {
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// The message code is never read; only the 2000 ms delay matters.
		handler.sendEmptyMessageDelayed(1, 2000);
		
	}

}
