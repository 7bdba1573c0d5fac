package com.garbenor.dianxuntong.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run (Robolectric's fake never starts the tab screens). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
