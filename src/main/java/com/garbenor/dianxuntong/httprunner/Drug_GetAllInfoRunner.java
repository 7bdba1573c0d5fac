/*
 * Handles two event codes by fetching an XML channel document and building the result from the
 * parse callbacks. One code returns a map of group headers plus a map of child lists, and the
 * other returns only the child-list map. onEventRun resets the keys and maps, calls doGet, then
 * adds the maps to the event. The element callbacks hold the item, channel list and channel being
 * built in shared fields, and endParseElement moves each finished one into its map under a counter
 * key starting at 0. Any other event code marks the event as failed.
 */
package com.garbenor.dianxuntong.httprunner;

import android.util.Log;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.dianxuntong.modle.TabCircleTitelInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class Drug_GetAllInfoRunner extends XMLHttpRunner {

	/**
	 * Both maps are keyed by close order: the first finished element gets key 0, the next 1, and
	 * so on.
	 */
	private HashMap<Integer, TabCircleTitelInfo> GroupMap;
	private HashMap<Integer, ArrayList<TabCircleChildInfo>> ChildMap;
	private TabCircleTitelInfo Group;
	private ArrayList<TabCircleChildInfo> Child;
	private TabCircleChildInfo ChildChild;
	private Integer GroupKey;
	private Integer ChildKey;

	@Override
	public void onEventRun(Event event) throws Exception {
		/**
		 * 获取所有栏目信息
		 */
		if (event.getEventCode() == DXTEventCode.XML_GetDrugstoreCircleAllMSG) {
			Log.v("Drug_GetAllInfoRunner", "success");
			// Counters and maps are reset before each fetch so entries from an earlier event do
			// not carry over into this result.
			GroupKey=0;
			ChildKey=0;
			GroupMap=new HashMap<Integer, TabCircleTitelInfo>();
			ChildMap=new HashMap<Integer, ArrayList<TabCircleChildInfo>>();
			doGet("http://www.drugcms.example:9099/portal/cmsxml/channelList.xml", false);
			event.addReturnParam(GroupMap);
			event.addReturnParam(ChildMap);
			event.setSuccess(true);
		}
		/**
		 * 获取常用药品列表
		 */
		else if(event.getEventCode() == DXTEventCode.XML_GetCommerDrugs){
			GroupKey=0;
			ChildKey=0;
			GroupMap=new HashMap<Integer, TabCircleTitelInfo>();
			ChildMap=new HashMap<Integer, ArrayList<TabCircleChildInfo>>();
			doGet("http://www.drugcms.example:9099/portal/cmsxml/medicineList.xml", false);
			// Only the child-list map is returned here; the group map is still filled if the
			// document holds item elements, but it is not handed back.
			event.addReturnParam(ChildMap);
			event.setSuccess(true);
		}
		
		else {
			Log.v("Drug_GetAllInfoRunner", "false");
			event.setSuccess(false);
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if (name.equals("item")) {
			Group = new TabCircleTitelInfo();
			Group.setResId(0);
		} else if (name.equals("channels")) {
			Child = new ArrayList<TabCircleChildInfo>();
		} else if (name.equals("channel")) {
			ChildChild = new TabCircleChildInfo();
		}
		
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		if (name.equals("item")) {
			if (Group != null) {
				GroupMap.put(GroupKey++, Group);
				Group = null;
			}
		} else if (name.equals("channels")) {
			if (Child!= null) {
				ChildMap.put(ChildKey ++, Child);
				Child=null;
			}
		} else if (name.equals("channel")) {
			if (ChildChild != null) {
				// A channel is appended to the list opened by the enclosing channels element, so
				// channel elements are expected inside channels.
				Child.add(ChildChild);
				ChildChild=null;
			}
		}
		
	}

	@Override
	protected void parseItem(String name, String value, String headerUrl) {
		  if (name.equals("channelName")) {
			Group.setName(value);
		} else if (name.equals("channelIcon")) {
			Group.setImgUrl(value);
		} else if (name.equals("cname")) {
			ChildChild.setName(value);
		} else if (name.equals("showType")) {
			ChildChild.setShowtype(value);
		} else if (name.equals("icon")) {
			ChildChild.setImgurl(value);
		} else if (name.equals("url")) {
			ChildChild.setListUrl(value);
		}
		
	}

}
