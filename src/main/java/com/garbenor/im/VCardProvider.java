package com.garbenor.im;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.core.PicUrlObject;
import com.garbenor.core.XApplication;
import com.garbenor.im.db.XDB;
import com.garbenor.library.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Names and avatars of users and chat rooms: kept in memory, in the database, and loaded from
 * the network by the app's subclass (the registered module) once per id and run.
 */
public class VCardProvider implements EventManager.OnEventListener {

	protected final Map<String, PicUrlObject> mMapIdToVCard = new HashMap<String, PicUrlObject>();
	protected final Map<ImageView, String> mMapImageViewToId = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	protected final Map<TextView, String> mMapTextViewToId = Collections.synchronizedMap(new WeakHashMap<TextView, String>());
	protected final Map<String, PicUrlObject> mMapIdToChatRoomInfo = new HashMap<String, PicUrlObject>();
	protected final Set<String> mMapLoadingId = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> mSetNetLoadedId = Collections.synchronizedSet(new HashSet<String>());

	public static VCardProvider getInstance() {
		return IMKernel.getModule(VCardProvider.class);
	}

	protected void onInitial(IMKernel kernel) {
	}

	protected void onRelease() {
	}

	/** The stored card of the id, or null. */
	protected PicUrlObject loadVCardFromDB(String id) {
		return XDB.getInstance().readById(id, PicUrlObject.class, false);
	}

	/** Starts loading the card from the network; the app calls onLoadVCardSuccess when done. */
	protected void loadVCardFromNet(String id) {
		mMapLoadingId.remove(id);
	}

	/**
	 * The card of the id from memory or the database. With bRefresh (or when nothing is known)
	 * it is also loaded from the network, once per id in this run.
	 */
	public PicUrlObject loadVCard(String id, boolean bRefresh) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		PicUrlObject vcard;
		synchronized (mMapIdToVCard) {
			vcard = mMapIdToVCard.get(id);
			if (vcard == null) {
				vcard = loadVCardFromDB(id);
				if (vcard != null) {
					mMapIdToVCard.put(id, vcard);
				}
			}
		}
		if ((bRefresh || vcard == null) && !mSetNetLoadedId.contains(id) && mMapLoadingId.add(id)) {
			mSetNetLoadedId.add(id);
			loadVCardFromNet(id);
		}
		return vcard;
	}

	/** Keeps the loaded card and redraws the views showing it. */
	protected void onLoadVCardSuccess(String id, PicUrlObject vcard) {
		synchronized (mMapIdToVCard) {
			mMapIdToVCard.put(id, vcard);
		}
		XDB.getInstance().updateOrInsert(vcard, false);
		for (Map.Entry<ImageView, String> e : new HashMap<ImageView, String>(mMapImageViewToId).entrySet()) {
			if (id.equals(e.getValue())) {
				setAvatar(e.getKey(), id, false);
			}
		}
		for (Map.Entry<TextView, String> e : new HashMap<TextView, String>(mMapTextViewToId).entrySet()) {
			if (id.equals(e.getValue())) {
				e.getKey().setText(loadUserName(id));
			}
		}
	}

	public void setAvatar(ImageView iv, String id, boolean bRefresh) {
		if (TextUtils.isEmpty(id)) {
			mMapImageViewToId.remove(iv);
			return;
		}
		mMapImageViewToId.put(iv, id);
		PicUrlObject vcard = loadVCard(id, bRefresh);
		if (vcard != null && !TextUtils.isEmpty(vcard.getPicUrl())) {
			XApplication.setBitmapEx(iv, vcard.getPicUrl(), R.drawable.chat_head_norm);
		} else {
			iv.setImageResource(R.drawable.chat_head_norm);
		}
	}

	public void setAvatar(ImageView iv, String id) {
		setAvatar(iv, id, false);
	}

	/** Shows the name of the id in the view, now and when the card arrives. */
	public void setName(TextView tv, String id) {
		mMapTextViewToId.put(tv, id);
		tv.setText(loadUserName(id));
	}

	/** The name of the id, loading the card when unknown; the id itself until known. */
	public String loadUserName(String id) {
		PicUrlObject vcard = loadVCard(id, false);
		if (vcard != null && !TextUtils.isEmpty(vcard.getName())) {
			return vcard.getName();
		}
		return id;
	}

	/** The name of the id known now, or null. */
	public String getCacheName(String id) {
		PicUrlObject vcard;
		synchronized (mMapIdToVCard) {
			vcard = mMapIdToVCard.get(id);
		}
		return vcard == null ? null : vcard.getName();
	}

	/** Stores the picture of a chat room. */
	public void saveChatRoomPic(String id, String picUrl) {
		PicUrlObject p = new PicUrlObject(id);
		p.setPicUrl(picUrl);
		mMapIdToChatRoomInfo.put(id, p);
		XDB.getInstance().updateOrInsert(p, false);
	}

	@Override
	public void onEventRunEnd(Event event) {
	}
}
