/*
 * Keeps the logged-in IM user's recent chat list in memory and writes each change to the
 * recentchat table of the user database, one row per id, holding a serialized RecentChat and a top
 * flag. The cache is loaded again whenever the local user differs from the user it was loaded for.
 * onEventRun picks a provider by the message's class, walking up through superclasses, and lets it
 * fill in the chat and decide whether to raise the unread count. It then saves the row and pushes
 * the change events after leaving the lock. Pinned ids sit in their own set, so a pinned id can
 * have a row with no chat data.
 */
package com.garbenor.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.EventManager;
import com.garbenor.im.db.XDB;
import com.garbenor.im.recentchatprovider.XMessageRecentChatProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The local user's recent chats, kept in their database. HandleRecentChat (param: a message)
 * updates the chat the message belongs to through the provider registered for the message's
 * class, then RecentChatChanged is pushed with the whole list and, for a received message,
 * UnreadMessageCountChanged with the chat. Chats set on top are listed first.
 */
public class RecentChatManager implements EventManager.OnEventRunner {

	private static RecentChatManager sInstance;

	private final Map<String, XMessageRecentChatProvider> mMapClassNameToProvider = new HashMap<String, XMessageRecentChatProvider>();
	/**
	 * Stays null until getMap first runs, and is replaced whole on a user change, never cleared in
	 * place.
	 */
	private Map<String, RecentChat> mMapIdToRecentChat;
	/**
	 * Ids pinned on top. This set can hold ids that have no chat in the map, because save keeps a
	 * row with null data for such an id.
	 */
	private Set<String> mTopIds;
	/**
	 * Stored through String.valueOf, so having no local user is cached as the string "null" and
	 * compares equal on the next call.
	 */
	private String mLoadedUser;

	public static synchronized RecentChatManager getInstance() {
		if (sInstance == null) {
			sInstance = new RecentChatManager();
		}
		return sInstance;
	}

	public void registerRecentChatProvider(String messageClassName, XMessageRecentChatProvider provider) {
		mMapClassNameToProvider.put(messageClassName, provider);
	}

	private XMessageRecentChatProvider getProvider(Object msg) {
		for (Class<?> c = msg.getClass(); c != null; c = c.getSuperclass()) {
			XMessageRecentChatProvider p = mMapClassNameToProvider.get(c.getName());
			if (p != null) {
				return p;
			}
		}
		// When neither the class nor any superclass has a registered provider, a new default
		// provider is made on each call.
		return new XMessageRecentChatProvider();
	}

	/** Loads the local user's chats on the first use after a user change. */
	private synchronized Map<String, RecentChat> getMap() {
		String user = String.valueOf(IMKernel.getLocalUser());
		if (mMapIdToRecentChat == null || !user.equals(mLoadedUser)) {
			mLoadedUser = user;
			mMapIdToRecentChat = new HashMap<String, RecentChat>();
			mTopIds = new LinkedHashSet<String>();
			SQLiteDatabase db = getDB();
			Cursor c = db.rawQuery("SELECT id, data, top FROM recentchat", null);
			try {
				while (c.moveToNext()) {
					// A null blob (a row kept only for its pin) or one that fails to deserialize
					// gives no chat, but the row's top flag is still read.
					RecentChat rc = (RecentChat) fromBytes(c.getBlob(1));
					if (rc != null) {
						mMapIdToRecentChat.put(rc.getId(), rc);
					}
					if (c.getInt(2) == 1) {
						mTopIds.add(c.getString(0));
					}
				}
			} finally {
				c.close();
			}
		}
		return mMapIdToRecentChat;
	}

	private SQLiteDatabase getDB() {
		SQLiteDatabase db = XDB.getInstance().getUserDatabase();
		// Runs on every access, so the table exists in whichever user database XDB has open at the
		// time.
		db.execSQL("CREATE TABLE IF NOT EXISTS recentchat (id TEXT PRIMARY KEY, data BLOB, top INTEGER)");
		return db;
	}

