/*
 * Downloads a fixed XML list and returns one YWPWJJlm per item element, filled from its id, ypmc
 * and pwyp children.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.YWPWJJlm;

import java.util.ArrayList;

public class GetYWPWJJListRunner extends XMLHttpRunner {
	private ArrayList<YWPWJJlm> ywnum;
	private YWPWJJlm ywjl;

	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetYWPWJJLis) {
			ywnum=new ArrayList<YWPWJJlm>();
			// Gives parseItem an object to write into before the first item start tag replaces it.
			ywjl=new YWPWJJlm();
			doGet("http://www.server.example:9099/ywtx/impage/Incom/api/hot.jsp", true);
			event.addReturnParam(ywnum);
			event.setSuccess(true);
		}

	}

	@Override
	protected void parseItem(String currentNode, String text, String dURL) {
		if (currentNode.equals("id")) {
			ywjl.setId(text);
		} else if (currentNode.equals("ypmc")) {
			ywjl.setYpmc(text);
		} else if (currentNode.equals("pwyp")) {
			ywjl.setPwyp(text);
		}
	}

	@Override
	protected void startParseDoceument(String dURL) {

	}

	@Override
	protected void endParseElement(String currentNode, String dURL) {
		// Appended only once complete; nulling stops a second end tag from adding it again.
		if (null != ywjl && currentNode.equals("item")) {
			ywnum.add(ywjl);
			ywjl = null;
		}
		if (currentNode.equals("items")) {
		}
	}

	@Override
	protected void startParseElement(String currentNode, String dURL) {
		if (currentNode.equals("item")) {
			ywjl = new YWPWJJlm();
		}
	}

}
