/*
 * Fetches the event records for one client id and returns them as a list of Notesjl. Each item
 * element in the response opens a Notesjl in startParseElement. parseItem copies known fields into
 * it, and endParseElement appends it to the list that onEventRun returns.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Notesjl;

import java.util.ArrayList;

public class GetNotesjlListRunner extends XMLHttpRunner{
	
	
	private Notesjl mnotesjl;
	private String objectid;
	private ArrayList<Notesjl> notesjlnum;
	
	public GetNotesjlListRunner(String id) {
		this.objectid = id;
	}
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetNotesjlList){
			notesjlnum = new ArrayList<Notesjl>();
			// Placeholder so field tags arriving before the first item element have an object to
			// land on; it is replaced as soon as an item element opens.
			mnotesjl = new Notesjl();
			this.doGet("http://www.oaservice.example:9099/ywtx/impage/OA/api/getOaClientEventList.jsp?cid="+objectid, true);
			event.addReturnParam(notesjlnum);
			event.setSuccess(true);
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {}

	@Override
	protected void parseItem(String name, String item, String dUrl) {
		if(name.equals("id")){
			mnotesjl.setId(item);
		}else if(name.equals("creatorid")){
			mnotesjl.setCreatorid(item);
		}else if(name.equals("creatorname")){
			mnotesjl.setCreatorname(item);
		}else if(name.equals("createdate")){
			mnotesjl.setCreatedate(item);
		}else if(name.equals("attach")){
			mnotesjl.setAttach(item);
		}else if(name.equals("ftype")){
			mnotesjl.setFtype(item);
		}else if(name.equals("content")){
			mnotesjl.setContent(item);
		}else if(name.equals("remarks")){
			mnotesjl.setRemarks(item);
		}
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		if(mnotesjl!=null){
			// Nulling after the append keeps a repeated item close from adding the same record
			// twice.
			if(name.equals("item")){
				notesjlnum.add(mnotesjl);
				mnotesjl = null;
			}
		}
		if(name.equals("items")){
			
		}
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equals("item")){
			mnotesjl = new Notesjl();
		}
	}
}
