/*
 * Process-wide static holder for two id strings and cached contact and customer lists, each a list
 * of groups. The lists sit behind weak references, so the garbage collector may clear them, and a
 * reader must handle get() returning null.
 */
package com.dallanix.oa.util;

import com.garbenor.dianxuntong.modle.Contactspeople;
import com.garbenor.dianxuntong.modle.Customer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ContactList {
	public static String publicId;
	public static String publicPId;
	public static WeakReference<List<ArrayList<Contactspeople>>> weakDepartmentList;
	public static WeakReference<List<ArrayList<Contactspeople>>> weakFirstNameList;
	public static WeakReference<List<ArrayList<Customer>>> weakSurnameList;
}
