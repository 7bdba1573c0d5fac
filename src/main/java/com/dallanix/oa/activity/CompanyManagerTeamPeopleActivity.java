/*
 * Lets the user pick staff from department groups in an expandable list and returns the checked
 * people to the caller as two comma-joined strings, names and IDs. The inherited
 * setAdapterAndListener turns departments and cmcList into GroupItem groups. An ExcAdapter keeps
 * the checked names, the checked IDs and a per-group state map. Typing in the search field runs
 * afterTextChanged, then filter, then setTPFilerAdapter, which swaps in a new adapter and copies
 * the old checked lists into it. The confirm button calls showCheckedItems, which builds the
 * result from the current adapter's lists and closes the screen.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ChooseFriendActivity;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.modle.Contactspeople;
import com.garbenor.dianxuntong.modle.GroupItem;
import com.garbenor.im.IMKernel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择人员
 */
public class CompanyManagerTeamPeopleActivity extends CompanyManagerContactsActivity1{
	
	private String useid = IMKernel.getLocalUser();
	ExcAdapter adapter;
	/**
	 * Read from the launch intent. When true, the adapter allows only one checked person and hides
	 * the select-all and invert buttons on each group.
	 */
	private boolean isOnlyOne;
	private InputMethodManager mInputMethodManager;
	private TextView icon;
	/**
	 * The full department list. It stays null until setAdapterAndListener runs, and filter does
	 * nothing while it is null.
	 */
	private ArrayList<GroupItem> names;
	/**
	 * Rebuilt on every non-empty search as a list of each department's member list.
	 */
	private List<ArrayList<Contactspeople>> mListDepartment;
	private Button yebtn,nobtn;
	private ImageView lefticon,clean;    
	private TextView canle;
    private EditText search;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yebtn=(Button) findViewById(R.id.ysebtn);
		yebtn.setOnClickListener(this);
		nobtn=(Button) findViewById(R.id.noclosebtn);
		nobtn.setOnClickListener(this);
		search = (EditText) findViewById(R.id.search);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        clean = (ImageView) findViewById(R.id.clean);
        // The clear, left icon and cancel controls start hidden and appear only once the search
        // field is clicked or gains focus.
        clean.setVisibility(View.GONE);
        lefticon = (ImageView) findViewById(R.id.lefticon);
        lefticon.setVisibility(View.GONE);
        icon = (TextView) findViewById(R.id.icon);
        canle = (TextView) findViewById(R.id.canle);
        canle.setVisibility(View.GONE);
        clean.setOnClickListener(this);
        canle.setOnClickListener(this);
        // The activity itself is the text, focus and click listener for the search field, so the
        // callbacks below are what drive the search.
        search.addTextChangedListener(this);
        search.setOnFocusChangeListener(this);
        search.setOnClickListener(this);
		isOnlyOne = getIntent().getBooleanExtra("isOnlyOne", false);
	}

	@Override
	public void onClick(View v) {
		if (v==yebtn) {
			showCheckedItems();
		}else if (v==nobtn) {
			finish();
		}else if (v==clean) {
			// Clearing the text fires afterTextChanged with an empty filter, which brings back the
			// full department list.
			search.setText("");
		}else if (v==canle) {
			canle.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            lefticon.setVisibility(View.GONE);
            clean.setVisibility(View.GONE);
            // Clearing focusable here means the next click on the search field has to turn focus
            // back on, which the search branch below does.
            search.setFocusable(false);
            // Setting empty text first runs filter(""), which installs a fresh full-list adapter
            // in the adapter field. The next line then sets that same adapter again.
            search.setText("");
            expListView.setAdapter(adapter);
		}else if(v==search){
			// The field may have been made unfocusable by cancel, so focus in touch mode is turned
			// back on before focus is requested and the keyboard is shown.
			v.setFocusableInTouchMode(true);
			v.requestFocus();
            mInputMethodManager.showSoftInput(v, 0);
            clean.setVisibility(View.VISIBLE);
            canle.setVisibility(View.VISIBLE);
            lefticon.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
		}
	}

	/**
	 * Only gaining focus shows the cancel controls.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			return;
		}
		lefticon.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        canle.setVisibility(View.VISIBLE);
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
		 // All spaces are removed, not only those at the ends. For example "  li  ming " becomes
		 // "liming" before matching.
		 String strFilter = s.toString().trim();
	        strFilter = strFilter.replace(" ", "");
	        if (!TextUtils.isEmpty(strFilter)) {
	            clean.setVisibility(View.VISIBLE);
	        } else {
	            clean.setVisibility(View.GONE);
	        }
	        filter(strFilter);
	}
	
	/**
	 * Each call installs a fresh ExcAdapter, which keeps the checked lists of the previous one.
	 * Matches from every department are merged into one group named 搜索结果.
	 */
	@Override
    protected void filter(String strFilter) {

        if (names == null) {
            return;
        }
        if (TextUtils.isEmpty(strFilter)) {
            // An empty filter shows the full department list again through a new adapter, which
            // keeps the checked people.
            setTPFilerAdapter(names);    
        } else {
            mListDepartment = new ArrayList<ArrayList<Contactspeople>>();  
            for (int i = 0; i < names.size(); i++) {
            	mListDepartment.add(names.get(i).getContactspeoples());
            }
            ArrayList<GroupItem> contactspeoples = new ArrayList<GroupItem>();

            // This holds only when names has at least one department. With no departments an empty
            // group list is installed.
            if (mListDepartment != null && mListDepartment.size() > 0) {
            	List<Contactspeople> mList = new ArrayList<Contactspeople>();   //空集合用来存放部门下所有成员
                for (int i = 0; i < mListDepartment.size(); i++) {
                	mList.addAll(mListDepartment.get(i));
                }
                // The filter here is never empty, so FilterItems returns a new ArrayList. That
                // makes the cast below valid.
                List<Contactspeople> matches = FilterItems(mList, strFilter);
                if (matches.size() > 0) {
                    SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
                    sectionBarAdapter.setTitleNameString(getString(R.string.tab_chat_searchresult));
                }
                // The result group is added even when nothing matches, so a search with no hits
                // shows one group with no members. No id is set on this group.
                GroupItem cmc = new GroupItem();
                cmc.setName("搜索结果");
                cmc.setContactspeoples((ArrayList<Contactspeople>) matches);
                contactspeoples.add(cmc);
            }

            setTPFilerAdapter(contactspeoples);

            // Right after setAdapter every group is collapsed, so the flat item count equals the
            // number of groups, and each one is expanded.
            int groupCount = expListView.getCount();
            for (int i = 0; i < groupCount; i++) {
                expListView.expandGroup(i);
            }
        }

    }
	
	public void setTPFilerAdapter(ArrayList<GroupItem> contactspeoples) {
		// The old adapter is kept so its checked names and IDs carry over and selections survive
		// each keystroke and cancel.
		ExcAdapter oldAdapter = adapter;
		adapter = new ExcAdapter(CompanyManagerTeamPeopleActivity.this,
				contactspeoples);
		if (oldAdapter != null) {
			adapter.checkedChildren.addAll(oldAdapter.checkedChildren);
			adapter.checkedChildrenId.addAll(oldAdapter.checkedChildrenId);
			// Group states are worked out again against the carried-over lists. For example, a
			// result group with 2 of its 5 members checked gets state 2.
			for (GroupItem groupItem : contactspeoples) {
				adapter.setGroupItemCheckedState(groupItem);
			}
		}
		expListView.setAdapter(adapter);
    }
	
	/**
	 * An empty filter returns the same list object that was passed in. Otherwise a new list holds
	 * the people whose staff or name matches the key through ChooseFriendActivity.containKey.
	 */
	public static List<Contactspeople> FilterItems(List<Contactspeople> items, String strFilter) {
    	
        if (!TextUtils.isEmpty(strFilter)) {
        	List<Contactspeople> filterItem=new ArrayList<Contactspeople>();
            for (Contactspeople t : items) {
                if (ChooseFriendActivity.containKey(t.getStaff(), strFilter)
                        || ChooseFriendActivity.containKey(t.getName(), strFilter)) {
                    filterItem.add(t);
                }
            }
            items = filterItem;
        }
        return items;

    }

	
	/**
	 * 返回选中人员的姓名和ID并finish
	 */
	private void showCheckedItems() {
		// Stays empty when nothing is checked, and the trailing comma is cut off. Checked "A" and
		// "B" give "A,B".
		String checkedItems = "";
		List<String> checkedC = adapter.getCheckedChildren();
		List<String> checkedPEO = adapter.getCheckedChildrenID();
		if (checkedC != null && !checkedC.isEmpty()) {
			for (String child : checkedC) {
				checkedItems += child + ",";
			}
			if (!TextUtils.isEmpty(checkedItems)) {
				checkedItems = checkedItems.substring(0, checkedItems.length() - 1);
			}
		}
		// The ID string begins and ends with a comma. IDs 7 and 9 give ",7,9,", and no IDs give
		// ",".
		String staffpeopleID = ",";
		if (checkedPEO != null && !checkedPEO.isEmpty()) {
			for (String people : checkedPEO) {
				staffpeopleID += people + ",";
			}
		}
		
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		// The caller reads the names under vSTAFFNAME and the IDs under vSTAFFID from the
		// RESULT_OK intent.
		bundle.putString("vSTAFFNAME", checkedItems);
		bundle.putString("vSTAFFID", staffpeopleID);
		it.putExtras(bundle);
		setResult(RESULT_OK, it );
		finish();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanagerteampeople;
		ba.mAddBackButton = true;
		// A missing or empty title extra falls back to the default title 请选择.
		String sTitle = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(sTitle)) {
			ba.mTitleText = sTitle;
		} else {
			ba.mTitleText = "请选择";
		}
	}
	@Override
	public void setTitleRight() {
		
	}
	
	/**
	 * Starts this screen for a result under requestId and passes publicid, useid, isOnlyOne and
	 * title as extras.
	 */
	public static void luanch(Activity activity, String noite, String vemail, int requestId,
			boolean isOnlyOne, String sTitle) {
		Intent it = new Intent(activity, CompanyManagerTeamPeopleActivity.class);
		it.putExtra("publicid", noite);
		it.putExtra("useid", vemail);
		it.putExtra("isOnlyOne", isOnlyOne);
		it.putExtra("title", sTitle);
		activity.startActivityForResult(it, requestId);
		
	}
	
	@Override
	public void setAdapterAndListener() {
		// Each department becomes a group whose id is its index as a string ("0", "1", and so on).
		// That id is the key in the adapter's group-state map, and the department name and member
		// list are taken from the same index.
		names = new ArrayList<GroupItem>();
		for (int i = 0; i < departments.size(); i++) {
			GroupItem cmc = new GroupItem();
			cmc.setId(i + "");
			cmc.setName(departments.get(i));
			cmc.setContactspeoples(cmcList.get(i));
			names.add(cmc);
		}
		adapter = new ExcAdapter(CompanyManagerTeamPeopleActivity.this, names);
		expListView.setAdapter(adapter);

	}
	
	static final class ChildViewHolder {
		TextView childrenNameTV;
		CheckBox childrenCB;
		
		ImageView childImg;
	}

	static final class GroupViewHolder {
		TextView groupNameTV;
		TextView groupall;
		TextView groupnull;
	}

	/**
	 * Adapter for departments (groups) and their staff (children). It keeps two parallel lists:
	 * checked staff names from getStaff, and checked IDs from getStaffid. Because the check state
	 * is keyed by the staff name, two people with the same name are checked and unchecked
	 * together.
	 */
	public class ExcAdapter extends BaseExpandableListAdapter {
		
		private List<String> checkedChildren = new ArrayList<String>();
		private List<String> checkedChildrenId = new ArrayList<String>();
		// 分组选中状态：1 全选，2 部分选中，3 未选
		private Map<String, Integer> groupCheckedStateMap = new HashMap<String, Integer>();
		private LayoutInflater inflater;
		/* 数据源 */
		private List<GroupItem> dataList;

		public ExcAdapter(Context cx, List<GroupItem> dataList) {
			this.dataList = dataList;
			this.inflater = LayoutInflater.from(cx);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			GroupItem groupItem = dataList.get(groupPosition);
			if (groupItem != null && groupItem.getContactspeoples() != null
					&& !groupItem.getContactspeoples().isEmpty()) {
				return groupItem.getContactspeoples().get(childPosition);
			}

			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			
			// Views are reused, so the listeners below are replaced on every bind and must hold
			// this row's person, not the person the view showed before.
			final Contactspeople childrenItem = (Contactspeople) getChild(groupPosition, childPosition);
			ChildViewHolder childrenViewHolder;
			if (convertView == null) {
				childrenViewHolder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.mycontactsdatalistitem,
						null);
				childrenViewHolder.childrenNameTV = (TextView) convertView
						.findViewById(R.id.itsoname);
				childrenViewHolder.childrenCB = (CheckBox) convertView
						.findViewById(R.id.onlychose);
				
				childrenViewHolder.childImg = (ImageView) convertView.findViewById(R.id.myconsee);
				convertView.setTag(childrenViewHolder);
			} else {
				childrenViewHolder = (ChildViewHolder) convertView.getTag();
			}

			childrenViewHolder.childImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The detail button opens the person at this position in the adapter's current
					// data, which is the result group while a search is shown.
					CompanyManagerContactsdataActivity.luanch(CompanyManagerTeamPeopleActivity.this, dataList.get(groupPosition).getContactspeoples().get(childPosition));
				}
			});
			
			
			childrenViewHolder.childrenNameTV.setText(childrenItem.getStaff()); // 绑定数据
			final String childrenId =childrenItem.getStaff();
			final String childrenpeople = childrenItem.getStaffid();

			childrenViewHolder.childrenCB
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// In single-choice mode both lists are cleared before the add, so at
							// most one name and one ID stay checked.
							if (isChecked) {
								if (isOnlyOne) {
									checkedChildren.clear();
									checkedChildrenId.clear();
								}
								if (!checkedChildren.contains(childrenId)) {
									checkedChildren.add(childrenId);
				       			}
								if (!checkedChildrenId.contains(childrenpeople)) {
									checkedChildrenId.add(childrenpeople);
								}
							} else {
								checkedChildren.remove(childrenId);
								checkedChildrenId.remove(childrenpeople);
							}

							GroupItem groupItem = dataList
									.get(groupPosition);
							ArrayList<Contactspeople> childrenItems = groupItem
									.getContactspeoples();
							if (childrenItems != null
									&& !childrenItems.isEmpty()) {
								// After each toggle the group is marked 1 only when all its
								// members are checked, and 3 otherwise. The partial state 2 is set
								// only by setGroupItemCheckedState.
								int checkedCount = 0;
								for (Contactspeople childrenItem : childrenItems) {
									if (checkedChildren.contains(childrenItem.getStaff()))
										checkedCount++;
								}
								if (checkedCount == childrenItems.size()) {
									groupCheckedStateMap.put(groupItem.getId(),
											1);
								} else {
									groupCheckedStateMap.put(groupItem.getId(),
											3);
								}
							} else {
								groupCheckedStateMap.put(groupItem.getId(),
										3);
							}
							notifyDataSetChanged();
						}

					});

			// The listener is already set, so this setChecked can fire it for the current person.
			// That person's membership in the lists already matches the box, so the lists end up
			// the same.
			if (checkedChildren.contains(childrenId)
					) {
				childrenViewHolder.childrenCB.setChecked(true);
			} else {
				childrenViewHolder.childrenCB.setChecked(false);
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			GroupItem groupItem = dataList.get(groupPosition);
			if (groupItem != null && groupItem.getContactspeoples() != null
					&& !groupItem.getContactspeoples().isEmpty()) {
				// The member count of the group, or 0 when the list is null or empty.
				return groupItem.getContactspeoples().size();
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return dataList == null ? null : dataList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
		{	
			// Any exception while binding a group row is printed, and the view is returned as it
			// is.
			try{
				final	GroupItem groupItem = dataList.get(groupPosition);
				
				GroupViewHolder groupViewHolder;
				if (convertView == null) {
					groupViewHolder = new GroupViewHolder();
					
					convertView = inflater.inflate(R.layout.mycontactsdatalist,null);
					groupViewHolder.groupNameTV = (TextView) convertView.findViewById(R.id.itmuname);
					groupViewHolder.groupall = (TextView) convertView.findViewById(R.id.allchose);
					groupViewHolder.groupnull = (TextView) convertView.findViewById(R.id.invertchose);
					if (isOnlyOne) {
						groupViewHolder.groupall.setVisibility(View.GONE);
						groupViewHolder.groupnull.setVisibility(View.GONE);
					}
					convertView.setTag(groupViewHolder);
				} else {
					groupViewHolder = (GroupViewHolder) convertView.getTag();
				}

				Integer checkState = groupCheckedStateMap.get(groupItem.getId());
				// Only a fully checked group (state 1) gets the textview_productx background on
				// its select-all label. States 2, 3 and no entry all use textview_tempeo.
				if (checkState != null
						&& checkState == 1){
					groupViewHolder.groupall
					.setBackgroundResource(R.drawable.textview_productx);
				}else{
					groupViewHolder.groupall
					.setBackgroundResource(R.drawable.textview_tempeo);
				}
				
				groupViewHolder.groupnull.setOnClickListener(new GroupCBLayoutOnClickListenerfanx(groupItem));
				
				groupViewHolder.groupall
						.setOnClickListener(new GroupCBLayoutOnClickListener(groupItem));

				groupViewHolder.groupNameTV.setText(groupItem.getName());
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return convertView;
		}

		public class GroupCBLayoutOnClickListener implements
				View.OnClickListener {
			private GroupItem groupItem;

			public GroupCBLayoutOnClickListener(GroupItem groupModle) {
				this.groupItem = groupModle;
			}

			@Override
			public void onClick(View v) {

				// Toggles the whole group. If every member is already checked, all are unchecked
				// and the state becomes 3. Otherwise the missing members are added and the state
				// becomes 1. For example, 2 of 3 checked becomes 3 of 3.
				boolean checked = true;

				ArrayList<Contactspeople> childrenItems = groupItem.getContactspeoples();
				if (childrenItems != null && !childrenItems.isEmpty()) {

					int checkedCount = 0;
					for (Contactspeople childrenModle : childrenItems) {
						if (checkedChildren.contains(childrenModle.getStaff()))
							checkedCount++;
					}
					if (checkedCount == childrenItems.size()) {
						checked = false;
						groupCheckedStateMap.put(groupItem.getId(),
								3);
					} else {
						checked = true;
						groupCheckedStateMap.put(groupItem.getId(),
								1);
					}
					for (Contactspeople childrenModle : childrenItems) {
						String holderKey = childrenModle.getStaff();
						String holderKey2 = childrenModle.getStaffid();
						if (checked) {
							// The ID is added only together with a new name, which keeps the name
							// and ID lists the same length.
							if (!checkedChildren.contains(holderKey)) {
								checkedChildren.add(holderKey);
								checkedChildrenId.add(holderKey2);
							}
						} else {
							checkedChildren.remove(holderKey);
							checkedChildrenId.remove(holderKey2);
						}
					}
					notifyDataSetChanged();
				} else {
					groupCheckedStateMap.put(groupItem.getId(),
							3);
				}
			}

		}

		public class GroupCBLayoutOnClickListenerfanx implements
		View.OnClickListener {
	private GroupItem groupItem;

	public GroupCBLayoutOnClickListenerfanx(GroupItem groupItem) {
		this.groupItem = groupItem;
	}

	@Override
	public void onClick(View v) {
		// Inverts each member on its own. For example, with A checked and B and C unchecked, the
		// result is B and C checked and A unchecked, so 2 of 3 are checked and the state becomes
		// 3.
		ArrayList<Contactspeople> childrenItems = groupItem
				.getContactspeoples();
		if (childrenItems != null && !childrenItems.isEmpty()) {
			for (Contactspeople childrenItem : childrenItems) {
				String holderKey = childrenItem.getStaff();
				String holderKey2 = childrenItem.getStaffid();
				if (checkedChildren.contains(holderKey)) {
					checkedChildren.remove(holderKey);
					checkedChildrenId.remove(holderKey2);
				} else {
					checkedChildren.add(holderKey);
					checkedChildrenId.add(holderKey2);
				}
			}
			int checkedCount = 0;
			for (Contactspeople childrenItem : childrenItems) {
				if (checkedChildren.contains(childrenItem.getStaff()))
					checkedCount++;
			}
			if (checkedCount == childrenItems.size()) {
				groupCheckedStateMap.put(groupItem.getId(),
						1);
			} else {
				groupCheckedStateMap.put(groupItem.getId(),
						3);
			}

			notifyDataSetChanged();
		} else {
			groupCheckedStateMap.put(groupItem.getId(),
					3);
		}
	}

}

		@Override
		public boolean hasStableIds() {
			// Child and group ids are just positions, so they are not stable across data changes.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable. Selection happens only through each row's checkbox and the
			// group buttons.
			return false;
		}

		

		/**
		 * Works out the full three-way state from the checked names: none checked gives 3, all
		 * gives 1, and some gives 2. A group with no members gets 3.
		 */
		private void setGroupItemCheckedState(GroupItem groupItem) {

			List<Contactspeople> childrenItems = groupItem.getContactspeoples();
			if (childrenItems != null && !childrenItems.isEmpty()) {
				int checkedCount = 0;
				for (Contactspeople childrenItem : childrenItems) {
					if (checkedChildren.contains(childrenItem.getStaff()))
						checkedCount++;
				}
				int groupChekedState = 3;
				if (checkedCount == 0) {
					groupChekedState = 3;
				} else if (checkedCount == childrenItems.size()) {
					groupChekedState = 1;
				} else {
					groupChekedState = 2;
				}
				groupCheckedStateMap.put(groupItem.getId(), groupChekedState);
			} else {
				groupCheckedStateMap.put(groupItem.getId(),
						3);
			}
		}

		/**
		 * Returns the same live list as getCheckedChildren, not a copy.
		 */
		public List<String> getCheckedRecords() {
			return checkedChildren;
		}
		
		public List<String> getCheckedChildren() {
			return checkedChildren;
		}
		
		public List<String> getCheckedChildrenID() {
			return checkedChildrenId;
		}
	}

}
