/*
 * Loads sales orders for an owner and user as XML into three nested levels: each "items" group
 * holds "company" lists, which hold "orders" entries. onEventRun resets the containers, calls
 * doGet and returns saleList, saleTitle and secomTitles in that order. "key" values go into
 * saleTitle and "name" values into the current group's name list; both are also remembered and
 * stamped onto every order started after them.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Salemanager;

import java.util.ArrayList;
import java.util.List;

public class GetSalemanagerListRunner extends XMLHttpRunner {

	/**
	 * Shape is saleList[group][company][order].
	 */
	private List<ArrayList<ArrayList<Salemanager>>> saleList;
	private ArrayList<ArrayList<Salemanager>> salepeople;
	private ArrayList<Salemanager> saleCompany;
	private Salemanager saleall;
	private List<String> saleTitle;
	/**
	 * One list of names per items group, added at the same moment as the group, so index i here
	 * matches index i in saleList.
	 */
	private List<ArrayList<String>> secomTitles;
	private ArrayList<String> secomTitle;
	private String key;
	private String name;
	private String publicid;
	private String useid;

	public GetSalemanagerListRunner(String publicid, String useid) {
		this.publicid = publicid;
		this.useid = useid;
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetSale) {
			saleList = new ArrayList<ArrayList<ArrayList<Salemanager>>>();
			salepeople = new ArrayList<ArrayList<Salemanager>>();
			saleCompany = new ArrayList<Salemanager>();
			saleall = new Salemanager();
			saleTitle = new ArrayList<String>();
			secomTitles = new ArrayList<ArrayList<String>>();
			doGet("http://www.app-server.example:9099/ywtx/impage/OA/api/getOaSalesEntList.jsp?ownerid="
					+ publicid + "&user=" + useid, true);
			event.addReturnParam(saleList);
			event.addReturnParam(saleTitle);
			event.addReturnParam(secomTitles);
			event.setSuccess(true);
		}

	}

	@Override
	protected void parseItem(String name, String newValue, String dUrl) {
		if (name.equals("id")) {
			saleall.setId(newValue);
		} else if (name.equals("billcode")) {
			saleall.setBillcode(newValue);
		} else if (name.equals("fdate")) {
			saleall.setFdate(newValue);
		} else if (name.equals("userid")) {
			saleall.setUserid(newValue);
		} else if (name.equals("clientid")) {
			saleall.setClientid(newValue);
		} else if (name.equals("clientname")) {
			saleall.setClientname(newValue);
		} else if (name.equals("creatorid")) {
			saleall.setCreatorid(newValue);
		} else if (name.equals("creatorname")) {
			saleall.setCreatorname(newValue);
		} else if (name.equals("receiveids")) {
			saleall.setReceiveids(newValue);
		} else if (name.equals("receivenames")) {
			saleall.setReceivenames(newValue);
		} else if (name.equals("saleamt")) {
			saleall.setSaleamt(newValue);
		} else if (name.equals("feeamt")) {
			saleall.setFeeamt(newValue);
		} else if (name.equals("totalamt")) {
			saleall.setTotalamt(newValue);
		} else if (name.equals("state")) {
			saleall.setState(newValue);
		} else if (name.equals("createdate")) {
			saleall.setCreatedate(newValue);
		} else if (name.equals("tradedate")) {
			saleall.setTradedate(newValue);
		} else if (name.equals("remarks")) {
			saleall.setRemarks(newValue);
		} else if (name.equals("key")) {
			key = newValue;
			saleTitle.add(key);
		} else if (name.equals("name")) {
			// this is needed because the parameter name shadows the field.
			this.name = newValue;
			secomTitle.add(this.name);
		}

	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		// An order is complete when its orders element closes; it goes into the current company
		// list.
		if (saleall != null && name.equals("orders")) {
			saleCompany.add(saleall);
			saleall = null;
		}

		if (salepeople != null && name.equals("company")) {
			salepeople.add(saleCompany);
			saleCompany = null;
		}

		// The group and its name list are appended together, keeping saleList and secomTitles
		// aligned by index.
		if (saleList != null && name.equals("items")) {
			saleList.add(salepeople);
			salepeople = null;
			secomTitles.add(secomTitle);
			secomTitle = null;
		}

	}

	@Override
	protected void startParseDoceument(String dUrl) {

	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if (name.equals("items")) {
			salepeople = new ArrayList<ArrayList<Salemanager>>();
			secomTitle = new ArrayList<String>();
		}
		if (name.equals("company")) {
			saleCompany = new ArrayList<Salemanager>();
		}
		if (name.equals("orders")) {
			// Key and name are copied at the order's start, so a group that reads name East and
			// key K1 before its company gives every following order name East and key K1.
			saleall = new Salemanager();
			saleall.setKey(key);
			saleall.setName(this.name);
		}

	}

}
