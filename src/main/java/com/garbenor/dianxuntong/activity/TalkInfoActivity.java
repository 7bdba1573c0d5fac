/*
 * Shows the details screen for a one-to-one chat named by the "id" extra that launch puts on the
 * intent. When that id is empty, onCreate closes the screen at once. Otherwise it wires all four
 * touchable views to onClick, sets the avatar, and fills in the name from the contact map or,
 * failing that, from the vCard provider. onClick then routes by view identity: clear history after
 * a confirm dialog, toggle the check box, open member selection, or open the contact's detail
 * page.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.IMContact;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

import java.util.HashMap;

/**
 * 聊天信息界面
 */
public class TalkInfoActivity extends XBaseActivity implements View.OnClickListener {
    private ImageView head, add;
    private TextView name;
    private String id;
    private LinearLayout clear;
    private CheckedTextView check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        // super.onCreate still runs on the empty-id path because Android requires every onCreate
        // to call it, even one that finishes immediately.
        if (TextUtils.isEmpty(id)) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            super.onCreate(savedInstanceState);
            head = (ImageView) findViewById(R.id.head);
            name = (TextView) findViewById(R.id.name);
            add = (ImageView) findViewById(R.id.add);
            clear = (LinearLayout) findViewById(R.id.clear);
            check = (CheckedTextView) findViewById(R.id.check);

            add.setOnClickListener(this);
            clear.setOnClickListener(this);
            check.setOnClickListener(this);
            head.setOnClickListener(this);
            DXTVCardProvider.getInstance().setAvatar(head, id);
            HashMap<String, IMContact> contacts = DXTUtils.getContacts();
            // The map's name is used only when the map exists, is non-empty and holds this id. In
            // any other case, such as an id not yet among the contacts, the vCard provider fills
            // the text.
            if (contacts != null && contacts.size() > 0 && contacts.get(id) != null) {
                name.setText(contacts.get(id).getName());
            } else {
                DXTVCardProvider.getInstance().setName(name, id);
            }
        }
    }

    public static void launch(Activity act, String jid) {
        Intent intent = new Intent(act, TalkInfoActivity.class);
        intent.putExtra("id", jid);
        act.startActivity(intent);
    }

    @Override
    protected void onInitAttribute(BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mAddBackButton = true;
        ba.mTitleTextStringId = R.string.tab_chat_grouptitle;
    }

    @Override
    public void onClick(View v) {
        if (clear == v) {
            MyDialog dialog = new MyDialog(TalkInfoActivity.this, 1);
            dialog.setTitleAndMsg("", "\n" + getString(R.string.toast_clearmessage));
            dialog.dialogButton1(R.string.yes, new MyDialog.DialogButtonClickListener() {

                @Override
                public void onClick(View dialog) {
                    // Deletion is raised as an event keyed by the chat id, so the database work is
                    // done by whatever handles DB_DeleteMessage.
                    mEventManager.runEvent(EventCode.DB_DeleteMessage, id);
                    mToastManager.show(R.string.toast_clearchatmessage);
                }
            });
            dialog.dialogButton2(R.string.no, null);
            dialog.show();
        } else if (check == v) {
            if (check.isChecked()) {
                check.setChecked(false);
            } else {
                check.setChecked(true);
            }
        } else if (add == v) {
            // The id is passed as the last argument. This screen then finishes, so it is not kept
            // behind member selection.
            SelectMember.lunchActivity(TalkInfoActivity.this, "", id);
            finish();
        } else if (head == v) {
            UserDetailinfoActivity.lunchActvity_Look(this, id);
        }
    }
}
