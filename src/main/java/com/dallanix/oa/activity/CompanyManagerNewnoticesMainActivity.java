/*
 * Form screen for adding a notice: the user types a title and content, picks a category and a
 * publish state from two dialogs, and the save button copies these into a shared request map and
 * fires the new-notice event. onCreate registers a PostNewNotices runner built around that same
 * map and listens for its event. It then reads publicid from the launching intent and wires the
 * views, and onDestroy drops the listener.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostNewNotices;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

/**
 * Description:
 * 添加公告
 */
public class CompanyManagerNewnoticesMainActivity extends XBaseActivity {
    //添加公告编辑框
    private EditText mhead, mremark;
    //选择标签
    private TextView mtype, mstate;

    /**
     * Category labels; on save the first label is sent as type "0" and any other text as "1".
     */
    final String[] mProvinces = {"通知公告", "信息公开"};
    /**
     * Publish-state labels; on save the first label is sent as "0" and any other text as "1".
     */
    final String[] mStates = {"待公开", "公开"};
    private Button notices_holdadd;
    private String publicid;
    /**
     * Request parameters; this exact instance is handed to the runner in onCreate, so the save
     * click fills it in place instead of building a new map.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before the save click's pushEvent, which only names the event
        // code.
        mEventManager.registerEventRunner(DXTEventCode.XML_Newnoticesdata, new PostNewNotices(map));
        addAndManageEventListener(DXTEventCode.XML_Newnoticesdata);
        publicid = getIntent().getStringExtra("publicid");
        initView();
    }

    private void initView() {
        mhead = (EditText) findViewById(R.id.newnotices_head);
        mremark = (EditText) findViewById(R.id.newnotices_remark);
        mtype = (TextView) findViewById(R.id.newnotices_type);
        mstate = (TextView) findViewById(R.id.newnotices_state);
        notices_holdadd = (Button) findViewById(R.id.newnotices_holdadd);
        mtype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row position, so it indexes the array passed to
                        // setItems below.
                        mtype.setText(mProvinces[which]);
                    }

                };
                AlertDialog.Builder ad2 = new AlertDialog.Builder(CompanyManagerNewnoticesMainActivity.this);
                ad2.setItems(mProvinces, listener);
                ad2.create().show();

            }

        });
        mstate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mstate.setText(mStates[which]);
                    }

                };
                AlertDialog.Builder ad2 = new AlertDialog.Builder(CompanyManagerNewnoticesMainActivity.this);
                ad2.setItems(mStates, listener);
                ad2.create().show();

            }

        });
        notices_holdadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys are overwritten on each click, so repeated saves send the latest field
                // values.
                map.put("action", "ADD");
                map.put("vUSERID", publicid);
                map.put("vTITLE", mhead.getText().toString());
                map.put("vCONTENT", mremark.getText().toString());
                // Exact text compare: "通知公告" gives "0", and any other text, such as "信息公开", gives
                // "1".
                map.put("vFTYPE", mtype.getText().toString().equals("通知公告") ? "0" : "1");
                map.put("vSTATE", mstate.getText().toString().equals("待公开") ? "0" : "1");
                pushEvent(DXTEventCode.XML_Newnoticesdata);
            }
        });

    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
        super.onInitAttribute(attribute);
        attribute.mAddBackButton = true;
        attribute.mActivityLayoutId = R.layout.activity_companymanagernewnotices;
        attribute.mTitleTextStringId = R.string.tab_noticegg;
    }

    /**
     * Starts this screen; publicid becomes the vUSERID sent with a new notice.
     */
    public static void luanch(Activity activity, String publicid, String useid) {
        Intent intent = new Intent(activity, CompanyManagerNewnoticesMainActivity.class);
        intent.putExtra("publicid",publicid);
        intent.putExtra("useid",useid);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Listener is removed before super.onDestroy, pairing with addAndManageEventListener in
        // onCreate.
        removeEventListener(DXTEventCode.XML_Newnoticesdata);
        super.onDestroy();
    }
}
