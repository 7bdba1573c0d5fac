/*
 * Reads GSP manual entries from the OA server either as a full directory or as a keyword search,
 * chosen by the event code, and returns them as a list of GSPInfo. For a search, setKeyAndType
 * must be called first because onEventRun reads key and type from fields. Records are delimited by
 * "items" elements here: each one opens a new GSPInfo and its closing tag appends it.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.GSPInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GetGSPInfo extends XMLHttpRunner {

	private GSPInfo item;
	private List<GSPInfo> items;
	private String key;
	private String type;

	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_Get_GSP_Directory) {
			items = new ArrayList<GSPInfo>();
			item = new GSPInfo();
			doGet("http://www.oa-host.example:9099/ywtx/imAPI/GSPManaul/getList.jsp",
					true);
			event.addReturnParam(items);
			event.setSuccess(true);
		} else if (event.getEventCode() == DXTEventCode.XML_Get_GSP_Info) {
			items = new ArrayList<GSPInfo>();
			item = new GSPInfo();
			doGet("http://www.oa-host.example:9099/ywtx/imAPI/GSPManaul/search.jsp?stype="
					+ encodeParam(type) + "&kw=" + encodeParam(key), true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}
	}

	/**
	 * The values stay in the runner until replaced, and are used by every later search event.
	 */
	public void setKeyAndType(String key, String type) {
		this.key = key;
		this.type = type;
	}

	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// String.valueOf turns a null into the text "null", which is then sent; a value such as "a
		// b" is encoded as "a+b".
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	@Override
	protected void parseItem(String tag, String s, String dUrl) {
		if (tag.equals("id")) {
			item.setId(s);
		} else if (tag.equals("title")) {
			item.setTitle(s);
		} else if (tag.equals("name")) {
			item.setName(s);
		} else if (tag.equals("ftype")) {
			item.setFtype(s);
		}

	}

	@Override
	protected void endParseElement(String tag, String dUrl) {
		if (item != null && tag.equals("items")) {
			items.add(item);
			item = null;
		}

	}

	@Override
	protected void startParseDoceument(String dUrl) {

	}

	@Override
	protected void startParseElement(String tag, String dUrl) {
		if (tag.equals("items")) {
			item = new GSPInfo();
		}

	}

}
