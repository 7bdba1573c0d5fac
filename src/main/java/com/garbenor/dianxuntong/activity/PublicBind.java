/*
 * Shows the recent chats whose id contains "ownpublic" in a list, with the activity building each
 * row through the CommonBaseAdapter callbacks. On create it sends HTTP_GetBlackUserList with the
 * marker "1" and the list's ids, with "ownpublic" removed. When the reply arrives, each returned
 * item is written into DXTVCardProvider as a User and the rows are redrawn. RecentChatChanged and
 * UnreadMessageCountChanged rebuild the list from RecentChatManager. A tap opens the chat and a
 * long press offers to delete it. On destroy, names from the device contacts replace the cached
 * user names for the returned items.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.BlackUserItem;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.IMContact;
import com.garbenor.im.RecentChat;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.DateUtils;
import com.garbenor.view.MyDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicBind extends XBaseActivity implements
		CommonBaseAdapter.CommonBaseAdaperInterface
,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	private ListView listView;
	/**
	 * Only the hour-minute format is fixed here; the month-day and full-date formats come from
	 * string resources and are created on first use, then shared by every instance of this class.
	 */
	private static final  SimpleDateFormat DATEFORMAT_HM = new SimpleDateFormat("H:mm", Locale.getDefault());
	private static SimpleDateFormat DATEFORMAT_MD;
	private static SimpleDateFormat DATEFORMAT_YMD;
	CommonBaseAdapter mCommonBaseAdapter;
	/**
	 * Items returned by the last successful blacklist request; it stays null until then and is
	 * read again in onDestroy.
	 */
	List<BlackUserItem> list=null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView=(ListView)findViewById(R.id.lv);
        mCommonBaseAdapter = new CommonBaseAdapter();
        mCommonBaseAdapter.setOnBaseAdaperInterface(this);
        listView.setAdapter(mCommonBaseAdapter);
		mCommonBaseAdapter.replaceAll(getData());
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// These listeners are what make onEventRunEnd rebuild the rows when chats or unread counts
		// change.
		addAndManageEventListener(EventCode.RecentChatChanged);
		addAndManageEventListener(EventCode.UnreadMessageCountChanged);
		// Ids are joined with a trailing comma, so chats "ownpublic12" and "ownpublic34" send
		// "12,34,".
		StringBuffer sb = new StringBuffer();
		for (RecentChat rc : getData()) {
			sb.append(rc.getId().replace("ownpublic", "") + ",");
		}
		// The "1" comes back as request parameter 0, and onEventRunEnd only handles replies
		// carrying it.
		pushEvent(DXTEventCode.HTTP_GetBlackUserList, "1",sb.toString());
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_commonlist;
		ba.mTitleTextStringId = R.string.tab_constractbindpublic;
		ba.mAddBackButton = true;
	}
	public boolean isbindpublic(RecentChat rc){
		boolean isBind;
		// This is a substring test, so the marker may appear anywhere in the id.
		if(rc.getId().contains("ownpublic")){
			isBind=true;
		}else{
			isBind=false;
		}
		return isBind;
	}
	/**
	 * Builds a new filtered copy on each call, so replaceAll never shares a list with
	 * RecentChatManager.
	 */
	protected List<RecentChat> getData(){
		List<RecentChat> list = new ArrayList<RecentChat>();
		for (RecentChat rc : RecentChatManager.getInstance().getAllRecentChat()) {
			if(isbindpublic(rc)){
				list.add(rc);
			}
		}
		return list;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing reruns updateView, so time labels such as today or yesterday are worked out
		// again against the current date.
		mCommonBaseAdapter.notifyDataSetChanged();
	}
	
	/**
	 * A zero time gives "". Today and yesterday give the localized word plus "H:mm", for example
	 * "9:05" with no leading zero. Other dates in this year use the month-day format and older
	 * ones the full date. If formatting throws, null is returned.
	 */
	protected String getSendTimeShow(long lSendTime){
		String strTime = null;
		try{
			if(lSendTime != 0){
				Date date = new Date(lSendTime);
				if(DateUtils.isToday(lSendTime)){
					strTime = getString(R.string.today) + " " + DATEFORMAT_HM.format(date);
				}else if(DateUtils.isDateDayEqual(lSendTime, DateUtils.getTimePrevDay(System.currentTimeMillis()))){
					strTime = getString(R.string.yesterday) + " " + DATEFORMAT_HM.format(date);
				}else{
					if(DateUtils.isInCurrentYear(lSendTime)){
						if(DATEFORMAT_MD == null){
							DATEFORMAT_MD = new SimpleDateFormat(getString(R.string.dateformat_md), Locale.getDefault());
						}
						strTime = DATEFORMAT_MD.format(date);
					}else{
						if(DATEFORMAT_YMD == null){
							DATEFORMAT_YMD = new SimpleDateFormat(getString(R.string.dateformat_ymd), Locale.getDefault());
						}
						strTime = DATEFORMAT_YMD.format(date);
					}
				}
			}else{
				strTime = "";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return strTime;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecentChat recentChat = (RecentChat) mCommonBaseAdapter
				.getItem(position);
		// The full id, still containing "ownpublic", is passed along with the fixed arguments 5
		// and "".
		DXTSingleChatActivity
		.launch(this, recentChat.getId(), recentChat.getName(),5,"");
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position,
			long id) {
		final RecentChat recentChat = (RecentChat) mCommonBaseAdapter.getItem(position);

		MyDialog dialog=new MyDialog(this, 1);
    	  dialog.setTitleAndMsg("", "\n"+getString(R.string.toast_clearthismessage));
    	  dialog.dialogButton1(R.string.yes, new MyDialog.DialogButtonClickListener() {
  			
  			@Override
  			public void onClick(View view) {
				// The chat is deleted in the manager and the same object is removed from the
				// adapter, so the row disappears at once.
				RecentChatManager.getInstance().deleteRecentChat(
						recentChat.getId());
				mCommonBaseAdapter.removeItem(recentChat);
  			}
  		});
    	  dialog.dialogButton2(android.R.string.cancel, null);
    	  dialog.show();
		// Returning true consumes the long press, so onItemClick does not fire as well.
		return true;
	}
	
	class XViewHolder extends ViewHolder{

		private ImageView ivAvatar;
		private TextView tvName,tvMessage,tvTime,tvNumber;
		
		public XViewHolder(View view) {
			super(view);
			ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
			tvNumber = (TextView) view.findViewById(R.id.tvNumber);
			tvName = (TextView) view.findViewById(R.id.tvName);
			tvTime = (TextView) view.findViewById(R.id.tvTime);
			tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		}
		
		@Override
		public void updateView(Object obj) {
			RecentChat recentChat = (RecentChat) obj;
			String im_id=recentChat.getId();
			// The avatar is looked up by the id without "ownpublic", the same form that was sent
			// in the blacklist request.
			DXTVCardProvider.getInstance().setAvatar(ivAvatar,im_id.replace("ownpublic", ""));
			// Counts above 99 show "+99"; for example 150 shows "+99", 7 shows "7", and 0 or less
			// hides the badge.
			tvNumber.setText(recentChat.getUnreadMessageCount() > 99 ? "+"+99 : ""+recentChat.getUnreadMessageCount());
			if(recentChat.getUnreadMessageCount() <= 0){
				tvNumber.setVisibility(View.GONE);
			}else{
				tvNumber.setVisibility(View.VISIBLE);
			}
			tvName.setText(recentChat.getName());
			tvMessage.setText(recentChat.getContent());
			tvTime.setText(getSendTimeShow(recentChat.getTime()));
		}
		
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.adapter_recentchat, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new XViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertview) {
		// A new row is inflated only when there is no recycled view; otherwise the existing holder
		// is reused.
		return convertview ==  null;
	}
	public static void lunch(Activity activity){
		Intent intent = new Intent(activity, PublicBind.class);
		activity.startActivity(intent);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		 if(event.getEventCode() == EventCode.RecentChatChanged 
				|| event.getEventCode() == EventCode.UnreadMessageCountChanged ){
			mCommonBaseAdapter.replaceAll(getData());
		}else if(event.getEventCode()==DXTEventCode.HTTP_GetBlackUserList){
			// The progress dialog is dismissed whether or not the request succeeded.
			dismissXProgressDialog();
			if(event.isSuccess()){
				if("1".equals(event.getParamAtIndex(0))){
					// The list is kept so onDestroy can apply contact names to the same users.
					list=(List<BlackUserItem>) event.getReturnParamAtIndex(0);
					for (BlackUserItem item : list) {
						try {
							// Each item is repacked into JSON with the keys user_id, pic and name
							// so a User can be built from it; a JSONException skips only that
							// item.
							JSONObject j = new JSONObject();
							j.put("user_id", item.getUser_id());
							j.put("pic", item.getPic_url());
							j.put("name", item.getName());
							User user = new User(j);
							DXTVCardProvider.getInstance().UpdataUser(user);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Redraws the rows so the avatars and names just stored are shown.
					mCommonBaseAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// For each returned user who has a contact entry, if the cached name differs from the
		// contact name, the old name moves to the nichen field and the contact name becomes the
		// name. For example, cached "Li" with contact name "Boss" ends as nichen "Li" and name
		// "Boss".
		HashMap<String, IMContact> hm = DXTUtils.getContacts();
		if (list != null && list.size() > 0) {
			for (BlackUserItem item : list) {
				String remark = "";
				if (hm != null && hm.size() > 0) {
					if (hm.get(item.getUser_id()) != null) {
						remark = hm.get(item.getUser_id()).getName();
						User user = DXTVCardProvider.getInstance().loadUserInfo(
								item.getUser_id(), false, null);
						if (!user.getName().equals(remark)) {
							user.setNichen(user.getName());
							user.setName(remark);
							DXTVCardProvider.getInstance().UpdataUser(user);
						}
					}
				}
			}
		}
	}
}
