/*
 * Shows search results in a pull-to-refresh list, split by the local user's permission state, and
 * on a tap opens an entry, asks for permission or reports a pending request. Each refresh sends a
 * search and a permission-status request. When both answers have arrived, setAdapter merges them
 * into three lists: granted, no permission record, and rejected or pending. The position extra
 * picks which list is shown and whether the search bar appears. After each build a module-count
 * request is sent, and its answer is compared with counts saved in SharedPreferences to flag
 * entries with new content.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.CompanyManagerActivity;
import com.garbenor.dianxuntong.activity.CompanyManagerDrugShopActivity;
import com.garbenor.dianxuntong.activity.CompanyManagerOutActivity;
import com.garbenor.dianxuntong.activity.PullDownloadRefreshActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.httprunner.GetPermissionResult;
import com.garbenor.dianxuntong.modle.CompanyPermission;
import com.garbenor.dianxuntong.view.AutoHideInputMethodPullToRefreshListView;
import com.garbenor.im.IMKernel;
import com.garbenor.view.PulldownableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowMyPermisionSearchResult extends PullDownloadRefreshActivity
		implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener{

	public static int SearchType_member = 1;// 分类型中 搜索成员
	public static int SearchType_public = 2;// 分类型中 搜索公共信息

	/**
	 * Static, so every instance shares it; both lunchActivity and onCreate write it, and onCreate
	 * falls back to 0, for which onStartRun sends no search.
	 */
	private static int CurrentSearchType = 0;// 当前搜索类型

	AddFriendAdapter addFriendAdapter = new AddFriendAdapter();

	private ImageView lefticon,clean;
	private EditText search;
	private TextView icon,canle;
	/**
	 * Picks the list to show: 0 granted (allList0), 1 no record (allList1, with search bar), 2
	 * rejected or pending (allList2); setValue's labels follow the same cases.
	 */
	private int position;
	/**
	 * Set while a search started from lefticon is running, cleared by setAdapter; blocks a second
	 * search meanwhile.
	 */
	private boolean searching;
	/**
	 * Marks that a new result pair is awaited, so setAdapter builds the lists once per request
	 * round and later events do not rebuild them.
	 */
	private boolean needSeed;
	/**
	 * allList is the raw search result, filled in place by setAdapter; allList0, allList1 and
	 * allList2 are the per-state lists built from it.
	 */
	private List<TabConstractActivity.ConstractItem> allList,allList0,allList1,allList2;
	private String key;
	private SharedPreferences myAttentionCompany;
	private int size;//绑单位列表的个数
	private SharedPreferences spRedDoit;
	private List<CompanyPermission> items;
	/**
	 * Snapshot of the first no-record list, restored when the search text is cleared.
	 */
	private ArrayList<ConstractItem> noPermissionList;
	/**
	 * Module counts per imid from the last XML_Get_Child_Company_Red_Doit answer; stays null until
	 * one arrives, and item clicks only save counts once it is set.
	 */
	private HashMap<String ,Integer> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// position is read only when a key extra is present; otherwise it stays 0, and the default
		// passed to getIntExtra is that same 0.
		if(getIntent().hasExtra("key")){
			this.position = getIntent().getIntExtra("position", position);
		}
		key = getIntent().getStringExtra("key");
		CurrentSearchType = getIntent().getIntExtra("type", 0);
		// The intent values are stored before super.onCreate runs, so they are already set for
		// anything that runs during it.
		super.onCreate(savedInstanceState);

		mListView.setAdapter(addFriendAdapter);
		//用于获取申请审核状态
		mEventManager.registerEventRunner(DXTEventCode.GetPermissionResult, new GetPermissionResult());
		// Both listeners added here are removed in onDestroy.
		addAndManageEventListener(DXTEventCode.GetPermissionResult);
		addAndManageEventListener(DXTEventCode.XML_Get_Child_Company_Red_Doit);
		spRedDoit = getSharedPreferences("OaRedInfo", MODE_PRIVATE);
		initView();
	}

	//绑定view
	private void initView(){
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.layout_search);

		//显示搜索框
		if(position==1){
			relativeLayout.setVisibility(View.VISIBLE);
		}else{
			relativeLayout.setVisibility(View.GONE);
		}

		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(this);
		search.setOnFocusChangeListener(this);
		((AutoHideInputMethodPullToRefreshListView)mListView).SetEditText(search);

		clean = (ImageView) findViewById(R.id.clean);
		clean.setVisibility(View.GONE);
		clean.setOnClickListener(this);

		lefticon = (ImageView)findViewById(R.id.lefticon);
		lefticon.setOnClickListener(this);

		icon = (TextView) findViewById(R.id.icon);
		canle = (TextView) findViewById(R.id.canle);
		canle.setOnClickListener(this);
		canle.setVisibility(View.GONE);

		lefticon.setVisibility(View.GONE);
	}


	@Override
	protected void onDestroy() {
		this.removeEventListener(DXTEventCode.GetPermissionResult);
		this.removeEventListener(DXTEventCode.XML_Get_Child_Company_Red_Doit);
		super.onDestroy();
	}

	/**
	 * Sets the static type directly as well as through the extras that onCreate reads.
	 */
	public static void lunchActivity(Activity activity,String key,int type,int position){
		CurrentSearchType = type;
		Intent intent = new Intent(activity,ShowMyPermisionSearchResult.class);
		intent.putExtra("key", key);
		intent.putExtra("type", type);
		intent.putExtra("position",position);
		activity.startActivity(intent);
	}

	/**
	 * Values stored by setAdapter as an item's type and compared in onItemClick to choose which
	 * management screen opens.
	 */
	private String IN = "neibu";
	private String DRUG_SHOP = "yaodian";
	private String OUT = "waibu";

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mHasTitle = false;
		attribute.mActivityLayoutId = R.layout.activity_commonscrollbottomloadlist1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
		// Row 0 is skipped and every other row maps one lower, so the adapter's first item is at
		// row 1.
		if(position - 1 >= 0){
			ConstractItem user = (ConstractItem)addFriendAdapter.getItem(position - 1);

			// These values come from setAdapter, which maps the server's pending 0 to -2; an item
			// with no permission record keeps whatever type it already had.
			switch(user.getPermissionType()){
				case -2://审核中
					mToastManager.show("感谢您的关注，审批中，请耐心等待！");
					break;
				case -1://驳回
				case 0://未申请
					RequestPermissionActivity.launch(this, user.getUser_id());
					break;
				case 1://通过
					if(IN.equals(user.getType())){
						CompanyManagerActivity.launch(this, user.getImid()+"otherpublic", user.getName(), 6,user.getUser_id(), user.getTitles());
					}else if (OUT.equals(user.getType())) {
						CompanyManagerOutActivity.launch(this, user.getImid()+"otherpublic", user.getName(), 6,user.getUser_id(), user.getTitles());
					}else {
						CompanyManagerDrugShopActivity.launch(this, user.getImid()+"otherpublic", user.getName(), 6,user.getUser_id(), user.getTitles());
					}
					if(map!=null){
						// Saves the current module count as seen, so the red-dot check in
						// onEventRunEnd stops flagging this entry until the count grows.
						spRedDoit.edit().putInt(user.getImid(), map.get(user.getImid())).commit();//把第一次点击进去的时候模块数量保存
						user.setHasNew(false);
						addFriendAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case 10112://申请成功刷新界面
					// Clearing both results makes setAdapter wait until the fresh search and the
					// fresh permission list have both arrived.
					allList = null;
					items = null;
					pushEventRefresh(DXTEventCode.HTTP_SearchPublic, key,
							"0", "0", "99999");
					pushEvent(DXTEventCode.GetPermissionResult, IMKernel.getLocalUser());
					needSeed = true;
					break;
			}
		}
	}

	@Override
	public void onStartRun(PulldownableListView pullDownrefreshListView) {
		// Permissions are fetched again on every refresh whatever the search type, so items is
		// cleared up front.
		items = null;
		if(CurrentSearchType == SearchType_member){
			allList = null;
			pushEventRefresh(DXTEventCode.HTTP_SearchUser, key,
					"0", "99999");
		}else if(CurrentSearchType == SearchType_public){
			allList = null;
			pushEventRefresh(DXTEventCode.HTTP_SearchPublic, key,
					"0", "0", "99999");
		}
		pushEvent(DXTEventCode.GetPermissionResult, IMKernel.getLocalUser());
		needSeed = true;
	}

	@Override
	public void onEventRunEnd(Event evt) {
		super.onEventRunEnd(evt);
		// The module-count request is made by setAdapter, once allList0 is built: its handler
		// iterates allList0.
		if(evt.isSuccess() && evt.getEventCode()==DXTEventCode.GetPermissionResult){
			items = (ArrayList<CompanyPermission>) evt.getReturnParamAtIndex(0);
			// Only the second of the two answers finds both results set; setAdapter ignores the
			// call made by the first.
			if(needSeed){
				setAdapter();
			}
		}else if(evt.isSuccess() && evt.getEventCode()==DXTEventCode.XML_Get_Child_Company_Red_Doit
				&& allList0 != null){
			// Another tab's request may end before this tab has built allList0: it is skipped.
			map = (HashMap<String, Integer>) evt.getReturnParamAtIndex(0);

			for(int i=0;i<allList0.size();i++){
				// A count larger than the one saved when the entry was last opened flags it; for
				// example saved 3 and new 5 sets hasNew. An imid never opened reads as 0, so any
				// positive count flags it.
				int newRedDoit = map.get(allList0.get(i).getImid());
				int recordRedDoit = spRedDoit.getInt(allList0.get(i).getImid(), 0);
				if(recordRedDoit<newRedDoit){
					allList0.get(i).setHasNew(true);
				}
			}
			addFriendAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		if(event.isSuccess() && event.getEventCode() == DXTEventCode.HTTP_SearchPublic){
			allList = (List<ConstractItem>) event.getReturnParamAtIndex(0);
			// i-- after a removal makes the loop check the element that slid into the freed index;
			// removing at index 2 sets i to 1, and the loop increment brings it back to 2.
			for (int i = 0;i<allList.size();i++) {
				if(allList.get(i).getUser_id().equals("pub84")||allList.get(i).getUser_id().equals("pub116")){//去掉两个指定单位
					allList.remove(i--);
				}
			}
			if(needSeed){
				setAdapter();
			}
		}
	}

	private void setAdapter(){
		// Called from both result handlers; it does nothing until the search result and the
		// permission list are both present.
		if(allList!=null && items != null){
			dismissXProgressDialog();
			searching = false;
			needSeed = false;
			// size restarts at 0 on each build, so the "size" key written below ends equal to the
			// number of entries cached in this build.
			size = 0;
			allList0 = new ArrayList<ConstractItem>();
			// Starts as a full copy; each entry with a matching permission record, and each entry
			// whose id lacks the pub prefix, is removed below, leaving pub entries with no record.
			allList1 = new ArrayList<ConstractItem>(allList);
			allList2 = new ArrayList<ConstractItem>();
			for (int i = 0; i < allList.size(); i++) {
				if(allList.get(i).getUser_id().startsWith("pub")){
					// replace removes every occurrence of "pub", and the rest is matched against
					// each permission record's pubid.
					String pubid = allList.get(i).getUser_id().replace("pub", "");
					for (int j = 0; j < items.size(); j++) {
						if(pubid.equals(items.get(j).getPubid())){
							allList.get(i).setImid(items.get(j).getImid());
							allList.get(i).setTitles(items.get(j).getTitles());
							allList1.remove(allList.get(i));
							switch (items.get(j).getPermissionType()) {
								case -1://驳回
									allList.get(i).setPermissionType(-1);
									allList2.add(allList.get(i));
									break;
								case 0://待审核
									allList.get(i).setPermissionType(-2);
									allList2.add(allList.get(i));
									break;
								case 1://通过
									ConstractItem constractItem = allList.get(i);
									constractItem.setPermissionType(1);
									allList0.add(constractItem);
									// Pubtype 3 wins over the staff flag; otherwise an isStaff of
									// "true" chooses IN and anything else OUT.
									if(3==items.get(j).getPubtype()){
										allList.get(i).setType(DRUG_SHOP);
									}else if("true".equals(items.get(j).getTitles().getIsStaff())){
										allList.get(i).setType(IN);
									}else{
										allList.get(i).setType(OUT);
									}
									// These three ids stay in the granted list but skip the cache
									// below.
									if(constractItem.getUser_id().equals("pub107")||
											constractItem.getUser_id().equals("pub108")||constractItem.getUser_id().equals("pub109")){
										break;
									}
									myAttentionCompany = getSharedPreferences("myAttentionCompany", MODE_PRIVATE);
									SharedPreferences.Editor edit = myAttentionCompany.edit();
									// Keys get a 1-based suffix that matches the running count;
									// the second cached entry writes "size" = 2, then "type2",
									// "imid2" and so on.
									edit.putInt("size",++size);
									edit.putString("type"+size, allList.get(i).getType());
									edit.putString("imid"+size, constractItem.getImid());
									edit.putString("name"+size, constractItem.getName());
									edit.putString("userid"+size, constractItem.getUser_id());
									edit.putString("pic"+size, constractItem.getPic());
									edit.putString("isstaff"+size, constractItem.getTitles().getIsStaff());
									edit.putString("attendance"+size, constractItem.getTitles().getAttendance());
									edit.putString("attendanceUrl"+size, constractItem.getTitles().getAttendanceUrl());
									edit.putString("audit"+size, constractItem.getTitles().getAudit());
									edit.putString("auditUrl"+size, constractItem.getTitles().getAuditUrl());
									edit.putString("awardAction"+size, constractItem.getTitles().getAwardAction());
									edit.putString("awardActionUrl"+size, constractItem.getTitles().getAwardActionUrl());
									edit.putString("bbs"+size, constractItem.getTitles().getBbs());
									edit.putString("companyManager"+size, constractItem.getTitles().getCompanyManager());
									edit.putString("contacts"+size, constractItem.getTitles().getContacts());	
									edit.putString("contactsUrl"+size, constractItem.getTitles().getContactsUrl());	
									edit.putString("mission"+size, constractItem.getTitles().getMission());
									edit.putString("missionUrl"+size, constractItem.getTitles().getMissionUrl());
									edit.putString("myAudit"+size, constractItem.getTitles().getMyAudit());
									edit.putString("myAuditUrl"+size, constractItem.getTitles().getMyAuditUrl());
									edit.putString("myClient"+size, constractItem.getTitles().getMyClient());
									edit.putString("myClientUrl"+size, constractItem.getTitles().getMyClientUrl());
									edit.putString("notice"+size, constractItem.getTitles().getNotice());
									edit.putString("noticeUrl"+size, constractItem.getTitles().getNoticeUrl());
									edit.putString("pointConvent"+size, constractItem.getTitles().getPointConvent());
									edit.putString("pointConventUrl"+size, constractItem.getTitles().getPointConventUrl());
									edit.putString("postRecord"+size, constractItem.getTitles().getPostRecord());
									edit.putString("postRecordUrl"+size, constractItem.getTitles().getPostRecordUrl());
									edit.putString("product"+size, constractItem.getTitles().getProduct());
									edit.putString("productUrl"+size, constractItem.getTitles().getProductUrl());
									edit.putString("productTraining"+size, constractItem.getTitles().getProductTraining());
									edit.putString("productTrainingUrl"+size, constractItem.getTitles().getProductTrainingUrl());
									edit.putString("pubType"+size, constractItem.getTitles().getPubType());
									edit.putString("report"+size, constractItem.getTitles().getReport());
									edit.putString("reportUrl"+size, constractItem.getTitles().getReportUrl());
									edit.putString("saleHelper"+size, constractItem.getTitles().getSaleHelper());
									edit.putString("saleRecord"+size, constractItem.getTitles().getSaleRecord());
									edit.putString("saleRecordUrl"+size, constractItem.getTitles().getSaleRecordUrl());
									edit.putString("showcase"+size, constractItem.getTitles().getShowcase());
									edit.putString("showcaseUrl"+size, constractItem.getTitles().getShowcaseUrl());
									edit.putString("study"+size, constractItem.getTitles().getStudy());
									edit.commit();
									break;
							}
						}
					}
				}else{
					allList1.remove(allList.get(i));
				}
			}
			switch (position) {
				case 0:
					// Moving a match to index 0 shifts the earlier items right by one, so the next
					// index still holds the next unchecked item and nothing is skipped.
					for (int j = 0; j < allList0.size(); j++) {//排序，将药品的信息放在最上面
						if(allList0.get(j).getUser_id().equals("pub107")||allList0.get(j).getUser_id().equals("pub109")){
							ConstractItem c = allList0.get(j);
							allList0.remove(c);
							allList0.add(0, c);
						}
					}
					// Runs after the first pass, so pub108 ends on top, followed by pub107 and
					// pub109.
					for (int j = 0; j < allList0.size(); j++) {//排序，将药品的信息放在最上面
						if(allList0.get(j).getUser_id().equals("pub108")){
							ConstractItem c = allList0.get(j);
							allList0.remove(c);
							allList0.add(0, c);
						}
					}
					addFriendAdapter.replaceAll(allList0);
					break;
				case 1:
					addFriendAdapter.replaceAll(allList1);
					// Kept only from the first build, so later searches do not replace the list
					// that clearing the text restores.
					if(noPermissionList==null){
						noPermissionList = new ArrayList<ConstractItem>(allList1);
					}

					break;
				case 2:
					addFriendAdapter.replaceAll(allList2);
					break;
			}
			// Sent only after allList0 exists, since the handler walks that list to set the flags.
			pushEvent(DXTEventCode.XML_Get_Child_Company_Red_Doit);//获取模块信息
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every space is stripped, not just the ends; the cleaned key is used by the next search,
		// and typing alone starts no search.
		key = s.toString().trim().replace(" ", "");
		if(!TextUtils.isEmpty(key)){
			clean.setVisibility(View.VISIBLE);
		}else{
			clean.setVisibility(View.GONE);
			// An empty box puts back the first no-record list, undoing any search results shown.
			addFriendAdapter.replaceAll(noPermissionList);
		} 
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus changes nothing here; the cancel button restores the idle look.
		if(hasFocus){
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			canle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == clean){
			// setText("") also runs afterTextChanged, which hides clean and restores the
			// unfiltered list.
			search.setText("");
			key = "";
		}else if(v == canle){
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			// After this the box no longer takes focus, so onFocusChange does not show the search
			// controls again.
			search.setFocusable(false);
			search.setText("");
			((AutoHideInputMethodPullToRefreshListView)mListView).hideINputMethod();
			key = "";
		}else if(v == lefticon){
			if(searching){
				mToastManager.show("搜索中，请稍后…");
			}else{
				// setAdapter waits for the new search result, not the last one
				allList = null;
				// Always a public search, whatever CurrentSearchType holds; items is not cleared
				// here.
				pushEventRefresh(DXTEventCode.HTTP_SearchPublic, key,
						"0", "0", "99999");
				pushEvent(DXTEventCode.GetPermissionResult, IMKernel.getLocalUser());
				needSeed = true;
				showXProgressDialog();
				searching = true;
			}
		}
	}

	private class AddFriendAdapter extends SetBaseAdapter<ConstractItem> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// Rows are recycled: the holder is made once per inflated view and kept in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.adapter_friendcontacter, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.setValue((ConstractItem)getItem(position));
			return convertView;
		}

		private class ViewHolder{
			private ImageView head,imgNew;
			private TextView name,content;

			public ViewHolder(View view) {
				head = (ImageView)view.findViewById(R.id.head);
				imgNew = (ImageView)view.findViewById(R.id.img_news);
				name = (TextView)view.findViewById(R.id.name);
				content = (TextView)view.findViewById(R.id.content);
				// Styling that is the same for every row is applied once when the holder is made,
				// not on each bind.
				content.setBackgroundResource(R.drawable.tv_bg_blue);
				content.setTextColor(0xffffffff);
				content.setTextSize(13);
				content.setGravity(Gravity.CENTER);
			}

			public void setValue(ConstractItem SR){
				head.setBackgroundColor(0xffffffff);
				// The default head image is passed for entries without a picture.
				DXTApplication.setBitmapEx(head, SR.getPic(),
						R.drawable.talk_head_norm);
				// Here position is not getView's row index; its cases match the three lists that
				// setAdapter builds.
				switch (position) {
					case 0:
						content.setText("进  入");
						if(SR.isHasNew()){
							imgNew.setVisibility(View.VISIBLE);
						}else{
							imgNew.setVisibility(View.GONE);
						}
						break;
					case 1:
						content.setText("申  请");
						imgNew.setVisibility(View.GONE);
						break;
					case 2:
						// -1 is rejected and offers a new request; any other value in this list is
						// pending.
						content.setText(SR.getPermissionType()==-1?"重新申请":"申请中…");
						imgNew.setVisibility(View.GONE);
						break;
				}

				name.setText(SR.getName());
				// Ids with neither prefix keep the colour and icon the recycled row had before.
				if(SR.getUser_id().startsWith("vip")) {
					name.setText(SR.getName()+"  ");
					name.setTextColor(getResources().getColor(R.color.red));
					name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.talk_icon_vip, 0);
				}else if(SR.getUser_id().startsWith("pub")){
					name.setText(SR.getName());
					name.setTextColor(getResources().getColor(R.color.black_black));
					name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		}
	}

}
