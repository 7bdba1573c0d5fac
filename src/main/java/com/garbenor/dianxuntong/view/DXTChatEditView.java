/*
 * A chat edit view that can re-register its settings panel, mViewMoreSet, as a pull-up view and
 * leave it hidden.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garbenor.view.XChatEditView;

public class DXTChatEditView extends XChatEditView {

    public DXTChatEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXTChatEditView(Context context) {
        super(context);
    }

    public void updateMoreSet() {
        // Removes the last wrapper entry before mViewMoreSet is added again, so the list must not
        // be empty when this is called.
        mListPullUpViewWrapper.remove(mListPullUpViewWrapper.size() - 1);

        addPullUpView(mViewMoreSet);
        
        hidePullUpView(mViewMoreSet, false);
    }
}
