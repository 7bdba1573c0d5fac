/*
 * Makes links in text open inside the app's progress web view activity, drawn underlined in the
 * app's blue color.
 */
package com.garbenor.dianxuntong;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;

public class DXTUrlSpan extends URLSpan{
    protected static final int MENUID_PLAY = 0x01;
    protected static final int MENUID_COPY = 0x02;

    public DXTUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
    	// Requires the clicked view's context to be an Activity; any other context makes this cast
    	// throw ClassCastException.
    	Activity ctx = (Activity) widget.getContext();
    	String url = getURL();
    	ProgressWebViewActivity.launch(ctx,url,"");
    }
    
    @Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(true);
		ds.setColor(DXTApplication.getApplication().getResources().getColor(R.color.blue));
	}
    
}
