/*
 * Form for creating or editing a sale record. The user picks a client and receivers in other
 * screens, sets a trade date, enters a fee, and saves. Saving fills the map that PostSlaeRunner
 * was given in onCreate and pushes XML_Saleoa, and a successful result stores the returned id in
 * numid. Once numid is set, sale_check opens the item screen, whose AMT result is added to
 * sale_allmoney. Later saves send EDIT with that id and close the screen. sale_beall shows
 * sale_allmoney plus sale_addmoney and is recomputed whenever either value changes.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostSlaeRunner;
import com.garbenor.im.ui.XBaseActivity;

import java.util.Calendar;
import java.util.HashMap;

public class CompanyMannager_SaleNewActivity extends XBaseActivity
        implements View.OnClickListener {

    private String userid, publicid, type;
    private TextView sale_check, contactsname, saleget_peo, sale_beall;
    private EditText sale_addmoney, sale_remark;
    private TextView sale_allmoney;
    private TextView sale_putdate;
    /**
     * Id returned by the last successful save. While it is empty the record counts as new: saves
     * send ADD and sale_check is blocked.
     */
    private String numid;
    private static final int DATE_DIALOG_ID = 1;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Ids returned by the client and receiver pickers, sent with the names shown in the matching
     * text views.
     */
    private String mtaskcontactsid, mtaskpeopleid;
    /**
     * Read when the activity object is constructed, before onCreate runs.
     */
    private String username = DXTApplication.getLocalUser().getName();
    /**
     * Reused for every save: keys are overwritten each time, and vID stays once an EDIT has set
     * it.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    private TextView sale_keep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pan mode keeps the window size fixed and shifts the content so the focused field stays
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

        publicid = getIntent().getStringExtra("publicid");
        userid = getIntent().getStringExtra("userid");
        type = getIntent().getStringExtra("type");
        inView();
        afterOnCreate();
        // The runner is built with this same map instance and the type extra before any save has
        // filled the map.
        mEventManager.registerEventRunner(DXTEventCode.XML_Saleoa, new PostSlaeRunner(map, type));
        addAndManageEventListener(DXTEventCode.XML_Saleoa);
    }

    public void afterOnCreate(){
        initializeViews();
        // Sets the date fields to today and shows them in sale_putdate.
        setDateTime();
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    public void inView() {
        contactsname = (TextView) findViewById(R.id.sale_contactsname);
        saleget_peo = (TextView) findViewById(R.id.saleget_peo);
        sale_putdate = (TextView) findViewById(R.id.sale_putdate);
        sale_remark = (EditText) findViewById(R.id.sale_remark);
        sale_allmoney = (TextView) findViewById(R.id.sale_allmoney);
        sale_addmoney = (EditText) findViewById(R.id.sale_addmoney);
        sale_beall = (TextView) findViewById(R.id.sale_beall);
        sale_check = (TextView) findViewById(R.id.sale_check);
        sale_keep = (TextView) findViewById(R.id.sale_keep);

        sale_check.setOnClickListener(this);
        contactsname.setOnClickListener(this);
        saleget_peo.setOnClickListener(this);
        sale_keep.setOnClickListener(this);
        // 输入多于一个小数点时删除刚输入的字符，并计算合计金额
        sale_addmoney.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged and acted on in afterTextChanged, where the Editable may be
            // changed.
            boolean delPoint = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String s1 = s.toString();
                // Counts dots by the drop in length: "1.2.3" has 5 characters and "123" has 3, so
                // the count is 2 and the input is flagged.
                int count1 = s1.length() - s1.replace(".", "").length();
                if (count1 > 1) {
                    mToastManager.show("请输入数字");
                    delPoint = true;
                } else {
                    delPoint = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delPoint) {
                    int end = sale_addmoney.getSelectionEnd();
                    // The deletion fires this watcher again. On that pass only one dot remains, so
                    // delPoint resets and the total is computed from the corrected text.
                    s.delete(end - 1, end);
                }
                // 以下为计算已录入款项+本次款项的金额
                String all = sale_allmoney.getText().toString();
                String add = sale_addmoney.getText().toString();
                if (TextUtils.isEmpty(all)) {
                    all = "0";
                }
                double allValue = Double.parseDouble(all);
                // A lone "." is replaced because Double.parseDouble(".") throws
                // NumberFormatException, while "5." parses. With all "100.0" and add "20.5", the
                // total is 120.5.
                if (TextUtils.isEmpty(add) || ".".equals(add)) {
                    add = "0";
                }
                double addValue = Double.parseDouble(add);
                double valeu = addValue + allValue;
                // Concatenating a double gives text such as "120.5", or "130.0" for a whole value.
                String value_s = valeu + "";
                sale_beall.setText(value_s);

            }
        });

    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
        super.onInitAttribute(attribute);
        attribute.mActivityLayoutId = R.layout.activity_companymannager__sale_new;
        attribute.mAddBackButton = true;
        attribute.mTitleTextStringId = R.string.tab_newsale;
    }

    public static void luanch(Activity context, String publicid, String userid, int requestId, String type) {
        Intent intent = new Intent(context, CompanyMannager_SaleNewActivity.class);
        intent.putExtra("publicid", publicid);
        intent.putExtra("userid", userid);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestId);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        int ncode = event.getEventCode();
        if (ncode == DXTEventCode.XML_Saleoa) {
            if (event.isSuccess()) {
                // Keeping the id switches later saves to EDIT and unlocks sale_check.
                numid = (String) event.getReturnParamAtIndex(0);
                mToastManager.show("操作成功！");
            }
        }
        // The progress dialog is dismissed for every finished event, whether it succeeded or
        // failed.
        dismissXProgressDialog();
    }

    public void initializeViews() {

        sale_putdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Message msg = new Message();
                // The click only posts SHOW_DATAPICK; the handler below opens the dialog.
                msg.what = SHOW_DATAPICK;
                dateandtimeHandler.sendMessage(msg);
            }
        });

    }

    public void setDateTime() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }

    public void updateDateDisplay() {

        // Calendar months are zero-based, so 1 is added, and values under 10 get a leading zero:
        // month index 0 shows as 01 and day 7 as 07.
        sale_putdate.setText(mYear + "-" + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + "-"
                + (mDay < 10 ? "0" + mDay : mDay));
    }

    public DatePickerDialog.OnDateSetListener mDateSetListener =

    new DatePickerDialog.OnDateSetListener() {
        // Stores the picked date in the fields the dialog reads and the save sends, then refreshes
        // the label.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {

            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            updateDateDisplay();

        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DATE_DIALOG_ID:
                // Created only the first time showDialog uses this id; later calls reuse the same
                // dialog.
                dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // Runs before each show, resetting the reused dialog to the current date fields.
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    private static final int SHOW_DATAPICK = 0;
    /**
     * A Handler built without a looper binds to the thread that creates the activity, so
     * showDialog runs on that thread.
     */
    Handler dateandtimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    showDialog(DATE_DIALOG_ID);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        if (v == sale_check) {

            // Items can only be added to a record that has already been saved and has an id.
            if (TextUtils.isEmpty(numid)) {
                mToastManager.show("请先保存！");
            } else {
                CompangManager_CommodityNewitemActivity.luanch(CompanyMannager_SaleNewActivity.this,numid, userid, publicid,
                        77);

            }

        }
        if (v == contactsname) {
            // Request codes 1216 and 1212 are matched in onActivityResult to fill in the client
            // and the receivers.
            CompanyManagerTaskchosctmeActivity.luanch(CompanyMannager_SaleNewActivity.this,publicid, userid, 1216 , true, "关联客户");

        }
        if (v == saleget_peo) {

            CompanyManagerTeamPeopleActivity.luanch(CompanyMannager_SaleNewActivity.this,publicid, userid, 1212 , false, "接收人");

        }

        if (v == sale_keep) {
            if (TextUtils.isEmpty(numid)) {
                // No saved id means a new record; otherwise the saved id is sent for an edit.
                map.put("action", "ADD");
            } else {
                map.put("action", "EDIT");
                map.put("vID", numid);
            }
            map.put("vTRADEDATE", sale_putdate.getText().toString());
            map.put("vUSERID", publicid);
            map.put("vCLIENTID", mtaskcontactsid);
            map.put("vCLIENTNAME", contactsname.getText().toString());
            map.put("vCREATORID", userid);
            map.put("vCREATORNAME", username);
            if (TextUtils.isEmpty(mtaskpeopleid)) {
                map.put("vRECEIVEIDS", "");
            } else {
                map.put("vRECEIVEIDS", mtaskpeopleid);
            }
            if (!TextUtils.isEmpty(saleget_peo.getText().toString())) {
                map.put("vRECEIVENAMES", saleget_peo.getText().toString());
            } else {
                map.put("vRECEIVENAMES", "");
            }

            // Empty amounts are sent as "0.0" and empty texts as empty strings, so every key has a
            // value.
            if (TextUtils.isEmpty(sale_allmoney.getText().toString())) {
                map.put("vSALEAMT", "0.0");
            } else {
                map.put("vSALEAMT", sale_allmoney.getText().toString());
            }

            if (!TextUtils.isEmpty(sale_addmoney.getText().toString())) {
                map.put("vFEEAMT", sale_addmoney.getText().toString());
            } else {
                map.put("vFEEAMT", "0.0");
            }

            if (!TextUtils.isEmpty(sale_beall.getText().toString())) {
                map.put("vTOTALAMT", sale_beall.getText().toString());
            } else {
                map.put("vTOTALAMT", "0.0");
            }
            map.put("vSTATE", "0");
            if (TextUtils.isEmpty(sale_remark.getText().toString())) {
                map.put("vREMARKS", "");
            } else {
                map.put("vREMARKS", sale_remark.getText().toString());
            }

            // A client is required; the map has already been filled above either way.
            if (TextUtils.isEmpty(contactsname.getText().toString())) {
                mToastManager.show("请选择客户");
            } else {
                pushEvent(DXTEventCode.XML_Saleoa);
                Intent intent = new Intent();
                // RESULT_OK is set before the server answers. The screen closes only when numid
                // already existed, so the first save keeps it open to receive the id.
                setResult(RESULT_OK, intent);
                if (!TextUtils.isEmpty(numid)) {
                    this.finish();
                }
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled; a cancelled picker leaves the fields as they were.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // 关联客户回调
                case 1216:
                    Bundle clientExtras = data.getExtras();
                    String clientname = clientExtras.getString("vCLIENTNAME");
                    contactsname.setText(clientname);
                    mtaskcontactsid = clientExtras.getString("vCLIENTID");
                    break;

                // 接收人回调
                case 1212:
                    Bundle peopleExtras = data.getExtras();
                    String cspeoname = peopleExtras.getString("vSTAFFNAME");
                    saleget_peo.setText(cspeoname);
                    mtaskpeopleid = peopleExtras.getString("vSTAFFID");
                    break;

                // Adds the returned AMT to the running amount: old "100.0" plus AMT "30" gives
                // "130.0", and with a fee of 20 sale_beall then shows "150.0".
                case 77:
                    Bundle moneyExtras = data.getExtras();
                    String allmoney = moneyExtras.getString("AMT");
                    String old =sale_allmoney.getText().toString();
                    String valeuold_s = "";
                    if (TextUtils.isEmpty(old)) {
                        old = "0";
                    }

                    double oldMoney = Double.parseDouble(old);

                    if (TextUtils.isEmpty(allmoney)) {
                        allmoney = "0";
                    }

                    double extraMoney = Double.parseDouble(allmoney);

                    double valeuold = oldMoney + extraMoney;

                    valeuold_s = valeuold + "";
                    sale_allmoney.setText(valeuold_s);

                    // 以下为计算已录入款项+本次款项的金额
                    String all = sale_allmoney.getText().toString();
                    String add = sale_addmoney.getText().toString();
                    if (TextUtils.isEmpty(all)) {
                        all = "0";
                    }
                    double allValue = Double.parseDouble(all);
                    if (TextUtils.isEmpty(add) || ".".equals(add)) {
                        add = "0";
                    }
                    double addValue = Double.parseDouble(add);
                    double valeu = addValue + allValue;
                    String value_s = valeu + "";
                    sale_beall.setText(value_s);

                    break;

            }
        }

    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy so no more XML_Saleoa results reach this
        // activity.
        removeEventListener(DXTEventCode.XML_Saleoa);
        super.onDestroy();
    }
}
