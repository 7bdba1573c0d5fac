/*
 * Sends a usage count to a tracking service: when an event runs, the local user id and the event's
 * first two parameters, a class name and a title, go URL-encoded into the query of an HTTP GET. A
 * fixed list of activity names decides which screens count.
 */
package com.garbenor.core;

import com.garbenor.im.IMKernel;
import com.garbenor.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StatisticsRunner implements EventManager.OnEventRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String userid = IMKernel.getLocalUser();
		// Parameters 0 and 1 must be Strings, or the cast throws ClassCastException out of
		// onEventRun.
		String className = (String)event.getParamAtIndex(0);
		String title = (String)event.getParamAtIndex(1);
		String url = "http://tracker.example:9099/app/TrackerAppCount.jsp?userid="
				+encodeParam(userid)+"&platform=android&module="+encodeParam(className)+"&title="+encodeParam(title);
		doGetString(url);
	}
	/**
	 * Matching is exact and case-sensitive on the simple class name, and a null name throws
	 * NullPointerException.
	 */
	public static boolean isStatisticsActivity(String className){
		return className.equals("PositionTrainingActivity")
				|| className.equals("PalmTrainingActivity")
				|| className.equals("PalmViewPagerActivity")
				|| className.equals("PalmExamActivity")
				|| className.equals("DrugHealthManagerActivity")//健康管理
				|| className.equals("HundredTeacherActivity")
				|| className.equals("SingleDrugClassActivity")
				|| className.equals("ApplyBigVActivity")//V博客申请
				|| className.equals("LHYYSCActivity")
				|| className.equals("GSPRZActivity")
				|| className.equals("PopMenuActivity")
				|| className.equals("YWPWJJActivity")
				|| className.equals("TougaoActivity")
				|| className.equals("WealActivity")
				|| className.equals("ShowMyPermisionSearchResult")
				|| className.equals("SingleDrugClassActivity")
				|| className.equals("DXTActivity")
				|| className.equals("DxtInformationActivity");
	}
	
	/**
	 * Protected so a subclass can replace the network call.
	 */
	protected String doGetString(String url){
		return HttpUtils.doGetString(url);
	}

	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// A null value is sent as the text null instead of failing, and a title of a b&c becomes
		// a+b%26c.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
}
