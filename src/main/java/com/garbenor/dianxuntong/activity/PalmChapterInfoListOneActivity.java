/*
 * Shows one chapter's sub-items as a tappable list and opens the practice detail page for the
 * chosen one. launch packs the e-class, sub-class and item list into the Intent, and onCreate
 * reads them back under the same keys. onCreate then sets the title and loads the list into a
 * CommonBaseAdapter, which calls back into this activity to inflate rows and build MyViewHolder
 * instances. Each holder tags its ll layout with the row's PalmChapterChildInfo. The item-click
 * listener reads that tag to pass the item's parent and subitem on.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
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

public class PalmChapterInfoListOneActivity extends XBaseActivity implements CommonBaseAdapter.CommonBaseAdaperInterface{
	
	/**
	 * Fixed first argument to PalmPracticeDetailActivity.launch for every row tapped in this list.
	 */
	private final String TITLE_CHAPTER = "chapter";
	private String mEClass;	
	private String mSubClass;	
    private ArrayList<PalmChapterChildInfo> mSubitems;
    private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter<PalmChapterChildInfo>();
    private ListView mChapterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mEClass = intent.getStringExtra("eclass");
		mSubClass = intent.getStringExtra("subclass");
		// The extra keys must match the ones written in launch, or these reads come back empty.
		mSubitems = (ArrayList<PalmChapterChildInfo>) intent.getSerializableExtra("subitems");
		// Joins the e-class and the chapter label with a hyphen: e-class "A" gives "A-" followed
		// by the chapter string.
		mTextViewTitle.setText(mEClass+"-"+getString(R.string.doctor_practice_chapter));
		initView();	
		// The adapter is filled only when the list holds at least one item; otherwise it stays
		// empty.
		if(mSubitems.size()>0){
			mCommonBaseAdapter.replaceAll(mSubitems);
		}
	}
	
	private void initView(){
		
		// The adapter gets this activity as its row factory before it is attached to the list.
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		mChapterList = (ListView) findViewById(R.id.lv);
		mChapterList.setAdapter(mCommonBaseAdapter);
		mChapterList.setOnItemClickListener(mOnItemClickListener);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mAddBackButton = true;
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(PalmChapterInfoListOneActivity.this).inflate(R.layout.adapter_chapteritem, null);
	}

	@Override
	public ViewHolder createItemHolder(View root) {
		return new MyViewHolder(root);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		return convertView == null;
	}
	
	public class MyViewHolder extends ViewHolder{
		
		private RelativeLayout ll;
		private TextView actName;
		public RelativeLayout getLl() {
			return ll;
		}

		public MyViewHolder(View root) {
			super(root);			
			ll=(RelativeLayout) root.findViewById(R.id.ll);
			actName=(TextView) root.findViewById(R.id.chapter_name);
		}

		@Override
		public void updateView(Object obj) {
			if(obj instanceof PalmChapterChildInfo){
				PalmChapterChildInfo info = (PalmChapterChildInfo)obj;
				if(!TextUtils.isEmpty(info.getSubitem())){
					actName.setText(info.getSubitem());
				}
				// Tagging ll with the item lets the click listener recover the row's data; the
				// text is set only when the subitem is non-empty.
				ll.setTag(info);
			}
		}
		

	}

	public static void launch(Activity activity,String eclass,String subClass,ArrayList<PalmChapterChildInfo> subitems) {
		Intent it = new Intent(activity, PalmChapterInfoListOneActivity.class);
		it.putExtra("eclass", eclass);
		it.putExtra("subclass", subClass);
		it.putExtra("subitems",subitems);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Depends on the row view's tag holding its MyViewHolder, and on updateView having
			// tagged ll with the item.
			MyViewHolder viewHolder = (MyViewHolder) view.getTag();
			PalmChapterChildInfo info = (PalmChapterChildInfo) viewHolder.getLl().getTag();
			PalmPracticeDetailActivity.launch(PalmChapterInfoListOneActivity.this, TITLE_CHAPTER,mEClass, mSubClass, info.getParent(),info.getSubitem());
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Slides out left-to-right, the reverse of the right-to-left pair used in launch.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

}
