/*
 * Shows the local user's submissions, kept in a local database, as a list, and lets the user open
 * a row's attached document in an app they pick, delete one row by long press, or clear every row
 * from the title's right-hand button. initview gets the database helper, creates the submission
 * table, and loads the rows for the local user's id into arrayList. The adapter reads arrayList
 * directly, so each delete path changes the database first and then either empties the list and
 * removes the adapter, or reloads the list and sets a new adapter. Tapping a row checks that its
 * document path exists on disk, then queryAppInfo fills the parallel names and intents lists and
 * shows a picker whose chosen index selects the intent to start.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.db.DXTInfoSQLHelper;
import com.garbenor.dianxuntong.modle.GaoZiObject;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.OpenFileUtils;
import com.garbenor.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyTouGaoActivity extends XBaseActivity{
	
	// 本地数据库
	private DXTInfoSQLHelper dxtInfoSQLHelper;
	// 新闻列表
	private ArrayList<GaoZiObject> arrayList;
	private MyTouGaoAdapter myTouGaoAdapter;
	private ListView listView;
	/**
	 * Parallel lists: names.get(i) is the label shown in the picker for intents.get(i).
	 * queryAppInfo clears and rebuilds both on every call.
	 */
	List<String> names = new ArrayList<String>();
	List<Intent> intents = new ArrayList<Intent>();
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Title text and back button are set through the base class's attribute object rather than
		// on views directly.
		ba.mTitleTextStringId = R.string.mytougao;
		ba.mAddBackButton = true;
	}
	
	// 清空数据
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// arrayList is created in initview, so this handler relies on onCreate having run; with no
		// rows no dialog is shown.
		if (arrayList.size() > 0) {
			MyDialog dialog = new MyDialog(this, 1);
			dialog.setTitleAndMsg("", "\n" + getString(R.string.sure_clear));
			dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
						
						@Override
						public void onClick(View view) {
							// deleteAll_GaoZi takes no user id. The in-memory list is cleared and
							// the adapter removed, so the screen matches the now-empty table
							// without another query.
							dxtInfoSQLHelper.deleteAll_GaoZi();
							arrayList.clear();
							listView.setAdapter(null);
						}
					});
			dialog.dialogButton2(android.R.string.cancel , null);
			dialog.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The text button added here is the one whose clicks reach onTitleRightButtonClicked.
		addTextButtonInTitleRight(R.string.sweep);
		initview();
	}

	private void initview() {
		 arrayList = new ArrayList<GaoZiObject>();
		 listView = (ListView) findViewById(R.id.mytougaolistviewid);
		 dxtInfoSQLHelper = DXTInfoSQLHelper.getDBInstance(this);
		 // The table is created before the queries below read from it.
		 dxtInfoSQLHelper.CreateTouGaoTB();
		 // When the query returns null, no adapter or listeners are attached, so the list stays
		 // empty and taps or long presses do nothing.
		 if (dxtInfoSQLHelper.query_GaoZi(DXTApplication.getLocalUser().getId()) != null) {
			arrayList.addAll(dxtInfoSQLHelper.query_GaoZi(DXTApplication.getLocalUser().getId()));
			myTouGaoAdapter = new MyTouGaoAdapter(this, arrayList);
			listView.setAdapter(myTouGaoAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes arrayList directly because the adapter shows that same list
					// in the same order.
					GaoZiObject gz = arrayList.get(position);
					final String pathstr = gz.getDocUrl();
					try{
						// Only a non-empty path naming a file that exists on disk is offered to
						// other apps; anything else shows the no-Word-attachment toast.
						if (!TextUtils.isEmpty(pathstr) && new File(pathstr).exists()) {
							queryAppInfo(pathstr);
						}else{
							mToastManager.show("没有word附件");
						}
						}catch(Exception e){
							e.printStackTrace();
						}
				}
			});
			//长按删除
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					final MyDialog dialog = new MyDialog(MyTouGaoActivity.this, 1);
					dialog.setTitleAndMsg("", "\n" + getString(R.string.deletetougaojl));
					dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
						
						@Override
						public void onClick(View view) {
							// With a single row every row is deleted. With more rows only the row
							// keyed by this item's time string is deleted, and the list is
							// reloaded from the database so positions match what is stored.
							if(arrayList.size() == 1){
								dxtInfoSQLHelper.deleteAll_GaoZi();
								arrayList.clear();
								listView.setAdapter(null);
							}else if(arrayList.size() > 1){
								GaoZiObject gz = arrayList.get(position);
								dxtInfoSQLHelper.delete_GaoZi(gz.getTime());
								arrayList.clear();
								
								arrayList.addAll(dxtInfoSQLHelper.query_GaoZi(DXTApplication.getLocalUser().getId()));
								myTouGaoAdapter = new MyTouGaoAdapter(MyTouGaoActivity.this, arrayList);
								listView.setAdapter(myTouGaoAdapter);
							}
								
						}
					});
					dialog.dialogButton2(android.R.string.cancel, null);
					dialog.show();
					
					
					// Returning true consumes the long press, so the item-click listener does not
					// also fire.
					return true;
				}
			});
		}
	}
	
	//把2014-1-13转换成1月13日
	private String datetoyueri(String date){
		// Expects year-month-day joined by '-'. For example "2014-1-13" splits into
		// ["2014","1","13"] and yields "1月13日". Input with fewer than two '-' throws
		// ArrayIndexOutOfBoundsException.
		String[] strbuff = date.split("-");
		return strbuff[1] + "月"+strbuff[2] + "日";
	}
	
	/**
	 * Keeps the caller's list by reference, so clear/addAll on the activity's arrayList change
	 * what it reports once the adapter is set again.
	 */
	class MyTouGaoAdapter extends BaseAdapter{
		
		private Context context;
		private ArrayList<GaoZiObject> gaoziarray;
		
		public MyTouGaoAdapter(Context context,ArrayList<GaoZiObject> gaoziarray){
			this.context = context;
			this.gaoziarray = gaoziarray;
		}

		@Override
		public int getCount() {
			return gaoziarray.size();
		}

		@Override
		public Object getItem(int position) {
			return gaoziarray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			MyTouGaoView allview;
			// View-holder pattern: child views are looked up once per inflated row, stored in the
			// row's tag, and read back when the row is recycled.
			if(convertView == null){
				allview = new MyTouGaoView();
				convertView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.mytougaoitem, null);
				allview.titleview = (TextView)convertView.findViewById(R.id.mytougaotitleid);
				allview.dateview = (TextView)convertView.findViewById(R.id.mytougaodateid);
				allview.touxiangview = (TextView)convertView.findViewById(R.id.mytougaotouxiangid);
				allview.picview = (ImageView)convertView.findViewById(R.id.mytougaopicid);
				convertView.setTag(allview);
			}else{
				allview = (MyTouGaoView)convertView.getTag();
			}
			GaoZiObject gaozi = gaoziarray.get(index);
			allview.titleview.setText(gaozi.getTitle());
			allview.dateview.setText(datetoyueri(gaozi.getTime()));
			allview.touxiangview.setText(gaozi.getDestination());
			if(TextUtils.isEmpty(gaozi.getPicUrl())){
				allview.picview.setVisibility(View.GONE);
			}else{
				// 复用的视图可能之前被隐藏
				allview.picview.setVisibility(View.VISIBLE);
				// getPicUrl may hold several URLs joined by commas, and only the first is shown.
				// For example "a.jpg,b.jpg" loads a.jpg, with chat_img as the fallback image.
				DXTApplication.setBitmapEx(allview.picview, gaozi.getPicUrl().split(",")[0], R.drawable.chat_img);
			}
			
			return convertView;
		}
		
		class MyTouGaoView{
			private TextView titleview;
			private TextView dateview;
			private TextView touxiangview;
			private ImageView picview;
		}
	}

	/**
	 * Starts this screen with no extras; everything shown comes from the local database.
	 */
	public static void launch(Activity activity){
		Intent intent = new Intent(activity, MyTouGaoActivity.class);
		activity.startActivity(intent);
	}
	
	
	/**
	 * Builds a Word-file intent for the path and asks the package manager which activities handle
	 * it by default. It sorts them by display name, then makes one explicit intent per app with
	 * the same action, data and type. With no match it shows a toast instead of the picker.
	 */
	public void queryAppInfo(String path) {
		names.clear();
		intents.clear();
	    PackageManager pm = getPackageManager(); //获得PackageManager对象  
	    Intent mainIntent = OpenFileUtils.getWordFileIntent(path);
	    // 通过查询，获得所有能打开该文档的ResolveInfo对象.  
	    List<ResolveInfo> resolveInfos = pm  
	            .queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);  
	    if(resolveInfos.size() != 0){
		    //排序  
		    Collections.sort(resolveInfos,new ResolveInfo.DisplayNameComparator(pm));  
		    for(ResolveInfo reInfo : resolveInfos){  
		        String activityName = reInfo.activityInfo.name;  
		        String pkgName = reInfo.activityInfo.packageName;  
		        String appLabel = (String) reInfo.loadLabel(pm);  
		        Intent launchIntent = new Intent();  
		        launchIntent.setComponent(new ComponentName(pkgName, activityName));  
		        launchIntent.setAction(mainIntent.getAction());
		        // NEW_TASK starts the chosen viewer in its own task.
		        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        launchIntent.setDataAndType(mainIntent.getData(), mainIntent.getType());
		        intents.add(launchIntent);
		        names.add(appLabel);
		    }
		    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		    // The array is filled in names order, so the picker's index lines up with intents.
		    String[] array = new String[names.size()];
		    names.toArray(array);
		    dialog.setItems(array, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped picker row and selects the intent built for that app.
					startActivity(intents.get(which));
				}
			});
		    dialog.show();
	    }else{
	    	mToastManager.show("没有相关的应用\n可以打开此文档");
	    }
	}  
	
}
