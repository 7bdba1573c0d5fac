/*
 * Lets the user choose one of three firm properties by radio button and send it as code 1, 2 or 3.
 * launch stores the current code in the "info" extra, and initView checks the matching button. The
 * title-bar OK button maps the checked button back to its code and pushes an HTTP_EditUserInfo
 * event with a "store_attr" entry, and onEventRunEnd shows the outcome in a toast.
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
 * Description: 企业属性编辑的界面
 */
public class TabMorePersonalDataFirmpropertiesActivity extends XBaseActivity {
    private RadioButton mRadioButtondanti,mRadioButtonliansuozhiying,mRadioButtonliansuojiameng;
    /**
     * Holds the launch code until the OK handler replaces it with the selected button's code.
     */
    private int firmproperty;

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute attr) {
        super.onInitAttribute(attr);
        attr.mTitleTextStringId = R.string.editfirmproperties;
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
        mRadioButtondanti=(RadioButton)findViewById(R.id.tabmorepersonaldanti_id);
        mRadioButtonliansuozhiying=(RadioButton)findViewById(R.id.tabmorepersonalliansuozhiying_id);
        mRadioButtonliansuojiameng=(RadioButton)findViewById(R.id.tabmorepersonalliansuojiameng_id);
        // A missing extra gives 0, leaving every button unchecked.
        firmproperty=getIntent().getIntExtra("info",0);
        switch (firmproperty){
            case 0:
                break;
            case 1:
                mRadioButtondanti.setChecked(true);
                break;
            case 2:
                mRadioButtonliansuozhiying.setChecked(true);
                break;
            case 3:
                mRadioButtonliansuojiameng.setChecked(true);
                break;
            // An unknown code shows an error toast, but the screen stays open with no button
            // checked.
            default:
                Toast.makeText(this,"企业属性选项发生错误",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if(event.getEventCode()==DXTEventCode.HTTP_EditUserInfo){
            if(event.isSuccess()){
                Toast.makeText(this,"修改企业属性成功",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"修改企业属性失败",Toast.LENGTH_SHORT).show();
            }
        }
        // Only a successful HTTP_EditUserInfo closes the screen.
        if(event.getEventCode()==DXTEventCode.HTTP_EditUserInfo&&event.isSuccess()){
            finish();
        }
    }

    @Override
    protected void onTitleRightButtonClicked(View v) {
        super.onTitleRightButtonClicked(v);
        HashMap<String,String> hashMap=new HashMap<>();
        // With none of the three checked, the handler returns before building the request, so no
        // event is pushed.
        if(mRadioButtondanti.isChecked()){
            firmproperty=1;
        }else if(mRadioButtonliansuozhiying.isChecked()){
            firmproperty=2;
        }else if(mRadioButtonliansuojiameng.isChecked()){
            firmproperty=3;
        }else{
            return;
        }
        // Choosing the second button, for example, sends store_attr "2".
        hashMap.put("store_attr",""+firmproperty);
        pushEvent(DXTEventCode.HTTP_EditUserInfo,hashMap);
    }

    /**
     * 启动此界面
     * @param activity
     * @param info
     */
    public static void launch(Activity activity,int info){
        Intent it=new Intent(activity,TabMorePersonalDataFirmpropertiesActivity.class);
        it.putExtra("info",info);
        activity.startActivity(it);
    }

}
