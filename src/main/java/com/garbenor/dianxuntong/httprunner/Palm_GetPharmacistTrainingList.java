/*
 * Fetches the pharmacist training page and assembles channels of training items, each item tagged
 * "p". The channel, item and subitems fields hold whatever element is open, so the start callback
 * creates them, the text callback fills them, and the end callback links each finished piece into
 * its parent and clears it.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;
import com.garbenor.dianxuntong.modle.PalmTrainingTitleInfo;

import java.util.ArrayList;
import java.util.List;

public class Palm_GetPharmacistTrainingList extends XMLHttpRunner{
	
	private List<PalmTrainingTitleInfo> channels;
	private PalmTrainingTitleInfo channel;
	private PalmTrainingChildInfo item;
	private ArrayList<PalmTrainingChildInfo> subitems;
	/**
	 * Copied into each item at its end tag; cleared at the channel's end so the next channel's
	 * items cannot inherit this name.
	 */
	private String tempCname;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetPharmacistTrainingList){
			channels = new ArrayList<PalmTrainingTitleInfo>();
			doGet("http://www.training-portal.example:8099/ywtx/im/pharmacist_training.html", true);
			event.addReturnParam(channels);
			event.setSuccess(true);
		}
	}
	
	@Override
	protected void parseItem(String parent_tag, String value, String dUrl) {
		if(parent_tag.equals("cname")){
			channel.setCname(value);
			tempCname = value;
		}else if(parent_tag.equals("icon")){
			channel.setIcon(value);
		}else if(parent_tag.equals("descr")){
			channel.setDesrc(value);
		}else if(parent_tag.equals("isfree")){
			// Any value other than exactly "true", including an empty string, marks the channel as
			// not free.
			if(value.equals("true")){
				channel.setIsfree(true);
			}else{
				channel.setIsfree(false);
			}
		}
		else if(parent_tag.equals("name")){
			item.setName(value);
		}else if(parent_tag.equals("summary")){
			item.setSummary(value);
		}else if(parent_tag.equals("url")){
			item.setUrl(value);
		}
	}

	@Override
	protected void endParseElement(String currentTag, String dUrl) {
		if(channel != null && currentTag.equals("channel")){
			channels.add(channel);
			channel = null;
			tempCname = null;
		}else if(item!=null && currentTag.equals("item")){
			item.setParent(tempCname);
			subitems.add(item);
			item = null;
		}
		else if(subitems!=null && currentTag.equals("subitems")){
			channel.setSubitems(subitems);
			subitems = null;
		}
	}

	@Override
	protected void startParseElement(String currentTag, String dUrl) {
		if(currentTag.equals("channel")){
			channel = new PalmTrainingTitleInfo();
		}else if(currentTag.equals("item")){
			item = new PalmTrainingChildInfo();
			// The "p" tag marks items from this list, where the diversity and regular runners use
			// "d" and "r".
			item.setTag("p");
		}else if(currentTag.equals("subitems")){
			subitems = new ArrayList<PalmTrainingChildInfo>();
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
	}

}
