/*
 * Runs a chat screen. On creation it reads the chat id and name, builds a MessageAdapter over the
 * message view providers, listens for IM, upload and download events, and loads the last stored
 * messages. Messages the user writes, records, picks or makes through a plugin all pass through
 * onNewMessageEdited to be stamped and shown, then through saveAndSendMessage to be stored and
 * sent or uploaded. Received messages reach the list through onEventRunEnd. Row clicks and long
 * clicks come back through the click listener and end in playback, resending, downloads or
 * deletion.
 */
package com.garbenor.im.ui.simpleimpl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.im.IMKernel;
import com.garbenor.im.IMMessage;
import com.garbenor.im.MessageFilter;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.VCardProvider;
import com.garbenor.im.XMessage;
import com.garbenor.im.db.DBReadMessageCountParam;
import com.garbenor.im.db.DBReadMessageParam;
import com.garbenor.im.messageprocessor.FileMessageUploadProcessor;
import com.garbenor.im.messageprocessor.MessageDownloadProcessor;
import com.garbenor.im.messageprocessor.PhotoMessageDownloadProcessor;
import com.garbenor.im.messageprocessor.PhotoMessageUploadProcessor;
import com.garbenor.im.messageprocessor.VideoMessageDownloadProcessor;
import com.garbenor.im.messageprocessor.VideoMessageUploadProcessor;
import com.garbenor.im.messageprocessor.VoiceMessageDownloadProcessor;
import com.garbenor.im.messageprocessor.VoiceMessageUploadProcessor;
import com.garbenor.im.messageprocessor.VoicePlayProcessor;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.SendPlugin;
import com.garbenor.im.ui.TypeSendPlugin;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.library.R;
import com.garbenor.utils.FileHelper;
import com.garbenor.view.XChatEditView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen of the library: the chat's messages (the last ones stored, then those sent and
 * received while open) and the edit bar. Extras "id" and "name" name the chat. Subclasses say
 * whose chat it is (getFromType) and may handle clicks on messages.
 */
