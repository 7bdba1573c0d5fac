/*
 * Holds one group chat's id, a name that can change, and its members, with each member's role kept
 * in a second map under the same member id. addMember writes both maps, so adding an id again
 * replaces its member and role but keeps the id's first place in the order.
 */
package com.garbenor.im;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group chat: its id, name, members and each member's role ("1" the owner).
 */
public class IMGroup {

	private final String mId;
	private String mName;
	private final Map<String, IMContact> mMapIdToMember = new LinkedHashMap<String, IMContact>();
	private final Map<String, String> mMapIdToRole = new LinkedHashMap<String, String>();

	public IMGroup(String id, String name) {
		mId = id;
		mName = name;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public void addMember(IMContact member, String role) {
		mMapIdToMember.put(member.getId(), member);
		mMapIdToRole.put(member.getId(), role);
	}

	public Collection<IMContact> getMembers() {
		// This is the map's live values view in insertion order, not a copy.
		return mMapIdToMember.values();
	}

	public String getMemberRole(String id) {
		return mMapIdToRole.get(id);
	}

	public int getMemberCount() {
		return mMapIdToMember.size();
	}
}
