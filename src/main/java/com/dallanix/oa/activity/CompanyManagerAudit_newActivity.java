/*
 * Screen for composing a new approval request: the user picks a request type from a fixed list,
 * start and end dates, content, an optional remark and an approver, may attach pictures, and then
 * submits. Submitting fills the map field and pushes XML_Newaudit, whose runner was given that
 * same map in onCreate. On success, onEventRunEnd passes the returned object id to tapView and
 * closes the screen. The album and camera buttons set puturl, and onPictureChoosed then pushes an
 * HTTP_PostResume upload; each returned path becomes a full URL in piczs, which is copied into
 * piclist for the grid.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ChoosePictureForOneActivity;
import com.garbenor.dianxuntong.activity.PicHideTitleActivity;
import com.garbenor.dianxuntong.adapter.GridViewAdapter;
import com.garbenor.dianxuntong.httprunner.GetStringRunner;
import com.garbenor.dianxuntong.httprunner.PostAuditRunner;
import com.garbenor.dianxuntong.httprunner.Postnotesfile;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.FileHelper;
import com.dallanix.oa.view.TapView;
import com.dallanix.three.util.DXTAddViewUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CompanyManagerAudit_newActivity extends XBaseActivity implements
		View.OnClickListener {
	private TextView auidtname, auidtcreday, auidtenday, auidtauidtpeo;
	private EditText auidtcont, auidtrema;
	private Button auditnewpush;
	private String useid, publicid;
	private String auidtauidtpeoid;
	private GridView mGridImages;
	private GridViewAdapter mGridViewAdapter;
	private Button album, cemare;
	/**
	 * url holds the last upload's server-relative path, pictz the full URL built from it, and
	 * puturl the upload endpoint; puturl stays null until the album or camera button is pressed.
	 */
	private String url, pictz, puturl;
	private String filePath;
	private TapView tapView;
	/**
	 * Read once when the activity object is built; it fills vCREATORNAME and the remark prefix.
	 */
	private String usename = DXTApplication.getLocalUser().getName();
	/**
	 * Array copy of piczs, rebuilt after every add or delete, because the grid adapter and the
	 * picture viewer take an array.
	 */
	private String[] piclist;
	/**
	 * Initial name handed to tapView; the text watcher on the type field replaces it once a type
	 * is chosen.
	 */
	private String objectName = "未命名";
	private boolean deleteing;

	/**
	 * Request parameters filled on submit; the same instance is passed to both runners in
	 * onCreate, and keys from an earlier submit stay unless overwritten or removed.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private Handler handle = new Handler();
	/**
	 * Full picture URLs in upload order; grid positions index into this list, which lets a
	 * long-press delete remove by position.
	 */
	private ArrayList<String> piczs = new ArrayList<String>();
	private ArrayList<String> chos = new ArrayList<String>();

	final String[] mDel = { "删除" };
	/**
	 * The chosen entry is sent as vFTYPE.
	 */
	final String[] mItems = { "请假申请", "出差申请", "申购申请", "活动申请" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView because tapView.setView and the upload endpoint use publicid and
		// useid.
		publicid = getIntent().getStringExtra("publicid");
		useid = getIntent().getStringExtra("useid");
		initView();
		initializeViews();
		initializeViews2();
		// Both date fields start at today's date.
		setDateTime();
		setDateTime2();
		// These runners take map at registration, so map must be filled before either event is
		// pushed.
		mEventManager.registerEventRunner(DXTEventCode.XML_Newaudit,
				new PostAuditRunner(map));
		addAndManageEventListener(DXTEventCode.XML_Newaudit);
		mEventManager.registerEventRunner(DXTEventCode.XML_Notesfileup,
				new Postnotesfile(map));
		addAndManageEventListener(DXTEventCode.XML_Notesfileup);
		addAndManageEventListener(DXTEventCode.HTTP_PostResume);
		mEventManager.registerEventRunner(DXTEventCode.XML_Get_String,
				new GetStringRunner());
		addAndManageEventListener(DXTEventCode.XML_Get_String);
	}

	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		// A picture chosen when neither picture button has been pressed is neither uploaded nor
		// remembered.
		if (puturl != null) {
			pushEvent(DXTEventCode.HTTP_PostResume, puturl, filePath, "");
			mToastManager.show(R.string.filePostInBack);
			this.filePath = filePath;
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.XML_Newaudit) {
			if (event.isSuccess()) {
				// Return index 0 is the new object's id; tapView needs it before finish closes the
				// screen.
				String objectid = (String) event.getReturnParamAtIndex(0);
				tapView.upload(objectid);
				finish();
				mToastManager.show("操作成功");
			} else {
				mToastManager.show("操作失败,请检查网络！");
			}
		} else if (event.getEventCode() == DXTEventCode.HTTP_PostResume) {
			if (event.isSuccess()) {
				// Return index 1 is the uploaded file's server-relative path; a null path adds
				// nothing to the grid.
				url = (String) event.getReturnParamAtIndex(1);
				if (url != null) {
					// For example, a returned path "up/a.jpg" becomes the server base plus
					// "up/a.jpg", so vPIC later carries absolute URLs.
					pictz = "http://files.example:9099/" + url;
					piczs.add(pictz);
					piclist = new String[piczs.size()];
					for (int i = 0; i < piczs.size(); i++) {
						piclist[i] = piczs.get(i);
					}
					Log.i("TAG", piczs.toString());
					// The adapter is rebuilt from the fresh array on each upload rather than
					// updated in place.
					mGridImages = (GridView) findViewById(R.id.grid_images);
					mGridViewAdapter = new GridViewAdapter(this, 0,
							piclist, mGridImages);
					mGridImages.setAdapter(mGridViewAdapter);

					// Posted so the height helper runs after the new adapter is attached.
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							DXTAddViewUtil.setGridViewHeight(mGridImages, 3);
						}
					});
					// 点击gridview某个图片
					mGridImages.setOnItemClickListener(itemClickListener);
					mGridImages
							.setOnItemLongClickListener(itemlongClickListener);
				}
				// Parameter index 1 is the file path pushed in onPictureChoosed; it is used only
				// when no path was stored.
				if (filePath == null) {
					filePath = (String) event.getParamAtIndex(1);
				}
			}
		} else {
			if (event.isSuccess()) {
				// A successful notes-file upload triggers XML_Get_Up_Load_Pic for the same
				// publicid and useid.
				if (event.getEventCode() == DXTEventCode.XML_Notesfileup) {
					pushEvent(DXTEventCode.XML_Get_Up_Load_Pic, publicid,
							useid);
				}
			}
		}
	}

	/**
	 * Posts the same grid height update on the shared handle that the upload branch posts inline.
	 */
	private void setViewHeight() {
		handle.post(new Runnable() {

			@Override
			public void run() {
				DXTAddViewUtil.setGridViewHeight(mGridImages, 3);
			}
		});
	}

	private void initView() {
		auidtname = (TextView) findViewById(R.id.auidt_name);
		auidtcreday = (TextView) findViewById(R.id.auidt_creday);
		auidtenday = (TextView) findViewById(R.id.auidt_enday);
		auidtauidtpeo = (TextView) findViewById(R.id.auidt_auidtpeo);
		auditnewpush = (Button) findViewById(R.id.audit_newpush);
		auditnewpush.setOnClickListener(this);
		auidtname.setOnClickListener(this);
		auidtauidtpeo.setOnClickListener(this);

		auidtcont = (EditText) findViewById(R.id.auidt_cont);
		auidtrema = (EditText) findViewById(R.id.auidt_rema);
		album = (Button) findViewById(R.id.btAlbum);
		cemare = (Button) findViewById(R.id.btCamera);
		album.setOnClickListener(this);
		cemare.setOnClickListener(this);
		tapView = (TapView) findViewById(R.id.tapview_task);
		tapView.setView(this, publicid, "auidt", objectName, useid,
				"auidt", "new");
		// Every change to the type text, including one set from the choice dialog, renames
		// tapView's object.
		auidtname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tapView.setObjectName(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		tapView.onPause();

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId = R.layout.activity_companymanager_auditnew;
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.tab_myaudit;
	}

	@Override
	public void onClick(View view) {
		if (view == auidtname) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CompanyManagerAudit_newActivity.this);
			// The dialog opens with the first type checked, but the field is set only when the
			// user taps an entry.
			builder.setSingleChoiceItems(mItems, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							auidtname.setText(mItems[whichButton]);
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else if (view == auidtauidtpeo) {
			// Request code 1112 returns the approver's name and id to onActivityResult.
			CompanyManagerTeamPeopleActivity.luanch(this, publicid, useid,
					1112, false, "审批人");
		} else if (view == auditnewpush) {
			// HH is the 0–23 hour field. The pattern has two spaces between the date and the time.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd  HH:mm:ss");
			String date = sDateFormat.format(new Date());
			// All keys are written before validation, so a rejected submit still leaves its values
			// in map; only a complete form pushes the request.
			map.put("action", "ADD");
			map.put("vUSERID", publicid);
			map.put("vCREATORID", useid);
			map.put("vFTYPE", auidtname.getText().toString());
			map.put("vSTARTDATE", auidtcreday.getText().toString());
			map.put("vENDDATE", auidtenday.getText().toString());
			map.put("vCONTENT", auidtcont.getText().toString());
			map.put("vSTATE", "0");
			map.put("vCREATEDATE", date);
			map.put("vCREATORNAME", usename);
			map.put("vAUDITORIDS", auidtauidtpeoid);
			map.put("vAUDITORNAMES", auidtauidtpeo.getText().toString());
			// For a remark "ok", the value is "@@" followed by the timestamp, the creator name, a
			// newline and "ok". An empty remark removes the key so a remark from an earlier submit
			// is not resent.
			if (!TextUtils.isEmpty(auidtrema.getText())) {
				map.put("vREMARK",
						"@@" + date + usename + "\n"
								+ auidtrema.getText().toString());
			} else {
				map.remove("vREMARK");
			}
			// piczs.toString() gives "[a, b]"; cutting the first and last characters leaves "a,
			// b". The key is sent only once some upload has returned a path.
			if (!TextUtils.isEmpty(url)) {
				map.put("vPIC",
						piczs.toString().substring(1,
								piczs.toString().length() - 1));
			}
			if (TextUtils.isEmpty(auidtname.getText().toString())) {
				mToastManager.show("申请类型不能为空");
			} else if (TextUtils.isEmpty(auidtcont.getText().toString())) {
				mToastManager.show("申请内容不能为空");
			} else if (TextUtils.isEmpty(auidtauidtpeo.getText().toString())) {
				mToastManager.show("审批人不能为空");
			} else {
				pushEvent(DXTEventCode.XML_Newaudit);
				// The OK result is set right after the push, before the server replies; the screen
				// closes only on success in onEventRunEnd.
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
			}
		} else if (view == album) {
			// Both picture buttons set the same endpoint for the current publicid, which
			// onPictureChoosed requires before uploading.
			puturl = "http://files.example:9099/app/impage/OA/api/clienteventPicRec.jsp?vUSERID=" + publicid;
			ChoosePictureForOneActivity.launch(this, 1, puturl);
		} else if (view == cemare) {
			puturl = "http://files.example:9099/app/impage/OA/api/clienteventPicRec.jsp?vUSERID=" + publicid;
			Intent intent1 = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// The camera's save directory is prepared before the capture intent targets it; result
			// code 15000 only shows a toast in onActivityResult.
			FileHelper.checkOrCreateDirectory(FilePaths
					.getCameraSaveFilePath());
			intent1.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(FilePaths.getCameraSaveFilePath())));
			startActivityForResult(intent1, 15000);
		}
	}

	// 日期选择
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Message codes for dateandtimeHandler, separate from the dialog ids 1 and 4 passed to
	 * showDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_DATAPICK2 = 3;
	private static final int DATE_DIALOG_ID2 = 4;
	/**
	 * Months are zero-based, as Calendar and DatePicker supply them; the display adds one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYear2;
	private int mMonth2;
	private int mDay2;

	private void initializeViews() {
		// The click is routed through dateandtimeHandler instead of calling showDialog directly.
		auidtcreday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

	}

	private void initializeViews2() {
		auidtenday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK2;
				dateandtimeHandler.sendMessage(msg);
			}
		});
	}

	// 设置显示的时间-开始时间
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	// 设置显示的时间-结束时间
	private void setDateTime2() {
		final Calendar c = Calendar.getInstance();
		mYear2 = c.get(Calendar.YEAR);
		mMonth2 = c.get(Calendar.MONTH);
		mDay2 = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay2();
	}

	// 显示时间-开始时间
	private void updateDateDisplay() {
		// Builds year-MM-dd with zero padding: month index 2 and day 5 show as "-03-05", while day
		// 12 stays "12".
		auidtcreday.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	// 显示时间-结束时间
	private void updateDateDisplay2() {
		auidtenday.setText(new StringBuilder()
				.append(mYear2)
				.append("-")
				.append((mMonth2 + 1) < 10 ? "0" + (mMonth2 + 1) : (mMonth2 + 1))
				.append("-")
				.append((mDay2 < 10) ? "0" + mDay2 : mDay2));
	}

	/**
	 * Stores the picked start date and redraws the field, whose text is what submit sends as
	 * vSTARTDATE.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	/**
	 * Same as the start listener, for the end date sent as vENDDATE.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;
			updateDateDisplay2();
		}
	};

	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			case SHOW_DATAPICK2:
				showDialog(DATE_DIALOG_ID2);
				break;

			}
		}
	};

	/**
	 * With the managed-dialog API this runs once per id, so the date given here only seeds each
	 * picker's first opening; later openings reuse that dialog. Any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case DATE_DIALOG_ID2:
			return new DatePickerDialog(this, mDateSetListener2, mYear2,
					mMonth2, mDay2);
		}
		return null;
	}

	/**
	 * The two extras written here are the ones onCreate reads back.
	 */
	public static void luanch(Activity activity, String publicid, String useid,
			int requestId) {
		Intent intent = new Intent(activity,
				CompanyManagerAudit_newActivity.class);
		intent.putExtra("publicid", publicid);
		intent.putExtra("useid", useid);
		activity.startActivityForResult(intent, requestId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the approver stays unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1112:
				// The id is sent as vAUDITORIDS; the name is shown and sent as vAUDITORNAMES.
				final Bundle b = data.getExtras();
				final String cspeoname = b.getString("vSTAFFNAME");
				final String choseid = b.getString("vSTAFFID");
				auidtauidtpeoid = choseid;
				auidtauidtpeo.setText(cspeoname);
				break;
			case 15000:
				mToastManager.show("上传完成");
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed and tapView is notified before super.onDestroy runs.
		removeEventListener(DXTEventCode.XML_Newaudit);
		removeEventListener(DXTEventCode.XML_Notesfileup);
		removeEventListener(DXTEventCode.XML_Get_Up_Load_Pic);
		removeEventListener(DXTEventCode.HTTP_PostResume);
		tapView.onDistory();
		super.onDestroy();
	}

	// 点击gridview
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Nothing opens until an upload has filled piclist; each URL is wrapped in PicUrl, and
			// the viewer starts at the tapped position.
			if (piclist != null) {
				ArrayList<PicUrl> urls = new ArrayList<PicUrl>();
				for (String str : piclist) {
					PicUrl picurl = new PicUrl();
					picurl.setPicUrl(str);
					urls.add(picurl);
				}
				PicHideTitleActivity.launch(
						CompanyManagerAudit_newActivity.this, urls, position);
			}
		}
	};
	
	public AdapterView.OnItemLongClickListener itemlongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CompanyManagerAudit_newActivity.this);
			builder.setItems(mDel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The tapped position indexes piczs; the array, adapter and grid height are
					// then rebuilt right away, not posted.
					if (!CompanyManagerAudit_newActivity.this.deleteing) {
					    piczs.remove(position);
					    piclist = new String[piczs.size()];
						for (int i = 0; i < piczs.size(); i++) {
							piclist[i] = piczs.get(i);
						}
						mGridViewAdapter = new GridViewAdapter(CompanyManagerAudit_newActivity.this, 0,
								piclist, mGridImages);
						mGridImages.setAdapter(mGridViewAdapter);	
						DXTAddViewUtil.setGridViewHeight(mGridImages, 3);
						mToastManager.show("删除成功");
					}
				}
			});
			builder.create().show();
			// Returning true consumes the long press, so the item click does not also open the
			// viewer.
			return true;
		}
	};

}
