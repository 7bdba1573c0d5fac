/*
 * Edits the user's email address. launch passes the current value in the "info" extra, and
 * initView hands it to YEditBox with the text box and a 20-character limit. The title-bar OK
 * button checks the trimmed text with SystemUtils.isEmail before pushing an HTTP_EditUserInfo
 * event with an "email" entry, and onEventRunEnd reports the outcome in a toast.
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
import com.garbenor.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class TabMorePersonalDataEmaiboxActivity extends XBaseActivity {
    private EditText mEditbox;
    /**
     * Passed to YEditBox together with the box and the starting text.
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
        // Reuses the name editor's layout, which must hold a view with id editbox_id for initView
        // to find.
        attr.mActivityLayoutId = R.layout.activity_tabmorepersonaldataname;
        attr.mTitleTextStringId = R.string.editemailbox;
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
        // Text that fails the check only shows a toast: nothing is sent and the screen stays open.
        // When it passes, the same trimmed text is sent, so leading and trailing spaces never
        // reach the request.
        if(!SystemUtils.isEmail(mEditbox.getText().toString().trim())){
            Toast.makeText(this,"无效邮箱,请重新输入",Toast.LENGTH_SHORT).show();
        } else{
            Map<String, String> map = new HashMap<>();
            map.put("email", mEditbox.getText().toString().trim());
            pushEvent(DXTEventCode.HTTP_EditUserInfo, map);
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        // Other event codes get only the base class handling.
        super.onEventRunEnd(event);
        if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
            if (event.isSuccess()){
                Toast.makeText(this, "修改邮箱成功", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "修改邮箱失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Only a successful HTTP_EditUserInfo closes the screen.
        if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess()) {
            finish();
        }
    }

    public static void launch(Activity activity, String information) {
        Intent it = new Intent(activity, TabMorePersonalDataEmaiboxActivity.class);
        it.putExtra("info", information);
        activity.startActivity(it);
    }


}
