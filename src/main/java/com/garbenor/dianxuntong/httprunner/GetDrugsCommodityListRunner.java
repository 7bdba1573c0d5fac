/*
 * Fetches the product lines of one sales record, sent as the mid query value from numid, and
 * returns them as a flat list of DrugsCommodity objects. onEventRun resets the list and current
 * record, calls doGet, then returns the list, expecting the callbacks to have filled it by then.
 * startParseElement opens a record at each "item", parseItem copies known child tags into it and
 * ignores others, and endParseElement appends it.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.DrugsCommodity;

import java.util.ArrayList;

public class GetDrugsCommodityListRunner extends XMLHttpRunner{
	private	 ArrayList<DrugsCommodity> commoditynum;
	private  DrugsCommodity commodity;
   private String numid;
	public GetDrugsCommodityListRunner(String numid) {
		this.numid=numid;
	}
	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetDrugsCommodityList) {
			commoditynum = new ArrayList<DrugsCommodity>();
			commodity = new DrugsCommodity();
			doGet(
               		"http://www.oa-host.example:9099/ywtx/impage/OA/api/getOaSalesProdList.jsp?"+"mid=" + numid, true);
			event.addReturnParam(commoditynum);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String tag, String s, String dUrl) {
		if(tag.equals("id")){
			commodity.setId(s);
		}else if(tag.equals("mid")){
			commodity.setMid(s);
		}else if(tag.equals("userid")){
			commodity.setUserid(s);
		}else if(tag.equals("prod")){
			commodity.setProd(s);
		}else if(tag.equals("purin")){
			commodity.setPurin(s);
		}else if(tag.equals("purrtn")){
			commodity.setPurrtn(s);
		}else if(tag.equals("saleout")){
			commodity.setSaleout(s);
		}else if(tag.equals("salertn")){
			commodity.setSalertn(s);
		}else if(tag.equals("allot")){
			commodity.setAllot(s);
		}else if(tag.equals("checks")){
			commodity.setChecks(s);
		}else if(tag.equals("remarks")){
			commodity.setRemarks(s);
		}
		
	}

	@Override
	protected void endParseElement(String tag, String dUrl) {
		// The null check and reset keep a record from being appended twice if "item" closes again
		// without a new one opening.
		if(commodity!=null&&tag.equals("item")){
			commoditynum.add(commodity);
			commodity=null;
		}
		
	}

	@Override
	protected void startParseDoceument(String dUrl) {
		
	}

	@Override
	protected void startParseElement(String tag, String dUrl) {
		if(tag.equals("item")){
			commodity=new DrugsCommodity();
		}

	}

}
