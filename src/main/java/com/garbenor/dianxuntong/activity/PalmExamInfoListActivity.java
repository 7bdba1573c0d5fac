/*
 * Shows a pull-to-refresh list of exam information items. The "title" extra from the launching
 * intent selects which of three feeds to load. Each feed has its own HTTP event runner, which is
 * registered and listened to in onCreate and stops being listened to in onDestroy. A pull-down
 * triggers onStartRun, which pushes the matching refresh event. When that event ends successfully,
 * onRefreshEventEnd swaps the returned items into the adapter, and the adapter calls back into
 * this activity to build and fill rows. Tapping a row turns its ExamInfoItem into a
 * DrugCircleInfoItem and opens the shared detail screen.
 */
package com.garbenor.dianxuntong.activity;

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
import com.garbenor.dianxuntong.httprunner.Palm_ExamInfoCommons;
import com.garbenor.dianxuntong.httprunner.Palm_ExamInfoPassBook;
import com.garbenor.dianxuntong.httprunner.Palm_ExamInfoSignUp;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.garbenor.view.PulldownableListView;

import java.util.ArrayList;
import java.util.List;

public class PalmExamInfoListActivity extends PullDownloadRefreshActivity implements CommonBaseAdapter.CommonBaseAdaperInterface{

	/**
	 * The adapter has no row layout of its own; it calls createItemView, createItemHolder and
	 * checkeCreateNewView on this activity once initView registers it as the interface.
	 */
	private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter();
	
	private ListView mExamInfoList;
	
	/**
	 * Compared against localized strings in onStartRun, so the extra must hold one of those exact
	 * strings for any feed to load.
	 */
	private String mTitle;
	
	/**
	 * Replaced by the returned list on each successful refresh, not appended to.
	 */
	private List<ExamInfoItem> mListExamInfos = new ArrayList<ExamInfoItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTitle = getIntent().getStringExtra("title");
		
		// Each runner is registered under its event code before the listener is added, so a later
		// pushEventRefresh with that code has a runner to execute and a listener to report to.
		mEventManager.registerEventRunner(DXTEventCode.XML_ExamInfo_Signup, new Palm_ExamInfoSignUp());
		addAndManageEventListener(DXTEventCode.XML_ExamInfo_Signup);
		
		mEventManager.registerEventRunner(DXTEventCode.XML_ExamInfo_PassBook, new Palm_ExamInfoPassBook());
		addAndManageEventListener(DXTEventCode.XML_ExamInfo_PassBook);
		
		mEventManager.registerEventRunner(DXTEventCode.XML_ExamInfo_Commons, new Palm_ExamInfoCommons());
		addAndManageEventListener(DXTEventCode.XML_ExamInfo_Commons);
		
		initView();
	}
	
	private void initView(){
		
		// Registered before the adapter is attached, so the list view never asks for a row before
		// the adapter can create one.
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		
		mExamInfoList = (ListView) findViewById(R.id.lv);
		mExamInfoList.setAdapter(mCommonBaseAdapter);
		
		mExamInfoList.setOnItemClickListener(mOnItemClickListener);
		
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on the row's tag being the MyViewHolder from createItemHolder; the item
			// itself comes from the tag that updateView puts on the holder's LinearLayout.
			MyViewHolder myViewHolder = (MyViewHolder) view.getTag();
			
			ExamInfoItem examInfoItem = (ExamInfoItem) myViewHolder.getLl().getTag();
			
			// Copies the fields into the type DXTInfoDetailActivity.launch takes. Summary and
			// image URL are copied only when non-null, so otherwise those fields keep whatever
			// defaults DrugCircleInfoItem has.
			DrugCircleInfoItem info_item = new DrugCircleInfoItem();
			info_item.setTitle(examInfoItem.getTit());
			if(examInfoItem.getSummary() != null)
				info_item.setContent(examInfoItem.getSummary());
			if(examInfoItem.getImageUrl() != null){
				info_item.setImgUrl(examInfoItem.getImageUrl());
			}
			info_item.setUrl(examInfoItem.getUrl());
			info_item.setTime(examInfoItem.getAddDate());
			info_item.setWhereFrom(examInfoItem.getSrc());
			
			DXTInfoDetailActivity.launch(PalmExamInfoListActivity.this, info_item);
		}
	};
	
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Turns off the base class title bar for this screen.
		ba.mHasTitle = false;
	}
	
	@Override
	public void onStartRun(PulldownableListView view) {
		
		// Picks the event by matching the title text; for example, a title equal to the
		// college_secret string refreshes the pass-book feed. A title that matches none of the
		// three pushes nothing, so the list stays empty.
		if(mTitle.equals(this.getString(R.string.college_exam_apply))){
			pushEventRefresh(DXTEventCode.XML_ExamInfo_Signup);
		}else if(mTitle.equals(this.getString(R.string.college_secret))){
			pushEventRefresh(DXTEventCode.XML_ExamInfo_PassBook);
		}else if(mTitle.equals(this.getString(R.string.college_commonsense))){
			pushEventRefresh(DXTEventCode.XML_ExamInfo_Commons);
		}
	}
	
	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		
		// Ignores refresh results for any other event code; a failed event leaves the current list
		// and adapter untouched.
		if(event.getEventCode() == DXTEventCode.XML_ExamInfo_Signup
				|| event.getEventCode() == DXTEventCode.XML_ExamInfo_PassBook
				|| event.getEventCode() == DXTEventCode.XML_ExamInfo_Commons){
			if(event.isSuccess()){
				// The runner's first return parameter is expected to be an ArrayList of
				// ExamInfoItem; the cast is unchecked.
				mListExamInfos = ((ArrayList<ExamInfoItem>)event.getReturnParamAtIndex(0));
				mCommonBaseAdapter.replaceAll(mListExamInfos);
			}
			
		}
	}
	
	@Override
	public View createItemView() {
		// Inflated without a parent, so no parent's layout parameters are applied at inflate time.
		return LayoutInflater.from(this).inflate(R.layout.adapter_examinfoitem, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// Inflates a new row only when the list has no recycled view to offer; otherwise the
		// recycled view and its holder are reused and refilled.
		return convertView == null;
	}

	public class MyViewHolder extends ViewHolder{

		private TextView title,summary;
		private ImageView img;
		private LinearLayout ll;
		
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

			// Data of any other type is skipped, so the row keeps whatever it showed before.
			if(data instanceof ExamInfoItem){
				ExamInfoItem item = (ExamInfoItem)data;
				
				// Null text is written as an empty string so a recycled row does not keep the
				// previous item's title or summary.
				if(item.getTit() != null){
					title.setText(item.getTit());
				}else{
					title.setText("");
				}
				if(item.getSummary() != null){
					summary.setText(item.getSummary());
				}else{
					summary.setText("");
				}
				// Rows without an image URL hide the image with GONE, so it takes no space; with a
				// URL, default_pic_126 is the placeholder passed to the loader.
				if(item.getImageUrl() != null){
					img.setVisibility(View.VISIBLE);
					DXTApplication.setBitmapEx(img, item.getImageUrl(), R.drawable.default_pic_126);
				}else{
					img.setVisibility(View.GONE);
				}
				
				// This tag is what the item click listener reads back to find the tapped item.
				ll.setTag(item);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the same three listeners that onCreate added.
		removeEventListener(DXTEventCode.XML_ExamInfo_Signup);
		removeEventListener(DXTEventCode.XML_ExamInfo_PassBook);
		removeEventListener(DXTEventCode.XML_ExamInfo_Commons);
	}
}
