/*
 * Edits the firm name. launch passes the current name in the "info" extra, and initView shows it
 * in a text box through YEditBox with a 20-character limit. The title-bar OK button pushes an
 * HTTP_EditUserInfo event carrying the trimmed text under "store_name", and onEventRunEnd reports
 * the outcome in a toast.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.YEditBox;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class TabMorePersonalDataFirmnameActivity extends XBaseActivity {
    private EditText mEditbox;
    /**
     * Handed to YEditBox along with the box and the launch text.
     */
    private final int mMaxlength = 20;
    private String mNameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        addTextButtonInTitleRight(R.string.more_ok);
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute attr) {
        super.onInitAttribute(attr);
        // Shares the name editor's layout, which must contain editbox_id for initView.
        attr.mActivityLayoutId = R.layout.activity_tabmorepersonaldataname;
        attr.mTitleTextStringId = R.string.editfirmname;
        attr.mAddBackButton = true;
    }

    private void initView() {
        mNameStr = getIntent().getStringExtra("info");
        mEditbox = (EditText) findViewById(R.id.editbox_id);
        new YEditBox(mEditbox, mNameStr, mMaxlength, null);
    }

    @Override
    protected void onTitleRightButtonClicked(View v) {
        super.onTitleRightButtonClicked(v);
        // The text is sent without any check, so an empty or all-space box sends an empty
        // store_name.
        Map<String, String> map = new HashMap<>();
        map.put("store_name", mEditbox.getText().toString().trim());
        pushEvent(DXTEventCode.HTTP_EditUserInfo, map);
    }

    @Override
    public void onEventRunEnd(Event event) {
        // Only HTTP_EditUserInfo events produce a toast; any other event goes only through the
        // base class.
        super.onEventRunEnd(event);
        if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
            if (event.isSuccess()){
                Toast.makeText(this, "修改企业名称成功", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "修改企业名称失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Only a successful HTTP_EditUserInfo closes the screen.
        if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess()) {
            finish();
        }
    }

    public static void launch(Activity activity, String information) {
        Intent it = new Intent(activity, TabMorePersonalDataFirmnameActivity.class);
        it.putExtra("info", information);
        activity.startActivity(it);
    }


}