	private void save(String id) {
		RecentChat rc = getMap().get(id);
		boolean top = mTopIds.contains(id);
		// A row stays while the chat exists or the id is pinned. Example: unpinning an id whose
		// chat was already deleted removes its row.
		if (rc == null && !top) {
			getDB().delete("recentchat", "id=?", new String[] { id });
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("data", rc == null ? null : toBytes(rc));
		cv.put("top", top ? 1 : 0);
		// id is the primary key, so REPLACE overwrites the id's single row instead of adding a
		// second one.
		getDB().insertWithOnConflict("recentchat", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The chats, those on top first, then the newest first. */
	public synchronized List<RecentChat> getAllRecentChat() {
		List<RecentChat> list = new ArrayList<RecentChat>(getMap().values());
		Collections.sort(list, new Comparator<RecentChat>() {
			@Override
			public int compare(RecentChat l, RecentChat r) {
				// Example: A pinned with time 5 and B, C unpinned with times 9 and 7 sort as A, B,
				// C, since pinning wins first and then larger times come first.
				boolean tl = mTopIds.contains(l.getId()), tr = mTopIds.contains(r.getId());
				if (tl != tr) {
					return tl ? -1 : 1;
				}
				return Long.compare(r.getTime(), l.getTime());
			}
		});
		return list;
	}

	public synchronized RecentChat getRecentChat(String id) {
		return getMap().get(id);
	}

	public synchronized void deleteRecentChat(String id) {
		// Only a chat that was present is saved and announced. A pin on the id remains, so save
		// keeps a row with null data.
		if (getMap().remove(id) != null) {
			save(id);
			AndroidEventManager.getInstance().pushEvent(EventCode.RecentChatChanged, getAllRecentChat());
		}
	}

	public synchronized boolean isTopId(String id) {
		// Called for its side effect: it loads mTopIds for the current user before the set is
		// read.
		getMap();
		return mTopIds.contains(id);
	}

	public synchronized void addTopId(String id) {
		getMap();
		mTopIds.add(id);
		save(id);
	}

	public synchronized void removeTopId(String id) {
		getMap();
		mTopIds.remove(id);
		save(id);
	}

	public synchronized int getUnreadMessageCount(String id) {
		RecentChat rc = getMap().get(id);
		return rc == null ? 0 : rc.getUnreadMessageCount();
	}

	public synchronized int getUnreadMessageTotalCount() {
		int n = 0;
		for (RecentChat rc : getMap().values()) {
			n += rc.getUnreadMessageCount();
		}
		return n;
	}

	/** Marks the chat read and tells the listeners of UnreadMessageCountChanged. */
	public void clearUnreadMessageCount(RecentChat rc) {
		if (rc == null) {
			return;
		}
		// The lock covers only the change and the save; the event is pushed after it is released.
		synchronized (this) {
			rc.setUnreadMessageCount(0);
			save(rc.getId());
		}
		AndroidEventManager.getInstance().pushEvent(EventCode.UnreadMessageCountChanged, rc);
	}

	/** HandleRecentChat. */
	@Override
	public void onEventRun(Event event) throws Exception {
		Object msg = event.getParamAtIndex(0);
		if (msg == null) {
			return;
		}
		XMessageRecentChatProvider provider = getProvider(msg);
		String id = provider.getRecentChatId(msg);
		// The provider can refuse a message by giving no id. The event then returns without being
		// marked a success.
		if (id == null) {
			return;
		}
		RecentChat rc;
		boolean unread;
		synchronized (this) {
			rc = getMap().get(id);
			if (rc == null) {
				rc = new RecentChat(id);
				getMap().put(id, rc);
			}
			provider.handleRecentChat(rc, msg);
			// Each handled message overwrites the chat's time with the provider's time for that
			// message, even if that time is older.
			rc.setTime(provider.getTime(msg));
			unread = provider.isUnread(msg);
			if (unread) {
				rc.setUnreadMessageCount(rc.getUnreadMessageCount() + 1);
			}
			save(id);
		}
		// The updated chat goes back to the event's caller as its return parameter.
		event.addReturnParam(rc);
		event.setSuccess(true);
		// getAllRecentChat takes this object's lock again after the synchronized block above has
		// ended.
		AndroidEventManager.getInstance().pushEvent(EventCode.RecentChatChanged, getAllRecentChat());
		if (unread) {
			AndroidEventManager.getInstance().pushEvent(EventCode.UnreadMessageCountChanged, rc);
		}
	}

	private static byte[] toBytes(Object o) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(o);
			oos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			// On failure null is returned, so save writes a null data column and the next load
			// finds no chat for that row.
			e.printStackTrace();
			return null;
		}
	}

	private static Object fromBytes(byte[] b) {
		if (b == null) {
			return null;
		}
		try {
			return new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
