/*
 * Serves four training-list events through one set of XML callbacks: three fetch a single page
 * into channels, while the EAST and WEST events fetch a feed with several <channels> blocks and
 * return one channel list per block. Start tags create the current channels list, channel, item or
 * subitems list; text tags fill them; end tags link items into subitems, subitems into the
 * channel, channels into the channel list and, when channelsPalm exists, each finished channel
 * list into channelsPalm. Items are tagged "r".
 */
package com.garbenor.dianxuntong.httprunner;

import android.text.TextUtils;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;
import com.garbenor.dianxuntong.modle.PalmTrainingTitleInfo;

import java.util.ArrayList;
import java.util.List;

public class Palm_GetRegularTrainingList extends XMLHttpRunner {
	private List<PalmTrainingTitleInfo> channels;
	private PalmTrainingTitleInfo channel;
	private PalmTrainingChildInfo item;
	private ArrayList<PalmTrainingChildInfo> subitems;
	private String tempCname;
	/**
	 * Last type text seen; it is not reset per channel, so it is copied into every item created
	 * after it until another type tag replaces it.
	 */
	private String type;

	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetRegularTrainingList) {
			channels = new ArrayList<PalmTrainingTitleInfo>();
			doGet("http://www.training-portal.example/ywtx/mobile/regular_training.html", true);
			event.addReturnParam(channels);
			event.setSuccess(true);
		}else if (event.getEventCode() == DXTEventCode.XML_GetPalmTraining_EAST || event.getEventCode() == DXTEventCode.XML_GetPalmTraining_WEST) {
			// EAST and WEST share this request; the caller gets channelsPalm first and param 0
			// echoed second, which is the only part of the result that differs between them.
			channelsPalm = new ArrayList<List<PalmTrainingTitleInfo>>();
			channels = new ArrayList<PalmTrainingTitleInfo>();
			doGet("http://www.training-portal.example:9099/ywtx/cmsxml/training.xml", true);
			event.addReturnParam(channelsPalm);
			event.addReturnParam(event.getParamAtIndex(0));
			event.setSuccess(true);
		}else if (event.getEventCode() == DXTEventCode.XML_GetSalesclerkTrainingList) {
			channels = new ArrayList<PalmTrainingTitleInfo>();
			doGet("http://www.training-portal.example/ywtx/im/staffTraining.html", true);
			event.addReturnParam(channels);
			event.setSuccess(true);
		}else if (event.getEventCode() == DXTEventCode.XML_GetManagerTrainingList) {
			channels = new ArrayList<PalmTrainingTitleInfo>();
			doGet("http://www.training-portal.example/ywtx/im/managerTraining.html", true);
			event.addReturnParam(channels);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String parent_tag, String value, String dUrl) {
		if (parent_tag.equals("cname")) {
			channel.setCname(value);
			tempCname = value;
		} else if (parent_tag.equals("icon")) {
			channel.setIcon(value);
		} else if (parent_tag.equals("descr")) {
			channel.setDesrc(value);
		} else if (parent_tag.equals("isfree")) {
			if (value.equals("true")) {
				channel.setIsfree(true);
			} else {
				channel.setIsfree(false);
			}
		}
		else if (parent_tag.equals("type")) {
			type = value;
		}
		else if (parent_tag.equals("name")) {
			item.setName(value);
		}else if(parent_tag.equals("showname")){
			item.setShowName(value);
		}else if (parent_tag.equals("summary")) {
			item.setSummary(value);
		} else if (parent_tag.equals("url")) {
			// Null or empty url text is skipped, leaving whatever url the item already holds.
			if (!TextUtils.isEmpty(value)) {
				item.setUrl(value);
			}
		}
	}

	@Override
	protected void endParseElement(String currentTag, String dUrl) {
		if (channel != null && currentTag.equals("channel")) {
			channels.add(channel);
			channel = null;
			tempCname = null;
		} else if (item != null && currentTag.equals("item")) {
			item.setParent(tempCname);
			subitems.add(item);
		} else if (subitems != null && currentTag.equals("subitems")) {
			channel.setSubitems(subitems);
			subitems = null;
		}
		
		else if (channels != null && currentTag.equals("channels")) {
			// Example: a feed with two <channels> blocks gives channelsPalm two lists, each
			// holding the channels closed inside its block.
			if (channelsPalm != null) {
				channelsPalm.add(channels);
			}
		}
	}

	@Override
	protected void startParseElement(String currentTag, String dUrl) {
		if(currentTag.equals("channels")){
			channels = new ArrayList<PalmTrainingTitleInfo>();
		}
		else if (currentTag.equals("channel")) {
			channel = new PalmTrainingTitleInfo();
		} else if (currentTag.equals("item")) {
			item = new PalmTrainingChildInfo();
			item.setTag("r");
			if (!TextUtils.isEmpty(type)) {
				item.setType(type);
			}
		} else if (currentTag.equals("subitems")) {
			subitems = new ArrayList<PalmTrainingChildInfo>();
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
	}

	/**
	 * Null until an EAST or WEST event allocates it; while it is null, the </channels> branch
	 * collects nothing.
	 */
	private List<List<PalmTrainingTitleInfo>> channelsPalm;

}
