package com.garbenor.im;

/**
 * A roster entry: a friend, or a member of a group, with the name shown for them.
 */
public class IMContact {

	private final String mId;
	private final String mName;

	public IMContact(String id, String name) {
		mId = id;
		mName = name;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
