/*
 * Fetches the OA mission list for the publicid and useid given to the constructor and turns the
 * XML reply into task lists plus a list of key strings. onEventRun resets the shared fields, calls
 * doGet, and then returns tasknums and taskTitle on the event. The parse callbacks fill those
 * fields as elements are reported. Each key element appends its text to taskTitle and is stamped
 * on every later oamission. Each oamissions element becomes one inner list of Taskjx.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Taskjx;

import java.util.ArrayList;
import java.util.List;

public class GetTaskjxRunner extends XMLHttpRunner {
	/**
	 * Outer list of groups, one inner list per closed oamissions element, in document order.
	 */
	private List<ArrayList<Taskjx>> tasknums;
	/**
	 * Group currently being filled; replaced on each oamissions start tag and nulled once it is
	 * added to tasknums.
	 */
	private ArrayList<Taskjx> tasknum;
	private Taskjx task;
	private String publicid;
	private String useid;
	private List<String> taskTitle;
	/**
	 * Most recent key text, carried into every Taskjx created afterwards until the next key
	 * element.
	 */
	private String key;

	public GetTaskjxRunner(String publicid, String useid) {
		this.publicid = publicid;
		this.useid = useid;
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetTaskjxRunnerList) {
			tasknums = new ArrayList<ArrayList<Taskjx>>();
			tasknum = new ArrayList<Taskjx>();
			taskTitle = new ArrayList<String>();
			// Gives parseItem an object to write into even before the first oamission start tag
			// replaces it.
			task = new Taskjx();
			doGet("http://www.server.example:9099/ywtx/impage/OA/api/getOaMissionList.jsp?ownerid="
					+ publicid + "&user=" + useid, true);
			event.addReturnParam(tasknums);
			event.addReturnParam(taskTitle);
			event.setSuccess(true);
		}

	}

	@Override
	protected void parseItem(String currentNode, String text, String dURL) {
		if (currentNode.equals("id")) {
			task.setId(text);
		} else if (currentNode.equals("ownerid")) {
			task.setOwnerid(text);
		} else if (currentNode.equals("mname")) {
			task.setMname(text);
		} else if (currentNode.equals("content")) {
			task.setContent(text);
		} else if (currentNode.equals("creatorid")) {
			task.setCreatorid(text);
		} else if (currentNode.equals("creatorname")) {
			task.setCreatorname(text);
		} else if (currentNode.equals("staffid")) {
			task.setStaffid(text);
		} else if (currentNode.equals("staffname")) {
			task.setStaffname(text);
		} else if (currentNode.equals("clientid")) {
			task.setClientid(text);
		} else if (currentNode.equals("clientname")) {
			task.setClientname(text);
		} else if (currentNode.equals("crew")) {
			task.setCrew(text);
		} else if (currentNode.equals("state")) {
			task.setState(text);
		} else if (currentNode.equals("createdate")) {
			task.setCreatedate(text);
		} else if (currentNode.equals("enddate")) {
			task.setEnddate(text);
		} else if (currentNode.equals("remark")) {
			task.setRemark(text);
		} else if (currentNode.equals("key")) {
			key = text;
			taskTitle.add(key);
		}
	}

	@Override
	protected void startParseDoceument(String dURL) {

	}

	@Override
	protected void endParseElement(String currentNode, String dURL) {
		if (null != task && currentNode.equals("oamission")) {
			tasknum.add(task);
			// Cleared so a stray closing tag cannot add the same task again; the null check above
			// skips such tags.
			task = null;
		}
		if (null != tasknum && currentNode.equals("oamissions")) {
			tasknums.add(tasknum);
			tasknum = null;
		}
		if (currentNode.equals("item")) {
		}
	}

	@Override
	protected void startParseElement(String currentNode, String dURL) {
		if (currentNode.equals("oamissions")) {
			tasknum = new ArrayList<Taskjx>();
		}
		if (currentNode.equals("oamission")) {
			task = new Taskjx();
			task.setKey(key);
		}
	}

}
