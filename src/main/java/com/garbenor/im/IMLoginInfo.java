package com.garbenor.im;

/**
 * What a login needs: the IM user and password, the server's domain, and its address.
 */
public class IMLoginInfo {

	public final String mUser;
	public final String mPwd;
	public final String mServer;
	public final String mIP;
	public final int mPort;

	public IMLoginInfo(String user, String pwd, String server, String ip, int port) {
		mUser = user;
		mPwd = pwd;
		mServer = server;
		mIP = ip;
		mPort = port;
	}
}
