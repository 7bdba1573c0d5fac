package com.garbenor.dianxuntong;

import com.garbenor.dianxuntong.shadows.RealParentActivity;
import com.garbenor.dianxuntong.shadows.RealTabActivity;
import com.garbenor.dianxuntong.shadows.RealTabHost;
import com.garbenor.dianxuntong.shadows.RealTabSpec;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the tests that run the app (DXTApplication) with the shadows AppTestSupport needs:
 * MainActivity's tabs and the other embedded screens start, getParent() gives their host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DXTApplication.class, shadows = { RealTabHost.class, RealTabSpec.class,
		RealTabActivity.class, RealParentActivity.class })
public abstract class AppTest {
}
