/*
 * Shows one group chat's details and lets the user edit them, with the group id and uid arriving
 * as intent extras. On create it fetches the group info over HTTP. The result fills the name,
 * notice and two-code fields, then loads the member list into a four-per-row tile grid that
 * LinearlayoutAdapter builds and ViewHolder binds. Admin status, worked out from the member roles,
 * decides whether the name and notice rows can be edited and whether a delete tile is offered. A
 * picked group head picture is compressed to a per-group file, and its path is stored in a
 * SharedPreferences file keyed by group id. Events and sub-activity results (member selection,
 * notice edit, picture pick and crop) come back through onEventRunEnd and onActivityResult.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.adapter.MenuItemAdapter.MenuItem;
import com.garbenor.core.BaseActivity.BaseAttribute;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTFilePaths;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMGroup;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.MyDialog.DialogButtonClickListener;
import com.garbenor.view.RoundAngleImageView;

import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupInfoActivity extends XBaseActivity implements
		android.view.View.OnClickListener {
	private LinearLayout groupnotice;
	private TextView notice, groupname;
	private LinearLayout twocode, name,groupinfoLinearLayout;
	private LinearLayout clear;
	private CheckedTextView check;
	private Button exit;
	private LinearLayout list;
	/**
	 * Holds the member tiles in order: members first, then the add tile, then the delete tile
	 * (admins only).
	 */
	LinearlayoutAdapter adapter;
	/**
	 * Title-bar "complete" button; it is visible only while delete mode is on.
	 */
	View textView;
	private String id,uid;
	private String tname, tpic, tnotice, ttwo_code;
	/**
	 * Marker tiles that are told apart from real members only by their ViewHolder.ADD_ID / DEL_ID
	 * user ids.
	 */
	ConstractItem additem, delitem;
	private LinearLayout groupheadLinearLayout;
	private RoundAngleImageView groupheadImage;
	private RelativeLayout titleLayout;
	private ScrollView groupinfoscrollview;
	private GestureImageView bigimageview;
	private ScaleAnimation mScaleAnima , ScaleAnima ;
	/**
	 * Delete mode flag; ViewHolder reads it to show delete badges and to route head clicks to
	 * ondeleteclick instead of onheadclick.
	 */
	private boolean del = false;
	/**
	 * Set only from the local user's role in the member list loaded after HTTP_GetGroupInfo
	 * succeeds.
	 */
	boolean isadmin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is read before super.onCreate; without an id the activity still runs
		// super.onCreate and then finishes, skipping all view setup.
		id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			super.onCreate(savedInstanceState);
			finish();
		} else {
			uid = getIntent().getStringExtra("uid");
			super.onCreate(savedInstanceState);
			// Added hidden; delete() shows it and onTitleRightButtonClicked hides it again.
			textView = addTextButtonInTitleRight(R.string.complete);
			textView.setVisibility(View.INVISIBLE);
			groupnotice = (LinearLayout) findViewById(R.id.groupnotice);
			notice = (TextView) findViewById(R.id.notice);
			twocode = (LinearLayout) findViewById(R.id.twocode);
			name = (LinearLayout) findViewById(R.id.name);
			groupname = (TextView) findViewById(R.id.groupname);
			clear = (LinearLayout) findViewById(R.id.clear);
			check = (CheckedTextView) findViewById(R.id.check);
			exit = (Button) findViewById(R.id.exit);

			list = (LinearLayout) findViewById(R.id.list);

			groupinfoLinearLayout = (LinearLayout) findViewById(R.id.groupinfomainid);
			titleLayout = (RelativeLayout) findViewById(R.id.viewTitle);
			groupinfoscrollview = (ScrollView) findViewById(R.id.groupinfoscrollviewid);
			bigimageview = (GestureImageView) findViewById(R.id.bigimageviewid);

			groupheadLinearLayout = (LinearLayout) findViewById(R.id.grouphead_id);
			groupheadImage = (RoundAngleImageView) findViewById(R.id.groupheadpic_id);
			
			groupnotice.setOnClickListener(this);
			twocode.setOnClickListener(this);
			name.setOnClickListener(this);
			clear.setOnClickListener(this);
			check.setOnClickListener(this);
			exit.setOnClickListener(this);
			groupheadLinearLayout.setOnClickListener(this);
			groupheadImage.setOnClickListener(this);

			additem = new ConstractItem();
			delitem = new ConstractItem();
			additem.setUser_id(ViewHolder.ADD_ID);
			delitem.setUser_id(ViewHolder.DEL_ID);
			adapter = new LinearlayoutAdapter();

			// Until the member list arrives the grid shows only the add tile.
			adapter.addItem(additem);

			adapter.setView(list);
			// The reply is handled in onEventRunEnd, which then loads the members.
			pushEvent(DXTEventCode.HTTP_GetGroupInfo, id,uid);
			addAndManageEventListener(EventCode.IM_ChangeGroupChatName);

			// The preference file name is the local user followed by "$grouphead", so each account
			// has its own map from group id to head picture path.
			SharedPreferences groupheadshared = getSharedPreferences(IMKernel.getLocalUser()+"$grouphead", Context.MODE_PRIVATE);
			// The stored picture is decoded only when a path is set and the file still exists;
			// otherwise the default group drawable is used.
			if(groupheadshared != null && !groupheadshared.getString(id, "").equals("")) {
				File groupheadfile = new File(groupheadshared.getString(id, ""));
				if(groupheadfile.exists()) {
					groupheadImage.setImageBitmap(android.graphics.BitmapFactory.decodeFile(groupheadshared.getString(id, "")));
				}else {
					groupheadImage.setImageResource(R.drawable.addressbook_head_group_norm);
				}
			}else {
				groupheadImage.setImageResource(R.drawable.addressbook_head_group_norm);
			}
			// Grows from 10% to full size around the view's centre in 100 ms; it is played when
			// the full-screen head viewer opens.
			ScaleAnimation enlarge = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			enlarge.setDuration(100);
			enlarge.setInterpolator(new AccelerateInterpolator());
			
			// The reverse shrink, played by onBackPressed before the viewer is hidden.
			ScaleAnimation reduce = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			reduce.setDuration(100);
			reduce.setInterpolator(new DecelerateInterpolator());
			mScaleAnima=enlarge;
			ScaleAnima=reduce;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the group so the IM_GetGroup branch of onEventRunEnd can put the member count
		// in the title.
		pushEvent(DXTEventCode.IM_GetGroup, id);
	}

	@Override
	public void onClick(View v) {
		if (clear == v) {
			MyDialog dialog = new MyDialog(GroupInfoActivity.this, 1);
			dialog.setTitleAndMsg("", "\n" + getString(R.string.toast_clearmessage));
			dialog.dialogButton1(R.string.yes,
					new DialogButtonClickListener() {
						@Override
						public void onClick(View view) {
							// runEvent runs synchronously here, so the toast appears only after
							// the delete call returns.
							mEventManager.runEvent(EventCode.DB_DeleteMessage,
									id);
							mToastManager
									.show(R.string.toast_clearchatmessage);
						}
					});
			dialog.dialogButton2(android.R.string.cancel, null);
			dialog.show();
		} else if (check == v) {
			// Only toggles the checked state of the view; nothing else reads it in this class.
			if (check.isChecked()) {
				check.setChecked(false);
			} else {
				check.setChecked(true);
			}
		} else if (exit == v) {
			MyDialog dialog = new MyDialog(GroupInfoActivity.this, 0);
			dialog.setTitleAndMsg("", "\n"
					+ getString(R.string.toast_outanddismiss));
			dialog.dialogButton1(R.string.yes,
					new DialogButtonClickListener() {

						@Override
						public void onClick(View view) {
								// The quit runs synchronously so its result can be checked before
								// the stored head picture is cleared.
								Event eventq=	mEventManager.runEvent(EventCode.IM_QuitGroupChat,
										id);
								if(eventq.isSuccess()){
								SharedPreferences groupheadshared = getSharedPreferences(IMKernel.getLocalUser()+"$grouphead", Context.MODE_PRIVATE);
								if(groupheadshared != null && !groupheadshared.getString(id, "").equals("")) {
									File groupheadfile = new File(groupheadshared.getString(id, ""));
									// The stored path is blanked first; then, if the file existed,
									// the whole group head directory is deleted.
									Editor editer=groupheadshared.edit().putString(id, "");
									editer.commit();
									
									if(groupheadfile.exists()) {
									FileHelper.deleteFolder(DXTFilePaths.getGroupHeadPath());
									Log.e("quitGroup", "success");
									
									}
								}
								}
						// Runs whether or not the quit succeeded, and the activity then finishes.
						mEventManager.runEvent(DXTEventCode.CloseGroupActivity,
										id);
							finish();
						}
					});
			dialog.dialogButton2(R.string.no, null);
			dialog.show();

		} else if (name == v) {
			ChangeGroupNameActivity.lunchActivity(this, id, tname);
		} else if (twocode == v && !TextUtils.isEmpty(ttwo_code)) {
			GroupTwoCodeCard.launch(this, tname, ttwo_code, id);
		} else if (groupnotice == v) {
			// Only admins may edit the notice; the new text comes back to onActivityResult with
			// request code 2.
			if(isadmin){
			ChangeGroupNoticeActivity.lunchActivityForResult(this, id,
					tnotice, 2);
			}

		}else if(v == groupheadLinearLayout ){
				choosePhoto();
		}else if(v == groupheadImage ){
			SharedPreferences groupheadshared = getSharedPreferences(IMKernel.getLocalUser()+"$grouphead", Context.MODE_PRIVATE);
			File groupheadfile = new File(groupheadshared.getString(id, ""));
			
			// With a stored, existing picture the tap opens it full screen: the title and scroll
			// view are hidden and the enlarge animation plays; otherwise it behaves like tapping
			// the head row and starts the picture chooser.
			if(groupheadshared != null && !TextUtils.isEmpty(groupheadshared.getString(id, "")) && groupheadfile.exists()) {
				bigimageview.setVisibility(View.VISIBLE);
				bigimageview.setImageBitmap(android.graphics.BitmapFactory.decodeFile(groupheadshared.getString(id, "")));
				bigimageview.redraw();
				groupinfoLinearLayout.setBackgroundResource(R.color.black);
				titleLayout.setVisibility(View.GONE);
				groupinfoscrollview.setVisibility(View.GONE);
				bigimageview.startAnimation(mScaleAnima);
			}else {
				choosePhoto();
			}
		}
	}

	@Override
	protected void choosePhoto(final boolean bCrop, String title) {
		mIsChoosePhotoCrop = bCrop;
		Context context = getDialogContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		MenuItemAdapter menuadapter = new MenuItemAdapter(context);
		// The click listener goes by list position (0, 1, 2), not by these MenuItem ids; position
		// 2, cancel, has no branch and only closes the list.
		menuadapter.addItem(new MenuItem(1, R.string.photograph));
		menuadapter.addItem(new MenuItem(2, R.string.choose_from_albums));
		menuadapter.addItem(new MenuItem(3, R.string.cancel));
		builder.setAdapter(menuadapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					launchCamera(false, mIsChoosePhotoCrop);
				} else if (which == 1) {
					// Gallery picks come back to onActivityResult under request code 10088, where
					// the first picked image is sent to cropping.
					ChoosePictureActivity.launchForResult(GroupInfoActivity.this, 1,10088);
				}
			}
		});
		if (title != null) {
			builder.setTitle(title);
		}
		builder.create().show();
	}
	@Override
	protected void onSetCropExtra(Intent intent) {
		super.onSetCropExtra(intent);
		// Asks the crop screen for a 1:1 aspect ratio, so the cropped group head is square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
	}
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		String groupheadfile;
		// The extension follows the display name: "x.gif" keeps ".gif", and anything else,
		// including a null name, gets ".jpg".
		if(displayName != null && displayName.endsWith(".gif")) {
			groupheadfile =  ".gif";
		}else {
			groupheadfile =  ".jpg";
		}
		// For group "g1" this gives the group head directory plus "/g1.jpg", so a group's new
		// picture with the same extension overwrites its old file.
		String dstpath = DXTFilePaths.getGroupHeadPath()+ File.separator + id + groupheadfile;
		FileHelper.checkOrCreateDirectory(dstpath);
		// Writes a compressed copy of the chosen file to dstpath, with 200 and 200 passed as the
		// target size.
		SystemUtils.compressBitmapFile(dstpath, filePath, 200, 200);
		
		SharedPreferences groupheadshared = getSharedPreferences(IMKernel.getLocalUser()+"$grouphead", Context.MODE_PRIVATE);
		Editor headeditor = groupheadshared.edit();			
        // The path is committed before decoding, so the image below and any later onCreate or quit
        // read the new path.
        headeditor.putString(id, dstpath);
        headeditor.commit();
        groupheadImage.setImageBitmap(new android.graphics.BitmapFactory().decodeFile(groupheadshared.getString(id, "")));
        groupheadImage.invalidate();
        
        // Tells other listeners that this group's head picture has changed.
        pushEvent(DXTEventCode.GroupHeadChanged);
		
		super.onPictureChoosed(filePath, displayName);
	}
	@Override
	public void onBackPressed() {
		
		// A GONE viewer means the normal back behaviour; an INVISIBLE viewer matches neither
		// branch, so back does nothing.
		if(bigimageview.getVisibility() == View.GONE) {
			super.onBackPressed();
		}
		else if(bigimageview.getVisibility()==View.VISIBLE) {
			bigimageview.startAnimation(ScaleAnima);
			// The views are restored only when the shrink animation ends, so the viewer stays on
			// screen for the 100 ms it takes.
			ScaleAnima.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {				
				}
				@Override
				public void onAnimationRepeat(Animation animation) {					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					titleLayout.setVisibility(View.VISIBLE);
					bigimageview.setVisibility(View.GONE);
					groupinfoscrollview.setVisibility(View.VISIBLE);
					groupinfoLinearLayout.setBackgroundResource(R.color.llight_gray);
				}
			});
			
		}
	}

	/**
	 * The local user can never be removed this way. The tapped item is passed as the third event
	 * parameter, so the IM_DeleteGroupChatMember result can take that exact tile out of the
	 * adapter.
	 */
	protected void ondeleteclick(ConstractItem constractItem) {
		if (!constractItem.getUser_id().equals(IMKernel.getLocalUser())) {
			List<String> ids = new ArrayList<String>();
			ids.add(constractItem.getUser_id());
			pushEvent(DXTEventCode.IM_DeleteGroupChatMember, id, ids,
					constractItem);
		}

	}

	/**
	 * Routes a tile tap in normal mode: the marker tiles start adding or deleting, and any other
	 * tile opens that member's detail page.
	 */
	protected void onheadclick(ConstractItem constractItem) {
		if (constractItem.getUser_id().equals(
				ViewHolder.ADD_ID)) {
			add();
		} else if (constractItem.getUser_id().equals(
				ViewHolder.DEL_ID)) {
			delete();

		} else {
			UserDetailinfoActivity.lunchActvity_Look(this, constractItem.getUser_id());
		}

	}

	protected void add() {
		// The selected members come back to onActivityResult under request code 1.
		SelectMember.selectMemberForResult(this, id, 1,0);
	}

	/**
	 * Entering delete mode removes both marker tiles and redraws the grid, so each non-local
	 * member tile shows its delete badge.
	 */
	protected void delete() {
		del = true;
		adapter.removeItem(delitem);
		adapter.removeItem(additem);
		adapter.notifydatasetchanged();

		textView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onTitleRightButtonClicked(View view) {

		super.onTitleRightButtonClicked(view);

		textView.setVisibility(View.INVISIBLE);
		del = false;
		// Leaving delete mode puts the add tile and then the delete tile back at the end, keeping
		// them after all members, and then refreshes the title count.
		adapter.addItem(additem, adapter.data.size());
		adapter.addItem(delitem, adapter.data.size());
		pushEvent(DXTEventCode.IM_GetGroup, id);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null) {
			try {
				@SuppressWarnings("unchecked")
				List<ConstractItem> d = (List<ConstractItem>) SystemUtils
						.byteArrayToObject(data.getByteArrayExtra("data"));
				List<String> ids = new ArrayList<String>();
				for (ConstractItem constractItem : d) {
					ids.add(constractItem.getUser_id());
				}
				// The item list is the third parameter, which the success branch in onEventRunEnd
				// inserts into the grid.
				pushEvent(DXTEventCode.IM_AddGroupChatMember, id, ids, d);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		} else if (requestCode == 2 && data != null) {

			tnotice = data.getStringExtra("data");
			notice.setText(tnotice);

		}else if(requestCode == 10088 && data != null){
			@SuppressWarnings("unchecked")
			ArrayList<NameObject> arrayList = (ArrayList<NameObject>) data.getSerializableExtra("pics");
			ArrayList<String> paths = new ArrayList<String>();
			for (NameObject nameObject : arrayList) {
				paths.add(nameObject.getId());//获得选择图片路径
			}
			// Only the first picked image is used.
			String path = paths.get(0);
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(path)),"image/*");
			// The shared picture-choose file is deleted before cropping starts; the crop result
			// comes back under request code 15001.
			FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
			onSetCropExtra(intent);
			startActivityForResult(intent, 15001);
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_GetGroupInfo) {
			if (event.isSuccess()) {
				// The return parameters are read in order: name, notice, picture and two-code.
				tname = (String) event.getReturnParamAtIndex(0);
				tnotice = (String) event.getReturnParamAtIndex(1);
				tpic = (String) event.getReturnParamAtIndex(2);
				ttwo_code = (String) event.getReturnParamAtIndex(3);
				groupname.setText(tname);
				notice.setText(tnotice);

				// The member list comes from a synchronous IM_GetGroup call made right after the
				// info reply.
				Event event2 = mEventManager.runEvent(DXTEventCode.IM_GetGroup,
						id);
				List<ConstractItem> constractItems = new ArrayList<ConstractItem>();
				IMGroup group = (IMGroup) event2.getReturnParamAtIndex(0);
				if (event2.isSuccess() && group != null) {
					for (IMContact item : group.getMembers()) {
						ConstractItem constractItem = new ConstractItem();
						constractItem.setUser_id(item.getId());
						constractItem.setName(item.getName());

						// group admins are listed first
						if (group.getMemberRole(item.getId()).equals("1")) {
							// Each admin is inserted at the front, so for members A (role 0), B
							// (1), C (0) the list becomes B, A, C, and with several admins the
							// last one seen comes first.
							constractItems.add(0, constractItem);
						} else {
							constractItems.add(constractItem);
						}
					}
					if("1".equals(group.getMemberRole(IMKernel.getLocalUser()))){
						isadmin = true;
					}
				}

				if (constractItems.size() > 0) {
					// Inserting at 0 places the members before the add tile; members whose ids are
					// already in the grid are skipped by addAll.
					adapter.addAll(0, constractItems);
				}
				if(isadmin){
					// The delete tile goes after the add tile, at the end of the list.
					adapter.addItem(delitem, adapter.getData().size());
					}else{
						// Non-admins get the name and notice rows made unclickable, with a plain
						// background.
						groupnotice.setClickable(false);
						name.setClickable(false);
						groupnotice.setBackgroundResource(R.drawable.more_btn);
						name.setBackgroundResource(R.drawable.more_btn);
					}
			}
		} else if (event.getEventCode() == DXTEventCode.IM_AddGroupChatMember) {
			if (event.isSuccess()) {
				@SuppressWarnings("unchecked")
				List<ConstractItem> d = (List<ConstractItem>) event
						.getParamAtIndex(2);

				// New members go in just before the add tile, so the add tile's index equals the
				// member count. For example, with 3 members the add tile is at 3, and after adding
				// 2 it is at 5, so the title shows "(5)".
				adapter.addAll(adapter.data.indexOf(additem), d);
				mTextViewTitle.setText(getString(R.string.group_title) + "("
						+ adapter.data.indexOf(additem) + ")");
			}
		} else if (event.getEventCode() == DXTEventCode.IM_DeleteGroupChatMember) {
			if (event.isSuccess()) {
				adapter.removeItem((ConstractItem) event.getParamAtIndex(2));
			}
		} else if (event.getEventCode() == EventCode.IM_ChangeGroupChatName) {
			if (event.isSuccess()) {
				// This local id is the renamed group's id and shadows the field; only a rename of
				// this activity's group is applied.
				String id = (String) event.getParamAtIndex(0);
				if (this.id.equals(id)) {
					tname = (String) event.getParamAtIndex(1);
					groupname.setText(tname);
				}
			}
		}else if(event.getEventCode() == DXTEventCode.IM_GetGroup){
			IMGroup imGroup = (IMGroup) event.getReturnParamAtIndex(0);
			if (event.isSuccess() && imGroup != null) {
				mTextViewTitle.setText(getString(R.string.group_title) + "("+imGroup.getMemberCount()+")");
			}
		}
	}

	@Override
	protected void onInitAttribute(BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mAddBackButton = true;
		// Adds a back button and uses the group title string, which the event handlers later
		// extend with a member count in brackets.
		baseAttribute.mTitleTextStringId = R.string.group_title;
	}

	/**
	 * Starts this screen with the extras onCreate reads, "id" for the group and "uid".
	 */
	public static void launch(Activity activity, String groupId,String uid) {
		Intent intent = new Intent(activity, GroupInfoActivity.class);
		intent.putExtra("id", groupId);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}

	/**
	 * Lays out the item list as rows of four tiles inside a plain LinearLayout. Every change
	 * rebuilds all the rows and reuses the previous row views. An id map keeps one tile per user
	 * id, and this applies to the marker tiles too.
	 */
	public class LinearlayoutAdapter {

		private LinearLayout view;
		/**
		 * Tiles per row; it has to match the four slots that ViewHolder binds.
		 */
		final int SIZE = 4;
		List<ConstractItem> data = new ArrayList<ConstractItem>();
		/**
		 * Keyed by user id; every add method checks it, so an item whose id is already shown is
		 * ignored.
		 */
		HashMap<String, ConstractItem> mapIdToData = new HashMap<String, ConstractItem>();
		/**
		 * Row views taken off the layout by cleanView and handed out again by getRecycleView in
		 * the same order.
		 */
		List<View> recycleViews = new ArrayList<View>();

		public void setView(LinearLayout view) {
			this.view = view;
			updateView();
		}

		protected int getItemCount() {
			// The number of rows is the item count divided by four, rounded up: 6 items give 1 + 1
			// = 2 rows, and 0 items give 0 rows.
			return data.size() / SIZE + (data.size() % SIZE == 0 ? 0 : 1);
		}

		public List<ConstractItem> getData() {
			return data;
		}

		public List<ConstractItem> getData(int position) {

			List<ConstractItem> date = new ArrayList<ConstractItem>();
			// For row 1 with 6 items, start is 4 and end 7 is clamped to 5, so the row holds items
			// 4 and 5.
			int end = position * SIZE + SIZE - 1;
			int start = position * SIZE;
			int count = data.size();
			if (end >= count) {
				end = count - 1;
			}
			while (start <= end) {
				date.add(data.get(start));
				start++;
			}
			return date;
		}

		private void updateView() {

			if (view != null) {
				// All current rows are moved to the recycle pool before the rows are rebuilt from
				// the data.
				cleanView(view);
				int n = 0;
				while (n < getItemCount()) {
					View temView = onCreateView(getRecycleView(), n);
					if (temView != null) {
						view.addView(temView, new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
					}
					n++;
				}

			}

		}

		/**
		 * Inflates a row layout and attaches a ViewHolder when no recycled view is left; otherwise
		 * it reuses the holder stored in the recycled view's tag.
		 */
		protected View onCreateView(View view, int position) {
			ViewHolder viewHolder;
			if (view == null) {
				view = LayoutInflater.from(GroupInfoActivity.this).inflate(
						R.layout.adapter_showmember, null);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.update(getData(position));
			return view;
		}

		private View getRecycleView() {
			View recycleView = null;
			if (recycleViews.size() > 0) {
				// Taking from index 0 hands rows back in their old order, so row n usually gets
				// its previous view back.
				recycleView = recycleViews.remove(0);
			}

			return recycleView;
		}

		private void cleanView(LinearLayout view) {

			int count = view.getChildCount();
			int n = 0;
			while (n < count) {
				recycleViews.add(view.getChildAt(n));
				n++;
			}
			view.removeAllViews();
		}

		public void notifydatasetchanged() {

			updateView();
		}

		public void addItem(ConstractItem item) {
			if (!mapIdToData.containsKey(item.getUser_id())) {
				mapIdToData.put(item.getUser_id(), item);
				data.add(item);
				updateView();
			}
		}

		public void addItem(ConstractItem item, int position) {
			if (!mapIdToData.containsKey(item.getUser_id())) {
				mapIdToData.put(item.getUser_id(), item);
				data.add(position, item);
				updateView();
			}
		}

		public void addAll(List<ConstractItem> items) {
			List<ConstractItem> tem = new ArrayList<ConstractItem>();
			for (ConstractItem item : items) {
				if (!mapIdToData.containsKey(item.getUser_id())) {
					mapIdToData.put(item.getUser_id(), item);
					tem.add(item);
				}
			}
			// The layout is rebuilt only when at least one new id was actually added.
			if (tem.size() != 0) {
				data.addAll(tem);
				updateView();
			}
		}

		public void addAll(int postion, List<ConstractItem> items) {
			List<ConstractItem> tem = new ArrayList<ConstractItem>();
			for (ConstractItem item : items) {
				if (!mapIdToData.containsKey(item.getUser_id())) {
					mapIdToData.put(item.getUser_id(), item);
					tem.add(item);
				}
			}
			if (tem.size() != 0) {

				data.addAll(postion, tem);
				updateView();
			}
		}

		public void removeItem(ConstractItem item) {
			// The item is removed by equality and its id by key, and the rows are then rebuilt.
			data.remove(item);
			mapIdToData.remove(item.getUser_id());
			updateView();

		}

	}

	/**
	 * Binds one row's four tile slots to up to four items and sends taps on the head images back
	 * to the activity. ADD_ID and DEL_ID are the user ids that mark the add and delete tiles.
	 */
	public class ViewHolder implements android.view.View.OnClickListener {
		private LinearLayout one, two, three, four;
		private ImageView one_img, two_img, three_img, four_img;
		private TextView one_text, two_text, three_text, four_text;
		private ImageView one_del, two_del, three_del, four_del;

		static final String ADD_ID = "ADD_ID";
		static final String DEL_ID = "DEL_ID";

		public ViewHolder(View view) {
			one = (LinearLayout) view.findViewById(R.id.first);
			one_img = (ImageView) view.findViewById(R.id.first_img);
			one_text = (TextView) view.findViewById(R.id.first_text);
			one_del = (ImageView) view.findViewById(R.id.first_del);

			two = (LinearLayout) view.findViewById(R.id.second);
			two_img = (ImageView) view.findViewById(R.id.second_img);
			two_text = (TextView) view.findViewById(R.id.second_text);
			two_del = (ImageView) view.findViewById(R.id.second_del);

			three = (LinearLayout) view.findViewById(R.id.third);
			three_img = (ImageView) view.findViewById(R.id.third_img);
			three_text = (TextView) view.findViewById(R.id.third_text);
			three_del = (ImageView) view.findViewById(R.id.third_del);

			four = (LinearLayout) view.findViewById(R.id.fourth);
			four_img = (ImageView) view.findViewById(R.id.fourth_img);
			four_text = (TextView) view.findViewById(R.id.fourth_text);
			four_del = (ImageView) view.findViewById(R.id.fourth_del);
			// Only the head images take clicks; updateitem stores each slot's item in the image
			// tag for onClick to read.
			one_img.setOnClickListener(this);
			two_img.setOnClickListener(this);
			three_img.setOnClickListener(this);
			four_img.setOnClickListener(this);

		}

		public void update(List<ConstractItem> items) {

			// Every slot is hidden first, so a reused row with fewer items does not keep showing
			// old tiles.
			one.setVisibility(View.INVISIBLE);
			two.setVisibility(View.INVISIBLE);
			three.setVisibility(View.INVISIBLE);
			four.setVisibility(View.INVISIBLE);
			// cases fall through so every slot up to the item count is filled
			switch (items.size()) {
			case 4:
				updateitem(four_img, four_del, four_text, items.get(3));
				four.setVisibility(View.VISIBLE);
			case 3:
				updateitem(three_img, three_del, three_text, items.get(2));
				three.setVisibility(View.VISIBLE);
			case 2:
				updateitem(two_img, two_del, two_text, items.get(1));
				two.setVisibility(View.VISIBLE);
			case 1:
				updateitem(one_img, one_del, one_text, items.get(0));
				one.setVisibility(View.VISIBLE);
				break;
			}

		}

		private void updateitem(ImageView head, ImageView del, TextView name,
				ConstractItem item) {
			head.setVisibility(View.VISIBLE);
			del.setVisibility(View.INVISIBLE);
			// Marker tiles get their icon and an empty name; only real members get an avatar, a
			// name and perhaps a delete badge.
			if (ADD_ID.equals(item.getUser_id())) {
				head.setImageResource(R.drawable.selector_icon_add);
				name.setText("");
			} else if (DEL_ID.equals(item.getUser_id())) {
				head.setImageResource(R.drawable.selector_icon_del);
				name.setText("");
			} else {
				DXTVCardProvider.getInstance().setAvatar(head,
						item.getUser_id());
				HashMap<String, IMContact> contacts = DXTUtils.getContacts();
				if (contacts != null && contacts.size() > 0
						&& contacts.get(item.getUser_id()) != null) {
					// A name from the contacts map takes priority over the name stored on the
					// item.
					name.setText(contacts.get(item.getUser_id()).getName());
				} else {
					name.setText(item.getName());
				}
				// The delete badge appears only in delete mode and never on the local user's own
				// tile.
				if (GroupInfoActivity.this.del && !item.getUser_id().equals(IMKernel.getLocalUser())) {
					del.setVisibility(View.VISIBLE);
				}
			}
			head.setTag(item);

		}

		@Override
		public void onClick(View v) {
			if (v == one_img || v == two_img || v == three_img || v == four_img) {
				// This del is the activity's delete-mode flag, since the holder has no field with
				// that name.
				if (!del) {
					onheadclick((ConstractItem)v.getTag());
				} else {
					ondeleteclick((ConstractItem)v.getTag());
				}
			}
		}

	}

}
