/*
 * Calls a named JavaScript function inside a WebView by loading a javascript: URL with one
 * argument. String arguments are escaped and single-quoted, while int and boolean arguments are
 * inserted as bare literals. An empty or null function name makes every call do nothing.
 */
package com.dallanix.three.modle;

import android.text.TextUtils;
import android.webkit.WebView;

import java.io.Serializable;

public class WebViewCallJS implements Serializable{
	private WebView webView;
	private String funsion;

	public String getFunsion() {
		return funsion;
	}

	public WebViewCallJS(WebView webView, String funsion) {
		super();
		this.webView = webView;
		this.funsion = funsion;
	}

	public void callJS(String parameter) {
		if (!TextUtils.isEmpty(funsion)) {
			// With funsion "show" and the parameter it's, this loads javascript:show('it\'s'). A
			// null parameter becomes show('null').
			final String js = funsion + "('" + escapeJs(parameter) + "')";
			webView.loadUrl("javascript:" + js);
		}

	}
	public void callJS(int parameter) {
		if (!TextUtils.isEmpty(funsion)) {
			// callJS(5) loads javascript:show(5); callJS(true) gives show(true).
			final String js = funsion + "(" + parameter + ")";
			webView.loadUrl("javascript:" + js);
		}

	}

	public void callJS(boolean parameter) {
		if (!TextUtils.isEmpty(funsion)) {
			final String js = funsion + "(" + parameter + ")";
			webView.loadUrl("javascript:" + js);
		}

	}

	// Escapes a value so it stays inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added for quotes and newlines are not
		// doubled again; ' becomes \' rather than \\'.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

}
