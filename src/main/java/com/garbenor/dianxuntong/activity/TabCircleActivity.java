package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.TabCircleAdapter;
import com.garbenor.dianxuntong.httprunner.Drug_GetAllInfoRunner;
import com.garbenor.dianxuntong.httprunner.Drug_GetLatestNewsIdRunner;
import com.garbenor.dianxuntong.httprunner.Drug_GetMoreChildRunner;
import com.garbenor.dianxuntong.modle.DrugLatestNewsInfo;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.dianxuntong.modle.TabCircleTitelInfo;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TabCircleActivity extends XBaseActivity implements TabCircleAdapter.NeedDownLoadMoreChildInfo,
			ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener,
			DrugViewPagerActivity.PageselecteListener {
	
	private ExpandableListView exList;
	private TabCircleAdapter adapter;
	private HashMap<Integer, TabCircleTitelInfo> mapGroup;
	private HashMap<Integer, ArrayList<TabCircleChildInfo>> mapChild;
	private HashMap<String, ArrayList<TabCircleChildInfo>> mapMoreChild;
	private boolean Yes_No_SetAdapter = true;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exList = (ExpandableListView) findViewById(R.id.exlist);
		exList.setDivider(null);
		exList.addStatesFromChildren();
		exList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		exList.setOnGroupExpandListener(this); 
		exList.setOnGroupCollapseListener(this);
		exList.setGroupIndicator(null);
		mapGroup = new HashMap<Integer, TabCircleTitelInfo>();
		mapChild = new HashMap<Integer, ArrayList<TabCircleChildInfo>>();
		mapMoreChild = new HashMap<String, ArrayList<TabCircleChildInfo>>();
		adapter = new TabCircleAdapter(TabCircleActivity.this, mapGroup, mapChild);
		adapter.setNeedDownLoadMoreChildInfoListener(TabCircleActivity.this);
		exList.setAdapter(adapter);
		Yes_No_SetAdapter = false;
		mEventManager.registerEventRunner(DXTEventCode.XML_GetDrugstoreCircleAllMSG, new Drug_GetAllInfoRunner());
		addAndManageEventListener(DXTEventCode.XML_GetDrugstoreCircleAllMSG);
		pushEvent(DXTEventCode.XML_GetDrugstoreCircleAllMSG);
		mEventManager.registerEventRunner(DXTEventCode.XML_GetMoreChild, new Drug_GetMoreChildRunner());
		addAndManageEventListener(DXTEventCode.XML_GetMoreChild);
		mEventManager.registerEventRunner(DXTEventCode.XML_GetLatestNewsId, new Drug_GetLatestNewsIdRunner());
		addAndManageEventListener(DXTEventCode.XML_GetLatestNewsId);
		DrugViewPagerActivity.addSelectPageListener(TabCircleActivity.this);
	}
	public static final String TAG = "new";
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.tab_pharmacycircle;
		ba.mAddBackButton = false;
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		ArrayList<String> list = getSubItems();
		selectSubItem(list);
	}
	public ArrayList<String> getSubItems() {
		ArrayList<String> items = new ArrayList<String>();
		Iterator iter = mapChild.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, ArrayList<TabCircleChildInfo>> entry =  (Map.Entry<Integer, ArrayList<TabCircleChildInfo>> )iter.next();
			ArrayList<TabCircleChildInfo> list = entry.getValue();
			for (TabCircleChildInfo info : list) {
				items.add(info.getName());
			}
		}
		return items;
	}
	
	
	private void selectSubItem(final ArrayList<String> list) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(TabCircleActivity.this).inflate(R.layout.view_role_choose, null);
		ListView listView = (ListView) layout.findViewById(R.id.list_role);
		ArrayAdapter arrayAdapter = new ArrayAdapter<String>(TabCircleActivity.this, R.layout.role_menu_item, list.toArray(new String[0]));
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TougaoActivity.launch(TabCircleActivity.this, list.get(position));
				dialog.dismiss();
			}
		});
		ViewGroup.LayoutParams listParams = listView.getLayoutParams();
		listParams.height = SystemUtils.dipToPixel(TabCircleActivity.this, 388);
		listView.setLayoutParams(listParams);
		
		dialog.setContentView(layout);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = SystemUtils.dipToPixel(TabCircleActivity.this, 300);
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}
	
	@Override
	public void clickMore(String url, String title) {
		if (!mapMoreChild.containsKey(url)) {
			pushEvent(DXTEventCode.XML_GetMoreChild, url, title);
		} else {
			if (mapMoreChild.get(url) != null) {
				DrugViewPagerActivity.launch(TabCircleActivity.this, mapMoreChild.get(url), -1, title);
			}
		}
	}
	  
	@Override
	protected void onResume() {
		super.onResume();
		if (Yes_No_SetAdapter) {
			pushEvent(DXTEventCode.XML_GetDrugstoreCircleAllMSG);
			Yes_No_SetAdapter = false;
		} else {
			pushEvent(DXTEventCode.XML_GetLatestNewsId);
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		 if (event.getEventCode() == DXTEventCode.XML_GetDrugstoreCircleAllMSG) {
			 if (event.isSuccess()) {
				 mapGroup.clear();
				 mapChild.clear();
				 mapGroup.putAll((HashMap<Integer, TabCircleTitelInfo>)event.getReturnParamAtIndex(0));
				 mapChild.putAll((HashMap<Integer, ArrayList<TabCircleChildInfo>>)event.getReturnParamAtIndex(1));
				 adapter.notifyDataSetChanged();
				 pushEvent(DXTEventCode.XML_GetLatestNewsId);
			 } else {
				 mToastManager.show("药店圈图标解析失败");
				 Yes_No_SetAdapter = true;
			 }
		} else if (event.getEventCode() == DXTEventCode.XML_GetMoreChild) {
			String url = (String) event.getParamAtIndex(0);
			if (event.isSuccess()) {
				String title = (String) event.getParamAtIndex(1);
				ArrayList<TabCircleChildInfo> moreList = (ArrayList<TabCircleChildInfo>) event.getReturnParamAtIndex(0);
				mapMoreChild.put(url, moreList);
				DrugViewPagerActivity.launch(TabCircleActivity.this, moreList, -1, title);
			} else {
				mToastManager.show("图标类型:3\n 解析失败");
			}
		 } else if (event.getEventCode() == DXTEventCode.XML_GetLatestNewsId) {
			 if (event.isSuccess()) {
				 HashMap<String, ArrayList<DrugLatestNewsInfo>> nMap = (HashMap<String, ArrayList<DrugLatestNewsInfo>>)event.getReturnParamAtIndex(0);
				 checkLatestNews(nMap);
			 }
		 }
	}
	
	
	private boolean checkLatestNews() {
		return checkLatestNews(null);
	}
	
	
	private boolean checkLatestNews(HashMap<String, ArrayList<DrugLatestNewsInfo>> nMap) {
		boolean result = false;
		if (nMap == null) {
			nMap = MainActivity.drugLatestNewMap;
		}
		if (nMap == null || nMap.size() == 0) {
			if (!MainActivity.bGetDrugLatestNewsId) {
				pushEvent(DXTEventCode.XML_GetLatestNewsId);
				return result;
			}
		} 
		result = true;
		checkAllNewMsg(nMap);
		adapter.setData(mapGroup, mapChild);
		adapter.notifyDataSetChanged();
		MainActivity.setDrugCircleTip(checkAllHasNew());
		return result;
	}
	
	private boolean checkAllHasNew() {
		for (TabCircleTitelInfo tinfo : mapGroup.values()) {
			if (tinfo.isHasNewMsg()) {
				return true;
			}
		}
		return false;
	}
	
	
	private void checkAllNewMsg(HashMap<String, ArrayList<DrugLatestNewsInfo>> map) {
		if (map == null || map.size() == 0) {
			pushEvent(DXTEventCode.XML_GetLatestNewsId);
			return ;
		}
		for (int index = 0; index < map.size(); index++) {
			ArrayList<DrugLatestNewsInfo> dlist = map.get(mapGroup.get(index).getName());
			mapGroup.get(index).setHasNewMsg(false);
			ArrayList<TabCircleChildInfo> tlist = mapChild.get(index);
			for (DrugLatestNewsInfo latestInfo : dlist) {
				for (int i = 0; i < tlist.size(); i++) {
					TabCircleChildInfo item = tlist.get(i);
					if (item.getShowtype().equals("1")) {
						if(item.getName().equals(latestInfo.getName())) {
							boolean hasNew = hasNewsInfo(index, latestInfo);
							if (hasNew) {
								if (mapGroup.get(index).getName().equals("家庭安全用药手册")) {
									mapGroup.get(index).setHasNewMsg(false);										
									notifyDrugHasNews(hasNew);
								} else {
									mapGroup.get(index).setHasNewMsg(hasNew);											
									notifyDrugHasNews(hasNew);
								}
							}
							tlist.get(i).setHasNews(hasNew);
							tlist.get(i).setRecentNewsId(latestInfo.getNewsId());
						}
					} else {
						String parent = strIsEmpty(latestInfo.getParent()) ? latestInfo.getName() : latestInfo.getParent();
						if (item.getName().equals(parent)) {
							boolean hasNew = hasNewsInfo(index, latestInfo);
							if (hasNew) {
								mapGroup.get(index).setHasNewMsg(true);												
								notifyDrugHasNews(hasNew);
							}
							tlist.get(i).setHasNews(hasNew);
							tlist.get(i).setRecentNewsId(latestInfo.getNewsId());
						}
					}
				}
			}
			mapChild.remove(index);
			mapChild.put(index, tlist);
		}
	}
	
	
	private boolean strIsEmpty(String text) {
		return (text == null || text.trim().equals(""));
	}
	
	/**
	 * 判断是否有最新消息
	 */
	public static boolean hasNewsInfo(int groupPosition, DrugLatestNewsInfo info) {
		SharedPreferences sp = DXTApplication.getApplication().getSharedPreferences(DXTApplication.getLocalUser().getId(), Context.MODE_PRIVATE);
		int tempId = sp.getInt(info.getName(), 0);
		Log.v(TAG, "hasNew:" + info.getName() + "-savedId: " + tempId + "  latestId:" + info.getNewsId());
		return (tempId <= 0 || tempId < info.getNewsId()); 
	}
	
	
	@Override
	public void onGroupExpand(int groupPosition) {
		    if (mapChild.containsKey(groupPosition)) {
		    	adapter.setGroupDiver(groupPosition, false);
		    }
			if (mapGroup.get(groupPosition).getName().equals("家庭安全用药手册")) {
				CJBLHYYSCActivity.launch(TabCircleActivity.this);
				adapter.setGroupDiver(groupPosition, true);
				exList.collapseGroup(groupPosition); //不展开组
			}
			
			for (int i = 0; i < mapChild.size(); i++) {
				if (!mapChild.containsKey(i) || mapChild.get(i) == null || mapChild.get(i).size() == 0) {
					pushEvent(DXTEventCode.XML_GetDrugstoreCircleAllMSG);
				} 
			}
	}
	
	@Override
	public void onGroupCollapse(int groupPosition) {
		adapter.setGroupDiver(groupPosition,true);
	}
	
	public void notifyDrugHasNews(boolean hasNews) {
		MainActivity.setDrugCircleTip(hasNews);
	}
	@Override
	public void notifyNoNews(boolean hasNews) {
		notifyDrugHasNews(false);
	}
	
	@Override
	public void seletWhich(int which, String mname) {
		nameGetFromUpdateMessage(mname);
	}
	
	private String nameGetFromUpdateMessage(String mname) {
		HashMap<String, ArrayList<DrugLatestNewsInfo>> map = MainActivity.drugLatestNewMap;
		if (map == null) {
			return null;
		}
		for (ArrayList<DrugLatestNewsInfo> list : map.values()) {
			for (DrugLatestNewsInfo info : list) {
				if (info.getName().equals(mname)) {
					int res = info.getNewsId();
					SharedPreferences sp = getSharedPreferences(DXTApplication.getLocalUser().getId(), Context.MODE_PRIVATE);
					Log.v("TAG", "select :   " + mname + "-" + res + "  native:" + sp.getInt(mname, 0)); 
					if (res > sp.getInt(mname, 0)) {
						Log.v("TAG", "select : save: " + mname + "-" + res);
						sp.edit().putInt(mname, res).commit();
						if (info.getParent() == null) {
							return mname;
						} else {
							return info.getParent();
						}
					}
				}
			}
		}
		return null;
	}
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int groupPosition = data != null ? data.getIntExtra("groupPosition", 3) : 3;
		adapter.setGroupDiver(groupPosition, true);
	}
	@Override
	  protected void onDestroy() {
		super.onDestroy();
		DrugViewPagerActivity.removeSelectPageListener(TabCircleActivity.this);
	}
	
}
