/*
 * Fetches one combined response and returns two items, official first and then gsp, each built
 * from the first element of its array. A missing key or an empty array leaves that slot null, so
 * either returned item can be null.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.activity.TabConstractActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOfficeGspInfo extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		JSONObject json = doGet("http://203.0.113.10/dianxuntong/book/gettipandgsp");
		TabConstractActivity.ConstractItem official = null;
		TabConstractActivity.ConstractItem gsp = null;
		if(json.has("official")){
			JSONArray official_array = json.getJSONArray("official");
			// Elements after the first are ignored.
			if(official_array.length()>=1){
				official = new TabConstractActivity.ConstractItem(official_array.getJSONObject(0));
				official.setConstractType(1);
			}
		}
		if(json.has("gsp")){
			JSONArray gsp_array = json.getJSONArray("gsp");
			if(gsp_array.length()>=1){
				gsp = new TabConstractActivity.ConstractItem(gsp_array.getJSONObject(0));
				gsp.setConstractType(4);
			}
		}
		event.addReturnParam(official);
		event.addReturnParam(gsp);
		event.setSuccess(true);
	}
}
