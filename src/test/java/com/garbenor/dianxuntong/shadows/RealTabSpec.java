package com.garbenor.dianxuntong.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabSpec run, so its content intent starts the tab's activity. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
