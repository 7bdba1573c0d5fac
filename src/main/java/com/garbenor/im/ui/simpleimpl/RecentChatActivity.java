/*
 * Shows the recent chats from RecentChatManager in a list. A tap opens the chat's screen through
 * ActivityType, and a long press opens a context menu to delete a chat. updateRecentChats rebuilds
 * the whole list on creation, after a delete, and on each RecentChatChanged or
 * UnreadMessageCountChanged event. Subclasses narrow the list through getRealTypeRecentChats and
 * onFilterRecentChats.
 */
package com.garbenor.im.ui.simpleimpl;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.im.RecentChat;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.ui.ActivityType;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.library.R;

import java.util.Collection;
import java.util.List;

/**
 * The list of recent chats, newest first (those on top before); a click opens the chat's screen
 * by its activity type. Kept up to date by RecentChatChanged and UnreadMessageCountChanged.
 */
public class RecentChatActivity extends XBaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, RecentChatAdapter.OnChildViewClickListener {

	private static final int MENUID_DELETE = 1;

	protected ListView mListView;
	protected RecentChatAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = (ListView) findViewById(R.id.lv);
		// The adapter comes from an overridable factory, and its listeners are set before it is
		// attached. The first fill runs only after the event listeners are added.
		mAdapter = onCreateRecentChatAdapter();
		mAdapter.setOnChildViewClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setAdapter(mAdapter);
		registerForContextMenu(mListView);
		addAndManageEventListener(EventCode.RecentChatChanged);
		addAndManageEventListener(EventCode.UnreadMessageCountChanged);
		updateRecentChats();
	}

	protected RecentChatAdapter onCreateRecentChatAdapter() {
		return new RecentChatAdapter(this);
	}

	/** The chats of the kinds this list shows; all of them here. */
	public List<RecentChat> getRealTypeRecentChats(List<RecentChat> rcs) {
		// Subclass hook; here every chat passes through unchanged.
		return rcs;
	}

	/** The chats to show, from the chats of the list's kinds. */
	protected Collection<RecentChat> onFilterRecentChats(Collection<RecentChat> rcs) {
		return rcs;
	}

	protected void updateRecentChats() {
		// The manager's full list goes through both hooks and replaces the adapter's whole
		// contents.
		mAdapter.replaceAll(onFilterRecentChats(getRealTypeRecentChats(RecentChatManager.getInstance().getAllRecentChat())));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not RecentChat items, such as headers, are ignored.
		if (item instanceof RecentChat) {
			onItemClick((RecentChat) item);
		}
	}

	protected void onItemClick(RecentChat rc) {
		ActivityType.launchChatActivity(this, rc.getActivityType(), rc.getId(), rc.getName());
	}

	/** Keeps the pressed chat for the context menu that follows. */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		setTag(parent.getItemAtPosition(position));
		// Returning false lets the list go on to open the registered context menu, which reads
		// this tag.
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (getTag() instanceof RecentChat) {
			menu.setHeaderTitle(((RecentChat) getTag()).getName());
			menu.add(0, MENUID_DELETE, 0, R.string.im_delete_chat);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Deletes from the manager, clears the tag and refreshes at once instead of waiting for an
		// event.
		if (item.getItemId() == MENUID_DELETE && getTag() instanceof RecentChat) {
			RecentChatManager.getInstance().deleteRecentChat(((RecentChat) getTag()).getId());
			setTag(null);
			updateRecentChats();
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onChildViewClicked(BaseAdapter adapter, Object item, int viewId, View v) {
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int code = event.getEventCode();
		// Both events rebuild the whole list; other events are left to the superclass.
		if (code == EventCode.RecentChatChanged || code == EventCode.UnreadMessageCountChanged) {
			updateRecentChats();
		}
	}
}
