package com.garbenor.im.ui.simpleimpl;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.RecentChat;
import com.garbenor.im.VCardProvider;
import com.garbenor.im.ui.LocalAvatar;
import com.garbenor.library.R;

/**
 * The rows of the recent chat list: avatar, name, time, last content and unread count.
 */
public class RecentChatAdapter extends SetBaseAdapter<RecentChat> {

	/** Told when a view inside a row is clicked. */
	public interface OnChildViewClickListener {
		void onChildViewClicked(BaseAdapter adapter, Object item, int viewId, View v);
	}

	protected final Context mContext;
	protected OnChildViewClickListener mOnChildViewClickListener;

	public RecentChatAdapter(Context context) {
		mContext = context;
	}

	public void setOnChildViewClickListener(OnChildViewClickListener l) {
		mOnChildViewClickListener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_recentchat, null);
		}
		RecentChat rc = getItem(position);
		ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
		int resId = LocalAvatar.getAvatarResId(rc.getLocalAvatar());
		if (resId != 0) {
			ivAvatar.setImageResource(resId);
		} else {
			VCardProvider.getInstance().setAvatar(ivAvatar, rc.getId(), false);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(rc.getName());
		((TextView) convertView.findViewById(R.id.tvTime)).setText(
				DateUtils.formatDateTime(mContext, rc.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
		((TextView) convertView.findViewById(R.id.tvMessage)).setText(
				ExpressionCoding.spanMessage(mContext, rc.getContent(), 0.5f, 0));
		TextView tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
		int unread = rc.getUnreadMessageCount();
		tvNumber.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		tvNumber.setText(String.valueOf(unread));
		return convertView;
	}
}
