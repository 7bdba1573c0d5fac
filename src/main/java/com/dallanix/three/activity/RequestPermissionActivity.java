/*
 * Form screen where the local user requests permission for the account passed as the "pubid"
 * extra. onCreate registers a runner and asks for a remark hint through the event system. If the
 * hint is non-empty, the remark field becomes required. On submit, the form is checked, then
 * posted to a permit servlet on a worker thread. The Handler brings each outcome back to the UI
 * thread to close the progress dialog and show a toast. On success the screen finishes with extra
 * "result" = "ok" for the caller that used launch.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.GetStringRunner;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.pop.util.HttpService;

import java.util.HashMap;
import java.util.Map;

public class RequestPermissionActivity extends XBaseActivity {
	private EditText etName;
	private EditText etCompany;
	private EditText etPosition;
	private EditText etDepartment;
	private EditText etPhone;
	private EditText etRemark;
	private TextView tvRemarkXing;
	private Button btnSubmit;

	/**
	 * Starts false, so the remark is optional until onEventRunEnd sees a non-empty hint; nothing
	 * resets it.
	 */
	private boolean needRemark;
	private String name;
	private String company;
	private String position;
	private String department;
	private String phone;
	private String remark;

	/**
	 * Built during construction, so its posts run on the UI thread; the worker thread reaches
	 * views only through it.
	 */
	private Handler handle = new Handler();
	private boolean requseting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		mEventManager.registerEventRunner(DXTEventCode.XML_Get_Remark,
				new GetStringRunner());
		addAndManageEventListener(DXTEventCode.XML_Get_Remark);
		String pubid = getIntent().getStringExtra("pubid");
		// replace removes every "pub" in the string, e.g. "pub123" becomes "123". The same id is
		// sent with the form.
		pubid = pubid.replace("pub", "");
		pushEvent(DXTEventCode.XML_Get_Remark, pubid);
	}

	@Override
	public void onEventRunEnd(Event evt) {
		super.onEventRunEnd(evt);
		// Other event codes and failed lookups are left to super and keep the remark optional.
		if (evt.getEventCode() == DXTEventCode.XML_Get_Remark) {
			if (evt.isSuccess()) {
				// a non-empty hint from the server makes the remark field required
				String remark = (String) evt.getReturnParamAtIndex(0);
				if (!TextUtils.isEmpty(remark)) {
					needRemark = true;
					tvRemarkXing.setTextColor(Color.RED);
					etRemark.setHint(remark);
				}
			}
		}
	}

	private void initView() {
		etName = (EditText) findViewById(R.id.et_name);
		etCompany = (EditText) findViewById(R.id.et_company);
		etPosition = (EditText) findViewById(R.id.et_position);
		etDepartment = (EditText) findViewById(R.id.et_department);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etRemark = (EditText) findViewById(R.id.et_remark);
		tvRemarkXing = (TextView) findViewById(R.id.tv_remark_xing);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read into fields here so the worker thread below can read them after
				// the click returns.
				name = etName.getText().toString();
				company = etCompany.getText().toString();
				position = etPosition.getText().toString();
				department = etDepartment.getText().toString();
				phone = etPhone.getText().toString();
				remark = etRemark.getText().toString();
				// Empty means null or length zero, so a field of spaces still passes.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(company)
						|| TextUtils.isEmpty(position)
						|| TextUtils.isEmpty(department)
						|| TextUtils.isEmpty(phone)
						|| (needRemark && TextUtils.isEmpty(remark))) {
					mToastManager.show("请完善资料");
				} else {
					showXProgressDialog();
					// The POST runs off the UI thread. The dialog shown just before is dismissed
					// by every path below, whether success, failure or exception.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String strUrl = "http://www.permit-server.example:9099/ywtx/servlet/OaPermitHandler?";
							Map<String, String> params = new HashMap<String, String>();
							params.put("action", "ADD");
							// The id is read again from the intent and stripped the same way as in
							// onCreate.
							String pubid = getIntent().getStringExtra("pubid");
							pubid = pubid.replace("pub", "");
							params.put("vPUBID", pubid);
							params.put("vUSERID", IMKernel.getLocalUser());
							params.put("vUSERNAME", name);
							params.put("vCOMPANY", company);
							params.put("vPOSITION", position);
							params.put("vDEPARTMENT", department);
							params.put("vTEL", phone);
							params.put("vREMARK", remark);
							params.put("vSTATE", "0");
							try {
								final String result = HttpService
										.sendPOSTRequest(strUrl, params);
								// A null response is treated as a failure, the same as an
								// exception.
								if (result != null) {
									handle.post(new Runnable() {
										@Override
										public void run() {
											dismissXProgressDialog();
											// Success is decided by a substring of the response
											// body, not by a status code.
											if (result.contains("操作成功")) {
												mToastManager.show("提交成功");
												Intent intent = new Intent();
												intent.putExtra("result", "ok");
												setResult(RESULT_OK, intent);
												finish();
											} else {
												mToastManager.show("提交失败");
											}
										}
									});
								} else {
									postSubmitFailed();
								}
							} catch (Exception e) {
								e.printStackTrace();
								postSubmitFailed();
							}
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Called from the worker thread, so the UI work is posted to the main-thread Handler.
	 */
	private void postSubmitFailed() {
		handle.post(new Runnable() {
			@Override
			public void run() {
				dismissXProgressDialog();
				mToastManager.show("提交失败");
			}
		});
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.request_permission;
	}

	public static void launch(Activity activity, String pubId) {
		Intent intent = new Intent(activity, RequestPermissionActivity.class);
		intent.putExtra("pubid", pubId);
		// The caller's onActivityResult must match request code 10112 and RESULT_OK to get the
		// "ok" result.
		activity.startActivityForResult(intent, 10112);
	}
}
