/*
 * Shows a pull-to-refresh list of ExamInfoItem entries filled by the XML_ActZone_Show event, and
 * opens DXTInfoDetailActivity when a row is tapped. onCreate registers the ActZone_Show runner and
 * a listener for that code, then binds a CommonBaseAdapter that calls back into this activity to
 * inflate rows and build MyViewHolder instances. A pull on the list pushes a refresh event, and a
 * successful result replaces the adapter's whole contents. Each holder stores its item as the tag
 * of its ll layout, and the click listener reads it back from there to build a DrugCircleInfoItem.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.httprunner.ActZone_Show;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.garbenor.view.PulldownableListView;

import java.util.ArrayList;
import java.util.List;

public class ActZoneShowActivity extends PullDownloadRefreshActivity implements
		CommonBaseAdapter.CommonBaseAdaperInterface {
	private ListView mExamInfoList;

	/**
	 * Builds rows through this activity's createItemView, createItemHolder and checkeCreateNewView
	 * callbacks, once initView hooks it up.
	 */
	private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter();
	/**
	 * Replaced as a whole by the list returned from each successful refresh.
	 */
	private List<ExamInfoItem> mListExamInfos = new ArrayList<ExamInfoItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The runner handles XML_ActZone_Show events, and onDestroy removes the matching listener
		// again.
		mEventManager.registerEventRunner(DXTEventCode.XML_ActZone_Show,
				new ActZone_Show());
		addAndManageEventListener(DXTEventCode.XML_ActZone_Show);
		initView();
	}

	private void initView() {

		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		mExamInfoList = (ListView) findViewById(R.id.lv);
		mExamInfoList.setAdapter(mCommonBaseAdapter);
		mExamInfoList.setOnItemClickListener(mOnItemClickListener);

	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			// The row's tag is cast to MyViewHolder, and the item comes from the ll tag that
			// updateView sets.
			MyViewHolder myViewHolder = (MyViewHolder) view.getTag();
			ExamInfoItem examInfoItem = (ExamInfoItem) myViewHolder.getLl()
					.getTag();
			DrugCircleInfoItem info = new DrugCircleInfoItem();
			info.setTitle(examInfoItem.getTit());
			// Summary and image URL are copied only when non-null, while title, URL, date and
			// source are copied as they are.
			if (examInfoItem.getSummary() != null) {
				info.setContent(examInfoItem.getSummary());
			}
			if (examInfoItem.getImageUrl() != null) {
				info.setImgUrl(examInfoItem.getImageUrl());
			}
			info.setUrl(examInfoItem.getUrl());
			info.setTime(examInfoItem.getAddDate());
			info.setWhereFrom(examInfoItem.getSrc());

			DXTInfoDetailActivity.launch(ActZoneShowActivity.this, info);
		}
	};

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Sets the screen title and asks the base activity for a back button.
		ba.mTitleTextStringId = R.string.act_show;
		ba.mAddBackButton = true;
	}

	public class MyViewHolder extends ViewHolder {
		private LinearLayout ll;
		private TextView title;
		private TextView summary;
		private ImageView img;

		public LinearLayout getLl() {
			return ll;
		}

		public MyViewHolder(View view) {
			super(view);
			ll = (LinearLayout) view.findViewById(R.id.ll);
			title = (TextView) view.findViewById(R.id.examinfo_title);
			summary = (TextView) view.findViewById(R.id.examinfo_summary);
			img = (ImageView) view.findViewById(R.id.examinfo_img);
		}

		@Override
		public void updateView(Object data) {
			// Data that is not an ExamInfoItem leaves the row untouched, including the old ll tag.
			if (data instanceof ExamInfoItem) {
				ExamInfoItem item = (ExamInfoItem) data;
				// A null title or summary is shown as empty text, so a recycled row never keeps
				// the previous item's text.
				if (item.getTit() != null) {
					title.setText(item.getTit());
				} else {
					title.setText("");
				}
				if (item.getSummary() != null) {
					summary.setText(item.getSummary());
				} else {
					summary.setText("");
				}
				// Without an image URL the image is hidden with GONE so it takes no space;
				// otherwise it is shown and loaded with default_pic_126 passed as well.
				if (item.getImageUrl() != null) {
					img.setVisibility(View.VISIBLE);
					DXTApplication.setBitmapEx(img, item.getImageUrl(),
							R.drawable.default_pic_126);
				} else {
					img.setVisibility(View.GONE);
				}
				// Lets the click listener recover the item for this row.
				ll.setTag(item);
			}
		}

	}

	@Override
	public void onStartRun(PulldownableListView view) {
		// Each pull-down pushes the XML_ActZone_Show event as a refresh.
		pushEventRefresh(DXTEventCode.XML_ActZone_Show);
	}

	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		// A failed event, or one for another code, keeps the current list.
		if (event.getEventCode() == DXTEventCode.XML_ActZone_Show
				&& event.isSuccess()) {
			mListExamInfos = (ArrayList<ExamInfoItem>) event
					.getReturnParamAtIndex(0);
			mCommonBaseAdapter.replaceAll(mListExamInfos);
		}
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(
				R.layout.adapter_examinfoitem, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// Returns true only when there is no convertView to reuse.
		return convertView == null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.XML_ActZone_Show);
	}

	public static void launch(final Activity activity) {
		Intent intent = new Intent(activity, ActZoneShowActivity.class);
		activity.startActivity(intent);
		// Slides in from the right, and onBackPressed plays the reverse slide.
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);
	}

}
