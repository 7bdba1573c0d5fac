package com.garbenor.dianxuntong.im;

import com.garbenor.im.MessageEventProvider;

/**
 * Parses the "event" extension (jabber:client) of the app's notices into a MessageEvent whose
 * mAttris hold kind, type, subtype, sponsor and name.
 */
public class DXTMessageEventProvider extends MessageEventProvider {
}
