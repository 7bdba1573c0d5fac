/*
 * Shows a pull-to-refresh expandable list of tasks grouped under titles, with a search bar that
 * narrows it to one group of matches. onCreate registers GetTaskjxRunner under
 * XML_GetTaskjxRunnerList and fires it. onEventRunEnd stores the returned groups in taskall and
 * their titles in taskTitle, then builds TaskAdapter. Pull-to-refresh, and an OK result from the
 * new-task or revise screens, fire the same event again. Typing goes through afterTextChanged to
 * filter, which either rebinds taskall or fills taskalls with a single group of matches; both
 * paths set a new adapter rather than notifying the old one.
 */
package com.dallanix.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ChooseFriendActivity;
import com.garbenor.dianxuntong.activity.PullDownloadRefreshExpActivity;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.httprunner.GetTaskjxRunner;
import com.garbenor.dianxuntong.modle.Taskjx;
import com.garbenor.im.IMKernel;

import java.util.ArrayList;
import java.util.List;

public class CompanyManagerTaskActivity extends PullDownloadRefreshExpActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener{
/**
 * Read from the "publicid" intent extra in onCreate and passed to the runner and to the new-task
 * and revise screens.
 */
public String publicid;
/**
 * Taken from IMKernel once, when the activity is constructed, not from the intent.
 */
private String useid = IMKernel.getLocalUser();
private Context context;
/**
 * Full grouped task list; entry i of the outer list pairs with taskTitle.get(i). Each successful
 * load replaces it wholesale.
 */
private List<ArrayList<Taskjx>> taskall = new ArrayList<ArrayList<Taskjx>>();
private List<String> taskTitle;
private String mtaskname;
/**
 * These task fields are overwritten by TaskAdapter.getChildView with the last child it drew; only
 * taskcname reaches the screen.
 */
private String taskcms;
private String taskccust;
private String taskcrepeo;
private String taskcpeo;
private String taskcladay;
private String taskcrm;
private String taskcname;
TaskAdapter  adapter;
private ImageView clean;
private ImageView lefticon;
private TextView icon;
private TextView canle;
private EditText search;
/**
 * Backs the search view: after a load it holds the same groups as taskall, and filter clears it
 * and puts all matches into one group.
 */
private List<ArrayList<Taskjx>> taskalls = new ArrayList<ArrayList<Taskjx>>();
private InputMethodManager mInputMethodManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		addTextButtonInTitleRight(R.string.tab_tasknew);
		publicid = getIntent().getStringExtra("publicid");
		// The runner is registered before the listener is added and the event pushed, so the first
		// refresh has a runner to execute; onActivityResult repeats the same steps.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetTaskjxRunnerList, new GetTaskjxRunner(publicid,useid));
		addAndManageEventListener(DXTEventCode.XML_GetTaskjxRunnerList);
		pushEventRefresh(DXTEventCode.XML_GetTaskjxRunnerList);
		showXProgressDialog();
	}
	private void initView() {
		clean = (ImageView) findViewById(R.id.clean);
		// The search bar starts idle, with only the search icon and field shown until focus or a
		// tap switches it to cancel mode.
		clean.setVisibility(View.GONE);

		lefticon = (ImageView) findViewById(R.id.lefticon);
		lefticon.setVisibility(View.GONE);

		icon = (TextView) findViewById(R.id.icon);
		canle = (TextView) findViewById(R.id.canle);
		canle.setVisibility(View.GONE);

		search = (EditText) findViewById(R.id.search);
		clean.setOnClickListener(this);
		canle.setOnClickListener(this);
		search.addTextChangedListener(this);
		search.setOnFocusChangeListener(this);
		search.setOnClickListener(this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
			@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
				super.onInitAttribute(attribute);
				attribute.mActivityLayoutId = R.layout.activity_companymanager_task;
				attribute.mAddBackButton = true;
				// A non-empty "title" extra overrides the default title resource.
				String titel = getIntent().getStringExtra("title"); 
				if (TextUtils.isEmpty(titel)) {
					attribute.mTitleTextStringId = R.string.tab_task;
				}else{
					attribute.mTitleText = titel;
				}
				
	}
	@Override
	protected void onTitleRightButtonClicked(View clickView) {
		super.onTitleRightButtonClicked(clickView);
		// 1227: request code for creating a new task
		CompanyManagerTasknewActivity.luanch(this,publicid,useid,1227);
	}
	
			@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		 int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetTaskjxRunnerList) {
			if (event.isSuccess()) {
				// Param 0 is the list of groups and param 1 their titles, indexed alike; both
				// casts are unchecked.
				taskall = (List<ArrayList<Taskjx>>) event.getReturnParamAtIndex(0);
				taskTitle = (List<String>) event.getReturnParamAtIndex(1);
				// A fresh outer list, so clearing taskalls during a search never empties taskall;
				// the inner group lists are still shared.
				taskalls = new ArrayList<ArrayList<Taskjx>>();
				taskalls.addAll(taskall);
				setAdapterAndListener();
			}
		}
		// Runs for every finished event, success or not, so a failed load still closes the
		// progress dialog.
		dismissXProgressDialog();
	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Re-runs the runner registered in onCreate; the reply arrives through onEventRunEnd,
		// which rebuilds the adapter.
		pushEventRefresh(DXTEventCode.XML_GetTaskjxRunnerList);
	}
	public void setAdapterAndListener() {

			// A new adapter and new listeners are set on each load, so a refresh also starts with
			// every group collapsed.
			adapter = new TaskAdapter(this, taskall, taskTitle);
			expListView.setAdapter(adapter);
			expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {

					// 1230: request code for revising a task
					CompanyManagerTaskreviseActivity.luanch( CompanyManagerTaskActivity.this,publicid,useid, (Taskjx) adapter.getChild(groupPosition, childPosition),1230);
					// Returning false leaves the click unconsumed; the revise screen is started
					// regardless.
					return false;
				}
			});
			expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					// Once the expanded group reports as expanded, every other group is collapsed,
					// so a single group stays open.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						if (i != groupPosition && expListView.isGroupExpanded(groupPosition)) {
							expListView.collapseGroup(i);
						}
					}

				}
			});
		
	}
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Any result other than RESULT_OK, such as backing out, leaves the list as it is.
			if(resultCode != RESULT_OK){
				return;
			}
			switch (requestCode) {
			// A created task (1227) and a revised one (1230) both trigger the same full reload.
			case 1227:
				mEventManager.registerEventRunner(DXTEventCode.XML_GetTaskjxRunnerList, new GetTaskjxRunner(publicid,useid));
				addAndManageEventListener(DXTEventCode.XML_GetTaskjxRunnerList);
				pushEventRefresh(DXTEventCode.XML_GetTaskjxRunnerList);
				showXProgressDialog();
				
				break;
			case 1230:
				mEventManager.registerEventRunner(DXTEventCode.XML_GetTaskjxRunnerList, new GetTaskjxRunner(publicid,useid));
				addAndManageEventListener(DXTEventCode.XML_GetTaskjxRunnerList);
				pushEventRefresh(DXTEventCode.XML_GetTaskjxRunnerList);
				showXProgressDialog();
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onDestroy() {
			// Pairs with addAndManageEventListener from onCreate and onActivityResult, and runs
			// before the base teardown.
			removeEventListener(DXTEventCode.XML_GetTaskjxRunnerList);
			super.onDestroy();
		}
	/**
	 * Presents each outer list entry as a group whose children are its Taskjx items, with titles
	 * from a parallel list indexed by group position. It keeps the references it is given, so
	 * changes to taskalls made in place show up once the adapter is rebound.
	 */
	private class TaskAdapter extends BaseExpandableListAdapter {
		private Context context;
		private List<ArrayList<Taskjx>> taskall;
		private List<String> taskTitle;
		

		public TaskAdapter(Context context, List<ArrayList<Taskjx>> taskall, List<String> taskTitle) {
			this.taskall = taskall;
			this.context = context;
			this.taskTitle = taskTitle;
		

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return taskall.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, so the same id names a different task after filtering
			// reorders items.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// Reuses convertView when given; both branches fill the same TextView, so a recycled
			// row shows the current child.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.notic_items, null);
			}
			TextView Txtchiname = (TextView) view.findViewById(R.id.itemsc);
			// Each getter re-fetches the same child, and the values land in activity fields rather
			// than on the row.
			taskcname = taskall.get(groupPosition).get(childPosition).getMname();
			taskcms = taskall.get(groupPosition).get(childPosition).getContent();
			taskccust = taskall.get(groupPosition).get(childPosition).getClientname();
			taskcrepeo = taskall.get(groupPosition).get(childPosition).getStaffname();
			taskcpeo = taskall.get(groupPosition).get(childPosition).getCrew();
			taskcladay = taskall.get(groupPosition).get(childPosition).getEnddate();
			taskcrm = taskall.get(groupPosition).get(childPosition).getRemark();
			Txtchiname.setText(taskcname);
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return taskall.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return taskall.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return taskall.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater.inflate(R.layout.notic_grow, null);
			}
			TextView Txtname = (TextView) view.findViewById(R.id.grname);
			TextView Txtcont = (TextView) view.findViewById(R.id.contes);
			mtaskname = taskTitle.get(groupPosition);
			Txtname.setText(mtaskname);
			// The badge is the group's size as text, e.g. a group of 3 tasks shows "3".
			Txtcont.setText(taskall.get(groupPosition).size() + "");
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
		public void setFilerAdapter(List<String> result) {
			       
			adapter = new TaskAdapter(this,  taskalls,   taskTitle);
			expListView.setAdapter(adapter);
		}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Only gaining focus switches the bar into cancel mode.
		if (!hasFocus) {
			return;
		}
		lefticon.setVisibility(View.VISIBLE);

		icon.setVisibility(View.GONE);

		canle.setVisibility(View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Removes inner spaces as well as outer ones, so " a b " becomes "ab"; an all-space entry
		// counts as empty and hides the clear button.
		String key = s.toString().trim().replace(" ", "");
		if (!TextUtils.isEmpty(key)) {
			clean.setVisibility(View.VISIBLE);
		} else {
			clean.setVisibility(View.GONE);
		}
		// Runs on every edit, including the setText("") calls in onClick, so clearing the text
		// always goes through filter.
		filter(key);
	}
	protected void filter(String key) {
		if (TextUtils.isEmpty(key)) {
			update();
		} else {
			taskalls.clear();
		         if(taskall != null && taskall.size()>0){
		        	// All groups are flattened so a match can come from any group, e.g. groups of
		        	// 2 and 3 tasks give 5 candidates.
		        	List<Taskjx> tasks = new ArrayList<Taskjx>();
		        	for(int i=0;i < taskall.size();i++){
		        		tasks.addAll(taskall.get(i));
		        	}
		        	List<Taskjx> matches = FilterItems(tasks, key);
			
		        	if(matches.size()>0){
		        		SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
		        		sectionBarAdapter.setTitleNameString(getString(R.string.tab_chat_searchresult));
		        		
		        	}
			// FilterItems returns a new ArrayList for a non-empty key, so this cast holds. The add
			// sits inside the null check, so before any data is loaded taskalls stays empty and
			// the list shows nothing.
			taskalls.add((ArrayList<Taskjx>) matches);
		         }
			List<String> result = new ArrayList<String>();
			result.add("\u641c\u7d22\u7ed3\u679c");

			// setFilerAdapter builds the adapter over taskalls with taskTitle for headers, so the
			// one search group takes the first loaded title.
			setFilerAdapter(result);
			// getCount is read once before the loop, and each group is then expanded so every
			// match is visible without a tap.
			int groupCount = expListView.getCount();  
			for (int i=0; i<groupCount; i++) {  
				expListView.expandGroup(i);  
			} 
		}
	}
	private void update() {
       
		// Rebinds the full grouped list, then opens every group, since a new adapter starts with
		// all groups collapsed.
		adapter = new TaskAdapter(this, taskall,   taskTitle);
		expListView.setAdapter(adapter);
		int groupCount = expListView.getCount();  
		for (int i=0; i<groupCount; i++) {  
			expListView.expandGroup(i);  
		}
	}

	/**
	 * Keeps tasks whose name or key satisfies ChooseFriendActivity.containKey. An empty key
	 * returns the same list object unfiltered; otherwise the result is a new list, possibly empty.
	 */
	public static List<Taskjx> FilterItems(List<Taskjx> items, String key) {
		if (!TextUtils.isEmpty(key)) {
			List<Taskjx> filters = new ArrayList<Taskjx>();
			for (Taskjx t : items) {

				if (ChooseFriendActivity.containKey(t.getMname(), key)
						|| ChooseFriendActivity.containKey(t.getKey(), key)) {
					filters.add(t);
				}
			}
			items = filters;
		}
		return items;
	}
	@Override
	public void onClick(View view) {
		if (view == clean) {
			// Clearing the text fires afterTextChanged, which hides this button and restores the
			// full list.
			search.setText("");
		} else if (view == canle) {
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			clean.setVisibility(View.GONE);
			// Makes the field unfocusable; the search branch below turns touch focus back on when
			// the field is tapped.
			search.setFocusable(false);
			search.setText("");
			// filter has already rebound taskall through setText, and this binds it once more with
			// groups collapsed.
			adapter = new TaskAdapter(this, taskall,   taskTitle);
			expListView.setAdapter(adapter);
		} else if (view == search) {
			// Focus is restored and requested first because showSoftInput acts on the focused
			// view.
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			mInputMethodManager.showSoftInput(view, 0);
			clean.setVisibility(View.VISIBLE);
			canle.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
		}
	}

}
