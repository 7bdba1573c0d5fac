/*
 * Posts a new collection entry built from the AddCollection at parameter 0 and returns the
 * collect_id from the JSON reply. The form fields depend on the collection type.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.AddCollection;

import java.util.HashMap;

import org.json.JSONObject;

public class AddCollectRunner extends HttpRunner{
	
	
	@Override
	public void onEventRun(Event event) throws Exception {
		
		AddCollection param =  (AddCollection)event.getParamAtIndex(0);
		
		HashMap<String, String> valuesMap = new HashMap<String, String>();
		
		// Text entries send type 1 with their content, and picture entries send type 2 with the
		// full and thumbnail picture addresses; both also send uid.
		if(param.getCollectionType() == AddCollection.Type_TextChat){
		
			valuesMap.put("type", "1");
			valuesMap.put("content", param.getContent());
			valuesMap.put("uid", param.getUid());
		
		}else if(param.getCollectionType() == AddCollection.Type_Picture){
			
			valuesMap.put("type", "2");
			valuesMap.put("pic", param.getUrl());
			valuesMap.put("thumb_pic", param.getThumb_pic());
			valuesMap.put("uid", param.getUid());
			
		}else if(param.getCollectionType() == AddCollection.Type_Audio){
			
			
		}else if(param.getCollectionType() == AddCollection.Type_Push){
			
			
		}
		
		// Audio and push types add no fields, so the map posted for them is empty.
		JSONObject jb=doPost("http://203.0.113.10/dianxuntong/user/addcollect", valuesMap);
		// getString throws JSONException if collect_id is absent, so setSuccess is then never
		// reached.
		event.addReturnParam(jb.getString("collect_id"));
		event.setSuccess(true);
		
	}
}
