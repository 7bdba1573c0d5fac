/*
 * Shows a bottom-anchored share dialog for one DXTInfo and sends it to the target the user taps.
 * onCreate inflates the layout, sets this dialog as every option's click listener, and applies the
 * popup animation. onClick always dismisses first, then matches the clicked view by identity. Each
 * branch builds text from string resources formatted with the info's title or content, and picks a
 * pop or non-pop resource from getIsPop.
 */
package com.dallanix.pop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.activity.ChooseFriendWithGroupActivity;
import com.garbenor.dianxuntong.activity.ShareEditActivity;
import com.garbenor.dianxuntong.modle.DXTInfo;

public class PopShareDialogExam extends Dialog implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout mLayoutShareChat;
	private RelativeLayout mLayoutShareCircle;
	private RelativeLayout mLayoutShareSina;
	private RelativeLayout mLayoutShareWechatMoment;
	private RelativeLayout mLayoutShareWechat;
	private RelativeLayout mLayoutShareQzone;
	private ImageView mImageCancel;
	private DXTInfo info;

	/**
	 * The context must be an Activity, since onClick casts it to launch share screens.
	 */
	public PopShareDialogExam(Context context, DXTInfo info) {
		super(context, R.style.dialog);
		mContext = context;
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_share);
		mImageCancel = (ImageView) findViewById(R.id.iv_cancel);
		mLayoutShareChat = (RelativeLayout) findViewById(R.id.layout_share_ql);
		mLayoutShareCircle = (RelativeLayout) findViewById(R.id.layout_share_circle);
		mLayoutShareSina = (RelativeLayout) findViewById(R.id.layout_share_sina);
		mLayoutShareWechatMoment = (RelativeLayout) findViewById(R.id.layout_share_wechatmoment);
		mLayoutShareWechat = (RelativeLayout) findViewById(R.id.layout_share_wechat);
		mLayoutShareQzone = (RelativeLayout) findViewById(R.id.layout_share_qzone);
		mImageCancel.setOnClickListener(this);
		mLayoutShareChat.setOnClickListener(this);
		mLayoutShareCircle.setOnClickListener(this);
		mLayoutShareSina.setOnClickListener(this);
		mLayoutShareWechatMoment.setOnClickListener(this);
		mLayoutShareWechat.setOnClickListener(this);
		mLayoutShareQzone.setOnClickListener(this);
		Window window = getWindow();
		window.setWindowAnimations(R.style.popup_animation);
		window.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		// Dismisses before any branch, so the dialog closes whatever was tapped.
		dismiss();
		if (v == mImageCancel) {
			dismiss();
		} else if (v == mLayoutShareChat) {
			String classes;
			classes = info.getUrl();
			// Joins three parts with "  split  ": the title, the formatted pop text, then the URL.
			// For title "A" and URL "u", the result starts with "A  split  " and ends with "
			// split  u".
			String scoreInfo = info.getTitle() + "  split  "
					+ mContext.getString(R.string.popInfoToDXTCircle,
							info.getTitle(), info.getUrl()) + "  split  "
					+ classes;
			// Without an image URL, the literal string "null" is passed as the picture path, not a
			// null reference.
			if (info.getImgUrl() != null) {
				String sharePath = DXTUtils.getSharePicPath(info.getImgUrl());
				ChooseFriendWithGroupActivity.launch((Activity) mContext,
						scoreInfo, sharePath);
			} else {
				ChooseFriendWithGroupActivity.launch((Activity) mContext,
						scoreInfo, "null");
			}
		} else if (v == mLayoutShareCircle) {
			// 分享到点讯通
			ShareUtils.doShare(5, info);
		} else if (v == mLayoutShareSina) {
			// 分享到新浪
			int title = info.getIsPop() ? R.string.popinfoToDXTCircle3rd
					: R.string.infoToDXTCircle3rd;
			// Passes null instead of an empty image URL to the share editor.
			if (TextUtils.isEmpty(info.getImgUrl())) {
				ShareEditActivity.launch((Activity) mContext, mContext
						.getString(title, info.getContent()), null, info
						.getUrl());
			} else {
				ShareEditActivity.launch((Activity) mContext, mContext
						.getString(title, info.getContent()), info.getImgUrl(),
						info.getUrl());
			}
		} else if (v == mLayoutShareWechatMoment) {
			// 分享到微信朋友圈

			 int title = info.getIsPop() ? R.string.popinfoToDXTCircle3rd :
			 R.string.infoToDXTCircle3rd;
			 // The same resource formats the title and the content, so both carry the same
			 // template. The local image URL is used here rather than the remote one.
			 ShareUtils.shareToWechatMomentWeb(mContext.getString(title,
			 info.getTitle()), mContext.getString(title, info.getContent()),
			 info.getUrl(), info.getImgLocalUrl());
		} else if (v == mLayoutShareWechat) {
			// 分享到微信好友
			 int title = info.getIsPop() ? R.string.popinfoToDXTCircle3rd :
			 R.string.infoToDXTCircle3rd;
			 // The formatted content is the first argument and the plain title the second, the
			 // reverse of the moment share above.
			 ShareUtils.shareToWechatWeb(mContext.getString(title,
			 info.getContent()), info.getTitle(), info.getUrl(),
			 info.getImgLocalUrl());
		} else if (v == mLayoutShareQzone) {
			// 分享到QQ空间
			 String sharePath;
			 // Without an image URL, the app icon path is used so the share always has a picture.
			 if (TextUtils.isEmpty(info.getImgUrl())) {
			 sharePath = DXTUtils.getIconPath();
			 } else {
			 sharePath = DXTUtils.getSharePicPath(info.getImgUrl());
			 }
			 int title = info.getIsPop() ? R.string.popinfoToDXTCircle3rd :
			 R.string.infoToDXTCircle3rd;
			 // The message is the formatted title with the URL appended directly, with no
			 // separator.
			 ShareUtils.doShare(2,
			 mContext.getString(R.string.app_name), mContext.getString(title,
					 info.getTitle()) + info.getUrl(), null, sharePath);
		}
	}
}
