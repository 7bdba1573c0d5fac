/*
 * Fetches the OA product list for an owner id taken from event parameter 0 and returns one Drugsoa
 * per "item" element, holding id, name, spec and price. The callbacks fill drugsoanum during
 * doGet, and onEventRun adds that list as its only return param.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Drugsoa;

import java.util.ArrayList;

public class GetDrugsoaListRunner extends XMLHttpRunner {

	private ArrayList<Drugsoa> drugsoanum;
	private Drugsoa drugsoa;
	private String publicid, userid;

	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetDrugsoaList) {
			drugsoanum = new ArrayList<Drugsoa>();
			drugsoa = new Drugsoa();
			doGet("http://www.oa-host.example:9099/ywtx/impage/OA/api/getOaProdList.jsp?"+
		"ownerid=" + event.getParamAtIndex(0),true);
			event.addReturnParam(drugsoanum);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String tag, String s, String dUrl) {
		if (tag.equals("id")) {
			drugsoa.setId(s);
		} else if (tag.equals("prodname")) {
			drugsoa.setProdname(s);
		} else if (tag.equals("spec")){
			drugsoa.setSpec(s);
		} else if(tag.equals("price")){
			drugsoa.setPrice(s);
		}
	}

	@Override
	protected void endParseElement(String tag, String dUrl) {
		if (drugsoa != null && tag.equals("item")) {
			drugsoanum.add(drugsoa);
			drugsoa = null;
		}

	}

	@Override
	protected void startParseDoceument(String dUrl) {
	
	}

	@Override
	protected void startParseElement(String tag, String dUrl) {
	
	if (tag.equals("item")) {
			// A fresh object per item keeps field values from carrying over between records.
			drugsoa = new Drugsoa();
		}

	}

}
