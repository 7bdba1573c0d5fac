// Stand-in for the share service SDK's QQ zone platform (cn.sharesdk.tencent.qzone.QZone).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Shares to QQ zone. */
public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** What a QQ zone share carries. */
	public static class ShareParams extends Platform.ShareParams {
	}
}
