/*
 * Shows a company contact list from the contacts request made with the intent's "publicid",
 * grouped either by department or by first name, in a pull-to-refresh expandable list. When the
 * request succeeds, onEventRunEnd stores both groupings and builds group titles from the first
 * entry of each group. The title-right button toggles a chooser that swaps the grouping, and the
 * search box filters every department member into one result group. ExAdapter renders whichever
 * list and title list it is given, and tapping a child opens CompanyManagerContactsdataActivity
 * for that person.
 */
package com.dallanix.oa.activity;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ChooseFriendActivity;
import com.garbenor.dianxuntong.activity.PullDownloadRefreshExpActivity;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.httprunner.GetContactsListRunner;
import com.garbenor.dianxuntong.modle.Contactspeople;
import com.dallanix.oa.util.ContactList;

import java.util.ArrayList;
import java.util.List;

public class CompanyManagerContactsActivity1 extends PullDownloadRefreshExpActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

	private String[] department = null;
	private String[][] name = null;
	/**
	 * Chooser panel holding the department and first-name options; the title-right button toggles
	 * it, and choosing an option or tapping the search box hides it.
	 */
	private LinearLayout contactsDialog;
	ExAdapter adapter;
	/**
	 * tv is the title-right button, and its text records the active grouping (department or first
	 * name), which update() reads to decide what to restore when the search is cleared.
	 */
	private TextView Departmentqf,tv, Firstnameqf,icon,canle;
	private EditText search;
	private InputMethodManager mInputMethodManager;
	private ImageView clean,lefticon;
	public String publicid;
	/**
	 * Department groups as returned by the request; never modified here, so it is the source for
	 * restoring the full list after a search.
	 */
	private List<ArrayList<Contactspeople>> mListDepartment;
	private List<ArrayList<Contactspeople>> mListFromFirstName;
	/**
	 * Working copy of the department groups; filter() clears it and refills it with a single
	 * result group, so it must stay a separate list from mListDepartment.
	 */
	public List<ArrayList<Contactspeople>> cmcList;
	/**
	 * Group titles parallel to cmcList, with index i being the title of group i.
	 */
	public ArrayList<String> departments;
	private ArrayList<String> firstNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRight();
		contactsDialog = (LinearLayout) findViewById(R.id.contactsdialog);
		search = (EditText) findViewById(R.id.search);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		clean = (ImageView) findViewById(R.id.clean);
		clean.setVisibility(View.GONE);
		lefticon = (ImageView) findViewById(R.id.lefticon);
		lefticon.setVisibility(View.GONE);
		icon = (TextView) findViewById(R.id.icon);
		canle = (TextView) findViewById(R.id.canle);
		canle.setVisibility(View.GONE);
		clean.setOnClickListener(this);
		canle.setOnClickListener(this);
		search.addTextChangedListener(this);
		search.setOnFocusChangeListener(this);
		search.setOnClickListener(this);
		publicid = getIntent().getStringExtra("publicid");
		List<ArrayList<Contactspeople>> mList = new ArrayList<ArrayList<Contactspeople>>();
		// The runner must be registered and the listener added before the first pushEventRefresh,
		// otherwise the result would not reach onEventRunEnd.
		mEventManager.registerEventRunner(
				DXTEventCode.XML_GetContactsList,
				new GetContactsListRunner(publicid));
		addAndManageEventListener(DXTEventCode.XML_GetContactsList);
		pushEventRefresh(DXTEventCode.XML_GetContactsList);
		
		showXProgressDialog();
	}

	public void setTitleRight() {
		Departmentqf = (TextView) findViewById(R.id.departmentqf);
		Firstnameqf = (TextView) findViewById(R.id.firstnameqf);
		tv = (TextView) addTextButtonInTitleRight(R.string.department);
		Departmentqf.setOnClickListener(this);
		Firstnameqf.setOnClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanagercontacts;
		ba.mAddBackButton = true;
		// Uses the caller's "title" extra when it is non-empty and falls back to the default
		// contacts title string otherwise.
		String titel = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(titel)) {
			ba.mTitleTextStringId=R.string.tab_constract;
		}else {
			ba.mTitleText=titel;
		}
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetContactsList) {
			if (event.isSuccess()) {
				// Return index 0 holds the department grouping and index 1 the first-name
				// grouping.
				mListDepartment = (List<ArrayList<Contactspeople>>) event.getReturnParamAtIndex(0);
				mListFromFirstName = (List<ArrayList<Contactspeople>>) event.getReturnParamAtIndex(1);
				cmcList = new ArrayList<ArrayList<Contactspeople>>();
				cmcList.addAll(mListDepartment);
				departments = new ArrayList<String>();
				for (int i = 0; i < cmcList.size(); i++) {
					// Each title is the name of the group's first entry, so a group whose first
					// entry has name "Sales" gets the header "Sales"; every returned group must
					// therefore be non-empty.
					departments.add(cmcList.get(i).get(0).getName());
				}
				firstNames=new ArrayList<String>();
				for (int i = 0; i < mListFromFirstName.size(); i++) {
					firstNames.add(mListFromFirstName.get(i).get(0).getName());
				}
				setAdapterAndListener();
			}
		}
		// Runs for every event end, success or failure, so the progress dialog started in onCreate
		// is always dismissed.
		dismissXProgressDialog();
	}
	public void setAdapterAndListener() {
		adapter = new ExAdapter(this, cmcList, departments);
		expListView.setAdapter(adapter);
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Reads the child from the adapter currently set, so a tap opens the right person
				// whether the list shows departments, first names or search results.
				Contactspeople a=(Contactspeople) expListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
				CompanyManagerContactsdataActivity.luanch(CompanyManagerContactsActivity1.this, a);
			return false;
		}});
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Flips the chooser between shown and hidden on each press.
		if(contactsDialog.getVisibility()==View.GONE){
			contactsDialog.setVisibility(View.VISIBLE);
		}else {
			contactsDialog.setVisibility(View.GONE);
		}
		
	}
	public void onClick(View view){
		// Each branch rebuilds the adapter instead of updating it, because switching grouping also
		// switches the title list passed to ExAdapter.
		if (view==Departmentqf) {
			contactsDialog.setVisibility(View.GONE);
			tv.setText(R.string.department);
			adapter = new ExAdapter(this,mListDepartment,departments);
			expListView.setAdapter(adapter);
				}else if (view==Firstnameqf) {
					contactsDialog.setVisibility(View.GONE);
					tv.setText(R.string.firstname);
					adapter = new ExAdapter(this, mListFromFirstName, firstNames);
					expListView.setAdapter(adapter);
					// Right after setAdapter all groups are collapsed, so the flat item count
					// equals the group count; the first-name view is shown fully expanded while
					// the department view is not.
					int groupCount = expListView.getCount(); for (int i=0; i<groupCount; i++) { expListView.expandGroup(i); }
				}else if(view==clean){
					// Clearing the text fires afterTextChanged, which restores the unfiltered list
					// through filter("").
					search.setText("");
				}else if (view==canle) {
					canle.setVisibility(View.GONE);
					icon.setVisibility(View.VISIBLE);
					lefticon.setVisibility(View.GONE);
					clean.setVisibility(View.GONE);
					search.setFocusable(false);
					// Clearing the text first restores the list through update() for the current
					// grouping, after which the next lines force the department grouping
					// regardless of tv.
					search.setText("");
					adapter = new ExAdapter(this, mListDepartment, departments);
					expListView.setAdapter(adapter);
				}else if (view==search) {
				// Focusable-in-touch-mode is turned back on here because the cancel branch turns
				// focus off; without it the box could not take focus or show the keyboard.
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				mInputMethodManager.showSoftInput(view, 0);
				contactsDialog.setVisibility(View.GONE);
				clean.setVisibility(View.VISIBLE);
				canle.setVisibility(View.VISIBLE);
				lefticon.setVisibility(View.VISIBLE);
				icon.setVisibility(View.GONE);
			}
	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Drops the lists cached in ContactList before asking for the contacts again.
		ContactList.weakFirstNameList = null;
		ContactList.weakDepartmentList = null;
		pushEventRefresh(DXTEventCode.XML_GetContactsList);
		
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus shows the cancel controls.
		if (hasFocus) {
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			canle.setVisibility(View.VISIBLE);
		}
	
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trims and removes every space, so " Li Ming " is searched as "LiMing"; an input of only
		// spaces counts as empty.
		String searchText = s.toString().trim().replace(" ", "");
		if (!TextUtils.isEmpty(searchText)) {
			clean.setVisibility(View.VISIBLE);
		}else {
			clean.setVisibility(View.GONE);
		}
		filter(searchText);
	}
	protected void filter(String searchText) {
		// cmcList is null until the first successful load, so typing before then does nothing.
		if (cmcList == null) {
			return;
		}
		 if (TextUtils.isEmpty(searchText)) {
			 update();
		} else {
			cmcList.clear();
			if (mListDepartment != null && mListDepartment.size() > 0) {
			    List<Contactspeople> mList=new ArrayList<Contactspeople>();
			    // Flattens every department group into one list, so a person is searched across
			    // all departments.
			    for (int i = 0; i < mListDepartment.size(); i++) {
					mList.addAll(mListDepartment.get(i));
				}
				List<Contactspeople> matches = FilterItems(mList, searchText);
				if (matches.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_chat_searchresult));
					}
				// The matches always form exactly one group, even when empty, which lines up with
				// the single title added below.
				cmcList.add((ArrayList<Contactspeople>) matches);
			}
			List<String> result = new ArrayList<String>();
			result.add("搜索结果");
			setFilerAdapter(result);
			int groupCount = expListView.getCount(); for (int i=0; i<groupCount; i++) { expListView.expandGroup(i); }
		}
		
	}
	/**
	 * Shows the full list again for the grouping named on tv, without touching cmcList.
	 */
	private void update() {
		if (tv.getText().toString().equals(getString(R.string.department))) {
				// cmcList holds search results after filtering, so restore the full department list
				adapter = new ExAdapter(this, mListDepartment, departments);
				expListView.setAdapter(adapter);
			} else {
				adapter = new ExAdapter(this,mListFromFirstName, firstNames);
				expListView.setAdapter(adapter);
				int groupCount = expListView.getCount(); for (int i=0; i<groupCount; i++) { expListView.expandGroup(i); }
			}
	}
	/**
	 * result must have one title per group in cmcList, since getGroupView indexes it by group
	 * position.
	 */
	public void setFilerAdapter(List<String> result){
		adapter=new ExAdapter(this, cmcList, result);
		expListView.setAdapter(adapter);
	}
	/**
	 * Returns items unchanged when searchText is empty; otherwise returns a new list of the people
	 * whose staff or name field satisfies ChooseFriendActivity.containKey with the search text.
	 */
	public static List<Contactspeople> FilterItems(List<Contactspeople> items,
			String searchText) {
		if (!TextUtils.isEmpty(searchText)) {
			List<Contactspeople> filters = new ArrayList<Contactspeople>();
			for (Contactspeople t : items) {
				if (ChooseFriendActivity.containKey(t.getStaff(), searchText)||ChooseFriendActivity.containKey(t.getName(), searchText)) {
					filters.add(t); 
				}
			}
			items = filters;
		}
		return items;
	}


	/**
	 * Expandable adapter over a list of groups plus a parallel list of titles; group headers show
	 * the title and children show each person's staff field.
	 */
	class ExAdapter extends BaseExpandableListAdapter {
		private List<ArrayList<Contactspeople>> cmcList;
		private List<String> names;
		Context context;

		public ExAdapter(Context context, List<ArrayList<Contactspeople>> cmcList2, List<String> names) {
			this.context = context;
			this.cmcList = cmcList2;
			this.names=names;
		}
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			if (convertView==null) {
				LayoutInflater inflater = (LayoutInflater) CompanyManagerContactsActivity1.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view=inflater.inflate(R.layout.companymanagercontactslistview, null);
			}
			TextView title = (TextView) view.findViewById(R.id.content_001);
			// names must be at least as long as the group list, or this lookup fails for the extra
			// groups.
			title.setText(names.get(groupPosition));
			return view;
		}


		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public Object getGroup(int groupPosition) {
			return cmcList.get(groupPosition);
		}
		@Override
		public int getGroupCount() {
			return cmcList.size();
		}

		
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
			View view = convertView;
		if(view==null){
				view = LayoutInflater.from(context).inflate(R.layout.companymanagercontactschilditem, null);
			}
			TextView title = (TextView) view.findViewById(R.id.child_text);
			title.setText(cmcList.get(groupPosition).get(childPosition).getStaff());
			return view;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Contactspeople getChild(int groupPosition, int childPosition) {
			return cmcList.get(groupPosition).get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return cmcList.get(groupPosition).size();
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
	@Override
	protected void onDestroy() {
		// Removes the contacts-list listener before the base teardown so no further result is
		// delivered to this finishing activity.
		removeEventListener(DXTEventCode.XML_GetContactsList);
		super.onDestroy();
	}
	}
