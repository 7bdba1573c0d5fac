/*
 * Fetches pop material data as XML grouped into lists, or runs a download/delete action on one
 * material for the local user. For the list event, onEventRun resets the shared fields, calls
 * doGet, then returns itemss, which the parse callbacks fill: an "items" start opens a new group,
 * a "pic" start opens a new material, parseItem copies child values into it, and the matching end
 * tags move the material into its group and the group into itemss. tname, the event's second
 * parameter, is kept in a field so every new material can be pre-named.
 */
package com.garbenor.dianxuntong.httprunner;

import android.text.TextUtils;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.im.IMKernel;
import com.garbenor.utils.HttpUtils;
import com.dallanix.pop.entity.PopMaterial;

import java.util.ArrayList;
import java.util.List;

public class GetPopMaterialListRunner extends XMLHttpRunner{

	private List<ArrayList<PopMaterial>> itemss; 
	private ArrayList<PopMaterial> items;
	private PopMaterial material;
	private String tname;
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetPopMaterialList){
			itemss = new ArrayList<ArrayList<PopMaterial>>();
			items = new ArrayList<PopMaterial>();
			material = new PopMaterial();
			String url = (String) event.getParamAtIndex(0);
			tname = (String) event.getParamAtIndex(1);
			// A null or empty url falls back to the fixed type-list address.
			if(TextUtils.isEmpty(url)){
				doGet("http://www.app-server.example:9099/ywtx/pop/api/typeList.xml",true);
			}else{
				doGet(url,true);	
			}
			event.addReturnParam(itemss);
			event.setSuccess(true);
		}else if(event.getEventCode() == DXTEventCode.DownLoad_OR_Del_Matter){
			// Parameter 0 goes into the action field and parameter 1 into picid; success is set
			// only when the response text contains the fixed marker string.
			String dUrl="http://www.app-server.example:9099/ywtx/pop/api/libPicUser.jsp?action="+event.getParamAtIndex(0)+"&user="+IMKernel.getLocalUser()+"&picid="+event.getParamAtIndex(1);
			String result=HttpUtils.doGetString(dUrl);
			if(result.contains("操作成功")){
				event.setSuccess(true);
			}
		}
	}
	
	@Override
	protected void parseItem(String name, String newValue, String dUrl) {
		if(name.equals("tname")){
			material.setMaterialName(newValue);			
		}else if(name.equals("id")){
			material.setId(newValue);
		}else if(name.equals("picurl")){
			material.setImagePath(newValue);			
		}else if(name.equals("thumb")){
			material.setThumbPath(newValue);
		}
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		if(material != null && name.equals("pic")){
			// Clearing material after adding it means a second "pic" end with no new start adds
			// nothing.
			items.add(material);
			material = null;
		}
		if(items != null && name.equals("items")){
			itemss.add(items);
			items = null;
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
		
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equals("items")){
			items = new ArrayList<PopMaterial>();
		}
		if(name.equals("pic")){
			material = new PopMaterial();
			// The preset name can still be replaced by a "tname" tag parsed later inside the same
			// pic element.
			if(!TextUtils.isEmpty(tname)){
				material.setMaterialName(tname);
			}			
		}
	}

}
