/*
 * Lets the user pick one education level from five radio buttons and send it as a numeric code.
 * launch puts the current code in the "info" extra, and initView reads it and checks the matching
 * button. The title-bar OK button turns the checked button back into a code and pushes an
 * HTTP_EditUserInfo event with an "education" entry, whose outcome onEventRunEnd reports in a
 * toast. initView and the OK handler each hold the same code-to-button mapping, so a change to one
 * needs the same change in the other.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

/**
 * Description: 教育程度编辑的界面
 */
public class TabMorePersonalDataEducationActivity extends XBaseActivity {
    /**
     * Bound in initView; the OK handler reads their checked state, so initView must have run in
     * onCreate before any click.
     */
    private RadioButton mRadioButtongaozhong, mRadioButtonzhongzhuan, mRadioButtondazhuan, mRadioButtonbenke, mRadioButtonyanjiusheng;
    /**
     * Starts as the launch code and is overwritten with the selected button's code just before
     * sending; codes 1 to 5 name a level and 0 names none.
     */
    private int personeducation;

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute attr) {
        super.onInitAttribute(attr);
        attr.mTitleTextStringId = R.string.editeducation;
        attr.mAddBackButton = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextButtonInTitleRight(R.string.more_ok);
        initView();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        mRadioButtongaozhong = (RadioButton) findViewById(R.id.tabmorepersonalgaozhong_id);
        mRadioButtonzhongzhuan = (RadioButton) findViewById(R.id.tabmorepersonalzhongzhuan_id);
        mRadioButtondazhuan = (RadioButton) findViewById(R.id.tabmorepersonaldazhuan_id);
        mRadioButtonbenke = (RadioButton) findViewById(R.id.tabmorepersonalbenke_id);
        mRadioButtonyanjiusheng = (RadioButton) findViewById(R.id.tabmorepersonalyanjiusheng_id);
        // A missing extra yields 0, which leaves every button unchecked.
        personeducation = getIntent().getIntExtra("info", 0);
        // Codes do not follow the field order: 2 checks dazhuan and 5 checks zhongzhuan, so
        // launching with 5 checks the zhongzhuan button.
        switch (personeducation) {
            case 0:
                break;
            case 1:
                mRadioButtongaozhong.setChecked(true);
                break;
            case 2:
                mRadioButtondazhuan.setChecked(true);
                break;
            case 3:
                mRadioButtonbenke.setChecked(true);
                break;
            case 4:
                mRadioButtonyanjiusheng.setChecked(true);
                break;
            case 5:
                mRadioButtonzhongzhuan.setChecked(true);
                break;
            // Any code outside 0 to 5 shows an error toast and closes the screen at once.
            default:
                Toast.makeText(this, "用户教育程度选项发生错误", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        // Events with other codes get only the base class handling; just HTTP_EditUserInfo is
        // reported here.
        super.onEventRunEnd(event);
        if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
            if (event.isSuccess()) {
                Toast.makeText(this, "修改教育程度成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "修改教育程度失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Only a successful HTTP_EditUserInfo closes the screen.
        if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess()) {
            finish();
        }
    }

    /**
     * 启动此界面
     *
     * @param activity
     * @param info
     */
    public static void launch(Activity activity, int info) {
        Intent it = new Intent(activity, TabMorePersonalDataEducationActivity.class);
        // initView reads this back with getIntExtra, so it must stay an int under the same key.
        it.putExtra("info", info);
        activity.startActivity(it);
    }

    @Override
    protected void onTitleRightButtonClicked(View v) {
        super.onTitleRightButtonClicked(v);
        HashMap<String, String> hashMap = new HashMap<>();
        // If no button is checked, nothing is sent.
        if (mRadioButtongaozhong.isChecked()) {
            personeducation = 1;
        } else if (mRadioButtondazhuan.isChecked()) {
            personeducation = 2;
        } else if (mRadioButtonbenke.isChecked()) {
            personeducation = 3;
        } else if (mRadioButtonyanjiusheng.isChecked()) {
            personeducation = 4;
        } else if (mRadioButtonzhongzhuan.isChecked()) {
            personeducation = 5;
        } else {
            return;
        }

        // String concatenation gives the decimal text, so code 3 becomes "3"; the request carries
        // only this one field.
        hashMap.put("education", "" + personeducation);
        pushEvent(DXTEventCode.HTTP_EditUserInfo, hashMap);
    }


}
