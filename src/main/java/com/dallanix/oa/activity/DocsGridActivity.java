/*
 * Shows a grid of uploaded images and lets the user view or delete them. launch passes in a url
 * array and an id array that match by index, and a copy of the url array is also kept. A tap opens
 * a full-screen viewer over all images. A long press offers a single delete item, which pushes an
 * XML_Get_String request carrying the item's id and position. When that request ends,
 * onEventRunEnd reads the position back and, if the reply reports success, drops that index from
 * all three arrays and rebuilds the grid. The deleteing flag allows only one delete request at a
 * time.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.PicHideTitleActivity;
import com.garbenor.dianxuntong.adapter.GridViewAdapter;
import com.garbenor.dianxuntong.httprunner.GetStringRunner;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;

public class DocsGridActivity extends XBaseActivity{
	protected TextView mTextViewTitle;
	private GridView mGridImages;
	private GridViewAdapter mGridViewAdapter;
	protected ImageView mViewBack;
	/**
	 * Urls the grid adapter shows; replaced by a shorter array after each successful delete.
	 */
	private String[] mList;
	private String mName;
	
	/**
	 * Server ids matched to mList by index; the delete request sends ids[position], so the two
	 * arrays must stay the same length and order.
	 */
	private String[] ids;
	/**
	 * Separate array with the same urls, handed to the full-screen viewer; shrunk in step with
	 * mList.
	 */
	private String[] mListRaw;
	/**
	 * Set when a delete request is pushed and cleared when any event run ends, so a second delete
	 * is refused meanwhile.
	 */
	private boolean deleteing;
	
	/**
	 * Items for the long-press dialog: one delete option, so the click handler ignores which.
	 */
	final String[] mDel = new String []{"删除"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The runner must be registered before any XML_Get_String event is pushed from the
		// long-press dialog.
		mEventManager.registerEventRunner(DXTEventCode.XML_Get_String, new GetStringRunner());
		addAndManageEventListener(DXTEventCode.XML_Get_String);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mHasTitle = true;
		attribute.mAddBackButton = true;
		attribute.mTitleText = "上传记录";
		attribute.mActivityLayoutId = R.layout.activity_docsgrid;
	}
	private void initView() {
		// The "urls" extra must be present, since its length is read below; "ids" needs an entry
		// for every position that can be long-pressed.
		mList = getIntent().getStringArrayExtra("urls");
		mName = getIntent().getStringExtra("name");
		ids = getIntent().getStringArrayExtra("ids");
		// Copied element by element into its own array.
		mListRaw = new String[mList.length];
		for(int i=0;i<mList.length;i++){
			mListRaw[i] = mList[i];
		}
		mGridImages = (GridView) findViewById(R.id.grid_images);
		mGridViewAdapter = new GridViewAdapter(this, 0, mList, mGridImages);
		mGridImages.setAdapter(mGridViewAdapter);
		mGridImages.setOnItemClickListener(itemClickListener);
		mGridImages.setOnItemLongClickListener(itemlongClickListener);
	}
	
	/**
	 * Returns true to consume the long press, so the tap listener does not also fire and open the
	 * viewer.
	 */
	public AdapterView.OnItemLongClickListener itemlongClickListener = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int position, long arg3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(DocsGridActivity.this);
			builder.setItems(mDel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!deleteing){//没有正在进行的删除时才提交
						// The position goes in as the second event parameter, as a string;
						// onEventRunEnd reads it back from param index 1 to know which row to
						// remove.
						pushEvent(DXTEventCode.XML_Get_String, "http://www.company.example:9099/ywtx/servlet/OaClienteventHandler?vID=" + ids[position]+"&action=DEL",""+position);
						deleteing=true;
						showXProgressDialog();
					}else{
						mToastManager.show("删除中，请稍后...");
					}
				}
			});
			builder.create().show();
			return true;
		}
	};
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The viewer receives every image plus the tapped index, so it opens on that image.
			if (mListRaw != null) {
				ArrayList<PicUrl>list =  new ArrayList<PicUrl>();
				for(String str:mListRaw){
					PicUrl item = new PicUrl();
					item.setPicUrl(str);
					list.add(item);
				}
				PicHideTitleActivity.launch(DocsGridActivity.this,list , position);
			}
		}
	};
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Cleared for every finished event, successful or not, so the user can retry a delete.
		deleteing = false;
		dismissXProgressDialog();
		if(event.getEventCode() == DXTEventCode.XML_Get_String&&event.isSuccess()){
			String result = (String) event.getReturnParamAtIndex(0);
			String param = (String) event.getParamAtIndex(1);
			// Success is judged only by the reply text containing the success marker; any other
			// reply leaves the arrays unchanged.
			if(!TextUtils.isEmpty(result)&&result.contains("成功")){
				mToastManager.show("删除成功");
				// Example: with 4 items and param "2", each array becomes 3 entries holding the
				// old indices 0, 1 and 3.
				mList = remove(mList,Integer.parseInt(param));//删除数据
				//同步移除对应的id和原始地址，保持位置一致
				ids = remove(ids,Integer.parseInt(param));
				mListRaw = remove(mListRaw,Integer.parseInt(param));
				//重新设置数据
				mGridViewAdapter = new GridViewAdapter(this, 0, mList, mGridImages);
				mGridImages.setAdapter(mGridViewAdapter);
				mGridViewAdapter.notifyDataSetChanged();
			}
		}else{
			mToastManager.show("删除失败");
		}
	}
	//移除其中一个数据
	private String[] remove(String [] mList,int position){
		String[] newList = new String[mList.length-1];
		for(int i=0;i<mList.length-1;i++){
			if(i<position){//如果是移除的数据之前的位置，直接赋值
				newList[i]=mList[i];
			}else{//如果是移除的数据之后的位置，直接在原数组位置加一
				newList[i]=mList[i+1];
			}
		}
		return newList;
	}
	/**
	 * urls and ids must be the same length and in the same order, since the grid's positions index
	 * both.
	 */
	public static void launch(Activity activity, String[] urls,String name, String[] ids) {
		Intent it = new Intent(activity, DocsGridActivity.class);
		it.putExtra("urls", urls);
		it.putExtra("name", name);
		it.putExtra("ids", ids);
		activity.startActivity(it);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.XML_Get_String);
		// Stops any work the adapter still has running once the screen is gone.
		mGridViewAdapter.cancelAllTasks();
	}
}
