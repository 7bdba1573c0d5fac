/*
 * Downloads the sales product list for one mid value and returns it as a list of Commodity
 * objects. Each item element starts a new Commodity, parseItem copies the known child values into
 * it, and the closing item tag appends it to the list and clears the reference.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Commodity;

import java.net.URLEncoder;
import java.util.ArrayList;

public class GetCommodityListRunner extends XMLHttpRunner{
	private Commodity commodity;
	private String numid;
	private ArrayList<Commodity> commoditynum;

	/**
	 * The id is URL-encoded into the query string of every request; String.valueOf turns a null id
	 * into the text null.
	 */
	public GetCommodityListRunner(String nid){
		numid=nid;
	}
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetCommodityList){
			// A new list per event keeps repeated runs from sharing results.
			commoditynum=new ArrayList<Commodity>();
			commodity=new Commodity();
			doGet("http://www.portal.example:9099/ywtx/impage/OA/api/getOaSalesProdEntList.jsp?mid="+URLEncoder.encode(String.valueOf(numid), "UTF-8"), true);
			event.addReturnParam(commoditynum);
			event.setSuccess(true);
		}
	}	
	
	@Override
	protected void parseItem(String name, String value, String tag) {
		// Unknown names are ignored; every value is stored as text, so qty, price and amt are not
		// parsed as numbers here.
		if(name.equals("id")){ commodity.setId(value);
		}else if(name.equals("mid")){commodity.setMid(value);
		}else if(name.equals("userid")){commodity.setUserid(value);
		}else if(name.equals("prodid")){commodity.setProdid(value);
		}else if(name.equals("prodname")){commodity.setProdname(value);
		}else if(name.equals("spec")){commodity.setSpec(value);
		}else if(name.equals("qty")){commodity.setQty(value);
		}else if(name.equals("price")){commodity.setPrice(value);
		}else if(name.equals("amt")){commodity.setAmt(value);
		}else if(name.equals("remarks")){commodity.setRemarks(value);
		}
	}
	@Override
	protected void endParseElement(String name, String tag) {
		// Clearing commodity after adding it keeps a repeated closing item tag from adding the
		// same object twice.
		if(commodity!=null&&name.equals("item")){
			commoditynum.add(commodity);
			commodity=null;
		}
	}

	@Override
	protected void startParseDoceument(String tag) {
		
	}

	@Override
	protected void startParseElement(String name, String tag) {
		if(name.equals("item")){
			commodity=new Commodity();
		}
	}

}
