/*
 * Holds a catalog of 39 grid entries as icon and title arrays indexed by position, plus news page
 * tables, and turns a tap on an entry into navigation. There are two click handlers, one keyed by
 * string name and one by position. Each launches a screen or web page, switches MainActivity's tab
 * or shows a toast, then applies a slide transition. The view helpers set ListView and GridView
 * heights so that every item fits. All state is static and shared: lazily built maps, mediaList,
 * and the url and title last set by a click.
 */
package com.dallanix.three.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.LHYYSCActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.PalmExamInfoActivity;
import com.garbenor.dianxuntong.activity.PalmTrainingActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewForShoppingActivity;
import com.garbenor.dianxuntong.activity.PubWebViewActivity;
import com.garbenor.dianxuntong.activity.SingleDrugClassActivity;
import com.garbenor.dianxuntong.activity.SweepActivity;
import com.garbenor.dianxuntong.activity.TabMoreJiFenSCActivity;
import com.garbenor.dianxuntong.modle.MediaNews;
import com.garbenor.im.IMKernel;
import com.dallanix.pop.PopMenuActivity;
import com.dallanix.three.activity.CompanyViewPagerActivity;
import com.dallanix.three.activity.DrugHealthManagerActivity;
import com.dallanix.three.activity.DxtInformationActivity;
import com.dallanix.three.activity.GSPRZActivity;
import com.dallanix.three.activity.MarketActivity;
import com.dallanix.three.activity.MyChannelActivity;
import com.dallanix.three.activity.PositionTrainingActivity;
import com.dallanix.three.activity.YWPWJJActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static members, so every caller shares the same arrays, cached maps and url/title
 * fields.
 */
public class DXTAddViewUtil {
	/**
	 * Icon for each grid entry, grouped as add, study, data, tool, other, news and media. A
	 * position here is the entry id used by texts and by the cases of the integer
	 * doGridViewItemClick: 0 is add, 14 is the tool header and 38 is the media header, so
	 * inserting an icon shifts every later case.
	 */
	public static int[] drawables={
			R.drawable.icon_add_add,
			
			R.drawable.icon_study_study,
			R.drawable.icon_study_salesclerk,
			R.drawable.icon_study_manager,
			R.drawable.icon_study_feature,
			R.drawable.icon_study_practice,
			R.drawable.icon_study_consultant,
			R.drawable.icon_study_food_safty,
			
			R.drawable.icon_data_data,
			R.drawable.icon_data_composite,
			R.drawable.icon_data_ebusiness,
			R.drawable.icon_data_purchase,
			R.drawable.icon_data_drugprice,
			R.drawable.icon_data_market,
			
			R.drawable.icon_tool_tool,
			R.drawable.icon_tool_drugs,
			R.drawable.icon_tool_herb,
			R.drawable.icon_tool_commomdrugs,
			R.drawable.icon_tool_ally,
			R.drawable.icon_tool_pop,
			R.drawable.icon_tool_taboo,
			R.drawable.icon_tool_gsp,
			R.drawable.icon_tool_sweep,
			R.drawable.icon_tool_dm,
			
			R.drawable.icon_other_recruit,
			R.drawable.icon_other_shopping,
			R.drawable.icon_other_babaif,
			R.drawable.icon_other_qiyehao,
			
			R.drawable.icon_news_news,
			R.drawable.icon_news_first_news,
			R.drawable.icon_news_drug_shop_manage,
			R.drawable.icon_news_drug_shop_people,
			R.drawable.icon_news_drug_service,
			R.drawable.icon_news_e_business,
			R.drawable.icon_news_drug_safe,
			R.drawable.icon_news_health_manage,
			R.drawable.icon_news_chinases_drug,
			R.drawable.icon_news_gsp,
			
			R.drawable.icon_media_media,
	};
	
