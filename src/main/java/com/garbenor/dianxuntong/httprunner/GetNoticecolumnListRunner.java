/*
 * Fetches a user's notice columns for a company and returns two results: a list of notice groups
 * and the column keys in the order they were read. Each key and size value is remembered as it
 * arrives. A notices element opens a group, and each notice element inside it opens a Noticecolumn
 * stamped with the latest key and size. Closing tags append the notice to its group and the group
 * to the outer list.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Noticecolumn;

import java.util.ArrayList;
import java.util.List;

public class GetNoticecolumnListRunner extends XMLHttpRunner{

	private ArrayList<Noticecolumn> noticesnum;
	private Noticecolumn notices;
	private String key;
	private String size;
	private List<String> noticeTitle;
	private String useid;
	private String publicid;
	private List<ArrayList<Noticecolumn>> notinums;

	public GetNoticecolumnListRunner(String company_id,String id) {
		publicid = company_id;
		useid = id;
	}
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetNoticecolumnList){
			notinums = new ArrayList<ArrayList<Noticecolumn>>();
			noticeTitle = new ArrayList<String>();
			noticesnum = new ArrayList<Noticecolumn>();
			notices = new Noticecolumn();
			this.doGet("http://www.oaservice.example:9099/ywtx/impage/OA/api/getOaNotifyList.jsp?userid="+useid+"&ownerid="+publicid, true);
			event.addReturnParam(notinums);
			event.addReturnParam(noticeTitle);
			event.setSuccess(true);
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {}

	@Override
	protected void parseItem(String name, String item, String dUrl) {
		if(name.equals("readed")){
			notices.setReaded(item);
		}else if(name.equals("id")){
			notices.setId(item);
		}else if(name.equals("userid")){
			notices.setUserid(item);
		}else if(name.equals("title")){
			notices.setTitle(item);
		}else if(name.equals("url")){
			notices.setUrl(item);
		}else if(name.equals("createdate")){
			notices.setCreatedate(item);
		}else if(name.equals("key")){
			key = item;
			// Each key is also appended here, so when every key precedes its notices group, the
			// title at index i labels group i.
			noticeTitle.add(key);
		}else if(name.equals("size")){
			size = item;
		}

	}

	@Override
	protected void endParseElement(String name, String dUrl) {
			// Nulling after each append keeps a repeated close tag from adding the same object
			// twice.
			if(notices!=null){ 
				if(name.equals("notice")){
					noticesnum.add(notices);
					notices = null;
				}
			}
			if(noticesnum!=null){
				if(name.equals("notices")){
					notinums.add(noticesnum);
					noticesnum = null;
				}
			}

			if(name.equals("items")){

			}
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equals("notices")){
			noticesnum = new ArrayList<Noticecolumn>();
		}
		if(name.equals("notice")){
			notices = new Noticecolumn();
			notices.setKey(key);
			notices.setSize(size);
		}
	}
}
