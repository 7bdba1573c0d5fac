/*
 * Lets the user choose a firm category from twelve radio buttons and send it as a code from 1 to
 * 12. launch passes the current code in the "info" extra, and initView checks the button for that
 * code. The title-bar OK button works out a code from the checked buttons and pushes an
 * HTTP_EditUserInfo event with a "store_type" entry, and onEventRunEnd shows the outcome in a
 * toast. The button-to-code mapping appears in both initView and the OK handler and must be kept
 * in step; TabMorePersonalDataMaxCardActivity turns the same store_type codes into labels.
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
 * Description:企业类别的修改页面
 */
public class TabMorePersonalDataFirmstyleActivity extends XBaseActivity
{
    /**
     * One button per code, in declaration order: the first five hold codes 1 to 5 and the next
     * seven hold codes 6 to 12.
     */
    private RadioButton mRadioButtongongye, mRadioButtonshangye, mRadioButtonyaodian, mRadioButtonliansuo, mRadioButtonqita,
            mRadioButtonzfjg, mRadioButtonmt, mRadioButtonxfz, mRadioButtondtyd, mRadioButtonlm,mRadioButtonds,mRadioButtonzs;
    /**
     * Starts as the launch code; if the OK handler finds a checked button, it becomes that
     * button's code, and the value sent is whatever it holds then.
     */
    private int firmstyle;

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute attr)
    {
        super.onInitAttribute(attr);
        attr.mTitleTextStringId = R.string.editfirmstyle;
        attr.mAddBackButton = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addTextButtonInTitleRight(R.string.more_ok);
        initView();
    }

    /**
     * 初始化界面控件、这里要把公司或者店铺的类别一同传入进来
     */
    private void initView()
    {
        mRadioButtongongye = (RadioButton) findViewById(R.id.tabmorepersonalgongye_id);
        mRadioButtonshangye = (RadioButton) findViewById(R.id.tabmorepersonalshangye_id);
        mRadioButtonyaodian = (RadioButton) findViewById(R.id.tabmorepersonalyaodian_id);
        mRadioButtonliansuo = (RadioButton) findViewById(R.id.tabmorepersonalliansuo_id);
        mRadioButtonqita = (RadioButton) findViewById(R.id.tabmorepersonalqita_id);
        mRadioButtonzfjg = (RadioButton) findViewById(R.id.tabmorepersonalzfjg_id);
        mRadioButtonmt = (RadioButton) findViewById(R.id.tabmorepersonalmt_id);
        mRadioButtonxfz = (RadioButton) findViewById(R.id.tabmorepersonalxfz_id);
        mRadioButtondtyd = (RadioButton) findViewById(R.id.tabmorepersonaldtyd_id);
        mRadioButtonlm = (RadioButton) findViewById(R.id.tabmorepersonallm_id);
        mRadioButtonds = (RadioButton) findViewById(R.id.tabmorepersonalds_id);
        mRadioButtonzs = (RadioButton) findViewById(R.id.tabmorepersonalzs_id);
        // Without the extra this is 0 and no button starts checked.
        firmstyle = getIntent().getIntExtra("info", 0);
        // Each case checks the button declared in the same position, so launching with 7 checks
        // mRadioButtonmt.
        switch (firmstyle)
        {
            case 0:
                break;
            case 1:
                mRadioButtongongye.setChecked(true);
                break;
            case 2:
                mRadioButtonshangye.setChecked(true);
                break;
            case 3:
                mRadioButtonyaodian.setChecked(true);
                break;
            case 4:
                mRadioButtonliansuo.setChecked(true);
                break;
            case 5:
                mRadioButtonqita.setChecked(true);
                break;
            case 6:
                mRadioButtonzfjg.setChecked(true);
                break;
            case 7:
                mRadioButtonmt.setChecked(true);
                break;
            case 8:
                mRadioButtonxfz.setChecked(true);
                break;
            case 9:
                mRadioButtondtyd.setChecked(true);
                break;
            case 10:
                mRadioButtonlm.setChecked(true);
                break;
            case 11:
                mRadioButtonds.setChecked(true);
                break;
            case 12:
                mRadioButtonzs.setChecked(true);
                break;
            // An unknown code shows an error toast, and the screen stays open with nothing checked
            // while firmstyle keeps that code.
            default:
                Toast.makeText(this, "企业类别选项发生错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onEventRunEnd(Event event)
    {
        super.onEventRunEnd(event);
        if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo)
        {
            if (event.isSuccess())
            {
                Toast.makeText(this, "修改企业类别成功", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(this, "修改企业类别失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Only a successful HTTP_EditUserInfo closes the screen.
        if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess())
        {
            finish();
        }
    }

    @Override
    protected void onTitleRightButtonClicked(View v)
    {
        super.onTitleRightButtonClicked(v);
        HashMap<String, String> hashMap = new HashMap<>();
        // Codes 1 to 5 come from the first chain and codes 6 to 12 from the second. If no button
        // is checked, the code received at launch is sent as is, and nothing when that is 0.
        if (mRadioButtongongye.isChecked())
        {
            firmstyle = 1;
        } else if (mRadioButtonshangye.isChecked())
        {
            firmstyle = 2;
        } else if (mRadioButtonyaodian.isChecked())
        {
            firmstyle = 3;
        } else if (mRadioButtonliansuo.isChecked())
        {
            firmstyle = 4;
        } else if (mRadioButtonqita.isChecked())
        {
            firmstyle = 5;
        }
        // This chain runs after the first rather than as its else branch. So when a button from
        // each chain is checked, the code from this one, 6 to 12, is the one sent.
        if (mRadioButtonzfjg.isChecked())
                firmstyle = 6;
        else if (mRadioButtonmt.isChecked())
                firmstyle = 7;
        else if (mRadioButtonxfz.isChecked())
                firmstyle = 8;
        else if (mRadioButtondtyd.isChecked())
                firmstyle = 9;
        else if (mRadioButtonlm.isChecked())
                firmstyle = 10;
        else if (mRadioButtonds.isChecked())
                firmstyle = 11;
        else if (mRadioButtonzs.isChecked())
                firmstyle = 12;
        // Reached with 0 only when the screen was launched with 0 and nothing is checked.
        if (firmstyle == 0)
        {
            return;
        }

        // With mRadioButtonds checked, for example, store_type "11" is sent.
        hashMap.put("store_type", "" + firmstyle);
        pushEvent(DXTEventCode.HTTP_EditUserInfo, hashMap);
    }

    public static void launch(Activity activity, int info)
    {
        Intent it = new Intent(activity, TabMorePersonalDataFirmstyleActivity.class);
        it.putExtra("info", info);
        activity.startActivity(it);
    }
}
