/*
 * Fetches the list of jobs the user has applied for and returns it as AdvertiseInfoItems. Opening
 * items creates the list and opening item creates a new entry. parseAttributes takes the id
 * attribute from the item tag, child tags fill the other fields, and closing item appends the
 * entry.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.AdvertiseInfoItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Advertise_GetRequestJobRunner extends XMLHttpRunner {

	private ArrayList<AdvertiseInfoItem> list;
	private AdvertiseInfoItem item;

	@Override
	protected void parseItem(String localName, String value, String arg0) {
		
		// Child tags are expected inside an item element, where item has already been created.
		if(localName.equals("pos")){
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
		}
	}

	@Override
	protected void endParseElement(String localName, String arg0) {
		
		if(localName.equals("item"))
		{
			// The null check keeps a repeated closing tag from adding a null entry.
			if(item!=null){
			list.add(item);
			item = null;
			}
		}
	}

	@Override
	protected void parseAttributes(String uri, String localName, String qName, Attributes attributes) {
		
		if(qName.equals("item")){
			// Scans every attribute of the item tag but copies only id; all other attributes are
			// ignored.
			for(   int i=0; i<attributes.getLength(); i++){    
				//根据下标获取属性的名字
				String name = attributes.getLocalName(i);   
				//根据下标获取属性的值
				if(name.equals("id")){
					item.setId(attributes.getValue(i) );
				}  
				} 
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
		String url = "http://www.portal.example:9099/ywtx/imAPI/hrApplyList.jsp";
		doGet(url,false);
		
		// If no items element was parsed, list is not recreated and keeps its earlier value.
		event.addReturnParam(list);
		event.setSuccess(true);
	}
}
