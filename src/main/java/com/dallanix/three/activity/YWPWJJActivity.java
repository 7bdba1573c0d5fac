/*
 * Lets the user choose two values, ypmc and then pwyy, and opens a web result page for the chosen
 * pair. The values arrive through launch extras or, for request code 112, through onActivityResult
 * after PWYYSCActivity; each is shown in its placeholder text view. The second value's options are
 * fetched for the chosen first value, so choosing a new first value clears the second. A list
 * loaded through XML_GetYWPWJJLis is also shown, and tapping a row opens the result page for that
 * row's pair.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.PWYYSCActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.httprunner.GetYWPWJJListRunner;
import com.garbenor.dianxuntong.modle.YWPWJJlm;
import com.garbenor.im.RecentChat;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;

public class YWPWJJActivity extends PullToRefreshScrollViewHasListActivity
		implements View.OnClickListener {

	/**
	 * Both values are rebuilt into the result URL, with the first one also passed to the second
	 * chooser, always through encodeQueryValue.
	 */
	private String ypmc, pwyy; // 前一个获得
	private LinearLayout yaopinLinearLayout, peiwuLinearLayout;
	private TextView ywTextView, pwTextView, ywphTextView;
	private BaseAdapter adapter;
	private TextView txt_name;
	private TextView pwphTextView;
	private Button search_btn;
	/**
	 * Rows from the last successful list request; the adapter and the row click handler both index
	 * into it.
	 */
	private ArrayList<YWPWJJlm> ywnum = new ArrayList<YWPWJJlm>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// addListener uses the views that initView looks up, so they must already be set at this
		// point.
		addListener();
		mEventManager.registerEventRunner(
				DXTEventCode.XML_GetYWPWJJLis,
				new GetYWPWJJListRunner());
		addAndManageEventListener(DXTEventCode.XML_GetYWPWJJLis);
		pushEvent(DXTEventCode.XML_GetYWPWJJLis);

		Intent data = getIntent();
		// Extras overwrite the values only when present, so values set in initView are kept
		// otherwise.
		if (data.getStringExtra("ypmc") != null)
			this.ypmc = data.getStringExtra("ypmc");
		if (data.getStringExtra("pwyy") != null)
			this.pwyy = data.getStringExtra("pwyy");
		if (!"".equals(ypmc))
			ywphTextView.setText(ypmc);
		if (!"".equals(pwyy))
			pwphTextView.setText(pwyy);
	}

	@Override
	public void setMyListView() {
		mListView = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetYWPWJJLis) {
			if (event.isSuccess()) {
				ywnum = (ArrayList<YWPWJJlm>) event
						.getReturnParamAtIndex(0);
				setAdapterAndListener();
			}
		}
	}

	// 设置配伍禁忌列表的适配器和点击事件
	private void setAdapterAndListener() {
		// Each row opens the result page for its own pair, with the common parameters added.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProgressWebViewActivity.launch(
						YWPWJJActivity.this,
						DXTUtils
								.addUrlCommonParams("http://www.drugtools.example:9099/app/impage/Incom/result.html?vYPMC="+ encodeQueryValue(ywnum.get(position).getYpmc()) + "&vPWYP="
												+ encodeQueryValue(ywnum.get(position).getPwyp())),
						getString(R.string.tools_ywpwjj));
			}
		});
		adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View v;
				if (convertView == null) {
					v = View.inflate(YWPWJJActivity.this.getBaseContext(),
							R.layout.notic_items, null);
				} else {
					v = convertView;
				}
				// Looks up the row's text view again on every bind and stores it in the activity
				// field. An empty name clears the text, so a reused row shows no stale value.
				YWPWJJActivity.this.txt_name = (TextView) v
						.findViewById(R.id.itemsc);
				String name = ywnum.get(position).getYpmc();
				if (!TextUtils.isEmpty(name)) {

					txt_name.setTextColor(Color.rgb(0x00, 0x00, 0x00));
					txt_name.setText(name);
				} else {
					txt_name.setText("");
				}

				return v;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return ywnum.get(position);
			}

			@Override
			public int getCount() {
				return ywnum.size();
			}
		};
		mListView.setAdapter(adapter);
		DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView, 0);
	}

	@Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.XML_GetYWPWJJLis);
		super.onDestroy();
	}

	public boolean isotherpublic(RecentChat rc) {
		return rc.getId().contains("otherpublic");
	}

	private void addListener() {
		yaopinLinearLayout.setOnClickListener(this);
		peiwuLinearLayout.setOnClickListener(this);
		ywTextView.setOnClickListener(this);
		ywphTextView.setOnClickListener(this);
		pwTextView.setOnClickListener(this);
		pwphTextView.setOnClickListener(this);
		search_btn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 112 with RESULT_OK updates the values; a missing extra keeps the
		// previous value.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 112:

				if (data.getStringExtra("ypmc") != null)
					this.ypmc = data.getStringExtra("ypmc");
				if (data.getStringExtra("pwyy") != null)
					this.pwyy = data.getStringExtra("pwyy");
				if (!"".equals(ypmc))
					ywphTextView.setText(ypmc);
				if (!"".equals(pwyy))
					pwphTextView.setText(pwyy);
				break;
			}
		}
	}

	@Override
	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams() {
		// Makes the title fill its parent, with 50-pixel margins on the left and right.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(50, 0, 50, 0);
		return layoutParams;
	}


	@Override
	public void initView() {
		super.initView();
		yaopinLinearLayout = (LinearLayout) findViewById(R.id.ywpwjj_yw_layout);
		peiwuLinearLayout = (LinearLayout) findViewById(R.id.ywpwjj_pwyy_layout);

		ywTextView = (TextView) findViewById(R.id.ywpwjj_yw);
		ywphTextView = (TextView) findViewById(R.id.ywpwjj_yw_placehodler);

		pwTextView = (TextView) findViewById(R.id.ywpwjj_pwyp);
		pwphTextView = (TextView) findViewById(R.id.ywpwjj_pwyp_placehodler);

		search_btn = (Button) findViewById(R.id.ywpwjj_search_btn);
		ypmc = YWPWJJActivity.this.getIntent().getStringExtra("ypmc");
		pwyy = YWPWJJActivity.this.getIntent().getStringExtra("pwyy");
		if (!"".equals(ypmc))
			ywphTextView.setText(ypmc);
		if (!"".equals(pwyy))
			pwphTextView.setText(pwyy);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		// The back button is requested before the base setup runs, and the title is set after it.
		ba.mAddBackButton = true;
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.tools_ywpwjj;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		super.onRefresh(refreshView);
		// 上拉组件状态改变时触发
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshScrollView.onRefreshComplete();
			}
		}, 1500);

	}

	@Override
	public void onClick(View arg0) {
		// Choosing a first value invalidates the second one, so pwyy is cleared and its
		// placeholder reset before the chooser opens.
		if (arg0 == yaopinLinearLayout || arg0 == ywTextView
				|| arg0 == ywphTextView) {// 经过药品来判断
			pwyy = "";
			pwphTextView.setText(R.string.ywpwjj_pwyp_placeholder);
			PWYYSCActivity.launch(this,
					"http://www.drugtools.example:9099/app/impage/Incom/api/ypmc4xml.jsp", "ypmc");
		}
		if (arg0 == peiwuLinearLayout || arg0 == pwTextView
				|| arg0 == pwphTextView)
			// 经过配位药来判断
			if (ypmc == null)
				mToastManager.show("请先选择药品");
			else
				PWYYSCActivity
						.launch(this,
								"http://www.drugtools.example:9099/app/impage/Incom/api/pwyp4xml.jsp?vYPMC="
										+ encodeQueryValue(ypmc), "pwyy");
		if (arg0 == search_btn)
			if (TextUtils.isEmpty(ypmc) || TextUtils.isEmpty(pwyy)) {
				if (TextUtils.isEmpty(ypmc))
					mToastManager.show("请选择药品");
				else if (TextUtils.isEmpty(pwyy))
					mToastManager.show("请选择配伍药品");
			} else
				ProgressWebViewActivity.launch(
						YWPWJJActivity.this,
						"http://www.drugtools.example:9099/app/impage/Incom/result.html?vYPMC="
								+ encodeQueryValue(ypmc) + "&vPWYP=" + encodeQueryValue(pwyy),
						getString(R.string.tools_ywpwjj));
	}

	/**
	 * Escapes the characters that would end or split a query value. Chinese text is left as it
	 * is, as before.
	 */
	private static String encodeQueryValue(String value) {
		// String.valueOf turns null into "null". The percent sign is escaped first, so the later
		// escapes are not escaped again. For example, "a&b" becomes "a%26b", whereas escaping %
		// last would turn it into "a%2526b".
		return String.valueOf(value).replace("%", "%25").replace("&", "%26")
				.replace("#", "%23").replace("+", "%2B").replace(" ", "%20");
	}

	/**
	 * Passes both values as extras, which onCreate and initView read back.
	 */
	public static void launch(Activity activity, String ypmc, String pwyy) {
		Intent intent = new Intent(activity, YWPWJJActivity.class);
		intent.putExtra("ypmc", ypmc);
		intent.putExtra("pwyy", pwyy);
		activity.startActivity(intent);
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, YWPWJJActivity.class);
		activity.startActivity(intent);
	}
}
