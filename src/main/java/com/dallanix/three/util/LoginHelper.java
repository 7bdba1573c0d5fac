/*
 * Gates an action on the static hasLogin flag: check shows a toast naming the method when not
 * logged in, then returns the flag.
 */
package com.dallanix.three.util;

import android.content.Context;

import com.garbenor.core.ToastManager;

public class LoginHelper {

	public static final String HASLOGIN = "haslogin";
	public static final String WATERPOOL_VIEWDETIAL = "waterpool_viewdetial";
	public static final String WATERPOOL_DORELAY = "waterpool_dorelay";

	/**
	 * Starts true, so check passes until something clears it.
	 */
	public static boolean hasLogin = true;

	public static boolean check(String method, Context context) {
		ToastManager mToastManager = ToastManager.getInstance(context);
		// 检查权限
		if (!hasLogin) {
			mToastManager.show( "没有" + method + "权限，请先登录！");
		}
		return hasLogin;

	}

}
