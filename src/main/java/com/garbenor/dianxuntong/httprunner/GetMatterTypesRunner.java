/*
 * Fetches the picture library type list for the local user and returns it as MatterTypes entries,
 * each with title, id, picture URL and icon. onEventRun replaces the list, runs doGet, and returns
 * the list that the element callbacks filled.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.MatterTypes;
import com.garbenor.im.IMKernel;

import java.util.ArrayList;
import java.util.List;

public class GetMatterTypesRunner extends XMLHttpRunner {
	
	private MatterTypes mTypes;
	/**
	 * Replaced at every matching event, so each reply gets its own list.
	 */
	private List<MatterTypes> list = new ArrayList<MatterTypes>();
	@Override
    public void onEventRun(Event event) throws Exception {
            
            if (event.getEventCode() == DXTEventCode.XML_MatterTypes) {
            		list = new ArrayList<MatterTypes>();
            		// The user value is the result of IMKernel.getLocalUser() concatenated into
            		// the query.
            		doGet("http://www.oa-host.example:9099/ywtx/pop/api/getPicLibTypeList.jsp?user="+IMKernel.getLocalUser(), false);
                    event.addReturnParam(list);
                    event.setSuccess(true);
            }
    }

    @Override  
    protected void parseItem(String tag, String s, String dUrl) {
           // The "tname" tag is stored as the title.
           if (tag.equals("tname")) {
                    mTypes.setTitle(s);
            }else if(tag.equals("id")){
            		mTypes.setId(s);
            }else if(tag.equals("picUrl")){
            		mTypes.setPicUrl(s);
            }else if(tag.equals("icon")){
            		mTypes.setIcon(s);
            }
    }

    @Override  
    protected void endParseElement(String tag, String dUrl) {
            // The check skips adding when no item is open, and nulling after adding stops a
            // duplicate.
            if (mTypes != null && tag.equals("item")) {
            		list.add(mTypes);
                    mTypes = null;
            }

    }

    @Override
    protected void startParseDoceument(String dUrl) {

    }

    @Override
    protected void startParseElement(String tag, String dUrl) {
    if (tag.equalsIgnoreCase("item")) {
                    mTypes = new MatterTypes();
            }
    }
}
