/*
 * Defines five distinct int codes, 0 through 4, each a named constant with no other logic.
 */
package com.dallanix.pop.util;

public class MyHandlerUtil {
	
	public static final int CHANGE_PAGE_NUM=0;
	public static final int ADD_IMAGE=1;
	public static final int REMOVE=2;
	public static final int SELECT=3;
	public static final int GET_IMAGE=4;
}
