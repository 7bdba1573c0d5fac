/*
 * Shows one user's profile and a single action button whose meaning depends on how the screen was
 * opened: viewing a user by id, or answering a friend-verification XMessage handed over through a
 * static field. onCreate resolves the user id and reads the friend and blacklist flags. It then
 * asks DXTVCardProvider for cached user info; if none comes back, a progress dialog stays up until
 * LoadUserInfoOverCallBack reloads the user and calls update. update fills the views and picks the
 * button text from lookAndverify, isBlack, isFriend or the message's verify state. onClick runs
 * the matching action, and onEventRunEnd reacts to the pushed events by changing the flags and
 * calling update again.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.Sex;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

public class UserDetailinfoActivity extends XBaseActivity implements
        View.OnClickListener, DXTVCardProvider.OnLoadUserInfoOverLinstener {

    /**
     * Any message sent to this handler just hides the tip image again; showTip posts message 0
     * with a 1300 ms delay, so the tip stays visible for about 1.3 seconds.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tip.setVisibility(View.GONE);
        }
    };

    private ImageView head, pic1, pic2, pic3,tip;
    private TextView namesex, idstr, nichen, district, signature;
    private LinearLayout llhomepage, ll, lookmoreinfo;
    private Button button;
    private User user;

    private String userid;
    /**
     * These boxed flags are unboxed in plain if tests, so each must be assigned before update or
     * onClick reads it; onCreate sets all four before update can run.
     */
    private Boolean isOwn, isFriend, isBlack, lookAndverify;
    /**
     * Shared by every instance of this screen: lunchActvity_Verify stores the verification message
     * here before starting the activity instead of putting it in the Intent, and verify-mode code
     * reads its getExtObj as a FriendNotifyActivity.VerifyNotify.
     */
    private static XMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The default of true means an Intent without this extra opens the screen in look mode,
        // reading the id extra.
        lookAndverify = intent.getBooleanExtra("lookAndverify", true);
        if (lookAndverify) {//通过执行查看详情或者验证跳转
            userid = intent.getStringExtra("id");
        } else {
            // In verify mode there is nothing to show without the static message, so the screen
            // closes at once; super.onCreate is still called first because an Activity must run it
            // before returning from onCreate.
            if (message == null) {
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
            userid = message.getUserId();
        }
        // A missing or empty id falls back to the local user, which makes isOwn true, so no title
        // button is added and update hides the action button.
        if (TextUtils.isEmpty(userid))
            userid = IMKernel.getLocalUser();
        isOwn = IMKernel.isLocalUser(userid);
        isFriend = IMKernel.getInstance().isFriend(userid);
        Event event = mEventManager.runEvent(
                DXTEventCode.CheckeIdInBlack_IM, userid);
        isBlack = event.isSuccess();
        // The flags are computed before super.onCreate, and initcontrol runs after it, since its
        // findViewById calls need the content view, which no code in this class sets.
        super.onCreate(savedInstanceState);
        if (!isOwn) {
            addImageButtonInTitleRight(R.drawable.selector_more);
        }
        initcontrol();
        // Passing this as listener means a null result is followed later by
        // LoadUserInfoOverCallBack, which dismisses the progress dialog shown below.
        user = DXTVCardProvider.getInstance().loadUserInfo(userid, true, this);
        if (user != null) {
            update();
        } else {
            showXProgressDialog();
        }

    }

    /**
     * The button and the dynamic-picture row start hidden until update decides what they show; the
     * four click listeners all go through onClick.
     */
    protected void initcontrol() {
        head = (ImageView) findViewById(R.id.head);
        namesex = (TextView) findViewById(R.id.name);
        idstr = (TextView) findViewById(R.id.idstr);
        nichen = (TextView) findViewById(R.id.nichen);
        district = (TextView) findViewById(R.id.district);
        signature = (TextView) findViewById(R.id.signature);
        llhomepage = (LinearLayout) findViewById(R.id.llhomepage);
        ll = (LinearLayout) findViewById(R.id.ll);
        pic1 = (ImageView) findViewById(R.id.pic1);
        pic2 = (ImageView) findViewById(R.id.pic2);
        pic3 = (ImageView) findViewById(R.id.pic3);
        lookmoreinfo = (LinearLayout) findViewById(R.id.lookmoreinfo);
        button = (Button) findViewById(R.id.button);
        tip = (ImageView) findViewById(R.id.tip);
        button.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        llhomepage.setOnClickListener(this);
        lookmoreinfo.setOnClickListener(this);
        button.setOnClickListener(this);
        head.setOnClickListener(this);
    }

    /**
     * Shows up to three of the user's dynamic pictures, only for friends. For example, with two
     * entries pic1 and pic2 are filled and pic3 is INVISIBLE; INVISIBLE rather than GONE keeps the
     * row's layout stable.
     */
    protected void showHomePage(Boolean isFriend) {
        if (isFriend) {
            if (user.getDynamic() == null || user.getDynamic().size() == 0) {
                ll.setVisibility(View.INVISIBLE);
            } else {//显示个人动态信息
                ll.setVisibility(View.VISIBLE);
                int count = user.getDynamic().size();
                pic1.setVisibility(View.VISIBLE);
                DXTApplication.setBitmapEx(pic1, user.getDynamic().get(0),
                        R.drawable.default_pic_126);
                if (count >= 2) {
                    pic2.setVisibility(View.VISIBLE);
                    DXTApplication.setBitmapEx(pic2, user.getDynamic().get(1),
                            R.drawable.default_pic_126);
                } else {
                    pic2.setVisibility(View.INVISIBLE);
                }
                if (count >= 3) {
                    pic3.setVisibility(View.VISIBLE);
                    DXTApplication.setBitmapEx(pic3, user.getDynamic().get(2),
                            R.drawable.default_pic_126);
                } else {
                    pic3.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds every profile view from the user field and the current flags; it is called again
     * after each status change, so it must set both branches of every view it touches.
     */
    protected void update() {
        DXTVCardProvider.getInstance().setAvatar(head, userid);
        HashMap<String, IMContact> map = DXTUtils.getContacts();
        // A contact entry means the local user gave this id a remark name, which is shown in place
        // of the profile name.
        if (map != null && map.size() > 0 && map.get(userid) != null) {
            String remark = map.get(userid).getName();
            namesex.setText(remark);
            // This local user shadows the field only inside this block; every line after the block
            // uses the field again.
            User user = DXTVCardProvider.getInstance().loadUserInfo(userid,
                    false, null);
            // When the remark differs from the stored name, the old name becomes the nickname and
            // the remark becomes the name, then the record is saved. For example, name "A" with
            // remark "B" is saved as name "B" and nickname "A".
            if (!user.getName().equals(remark)) {//更新名称
                user.setNichen(user.getName());
                user.setName(remark);
                DXTVCardProvider.getInstance().UpdataUser(user);
            }
        } else {
            namesex.setText(user.getName());
        }
        // Any sex value other than FEMALE gets the male icon.
        if (user.getSex().getIntValue() == Sex.FEMALE.getIntValue()) {
            namesex.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.login_regsiter_icon_female, 0);
        } else {
            namesex.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.login_regsiter_icon_male, 0);
        }
        district.setText(user.getArea());
        idstr.setText("ID:" + user.getCode());
        // The nickname line changes only when a contact entry and a nickname both exist; it is
        // hidden when the nickname equals the remark, and otherwise left as it was.
        if (map != null && map.size() > 0 && map.get(userid) != null
                && user != null && user.getNichen() != null) {
            if (map.get(userid).getName().equals(user.getNichen())) {
                nichen.setVisibility(View.INVISIBLE);
            } else {
                nichen.setVisibility(View.VISIBLE);
                nichen.setText(getString(R.string.userinfo_nicheng,
                        user.getNichen()));
            }
        }
        if (TextUtils.isEmpty(user.getSign())) {
            signature.setText("");
        } else {
            signature.setText(user.getSign());
        }
        // The background is reset to green on each pass because the blacklist branch sets it grey,
        // and update runs again after the user is removed from the blacklist.
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.btn_green);
        // In look mode a blacklisted user gets the remove-from-blacklist button even if they are
        // also a friend. In verify mode, "NOT" offers to pass verification, while "ADD" or
        // "HASEADD" offers to send a message; any other state leaves the button text unchanged.
        if (lookAndverify) {
            if (isBlack) {
                button.setText(R.string.userinfo_removeblack);
                button.setTextColor(getResources().getColor(R.color.white));
                button.setBackgroundResource(R.drawable.talk_btn_grey);
            } else {
                if (isFriend) {
                    showHomePage(true);
                    button.setText(R.string.userinfo_sendmsg);
                } else {
                    showHomePage(false);
                    button.setTextColor(getResources().getColor(R.color.white));
                    button.setText(R.string.userinfo_addfriend);
                }
            }
        } else {
            FriendNotifyActivity.VerifyNotify state = (FriendNotifyActivity.VerifyNotify) message.getExtObj();
            if ("NOT".equals(state.verifyState)) {
                showHomePage(false);
                button.setText(R.string.userinfo_passverify);
            } else if ("ADD".equals(state.verifyState)
                    || "HASEADD".equals(state.verifyState)) {
                showHomePage(true);
                button.setText(R.string.userinfo_sendmsg);
            }

        }
        // The own profile hides the button only after all the branches above have set it.
        if (isOwn) {
            button.setVisibility(View.GONE);
        }
        // A missing user code asks the server for fresh info; onEventRunEnd copies only the
        // non-empty fields of the reply into the views, so the User object here is not changed.
        if (user.getCode() == null
                || TextUtils
                        .isEmpty(user.getCode())) {
            pushEvent(DXTEventCode.HTTP_GetUserInfor, user.getId());
        }
    }

    protected void showTip() {
        tip.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(0, 1300);
    }
    
    @Override
    public void LoadUserInfoOverCallBack(String id) {
        dismissXProgressDialog();
        user = DXTVCardProvider.getInstance().loadUserInfo(id, false, null);
        if (user != null) {
            update();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch needs user to be non-null, so clicks made before the info has loaded do
        // nothing.
        if (llhomepage == v && user != null) {
            CircleHomePageActivity.launch(this,userid);
        } else if (button == v && user != null) {
            if (lookAndverify) {
                // The local IM blacklist is changed synchronously with runEvent, while the server
                // copy is updated with pushEvent using action "2". The toast and UI refresh depend
                // only on the local result; onEventRunEnd reports server failures only for action
                // "1".
                if (isBlack) {
                    List<String> idsList = new ArrayList<String>();
                    idsList.add(userid);
                    Event event = mEventManager.runEvent(
                            DXTEventCode.DeleteIdFromBlack_IM, idsList);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("action", "2");
                    params.put("user_id", userid);
                    params.put("type", "1");
                    mEventManager.pushEvent(DXTEventCode.HTTP_EditBlackList,
                            params);
                    if (event.isSuccess()) {
                        mToastManager.show(R.string.toast_removeblacksuccess);
                        isBlack = false;
                        update();
                    } else {
                        mToastManager.show(R.string.toast_removeblackfail);
                    }
                } else {
                    // A friend opens the chat and this screen closes. A non-friend triggers an
                    // add-friend request whose outcome comes back in onEventRunEnd.
                    if (isFriend) {
                        DXTSingleChatActivity.launch(this, user.getId(),
                                user.getName(), 4, "");
                        finish();
                    } else {
                        pushEvent(EventCode.IM_AddFriendApply, user.getId(),
                                user.getName());
                    }
                }
            } else {
                // In verify mode "NOT" means an incoming request is still pending, so the button
                // confirms it; "ADD" or "HASEADD" means it was already accepted, so the button
                // opens a chat.
                FriendNotifyActivity.VerifyNotify state = (FriendNotifyActivity.VerifyNotify) message.getExtObj();
                if ("NOT".equals(state.verifyState)) {
                    pushEvent(EventCode.IM_AddFriendConfirm,
                            user.getId());
                } else if ("ADD".equals(state.verifyState)
                        || "HASEADD".equals(state.verifyState)) {
                    DXTSingleChatActivity.launch(UserDetailinfoActivity.this,
                            user.getId(), user.getName(),
                            4, "");
                    finish();
                }
            }
        } else if (lookmoreinfo == v && user != null) {
            MoreInfoActivity.lunchActivity(this, user);
        } else if (head == v && user != null) {
            PicNoTitleActivity.launch(this, user.getPicUrl());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // A failed add-friend request goes to handleAddFriendApplyEvent, which may ask for
        // verification text.
        if (event.getEventCode() == EventCode.IM_AddFriendApply) {//添加好友通知
            if (event.isSuccess()) {
                isFriend = true;
                update();
                mToastManager.show(R.string.toast_addfriendsuccess);
            } else {
                handleAddFriendApplyEvent(event, UserDetailinfoActivity.this);
            }
        } else if (event.getEventCode() == EventCode.IM_AddFriendConfirm) {//确定添加好友
            // After confirming, a request is sent back the other way and the verification is
            // marked as handled. The screen is then switched to look mode, so later updates and
            // clicks use the friend branch instead of the message state.
            if (event.isSuccess()) {
                mEventManager.pushEvent(EventCode.IM_AddFriendApply,
                        user.getId(), user.getName());
                mToastManager.show(R.string.toast_confirmsuccess);
                mEventManager.runEvent(DXTEventCode.HandleFriendVerify,
                        user.getId());
                isBlack = false;
                isFriend = true;
                lookAndverify = true;
                update();
            }
        } else if (event.getEventCode() == DXTEventCode.HTTP_EditBlackList) {
            // Parameter 0 is the map built in onClick, and its "action" value tells which
            // blacklist change this result belongs to.
            HashMap<String, String> params = (HashMap<String, String>) event
                    .getParamAtIndex(0);
            String strAction = params.get("action");
            if ("1".equals(strAction)) {
                if (!event.isSuccess()) {
                    mToastManager.show(R.string.toast_addtoblackfail);
                }
            }
        } else if (event.getEventCode() == DXTEventCode.HTTP_GetUserInfor) {
            if (event.isSuccess()) {
                User r_user = (User) event.getReturnParamAtIndex(0);
                if (!TextUtils.isEmpty(r_user.getCode())) {
                    idstr.setText("ID:" + r_user.getCode());
                }
                if (!TextUtils.isEmpty(r_user.getArea())) {
                    district.setText(r_user.getArea());
                }
                if (!TextUtils.isEmpty(r_user.getSign())) {
                    signature.setText(r_user.getSign());
                }
            }
        }
    }

    // 处理添加好友事件
    @Override
    public void handleAddFriendApplyEvent(final Event event,
            final Context context) {
        // Error 405 means the user cannot be added, and 407 means the target requires verification
        // text; other XMPP error codes show nothing. A missing XMPP error or any other exception
        // type shows the disconnect toast.
        if (!event.isSuccess()) {
            Exception e = event.getFailException();
            if (e != null && e instanceof XMPPException) {
                @SuppressWarnings("deprecation")
                XMPPError error = ((XMPPException) e).getXMPPError();
                if (error != null) {
                    if (error.getCode() == 405) {
                        mToastManager.show(R.string.toast_cannot_add_friend);
                    } else if (error.getCode() == 407) {
                        final MyDialog dialog = new MyDialog(this, 1);
                        dialog.setTitle(
                                getString(R.string.add_friend_verify_dialog_title),
                                14);
                        dialog.setMsg(getString(R.string.add_friend_verify_dialog_message),
                                13);
                        dialog.dialogEdittext("");
                        // The verification text is limited to 50 characters before it is sent.
                        SystemUtils
                                .addEditTextLengthFilter(dialog.getEtInput(), 50);
                        dialog.dialogButton1(R.string.send,
                                new MyDialog.DialogButtonClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Resends the request with the original target id, taken
                                        // from parameter 0 of the failed event, together with the
                                        // entered text. It then saves a local message in the
                                        // "friendverify" group with state "WAITADD" so the request
                                        // is recorded as waiting, and shows the tip.
                                        pushEvent(
                                                EventCode.IM_AddFriendVerify,
                                                event.getParamAtIndex(0),
                                                dialog.getEditText());

                                        // 添加好友[时间]
                                        XMessage xm = IMGlobalSetting.msgFactory
                                                .createXMessage(
                                                        XMessage.buildMessageId(),
                                                        1);
                                        xm.setFromType(2);
                                        xm.setGroupId("friendverify");
                                        xm.setUserId(userid);
                                        xm.setUserName(user.getName());
                                        xm.setFromSelf(false);
                                        xm.setSendTime(System.currentTimeMillis());
                                        // 验证消息状态
                                        FriendNotifyActivity.VerifyNotify vn = new FriendNotifyActivity.VerifyNotify();
                                        vn.verifyState = "WAITADD";
                                        xm.setExtObj(vn);
                                        mEventManager.runEvent(
                                                EventCode.DB_SaveMessage, xm);
                                        showTip();
                                    }

                                });
                        dialog.dialogButton2(R.string.cancel, null);
                        dialog.show();
                    }
                } else {
                    mToastManager.show(R.string.toast_disconnect);
                }
            } else {
                mToastManager.show(R.string.toast_disconnect);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The friend and blacklist flags are reread each time the screen comes back to the
        // foreground, so the button reflects changes made elsewhere; update is skipped until the
        // user has loaded.
        isFriend = IMKernel.getInstance().isFriend(userid);
        Event event = mEventManager.runEvent(
                DXTEventCode.CheckeIdInBlack_IM, userid);
        isBlack = event.isSuccess();
        if (user != null) {
            update();
        }
    }

    @Override
    protected void onTitleRightButtonClicked(View v) {
        super.onTitleRightButtonClicked(v);
        // Opens the more-options screen with the user's star flag and closes this one, but only
        // once the user has loaded.
        if (userid != null && user != null) {
            UserInfoMoreActivity
                    .lunchActivity(this, userid, user.isFriendStar());
            finish();
        }
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mAddBackButton = true;
        ba.mTitleTextStringId = R.string.userinfo;
    }

    /**
     * Starts the screen in look mode for the given id; an empty id shows the local user.
     */
    public static void lunchActvity_Look(Activity act, String id) {// lookAndverify=true查看用户信息，false验证用户
        Intent intent = new Intent(act, UserDetailinfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("lookAndverify", true);
        act.startActivity(intent);
    }

    /**
     * The message must be stored in the static field before the activity starts, because onCreate
     * reads it rather than the Intent.
     */
    public static void lunchActvity_Verify(Activity act, XMessage msg) {// id,验证消息
        message = msg;
        Intent intent = new Intent(act, UserDetailinfoActivity.class);
        intent.putExtra("lookAndverify", false);
        act.startActivity(intent);
    }

}
