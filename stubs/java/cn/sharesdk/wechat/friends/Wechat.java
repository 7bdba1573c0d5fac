// Stand-in for the share service SDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Shares to WeChat friends. */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** What a WeChat friends share carries. */
	public static class ShareParams extends Platform.ShareParams {
	}
}
