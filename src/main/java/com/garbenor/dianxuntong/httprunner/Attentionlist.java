/*
 * Lists the followed accounts of the type given at parameter 0. Each JSON entry is converted into
 * a TabConstractActivity.ConstractItem, and the resulting list is returned.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.activity.TabConstractActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attentionlist extends HttpRunner{
	
	@Override
	public void onEventRun(Event event) throws Exception {
		
		String type = (String) event.getParamAtIndex(0);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("type", type);
		
		JSONObject jsonObject=doGet("http://203.0.113.10/dianxuntong/book/attentionlist", values);
		List<TabConstractActivity.ConstractItem> friendlist= new ArrayList<TabConstractActivity.ConstractItem>();
		// Without a list key the result is an empty list rather than null, and the event still
		// succeeds.
		if(jsonObject.has("list")){
			JSONArray array= jsonObject.getJSONArray("list");
			int length = array.length();
			for(int n = 0; n < length;n++){
				// Each field below is read with getString, so an entry missing any of these keys
				// throws JSONException and the whole call fails.
				TabConstractActivity.ConstractItem c= new TabConstractActivity.ConstractItem(array.getJSONObject(n));
				c.setUser_id(array.getJSONObject(n).getString("public_id"));
				c.setType(array.getJSONObject(n).getString("type"));
				c.setName(array.getJSONObject(n).getString("name"));
				c.setPic(array.getJSONObject(n).getString("pic"));
				c.setImid(array.getJSONObject(n).getString("im_id"));
				// contact type code depends on the attention direction
				if("1".equals(c.getType())){
					// Type "1" maps to contact type 10; any other value, such as "2", maps to 9.
					c.setConstractType(10);
				}else{
					c.setConstractType(9);
				}
				
				friendlist.add(c);
			}
		}
		event.addReturnParam(friendlist);
		event.setSuccess(true);
	}
}
