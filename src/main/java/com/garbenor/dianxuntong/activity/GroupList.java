/*
 * Shows a list of group contacts handed over by the caller and opens a group chat when one is
 * tapped. lunchActivity serializes the list to bytes in the "group" extra. onCreate turns the
 * bytes back into a list and feeds it to a CommonBaseAdapter, which calls back into
 * createItemView, createItemHolder and checkeCreateNewView to build rows that MyViewHolder fills.
 * A row's head picture comes from a locally saved file whose path is kept in a per-user
 * SharedPreferences file keyed by group id, and from the group's remote picture otherwise.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.List;

public class GroupList extends XBaseActivity implements AdapterView.OnItemClickListener,
		CommonBaseAdapter.CommonBaseAdaperInterface {
	CommonBaseAdapter itemAdapter = new CommonBaseAdapter();
	private ListView listView = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonInTitleRight(R.drawable.selector_icon_addgroup);

		if (getIntent().hasExtra("group")) {
			try {
				// If the bytes can't be read back, the error is only printed, and groups is still
				// null when it is passed to addAll below.
				groups = (List<TabConstractActivity.ConstractItem>) SystemUtils
						.byteArrayToObject(getIntent()
								.getByteArrayExtra("group"));
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		// The callback has to be set before rows are requested, so it comes ahead of setAdapter.
		itemAdapter.setOnBaseAdaperInterface(this);
		listView = (ListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(this);
		listView.setAdapter(itemAdapter);
		itemAdapter.addAll(groups);
	}

	List<TabConstractActivity.ConstractItem> groups;

	public static void lunchActivity(final Activity activity,List<TabConstractActivity.ConstractItem> groups) {
		Intent itent = new Intent(activity, GroupList.class);
		try {
			// If serialization fails, the activity still starts without the extra, and onCreate
			// then skips reading it.
			itent.putExtra("group", SystemUtils.objectToByteArray(groups));
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.startActivity(itent);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId=R.layout.activity_commonlist;
		ba.mTitleTextStringId=R.string.tab_constractgroupchat;
		ba.mAddBackButton=true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	public class MyViewHolder extends ViewHolder {
		private ImageView head;
		private TextView name;
		private TextView content;

		public MyViewHolder(View view) {
			super(view);
			head = (ImageView) view.findViewById(R.id.head);
			name = (TextView) view.findViewById(R.id.name);
			content = (TextView) view.findViewById(R.id.content);
			// Rows show only the head and the name; the content line stays hidden for every item.
			content.setVisibility(View.GONE);
		}

		@Override
		public void updateView(Object data) {
			TabConstractActivity.ConstractItem item = (TabConstractActivity.ConstractItem) data;
			// Only contact type 8 is filled in. A row of any other type keeps whatever its view
			// showed before, which for a recycled view is an earlier item.
			if (item != null && item.getConstracttype() == 8) {
				// This is the same preferences name that GroupTwoCodeCard reads: the local user
				// plus "$grouphead", so each user has their own saved heads.
				SharedPreferences groupheadshared=getSharedPreferences(IMKernel.getLocalUser()+"$grouphead", Context.MODE_PRIVATE);
				if(groupheadshared!=null&&!groupheadshared.getString(item.getUser_id(), "").equals("")){
					File  file=new File(groupheadshared.getString(item.getUser_id(), ""));
				    // A stored path whose file is gone falls back to the remote picture, with the
				    // default group head as placeholder.
				    if(file.exists()){
				    	head.setImageBitmap(BitmapFactory.decodeFile(groupheadshared.getString(item.getUser_id(), "")));
				    }else
				    	DXTApplication.setBitmapEx(head, item.getPic(),R.drawable.addressbook_head_group_norm);
				}else
					DXTApplication.setBitmapEx(head, item.getPic(),R.drawable.addressbook_head_group_norm);
				name.setText(item.getName());
			}
		}
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.adapter_friendcontacter, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// Any non-null convertView is reused, because all rows share one layout.
		return convertView == null;
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		SelectMember.lunchActivity(this,"","");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TabConstractActivity.ConstractItem data = (TabConstractActivity.ConstractItem) itemAdapter.getItem(position);
		// Finishing after the launch means that going back from the chat skips this list.
		if (data.getConstracttype() == 8) {
			DXTGroupChatActivity.launch(this, data.getUser_id(), data.getName());
			finish();
		} 
	}
}
