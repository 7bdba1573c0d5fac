/*
 * Reads an update document that groups news entries by channel name and returns a map from channel
 * name to entry list, plus an interval value. The shared fields pinfo and cinfo track nesting: the
 * first item opened inside a group becomes the parent and later items become children. Closing
 * tags decide which of them lands in the current channel's list. mapKey comes from a cname seen
 * while neither field is set.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.DrugLatestNewsInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class Drug_GetLatestNewsIdRunner extends XMLHttpRunner {
	
	private ArrayList<DrugLatestNewsInfo> list=null;
	private HashMap<String, ArrayList<DrugLatestNewsInfo>> map=null;
	private String mapKey=null;
	private DrugLatestNewsInfo pinfo;
	private DrugLatestNewsInfo cinfo;
	private long timeMill;
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_GetLatestNewsId){
			doGet("http://www.drugcms.example/updateContents.html", false);
			event.addReturnParam(map);
			event.addReturnParam(timeMill);
			event.setSuccess(true);
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equalsIgnoreCase("channels")){//最大的map
			map=new HashMap<String, ArrayList<DrugLatestNewsInfo>>();
		}else if(name.equalsIgnoreCase("channel")){
			list=new ArrayList<DrugLatestNewsInfo>();
		}else if(name.equalsIgnoreCase("item")){
			// Example: for item A containing item B, A fills pinfo and B fills cinfo; a lone item
			// with no nested item only ever sets pinfo.
			if(pinfo==null){//如果父类为空，创建父类
				pinfo=new DrugLatestNewsInfo();
			}else if(pinfo!=null){//如果父类不为空，创建子类
				cinfo=new DrugLatestNewsInfo();
			}
		}
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		if(name.equals("channel")){//一组完毕之后把list方进map中
			map.put(mapKey, list);
			list=null;
			pinfo=null;
			cinfo=null;
		}else if(name.equals("items")){//一组子对象完毕
			// At the end of items, a parent is kept only if no child is open and its newsId is
			// above 0.
			if(cinfo==null&&pinfo!=null){//父类不为空，子类为空->添加的是父类对象
				if(pinfo.getNewsId()>0)//如果newsId>0的话，添加进list中，否则舍弃
					list.add(pinfo);
			}
			cinfo=null;
			pinfo=null;
		}else if(name.equals("item")){//一个基本项完毕
			if(cinfo!=null){//如果子类不为空-》添加子类对象
				list.add(cinfo);
				cinfo=null;
			}else if(cinfo==null&&pinfo!=null){
				// On its own closing tag, a parent with newsId 0 or more is added and cleared; a
				// negative id leaves it set until items closes.
				if(pinfo.getNewsId()>=0){
					list.add(pinfo);
					pinfo=null;
					cinfo=null;
				}
			}
		}

	}

	@Override
	protected void parseItem(String name, String value, String dUrl) {
		if(name.equals("cname")){//赋值
			if(pinfo==null&&cinfo==null){//父类子类都为空->最大的map的key值
				mapKey=value;
			}else if(pinfo!=null&&cinfo==null){//父类不为空子类为空
				if(!isEmpty(value))
					pinfo.setName(value);
			}else if(pinfo!=null&&cinfo!=null){//父类子类都不为空，子类名
				cinfo.setName(value);
				cinfo.setParent(pinfo.getName());
			}
		}else if(name.equals("itemid")){//赋值
			if(cinfo!=null&&!isEmpty(value)){//子类不为空，添加子类newId
				cinfo.setNewsId(Integer.parseInt(value));
				// Each child records its parent's name, so the flat list still carries the
				// grouping.
				cinfo.setParent(pinfo.getName());
			}else if (cinfo == null&&!isEmpty(value)) {//子类为空，添加父类newId
				pinfo.setNewsId(Integer.parseInt(value));
			}
		}else if(name.equals("addDate")){//赋值
			
		}else if(name.equals("interval")){
			/**
			 * 获取某个模块的更新时间
			 */
			this.timeMill=Long.parseLong(value);
		}
	}
	
	private boolean isEmpty(String value){
		return value==null||value.trim().equals("");
	}
}
