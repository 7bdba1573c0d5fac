/*
 * A reduced chat-info screen whose only action is clearing the history of the chat named by the
 * "id" extra. launch puts that id on the intent. onCreate finishes straight away when the id is
 * empty; otherwise it attaches onClick to the clear row, which confirms through a dialog before
 * raising the delete event.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

/**
 * 聊天信息界面我自己的信息
 */
public class TalkInfoOwnActivity extends XBaseActivity implements View.OnClickListener {
    private String id;
    private LinearLayout clear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        // Without an id there is nothing to clear, so the screen closes, and clear is never looked
        // up on that path.
        if (TextUtils.isEmpty(id)) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            super.onCreate(savedInstanceState);
            clear = (LinearLayout) findViewById(R.id.clear);

            clear.setOnClickListener(this);
        }
    }

    public static void launch(Activity act, String jid) {
        Intent intent = new Intent(act, TalkInfoOwnActivity.class);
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
            MyDialog dialog = new MyDialog(TalkInfoOwnActivity.this, 1);
            dialog.setTitleAndMsg("", "\n" + getString(R.string.toast_clearmessage));
            dialog.dialogButton1(R.string.yes, new MyDialog.DialogButtonClickListener() {

                @Override
                public void onClick(View dialog) {
                    // Only the yes button carries a listener. The no button gets null, so the
                    // delete event cannot be raised from it.
                    mEventManager.runEvent(EventCode.DB_DeleteMessage, id);
                    mToastManager.show(R.string.toast_clearchatmessage);
                }
            });
            dialog.dialogButton2(R.string.no, null);
            dialog.show();
        }
    }
}
