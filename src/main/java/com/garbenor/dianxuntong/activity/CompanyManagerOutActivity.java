package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.httprunner.GetRedDotInfoListRunner;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.dianxuntong.modle.RedDotInfo;
import com.garbenor.dianxuntong.modle.Titles;
import com.garbenor.im.IMKernel;
import com.dallanix.oa.activity.CompanyManagerAuditActivity;
import com.dallanix.oa.activity.CompanyManagerContactsActivity1;
import com.dallanix.oa.activity.CompanyManagerTaskActivity;
import com.dallanix.oa.activity.CompanyManager_ProductActivity;
import com.dallanix.oa.activity.CompanyManager_uprecordsActivity;
import com.dallanix.three.activity.PullToRefreshScrollViewHasListActivity;

import java.util.List;

public class CompanyManagerOutActivity extends PullToRefreshScrollViewHasListActivity
		implements CommonBaseAdapter.CommonBaseAdaperInterface, View.OnClickListener {
	private RelativeLayout imVPostRecord, imVProduct, imVtask, imVMyApply,
			imVContacts, imVPointConvent;
	private LinearLayout imVAwardAction, imVShowcase, imVProductTraining,
			imVBbs;
	private ImageView tvPostRecord, tvProduct, tvtask, tvRecord, tvMyApply,
			tvShowcase, tvProductTraining, tvContacts, tvPointConvent, tvBTI;
	private TextView tvNameProduct, tvNameMission,tvNamePostRecord,tvNameMyApply,tvNameContacts,
			tvNamePointConvent,tvNameProductTraining, tvNameAwardAction, tvNameShowcase,tvNameBbs;
	private String comId, comPublicid;
	private String name, publicid, mName, imid;
	public String oid;
	private Titles titles;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	public int redDotCount = 0;
	private RedDotInfo redDotInfo;
	private CommonBaseAdapter mBaseAdapter;

	public static void launch(Activity act, String id, String name,
			int publicType, String publicid, Titles titles) {
		launch(act, CompanyManagerOutActivity.class, id, name, publicType, publicid, titles);
	}

	/** Opens the company home screen cls (this one or a subclass) with the extras it reads. */
	protected static void launch(Activity act, Class<? extends CompanyManagerOutActivity> cls, String id,
			String name, int publicType, String publicid, Titles titles) {
		Intent intent = new Intent(act, cls);
		intent.putExtra("hastitle", true);
		intent.putExtra("titles", titles);
		intent.putExtra("addbackbutton", true);
		String imid = id.replace("otherpublic", "");
		intent.putExtra("com_publicid", imid);
		intent.putExtra("oid", imid);
		intent.putExtra("userId", IMKernel.getLocalUser());
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("publictype", publicType);
		intent.putExtra("publicid", publicid);
		intent.putExtra("imid", id);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		titles = (Titles) intent.getSerializableExtra("titles");
		comPublicid = intent.getStringExtra("com_publicid");
		oid = intent.getStringExtra("oid");

		comId = intent.getStringExtra("userId");
		redDotInfo = (RedDotInfo) intent.getSerializableExtra("redDotInfo");
		publicid = intent.getStringExtra("publicid");
		imid = intent.getStringExtra("imid");
		mName = intent.getStringExtra("name");

		setupView();
		addAndManageEventListener(DXTEventCode.PublishEmotion_PUSH);
		addAndManageEventListener(DXTEventCode.TalkEmotion_PUSH);
		addAndManageEventListener(DXTEventCode.praiseEmotion_PUSH);
		mEventManager.registerEventRunner(DXTEventCode.HTTP_GetRedDot,
				new GetRedDotInfoListRunner());
		addAndManageEventListener(DXTEventCode.HTTP_GetRedDot);
		if (redDotInfo == null) {
			pushEvent(DXTEventCode.HTTP_GetRedDot, oid);
		} else {
			setRedDotInfo(redDotInfo);
		}

		removeConnectionPromptView();

		mBaseAdapter = new CommonBaseAdapter();
		mBaseAdapter.setOnBaseAdaperInterface(this);
		mListView.setAdapter(mBaseAdapter);

		name = DXTApplication.getLocalUser().getName();
		pushEvent(DXTEventCode.HTTP_GetNoticeList, publicid, "0", "1");
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleLayoutId = R.id.viewTitle;
		ba.mTitleTextLayoutId = R.layout.textview_title;
		ba.mActivityLayoutId = R.layout.activity_companymanagerout;
		ba.mTitleText = getIntent().getStringExtra("name");
	}

	private void setupView() {
		tvPostRecord = (ImageView) findViewById(R.id.tv_number_post_record);// 记录
		tvProduct = (ImageView) findViewById(R.id.tv_number_product);// 产品
		tvtask = (ImageView) findViewById(R.id.tv_number_task);// 任务
		tvMyApply = (ImageView) findViewById(R.id.tv_number_my_apply);// 我的申请
		tvRecord = (ImageView) findViewById(R.id.tv_number_award_action);// 奖励活动
		tvShowcase = (ImageView) findViewById(R.id.tv_number_showcase);// 公司橱窗
		tvProductTraining = (ImageView) findViewById(R.id.tv_number_product_training);// 产品培训
		tvContacts = (ImageView) findViewById(R.id.tv_number_contacts);// 公司联系人
		tvPointConvent = (ImageView) findViewById(R.id.tv_number_point_convent);// 积分兑换
		tvBTI = (ImageView) findViewById(R.id.img_back_to_im);// 返回IM;
		tvNamePointConvent = (TextView) findViewById(R.id.tv_name_point_convent);
		tvNameProductTraining = (TextView) findViewById(R.id.tv_name_product_training);
		tvNameShowcase = (TextView) findViewById(R.id.tv_name_showcase);
		tvNameAwardAction = (TextView) findViewById(R.id.tv_name_award_action);
		tvNameMyApply = (TextView) findViewById(R.id.tv_name_my_apply);
		tvNamePostRecord = (TextView) findViewById(R.id.tv_name_post_record);
		tvNameProduct = (TextView) findViewById(R.id.tv_name_product);
		tvNameMission = (TextView) findViewById(R.id.tv_name_task);
		tvNameContacts = (TextView) findViewById(R.id.tv_name_contacts);
		tvNameBbs = (TextView) findViewById(R.id.tv_name_bbs);
		if (titles != null) {
			// some titles may be empty
			if (!TextUtils.isEmpty(titles.getProduct()))
				tvNameProduct.setText(titles.getProduct());// 产品
			if (!TextUtils.isEmpty(titles.getMission()))
				tvNameMission.setText(titles.getMission());// 任务

			if (!TextUtils.isEmpty(titles.getPointConvent()))
				tvNamePointConvent.setText(titles.getPointConvent());// 积分兑换
			if (!TextUtils.isEmpty(titles.getProductTraining()))
				tvNameProductTraining.setText(titles.getProductTraining());// 产品培训

			if (!TextUtils.isEmpty(titles.getShowcase()))
				tvNameShowcase.setText(titles.getShowcase());// 公司橱窗
			if (!TextUtils.isEmpty(titles.getAwardAction()))
				tvNameAwardAction.setText(titles.getAwardAction());// 奖励活动

			if (!TextUtils.isEmpty(titles.getContacts()))
				tvNameContacts.setText(titles.getContacts());// 公司通讯录
			if (!TextUtils.isEmpty(titles.getPostRecord()))
				tvNamePostRecord.setText(titles.getPostRecord());// 产品提交记录

			if (!TextUtils.isEmpty(titles.getAudit()))
				tvNameMyApply.setText(titles.getAudit());// 我的申请

			if (!TextUtils.isEmpty(titles.getBbs()))
				tvNameBbs.setText(titles.getBbs());
		}

		imVPostRecord = (RelativeLayout) findViewById(R.id.imgv_post_record);// 记录
		imVProduct = (RelativeLayout) findViewById(R.id.imgv_product);// 产品
		imVtask = (RelativeLayout) findViewById(R.id.imgv_task);// 任务
		imVMyApply = (RelativeLayout) findViewById(R.id.imgv_my_apply);// 我的申请
		imVAwardAction = (LinearLayout) findViewById(R.id.imgv_award_action);// 奖励活动
		imVShowcase = (LinearLayout) findViewById(R.id.imgv_showcase);// 公司橱窗
		imVProductTraining = (LinearLayout) findViewById(R.id.imgv_product_training);// 产品培训
		imVContacts = (RelativeLayout) findViewById(R.id.imgv_contacts);// 公司联系人
		imVPointConvent = (RelativeLayout) findViewById(R.id.imgv_point_convent);// 积分兑换
		imVBbs = (LinearLayout) findViewById(R.id.imgv_bbs);

		imVPostRecord.setOnClickListener(this);
		imVProduct.setOnClickListener(this);
		imVtask.setOnClickListener(this);
		imVMyApply.setOnClickListener(this);
		imVAwardAction.setOnClickListener(this);
		imVShowcase.setOnClickListener(this);
		imVProductTraining.setOnClickListener(this);
		imVContacts.setOnClickListener(this);
		imVPointConvent.setOnClickListener(this);
		imVBbs.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HeistoryActivity.lunch(CompanyManagerOutActivity.this,
						publicid);
			}
		});
		tvBTI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DXTSingleChatActivity.launch(CompanyManagerOutActivity.this,
						imid, mName, 6, publicid);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.company_manager, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		String title = "";
		String url = "";
		String pramaUrl = "?ownerid=" + comPublicid + "&user=" + comId
				+ "&header=0";
		Intent intent = new Intent(this, ProgressWebViewActivity.class);
		if (v == imVPostRecord) {
			title = titles.getPostRecord();
			if (TextUtils.isEmpty(titles.getPostRecordUrl())) {
				intent = new Intent(this, CompanyManager_uprecordsActivity.class);
				intent.putExtra("publicid", comPublicid);
			} else {
				url = titles.getPostRecordUrl();
			}
			if (redDotInfo != null) {
				editor.putInt("Oaclient_" + oid, redDotInfo.getOaclient());
			}
			if (tvPostRecord.getVisibility() == View.VISIBLE) {
				tvPostRecord.setVisibility(View.GONE);
				redDotCount--;
			}
		} else if (v == imVProduct) {
			title = titles.getProduct();
			if (TextUtils.isEmpty(titles.getProductUrl())) {
				intent = new Intent(this, CompanyManager_ProductActivity.class);
				intent.putExtra("publicid", comPublicid);
				intent.putExtra("userid", comId);
			} else {
				url = titles.getProductUrl();
			}
			if (redDotInfo != null) {
				editor.putInt("Oaprod_" + oid, redDotInfo.getOaprod());
			}
			if (tvProduct.getVisibility() == View.VISIBLE) {
				tvProduct.setVisibility(View.GONE);
				redDotCount--;
			}
		} else if (v == imVtask) {
			if (redDotInfo != null) {
				editor.putInt("Oamission_" + oid, redDotInfo.getOamission());
			}
			title = titles.getMission();
			if (TextUtils.isEmpty(titles.getMissionUrl())) {
				intent = new Intent(this, CompanyManagerTaskActivity.class);
				intent.putExtra("publicid", comPublicid);
			} else {
				url = titles.getMissionUrl();
			}
			if (tvtask.getVisibility() == View.VISIBLE) {
				tvtask.setVisibility(View.GONE);
				redDotCount--;
			}
		} else if (v == imVMyApply) {
			if (redDotInfo != null) {
				editor.putInt("Oareport_" + oid, redDotInfo.getOareport());
			}
			title = titles.getMyAudit();
			if (TextUtils.isEmpty(titles.getMyAuditUrl())) {
				intent = new Intent(this, CompanyManagerAuditActivity.class);
				intent.putExtra("publicid", comPublicid);
			} else {
				url = titles.getMyAuditUrl();
			}
			if (tvMyApply.getVisibility() == View.VISIBLE) {
				tvMyApply.setVisibility(View.GONE);
				redDotCount--;
			}
		} else if (v == imVAwardAction) {
			if (redDotInfo != null) {
				editor.putInt("Oasale_" + oid, redDotInfo.getOasale());
			}
			title = titles.getAwardAction();
			url = "http://www.oa-portal.example:9099/app/"
					+ "impage/OA/eventList.jsp?ownerid=" + comPublicid
					+ "&user=" + comId;
			if (tvRecord.getVisibility() == View.VISIBLE) {
				tvRecord.setVisibility(View.GONE);
				redDotCount--;
			}
		} else if (v == imVShowcase) {
			if (redDotInfo != null) {
				editor.putInt("Oanotify_" + oid, redDotInfo.getOanotify());
			}
			title = titles.getShowcase();
			url = "http://www.oa-portal.example:9099/app/"
					+ "impage/OA/aboutus/aboutus.jsp?ownerid=" + comPublicid
					+ "&user=" + comId;
			if (tvShowcase.getVisibility() == View.VISIBLE) {
				tvShowcase.setVisibility(View.GONE);
				redDotCount--;
			}
		} else if (v == imVProductTraining) {
			title = titles.getProductTraining();
			url = "http://www.oa-portal.example:9099/app/"
					+ "impage/OA/trainingList.jsp?ownerid="
					+ comPublicid + "&user=" + comId;
		} else if (v == imVContacts) {
			title = titles.getContacts();
			if (TextUtils.isEmpty(titles.getContactsUrl())) {
				intent = new Intent(this,
						CompanyManagerContactsActivity1.class);
				intent.putExtra("publicid", comPublicid);
			} else {
				url = titles.getContactsUrl();
			}
		} else if (v == imVPointConvent) {
			title = titles.getPointConvent();
			if (redDotInfo != null) {
				editor.putInt("Oaform_" + oid, redDotInfo.getOaform());
			}
			url = "http://www.oa-portal.example:9099/app/"
					+ "impage/OA/bonusExchange.jsp?ownerid=" + comPublicid
					+ "&user=" + comId;
			if (tvPointConvent.getVisibility() == View.VISIBLE) {
				tvPointConvent.setVisibility(View.GONE);
				redDotCount--;
			}
		} else if (v == imVBbs) {
			url = "http://www.oa-portal.example:9099/app/"
					+ "impage/OA/zone/index.jsp?ownerid=" + comPublicid
					+ "&user=" + comId;
			title = titles.getBbs();
			intent.putExtra("hastitle", true);
			intent.putExtra("addbackbutton", true);
		}
		if (this.editor != null) {
			editor.commit();
		}
		try {
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			startActivity(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		pushEvent(DXTEventCode.HTTP_GetRedDot, oid);
	}

	@Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.HTTP_GetRedDot);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putInt("redDotCount", redDotCount);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onEventRunEnd(Event event) {
		if (event.getEventCode() == DXTEventCode.TalkEmotion_PUSH
				|| event.getEventCode() == DXTEventCode.praiseEmotion_PUSH
				|| event.getEventCode() == DXTEventCode.PublishEmotion_PUSH) {
			Log.i("ywtx", "iasjfjasfjasduf asdj");
		} else if (event.getEventCode() == DXTEventCode.HTTP_GetRedDot) {
			if (event.isSuccess()) {
				List<RedDotInfo> redDotInfos = (List<RedDotInfo>) event
						.getReturnParamAtIndex(0);
				if (redDotInfos != null && !redDotInfos.isEmpty()) {
					redDotInfo = redDotInfos.get(0);
					setRedDotInfo(redDotInfo);
				}
			}
			mPullRefreshScrollView.onRefreshComplete();
		} else if (event.getEventCode() == DXTEventCode.HTTP_GetNoticeList) {
			mBaseAdapter.replaceAll((List) event.getReturnParamAtIndex(0));
			mScrollView.scrollTo(0, 0);
		}

		dismissXProgressDialog();
	}

	private void setRedDotInfo(RedDotInfo redDotInfo) {

		sp = getSharedPreferences("OaRedInfo", MODE_PRIVATE);
		editor = sp.edit();

		// last seen counters per section; a differing value shows the red dot
		int oaclient = sp.getInt("Oaclient_" + oid, 0);
		int oaform = sp.getInt("Oaform_" + oid, 0);
		int oamission = sp.getInt("Oamission_" + oid, 0);
		int oanotify = sp.getInt("Oanotify_" + oid, 0);
		int oaprod = sp.getInt("Oaprod_" + oid, 0);
		int oareport = sp.getInt("Oareport_" + oid, 0);
		int oasale = sp.getInt("Oasale_" + oid, 0);

		if (redDotInfo.getOaclient() != oaclient) {
			tvPostRecord.setVisibility(View.VISIBLE);
			redDotCount++;
		}
		if (redDotInfo.getOaprod() != oaprod) {
			tvProduct.setVisibility(View.VISIBLE);
			redDotCount++;
		}
		if (redDotInfo.getOamission() != oamission) {
			tvtask.setVisibility(View.VISIBLE);
			redDotCount++;
		}
		if (redDotInfo.getOareport() != oareport) {
			tvMyApply.setVisibility(View.VISIBLE);
			redDotCount++;
		}
		if (redDotInfo.getOasale() != oasale) {
			tvRecord.setVisibility(View.VISIBLE);
			redDotCount++;
		}
		if (redDotInfo.getOanotify() != oanotify) {
			tvShowcase.setVisibility(View.VISIBLE);
			redDotCount++;
		}
		if (redDotInfo.getOaform() != oaform) {
			tvPointConvent.setVisibility(View.VISIBLE);
			redDotCount++;
		}
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(
				R.layout.message_content_notice, null);
	}

	@Override
	public ViewHolder createItemHolder(View itemView) {
		return new CommonViewHolder(itemView);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		return convertView == null;
	}

	public class CommonViewHolder extends ViewHolder {

		private View parentView;
		private TextView picuptitle, picdowntitle, content;
		private ImageView pic;
		private View child2line, child3line;
		private LinearLayout child1, child2, child3;
		private ImageView child1image, child2image, child3image;
		private TextView child1text, child2text, child3text;

		public CommonViewHolder(View view) {
			super(view);
			parentView = (View) view.findViewById(R.id.parent);
			picuptitle = (TextView) view.findViewById(R.id.picuptitle);
			pic = (ImageView) view.findViewById(R.id.pic);
			picdowntitle = (TextView) view.findViewById(R.id.picdowntitle);
			content = (TextView) view.findViewById(R.id.content);
			child1 = (LinearLayout) view.findViewById(R.id.child1);
			child1text = (TextView) view.findViewById(R.id.child1text);
			child1image = (ImageView) view.findViewById(R.id.child1image);

			child2line = (View) view.findViewById(R.id.child2line);
			child2 = (LinearLayout) view.findViewById(R.id.child2);
			child2text = (TextView) view.findViewById(R.id.child2text);
			child2image = (ImageView) view.findViewById(R.id.child2image);

			child3line = (View) view.findViewById(R.id.child3line);
			child3 = (LinearLayout) view.findViewById(R.id.child3);
			child3text = (TextView) view.findViewById(R.id.child3text);
			child3image = (ImageView) view.findViewById(R.id.child3image);
		}

		@Override
		public void updateView(Object data) {
			Notice notice = (Notice) data;
			picuptitle.setVisibility(View.GONE);
			picdowntitle.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
			child1.setVisibility(View.GONE);
			child2line.setVisibility(View.GONE);
			child2.setVisibility(View.GONE);
			child3line.setVisibility(View.GONE);
			child3.setVisibility(View.GONE);

			if (notice.getList() != null && notice.getList().size() != 0) {
				picdowntitle.setVisibility(View.VISIBLE);
				picdowntitle.setText(notice.getTitle());
				DXTApplication.setBitmapEx(pic, notice.getPic(),
						R.drawable.default_pic_126);
				notice tag = new notice();
				tag.id = notice.getNotice_id();
				tag.name = name;
				pic.setTag(tag);
				// cases fall through so that all children up to the list size, at most three, are shown
				switch (Math.min(notice.getList().size(), 3)) {
				case 3:
					child3line.setVisibility(View.VISIBLE);
					child3.setVisibility(View.VISIBLE);
					child3text.setText(((Notice.chilednotice) notice.getList().get(2)).getTitle());
					notice tag1 = new notice();
					tag1.id = ((Notice.chilednotice) notice.getList().get(2)).getChild_id();
					tag1.name = name;
					child3.setTag(tag1);
					DXTApplication.setBitmapEx(child3image, ((Notice.chilednotice) notice.getList()
							.get(2)).getPic(), R.drawable.default_pic_126);
				case 2:
					child2line.setVisibility(View.VISIBLE);
					child2.setVisibility(View.VISIBLE);
					child2text.setText(((Notice.chilednotice) notice.getList().get(1)).getTitle());
					notice tag2 = new notice();
					tag2.id = ((Notice.chilednotice) notice.getList().get(1)).getChild_id();
					tag2.name = name;
					child2.setTag(tag2);
					DXTApplication.setBitmapEx(child2image, ((Notice.chilednotice) notice.getList()
							.get(1)).getPic(), R.drawable.default_pic_126);
				case 1:
					child1.setVisibility(View.VISIBLE);
					child1text.setText(((Notice.chilednotice) notice.getList().get(0)).getTitle());
					notice tag3 = new notice();
					tag3.id = ((Notice.chilednotice) notice.getList().get(0)).getChild_id();
					tag3.name = name;
					child1.setTag(tag3);
					DXTApplication.setBitmapEx(child1image, ((Notice.chilednotice) notice.getList()
							.get(0)).getPic(), R.drawable.default_pic_126);
				default:
					return;
				}
			} else {
				picuptitle.setVisibility(View.VISIBLE);
				content.setVisibility(View.VISIBLE);
				picuptitle.setText(notice.getTitle());
				DXTApplication.setBitmapEx(pic, notice.getPic(),
						R.drawable.default_pic_126);
				content.setText(notice.getContent());
				notice tag = new notice();
				tag.id = notice.getNotice_id();
				tag.name = name;
				pic.setTag(tag);
			}
		}
	}

	class notice {
		String id;
		String name;
	}
}
