/*
 * Shows one audit record passed in by intent and lets the viewer act on it according to its state
 * and their id. The viewer can append remarks, approve or reject it, or register a location.
 * luanch packs the record, publicid and useid into the intent, and onCreate reads them back before
 * any view is filled. It then registers PostAuditRunner with the shared map. Each action refills
 * that map and calls pushEvent(XML_Newaudit) to send it. The location path runs from a GPSTools
 * callback into AnsyTry, which posts the coordinates and closes the screen once the reply arrives.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.PicHideTitleActivity;
import com.garbenor.dianxuntong.adapter.GridViewAdapter;
import com.garbenor.dianxuntong.httprunner.PostAuditRunner;
import com.garbenor.dianxuntong.modle.Auditlm;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;
import com.dallanix.oa.util.GPSTools;
import com.dallanix.oa.util.LoadingDialog;
import com.dallanix.oa.view.TapView;
import com.dallanix.pop.util.HttpService;
import com.dallanix.three.util.DXTAddViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself, so every click on the remark buttons, the approve and reject
 * views and the address view arrives in onClick, which tells them apart by identity.
 */
public class CompanyManagerAuidt_reviseActivity extends XBaseActivity
		implements View.OnClickListener {
	private Auditlm auditlm;
	private TextView auidtcont, auidtrema, auidtpeorema, auidtauidtpeo,
			auidtpeople;
	private EditText auidtnewrm, auidtnewrmpeo, auidtname;
	private Button auidtnrmup, auidtnrmupeo;
	private TextView Oked, nopas, auidtcreday, auidtenday, auidtaddress;
	private LinearLayout auidtac, auidtacpeo, contactsDialog;
	private GridViewAdapter mGridViewAdapter;
	private GridView mGridImages;
	private String publicid, useid;
	
	private TapView tapViewForListen;
	private GPSTools gps;
	private TextView tv;
	/**
	 * usename is read once, when the activity object is built, and is written into every remark
	 * this screen appends.
	 */
	private String date, usename = DXTApplication.getLocalUser().getName();
	/**
	 * This one map is handed to PostAuditRunner in onCreate; each push clears it first, so a
	 * remark (vREMARK, vAUREMARK) is sent once and not again with a later push.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private String filePath, tw;
	private String puturl, pictz, url;
	/**
	 * ss holds the picture paths parsed in inDate; it stays null when the record has no picture,
	 * and then item clicks do nothing.
	 */
	String[] ss;
	// 定义删除按钮
	final String[] mDel = { "删除" };
	/**
	 * Source list for the long-click delete; after a removal it is copied into piclist for a fresh
	 * adapter.
	 */
	private ArrayList<String> piczs = new ArrayList<String>();
	private String[] piclist;
	/**
	 * Checked before each delete; while true, a delete choice returns at once.
	 */
	private boolean deleteing;

	/**
	 * Order matters: auditlm must be read before setTitleRight, initView and inDate, all of which
	 * use it, and initView must run before inDate because inDate writes into the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactsDialog = (LinearLayout) findViewById(R.id.contactsdialog);
		auditlm = (Auditlm) getIntent().getExtras().getSerializable("auditlm");
		publicid = getIntent().getStringExtra("publicid");
		useid = getIntent().getStringExtra("useid");
		setTitleRight();
		initView();
		inDate();
		// The runner keeps the same map instance that onClick later fills, so the map must never
		// be replaced, only cleared.
		mEventManager.registerEventRunner(DXTEventCode.XML_Newaudit,
				new PostAuditRunner(map));
		addAndManageEventListener(DXTEventCode.XML_Newaudit);
	}

	/**
	 * While puturl is null a chosen picture is ignored; otherwise it is posted in the background
	 * and its path kept.
	 */
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		if (puturl != null) {
			pushEvent(DXTEventCode.HTTP_PostResume, puturl, filePath, "");
			mToastManager.show(R.string.filePostInBack);
			this.filePath = filePath;
		}
	}

	/**
	 * The title button toggles contactsDialog only while the state is "0" and useid equals one of
	 * the comma-split auditor ids; for example ids "7,12" with useid "12" match, but useid "1"
	 * does not. Any other case leaves the click without effect.
	 */
	@Override
	protected void onTitleRightButtonClicked(View v) {
		
if("0".equals(auditlm.getState())){
		boolean isOk=false;	
		String[] res = auditlm.getAuditorids().split(",");
		for(int i=0;i<res.length;i++){
			if(res[i].equals(useid))
			{
				isOk=true;
			}
		}
		if(isOk){
		if (contactsDialog.getVisibility() == View.GONE) {
			contactsDialog.setVisibility(View.VISIBLE);
		} else {
			contactsDialog.setVisibility(View.GONE);
		}
		}
	}
	}

	/**
	 * Maps the state code to the title text; only state "0" wires Oked and nopas to onClick, so in
	 * other states those views do not respond.
	 */
	private void setTitleRight() {
		Oked = (TextView) findViewById(R.id.okedpas);
		nopas = (TextView) findViewById(R.id.opas);
		tv = (TextView) addTextButtonInTitleRight(R.string.task_stateno);
		if ("1".equals(auditlm.getState())) {
			tv.setText("已通过");
		} else if ("0".equals(auditlm.getState())) {
			tv.setText("未通过");
			nopas.setOnClickListener(this);
			Oked.setOnClickListener(this);
		} else if ("2".equals(auditlm.getState())) {
			tv.setText("不通过");
		} else if ("3".equals(auditlm.getState())) {
			tv.setText("销假中");
		} else if ("3".equals(auditlm.getState())) {
			tv.setText("已销假");
		}
	}

	@Override
	protected void onDestroy() {
		// gps is null unless the location dialog was confirmed, hence the check before stopping
		// it.
		removeEventListener(DXTEventCode.XML_Newaudit);
		tapViewForListen.onDistory();
		if (gps != null) {
			gps.stop();
		}
		super.onDestroy();
	}

	/**
	 * Binds every view field; tapViewForListen must be set here because onPause and onDestroy call
	 * into it.
	 */
	private void initView() {
		auidtaddress = (TextView) findViewById(R.id.audit_address);
		auidtaddress.setOnClickListener(this);
		auidtname = (EditText) findViewById(R.id.auidt_name);
		auidtcreday = (TextView) findViewById(R.id.auidt_creday);
		auidtenday = (TextView) findViewById(R.id.auidt_enday);
		auidtcont = (TextView) findViewById(R.id.auidt_cont);
		auidtpeople = (TextView) findViewById(R.id.auidt_people);
		auidtauidtpeo = (TextView) findViewById(R.id.auidt_auidtpeo);
		auidtrema = (TextView) findViewById(R.id.auidt_rema);
		auidtac = (LinearLayout) findViewById(R.id.auidt_ac);
		auidtnewrm = (EditText) findViewById(R.id.auidt_newrm);
		auidtnrmup = (Button) findViewById(R.id.auidt_nrmup);
		auidtacpeo = (LinearLayout) findViewById(R.id.auidt_acpeo);
		auidtpeorema = (TextView) findViewById(R.id.auidt_peorema);
		auidtnewrmpeo = (EditText) findViewById(R.id.auidt_newrmpeo);
		auidtnrmupeo = (Button) findViewById(R.id.auidt_nrmupeo);
		auidtnrmup.setOnClickListener(this);
		auidtnrmupeo.setOnClickListener(this);
		tapViewForListen = (TapView) findViewById(R.id.tapview_task);
		tapViewForListen.setView(this, publicid, auditlm.getId(),
				auditlm.getFtype(), useid, "auidt", "old");
	}

	private void inDate() {
		auidtname.setText(auditlm.getFtype());
		auidtcreday.setText(auditlm.getStartdate());
		auidtenday.setText(auditlm.getEnddate());
		auidtcont.setText(auditlm.getContent());
		auidtpeople.setText(auditlm.getCreatorname());
		auidtauidtpeo.setText(auditlm.getAuditornames());
		String taskcrm;
		if (!TextUtils.isEmpty(auditlm.getRemark())) {
			taskcrm = auditlm.getRemark().replace("@@", "\n");
			taskcrm = taskcrm.substring(1);
			auidtrema.setText(taskcrm);
		}
		if (!TextUtils.isEmpty(auditlm.getAuremark())) {
			taskcrm = auditlm.getAuremark().replace("@@", "\n");
			taskcrm = taskcrm.substring(1);
			auidtpeorema.setText(taskcrm);
		}
		// While pending, the creator gets the remark panel auidtac if any auditor ids exist, and a
		// listed auditor gets auidtacpeo; one user can see both.
		if ("0".equals(auditlm.getState())) {
			if (!TextUtils.isEmpty(auditlm.getAuditorids())) {
				if (useid.equals(auditlm.getCreatorid())) {
					auidtac.setVisibility(View.VISIBLE);
				}
			}
			boolean res = false;
			if (auditlm.getAuditorids() != null) {
				// Matches useid only as a whole id within the comma-joined id string.
				res = Arrays.asList(auditlm.getAuditorids().split(",")).contains(useid);
			}
			Log.i("Tagauidt", res + "");
			if (res) {
				auidtacpeo.setVisibility(View.VISIBLE);
			}
		}
		// The type field only displays the record type, so it is made unfocusable and cannot be
		// edited.
		auidtname.setFocusable(false);
		auidtname.setFocusableInTouchMode(false);
		// The address button appears only to the creator of an approved record of the "请假申请" type.
		if ("1".equals(auditlm.getState())) {
			if ("请假申请".equals(auditlm.getFtype())
					&& auditlm.getCreatorid().equals(useid)) {
				auidtaddress.setVisibility(View.VISIBLE);
			}

		}

		if (!TextUtils.isEmpty(auditlm.getPic())) {
		
		 // A comma means several pictures; otherwise the whole string is treated as one path.
		 if(auditlm.getPic().contains(",")){
			
			if (auditlm.getPic().contains("[")
					&& auditlm.getPic().contains("]")) {
				// Only the first and last characters are cut, so "[a.jpg, b.jpg]" becomes "a.jpg,
				// b.jpg". Spaces around commas are dropped by the split below.
				tw = auditlm.getPic()
						.substring(1, auditlm.getPic().length() - 1);
			} else {
				tw = auditlm.getPic();
				tw = tw.replace(" ", "");
			}
			// The pattern also trims spaces around each comma: "a.jpg , b.jpg" gives ["a.jpg",
			// "b.jpg"].
			ss = tw.split("\\s*,\\s*");
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < ss.length; i++) {
				list.add(ss[i]);
			}
			Log.i("TAG", list.toString());
			mGridImages = (GridView) findViewById(R.id.grid_images);
			mGridViewAdapter = new GridViewAdapter(this, 0, ss, mGridImages);
			mGridImages.setAdapter(mGridViewAdapter);

			// Posting defers the height calculation until onCreate has returned and the grid has
			// an adapter on screen.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					DXTAddViewUtil.setGridViewHeight(mGridImages, 3);

				}
			});
			mGridImages.setOnItemClickListener(itemClickListener);
		} else {
			 // Single-picture case: brackets are stripped if present, and the result becomes the
			 // only entry of ss.
			 String tw=auditlm.getPic();
				if (tw.contains("[")&& auditlm.getPic().contains("]")) {
					tw = auditlm.getPic().substring(1, auditlm.getPic().length() - 1);
				} 
				ss = new String[1];
				ss[0]=tw;
				Log.i("TAG2", ss.toString());
				mGridImages = (GridView)findViewById(R.id.grid_images);
				mGridViewAdapter = new GridViewAdapter(this,0, ss, mGridImages);
				mGridImages.setAdapter(mGridViewAdapter);
				DXTAddViewUtil.setGridViewHeight(mGridImages, 3);
			 mGridImages.setOnItemClickListener(itemClickListener);
		}
		}
	}

	/**
	 * Supplies the layout id, back button and title string that the base class reads when it
	 * builds the screen.
	 */
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanager_auidtrevise;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_myaudit;
	}

	/**
	 * The extra keys here must match those read in onCreate; requestId comes back in the caller's
	 * onActivityResult, and every action that changes the state sets RESULT_OK.
	 */
	public static void luanch(Activity activity, String publicid, String useid,
			Auditlm auditlm, int requestId) {
		Intent intent = new Intent(activity,
				CompanyManagerAuidt_reviseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("auditlm", auditlm);
		intent.putExtras(bundle);
		intent.putExtra("publicid", publicid);
		intent.putExtra("useid", useid);
		activity.startActivityForResult(intent, requestId);
	}

	@Override
	public void onClick(View view) {

		// Empty input sends nothing. The screen text and the sent value share the same date, name
		// and text, but the sent value starts with "@@" so that inDate can split it again. For
		// example, a user "U" typing "ok" appends "\n<date>U\nok" on screen and sends
		// "@@<date>U\nok".
		if (view == auidtnrmup) {
			if (!TextUtils.isEmpty(auidtnewrm.getText())) {
				map.clear();
				map.put("action", "EDIT");
				map.put("vID", auditlm.getId());
				// "HH" is the 0-23 hour field. The two spaces before it are part of the text.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd  HH:mm:ss");
				date = sDateFormat.format(new Date());
				auidtrema.append("\n" + date + usename + "\n"
						+ auidtnewrm.getText().toString());
				map.put("vREMARK", "@@" + date + usename + "\n"
						+ auidtnewrm.getText().toString());
				pushEvent(DXTEventCode.XML_Newaudit);
				auidtnewrm.setText("");
			}
		} else if (view == auidtnrmupeo) {
			if (!TextUtils.isEmpty(auidtnewrmpeo.getText())) {
				map.clear();
				map.put("action", "EDIT");
				map.put("vID", auditlm.getId());
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd  HH:mm:ss");
				date = sDateFormat.format(new Date());
				auidtpeorema.append("\n" + date + usename + "\n"
						+ auidtnewrmpeo.getText().toString());
				map.put("vAUREMARK", "@@" + date + usename + "\n"
						+ auidtnewrmpeo.getText().toString());
				pushEvent(DXTEventCode.XML_Newaudit);
				auidtnewrmpeo.setText("");
			}
		} else if (view == Oked) {
			tv.setText("已通过");
			map.clear();
			map.put("action", "EDIT");
			map.put("vID", auditlm.getId());
			map.put("vSTATE", "1");
			pushEvent(DXTEventCode.XML_Newaudit);
			contactsDialog.setVisibility(View.GONE);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else if (view == nopas) {
			tv.setText("不通过");
			map.clear();
			map.put("action", "EDIT");
			map.put("vID", auditlm.getId());
			map.put("vSTATE", "2");
			pushEvent(DXTEventCode.XML_Newaudit);
			contactsDialog.setVisibility(View.GONE);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else if (view == auidtaddress) {
			MyDialog dialog = new MyDialog(this, 1);
			dialog.setTitleAndMsg("", "请在办公的地方定位！");
			dialog.dialogButton1(R.string.continue_go,
					new MyDialog.DialogButtonClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View view) {
							// The loading dialog is handed to AnsyTry, which dismisses it when the
							// post returns.
							final Dialog dialog;
							dialog = LoadingDialog.createLoadingDialog(
									CompanyManagerAuidt_reviseActivity.this,
									"登记中,请稍后......");// 创建
							dialog.show();// 显示

							gps = new GPSTools(CompanyManagerAuidt_reviseActivity.this,
									new GPSTools.Callback() {
										// pUrl carries the record id; AnsyTry appends "&" before
										// sending.
										final String pUrl = "http://www.company.example:9099/app/servlet/OaFormHandler?action=CHECK&vID="
												+ auditlm.getId();

										@Override
										public void upLoaded(double x, double y,
												String addressName) {
											AnsyTry at = new AnsyTry(pUrl, x
													+ "", y + "", addressName,
													dialog);
											at.execute();
										}

									});

							// State "3" is pushed right away, without waiting for a location; the
							// activity is not finished here but in AnsyTry.onPostExecute.
							map.clear();
							map.put("action", "EDIT");
							map.put("vID", auditlm.getId());
							map.put("vSTATE", "3");
							pushEvent(DXTEventCode.XML_Newaudit);
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
						}
					});
			dialog.dialogButton2(R.string.cancel, null);
			dialog.show();
		}
	}

	/**
	 * A toast is shown only for request code 15000 with RESULT_OK; all other results pass through
	 * silently.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 15000:
				mToastManager.show("上传完成");
				break;

			default:
				break;
			}
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause to the tap view, which onDestroy later tears down.
		tapViewForListen.onPause();
	}
	

	 /**
	  * Posts one location fix; x, y and the address are captured when the GPS callback fires.
	  */
	 class AnsyTry extends AsyncTask<String, String, String> {
		 private String x ;
		 private String y ;
		 private String addressName ;
		 private Dialog d;
		private String pUrl;
		 public AnsyTry(String pUrl, String x, String y, String addressName,Dialog d) {
			this.x = x;
			this.y = y;
			this.addressName = addressName;
			this.pUrl=pUrl;
			this.d =d;
			
		 }
		 
		@Override
		protected String doInBackground(String... s) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("vLOCX", x);
			params.put("vLOCY", y);
			params.put("vADDRESS", addressName);
			String rMsg = "";
			try {
				rMsg = HttpService.sendPOSTRequest(
						 pUrl+"&", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 return rMsg;
		}
		 
		@Override
		protected void onPostExecute(String rMsg) {
			if(rMsg.indexOf("销假成功")>=0){
				Toast.makeText(CompanyManagerAuidt_reviseActivity.this, "操作成功:"+addressName, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(CompanyManagerAuidt_reviseActivity.this, "操作失败", Toast.LENGTH_LONG).show();
			}
				try {
					d.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				finish();
			 super.onPostExecute(rMsg);
		}
		 
		 @Override
		 protected void onPreExecute() {
			 // Only logs before the task starts.
			 System.out.println("pretExecute------");
			 super.onPreExecute();
		 }
		 
		 @Override
		 protected void onProgressUpdate(String... values){        
			 super.onProgressUpdate(values);
		 }

	 }
	 
		// 重写OnItemClickListener的方法，实现点击时回调
	 public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			// Wraps every entry of ss in a PicUrl and opens the viewer at the tapped position, so
			// the viewer can page through all pictures.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(ss!=null){
				
				ArrayList<PicUrl> urls = new ArrayList<PicUrl>();
				for (String s :ss) {
					PicUrl picUrl = new PicUrl();
					picUrl.setPicUrl(s);
					urls.add(picUrl);
				}
				PicHideTitleActivity.launch(
						CompanyManagerAuidt_reviseActivity.this, urls, position);
				

				}
			}
		};
		// 重写OnItemLongClickListener的方法，实现长按时回调
	public AdapterView.OnItemLongClickListener itemlongClickListener = new AdapterView.OnItemLongClickListener() {

			// After confirming, removes the entry at position from piczs, rebuilds the array and
			// adapter, and resizes the grid. It returns false, reporting the long click as not
			// consumed.
			public boolean onItemLongClick(AdapterView<?> parent,
					final View view, final int position, long id) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						CompanyManagerAuidt_reviseActivity.this);

				builder.setItems(mDel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (deleteing) {
							return;// 防止删除处于运行时重复点击
						} else {
							
							piczs.remove(position);
							piclist = new String[piczs.size()];
							for (int i = 0; i < piczs.size(); i++) {
								piclist[i] = piczs.get(i);
							}
							mGridViewAdapter = new GridViewAdapter(
									CompanyManagerAuidt_reviseActivity.this, 0, piclist,
									mGridImages);
							mGridImages.setAdapter(mGridViewAdapter);
							DXTAddViewUtil.setGridViewHeight(mGridImages, 3);
							mToastManager.show("删除成功");
						}

					}
				});
				builder.create().show();
				return false;
			}
		};
	
}
