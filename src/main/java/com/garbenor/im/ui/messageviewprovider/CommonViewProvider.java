package com.garbenor.im.ui.messageviewprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.im.IMKernel;
import com.garbenor.im.VCardProvider;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.library.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The common row of a chat message: the avatar, the sender's name in groups, the content
 * (filled by the subclass), the sending state and the choice box. Received messages are drawn
 * on the left, the user's own on the right.
 */
public abstract class CommonViewProvider extends IMMessageViewProvider implements View.OnClickListener,
		View.OnLongClickListener {

	/** May tag the views of a row itself; true when it did. */
	public interface Delegate {
		boolean onSetViewTag(CommonViewHolder viewHolder, XMessage m);
	}

	/** The chosen messages of multiple choice mode, by id. */
	protected Map<String, XMessage> mMapIdToCheckMessage = new HashMap<String, XMessage>();

	protected Delegate mDelegate;

	public CommonViewProvider(OnViewClickListener listener) {
		setOnViewClickListener(listener);
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public View getView(XMessage m, View convertView, ViewGroup parent) {
		CommonViewHolder viewHolder;
		if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					m.isFromSelf() ? R.layout.message_common_right : R.layout.message_common_left, null);
			viewHolder = onCreateViewHolder();
			onSetViewHolder(convertView, viewHolder, m);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommonViewHolder) convertView.getTag();
		}
		onSetViewTag(viewHolder, m);
		onSetContentViewBackground(viewHolder, m);
		onUpdateCommonView(viewHolder, m);
		onUpdateView(viewHolder, m);
		return convertView;
	}

	protected abstract CommonViewHolder onCreateViewHolder();

	/** Finds the common views of a new row and listens to their clicks. */
	protected void onSetViewHolder(View convertView, CommonViewHolder viewHolder, XMessage m) {
		viewHolder.mImageViewAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
		viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.mContentView = (ViewGroup) convertView.findViewById(R.id.viewContent);
		viewHolder.mButton = convertView.findViewById(R.id.btnResend);
		viewHolder.mViewWarning = convertView.findViewById(R.id.ivWarning);
		viewHolder.mProgressBar = convertView.findViewById(R.id.pbSending);
		viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb);
		viewHolder.mImageViewAvatar.setOnClickListener(this);
		viewHolder.mContentView.setOnClickListener(this);
		viewHolder.mContentView.setOnLongClickListener(this);
		viewHolder.mButton.setOnClickListener(this);
		viewHolder.mViewWarning.setOnClickListener(this);
		viewHolder.mCheckBox.setOnClickListener(this);
	}

	/** Every clickable view carries the message. */
	protected void onSetViewTag(CommonViewHolder viewHolder, XMessage m) {
		if (mDelegate == null || !mDelegate.onSetViewTag(viewHolder, m)) {
			viewHolder.mImageViewAvatar.setTag(m);
			viewHolder.mContentView.setTag(m);
			viewHolder.mButton.setTag(m);
			viewHolder.mViewWarning.setTag(m);
			viewHolder.mCheckBox.setTag(m);
		}
	}

	protected void onSetContentViewBackground(CommonViewHolder viewHolder, XMessage m) {
		viewHolder.mContentView.setBackgroundResource(m.isFromSelf() ? R.drawable.chat_bubble_right : R.drawable.chat_bubble_left);
	}

	private void onUpdateCommonView(CommonViewHolder viewHolder, XMessage m) {
		VCardProvider.getInstance().setAvatar(viewHolder.mImageViewAvatar,
				m.isFromSelf() ? IMKernel.getLocalUser() : m.getUserId(), false);
		if (m.isFromGroup() && !m.isFromSelf()) {
			viewHolder.mTextViewName.setVisibility(View.VISIBLE);
			viewHolder.mTextViewName.setText(m.getUserName());
		} else {
			viewHolder.mTextViewName.setVisibility(View.GONE);
		}
		boolean sending = m.isFromSelf() && !m.isSended();
		viewHolder.mProgressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
		viewHolder.mViewWarning.setVisibility(m.isFromSelf() && m.isSended() && !m.isSendSuccess() ? View.VISIBLE : View.GONE);
		viewHolder.mCheckBox.setVisibility(mIsCheck ? View.VISIBLE : View.GONE);
		viewHolder.mCheckBox.setChecked(mMapIdToCheckMessage.containsKey(m.getId()));
	}

	/** Shows the message's content in the row. */
	protected abstract void onUpdateView(CommonViewHolder viewHolder, XMessage m);

	/** A message was chosen or let go in multiple choice mode. */
	protected void onCheckChanged(XMessage m) {
	}

	@Override
	public void onClick(View v) {
		XMessage m = (XMessage) v.getTag();
		if (mOnViewClickListener != null) {
			mOnViewClickListener.onViewClicked(m, v.getId());
		}
		if (v.getId() == R.id.cb) {
			if (((CheckBox) v).isChecked()) {
				mMapIdToCheckMessage.put(m.getId(), m);
			} else {
				mMapIdToCheckMessage.remove(m.getId());
			}
			onCheckChanged(m);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return mOnViewClickListener != null && mOnViewClickListener.onViewLongClicked((XMessage) v.getTag(), v.getId());
	}

	/** The views of a row. */
	public static class CommonViewHolder {
		public ImageView mImageViewAvatar;
		public TextView mTextViewName;
		public ViewGroup mContentView;
		public View mButton;
		public View mViewWarning;
		public View mProgressBar;
		public CheckBox mCheckBox;
	}
}
