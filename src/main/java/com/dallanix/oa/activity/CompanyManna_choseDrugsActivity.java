/*
 * Shows a searchable list of products loaded from the server, lets the user tick one, and returns
 * its name and id to the caller. onCreate registers GetDrugsoaListRunner and pushes
 * XML_GetDrugsoaList with publicid. onEventRunEnd fills both lists and builds the adapter once the
 * data arrives. Each edit of the search box runs filter, which rebuilds mListDrugs from
 * mListDrugs2 and sets the same adapter again. The confirm button reads checked flags from
 * mListDrugs, so only ticked items visible in the current filter are returned.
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
import com.garbenor.dianxuntong.httprunner.GetDrugsoaListRunner;
import com.garbenor.dianxuntong.modle.Drugsoa;
import com.dallanix.three.activity.PullToRefreshScrollViewHasListActivity;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyManna_choseDrugsActivity extends PullToRefreshScrollViewHasListActivity
		implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener {
	/**
	 * mchosy confirms the pick and sets a result; mchosn closes without setting one.
	 */
	private Button mchosy,mchosn;
	private EditText search;
	private ImageView clean,lefticon;
	private TextView canle,icon;
	/**
	 * mListDrugs2 is the full loaded list and the source for every search. mListDrugs is what
	 * the adapter shows, and filter() rebuilds it.
	 */
	ArrayList<Drugsoa> mListDrugs2;
	private List<Drugsoa> DgList;
	private BaseAdapter adapter;
	private String publicid ,userid;
	private String clientname,clientid;
	ArrayList<Drugsoa> mListDrugs = new ArrayList<Drugsoa>();
	/**
	 * Positions in mListDrugs of the checked items, rebuilt on each confirm.
	 */
	List<Integer> selected = new ArrayList<Integer>();

	private InputMethodManager mInputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicid = getIntent().getStringExtra("publicid");
		userid = getIntent().getStringExtra("userid");

		inView();
		// The runner and the listener are set up before pushEvent, so the XML_GetDrugsoaList
		// result is handled by onEventRunEnd below.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetDrugsoaList, new GetDrugsoaListRunner());
		addAndManageEventListener(DXTEventCode.XML_GetDrugsoaList);
		pushEvent(DXTEventCode.XML_GetDrugsoaList, publicid);
	}

	private void inView() {
		mchosy =(Button) findViewById(R.id.chosey);
		mchosn =(Button) findViewById(R.id.chosen);

		mchosy.setOnClickListener(this);
		mchosn.setOnClickListener(this);
		clean = (ImageView) findViewById(R.id.clean);
		// The search bar starts collapsed with only icon shown; the clear button, left icon and
		// cancel text appear when the field is clicked or gains focus.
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
		attribute.mActivityLayoutId = R.layout.activity_companymanna_chose_drugs;
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.tab_product;
	}

	@Override
	public void setMyListView() {
		mListView = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetDrugsoaList) {
			if (event.isSuccess()) {
				// Loaded items are added to mListDrugs. mListDrugs2 copies the references, so
				// both lists share the same Drugsoa objects and the same checked flags.
				DgList =(ArrayList<Drugsoa>) event.getReturnParamAtIndex(0);

				for (Drugsoa  element: DgList) {
					mListDrugs.add(element);
				}
				mListDrugs2 = new ArrayList<Drugsoa>(mListDrugs);
				setAdapterAndListener();
			}

		}
	}
	private void setAdapterAndListener() {
		// Rows have no item click handling; each row's checkbox sets the selection instead.
		mListView.setOnItemClickListener(null);

		// The adapter reads mListDrugs directly, so filtering only needs to change that list and
		// set the adapter again.
		adapter = new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(getBaseContext(),
							R.layout.chosecustomer, null);
					holder.mchosename = (TextView) convertView.findViewById(R.id.chosename);
					holder.cbCheck = (CheckBox) convertView.findViewById(R.id.onlychose);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The tick is set from the model on every bind because rows are recycled, so a
				// reused view would otherwise keep the previous row's state.
				boolean isChecked = mListDrugs.get(position).checked;

				holder.cbCheck.setChecked(isChecked);
				holder.mchosename.setText(mListDrugs.get(position).getProdname());
				// A new listener is set on each bind so the captured position matches the row now
				// shown in this recycled view.
				holder.cbCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 单选：先清除所有选中状态
						for (int i = 0; i < mListDrugs2.size(); i++) {
							mListDrugs2.get(i).checked = false;
						}

						// mListDrugs holds the same objects as mListDrugs2, so the loop above also
						// clears ticks hidden by the filter. Ticking row 2 after row 0 leaves only
						// row 2 checked, and unticking row 2 leaves none.
						CheckBox cb = (CheckBox) v;
						mListDrugs.get(position).checked = cb.isChecked();
						// Redraws every row so the box that was ticked before now shows unticked.
						notifyDataSetChanged();
					}
				});
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mListDrugs.get(position);
			}

			@Override
			public int getCount() {
				return mListDrugs.size();
			}
		};
		// When nothing was loaded, a placeholder from notes_itemnull is added as a header, before
		// the adapter is set.
		if (mListDrugs.size() == 0) {
			LayoutInflater taskcontactsadapter = LayoutInflater.from(this);
			View scroll = taskcontactsadapter.inflate(R.layout.notes_itemnull, null);
			mListView.addHeaderView(scroll);
		}

		mListView.setAdapter(adapter);

		DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView, 0);
	}
	private class ViewHolder {
		private TextView mchosename;
		private CheckBox cbCheck;
	}


	/**
	 * Started for a result: on confirm the caller receives vCLIENTNAME and vCLIENTID under
	 * requestId.
	 */
	public static void luanch(Activity activity, int requestId, String userid, String publicid ) {
		Intent intent = new Intent(activity, CompanyManna_choseDrugsActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("publicid", publicid);
		activity.startActivityForResult(intent, requestId);
	}

	@Override
	public void onClick(View view) {
		if (view == mchosy) {
			// Cleared first so that repeated confirms do not add the same positions again.
			selected.clear();

			int count = mListDrugs.size();
			for (int i = 0; i < count; ++i) {
				if (mListDrugs.get(i).checked)
					selected.add(i);
			}
			count = selected.size();


			if (count == 0) {
				mToastManager.show("没有选中任何记录");
				return;
			} else {
				// Names are joined with a leading comma that is then cut off, so "A" and "B" give
				// ",A,B", which becomes "A,B". Ids are appended with no separator.
				clientname = "";
				clientid = "";
				for (int i = 0; i < count; ++i) {
					int index = selected.get(i);
					clientname += "," + mListDrugs.get(index).getProdname();
					clientid+= mListDrugs.get(index).getId();
				}
				// count is above zero here, so the string always starts with a comma and
				// substring(1) cannot fail.
				clientname = clientname.substring(1);
			}
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("vCLIENTNAME", clientname);
			bundle.putString("vCLIENTID", clientid);

			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}

		else if (view == mchosn) {
			finish();
		} else if (view == clean) {
			search.setText("");
		}
		else if (view == canle) {
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			clean.setVisibility(View.GONE);
			// Dropping focusability takes focus off the field; the search branch below turns it
			// back on in touch mode when the field is clicked.
			search.setFocusable(false);
			// Clearing the text fires afterTextChanged, which calls filter with an empty string
			// and restores the full list.
			search.setText("");
			mListView.setAdapter(adapter);
		}
		else if (view == search) {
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
	public void afterTextChanged(Editable s) {

		// Spaces are removed everywhere, not only at the ends: " a b " becomes "ab".
		String search2 = s.toString().trim().replace(" ", "");
		if (!TextUtils.isEmpty(search2)) {
			clean.setVisibility(View.VISIBLE);
		} else {
			clean.setVisibility(View.GONE);
		}
		filter(search2);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			return;
		}
		lefticon.setVisibility(View.VISIBLE);
		icon.setVisibility(View.GONE);
		canle.setVisibility(View.VISIBLE);
	}



	private void filter(String search2) {
		List<String> results = null;
		// An empty query restores the full list; the null check covers text changing before the
		// load has finished.
		if (TextUtils.isEmpty(search2)) {
			mListDrugs.clear();
			if (mListDrugs2 != null) {
				mListDrugs.addAll(mListDrugs2);
			}
			update();
		} else {

			mListDrugs.clear();
			if (mListDrugs2 != null && mListDrugs2.size() > 0) {
				// Product names are matched against the cleaned query with
				// ChooseFriendActivity.containKey.
				List<Drugsoa> matches = FilterItems(mListDrugs2, search2);
				if (matches.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter
							.setTitleNameString(getString(R.string.tab_chat_searchresult));
				}
				mListDrugs.addAll((ArrayList<Drugsoa>) matches);
			}
			results = new ArrayList<String>();
			results.add("搜索结果");
			setFilerAdapter(results);

		}
	}

	private void setFilerAdapter(List<String> results) {

		mListView.setAdapter(adapter);

	}

	private List<Drugsoa> FilterItems(ArrayList<Drugsoa> items,
			String search2) {
		// For an empty query the input list itself is returned, not a copy; filter only calls this
		// with non-empty text, so it gets a new list.
		List<Drugsoa> filters = items;

		if (!TextUtils.isEmpty(search2)) {
			filters = new ArrayList<Drugsoa>();

			for (Drugsoa t : items) {
				if (ChooseFriendActivity.containKey(t.getProdname(), search2)) {
					filters.add(t);
				}
			}
		}
		return filters;
	}
	private void update() {

		mListView.setAdapter(adapter);
	}
}
