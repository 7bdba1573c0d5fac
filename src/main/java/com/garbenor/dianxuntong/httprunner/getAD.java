/*
 * Gets an XML ad list for one of two ad kinds, keeps the raw XML text in shared preferences, and
 * parses it into AD objects holding pic and url. onEventRun either replays the cached text when
 * time is "old" or downloads fresh text. readXML turns either one into the list that is returned.
 */
package com.garbenor.dianxuntong.httprunner;

import android.text.TextUtils;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.utils.HttpUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getAD extends HttpRunner {

	public static class AD implements Serializable{
		String pic;
		String url;
		public String getPic() {
			return pic;
		}
		public String getUrl() {
			return url;
		}
	}
	
	
	
	@Override
	public void onEventRun(Event event) throws Exception {
		String type=(String) event.getParamAtIndex(0); 
		String time=(String) event.getParamAtIndex(1);  //"old" 读取缓存
		String ADString="";
		String ADStr = "";
		// Any type other than "event" uses the college ad page and its own cache key.
		if("event".equals(type)){
			ADString="http://www.ads.example/im/eventAd.html";
			ADStr = DXTUserInfoSharePreference.KEY_EventAd;
		}else{
			ADString="http://www.ads.example/im/collegeAd.html";
			ADStr = DXTUserInfoSharePreference.KEY_CollegeAd;
		}
		String oldString=DXTUserInfoSharePreference.getStringValue(DXTApplication.getApplication(), ADStr, "");
		// Cache mode never goes to the network, and it fails when nothing is cached.
		if(!TextUtils.isEmpty(time)&&time.equals("old")){
			if(!TextUtils.isEmpty(oldString)){
				List<AD> ad=readXML(new ByteArrayInputStream(oldString.getBytes("UTF-8")));
				event.addReturnParam(ad);
				event.setSuccess(true);
			}else{
				event.setSuccess(false);
			}
		}else{
			ADString=HttpUtils.doGetString(ADString);
			// Downloaded text equal to the cache reports failure, so a list is returned only when
			// the text differs from what was stored.
			if(!oldString.equals(ADString)){
				List<AD> ad=readXML(new ByteArrayInputStream(ADString.getBytes("UTF-8")));
				event.addReturnParam(ad);
				event.setSuccess(true);
				// Only text that parsed into at least one item is cached, so an empty or failed
				// parse keeps the earlier cache.
				if(ad.size()>0){
					DXTUserInfoSharePreference.setStringValue(DXTApplication.getApplication(), ADStr, ADString);
				}
			}else{
				event.setSuccess(false);
			}
		}
	}
	
	/**
	 * Parse errors are caught and printed, and the items collected before the error are returned,
	 * which may be none.
	 */
	public static List<AD> readXML(InputStream inStream) {   
	        List<AD> persons=new ArrayList<AD>();
	    	//创建一个解析xml的工厂对象   
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();   
	    	//不展开实体引用
	    	factory.setExpandEntityReferences(false);
	    	try {   
	    	//创建解析xml的对象   
	    	DocumentBuilder builder = factory.newDocumentBuilder();   
	    	//解析xml的到文档对象，在内存中构成树形结构，相当于一个容器   
	    	Document dom = builder.parse(inStream);   
	    	//获取根节点   
	    	Element root = dom.getDocumentElement();  
	    	NodeList items = root.getElementsByTagName("item");//查找所有item节点   
	    	for (int i = 0; i < items.getLength(); i++) { 
	    		AD ad = new AD(); 
	    		Element node=(Element) items.item(i); 
	    		NodeList childs = node.getChildNodes(); 
	    		// Indexes 1 and 3 expect whitespace text nodes at 0 and 2, so each item must hold
	    		// a pic element then a url element, separated by whitespace. Without that
	    		// whitespace the cast throws, and the catch ends parsing.
	    		Element element1=(Element) childs.item(1);
	    		Element element3=(Element) childs.item(3);
	    		ad.pic=element1.getTextContent();
	    		ad.url=element3.getTextContent();
	    		persons.add(ad);
	    		}   
	    	inStream.close();   
	    	} catch (Exception e) {   
	    	e.printStackTrace();   
	    	}   
	    	return persons;   
	    	}

}