public abstract class ChatActivity extends XBaseActivity implements IMMessageViewProvider.OnViewClickListener,
		XChatEditView.OnEditListener {

	/**
	 * Number of stored messages read when the screen opens.
	 */
	private static final int READ_COUNT = 20;
	/**
	 * Request code of the system file picker, checked before any plugin request code in
	 * onActivityResult.
	 */
	private static final int REQUEST_FILE = 15100;
	/**
	 * Five minutes in milliseconds (300000). A gap longer than this between two messages puts a
	 * time line between them.
	 */
	private static final long TIME_LINE_INTERVAL = 5 * 60 * 1000;

	protected String mId;
	protected String mName;
	protected ListView mListView;
	protected XChatEditView mEditView;
	protected MessageAdapter mMessageAdapter;

	/**
	 * Plugin waiting for the result of the activity it launched. It is cleared before its result
	 * is used, so each result is handled once.
	 */
	private SendPlugin mPendingSendPlugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mId is used by initLoad, onResume, message filtering and deletion; a missing extra
		// leaves it null.
		mId = getIntent().getStringExtra("id");
		mName = getIntent().getStringExtra("name");
		super.onCreate(savedInstanceState);
		mListView = (ListView) findViewById(R.id.lv);
		mEditView = (XChatEditView) findViewById(R.id.chatEditView);
		mEditView.setOnEditListener(this);
		// The activity is passed for both arguments; as the click listener it receives row clicks
		// in onViewClicked and onViewLongClicked.
		mMessageAdapter = new MessageAdapter(IMMessageViewProvider.createIMMessageViewProviders(this, this));
		mListView.setAdapter(mMessageAdapter);
		registerForContextMenu(mListView);

		// Receive, send, upload and download events are listened to. onEventRunEnd adds received
		// messages and redraws for the rest, so send and transfer states show.
		addAndManageEventListener(EventCode.IM_ReceiveMessage);
		addAndManageEventListener(EventCode.IM_SendMessage);
		addAndManageEventListener(PhotoMessageUploadProcessor.getInstance().getEventCode());
		addAndManageEventListener(VoiceMessageUploadProcessor.getInstance().getEventCode());
		addAndManageEventListener(VideoMessageUploadProcessor.getInstance().getEventCode());
		addAndManageEventListener(FileMessageUploadProcessor.getInstance().getEventCode());
		for (MessageDownloadProcessor p : new MessageDownloadProcessor[] { PhotoMessageDownloadProcessor.getInstance(),
				VoiceMessageDownloadProcessor.getInstance(), VideoMessageDownloadProcessor.getInstance() }) {
			addAndManageEventListener(p.getEventCode());
		}
		// Runs last, because initLoad fills the adapter created above.
		initLoad();
	}

	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_chat;
		ba.mAddBackButton = true;
		ba.mTitleText = getIntent().getStringExtra("name");
	}

	@Override
	protected void onResume() {
		super.onResume();
		RecentChatManager.getInstance().clearUnreadMessageCount(RecentChatManager.getInstance().getRecentChat(mId));
	}

	/** Whose chat this is: 1 a user, 2 a group, 3 a discussion. */
	protected abstract int getFromType();

	/** Shows the last messages stored for the chat. */
	protected void initLoad() {
		// The count query gives the number of stored messages, and the read starts at the last
		// index (count minus 1) and takes READ_COUNT. For example, 57 stored gives position 56;
		// with none stored, the position is -1.
		DBReadMessageCountParam countParam = new DBReadMessageCountParam(getFromType(), mId);
		mEventManager.runEvent(EventCode.DB_ReadMessageCount, countParam);
		DBReadMessageParam param = new DBReadMessageParam(mId, getFromType());
		param.mReadPosition = countParam.mReturnCount - 1;
		param.mReadCount = READ_COUNT;
		param.mMessages = new ArrayList<XMessage>();
		mEventManager.runEvent(EventCode.DB_ReadMessage, param);
		// Each stored message goes through addItem, so time lines are inserted just as for live
		// messages.
		for (XMessage m : param.mMessages) {
			mMessageAdapter.addItem(m);
		}
	}

	/** Fills in what every message the user writes here carries, and shows it. */
	protected void onNewMessageEdited(XMessage m, boolean bShow) {
		// Every outgoing message is the user's own and is stamped now. The send time also decides
		// whether addItem puts a time line before it.
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(getFromType());
		// In a single chat, the user fields name the other side; in a group or discussion, the
		// group fields hold the chat and the user id is the local user.
		if (getFromType() == XMessage.FROMTYPE_SINGLE) {
			m.setUserId(mId);
			m.setUserName(mName);
		} else {
			m.setGroupId(mId);
			m.setGroupName(mName);
			m.setUserId(IMKernel.getLocalUser());
		}
		// Without a connection, the message is marked as sent and failed at once, so its row can
		// show the warning; tapping the warning calls onSendMessage again.
		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}
		// Callers that must still fill the message in (voice, photo) pass false and add it to the
		// adapter themselves afterwards.
		if (bShow) {
			mMessageAdapter.addItem(m);
		}
	}

	/**
	 * Saves the message first, then updates the recent chats through a pushed event, then sends.
	 * The save happens even when sending is skipped for lack of a connection.
	 */
	protected void saveAndSendMessage(XMessage m) {
		mEventManager.runEvent(EventCode.DB_SaveMessage, m);
		mEventManager.pushEvent(EventCode.HandleRecentChat, m);
		onSendMessage(m);
	}

	/** Sends the message; messages with a file upload it first. */
	protected void onSendMessage(XMessage m) {
		// With no connection nothing is sent; the row is only redrawn and keeps the failed state
		// set in onNewMessageEdited.
		if (!IMKernel.isIMConnectionAvailable()) {
			redrawMessage(m);
			return;
		}
		// Messages that carry a file go to their upload processor; all other types are pushed
		// directly as IM_SendMessage.
		switch (m.getType()) {
		case XMessage.TYPE_PHOTO:
			PhotoMessageUploadProcessor.getInstance().requestUpload(m);
			break;
		case XMessage.TYPE_VOICE:
			VoiceMessageUploadProcessor.getInstance().requestUpload(m);
			break;
		case XMessage.TYPE_VIDEO:
			VideoMessageUploadProcessor.getInstance().requestUpload(m);
			break;
		case XMessage.TYPE_FILE:
			FileMessageUploadProcessor.getInstance().requestUpload(m);
			break;
		default:
			mEventManager.pushEvent(EventCode.IM_SendMessage, m);
			break;
		}
		redrawMessage(m);
	}

	/**
	 * m is not used here; the whole list is redrawn.
	 */
	protected void redrawMessage(XMessage m) {
		mMessageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSendText(CharSequence cs) {
		// Each message gets a new id. Text is shown right away, then saved and sent.
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_TEXT);
		m.setContent(cs.toString());
		onNewMessageEdited(m, true);
		saveAndSendMessage(m);
	}

	/** A recorded voice is sent as a voice message. */
	@Override
	public void onSendVoice(String filePath, int seconds) {
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_VOICE);
		// The message is not shown yet: the file copy and the length come first, so the row that
		// is first drawn already shows the seconds.
		onNewMessageEdited(m, false);
		FileHelper.copyFile(m.getVoiceFilePath(), filePath);
		m.setVoiceSeconds(seconds);
		mMessageAdapter.addItem(m);
		saveAndSendMessage(m);
	}

	/** A send button: pictures, video and files are picked here, other plugins make the message. */
	@Override
	public void onSendPlugin(SendPlugin sp) {
		// Built-in type plugins open a picker or the camera, and the message is made when the
		// result arrives. A plugin with a nonzero request code launches its own activity and is
		// remembered. Any other plugin makes its message at once.
		if (sp instanceof TypeSendPlugin) {
			int type = sp.getSendType();
			if (type == TypeSendPlugin.TYPE_PHOTO) {
				choosePhoto(false, getString(R.string.im_send_photo));
			} else if (type == TypeSendPlugin.TYPE_VIDEO) {
				launchCamera(true, false);
			} else if (type == TypeSendPlugin.TYPE_FILE) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// The pick comes back in onActivityResult under REQUEST_FILE.
				startActivityForResult(intent, REQUEST_FILE);
			}
		} else if (sp.getLaunchActivityRequestCode() != 0) {
			mPendingSendPlugin = sp;
			sp.startActivityForResult(this, sp.getLaunchActivityRequestCode());
		} else {
			sendPluginMessage(sp, sp.onCreateXMessage());
		}
	}

	private void sendPluginMessage(SendPlugin sp, XMessage m) {
		// A plugin may return null to send nothing; the edit bar's pull-up views are still hidden
		// if the plugin asks.
		if (m != null) {
			onNewMessageEdited(m, true);
			saveAndSendMessage(m);
		}
		if (sp.isHideEditPullUpView()) {
			mEditView.hideAllPullUpView(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_FILE is tested first, so plugin request codes must differ from 15100. Cancelled
		// or empty picks are dropped.
		if (requestCode == REQUEST_FILE) {
			if (resultCode == RESULT_OK && data != null) {
				onFileChooseResult(data);
			}
		} else if (mPendingSendPlugin != null && requestCode == mPendingSendPlugin.getLaunchActivityRequestCode()) {
			// The pending plugin is cleared before its result is turned into a message.
			SendPlugin sp = mPendingSendPlugin;
			mPendingSendPlugin = null;
			sendPluginMessage(sp, sp.onActivityResult(resultCode, requestCode, data));
		}
	}

	/** A picked or shot picture is sent, turned upright. */
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		// The message is held back until the upright copy is written to its photo path. If that
		// file does not exist afterwards (unreadable picture, failed write), nothing is shown,
		// saved or sent.
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_PHOTO);
		onNewMessageEdited(m, false);
		handlePictureExif(filePath, m.getPhotoFilePath());
		if (!new File(m.getPhotoFilePath()).exists()) {
			return;
		}
		mMessageAdapter.addItem(m);
		saveAndSendMessage(m);
		mEditView.hideAllPullUpView(true);
	}

	@Override
	protected void onVideoChoose(String videoPath, long duration) {
		super.onVideoChoose(videoPath, duration);
		// sendVideo already shows the message; only saving and sending happen here.
		XMessage m = sendVideo(videoPath, duration);
		if (m != null) {
			saveAndSendMessage(m);
		}
	}

	/** Makes the video message of a recorded video. */
	protected XMessage sendVideo(String videoPath, long duration) {
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_VIDEO);
		// The row is added before the path and length are set; saveAndSendMessage ends in a
		// redraw, which draws them.
		onNewMessageEdited(m, true);
		m.setVideoFilePath(videoPath);
		// The duration is in milliseconds and is cut to whole seconds, so 12800 gives 12.
		m.setVideoSeconds((int) (duration / 1000));
		return m;
	}

	/** The angle a picture's EXIF data says it is turned by. */
	protected int getPictureRotateAngle(String path) {
		// Only the three rotated orientations give an angle. Mirrored or missing tags, and any
		// failure reading the file, give 0.
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** Writes the picture at src to dst, turned upright. */
	protected void handlePictureExif(String src, String dst) {
		try {
			File fileDst = new File(dst);
			// Parent folders are made first so that the output stream can be opened.
			fileDst.getParentFile().mkdirs();
			Bitmap bmp = BitmapFactory.decodeFile(src);
			// A source that cannot be decoded leaves dst unwritten; onPictureChoosed then finds no
			// file and stops.
			if (bmp == null) {
				return;
			}
			int angle = getPictureRotateAngle(src);
			// The bitmap is turned by the EXIF angle; 90 turns a 4000 by 3000 picture into 3000 by
			// 4000.
			if (angle != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
			FileOutputStream fos = new FileOutputStream(fileDst);
			// Saved as JPEG at quality 85. A failed compress deletes the partial file so that no
			// broken photo is sent.
			boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.close();
			if (!ok) {
				fileDst.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception also removes dst, so callers only need to test whether it exists.
			new File(dst).delete();
		}
	}

	/** A picked file is sent as a file message. */
	@Override
	protected void onFileChoose(String filePath) {
		// The picked path is kept in the message's extra object, along with the file's name and
		// its length in bytes; File.length gives 0 for a missing file.
		File file = new File(filePath);
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_FILE);
		onNewMessageEdited(m, true);
		m.setDisplayName(file.getName());
		m.setExtObj(filePath);
		m.setFileSize(file.length());
		saveAndSendMessage(m);
	}

	@Override
	public void onViewClicked(XMessage m, int nViewId) {
		// ivWarning is the failed-send mark, so tapping it sends again through onSendMessage
		// without saving again. Taps on the content open photos, play or fetch voice, or open
		// locations.
		if (nViewId == R.id.ivAvatar) {
			onAvatarClicked(m);
		} else if (nViewId == R.id.ivWarning) {
			onSendMessage(m);
		} else if (nViewId == R.id.viewContent) {
			switch (m.getType()) {
			case XMessage.TYPE_PHOTO:
				viewDetailPhoto(m);
				break;
			case XMessage.TYPE_VOICE:
				// Own voices play from their local file. A received voice whose file is missing is
				// downloaded instead and plays on a later tap once the file exists.
				if (m.isFromSelf() || new File(m.getVoiceFilePath()).exists()) {
					VoicePlayProcessor.getInstance().play(m);
				} else {
					VoiceMessageDownloadProcessor.getInstance().requestDownload(m, false);
				}
				break;
			case XMessage.TYPE_LOCATION:
				onLocationContentViewClicked(m);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onViewLongClicked(XMessage m, int nViewId) {
		// The message is kept in the activity tag for onCreateContextMenu and
		// onContextItemSelected to read.
		setTag(m);
		openContextMenu(mListView);
		return true;
	}

	protected void onAvatarClicked(XMessage m) {
	}

	protected void viewDetailPhoto(XMessage m) {
	}

	protected void onLocationContentViewClicked(XMessage m) {
	}

	protected String getContextMenuTitle(XMessage m) {
		// Own messages are titled with the local user's name from the vcard provider; others use
		// the sender name stored in the message.
		return m.isFromSelf() ? VCardProvider.getInstance().loadUserName(IMKernel.getLocalUser()) : m.getUserName();
	}

	protected void onDeleteMessage(XMessage m) {
		// Deleted from the database by chat id and message id, then from the list; a time line
		// before it stays.
		mEventManager.runEvent(EventCode.DB_DeleteMessage, mId, m.getId());
		mMessageAdapter.removeItem(m);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Object tag = getTag();
		// Only a message kept by onViewLongClicked produces a menu, which has a single delete item
		// with id 1.
		if (tag instanceof XMessage) {
			menu.setHeaderTitle(getContextMenuTitle((XMessage) tag));
			menu.add(0, 1, 0, R.string.im_delete_message);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The tag is cleared after deleting so that a later menu does not act on the old message.
		if (item.getItemId() == 1 && getTag() instanceof XMessage) {
			onDeleteMessage((XMessage) getTag());
			setTag(null);
		}
		return super.onContextItemSelected(item);
	}

	/** A message of this chat arrived. */
	protected void onReceiveMessage(XMessage m) {
		// The chat is open, so the new message counts as read and the unread count is cleared
		// again.
		mMessageAdapter.addItem(m);
		RecentChatManager.getInstance().clearUnreadMessageCount(RecentChatManager.getInstance().getRecentChat(mId));
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == EventCode.IM_ReceiveMessage) {
			XMessage m = (XMessage) event.getParamAtIndex(0);
			// Only messages of this chat (MessageFilter with mId) are added, and only once: a
			// message already in the list with the same id is skipped.
			if (MessageFilter.accept(mId, m) && !mMessageAdapter.containsMessage(m.getId())) {
				onReceiveMessage(m);
			}
		} else {
			// Every other listened event only redraws the list, so rows show the messages' current
			// state.
			mMessageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The chat's rows: the messages, with a time line before a message sent long after the one
	 * before it; each row is drawn by the first provider accepting it.
	 */
	protected static class MessageAdapter extends BaseAdapter {

		/**
		 * Provider order matters: each row uses the first provider that accepts its message, and
		 * that provider's index is the row's view type.
		 */
		private final List<IMMessageViewProvider> mProviders;
		/**
		 * Messages and inserted time lines in display order; time lines are XMessage rows of
		 * TYPE_TIME.
		 */
		private final List<XMessage> mMessages = new ArrayList<XMessage>();
		/**
		 * Check-mode flag, which is also passed to every provider.
		 */
		private boolean mIsCheck;

		public MessageAdapter(List<IMMessageViewProvider> providers) {
			mProviders = providers;
		}

		public boolean isCheck() {
			return mIsCheck;
		}

		public void setCheck(boolean bCheck) {
			mIsCheck = bCheck;
			for (IMMessageViewProvider p : mProviders) {
				p.setCheck(bCheck);
			}
			notifyDataSetChanged();
		}

		public void addItem(XMessage m) {
			// A time message added directly gets no time line of its own. For others, the last
			// non-time row is found. A message sent 6 minutes after it is 360000 ms apart, over
			// 300000, so a time line goes first; exactly five minutes adds none.
			if (m.getType() != XMessage.TYPE_TIME) {
				XMessage last = null;
				for (int i = mMessages.size() - 1; i >= 0 && last == null; i--) {
					if (mMessages.get(i).getType() != XMessage.TYPE_TIME) {
						last = mMessages.get(i);
					}
				}
				if (last == null || m.getSendTime() - last.getSendTime() > TIME_LINE_INTERVAL) {
					// The time line carries the send time in whole seconds.
					mMessages.add(IMMessage.createTimeMessage((int) (m.getSendTime() / 1000)));
				}
			}
			mMessages.add(m);
			notifyDataSetChanged();
		}

		public void removeItem(XMessage m) {
			// Removes the first element equal to m; an inserted time line before it is left in
			// place.
			mMessages.remove(m);
			notifyDataSetChanged();
		}

		public boolean containsMessage(String id) {
			for (XMessage m : mMessages) {
				if (m.getId().equals(id)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// One view type per provider plus one for messages no provider accepts, so the list
			// recycles views only between rows of the same provider.
			return mProviders.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			XMessage m = mMessages.get(position);
			for (int i = 0; i < mProviders.size(); i++) {
				if (mProviders.get(i).acceptHandle(m)) {
					return i;
				}
			}
			// No provider accepted the message, so it gets the extra type, which is drawn as an
			// empty view.
			return mProviders.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (type == mProviders.size()) {
				// Rows that no provider handles get a blank view, reusing the recycled one when it
				// is given.
				return convertView != null ? convertView : new View(parent.getContext());
			}
			return mProviders.get(type).getView(mMessages.get(position), convertView, parent);
		}
	}
}
