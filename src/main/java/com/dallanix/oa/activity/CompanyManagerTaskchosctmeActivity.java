/*
 * Lists the user's customers with a checkbox each so that one can be picked, and returns its name
 * and id to the calling activity. onCreate fires GetMyContactsListRunner. onEventRunEnd flattens
 * the returned groups into mListCustomers, snapshots them into mListCustomers2 and binds an
 * adapter that reads mListCustomers directly. Searching refills mListCustomers from the snapshot
 * and rebinds the same adapter. The confirm button sets RESULT_OK with vCLIENTNAME and vCLIENTID;
 * callers start the screen through luanch with startActivityForResult.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ChooseFriendActivity;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.httprunner.GetMyContactsListRunner;
import com.garbenor.dianxuntong.modle.Customer;
import com.garbenor.im.IMKernel;
import com.dallanix.three.activity.PullToRefreshScrollViewHasListActivity;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyManagerTaskchosctmeActivity extends PullToRefreshScrollViewHasListActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener{
/**
 * Read from the "publicid" intent extra and passed to the contacts runner.
 */
public String publicid;
private List<ArrayList<Customer>> SNList;
private Button mchosy;
private Button mchosn;
/**
 * clientid and clientname are built by the confirm branch of onClick and returned in the result
 * bundle.
 */
private String clientid;
private String clientname;
private String useid = IMKernel.getLocalUser();
/**
 * The list the adapter shows. Filtering clears and refills it in place, while mListCustomers2 keeps
 * the full set.
 */
ArrayList<Customer> mListCustomers = new ArrayList<Customer>();
ArrayList<Customer> mListCustomers2;
private ImageView clean;
private ImageView lefticon;
private TextView icon;
private TextView canle;
private EditText search;
/**
 * Read from the "isOnlyOne" extra, defaulting to false when absent.
 */
private boolean isOnlyOne;
private InputMethodManager mInputMethodManager;
/**
 * Created once, after the first load; filter and cancel rebind this same instance instead of
 * making a new one.
 */
private BaseAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicid = getIntent().getStringExtra("publicid");
		isOnlyOne = getIntent().getBooleanExtra("isOnlyOne", false);

		inview();
		// The runner is registered before the event is pushed, and the reply arrives in
		// onEventRunEnd.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetMyContactsList, new GetMyContactsListRunner(publicid, useid));
		addAndManageEventListener(DXTEventCode.XML_GetMyContactsList);
		pushEvent(DXTEventCode.XML_GetMyContactsList);
	}
	

	private void inview() {
		mchosy = (Button) findViewById(R.id.chosey);
		mchosn = (Button) findViewById(R.id.chosen);
		mchosy.setOnClickListener(this);
		mchosn.setOnClickListener(this);
		clean = (ImageView) findViewById(R.id.clean);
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
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		 int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetMyContactsList) {
			if (event.isSuccess()) {
				
				SNList = (List<ArrayList<Customer>>) event.getReturnParamAtIndex(0);
				// Groups are flattened in their returned order, e.g. groups of 2 and 4 customers
				// give six rows.
				for(ArrayList<Customer> mline : SNList){
					mListCustomers.addAll(mline);
				}
				// A separate list of the same Customer objects. Checked flags therefore survive
				// filtering, but clearing mListCustomers leaves this intact.
				mListCustomers2 = new ArrayList<Customer>(mListCustomers);
				setAdapterAndListener();
			}
		}
		
	}
	private void setAdapterAndListener() {

		// Removes any row click handler, so selection happens only through each row's checkbox.
		mListView.setOnItemClickListener(null);
		adapter = new BaseAdapter() {


			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// ViewHolder keeps the two views on the row, so findViewById runs only when a row
				// is inflated.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(getBaseContext(), R.layout.chosecustomer, null);
					holder.mchosename = (TextView) convertView.findViewById(R.id.chosename);
					holder.cbCheck = (CheckBox) convertView.findViewById(R.id.onlychose);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The state is read from the Customer, not from the CheckBox, so a recycled row
				// shows the right mark.
				boolean isChecked = mListCustomers.get(position).checked;
				holder.cbCheck.setChecked(isChecked);
				holder.mchosename.setText(mListCustomers.get(position).getCname());
				// single choice: clear every other selection before taking this one
				holder.cbCheck.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						for(int i=0;i<mListCustomers2.size();i++){
							mListCustomers2.get(i).checked = false;
						}
						CheckBox cb = (CheckBox)v;
						// position indexes mListCustomers, the shown list, while the reset loop
						// walks mListCustomers2. Both hold the same objects, so the reset also
						// clears rows hidden by a filter. Unchecking the checked box leaves
						// nothing selected.
						mListCustomers.get(position).checked = cb.isChecked();
						// Redraws the rows so the other boxes show their cleared state.
						notifyDataSetChanged();
					}});
				return convertView;


			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mListCustomers.get(position);
			}

			@Override
			public int getCount() {
				return mListCustomers.size();
			}

		};
		// An empty result gets a header row from notes_itemnull, added before the adapter is set.
		if(mListCustomers.size()==0){
			mListView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.notes_itemnull, null));
		}
		mListView.setAdapter(adapter);
		DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView, 0);

	
	
	}
	
			@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
				attribute.mActivityLayoutId = R.layout.activity_companymanager_taskchosctme;
				attribute.mAddBackButton = true;
				
		// A non-empty "title" extra sets the title text; otherwise a fixed string is used.
		final String title = getIntent().getStringExtra("title"); 
		if (!TextUtils.isEmpty(title)) {
			attribute.mTitleText = title;
		}else{
			attribute.mTitleText = "\u8bf7\u9009\u62e9";
		}
	}
	@Override
	public void setMyListView() {
		// Assigns mListView from R.id.lv; the other methods use mListView after this.
		mListView = (ListView) findViewById(R.id.lv);
	}
	/**
	 * Puts publicid, useid, isOnlyOne and title in the extras. onCreate reads publicid and
	 * isOnlyOne and onInitAttribute reads title, while the useid field comes from IMKernel. The
	 * result returns to the caller's onActivityResult under requestId.
	 */
	public static void luanch(Activity activity,String publicid,String useid,int requestId,boolean isOnlyOne,String title){
		Intent intent = new Intent(activity,CompanyManagerTaskchosctmeActivity.class);
		intent.putExtra("publicid", publicid);
		intent.putExtra("useid", useid);
		intent.putExtra("isOnlyOne", isOnlyOne);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestId);
	}
		
		@Override
		protected void onDestroy() {
			// Removes the listener added in onCreate before the base teardown.
			removeEventListener(DXTEventCode.XML_GetMyContactsList);
			super.onDestroy();
		}
		/**
		 * Indices into mListCustomers of the checked rows, rebuilt on each confirm click.
		 */
		List<Integer> selected = new ArrayList<Integer>();

		@Override
		public void onClick(View view) {
			if(view == mchosy){
				selected.clear();
				// Only the shown list is scanned, so a customer that is checked but hidden by an
				// active filter is not returned.
				int k=mListCustomers.size();
				for(int i=0;i<k;i++){
					if(mListCustomers.get(i).checked) selected.add(i);
				}
				k=selected.size();
		     if (k == 0) {
				// With nothing checked, a message is shown and the screen stays open with no
				// result set.
				mToastManager.show("\u6ca1\u6709\u9009\u4e2d\u4efb\u4f55\u5ba2\u6237");
				return;
			} else {
				clientname="";
				clientid="";
				for(int i=0;i<k;i++){
					int j = selected.get(i);
					// Names are joined with a leading comma that substring(1) strips, e.g. A and B
					// give ",A,B" and then "A,B"; ids are appended with no separator.
					clientname= clientname +","+mListCustomers.get(j).getCname();
					clientid = clientid+mListCustomers.get(j).getId();
				}
				clientname = clientname.substring(1);

			}
				
			Intent it=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("vCLIENTNAME",clientname);
			bundle.putString("vCLIENTID",clientid);
			it.putExtras(bundle);
			// The other button finishes without calling setResult.
			this.setResult(RESULT_OK, it);
			finish();
			}else if (view == mchosn){
				finish();
			} else if (view == clean) {
				search.setText("");
			} else if (view == canle) {
				canle.setVisibility(View.GONE);
				icon.setVisibility(View.VISIBLE);
				lefticon.setVisibility(View.GONE);
				clean.setVisibility(View.GONE);
				search.setFocusable(false);
				// setText("") runs filter with an empty key, which restores mListCustomers before
				// the adapter is rebound.
				search.setText("");

				mListView.setAdapter(adapter);
			} else if (view == search) {
				// Restores the touch focus removed by the cancel branch, then focuses the field so
				// showSoftInput has a focused view.
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				mInputMethodManager.showSoftInput(view, 0);

				clean.setVisibility(View.VISIBLE);
				canle.setVisibility(View.VISIBLE);
				lefticon.setVisibility(View.VISIBLE);
				icon.setVisibility(View.GONE);
		}
			
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus changes nothing; gaining it shows the cancel button and left icon,
			// while afterTextChanged controls the clear button.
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
			// Spaces are removed anywhere in the entry, so "a b" searches for "ab".
			String key = s.toString().trim().replace(" ", "");
			if (!TextUtils.isEmpty(key)) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.GONE);
			}
			filter(key);
		}
		protected void filter(String key) {
			if (TextUtils.isEmpty(key)) {
				mListCustomers.clear();
				// The null check covers an empty key before the first load, such as one from the
				// cancel button.
				if (mListCustomers2 != null) mListCustomers.addAll(mListCustomers2);
				update();
			} else {
				mListCustomers.clear();
		    // Before the first load, mListCustomers2 is null and the list stays empty.
		    if(mListCustomers2 != null && mListCustomers2.size()>0){


			// Matches come from the full snapshot, so each keystroke filters from all customers
			// rather than from the previous result.
			List<Customer> matches = FilterItems(mListCustomers2, key);

		    if(matches.size()>0){
        		SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
        		sectionBarAdapter.setTitleNameString(getString(R.string.tab_chat_searchresult));
        		
        	}
			// Refilled in place; the adapter keeps no copy, so the change appears on rebind.
			mListCustomers.addAll((ArrayList<Customer>) matches);
		    }
			List<String> result = new ArrayList<String>();
			result.add("\u641c\u7d22\u7ed3\u679c");

			setFilerAdapter(result);
			}
		}
		/**
		 * Rebinds the existing adapter, which re-reads mListCustomers.
		 */
		private void update() {

			mListView.setAdapter(adapter);
		}

		public void setFilerAdapter(List<String> result) {
        
			// The adapter reads mListCustomers directly, so rebinding it shows the refilled
			// contents.
			mListView.setAdapter(adapter);
		}

		/**
		 * Keeps customers whose name satisfies ChooseFriendActivity.containKey. An empty key
		 * returns the input list itself; a non-empty key returns a new list.
		 */
		public static List<Customer> FilterItems(List<Customer> items, String key) {
			if (!TextUtils.isEmpty(key)) {
				List<Customer> filters = new ArrayList<Customer>();
				for (Customer t : items) {

					if (ChooseFriendActivity.containKey(t.getCname(), key)) {
						filters.add(t);
					}
				}
				items = filters;
			}
			return items;
		}
	
	
	/**
	 * Holds each row's name label and checkbox, stored as the row view's tag.
	 */
	private class ViewHolder {
		private TextView mchosename;
		private CheckBox cbCheck;
	}

}
