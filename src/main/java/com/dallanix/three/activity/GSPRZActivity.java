/*
 * Lists GSP certification entries on top of CJBLHYYSCActivity's list screen, using
 * CommonBaseAdapter with this class supplying the item views and holders. onInitAttribute picks
 * the event code, RegistEven binds it to a GetGSPInfo runner, and parse fills the adapter from a
 * successful result before update shows it. The search icon opens GSPRZSearchActivity with the
 * last filter text, and tapping a row opens that screen for the entry's id. myType is read when
 * each holder is built and decides whether each row's q view is shown; GSPRZSearchActivity reuses
 * this flow with its own code and type.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.CJBLHYYSCActivity;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.httprunner.GetGSPInfo;
import com.garbenor.dianxuntong.modle.GSPInfo;

import java.util.ArrayList;
import java.util.List;

/**GSP 认证 **/
public class GSPRZActivity extends CJBLHYYSCActivity implements  CommonBaseAdapter.CommonBaseAdaperInterface{
	public CommonBaseAdapter mCommonBaseAdapter=new CommonBaseAdapter();
	public List<GSPInfo> mListGSP=new ArrayList<GSPInfo>();
	/**
	 * Set in onInitAttribute; a subclass assigns its own code after calling super, so its code is
	 * the one registered and pushed.
	 */
	public int myCode;
	public int myType;
	public GetGSPInfo getGSPInfo;
	private String key;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		mSectionIndexerView.setVisibility(View.GONE);
		myType=1;//设置成1表示这个是GSP首页显示的数据，2表示是搜索出来的数据
//		搜索时触发事件
		lefticon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search runs only if filter has stored non-empty text; type "1" marks entry from
				// a search.
				if(!TextUtils.isEmpty(key))
				GSPRZSearchActivity.launch(GSPRZActivity.this, key, "1","搜索结果");
			}
		});
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId=R.string.title_tool_gsp;
		myCode=DXTEventCode.XML_Get_GSP_Directory;
		ba.mActivityLayoutId=R.layout.activity_cjblhyysc1;
	
	}

	@Override
	public void RegistEven() {
		getGSPInfo = new GetGSPInfo();
		mEventManager.registerEventRunner(
				myCode,getGSPInfo);
		addAndManageEventListener(
				myCode);
		
	}

	@Override
	public void pushEvent() {
		pushEventRefresh(myCode);
	}

	@Override
	public void removeEven() {
		removeEventListener(myCode);
	}
	
	@Override
	public void parse(Event event) {
		if(event.getEventCode()==myCode){
    		if(event.isSuccess()){
    			// mListGSP is replaced with the returned list, so item clicks index the same data
    			// the adapter shows.
    			mListGSP=(ArrayList<GSPInfo>) event.getReturnParamAtIndex(0);
				mCommonBaseAdapter.replaceAll(mListGSP);
				update();
    		}else{
    			mToastManager.show("药店圈图标解析失败");
    		}
		}
		
	}

	@Override
	protected void filter(String key) {
	  // Only records the text; the search itself starts when the icon is tapped.
	  this.key=key;
		
	}	

	@Override
	protected void update() {
		mListView.endRun();
		searchresult.setVisibility(View.GONE);
		mListView.setAdapter(mCommonBaseAdapter);
	}
	
	@Override
	protected void onItenClick(android.view.View v, int index) {
		// The adapter position is one ahead of the list index, so position 1 opens
		// mListGSP.get(0); type "0" marks entry from the list, with the entry id passed as the
		// key.
		GSPInfo childInfo=mListGSP.get(index-1);
		GSPRZSearchActivity.launch(this,childInfo.getId(),"0",childInfo.getName());
	};
	public static void launch(Activity act) {
		Intent i = new Intent(act, GSPRZActivity.class);
		act.startActivity(i);
	}
	
	
	public class MyViewHolder extends ViewHolder {
		public TextView name;
		public MyViewHolder(View view) {
			super(view);
			name=(TextView) view.findViewById(R.id.gsp_tview);
			// myType is read once, when the holder is created, so a holder keeps the visibility
			// that held at that moment.
			if(myType==1){
				view.findViewById(R.id.q).setVisibility(View.GONE);
			}else{
				view.findViewById(R.id.q).setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		public void updateView(Object data) {
			myUpdateView(data,name,getPosition());
		}

	}

	@Override
	public View createItemView() {
		return  LayoutInflater.from(this).inflate(
				R.layout.activity_gsp_item, null); 
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// A new view is inflated when there is no recycled view or its tag is a TextView; any
		// other recycled view is reused.
		return convertView == null
				|| (convertView.getTag() instanceof TextView);
	}
	public void myUpdateView(Object data, TextView name,int position) {
		GSPInfo item=(GSPInfo) data;
		if(item!=null){
		// Rows without a name show a numbered title, e.g. position 0 with title "A" shows "1.A";
		// the item is kept in the tag.
		name.setText(item.getName()==null?(position+1)+"."+item.getTitle():item.getName());
		name.setTag(item);
		}
	};
	

}
