/*
 * Fetches the OA drug sales list for one owner and user and returns it grouped by section: each
 * "items" element becomes its own list of DrugSale records, and each "key" value is collected as a
 * section title. onEventRun resets the parse fields, calls doGet, then returns drugsnums and
 * drugsTitle, so it relies on doGet having run the element callbacks before it returns.
 * startParseElement opens a section or record, parseItem copies text into the open record or
 * remembers key and size, and endParseElement files the record into its section and the section
 * into the result.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.DrugSale;

import java.util.ArrayList;
import java.util.List;

public class GetDrugSalesListRunner extends XMLHttpRunner{

	private String size;
	private String key;
	/**
	 * Section being built; it is replaced at each "items" start and set to null once filed.
	 */
	private ArrayList<DrugSale> drugsnum;
	private DrugSale drugs;
	private List<ArrayList<DrugSale>> drugsnums;
	private String publicid,userid;
	private List<String> drugsTitle;
	public GetDrugSalesListRunner(String publicid, String useid) {
		this.publicid=publicid;
		this.userid=useid;
	}
	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetDrugSalesList) {
			drugsnums = new ArrayList<ArrayList<DrugSale>>();
			drugsTitle = new ArrayList<String>();
			drugsnum = new ArrayList<DrugSale>();
			drugs = new DrugSale();
			doGet(
               		"http://www.oa-host.example:9099/ywtx/impage/OA/api/getOaSalesList.jsp?"+"ownerid=" + publicid+"&user="+userid, true);
			// Callers read the sections first and the titles second, in this order.
			event.addReturnParam(drugsnums);
			event.addReturnParam(drugsTitle);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String tag, String s, String dUrl) {
		if(tag.equals("id")){
			drugs.setId(s);
		}else if(tag.equals("billcode")){
			drugs.setBillcode(s);
		}else if(tag.equals("fdate")){
			drugs.setFdate(s);
		}else if(tag.equals("userid")){
			drugs.setUserid(s);
		}else if(tag.equals("creatorid")){
			drugs.setCreatorid(s);
		}else if(tag.equals("creatorname")){
			drugs.setCreatorname(s);
		}else if(tag.equals("receiveids")){
			drugs.setReceiveids(s);
		}else if(tag.equals("receivenames")){
			drugs.setReceivenames(s);
		}else if(tag.equals("purin")){
			drugs.setPurin(s);
		}else if(tag.equals("purrtn")){
			drugs.setPurrtn(s);
		}else if(tag.equals("saleout")){
			drugs.setSaleout(s);
		}else if(tag.equals("salertn")){
			drugs.setSalertn(s);
		}else if(tag.equals("allot")){
			drugs.setAllot(s);
		}else if(tag.equals("checks")){
			drugs.setChecks(s);
		}else if(tag.equals("state")){
			drugs.setState(s);
		}else if(tag.equals("createdate")){
			drugs.setCreatedate(s);
		}else if(tag.equals("remarks")){
			drugs.setRemarks(s);
		}else if(tag.equals("key")){
			key=s;
			drugsTitle.add(key);
		}else if(tag.equals("size")){
			size=s;
		}
		
	}

	@Override
	protected void endParseElement(String tag, String dUrl) {
		// Nulling after filing means a second closing tag without a new opening tag adds nothing.
		if(drugs!=null&&tag.equals("item")){
			drugsnum.add(drugs);
			drugs=null;
		}
		if(drugsnum!=null&&tag.equals("items")){
			drugsnums.add(drugsnum);
			drugsnum=null;
		}
		if (tag.equals("items")) {
		
		}
		
	}

	@Override
	protected void startParseDoceument(String dUrl) {
		
	}

	@Override
	protected void startParseElement(String tag, String dUrl) {
		if (tag.equals("items")) {
			drugsnum=new ArrayList<DrugSale>();
		}
		if(tag.equals("item")){
			// Each record takes the key and size last seen, so a "key" must come before its items;
			// e.g. key "A" followed by two items gives two records stamped "A".
			drugs=new DrugSale();
			drugs.setKey(key);
			drugs.setSize(size);
		}

	}

}
