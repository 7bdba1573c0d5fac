// Stand-in for the share service SDK's entry point (cn.sharesdk.framework.ShareSDK).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Hands out one platform object per platform name. */
public class ShareSDK {

	private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

	/** The platform of the name (e.g. Wechat.NAME), or null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform p = sPlatforms.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name)) {
				p = new SinaWeibo(context);
			} else if (QZone.NAME.equals(name)) {
				p = new QZone(context);
			} else if (Wechat.NAME.equals(name)) {
				p = new Wechat(context);
			} else if (WechatMoments.NAME.equals(name)) {
				p = new WechatMoments(context);
			} else {
				return null;
			}
			sPlatforms.put(name, p);
		}
		return p;
	}
}
