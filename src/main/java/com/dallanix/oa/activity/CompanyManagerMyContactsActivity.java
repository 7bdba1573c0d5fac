/*
 * Lists the user's contacts in alphabetical sections keyed by the pinyin first letter of each
 * name, with search, a call button and screens to add or open a contact. RegistEven registers a
 * GetMyContactsListRunner for publicid and the local user, and pushEvent requests the list. parse
 * flattens the returned list of lists into mListCustomers2 and calls update, which rebuilds
 * tagToDatas, tagsList, tagToPosition and the section adapter from it. filter shows either the
 * full sections or a single result section matched on company name, and a RESULT_OK from request
 * code 1230 reloads the list.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.CJBLHYYSCActivity;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.httprunner.GetMyContactsListRunner;
import com.garbenor.dianxuntong.modle.Customer;
import com.garbenor.im.IMKernel;
import com.garbenor.utils.PinyinUtils;
import com.dallanix.oa.util.ContactList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 我的联系人
 */
public class CompanyManagerMyContactsActivity extends CJBLHYYSCActivity {

	/**
	 * Local user id, passed to the list runner and to the add screen.
	 */
	private String useid = IMKernel.getLocalUser();
	private String publicid;
	/**
	 * List position of the last tapped contact, read back in onActivityResult.
	 */
	private int saveIndex;
	/**
	 * Set in onCreate so the first pushEvent leaves ContactList.weakSurnameList in place.
	 */
	private boolean firstLoad;
	
	private ArrayList<String> surnames;
	
