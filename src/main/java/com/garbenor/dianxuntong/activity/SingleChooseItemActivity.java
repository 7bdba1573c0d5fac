/*
 * Presents a single-choice list and returns the chosen item's name to the caller. launch packs the
 * list and title into extras and starts this screen for a result, with ResultNo as the request
 * code. The initially checked row is the first item flagged as selected, or row 0 when none is
 * flagged. Tapping a row moves adapter.selectItem. The Complete button sends that row's name back
 * under "ResultData" with RESULT_OK.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.NameObjectInfo;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;

public class SingleChooseItemActivity extends XBaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * These extra keys are shared by launch, onCreate and onInitAttribute, so they must stay in
	 * step.
	 */
	private static String Title = "title";
	private static String DataList = "dataList";
	private Context context;
	private ArrayList<NameObjectInfo> dataList;
	private ListView lv;
	private SingleItemAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		addTextButtonInTitleRight(R.string.complete);
		// This empty list is replaced on the next line by the list from the intent.
		dataList = new ArrayList<NameObjectInfo>();
		dataList = (ArrayList<NameObjectInfo>) getIntent().getSerializableExtra(DataList);
		init();		
	}
	private void init(){
		adapter = new SingleItemAdapter(getSelectedItemNo());
		lv = (ListView)findViewById(R.id.lv);
		lv.setDivider(null);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
	/**
	 * Returns the index of the first flagged item. For example, flags false, true, true give 1,
	 * and no flags give 0.
	 */
	private int getSelectedItemNo(){
		int no = 0;
		for(int i=0;i<dataList.size();i++){
			if(dataList.get(i).isSelected()){
				no = i; break;
			}
		}
		return no;
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		// The title is read here instead of in onCreate, because the base class takes title
		// settings from this attribute.
		attribute.mTitleText = getIntent().getStringExtra(Title);
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		//处理结果数据
		String dataStr = dataList.get(adapter.selectItem).getName();
		Intent data = new Intent();
		data.putExtra("ResultData", dataStr);
		setResult(RESULT_OK,data);
		// 关闭Activity
		finish();
	}
	/***
	 * 单选列表界面启动
	 */
	public static void launch(Activity act,ArrayList<NameObjectInfo> dataList,int ResultNo,String title){
		Intent intent = new Intent(act,SingleChooseItemActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(DataList, dataList);
		// A String is Serializable, so it can be stored this way and read back with
		// getStringExtra.
		b.putSerializable(Title, title);
		intent.putExtras(b);
		act.startActivityForResult(intent, ResultNo);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Tapping the row that is already checked changes nothing. Redrawing the list moves the
		// check mark to the new row.
		if(adapter.selectItem != position){
			dataList.get(adapter.selectItem).setSelected(false);			
			dataList.get(position).setSelected(false);
			adapter.selectItem = position;
			adapter.notifyDataSetChanged();
		}
	}
	
	private class SingleItemAdapter extends SetBaseAdapter<NameObjectInfo>{
		/**
		 * Index of the checked row. getView compares each position with it to choose the icon.
		 */
		private int selectItem = 0;
		public SingleItemAdapter(int select){
			selectItem = select;
		}
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			
			// New row views are inflated with a holder attached. Recycled views reuse their stored
			// holder.
			if(null == v){
				ViewHolder holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.singlradiobtn, null);
				holder.tv = (TextView)v.findViewById(R.id.text);
				holder.iv = (ImageView)v.findViewById(R.id.select);
				v.setTag(holder);
			}
			ViewHolder holder = (ViewHolder)v.getTag();
			NameObjectInfo info = dataList.get(position);
			holder.iv.setImageResource(position == selectItem ? R.drawable.more__select : R.drawable.more_shopping_unchecked);
			holder.tv.setText(info.getName());
			
			return v;
		}
		@Override
		public int getCount() {
			// A missing list gives zero rows instead of an exception.
			return (null != dataList) ? dataList.size() : 0;
		}
		
		private class ViewHolder{
			private TextView tv;
			private ImageView iv;
		}
	}

}
