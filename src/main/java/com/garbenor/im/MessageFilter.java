package com.garbenor.im;

/**
 * Tells whether a received message belongs to the chat with the given id.
 */
public class MessageFilter {

	public static boolean accept(String chatId, XMessage m) {
		return chatId != null && chatId.equals(m.getOtherSideId());
	}
}
