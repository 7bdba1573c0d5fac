/*
 * Shows the notes recorded against one customer and lets the user add new ones as text, picture or
 * sound. onCreate reads the customer name and id from the launching intent, registers a
 * GetNotesjlListRunner for that id and pushes its event. onEventRunEnd stores the returned notes
 * in notesjlnum and rebuilds the adapter, showing a placeholder header while the list is empty.
 * The title-right button toggles an upload panel whose entries open the creation screens, and
 * onActivityResult repeats the register-listen-push sequence so the list reloads after a change.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.TapeActivity;
import com.garbenor.dianxuntong.httprunner.GetNotesjlListRunner;
import com.garbenor.dianxuntong.modle.Customer;
import com.garbenor.dianxuntong.modle.Notesjl;
import com.garbenor.im.IMKernel;
import com.dallanix.three.activity.PullToRefreshScrollViewHasListActivity;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;

//客户模详情中记录模块
public class CompanyManagerContactsnotesActivity extends PullToRefreshScrollViewHasListActivity implements
View.OnClickListener{

	private TextView stext,contnam,spic,ssound;
	private LinearLayout uploadDialog;

	private String userid;
	private String ownerid;
	
	private String objectName,objectid;
	private String useid=IMKernel.getLocalUser();
	
	private BaseAdapter adapter;
	private String content;
	private ImageView mImg;
	private TextView txt_time,txt_name ,edt_context;

	/**
	 * True while headView is attached to mListView, so the placeholder is added only once and
	 * removed only when present.
	 */
	private boolean hasHead;
	private View headView;
	private Notesjl noteposition;	
	/**
	 * Backing list for the adapter: replaced by the event result on success and emptied on
	 * failure.
	 */
	private ArrayList<Notesjl> notesjlnum=new ArrayList<Notesjl>();
	private Customer customer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRight();
		// contnam must be looked up here because inData writes the customer name into it.
		initview();
		Bundle bundle = getIntent().getExtras();
		customer = (Customer) bundle.getSerializable("customer");
		ownerid = bundle.getString("publicid");
		userid = bundle.getString("useid");
		// The extras use the literal keys "customer.getCname()" and "customer.getId()", matching
		// what luanch puts, so both sides must change together.
		objectName = bundle.getString("customer.getCname()");
		objectid = bundle.getString("customer.getId()");
	
		addTextButtonInTitleRight(R.string.main_chat_add_to);
			
		uploadDialog = (LinearLayout) this
				.findViewById(R.id.upldialog);
		inData();	
		// The runner is bound to objectid when it is registered, which is why onActivityResult
		// registers it again before each reload.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetNotesjlList, new GetNotesjlListRunner(objectid));
		addAndManageEventListener(DXTEventCode.XML_GetNotesjlList);
		pushEvent(DXTEventCode.XML_GetNotesjlList);
	}
	

	/**
	 * mListView, which onEventRunEnd and setAdapterAndListener use, comes from R.id.lv.
	 */
	public void setMyListView() {
		mListView = (ListView) findViewById(R.id.lv);
	}
	
	//初始化名称
		private void inData() {
			contnam.setText(objectName);
			
		}
	
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetNotesjlList) {
			if(event.isSuccess()){
				// The event's first return parameter is the list of notes for objectid.
				notesjlnum = (ArrayList<Notesjl>) event.getReturnParamAtIndex(0);
				setAdapterAndListener();
			}else{
				// On failure the list is emptied rather than left stale; if no adapter exists yet,
				// setAdapterAndListener builds one and adds the empty placeholder itself.
				if(notesjlnum!=null){
					notesjlnum.clear();
				}else{
					notesjlnum=new ArrayList<Notesjl>();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
					if(!hasHead){
						// The adapter is detached before addHeaderView because on Android versions
						// before API 19 adding a header after setAdapter throws.
						mListView.setAdapter(null);
						headView = LayoutInflater.from(this).inflate(R.layout.notes_itemnull, null);
						mListView.addHeaderView(headView);
						hasHead=true;
						mListView.setAdapter(adapter);
					}
				}else{
					setAdapterAndListener();
				}
				
			}
		}

	}
	


	/**
	 * Builds a new adapter over notesjlnum each time, reconciles the placeholder header with the
	 * list size, then sets the adapter and resizes the list to fit its rows.
	 */
	private void setAdapterAndListener() {
		mListView.setOnItemClickListener(null);
		adapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v;
				// Rows reuse convertView when the list supplies one and inflate notes_item only
				// otherwise.
				if (convertView == null) {
					v = View.inflate(getBaseContext(), R.layout.notes_item,
							null);
				} else {
					v = convertView;
				}
				// These row views are activity fields that each getView call overwrites; the click
				// handlers below rely on the captured position, not on these fields.
				txt_time = (TextView) v.findViewById(R.id.txt_time);
				txt_name = (TextView) v.findViewById(R.id.txt_name);			
				edt_context = (TextView) v.findViewById(R.id.edtcon);
				mImg =(ImageView) v.findViewById(R.id.notesImg);
				mImg.setVisibility(View.VISIBLE);
				// The image is shown only when the note has an attachment; its path is appended to
				// a fixed server base, with avatar_user as the fallback image.
				if(notesjlnum.get(position).getAttach()!=null){
					DXTApplication.setBitmapEx(mImg,"http://www.notes-server.example:9099"+notesjlnum.get(position).getAttach(), 
							R.drawable.avatar_user);
				}else{
					mImg.setVisibility(View.GONE);
				}					
				// Tapping either the image or the text opens the revise screen with the id, type,
				// content and attachment of the note at this row's position, and records that note
				// in noteposition.
				mImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String notesid=notesjlnum.get(position).getId();
						String ftype=notesjlnum.get(position).getFtype();
						noteposition=(Notesjl) notesjlnum.get(position);
						String content=notesjlnum.get(position).getContent();
						String attach=notesjlnum.get(position).getAttach();
						CompanyManagerMyContacts_notesreviseActivity.launch(
								CompanyManagerContactsnotesActivity.this, notesid, ownerid,
								objectid, objectName, userid,ftype,content,noteposition,attach);
					}
				});
				edt_context.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String notesid=notesjlnum.get(position).getId();
						String ftype=notesjlnum.get(position).getFtype();
						noteposition=(Notesjl) notesjlnum.get(position);
						String content=notesjlnum.get(position).getContent();
						String attach=notesjlnum.get(position).getAttach();
						CompanyManagerMyContacts_notesreviseActivity.launch(
								CompanyManagerContactsnotesActivity.this, notesid, ownerid,
								objectid, objectName, userid,ftype,content,noteposition,attach);
					}
				});
				txt_time.setText(notesjlnum.get(position).getCreatedate());
				String name = notesjlnum.get(position).getCreatorname();
				if(!TextUtils.isEmpty(name)){
					txt_name.setText(name);
				}
					content = notesjlnum.get(position).getContent();
				if(content!=null){
					edt_context.setText(content);
				}
			

				return v;
			}

			@Override
			public long getItemId(int position) {
				// Item ids are just list positions.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return notesjlnum.get(position);
			}

			@Override
			public int getCount() {
				return notesjlnum.size();
			}
		};
		// For example, a first load with zero notes adds the header and sets hasHead; a later load
		// with three notes removes it, clears hasHead and shows three rows.
		if (notesjlnum.size() == 0) {
			if (!hasHead) {
				headView = LayoutInflater.from(this).inflate(R.layout.notes_itemnull, null);
				mListView.addHeaderView(headView);
				hasHead = true;
			}
		} else if (hasHead) {
			mListView.removeHeaderView(headView);
			hasHead = false;
		}
		mListView.setAdapter(adapter);
        DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView,0);	
	} 
	
	private void initview() {
		contnam = (TextView) findViewById(R.id.contname);
		
	}
	
	/**
	 * Starts this screen with the four extras that onCreate reads.
	 */
	public static void luanch(Activity activity, String publicid,
			String useid,String objectName,String objectid)

	{
		Intent intent = new Intent(activity,
				CompanyManagerContactsnotesActivity.class);
		intent.putExtra("publicid", publicid);
		intent.putExtra("useid", useid);
		intent.putExtra("customer.getCname()", objectName);
		intent.putExtra("customer.getId()", objectid);

		activity.startActivity(intent);

	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Layout, back button and title are applied by the base activity from these attributes.
		ba.mActivityLayoutId = R.layout.activity_companymanagercontactsnotes;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_myconstractnotes;
	}

	public void setTitleRight() {
		stext = (TextView) findViewById(R.id.textt);
		spic = (TextView) findViewById(R.id.pict);
		ssound = (TextView) findViewById(R.id.soundt);
		stext.setOnClickListener(this);
		spic.setOnClickListener(this);
		ssound.setOnClickListener(this);

	}

	/**
	 * Each entry hides the upload panel before launching; the text and picture screens use request
	 * code 1229, which onActivityResult answers with a reload.
	 */
	@Override
	public void onClick(View v) {
		if (v == ssound) {
			uploadDialog.setVisibility(View.GONE);
			TapeActivity
					.launch(CompanyManagerContactsnotesActivity.this, ownerid,objectid,objectName,userid,"1");
		} else if (v == stext) {
			uploadDialog.setVisibility(View.GONE);
			CompanyManagernotesFileupActivity.launch(CompanyManagerContactsnotesActivity.this,
					ownerid, objectid, objectName, userid, 1229);
		} else if (v == spic) {
			uploadDialog.setVisibility(View.GONE);
			CompanyManagernotesPicupActivity.launch(CompanyManagerContactsnotesActivity.this,
					ownerid, objectid, objectName, userid, 1229);
		}
	}
	
	/**
	 * Only RESULT_OK reloads; request codes 1212 and 1229 both re-register the runner, push the
	 * list event and show the "操作成功" toast, while other codes leave the list unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			
				case 1212:
				mEventManager.registerEventRunner(DXTEventCode.XML_GetNotesjlList, new GetNotesjlListRunner(objectid));
				addAndManageEventListener(DXTEventCode.XML_GetNotesjlList);
				pushEvent(DXTEventCode.XML_GetNotesjlList);
				mToastManager.show("操作成功");
				break;
				case 1229:
					mEventManager.registerEventRunner(DXTEventCode.XML_GetNotesjlList, new GetNotesjlListRunner(objectid));
					addAndManageEventListener(DXTEventCode.XML_GetNotesjlList);
					pushEvent(DXTEventCode.XML_GetNotesjlList);
					mToastManager.show("操作成功");
					break;
			}
		}
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The title-right button toggles the upload panel between shown and hidden.
		if (uploadDialog.getVisibility() == View.GONE) {
			uploadDialog.setVisibility(View.VISIBLE);
		} else {
			uploadDialog.setVisibility(View.GONE);
		}
	}
	
	protected void onDestroy() {
		// Removes the listener added in onCreate and onActivityResult before the base class tears
		// down.
		removeEventListener(DXTEventCode.XML_GetNotesjlList);
		super.onDestroy();

	}
}
