/*
 * Lists recent chats with other enterprise public accounts and keeps that list in step with chat
 * and unread-count events. On creation it gathers recent chats through the inherited isotherpublic
 * check and sends their ids in a blacklist request. When that request succeeds, each returned
 * bound public account is attached to the matching chat, and only the matched chats are shown.
 * Later chat or unread events rebuild the list from the recent-chat manager with isRealOtherPublic
 * instead. The activity is its own adapter callback, so XViewHolder binds each row: avatar, capped
 * unread badge, VIP styling, draft preview and relative send time.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.BlackUserItem;
import com.garbenor.dianxuntong.modle.RecentChatObj;
import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChat;
import com.garbenor.im.RecentChatManager;
import com.garbenor.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TabTalkPublickActivity extends TabTalkActivity implements CommonBaseAdapter.CommonBaseAdaperInterface {
    protected CommonBaseAdapter mCommonBaseAdapter;
    /**
     * Holds the chats collected by getData; mAdapterReplaceAll matches server results only against
     * this list, so it must be filled before the blacklist response arrives.
     */
    protected List<RecentChat> recentChats = new ArrayList<>();
    /**
     * The formatters are static and shared by every instance of this activity; the hour pattern is
     * not zero-padded, so 9:05 prints as "9:05".
     */
    private static final SimpleDateFormat DATEFORMAT_HM = new SimpleDateFormat("H:mm", Locale.getDefault());
    private static SimpleDateFormat DATEFORMAT_MD;
    private static SimpleDateFormat DATEFORMAT_YMD;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter builds and binds rows by calling back into this activity (createItemView,
        // createItemHolder, checkeCreateNewView), which is why it is registered on the next line.
        mCommonBaseAdapter = new CommonBaseAdapter<RecentChat>();
        mCommonBaseAdapter.setOnBaseAdaperInterface(this);
        mListView.setAdapter(mCommonBaseAdapter);

        // Builds a comma-separated id list with the "otherpublic" suffix stripped and a trailing
        // comma kept, e.g. chats "12otherpublic" and "34otherpublic" give "12,34,".
        StringBuffer sb = new StringBuffer();
        List<RecentChat> datas = getData();
        for (RecentChat recentChat : datas) {
            sb.append(recentChat.getId().replace("otherpublic", "") + ",");
        }
        pushEvent(DXTEventCode.HTTP_GetBlackUserList, "1", sb.toString());
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        userId = IMKernel.getLocalUser();
        // Only the unread-count event is added here; RecentChatChanged is also handled in
        // onEventRunEnd, through whatever listeners the parent class registers.
        addAndManageEventListener(EventCode.UnreadMessageCountChanged);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentChat recentChat = (RecentChat) mCommonBaseAdapter.getItem(position);
        // Rows without an extra object carry no public account info, so a tap on them opens
        // nothing.
        if (recentChat.getExtraObj() != null) {
            DXTSingleChatActivity.launch(this, recentChat.getId(), recentChat.getName(), 6, (((RecentChatObj) recentChat.getExtraObj()).getmPublicInfo()));
        }
    }

    /**
     * Appends to the shared recentChats field without clearing it first, so each call adds to what
     * earlier calls collected.
     */
    protected List<RecentChat> getData() {
        Collection<RecentChat> allRc = RecentChatManager.getInstance()
                .getAllRecentChat();
        for (RecentChat rc : allRc) {
            if (isotherpublic(rc)) {
                recentChats.add(rc);
            }
        }
        return recentChats;
    }
    /**
     * 其他企业号
     */
    public boolean isRealOtherPublic(RecentChat rc) {
        // True only when the id ends with "otherpublic" and the attached RecentChatObj has public
        // info starting with "vip" or "pub"; a null extra object or null info gives false.
        return (rc.getId().endsWith("otherpublic") && (RecentChatObj) rc.getExtraObj() != null && ((RecentChatObj) rc.getExtraObj()).getmPublicInfo() != null && (((RecentChatObj) rc.getExtraObj()).getmPublicInfo().startsWith("vip") || ((RecentChatObj) rc.getExtraObj()).getmPublicInfo().startsWith("pub")));
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Both events rebuild the list from scratch from the manager's current chats, so the
        // adapter always shows a fresh filtered snapshot rather than applying incremental changes.
        if (event.getEventCode() == EventCode.RecentChatChanged || event.getEventCode() == EventCode.UnreadMessageCountChanged) {
            List<RecentChat> recentChatsNew = new ArrayList<>();
            Collection<RecentChat> allRc = RecentChatManager.getInstance()
                    .getAllRecentChat();
            for (RecentChat rc : allRc) {
                if (isRealOtherPublic(rc)) {                                                                                //是其他企业号
                    recentChatsNew.add(rc);
                }
            }
            mCommonBaseAdapter.replaceAll(recentChatsNew);

        } else if (event.getEventCode() == DXTEventCode.HTTP_GetBlackUserList) {
            // A failed blacklist request leaves the adapter as it is, which is empty until a chat
            // or unread event fills it.
            if (event.isSuccess())
                mAdapterReplaceAll(event);
        }
    }

    /**
     * The result order follows the server list, not the chat list. A chat with no matching user id
     * is dropped, and a chat matched by two items is added twice.
     */
    public void mAdapterReplaceAll(Event event) {
        List<BlackUserItem> list = (List<BlackUserItem>) event.getReturnParamAtIndex(0);
        List<RecentChat> otherRecentChats = new ArrayList<RecentChat>();
        for (BlackUserItem bu : list) {
            for (RecentChat rc : recentChats) {
                // Matching strips the suffix from the chat id, e.g. chat "123otherpublic" matches
                // user_id "123".
                if (bu.getUser_id().equals(rc.getId().replace("otherpublic", ""))) {
                    RecentChatObj recentChatObj;
                    if (rc.getExtraObj() != null) {
                        recentChatObj = (RecentChatObj) rc.getExtraObj();
                    } else {
                        // A chat without an extra object gets a new RecentChatObj, so every
                        // matched chat leaves with public info set and can be opened by
                        // onItemClick.
                        recentChatObj = new RecentChatObj();
                    }
                    recentChatObj.setmPublicInfo(bu.getBind_public());
                    rc.setExtraObj(recentChatObj);
                    otherRecentChats.add(rc);
                }
            }
        }
        mCommonBaseAdapter.replaceAll(otherRecentChats);
    }

    @Override
    public List<RecentChat> getRealTypeRecentChats(List<RecentChat> rcs) {
        List<RecentChat> newRcs = new ArrayList<>();
        for (RecentChat recentChat : rcs) {
            // Keeps only type-1 chats whose id contains "otherpublic" and whose public info is
            // present and does not contain "vip"; this test differs from isRealOtherPublic, which
            // accepts "vip" entries.
            if (recentChat.getActivityType() == 1 && recentChat.getId().contains("otherpublic") && recentChat.getExtraObj() != null && ((RecentChatObj) recentChat.getExtraObj()).getmPublicInfo() != null && !((RecentChatObj) recentChat.getExtraObj()).getmPublicInfo().contains("vip"))
                newRcs.add(recentChat);
        }
        return newRcs;
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mTitleTextStringId = R.string.title_other_qiyehao;
    }

    @Override
    protected Collection<RecentChat> onFilterRecentChats(Collection<RecentChat> rcs) {
        // Returns the collection unchanged, so no filtering from this override is applied to what
        // the parent passes in.
        return rcs;
    }

    public static void lunch(Activity context) {
        Intent intent = new Intent(context, TabTalkPublickActivity.class);
        context.startActivity(intent);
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
    public boolean checkeCreateNewView(View convertView) {
        // A recycled row view is reused as is; only a null convertView makes the adapter inflate a
        // new one.
        return convertView == null;
    }

    class XViewHolder extends ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName, tvNumber, tvMessage, tvTime;

        public XViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        }

        @Override
        public void updateView(Object data) {
            RecentChat item = (RecentChat) data;
            DXTVCardProvider.getInstance().setAvatar(ivAvatar, item.getId());
            // Counts above 99 show as "+99"; zero or negative counts hide the badge in the branch
            // below.
            tvNumber.setText(item.getUnreadMessageCount() > 99 ? "+99" : item
                    .getUnreadMessageCount() + "");
            if (item.getUnreadMessageCount() <= 0) {
                tvNumber.setVisibility(View.GONE);
            } else {
                tvNumber.setVisibility(View.VISIBLE);
            }
            tvName.setText(item.getName());
            // Name colour and the VIP icon are set only when an extra object exists; otherwise the
            // row keeps whatever styling its recycled view last had.
            if (item.getExtraObj() != null) {
                RecentChatObj recentChatObj = (RecentChatObj) item.getExtraObj();
                String publicName = recentChatObj.getmPublicInfo();
                if (publicName != null && publicName.startsWith("vip")) {
                    tvName.setText(item.getName() + "  ");
                    tvName.setTextColor(getResources().getColor(R.color.red));
                    tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.talk_icon_vip, 0);
                } else {
                    tvName.setText(item.getName());
                    tvName.setTextColor(getResources().getColor(R.color.black_black));
                    tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            SharedPreferences share = getSharedPreferences("default", Context.MODE_PRIVATE);
            String imid = item.getId();
            // Drafts are stored per local user and peer under the key userId + "to" + chat id; an
            // absent key yields "" and falls back to the last message.
            String draft = share.getString((userId + "to" + imid), "");
            // 获取草稿(目的是为了在聊天列表中设置)
            if (!TextUtils.isEmpty(draft)) {
                SpannableString ss = new SpannableString("[草稿]" + draft);
                // The range 0 to 4 covers exactly the four characters of the "[草稿]" prefix, so
                // only the label turns red, not the draft text.
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMessage.setText(ss);
            } else {
                tvMessage.setText(item.getContent());
            }
            tvTime.setText(getSendTimeShow(item.getTime()));
        }
    }

    protected String getSendTimeShow(long lSendTime) {
        // A zero time means no message time, so the row shows nothing.
        if (lSendTime == 0) {
            return "";
        }
        String sTime = null;
        try {
            Date date = new Date(lSendTime);
            if (DateUtils.isToday(lSendTime)) {
                sTime = getString(R.string.today) + " " + DATEFORMAT_HM.format(date);
            } else if (DateUtils.isDateDayEqual(lSendTime, DateUtils.getTimePrevDay(System.currentTimeMillis()))) {
                sTime = getString(R.string.yesterday) + " " + DATEFORMAT_HM.format(date);
            } else if (DateUtils.isInCurrentYear(lSendTime)) {
                // The month-day and full-date formats are built lazily from string resources the
                // first time they are needed, then reused by all instances.
                if (DATEFORMAT_MD == null) {
                    DATEFORMAT_MD = new SimpleDateFormat(getString(R.string.dateformat_md), Locale.getDefault());
                }
                sTime = DATEFORMAT_MD.format(date);
            } else {
                if (DATEFORMAT_YMD == null) {
                    DATEFORMAT_YMD = new SimpleDateFormat(getString(R.string.dateformat_ymd), Locale.getDefault());
                }
                sTime = DATEFORMAT_YMD.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sTime;
    }
}