	/**
	 * Title resources in the same 39 positions as drawables; getTitles resolves them into text
	 * keyed by position, so the two arrays have to change together.
	 */
	public static int[] texts={
			R.string.title_add_add,
			
			R.string.title_study_study,
			R.string.title_study_salesclerk,//店员培训
			R.string.title_study_manager,
			R.string.title_study_feature,
			R.string.title_study_practice,
			R.string.title_study_consultant,
			R.string.title_study_food_safty,
			
			R.string.title_data_data,
			R.string.title_data_composite,
			R.string.title_data_ebusiness,
			R.string.title_data_purchase,
			R.string.title_data_drugprice,
			R.string.title_data_market,
			
			R.string.title_tool_tool,
			R.string.title_tool_drugs,
			R.string.title_tool_herb,
			R.string.title_tool_commomdrugs,
			R.string.title_tool_ally,
			R.string.title_tool_pop,
			R.string.title_tool_taboo,
			R.string.title_tool_gsp,
			R.string.title_tool_sweep,
			R.string.title_tool_dm,
			
			R.string.title_other_recruit,
			R.string.title_other_shopping,
			R.string.title_other_babaif,
			R.string.title_other_qiyehao,
			
			R.string.title_news_news,
			R.string.title_news_first_news,
			R.string.title_news_drug_shop_manage,
			R.string.title_news_drug_shop_people,
			R.string.title_news_drug_service,
			R.string.title_news_e_business,
			R.string.title_news_drug_safe,
			R.string.title_news_health_manage,
			R.string.title_news_chinases_drug,
			R.string.title_news_gsp,
			
			R.string.title_media_media,
	};
	
	/**
	 * String keys that doGridViewItemClick(Activity, String) compares against; their order and
	 * membership differ from texts, so a position here is not an entry id.
	 */
	public static String[] names={
		"add_add",
		
		"company_company",//企业推广
		"study_study",
		"study_practice",
		"study_consultant",
		"study_food_safty",
		"study_salesclerk",//店员培训
		"study_manager",
		"study_feature",
		
		"data_data",
		"data_composite",
		"data_ebusiness",
		"data_market",
		"data_purchase",
		"data_drugprice",
		
		"tool_tool",
		"tool_sweep",
		"tool_pop",
		"tool_dm",
		"tool_gsp",
		"tool_herb",
		"tool_taboo",
		"tool_drugs",
		"tool_commomdrugs",
		
		"other_shopping",//积分商城
		"other_qiyehao",//企业号
		
		"news_news",
		"news_first_news",
		"news_drug_shop_manage",
		"news_drug_shop_people",
		"news_drug_service",
		"news_e_business",
		"news_drug_safe",
		"news_health_manage",
		"news_chinases_drug",
		"media_media",
	};

	
	
	/**
	 * Pages for the eight news entries 29 to 36, indexed by id minus 29; for example, id 32 gives
	 * index 3. The GSP news page is not in this table and lives in URL_news_gsp.
	 */
	public static	String[] listUrls={
	"http://www.drugnews.example/ywtx/im/dailynews.html",//药店要闻
 	"http://www.drugnews.example/ywtx/im/s_manage3.0.html",//药店管理
 	"http://www.drugnews.example/ywtx/im/s_people3.0.html",//药店人
 	"http://www.drugnews.example/ywtx/im/medicine_recommend.html",//药品推荐
 	"http://www.drugnews.example/ywtx/im/ebussiness.html",//电子商务
 	"http://www.drugnews.example/ywtx/im/security3.0.html",//用药安全
 	"http://www.drugnews.example/ywtx/im/h_manage3.0.html",//健康管理
 	"http://www.drugnews.example/ywtx/im/maintenance3.0.html",//中药养生
	};
	
	/**
	 * Title resources for the same eight news pages, in the same order as listUrls.
	 */
	public static	int[] listTitles={
	R.string.title_news_first_news,//药店要闻
 	R.string.title_news_drug_shop_manage,//药店管理
 	R.string.title_news_drug_shop_people,//药店人	
 	R.string.title_news_drug_service,
 	R.string.title_news_e_business,
 	R.string.title_news_drug_safe,//用药安全
 	R.string.title_news_health_manage,//健康管理
 	R.string.title_news_chinases_drug,//中药养生
	};
	
	public static HashMap<String,Integer> RedDotMap;
	
	/**
	 * Cache built by getTitles; it stays null until the first call.
	 */
	private static HashMap<Integer,String> map;
	
