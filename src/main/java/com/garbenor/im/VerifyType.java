package com.garbenor.im;

/**
 * How others may add the user as a friend: freely, or after the user confirms a request.
 */
public enum VerifyType {
	TYPE_NONE, TYPE_AUTH
}
