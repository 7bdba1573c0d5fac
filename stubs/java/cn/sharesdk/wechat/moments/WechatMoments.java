// Stand-in for the share service SDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments).
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Shares to WeChat Moments. */
public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** What a WeChat Moments share carries. */
	public static class ShareParams extends Platform.ShareParams {
	}
}
