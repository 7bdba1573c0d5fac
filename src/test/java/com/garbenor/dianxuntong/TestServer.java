package com.garbenor.dianxuntong;

import stubserver.State;
import stubserver.StubServer;

/**
 * Shared by the tests: starts the stand-in server (once per JVM) and points the app's HTTP at it
 * through the JVM's proxy setting, so the code's URLs (203.0.113.10, *.example) reach it.
 */
public class TestServer {

	/** Starts the server if needed, sets http.proxyHost/http.proxyPort, returns the port. */
	public static int start() throws Exception {
		int port = StubServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** The server's state, to seed a test or check what the server now holds. */
	public static State state() throws Exception {
		return StubServer.state();
	}
}
