/*
 * Downloads a fixed tools XML document and returns one TestItem per item element, each holding the
 * name and url text read inside it.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.TestItem;

import java.util.ArrayList;
import java.util.List;

public class GetTestList extends XMLHttpRunner{
	
	private List<TestItem> list;
	private TestItem item;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetTestList){
			list = new ArrayList<TestItem>();
			doGet("http://www.server.example:9099/ywtx/cmsxml/tools.xml", false);
			event.addReturnParam(list);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String currentNode, String text, String dURL) {
		if (currentNode.equals("name")) {
			item.setName(text);
		} else if (currentNode.equals("url")) {
			item.setUrl(text);
		}
	}

	@Override
	protected void startParseDoceument(String dURL) {
		
	}

	@Override
	protected void endParseElement(String currentNode, String dURL) {
		// Only a completed item is appended; nulling it makes repeated end tags harmless.
		if(null != item && currentNode.equals("item")){
			list.add(item);
			item = null;
		}
	}

	@Override
	protected void startParseElement(String currentNode, String dURL) {
		if(currentNode.equalsIgnoreCase("item")){
			item = new TestItem();
		}
	}

}
