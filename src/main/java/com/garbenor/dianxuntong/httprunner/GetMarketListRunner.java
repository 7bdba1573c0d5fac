/*
 * Reuses the parsing and the inherited items list of ActZone_Week for two requests: the market
 * data list, and comment counts for the ids passed in param 0.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;

import java.util.ArrayList;

public class GetMarketListRunner extends ActZone_Week {

	@Override
    public void onEventRun(Event event) throws Exception {
    	
    	if (event.getEventCode() == DXTEventCode.XML_GetMarketList) {
    		// A new list per event keeps results of earlier calls out of this reply.
    		items = new ArrayList<>();
    		doGet("http://www.oa-host.example/ywtx/im/data.html", true);
            event.addReturnParam(items);
            event.setSuccess(true);
		}
    	
    	if (event.getEventCode() == DXTEventCode.XML_GetDiscussCount) {
    		items = new ArrayList<>();
    		doGet("http://www.oa-host.example:9099/ywtx/impage/comment/api/getCommentCnts.jsp?"+"cids="+event.getParamAtIndex(0), true);
            event.addReturnParam(items);
            event.setSuccess(true);
		}
    }
}
