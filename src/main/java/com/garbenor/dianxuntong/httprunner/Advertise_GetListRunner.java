/*
 * Fetches a job advertisement list from the address passed at parameter 0 and returns it together
 * with a completion flag. The items element opens the list and each item element creates an
 * AdvertiseInfoItem. Child tags fill its fields, and the closing item tag appends it.
 */
package com.garbenor.dianxuntong.httprunner;

import android.util.Log;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.AdvertiseInfoItem;

import java.util.ArrayList;

public class Advertise_GetListRunner extends XMLHttpRunner{
	
	private final String TAG = "TAG";
	
	private ArrayList<AdvertiseInfoItem> list;
	private AdvertiseInfoItem item;
	/**
	 * Set from the iscomplete tag. Nothing resets it, so it keeps its last value if a later
	 * response lacks that tag.
	 */
	private boolean isComplete = false;
	
	@Override
	protected void startParseDoceument(String arg0) {
		
	}

	@Override
	protected void parseItem(String localName, String value, String arg0) {
		
		// Because of this early return, iscomplete is only read when it appears inside an item
		// element.
		if(item == null){
			return;
		}
		
		// Empty values are skipped, so a field keeps its default instead of being set to an empty
		// string.
		if(value == null || value.isEmpty()){
			return;
		}
		
		// The item tag's own text is only logged and fills no field.
		if(localName.equals("item"))
		{
			Log.v(TAG, "tag:" + localName + "-s:" + value);
			
		}else if(localName.equals("pos")){
			item.setPosition(value);
			
		}else if(localName.equals("com")){
			item.setCompany(value);
			
		}else if(localName.equals("city")){
			item.setCity(value);
			
		}else if(localName.equals("actDate")){
			item.setDate(value);
			
		}else if(localName.equals("salary")){
			item.setSalary(value);
			
		}else if(localName.equals("education")){
			item.setEducation(value);
			
		}else if(localName.equals("experience")){
			item.setExperience(value);
			
		}else if(localName.equals("iscomplete")){
			
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other text
			// gives false.
			isComplete = Boolean.parseBoolean(value);
			
		}
	}

	@Override
	protected void endParseElement(String localName, String arg0) {
		
		if(localName.equals("item"))
		{
			list.add(item);
			item = null;
		}
	}

	@Override
	protected void startParseElement(String localName, String arg0) {
		
		if(localName.equals("items"))
		{
			list = new ArrayList<AdvertiseInfoItem>();
		}else if(localName.equals("item")){
			item = new AdvertiseInfoItem();
		}
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		String url = (String) event.getParamAtIndex(0);
		doGet(url, true);
		
		event.addReturnParam(list);
		// Returned second, after the list.
		event.addReturnParam(isComplete);
		event.setSuccess(true);
	}

}