	/**
	 * Custom media entries read by the default branch of the integer click handler, which finds an
	 * entry by id minus the first element's id, so ids need to be consecutive and ascending.
	 */
	public static List<MediaNews> mediaList;
	private static SharedPreferences myDM;
	public static String myInformation;
	public static String myChannel;
	/**
	 * Resolves every texts resource with the given context on the first call and caches the
	 * result; later calls return that same map and don't use their context.
	 */
	public static HashMap<Integer, String> getTitles(Context activity){	
		if (map==null) {
			map=new HashMap<Integer, String>();
			for (int i = 0; i < texts.length; i++) {
			map.put(i, activity.getString(texts[i]));}
		} 
		return map;
	}

	
	/**
	 * One page per news entry, used by the string click handler; the first eight match listUrls,
	 * and only URL_news_gsp has no counterpart there.
	 */
	public static String URL_news_first_news="http://www.drugnews.example/ywtx/im/dailynews.html";//药店要闻
	public static String URL_news_drug_shop_manage="http://www.drugnews.example/ywtx/im/s_manage3.0.html";//药店管理
	public static String URL_news_drug_shop_people="http://www.drugnews.example/ywtx/im/s_people3.0.html";//药店人	
	public static String URL_news_e_business="http://www.drugnews.example/ywtx/im/ebussiness.html";//电子商务
	public static String URL_news_drug_service="http://www.drugnews.example/ywtx/im/medicine_recommend.html";//药品推荐
	public static String URL_news_health_manage="http://www.drugnews.example/ywtx/im/h_manage3.0.html";//健康管理
	public static String URL_news_chinases_drug="http://www.drugnews.example/ywtx/im/maintenance3.0.html";//中药养生
	public static String URL_news_drug_safe="http://www.drugnews.example/ywtx/im/security3.0.html";//用药安全
	public static String URL_news_gsp="http://www.drugnews.example/ywtx/im/gsp3.0.html";//GSP认证
	
	
	/**
	 * Set by the data_* branches of both click handlers just before the web page launches, so they
	 * hold the last page opened until the next such click.
	 */
	public static String url,title;
	private static HashMap<Integer, String> urlMap=null;
	/**
	 * Returns one shared map, created empty on the first call; this class never puts anything in
	 * it, so its contents are whatever callers add.
	 */
	public static HashMap<Integer, String> newsUrl(Context activity){
		if (urlMap==null) {
			urlMap=new HashMap<Integer, String>();			
		}
		return urlMap;
	}
	private static HashMap<Integer, String> titleMap=null;
	/**
	 * Same lazy shared-map pattern as newsUrl, here for titles.
	 */
	public static HashMap<Integer, String> newsTitles(Context activity){			
	if (titleMap==null) {
		titleMap=new HashMap<Integer, String>();			
	}
	return titleMap;
}
	private static HashMap<Integer, String> imgMap=null;
	/**
	 * Same lazy shared-map pattern as newsUrl, here for images.
	 */
	public static HashMap<Integer, String> newsImg(Context activity){
		if (imgMap==null) {
			imgMap=new HashMap<Integer, String>();			
		}
		return imgMap;
	}	
	
	
	 /**
	  * Sizes a ListView so that every row shows at once: it measures each adapter view, sums the
	  * heights, and adds one divider between each pair of rows plus the extra height. For example,
	  * three rows of 100 px with a 2 px divider and extra 10 give 300 + 2*2 + 10 = 314.
	  */
	 public static void setListViewHeightBasedOnChildren(ListView listView,int height)
	  {
	    // 获取ListView对应的Adapter
	    android.widget.ListAdapter listAdapter = listView.getAdapter();
	    
	    // Without an adapter there is nothing to measure, so the layout is left unchanged.
	    if (listAdapter == null) {
	      return;
	    }
	    
	    int totalHeight = 0;
	    
	    // listAdapter.getCount()返回数据项的数目
	    for (int i = 0,len = listAdapter.getCount(); i < len; i++) {
	      // 计算子项View 的宽高
	      View listItem = listAdapter.getView(i, null, listView);
	      // Both specs are 0, which means UNSPECIFIED with size 0, so each row reports its natural
	      // height without the list's width limit.
	      listItem.measure(0, 0);
	      
	      // 统计所有子项的总高度
	      totalHeight += listItem.getMeasuredHeight();
	    }
	    
	    // The list needs layout params already, meaning it has been placed in a layout; otherwise
	    // params is null here.
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+height;
	    
	    listView.setLayoutParams(params);
	  }
	 
