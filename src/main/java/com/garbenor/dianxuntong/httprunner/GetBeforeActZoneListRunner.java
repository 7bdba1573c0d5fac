/*
 * Reuses the parent's item callbacks and public items list for one further event code, which
 * fetches the earlier-activities feed; because onEventRun is overridden, this runner answers only
 * that code and ignores the parent's four.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.ExamInfoItem;

import java.util.ArrayList;

public class GetBeforeActZoneListRunner extends GetActZoneListRunner{
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetBeforeActZoneList){
			items = new ArrayList<ExamInfoItem>();
			doGet("http://www.portal.example/ywtx/mobile/prevEvent.html",true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}
	}
}