	private List<ArrayList<Customer>> SNList;
	/**
	 * Flat copy of every customer from the latest successful load; update and filter both read it.
	 */
	private ArrayList<Customer> mListCustomers2=new ArrayList<Customer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.main_chat_add_to);
		firstLoad=true;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		CompanyMangermyContactsnewdataAcivity.luanch(CompanyManagerMyContactsActivity.this,
				publicid, useid,1230);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// A non-empty "title" extra overrides the default title string.
		String titel = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(titel)) {
			ba.mTitleTextStringId = R.string.tab_myconstract;
		} else {
			ba.mTitleText = titel;
		}
	}

	@Override
	public void RegistEven() {
		publicid = getIntent().getStringExtra("publicid");
		new ArrayList<String>();
		mEventManager.registerEventRunner(DXTEventCode.XML_GetMyContactsList, 
				new GetMyContactsListRunner(publicid,useid));
		addAndManageEventListener(DXTEventCode.XML_GetMyContactsList);
	}

	@Override
	public void pushEvent() {
		// firstLoad is cleared before it is passed on, so pushEventRefresh receives false on every
		// call; only calls after the first clear ContactList.weakSurnameList.
		if (firstLoad) {
			firstLoad = false;
		} else {
			ContactList.weakSurnameList = null;
		}
		pushEventRefresh(DXTEventCode.XML_GetMyContactsList, firstLoad);
	}

	@Override
	public void removeEven() {
		removeEventListener(DXTEventCode.XML_GetMyContactsList);
	}

	@Override
	public void parse(Event event) {
		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetMyContactsList) {
			if (event.isSuccess()) {				
				// The first return parameter is a list of customer lists, each appended in order
				// to both flat lists.
				SNList=(List<ArrayList<Customer>>) event.getReturnParamAtIndex(0);
				mListCustomers2.clear();			
				// mListCustomers only grows here. update() clears it after rebuilding the sections.
				for(ArrayList<Customer> datalist2:SNList){
					mListCustomers.addAll(datalist2);
					mListCustomers2.addAll(datalist2);
				}			
				 update();
			}
		}	
	}
	/**
	 * Maps a section letter to its customers; update clears and refills it.
	 */
	HashMap<String, List<Customer>> tagToDatas = new HashMap<String, List<Customer>>();
	ArrayList<Customer> mListCustomers = new ArrayList<Customer>();
	@Override
	protected void update() {
		mListView.endRun();
		searchresult.setVisibility(View.GONE);
		mListView.setAdapter(null);
		mSectionAdapter.clear();
		tagToDatas.clear();
		tagsList.clear();

		if (mListCustomers2 != null && mListCustomers2.size() > 0) {
			for (Customer data : mListCustomers2) {
				// Customers with an empty name are left out of every section.
				if (!TextUtils.isEmpty(data.getName())) {
					String first = PinyinUtils.getFirstSpell(data.getName());
					// Any first letter outside 'A' to 'Z' goes to the "#" section.
					if (first.toCharArray()[0] > 'Z'
							|| first.toCharArray()[0] < 'A') {
						first = "#";
					}
					List<Customer> items = tagToDatas.get(first);
					if (items == null) {
						items = new ArrayList<Customer>();
						tagToDatas.put(first, items);

						int n = 0;
						for (String tag : tagsList) {
							List<Customer> ds = tagToDatas.get(tag);
							n += ds.size() + 1;
						}

						tagsList.add(first);
					}

					items.add(data);
				}
			}

			// Sorting puts "#" first because '#' comes before the capital letters.
			Collections.sort(tagsList);

			// Each section takes one bar row plus its items, so tagToPosition holds the first item
			// row after each bar; for sections "#" (1 item), "L" (1) and "Z" (2) it gives 1, 3 and
			// 5.
			int n = 0;
			for (String first : tagsList) {
				List<Customer> ds = tagToDatas.get(first);
				tagToPosition.put(first, n + 1);
				n += ds.size() + 1;
			}
			mListCustomers.clear();
			for (String tag : tagsList) {
				List<Customer> ds = tagToDatas.get(tag);

				SectionBarAdapter section2 = new SectionBarAdapter();
				section2.setTitleNameString(tag);

				// Every section adds two adapters, a title bar and then its items, so flattened
				// positions alternate bar row and item rows.
				CommonBaseAdapter item3 = new CommonBaseAdapter<Customer>();

				item3.replaceAll(ds);
				item3.setOnBaseAdaperInterface(mCommonAdaperInterface);
				mSectionAdapter.addSection(section2);
				mSectionAdapter.addSection(item3);
			}
		}
		mListView.setAdapter(mSectionAdapter);
	}
	
	
	@Override
	protected void filter(String s) {
		if (TextUtils.isEmpty(s)) {
			update();
		} else {
			mListView.setAdapter(null);
			mSectionAdapter.clear();
			if (mListCustomers2 != null && mListCustomers2.size() > 0) {
				List<Customer> matches = FilterItems(
						mListCustomers2, s);

				if (matches.size() > 0) {
				
					SectionBarAdapter section = new SectionBarAdapter();
					section.setTitleNameString(getString(R.string.tab_chat_searchresult));

				
					mSectionAdapter.addSection(section);
						CommonBaseAdapter item = new CommonBaseAdapter();
					item.addAllItem(matches);
					item.setOnBaseAdaperInterface(mCommonAdaperInterface);
					mSectionAdapter.addSection(item);
				}
			}
			if (mSectionAdapter.getCount() == 0) {
				searchresult.setVisibility(View.VISIBLE);
			} else {
				searchresult.setVisibility(View.GONE);
			}
			mListView.setAdapter(mSectionAdapter);
		}
	}

	/**
	 * Returns the same list when s is empty; otherwise a new list of customers whose company name
	 * passes containKey.
	 */
	public static List<Customer> FilterItems(List<Customer> items, String s) {
		if (!TextUtils.isEmpty(s)) {
			List<Customer> filters = new ArrayList<Customer>();
			for (Customer t : items) {
				if (containKey(((Customer) t).getCname(), s)) {
					filters.add((Customer) t);
				}
			}
			items = filters;
		}

		return items;
	}

	protected void onItenClick(View view, int position)// Item选中处理
	{
		// Only Customer entries open the detail screen; taps on section bars are ignored.
		if (this.mSectionAdapter.getItem(position - 1) instanceof Customer) {
			final Customer customer = (Customer) mSectionAdapter
					.getItem(position - 1);
			// saveIndex keeps the unshifted position, and onActivityResult subtracts one again
			// when indexing mListCustomers.
			saveIndex = position;
			CompanyManagerMyContactsdataActivity.luanch(CompanyManagerMyContactsActivity.this,
					customer,publicid,1230);
		}
	}

	@Override
	public void myUpdateView(Object data, TextView name, ImageView phone) {
		final Customer item = (Customer) data;
		if (item != null) {
			name.setText(item.getCname());
		}
		// The call icon appears only for a non-empty cellphone and starts ACTION_CALL, which dials
		// at once and needs the CALL_PHONE permission.
		if (!TextUtils.isEmpty(item.getCellphone())) {
			phone.setVisibility(View.VISIBLE);
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent phoneIntent = new Intent("android.intent.action.CALL");
					phoneIntent.setAction(android.content.Intent.ACTION_CALL);
					phoneIntent.setData(Uri.parse("tel:"
							+ item.getCellphone().toString()));
					startActivity(phoneIntent);
				}
			});
		}else{
			phone.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Request code 12345 comes from launch; on success the returned "saveCustomer" replaces
		// the entry at saveIndex - 1 and the sections are rebuilt.
		if (resultCode == RESULT_OK && 12345 == requestCode) {
			Customer saveCustomer = (Customer) data.getSerializableExtra("saveCustomer");
			mListCustomers.set(saveIndex - 1, saveCustomer);
			update();
	}
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 1230 is the code used by both the add screen and the detail screen, so either one
			// reloads the list when it returns RESULT_OK.
			case 1230:
				pushEvent();				
				break;
			}
		}
	}
	
	public static void launch(Activity activity)
	{
		Intent intent = new Intent(activity,
				CompanyManagerMyContactsActivity.class);
		// Started for result with code 12345 so onActivityResult can take in an edited customer.
		activity.startActivityForResult(intent, 12345);
	}
}
