/*
 * On Share_Success, returns "0" and the type value from the map held by ShareUtils, then marks the
 * event successful, without making any network call.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.ShareUtils;

import java.util.HashMap;

public class ShareSuccessRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.Share_Success)
		{
			HashMap<String, String> map=ShareUtils.getMap();
			event.addReturnParam("0");
			event.addReturnParam(map.get("type"));
			event.setSuccess(true);
		}
	}

}
