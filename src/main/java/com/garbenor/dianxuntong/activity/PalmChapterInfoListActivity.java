/*
 * Lists the subitems of one chapter title and opens PalmPracticeDetailActivity for the tapped
 * entry. It runs as a page inside PalmChapterInfoActivity. It has no title bar of its own and
 * plays its transitions on getParent(). It implements CommonBaseAdaperInterface so that the shared
 * adapter asks it for row views and holders. MyViewHolder shows each PalmChapterChildInfo and
 * stores it as the row's tag, and the click listener reads the item back from that tag.
 */
package com.garbenor.dianxuntong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.PalmChapterChildInfo;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;

public class PalmChapterInfoListActivity extends XBaseActivity implements
		CommonBaseAdapter.CommonBaseAdaperInterface {
	
	/**
	 * Passed as the first argument to the detail screen to mark that it was opened from a chapter.
	 */
	private final String TITLE_CHAPTER = "chapter";
	
	private ListView mChapterList;
	private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter();
	
	private String mEClass;
	private String mSubClass;
	
	private ArrayList<PalmChapterChildInfo> mSubitems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEClass = getIntent().getStringExtra("eclass");
		mSubClass = getIntent().getStringExtra("subclass");
		mSubitems = (ArrayList<PalmChapterChildInfo>) getIntent().getSerializableExtra("subitems");
		initView();
		// initView runs first so the adapter already has this activity as its interface when the
		// items are loaded.
		mCommonBaseAdapter.replaceAll(mSubitems);
	}

	private void initView() {
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		mChapterList = (ListView) findViewById(R.id.lv);
		mChapterList.setAdapter(mCommonBaseAdapter);
		
		mChapterList.setOnItemClickListener(mOnItemClickListener);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// There is no title here because the hosting pager draws the title bar.
		ba.mHasTitle = false;
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			// The item comes from the ll tag that updateView set, not from the click position.
			MyViewHolder holder = (MyViewHolder) view.getTag();
			PalmChapterChildInfo info = (PalmChapterChildInfo) holder.getLl().getTag();
			PalmPracticeDetailActivity.launch(PalmChapterInfoListActivity.this, TITLE_CHAPTER, mEClass, mSubClass, info.getParent(), info.getSubitem());
			// The slide is applied to the hosting activity because this screen is embedded in its
			// pager.
			getParent().overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);
		}
	};

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.adapter_chapteritem,
				null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// A row view is reused whenever convertView is non-null.
		return convertView == null;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		getParent().overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);
	}
	
	public class MyViewHolder extends ViewHolder {
		private RelativeLayout ll;
		private TextView actName;
		public RelativeLayout getLl() {
			return ll;
		}

		public MyViewHolder(View view) {
			super(view);
			ll = (RelativeLayout) view.findViewById(R.id.ll);
			actName = (TextView) view.findViewById(R.id.chapter_name);
		}

		@Override
		public void updateView(Object data) {
			if (data instanceof PalmChapterChildInfo) {
				PalmChapterChildInfo info = (PalmChapterChildInfo) data;
				// An empty subitem leaves the name text as it was, but the row is still tagged
				// with the item.
				if (!TextUtils.isEmpty(info.getSubitem())) {
					actName.setText(info.getSubitem());
				}
				ll.setTag(info);
			}
		}
	}

}
