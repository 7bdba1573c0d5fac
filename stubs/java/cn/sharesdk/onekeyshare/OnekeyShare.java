// Stand-in for the share service SDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/** Collects a share's content and, on show(), shares it through the chosen platform. */
public class OnekeyShare {

	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private String mPlatform;
	private PlatformActionListener mCallback;

	public void setPlatform(String name) {
		mPlatform = name;
	}

	/** Silent shares skip the edit page; the stand-in never shows one. */
	public void setSilent(boolean silent) {
	}

	public void setText(String text) {
		mParams.text = text;
	}

	public void setImagePath(String imagePath) {
		mParams.imagePath = imagePath;
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void show(Context context) {
		Platform p = ShareSDK.getPlatform(context, mPlatform);
		if (p == null) {
			return;
		}
		if (mCallback != null) {
			p.setPlatformActionListener(mCallback);
		}
		p.share(mParams);
	}
}
