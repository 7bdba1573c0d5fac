/*
 * Hosts four collection lists as tabs of a TabHost, each tab an activity started with a copy of
 * this activity's extras. Each tab change is published through AndroidEventManager as a
 * CollectionTabChanged event carrying the tab id. The tab strip view is kept in a static field, so
 * other code can read or change its visibility through the static methods without a reference to
 * this activity.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;

public class Collection extends TabActivity implements TabHost.OnTabChangeListener{
	
	/**
	 * Only one strip is tracked, and a later instance overwrites it. The static methods do
	 * nothing, or report false, while it is null.
	 */
	private static View tab ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_collection);
		
		addTab(CircleCollectionActivity.class, R.string.collection_circle);
		addTab(InformationActivity.class, R.string.title_news_news);
		addTab(ExamCollection.class, R.string.collection_exam);
		addTab(TrainCollection.class, R.string.Peixun);
		tab = findViewById(android.R.id.tabs);
		// Toggles the strip right after creation: one that starts VISIBLE ends INVISIBLE, and one
		// that starts INVISIBLE ends VISIBLE.
		setTabVisible();
		
		getTabHost().setOnTabChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static view only if it still belongs to this instance, so destroying an older
		// instance leaves a newer one's strip tracked.
		if (tab == findViewById(android.R.id.tabs)) {
			tab = null;
		}
		super.onDestroy();
	}

	/**
	 * 切换tab的可见状态
	 */
	public static void setTabVisible(){
		if (tab == null) {
			return;
		}
		// Any state other than INVISIBLE, GONE included, becomes INVISIBLE.
		tab.setVisibility( tab.getVisibility()  == View.INVISIBLE ?  View.VISIBLE :  View.INVISIBLE);
	}

	/**
	 * 获取是否可见
	 */
	public static boolean getTabVisible(){
		return tab != null && tab.getVisibility() == View.VISIBLE;
	}
	
	public static void setTabVisible(boolean isVisible){
		if (tab == null) {
			return;
		}
		
		// Only VISIBLE and INVISIBLE are switched; a GONE strip is left as it is.
		if(tab.getVisibility()  == View.VISIBLE && isVisible == false){
			tab.setVisibility(View.INVISIBLE);
		}else if(tab.getVisibility()  == View.INVISIBLE && isVisible == true){
			tab.setVisibility(View.VISIBLE);
		}
	}

	protected void addTab(Class<?> clickValue, int resId) {
		TabHost tabHost = getTabHost();
		// The class name becomes the tab id that onTabChanged passes on.
		TabHost.TabSpec spec = tabHost.newTabSpec(clickValue.getName());
		View topView = LayoutInflater.from(Collection.this).inflate(R.layout.textview_tab, null);
		TextView tv = (TextView) topView.findViewById(R.id.text);
		// The divider line is hidden on the TrainCollection tab, the last one added.
		if(clickValue.getName().equals(TrainCollection.class.getName())){
			View line = topView.findViewById(R.id.line);
			line.setVisibility(View.GONE);
		}
		tv.setText(resId);
		Intent intent = new Intent(this, clickValue);
		Bundle bundle = null;
		Intent intent2 = getIntent();
		if (intent2 != null) {
			bundle = intent2.getExtras();
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		spec.setIndicator(topView).setContent(intent);
		tabHost.addTab(spec);
	}

	@Override
	public void onTabChanged(String tabId) {
		AndroidEventManager.getInstance().runEvent(
				DXTEventCode.CollectionTabChanged, tabId);
	}
	
	public static void lunch(Activity act) {
		Intent it = new Intent(act, Collection.class);
		act.startActivity(it);
	}

}
