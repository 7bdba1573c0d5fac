/*
 * Shows a grid of contacts in one of three modes chosen by the "tag" intent extra. In "pub" and
 * "vip" modes the list is fetched through an HTTP_Attentionlist event, with argument "2" or "1".
 * In "gf" mode the list is handed over in the "gfs" extra. Fetched lists fill the shared
 * CommonBaseAdapter, and each entry is also written to DXTVCardProvider under its IM id plus
 * "otherpublic", the same id used to open a chat when a cell is tapped. HTTP_Attention and
 * In_to_Black events trigger a refetch in "pub" and "vip" modes, and the tag also picks the title,
 * the title-bar icon and each cell's placeholder image.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter.CommonBaseAdaperInterface;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicMember extends XBaseActivity implements CommonBaseAdaperInterface, OnItemClickListener{
	
	public static final String TAG_PUB = "pub";
	public static final String TAG_VIP = "vip";
	public static final String TAG_GF = "gf";
	
	private String mTag;
	
	/**
	 * No "gfs" extra is set here, so this overload fits the modes that fetch their own list; "gf"
	 * mode reads its items from the extra that only the overload below supplies.
	 */
	public static void lunch(Activity activity,String tag){
		Intent intent = new Intent(activity,PublicMember.class);
		intent.putExtra("tag", tag);
		activity.startActivity(intent);
	}
	
	/**
	 * The list travels as a Serializable extra, so it must be a Serializable List such as
	 * ArrayList, or the cast throws ClassCastException before the activity starts.
	 */
	public static void lunch(Activity activity,String tag,List<ConstractItem> gfs) {
		Intent intent = new Intent(activity, PublicMember.class);
		intent.putExtra("tag", tag);
		intent.putExtra("gfs", (Serializable)gfs);
		activity.startActivity(intent);
	}
	
	GridView view;
	CommonBaseAdapter mCommonBaseAdapter;
	private List<ConstractItem> gfs=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mTag is assigned only in onInitAttribute, so these checks rely on it having run inside
		// super.onCreate. An unknown or missing tag gets no title button, no title text and no
		// data.
		if("pub".equals(mTag) || "gf".equals(mTag)){
			addImageButtonInTitleRight(R.drawable.nav_icon_add_group);
		}else if("vip".equals(mTag)){
			addImageButtonInTitleRight(R.drawable.nav_icon_add_user);
		}
		
		view = (GridView) findViewById(R.id.grid);
		view.setOnItemClickListener(this);
		mCommonBaseAdapter = new CommonBaseAdapter<ConstractItem>();
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		view.setAdapter(mCommonBaseAdapter);
		if("pub".equals(mTag)){
			pushEvent(DXTEventCode.HTTP_Attentionlist, "2");
		}else if("vip".equals(mTag)){
			pushEvent(DXTEventCode.HTTP_Attentionlist, "1");
		}else if ("gf".equals(mTag)) {
			// An unchecked cast of the extra; when the screen was started through the two-argument
			// lunch, this is null and goes to replaceAll as is.
			gfs = (List<ConstractItem>) getIntent().getSerializableExtra("gfs");
			mCommonBaseAdapter.replaceAll(gfs);
		}
		
		// These listeners let follow and blacklist changes made elsewhere refresh this grid; the
		// handling is in onEventRunEnd.
		AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_Attention, this, false);
		AndroidEventManager.getInstance().addEventListener(DXTEventCode.In_to_Black, this, false);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		mTag = getIntent().getStringExtra("tag");
		ba.mAddBackButton = true;
		if("pub".equals(mTag)){
			ba.mTitleTextStringId = R.string.title_other_qiyehao;
		}else if("vip".equals(mTag)){
			ba.mTitleTextStringId = R.string.tab_constractbigv;
		}else if("gf".equals(mTag)){
			ba.mTitleTextStringId = R.string.tab_gfconstractpublic;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
		if(DXTEventCode.HTTP_Attentionlist == event.getEventCode()){
			if(event.isSuccess()){
				// Return parameter 0 is the item list. It is shown in the grid first, and then
				// each entry is written to DXTVCardProvider as a User built from a small JSON
				// object.
				List<ConstractItem> constractItems = (List<ConstractItem>) event.getReturnParamAtIndex(0);
				mCommonBaseAdapter.replaceAll(constractItems);
				for(ConstractItem item : constractItems){
					JSONObject j = new JSONObject();
					try {
						// public accounts are cached under their IM id with the "otherpublic" suffix
						j.put("user_id", item.getImid()+"otherpublic");
						j.put("pic", item.getPic());
						j.put("name", item.getName());
						User user = new User(j);
						DXTVCardProvider.getInstance().UpdataUser(user);
					} catch (JSONException e) {
						// A JSONException only skips caching that one item; the loop goes on, and
						// the grid already holds every item.
						e.printStackTrace();
					}
				}
			}
		}else if(DXTEventCode.HTTP_Attention == event.getEventCode()){
			if(event.isSuccess()){
				if("pub".equals(mTag)){
					pushEvent(DXTEventCode.HTTP_Attentionlist, "2");
				}else if("vip".equals(mTag)){
					pushEvent(DXTEventCode.HTTP_Attentionlist, "1");
				}
			}
		}else if(DXTEventCode.In_to_Black == event.getEventCode()){
			if("pub".equals(mTag)){
				pushEvent(DXTEventCode.HTTP_Attentionlist, "2");
			}else if("vip".equals(mTag)){
				pushEvent(DXTEventCode.HTTP_Attentionlist, "1");
			}

		}
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		
		FindPublicActivity.lunchActivity(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ConstractItem constractItem = (ConstractItem) mCommonBaseAdapter.getItem(position);
		if("pub".equals(mTag) || "vip".equals(mTag)){
			// The chat id is built exactly like the cache key in onEventRunEnd, so the chat and
			// the cached picture and name share one id; user_id is passed separately.
			DXTSingleChatActivity.launch(this, constractItem.getImid()+"otherpublic", constractItem.getName(), 6, constractItem.getUser_id());
		}else if("gf".equals(mTag)){
			// "gf" items open a chat by their plain user_id, with an empty last argument.
			DXTSingleChatActivity.launch(this, constractItem.getUser_id(), constractItem.getName(), 4, "");
		}
		
	}

	@Override
	public View createItemView() {
		
		return LayoutInflater.from(this).inflate(R.layout.adapter_publicmember, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		
		// A new cell is inflated only when there is nothing to recycle, so existing cells are
		// reused.
		return convertView == null;
	}
	
	class MyViewHolder extends ViewHolder{

		private ImageView pic;
		private TextView name;

		public MyViewHolder(View view) {
			super(view);
			
			pic = (ImageView) view.findViewById(R.id.pic);
			name = (TextView) view.findViewById(R.id.name);
			
		}	
		
		@Override
		public void updateView(Object obj) {
			// The fallback image for the picture depends on the mode, and the name is set in every
			// mode.
			ConstractItem constractItem = (ConstractItem)obj;
			if("pub".equals(mTag)){
				DXTApplication.setBitmapEx(pic, constractItem.getPic(),R.drawable.talk_head_public);
			}else if("vip".equals(mTag)){
				DXTApplication.setBitmapEx(pic, constractItem.getPic(),R.drawable.addressbook_head_vip);
			}else if("gf".equals(mTag)){
				DXTApplication.setBitmapEx(pic, constractItem.getPic(),R.drawable.chat_head_norm);
			}
			name.setText(constractItem.getName());
		}
	}

}
