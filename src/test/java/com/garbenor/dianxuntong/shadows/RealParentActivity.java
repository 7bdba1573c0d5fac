package com.garbenor.dianxuntong.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** getParent() gives the real host of an embedded activity (the tab screens call it). */
@Implements(Activity.class)
public class RealParentActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity p = super.getParent();
		return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
