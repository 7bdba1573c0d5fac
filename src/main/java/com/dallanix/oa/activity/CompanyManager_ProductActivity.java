/*
 * Shows a searchable product list for the publicid carried by the launching intent. The list is
 * loaded through the XML_GetProductList event runner, and the result arrives in
 * onOneRefreshEventEnd; pulling the list down pushes the same event again. Two lists work
 * together: productnums keeps the full result of the last successful load, and productnum is what
 * the adapter draws. Each text change calls filter, which rebuilds productnum from productnums and
 * re-sets the adapter. An empty-state header is added when nothing is shown, with hasHead tracking
 * it, and tapping a row's nextcont opens the detail screen for that product.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ChooseFriendActivity;
import com.garbenor.dianxuntong.activity.PullDownloadRefreshActivity;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.httprunner.GetProductListRunner;
import com.garbenor.dianxuntong.modle.Product;
import com.garbenor.view.PulldownableListView;

import java.util.ArrayList;
import java.util.List;

public class CompanyManager_ProductActivity extends PullDownloadRefreshActivity
		implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
	/**
	 * Both come from the launching intent; publicid also keys the list runner, and both are
	 * forwarded to the detail screen.
	 */
	private String publicid, userid;
	/**
	 * The list the adapter reads; it is replaced by the loaded list on success and then cleared
	 * and refilled in place by filter.
	 */
	private ArrayList<Product> productnum = new ArrayList<Product>();
	private BaseAdapter adapter;
	private EditText search;
	private TextView canle;
	private InputMethodManager mInputMethodManager;
	private TextView icon;
	private ImageView clean;
	private ImageView lefticon;
	private View headView;
	/**
	 * Full copy of the last successful load, used as the source for filtering; it stays null until
	 * the first success.
	 */
	private ArrayList<Product> productnums;
	/**
	 * True while headView is attached as a list header, so the header is never added twice or
	 * removed when absent.
	 */
	private boolean hasHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicid = getIntent().getStringExtra("publicid");
		userid = getIntent().getStringExtra("userid");

		inView();
		// The runner bound to publicid performs the load for this event code, and registering the
		// listener routes its result to onOneRefreshEventEnd, which also dismisses the progress
		// dialog.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetProductList, new GetProductListRunner(publicid));
		addAndManageEventListener(DXTEventCode.XML_GetProductList);
		showXProgressDialog();
	}

	/**
	 * Search bar starts in idle state: only icon and the field show, while clean, canle and
	 * lefticon stay hidden until the field is tapped, focused or typed into.
	 */
	private void inView() {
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
	public void onOneRefreshEventEnd(Event event) {
		super.onOneRefreshEventEnd(event);
		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetProductList) {
			if (event.isSuccess()) {
				productnum = (ArrayList<Product>) event.getReturnParamAtIndex(0);
				/* 首次在这里对过滤缓存全局变量赋值 */
				productnums = new ArrayList<Product>();
				// A separate copy is needed because filter clears productnum in place; sharing one
				// list would lose the full result on the first search.
				productnums.addAll(productnum);

				setAdapterAndListener();
				// Reapplies a query typed while loading, normalized as in afterTextChanged: " a b
				// " becomes "ab".
				if (!TextUtils.isEmpty(search.getText().toString())) {

					filter(search.getText().toString().trim().replace(" ", ""));
				}
			} else {
				// On failure only the visible list is emptied; productnums keeps the last good
				// result, so clearing the search later restores it.
				if (productnum != null)
					productnum.clear();
				else
					productnum = new ArrayList<Product>();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					// On older platform versions addHeaderView is only allowed before an adapter
					// is set, so the adapter is detached, the header added, then the adapter set
					// again.
					if (!hasHead) {
						mListView.setAdapter(null);
						headView = LayoutInflater.from(CompanyManager_ProductActivity.this)
								.inflate(R.layout.notes_itemnull, null);
						mListView.addHeaderView(headView);
						hasHead = true;
						mListView.setAdapter(adapter);
					}
				} else {
					// No adapter yet, as after a first load that failed; productnum is empty here,
					// so setAdapterAndListener also adds the empty-state header.
					setAdapterAndListener();
				}

			}
		}
		dismissXProgressDialog();
	}

	/**
	 * Builds a fresh adapter over productnum on each call, adds the header when the list is empty
	 * or removes it otherwise, and only then sets the adapter.
	 */
	private void setAdapterAndListener() {
		adapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Rows are recycled: a new row gets a holder stored as its tag, a reused row gets
				// its holder back from the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(getBaseContext(), R.layout.product_item, null);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
				holder.product_factory = (TextView) convertView.findViewById(R.id.product_factory);
				holder.productsp = (TextView) convertView.findViewById(R.id.productsp);
				holder.productsplist = (TextView) convertView.findViewById(R.id.productsplist);
				holder.imgproduct = (ImageView) convertView.findViewById(R.id.img_product);
				holder.teeb = (TextView) convertView.findViewById(R.id.teeb);
				holder.tejy = (TextView) convertView.findViewById(R.id.tejy);
				holder.otcr = (TextView) convertView.findViewById(R.id.otcr);
				holder.otcb = (TextView) convertView.findViewById(R.id.otcb);
				holder.nextcont = (TextView) convertView.findViewById(R.id.nextcont);
				// A non-empty pic is a path appended to a fixed image host prefix; no_picproduct
				// is shown when the path is empty and is also passed as the loader's fallback.
				if (!TextUtils.isEmpty(productnum.get(position).getPic())) {
					DXTApplication.setBitmapEx(holder.imgproduct,
							"http://www.pictures.example:9099" + productnum.get(position).getPic(),
							R.drawable.no_picproduct);
				} else {
					holder.imgproduct.setImageResource(R.drawable.no_picproduct);
				}
				// Every optional element is set to VISIBLE or GONE explicitly, so a recycled row
				// never keeps the previous product's state.
				if (!TextUtils.isEmpty(productnum.get(position).getPricelist())) {
					holder.productsplist.setVisibility(View.VISIBLE);
					holder.productsplist.setText(productnum.get(position).getPricelist());
				} else {
					holder.productsplist.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(productnum.get(position).getMedicare())) {
					holder.teeb.setVisibility(View.VISIBLE);
				} else {
					holder.teeb.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(productnum.get(position).getBase())) {
					holder.tejy.setVisibility(View.VISIBLE);
				} else {
					holder.tejy.setVisibility(View.GONE);
				}
				// reset badges of a recycled row before showing the current one
				holder.otcr.setVisibility(View.GONE);
				holder.otcb.setVisibility(View.GONE);
				// The otc value is compared with two marker strings; the first shows otcr, the
				// second otcb, and any other value leaves both hidden.
				if (!TextUtils.isEmpty(productnum.get(position).getOtc())) {
					if ("甲".equals(productnum.get(position).getOtc())) {
						holder.otcr.setVisibility(View.VISIBLE);
					} else if ("乙".equals(productnum.get(position).getOtc())) {
						holder.otcb.setVisibility(View.VISIBLE);
					}
				}

				holder.product_name.setText(productnum.get(position).getGeneralname());
				holder.product_factory.setText(productnum.get(position).getManufacturer());
				holder.productsp.setText(productnum.get(position).getSpec());
				holder.nextcont.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Opens the detail screen with the ids and the product at this row's
						// position.
						CompanyManager_Product_minuteActivity.luanch(CompanyManager_ProductActivity.this, publicid,
								userid, productnum.get(position));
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
				return productnum.get(position);
			}

			@Override
			public int getCount() {
				return productnum.size();
			}
		};
		// Empty list: show the header once. Non-empty: remove it if present.
		if (productnum.size() == 0) {
			if (!hasHead) {
				headView = LayoutInflater.from(CompanyManager_ProductActivity.this).inflate(R.layout.notes_itemnull, null);
				mListView.addHeaderView(headView);
				hasHead = true;
			}
		} else {
			if (hasHead) {
				mListView.removeHeaderView(headView);
				hasHead = false;
			}
		}
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanager__product;
		ba.mAddBackButton = true;
		String titel = getIntent().getStringExtra("title");
		// A "title" extra overrides the default tab_product title.
		if (TextUtils.isEmpty(titel)) {
			ba.mTitleTextStringId = R.string.tab_product;
		} else {
			ba.mTitleText = titel;
		}
	}

	@Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.XML_GetProductList);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clearing the text fires afterTextChanged, which hides clean and restores the full list.
		if (v == clean) {
			search.setText("");
		} else if (v == canle) {
			// Leaves search mode: restores icon, hides the other controls, and the cleared text
			// refills the full list through afterTextChanged before the adapter is set again.
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			clean.setVisibility(View.GONE);
			// Afterwards the field regains focus only through the click branch below, which makes
			// it focusable in touch mode again.
			search.setFocusable(false);
			search.setText("");
			mListView.setAdapter(adapter);
		} else if (v == search) {
			// Enters search mode: focuses the field, shows the soft keyboard and reveals clean,
			// canle and lefticon.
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
	 * Per-row view references kept as the row's tag.
	 */
	private class ViewHolder {
		private TextView product_name, product_factory, productsp, productsplist;
		private String all;
		private TextView teeb, tejy, otcr, otcb;
		private ImageView imgproduct;
		private TextView nextcont;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus changes the bar; losing focus leaves it until canle is tapped.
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
		// Every change refilters, including setText("") from clean or canle; clean shows only
		// while the spaceless key is non-empty.
		String key = s.toString().trim().replace(" ", "");// 空格都去掉
		if (!TextUtils.isEmpty(key)) {
			clean.setVisibility(View.VISIBLE);
		} else {
			clean.setVisibility(View.GONE);
		}
		filter(key);
	}

	/*
	 * 过滤
	 */
	protected void filter(String result) {

		// Empty key restores the full cached list; with no cache yet the list stays empty.
		if (TextUtils.isEmpty(result)) {
			productnum.clear();
			if (productnums != null) {
				productnum.addAll(productnums);
			}
			update();
		} else {
			// Non-empty key: the list is cleared first, so with no cached items the display ends
			// up empty.
			productnum.clear();
			if (productnums != null && productnums.size() > 0) {
				List<Product> matches = FilterItems(productnums, result);
				if (matches.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_chat_searchresult));
				}
				productnum.addAll((ArrayList<Product>) matches);
			}
			update();
		}
	}

	/**
	 * Re-sets the same adapter so the list redraws from the refilled productnum.
	 */
	private void update() {
		mListView.setAdapter(adapter);
	}

	public void setFilerAdapter(List<String> result) {
		mListView.setAdapter(adapter);
	}

	/* 过滤器 */
	public static List<Product> FilterItems(List<Product> items, String key) {
		if (!TextUtils.isEmpty(key)) {
			List<Product> filters = new ArrayList<Product>();
			for (Product t : items) {
				if (ChooseFriendActivity.containKey(t.getGeneralname(), key)
						|| ChooseFriendActivity.containKey(t.getManufacturer(), key)
						|| ChooseFriendActivity.containKey(t.getTradename(), key)
						|| ChooseFriendActivity.containKey(t.getSpec(), key)) {

					filters.add(t);
				}
			}
			items = filters;
		}
		return items;
	}

	@Override
	public void onStartRun(PulldownableListView v) {
		// Pull-to-refresh reloads through the same event, handled in onOneRefreshEventEnd.
		pushEventRefresh(DXTEventCode.XML_GetProductList);
	}

}