	 /**
	  * Sets an exact pixel height, replacing any value computed earlier.
	  */
	 public static void setListViewHeight(ListView listView,int height)
	  {
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = height;
	    listView.setLayoutParams(params);
	  }
	 
	 /**
	  * Four-column version: the total item height divided by the item count gives the average row
	  * height, which is then multiplied by the number of rows, ceil(count/4).
	  */
	 public static void setGridViewHeight(GridView gridView) {
		 // 获取GridView对应的Adapter
			android.widget.ListAdapter listAdapter = gridView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			// 获取listAdapter的数量的每一项
			for (int i = 0,len= listAdapter.getCount(); i < len; i++) {
				View listItem = listAdapter.getView(i, null, gridView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			//调整gridview的高度
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// A count of 0 would divide by zero below, so the height becomes 0 instead. With 10
			// items of 120 px: total 1200, rows (10+3)/4 = 3, height 1200*3/10 = 360. Multiplying
			// before dividing keeps the integer average from truncating first.
			if (listAdapter.getCount() != 0) {
				
			//listAdapter.getCount()返回数据项的数目
			params.height = totalHeight*((listAdapter.getCount()+3)/4)/listAdapter.getCount() ;
			
			} else {
				params.height = 0;
			}
			gridView.setLayoutParams(params);
	}
	 
		/**
		 * Same as the four-column version but with the column count passed in; collone must be at
		 * least 1, or the row count divides by zero.
		 */
		public static void setGridViewHeight(GridView gridView,int collone) {
			 // 获取GridView对应的Adapter
			android.widget.ListAdapter listAdapter = gridView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			// 获取listAdapter的数量的每一项
			for (int i = 0,len= listAdapter.getCount(); i < len; i++) {
				View listItem = listAdapter.getView(i, null, gridView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			//调整gridview的高度
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// With collone 2, five items of 80 px give a total of 400, rows (5+1)/2 = 3, and a
			// height of 400*3/5 = 240.
			if (listAdapter.getCount() != 0) {
			//listAdapter.getCount()返回数据项的数目
			params.height = totalHeight*((listAdapter.getCount()+collone-1)/collone)/listAdapter.getCount() ;
			} else {
				params.height = 0;
			}
			gridView.setLayoutParams(params);
	}
	 
	/**
	 * Opens the screen for an entry given by string key; a key that no branch matches launches
	 * nothing but still gets the slide transition at the end.
	 */
	public static void doGridViewItemClick(Activity activity,String name){
	 
		ToastManager mToastManager = ToastManager.getInstance(activity.getApplicationContext());
		 
	 	if (name.equals("add_add")) {
			MyChannelActivity.lunch(activity);
		}else if (name.equals("study_study")) {
			// Header entries open no screen; the toast asks the user to pick one of the entries
			// below them.
			mToastManager.show("请选择下面栏目！");
		}else if (name.equals("study_salesclerk")) {
			PositionTrainingActivity.launch(activity, 0);
		}else if (name.equals("study_manager")) {
			PositionTrainingActivity.launch(activity, 1);
		}else if (name.equals("study_feature")) {
			PalmTrainingActivity.launch(activity, "regular");
		}else if (name.equals("study_practice")) {
			// Builds the two labels passed to the exam screen; case 5 of the integer handler
			// builds the same list.
			ArrayList<String> tipList=new ArrayList<String>();
			tipList.add(activity.getString(R.string.college_east));
			tipList.add(activity.getString(R.string.college_west));
			PalmExamInfoActivity.launch(activity, tipList, 0, "pharmacist");
		}else if (name.equals("study_consultant")) {
			DrugHealthManagerActivity.launch(activity);
		}else if (name.equals("study_food_safty")) {
			// The page address goes through DXTUtils.addUrlCommonParams before launching, while
			// the data_* branches pass their addresses unchanged.
			ProgressWebViewActivity.launch(activity, 
					DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/impage/foodEducation/index.jsp"),
					activity.getString(R.string.title_study_food_safty));
		}else if (name.equals("data_data")) {
			DxtInformationActivity.launch(activity);
		}else if (name.equals("data_composite")) {
			// The shared static url and title are written first and then passed on, so other code
			// reading them sees this page.
			url="http://www.drugnews.example:9099/ywtx/impage/Ecommerce/baseSearch.html";
			title=activity.getString(R.string.title_data_composite);
			ProgressWebViewActivity.launch(activity, url, title);
		}else if (name.equals("data_ebusiness")) {
			url="http://www.drugnews.example:9099/ywtx/impage/Ecommerce/search.jsp";
			title=activity.getString(R.string.title_data_ebusiness);
			ProgressWebViewActivity.launch(activity, url, title);
		}else if (name.equals("data_purchase")) {
			url="http://www.drugnews.example:9099/ywtx/impage/Ecommerce/hospital.jsp";
			title=activity.getString(R.string.title_data_purchase);
			ProgressWebViewActivity.launch(activity, url, title);
		}else if (name.equals("data_drugprice")) {
			// The value of IMKernel.getLocalUser() is appended as a query parameter, so the
			// address changes with the local user.
			url="http://www.drugnews.example:9099/ywtx/impage/Ecom/search.html?uesr="+IMKernel.getLocalUser();
			title=activity.getString(R.string.title_data_drugprice);
			ProgressWebViewActivity.launch(activity, url, title);
		}else if (name.equals("data_market")) {
			MarketActivity.launch(activity,null,0);
		}else if (name.equals("tool_tool")) {
			mToastManager.show("请选择下面栏目！");
		}else if (name.equals("tool_drugs")) {
			ProgressWebViewActivity.launch(activity, 
					DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/impage/drugCombination/medicineSearch.jsp"),
					activity.getString(R.string.title_tool_drugs));
		}else if (name.equals("tool_herb")) {
			LHYYSCActivity.launch(activity, "http://www.drugnews.example:9099/ywtx/impage/herbs/herbsList.xml",R.string.college_contribution);
		}else if (name.equals("tool_commomdrugs")) {
			// Same screen as tool_herb, but with no address and -1 in place of a string resource.
			LHYYSCActivity.launch(activity,null,-1);	
		}else if (name.equals("tool_ally")) {
			
		}else if (name.equals("tool_pop")) {
			PopMenuActivity.launch(activity);
		}else if (name.equals("tool_taboo")) {
			YWPWJJActivity.launch(activity);
		}else if (name.equals("tool_gsp")) {
			GSPRZActivity.launch(activity);
		}else if (name.equals("tool_sweep")) {
			SweepActivity.launch(activity);
		}else if (name.equals("tool_dm")) {
			ProgressWebViewActivity.launch(activity, 
					DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/impage/dm/index.html"),
					activity.getString(R.string.title_tool_dm));
		}else if (name.equals("other_recruit")) {
			PubWebViewActivity.launch(activity, 
					DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/impage/recruit/index.jsp"),
					activity.getString(R.string.title_other_recruit));
		}else if (name.equals("other_shopping")) {
			TabMoreJiFenSCActivity.launch(activity);
		}else if (name.equals("other_babaif")) {
			ProgressWebViewForShoppingActivity.launch(activity,  
					DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/bbf/index.html"));
		}else if (name.equals("other_qiyehao")) {
			CompanyViewPagerActivity.launch(activity, 1);
		}else if (name.equals("news_news")) {
			mToastManager.show("请选择下面栏目！");
		}else if (name.equals("news_first_news")) {
			SingleDrugClassActivity.launch(activity, 
			R.string.title_news_first_news,URL_news_first_news,1);
		}else if (name.equals("news_drug_shop_manage")) {
			SingleDrugClassActivity.launch(activity, 
			R.string.title_news_drug_shop_manage,URL_news_drug_shop_manage,1);
		}else if (name.equals("news_drug_shop_people")) {
			SingleDrugClassActivity.launch(activity, 
			R.string.title_news_drug_shop_people,URL_news_drug_shop_people,1);
		}else if (name.equals("news_e_business")) {
			SingleDrugClassActivity.launch(activity, 
			R.string.title_news_e_business,URL_news_e_business,1);	
		}else if (name.equals("news_drug_service")) {
			SingleDrugClassActivity.launch(activity, 
			R.string.title_news_drug_service,URL_news_drug_service,1);	
		}else if (name.equals("news_health_manage")) {
			SingleDrugClassActivity.launch(activity, 
			R.string.title_news_health_manage,URL_news_health_manage,1);
		}else if (name.equals("news_chinases_drug")) {
			SingleDrugClassActivity.launch(activity, 
			R.string.title_news_chinases_drug,URL_news_chinases_drug,1);
		}else if (name.equals("news_drug_safe")) {
			SingleDrugClassActivity.launch(activity, 
			R.string.title_news_drug_safe,URL_news_drug_safe,1);
		}else if (name.equals("news_news_gsp")) {
			SingleDrugClassActivity.launch(activity, 
			R.string.title_news_gsp,URL_news_gsp,1);
		}else if (name.equals("media_media")) {
			// This exact match has to come before the contains("media_") branch; otherwise
			// "media_media" would reach parseInt("media") and throw NumberFormatException.
			mToastManager.show("请选择下面栏目！");
		}else if(name.contains("media_")){
			// 自选媒体：名称和地址按序号存于 my-medias
			String sp[]=name.split("_");
			// Custom media keys look like "media_3": the part after the underscore is the number,
			// so the keys my-mediasname3 and my-mediasurl3 are read. A non-numeric part throws
			// NumberFormatException, and a missing key gives an empty name or address.
			int id=Integer.parseInt(sp[1]);
			SharedPreferences mySP =activity.getSharedPreferences("my-medias",Context.MODE_PRIVATE);			
			MediaNews media=new MediaNews();
			media.setName(mySP.getString("my-mediasname"+id, ""));
			media.setUrl(mySP.getString("my-mediasurl"+id, ""));
			SingleDrugClassActivity.launch(activity, 
					media.getName(),media.getUrl(),1);
		}
		
		// Applies the slide animation to the transition just started; it has to follow the launch
		// call to take effect.
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	 
	 /**
	  * Integer version: name is the entry's position in drawables and texts. An isPop of 1
	  * finishes the caller after a tab switch, and an isPop of 0 applies the animation through the
	  * parent activity instead of this one.
	  */
	 public static void doGridViewItemClick(Activity activity,Integer name,int isPop){
		 
		 // Switching on an Integer unboxes it, so a null name throws NullPointerException.
		 switch (name) {
		 case 0:
			 MyChannelActivity.lunch(activity);
			 break;
		 case 1:
			 // Header entries 1, 14 and 28 switch MainActivity's static tab host to tabs 0, 1 and
			 // 3 instead of opening a screen, so that tab host has to exist already.
			 MainActivity.tabHost.setCurrentTab(0);
			 if (isPop==1) {
					activity.finish();
				}
			 break;
		 case 2:
			 PositionTrainingActivity.launch(activity, 0);
			 break;
		 case 3:
			 PositionTrainingActivity.launch(activity, 1);
			 break;
		 case 4:
			 PalmTrainingActivity.launch(activity, "regular");
			 break;
		 case 5:
			 ArrayList<String> tipList = new ArrayList<String>();
			 tipList.add(activity.getString(R.string.college_east));
			 tipList.add(activity.getString(R.string.college_west));
			 PalmExamInfoActivity.launch(activity, tipList, 0, "pharmacist");
			 break;

		 case 6:
			 DrugHealthManagerActivity.launch(activity);
			 break;

		 case 7:
			 ProgressWebViewActivity.launch(activity, 
						DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/impage/foodEducation/index.jsp"),
						activity.getString(R.string.title_study_food_safty));
			 break;
		 case 8:
			 DxtInformationActivity.launch(activity);	 
			 break;
		 case 9:
			 url = "http://www.drugnews.example:9099/ywtx/impage/Ecommerce/baseSearch.html";
			 title = activity.getString(R.string.title_data_composite);
			 ProgressWebViewActivity.launch(activity, url, title);
			 break;
		 case 10:
			 url = "http://www.drugnews.example:9099/ywtx/impage/Ecommerce/search.jsp";
			 title = activity.getString(R.string.title_data_ebusiness);
			 ProgressWebViewActivity.launch(activity, url, title);
			 break;
		 case 11:
			 url = "http://www.drugnews.example:9099/ywtx/impage/Ecommerce/hospital.jsp";
			 title = activity.getString(R.string.title_data_purchase);
			 ProgressWebViewActivity.launch(activity, url, title);
			 break;
		 case 12:
			 url = "http://www.drugnews.example:9099/ywtx/impage/Ecom/search.html?uesr="
					 +IMKernel.getLocalUser();
			 title = activity.getString(R.string.title_data_drugprice);
			 ProgressWebViewActivity.launch(activity, url, title);
			 break;
		 case 13:
			 MarketActivity.launch(activity, null, 0);
			 break;
		 case 14:
			 MainActivity.tabHost.setCurrentTab(1);
			 if (isPop == 1) {
					activity.finish();
				}
			 break;

		 case 15:
			 ProgressWebViewActivity.launch(
					 activity,
					 DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/impage/drugCombination/medicineSearch.jsp"),
					 activity.getString(R.string.title_tool_drugs));
			 break;

		 case 16:
			 LHYYSCActivity
					 .launch(activity,
							 "http://www.drugnews.example:9099/ywtx/impage/herbs/herbsList.xml",
							 R.string.college_contribution);
			 break;
		 case 17:
			 LHYYSCActivity.launch(activity, null, -1);
			 break;
		 // Entries 18 and 38 have no action, but the transition below still runs.
		 case 18:
		 case 38:
			 break;
		 case 19:
			 PopMenuActivity.launch(activity);
			 break;
		 case 20:
			 YWPWJJActivity.launch(activity);
			 break;
		 case 21:
			 GSPRZActivity.launch(activity);
			 break;
		 case 22:
			 SweepActivity.launch(activity);
			 break;
		 case 23:
			 ProgressWebViewActivity.launch(activity, 
						DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/impage/dm/index.html"),
						activity.getString(R.string.title_tool_dm));
			 break;

		 case 24:
			 PubWebViewActivity.launch(activity, 
						DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/impage/recruit/index.jsp"),
						activity.getString(R.string.title_other_recruit));
			 break;
		 case 25:
			 TabMoreJiFenSCActivity.launch(activity);
			 break;
		 case 26:
			 ProgressWebViewForShoppingActivity.launch(activity,  
						DXTUtils.addUrlCommonParams("http://www.drugnews.example:9099/ywtx/bbf/index.html"));
			 break;
		 case 27:
			 CompanyViewPagerActivity.launch(activity, 1);
			 break;
		 case 28:
			 MainActivity.tabHost.setCurrentTab(3);
			 if(isPop==1){
				 activity.finish();
			 }
			 break;
		 case 29:
		 case 30:
		 case 31:
		 case 32:
		 case 33:
		 case 34:
		 case 35:
		 case 36:
			 // News ids 29 to 36 share one branch: the title comes from getTitles at the same id
			 // and the page from listUrls at id minus 29, so 30 gives index 1.
			 SingleDrugClassActivity.launch(activity, getTitles(activity).get(name),
					 listUrls[name-29], 1);
			 break;
		 case 37:
			 // listUrls 中没有 GSP 的地址
			 SingleDrugClassActivity.launch(activity, getTitles(activity).get(name),
					 URL_news_gsp, 1);
			 break;

		 // Ids above 38 are custom media. The list index is the id minus the first element's id,
		 // so with a first id of 39, name 41 gives index 2. mediaList has to be non-null and
		 // non-empty here.
		 default:
			
			 SingleDrugClassActivity.launch(activity, getTitles(activity).get(name),
					 mediaList.get(name-mediaList.get(0).getId()).getUrl(), 1);
			 break;
		 }
		 // With an isPop of 0 the animation is set on the parent activity, so getParent() must not
		 // be null; any other value sets it on the activity itself.
		 if(isPop==0){
			 activity.getParent().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		 }else{
			 activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		 }
	 }
	 
	 public static int InformationPageCount;
	 
}
