package com.garbenor.dianxuntong.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.RecentChat;
import com.garbenor.im.VCardProvider;
import com.garbenor.im.ui.LocalAvatar;
import com.garbenor.im.ui.simpleimpl.RecentChatAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's recent chats: each row can be slid left to uncover its pin and delete buttons
 * (clicks go to the OnChildViewClickListener), and the own / other public-account entries carry
 * a red dot while they have unread news. Also keeps the office and gsp entries of the contact
 * book (from the next HTTP_BookList result) for the chat search.
 */
public class MyRecentChatAdapter extends RecentChatAdapter implements EventManager.OnEventListener {

	/** The chats of the bound (own) public account, by id. */
	public Map<String, RecentChat> ownpublic = new HashMap<String, RecentChat>();
	/** The chats of other public accounts, by id. */
	public Map<String, RecentChat> otherpublic = new HashMap<String, RecentChat>();
	/** The office entry of the contact book. */
	public ConstractItem office;
	/** The gsp entries of the contact book. */
	public List<ConstractItem> gsps;

	public MyRecentChatAdapter(Activity activity) {
		super(activity);
		AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_BookList, this, true);
	}

	public boolean isbindpublic(RecentChat rc) {
		return rc.getId().contains("ownpublic");
	}

	public boolean isotherpublic(RecentChat rc) {
		return rc.getId().contains("otherpublic");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		if (event.getEventCode() == DXTEventCode.HTTP_BookList && event.isSuccess()) {
			office = (ConstractItem) event.getReturnParamAtIndex(0);
			gsps = (List<ConstractItem>) event.getReturnParamAtIndex(1);
		}
	}

	/** The views of a row that the slide and the buttons work on. */
	public static class MyRcViewHolder {
		/** The button panel uncovered by the slide. */
		public View right;
		public View delete;
		public TextView settop;
		/** The row's content, which slides. */
		public View upview;
		public View ivNotification;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyRcViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_myrecentchat, null);
			holder = new MyRcViewHolder();
			holder.right = convertView.findViewById(R.id.right);
			holder.delete = convertView.findViewById(R.id.delete);
			holder.settop = (TextView) convertView.findViewById(R.id.settop);
			holder.upview = convertView.findViewById(R.id.upview);
			holder.ivNotification = convertView.findViewById(R.id.ivNotification);
			convertView.setTag(holder);
		} else {
			holder = (MyRcViewHolder) convertView.getTag();
		}
		final RecentChat rc = getItem(position);
		ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
		int resId = LocalAvatar.getAvatarResId(rc.getLocalAvatar());
		if (resId != 0) {
			ivAvatar.setImageResource(resId);
		} else {
			VCardProvider.getInstance().setAvatar(ivAvatar, rc.getId(), false);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(rc.getName());
		((TextView) convertView.findViewById(R.id.tvTime)).setText(rc.getTime() == 0 ? "" :
				DateUtils.formatDateTime(mContext, rc.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
		((TextView) convertView.findViewById(R.id.tvMessage)).setText(
				ExpressionCoding.spanMessage(mContext, rc.getContent(), 0.5f, 0));
		TextView tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
		int unread = rc.getUnreadMessageCount();
		tvNumber.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		tvNumber.setText(String.valueOf(unread));

		String red = "";
		if (isbindpublic(rc)) {
			red = DXTUserInfoSharePreference.getStringValue(mContext, DXTUserInfoSharePreference.KEY_PublicOwnRed, "");
		} else if (isotherpublic(rc)) {
			red = DXTUserInfoSharePreference.getStringValue(mContext, DXTUserInfoSharePreference.KEY_PublicOtherRed, "");
		}
		holder.ivNotification.setVisibility("yes".equals(red) ? View.VISIBLE : View.GONE);

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnChildViewClickListener != null) {
					mOnChildViewClickListener.onChildViewClicked(MyRecentChatAdapter.this, rc, v.getId(), v);
				}
			}
		};
		holder.delete.setOnClickListener(l);
		holder.settop.setOnClickListener(l);
		return convertView;
	}
}
