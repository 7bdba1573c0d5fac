/*
 * Shows a scrolling feed of friends' posts, with a profile header, and lets the user praise,
 * comment, reply, delete, copy, collect and post. Feed pages are requested as events carrying an
 * offset and a size. Refresh results replace the adapter contents and bottom-load results append
 * to them. The other server results handled here arrive in onEventRunEnd, which edits the
 * adapter's list in place and then calls notifyDataSetChanged. Rows are bound by
 * FriendCircleAdapter.ViewHolder, which sends most clicks back to this activity using the
 * CircleFriend or Comment kept in view tags. One bottom input bar serves every row, and the review
 * fields record which post or comment it is answering; changing the background runs through
 * picture choice, an image editor, an upload and a profile edit, chained by isChangeBack.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUrlSpan;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CircleFriendPhotoAdapter;
import com.garbenor.dianxuntong.modle.AddCollection;
import com.garbenor.dianxuntong.modle.CircleFriend;
import com.garbenor.dianxuntong.modle.CircleFriendUser;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.dianxuntong.view.CircleScrollBottomListView;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PageIndicator;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;
import com.dallanix.three.view.IMDrawerLayout;
import com.dallanix.three.view.MySlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements Runnable so postDelayed(this) can reveal the expression panel, TextWatcher to keep
 * unsent drafts, UrlBitmapDownloadCallback to show the background once it has loaded, and the
 * pager listener to keep the page dots in step. The list view it works with comes from the base
 * class and is cast in onCreate.
 */
public class CircleFriendActivity extends BottomLoadActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,Runnable,TextWatcher,UrlBitmapDownloadCallback{
	
	/**
	 * Page size sent with every feed request. Refresh sends it with offset 0; bottom load sends it
	 * with the stored offset.
	 */
	protected int size = 20;
	/**
	 * Offset for the next bottom load. It is not counted locally: it is copied from return
	 * parameter 1 of each successful refresh or load, so it follows whatever paging the server
	 * reports.
	 */
	protected int offset = 0;
	protected CircleScrollBottomListView mListView;
	protected FriendCircleAdapter mFriendCircleAdapter;
	
	/**
	 * True only while a camera shot taken from the post menu is pending. onPictureChoosed and
	 * onActivityResult read and reset it, and it decides between opening the mood editor and the
	 * background editor.
	 */
	private boolean isEdite = false;//是否编辑
	/**
	 * Request code of the image editor that runs before a background upload; onActivityResult
	 * matches on it.
	 */
	private static final int RequestCode_Avairy = 200;
	
	private CircleFriendUser mCircleFriendUser;
	/**
	 * Adapter position whose praise/comment panel is open, or -1 when none is. setValue shows the
	 * panel only for this position, so every change here is followed by notifyDataSetChanged.
	 */
	private int mPosition = -1;
	/**
	 * Bottom input bar; it stays hidden until a comment or reply is started and is hidden again by
	 * missEdit.
	 */
	private LinearLayout mLayoutEdit = null;
	private FrameLayout express = null;
	private ImageView pic = null;
	private EditText edit = null;
	private Button send = null;
	private ViewPager viewPager = null;
	private PageIndicator indicator = null;
	private InputMethodManager mInputMethodManager = null;
	/**
	 * Tracks the expression panel. run() sets it, and each place that hides the panel clears it,
	 * so checks can skip a redundant setVisibility.
	 */
	private Boolean expressvisible = false;
	
	private ClipboardManager mClipboardManager;
	
	/**
	 * These fields are the target of the shared input bar: the post id, plus the comment being
	 * answered (its id and author). Each branch that opens the bar sets exactly one of
	 * mReviewComment and mReviewCircleFriend; that one keeps the unsent draft.
	 */
	private String mReviewMoodId;
	private String mReviewCommId;
	private String mReviewCommName;
	private CircleFriend.Comment mReviewComment;
	private CircleFriend mReviewCircleFriend;
	/**
	 * True when the bar answers another user's comment. Send then passes mReviewCommId as the
	 * reply target instead of null.
	 */
	private Boolean isReviewOther = false;
	
	/**
	 * Last cover URL shown or set. onBitmapDownloadSuccess reloads this URL rather than the one it
	 * is given.
	 */
	private String backgroundurl;//背景图
	/**
	 * Set just before the image editor opens for a background change. It is consumed by the first
	 * successful HTTP_PostFile result, which turns the uploaded URL into a cover edit.
	 */
	private boolean isChangeBack = false;//是否更换背景图
	
	/**
	 * Last praise/comment panel that setValue made visible. dispatchTouchEvent tests touch points
	 * against its bounds.
	 */
	View mViewMore;//当前显示的赞评view
	/**
	 * Copy of every row taken when a user is blacklisted, so a later non-blocking blacklist result
	 * can restore them. A refresh empties it because the list it copied has been replaced.
	 */
	private List<CircleFriend> mOldFriends = new ArrayList<CircleFriend>();//禁止好友前的列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class has to supply its list view before the cast below, so super.onCreate
		// comes first.
		super.onCreate(savedInstanceState);
	
		addImageButtonInTitleRight(R.drawable.nav_icon_redact);//编辑
		
		// The base class's list view must be a CircleScrollBottomListView; the header fields used
		// by setTopValue live on that type.
		mListView = (CircleScrollBottomListView)super.mListView;
		mFriendCircleAdapter = new FriendCircleAdapter();
		mListView.setAdapter(mFriendCircleAdapter);
		mListView.setTextColor(getResources().getColor(R.color.normal_gray));
       
		mLayoutEdit = (LinearLayout)findViewById(R.id.layoutEdit);
		// The input bar and expression panel start hidden; comment and reply clicks reveal them.
		mLayoutEdit.setVisibility(View.GONE);
		
		express = (FrameLayout) findViewById(R.id.express);
		express.setVisibility(View.GONE);
		pic = (ImageView) findViewById(R.id.pic);
		pic.setOnClickListener(this);
		
		edit = (EditText) findViewById(R.id.edit);
		edit.setOnClickListener(this);
		edit.addTextChangedListener(this);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vpExpression);
		indicator = (PageIndicator) findViewById(R.id.pageIndicator);
		viewPager.setOnPageChangeListener(this);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Each expression page holds 23 icons plus a delete key, so the page count is rounded up.
		// For example, 50 icons give 50/23 = 2 pages with remainder 4, so 3 pages.
		int[] nResIds = ExpressionCoding.getExpressionResIds();
		int nPageCount = nResIds.length / 23;
		if (nResIds.length % 23 > 0) {
			nPageCount++;
		}
		// The pager adapter builds one GridView per page, and that grid sends icon taps to
		// onItemClick.
		CommonPagerAdapter pagerAdapter = new ExpressionPagerAdapter(this);
		pagerAdapter.setPageCount(nPageCount);
		// Colours of the selected and normal page dots. onPageSelected keeps the current dot in
		// step with the pager.
		indicator.setSelectColor(0xff6f8536);
		indicator.setNormalColor(0xffafafaf);
		indicator.setPageCount(nPageCount);
		indicator.setPageCurrent(0);
		viewPager.setAdapter(pagerAdapter);
		
		// Subscribes this screen to the event codes whose results onEventRunEnd handles, including
		// server pushes about new posts, comments and praises.
		addAndManageEventListener(DXTEventCode.HTTP_PraiseMoments);
		addAndManageEventListener(DXTEventCode.HTTP_MoodReview);
		addAndManageEventListener(DXTEventCode.HTTP_DeleteMood);
		addAndManageEventListener(DXTEventCode.HTTP_DeleteReview);
		addAndManageEventListener(DXTEventCode.HTTP_EditUserInfo);
		addAndManageEventListener(DXTEventCode.HTTP_PostMoments);
		addAndManageEventListener(DXTEventCode.HTTP_AddCollect);
		addAndManageEventListener(DXTEventCode.PublishEmotion_PUSH);
		addAndManageEventListener(DXTEventCode.TalkEmotion_PUSH);
		addAndManageEventListener(DXTEventCode.praiseEmotion_PUSH);
		addAndManageEventListener(DXTEventCode.HTTP_EditBlackList);//编辑黑名单
		
		//侧边滑动
		MySlidingMenu menuLeft = new MySlidingMenu(this);
		// Attaches a side menu to this activity; its content is an IMDrawerLayout built below.
		menuLeft.attachToActivity(this, 1);
		// Tapping the head image in the side menu switches the main tab host to tab 4 and closes
		// this screen.
		IMDrawerLayout viewLeft = new IMDrawerLayout(this, new IMDrawerLayout.HeadImageListener() {
			
			@Override
			public void headImageOnClick() {
				MainActivity.tabHost.setCurrentTab(4);
				CircleFriendActivity.this.finish();
			}
		});
		menuLeft.setMenu(viewLeft);
		menuLeft.setTouchModeAbove(1);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.friendcircle;
		ba.mAddBackButton = true;
	}

	@Override
	public void onBackPressed() {
		// Plays a left-to-right exit animation after the normal back handling has finished the
		// activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		// The title's right button opens the posting menu (camera, album or text only).
		super.onTitleRightButtonClicked(v);
		
		showEditDialog();
	}
	
	/**
	 * Fills the header from a CircleFriendUser: avatar, name, cover and unread-message bar. Clicks
	 * on the avatar, cover and message bar go to onClick, which compares the view itself to tell
	 * them apart.
	 */
	protected void setTopValue(CircleFriendUser circleUser){
		XApplication.setBitmapEx(mListView.avtarImageView, circleUser.getPic(), R.drawable.friend_head_norm);
		mListView.avtarImageView.setOnClickListener(this);
		mListView.nameTextView.setText(circleUser.getName());
		mListView.signTextView.setVisibility(View.GONE);//无签名
		
		// With a cover URL, loadBitmap receives this activity as callback. If it returns a bitmap,
		// the bitmap is shown at once; otherwise the current image stays until
		// onBitmapDownloadSuccess runs.
		if (circleUser.getCover() != null) {//设置背景图
			backgroundurl = circleUser.getCover();
			Bitmap bitmap = XApplication.loadBitmap(backgroundurl, this);
			if (bitmap != null) {
				mListView.backgroundImage.setImageBitmap(bitmap);
			}
		}else{
			// No cover set: setBitmapEx is called with the null cover and the default
			// friend_img_norm resource.
			XApplication.setBitmapEx(mListView.backgroundImage, circleUser.getCover(), R.drawable.friend_img_norm);
		}
		mListView.backgroundImage.setOnClickListener(this);
		
		
		// A positive unread count shows the bar with the count and the latest sender's avatar.
		// INVISIBLE, unlike GONE, keeps the bar's space in the header.
		if (circleUser.getNewmsg()> 0) {//通知
			mListView.msgLayout.setVisibility(View.VISIBLE);
			mListView.msgTextView.setText(getString(R.string.msg_txt,circleUser.getNewmsg()));
			XApplication.setBitmapEx(mListView.msgAvatarImageView, circleUser.getUpic(), R.drawable.friend_head_norm);
			mListView.msgLayout.setOnClickListener(this);
		}else{
			mListView.msgLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		pushEventLoad(DXTEventCode.HTTP_GetFriendCircle, offset, size);
	}
	
	/**
	 * Pull-to-refresh asks for the first page again; onRefreshEventEnd then replaces the whole
	 * list.
	 */
	@Override
	public void onStartRun(PulldownableListView view) {
		//从0开始刷新
		pushEventRefresh(DXTEventCode.HTTP_GetFriendCircle, 0, size);
	}
	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_GetFriendCircle) {
			if (event.isSuccess()) {
				boolean hasmore = (Boolean) event.getReturnParamAtIndex(0);
				offset = (Integer) event.getReturnParamAtIndex(1);
				this.mCircleFriendUser = (CircleFriendUser) event.getReturnParamAtIndex(2);
				
				setTopValue(mCircleFriendUser);//头像、昵称
				
				List<CircleFriend> friendCircles = (List<CircleFriend>)event.getReturnParamAtIndex(3);
				// The list is replaced, so any blacklist copy now belongs to data that is gone and
				// is dropped.
				mFriendCircleAdapter.replaceAll(friendCircles);
				mOldFriends.clear();
				mListView.hasMoreLoad(hasmore);
               
				// 没有未读数消除小红点
				DXTUserInfoSharePreference.setIntValue(DXTApplication.getApplication(),
						DXTUserInfoSharePreference.KEY_Publish, 0);
				// 刷新小红点
				MainActivity.setFindTabTip();
                
				// An empty first page shows the no-more-posts text in the list footer.
				if(friendCircles.size() == 0){
					mListView.setText(getString(R.string.friendcircle_nomore));//没有更多动态
				}
                
			}else{
				// Without a local user the header is left as it was.
				User user = DXTApplication.getLocalUser();//获取本地用户
				if (user != null) {
					mCircleFriendUser = new CircleFriendUser();
					mCircleFriendUser.setUser_id(user.getId());
					mCircleFriendUser.setPic(user.getPic());
					mCircleFriendUser.setName(user.getName());
					mCircleFriendUser.setCover(user.getBackground());
					mCircleFriendUser.setSign(user.getSign());
					
					setTopValue(mCircleFriendUser);//头像、昵称
				
				}
			}
		}
	}
	
	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_GetFriendCircle) {
			if (event.isSuccess()) {
				boolean hasmore = (Boolean) event.getReturnParamAtIndex(0);
				offset = (Integer) event.getReturnParamAtIndex(1);
				List<CircleFriend> friendCircles = (List<CircleFriend>)event.getReturnParamAtIndex(3);
				mFriendCircleAdapter.addAll(friendCircles);
				mListView.hasMoreLoad(hasmore);
			}
		}
	}
	
	//显示表情
	private void showExpress() {
		// Hides the keyboard first. run() shows the panel 200 ms later, after the hide has been
		// requested.
		if(mInputMethodManager.isActive()){
			mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
		express.postDelayed(this, 200);
	}
	
	@Override
	public void run() {
		// Runs from showExpress's postDelayed, so the panel appears after the keyboard request.
		expressvisible = true;
		express.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		
		if (isEdite) {
			isEdite = false;
			// The photo is copied into a "camera" folder under the external cache, named by the
			// current time in milliseconds plus ".jpg". The mood editor receives that copy's path.
			File mParentFile = new File(SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator + "camera");
			File file = new File(mParentFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
			FileHelper.copyFile(file.getAbsolutePath(), filePath);
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(file.getAbsolutePath());
			CircleEditMoodActivity.launch(this, paths);
		}else{
			// Marks the coming upload as a background change before the editor opens;
			// onEventRunEnd checks the flag when HTTP_PostFile succeeds.
			isChangeBack = true;
			DXTUtils.launchAviary(this, filePath, RequestCode_Avairy);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			if (requestCode == RequestCode_Avairy) {
				// The edited image ends up at the picture-choose path. The editor's media entry
				// and its file are then deleted, and that path is uploaded.
				Uri mImageUri = data.getData();
				String path = getFilePathFromUri(mImageUri);
				FileHelper.copyFile(FilePaths.getPictureChooseFilePath(), path);
				getContentResolver().delete(mImageUri, null, null);
				FileHelper.deleteFile(path);
				String filePath = FilePaths.getPictureChooseFilePath();
				// The upload result is handled in onEventRunEnd under HTTP_PostFile; with
				// isChangeBack set, it becomes a cover edit.
				pushEvent(DXTEventCode.HTTP_PostFile, "3",filePath);
				
			}else if(requestCode == 10088 && data != null){
				// The picker returns NameObjects whose ids are file paths; only the first one is
				// used.
				ArrayList<NameObject> list = (ArrayList<NameObject>)data.getSerializableExtra("pics");
				ArrayList<String> paths = new ArrayList<String>();
				for(NameObject no : list){
				    paths.add(no.getId());
				}
				String firstPath = paths.get(0);
				// Same choice as in onPictureChoosed: a post in progress opens the mood editor,
				// otherwise the picture goes to the image editor for the background.
				if (isEdite) {
					isEdite = false;
					ArrayList<String> editPaths = new ArrayList<String>();
					editPaths.add(firstPath);
					CircleEditMoodActivity.launch(this, editPaths);
				}else {
					isChangeBack = true;
					DXTUtils.launchAviary(this, firstPath, RequestCode_Avairy);
				}
			}
		}
	}
	
	/**
	 * Turns an editor result Uri into a file path. Content Uris are looked up in the MediaStore
	 * data column; any other scheme uses the Uri's own path. Returns null when the query yields no
	 * row.
	 */
	protected String getFilePathFromUri(Uri uri){
		String path = null;
		if(uri.getScheme().contains("content")){
			// managedQuery ties the cursor to this activity's lifecycle, so the cursor is not
			// closed here.
			Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
		}else{
			path = uri.getPath();
		}
		return path;
	}
	
	/**
	 * Posting menu opened by the title's right button. The which argument is the adapter position,
	 * so the order of addItem calls decides which branch runs.
	 */
	private void showEditDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_photograph));//拍照
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.friendcircle_albumselection));//选择相册
		adapter.addItem(new MenuItemAdapter.MenuItem(2, R.string.friendcircle_publicationtext));//发表文字
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// Set before the camera opens, so onPictureChoosed sends the shot to the mood
					// editor and not to the background editor.
					isEdite = true;
					launchCamera(false, false);//拍照
				}else if (which == 1) {
					// Opens the post picture chooser with 9 passed in.
					CircleChoosePictureActivity.launch(CircleFriendActivity.this, 9);//选择图片
				}else if (which == 2) {
					// An empty path list opens the mood editor for a text-only post.
					CircleEditMoodActivity.launch(CircleFriendActivity.this, new ArrayList<String>());//编辑
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Confirmation dialog before deleting one's own post. Only the sure button sends
	 * HTTP_DeleteMood; onEventRunEnd then removes the row whose mood id matches.
	 */
	private void showDeleteDialogMood(final CircleFriend friend){
		MyDialog dialog = new MyDialog(this, 1);
		dialog.setTitleAndMsg("", getString(R.string.friendcircle_deletemood));
		dialog.dialogButton1(getString(R.string.sure), new MyDialog.DialogButtonClickListener() {
			
			@Override
			public void onClick(View view) {
				pushEvent(DXTEventCode.HTTP_DeleteMood, friend.getMood_id());
			}
		});
		dialog.dialogButton2(getString(R.string.cancel), null);
		dialog.show();
		
	}
	
	/**
	 * Long-press menu for a post's text: copy, collect, and a permissions entry for posts by other
	 * users only. Position 2 exists only when that entry was added.
	 */
	private void showContentDialog(final CircleFriend friendCircle){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		
		adapter.addItem(new MenuItemAdapter.MenuItem(0,R.string.friendcircle_copy));//复制
		adapter.addItem(new MenuItemAdapter.MenuItem(1,R.string.friendcircle_collect));//收藏
		if (!IMKernel.isLocalUser(friendCircle.getUser_id())) {
			adapter.addItem(new MenuItemAdapter.MenuItem(2,R.string.friendcircle_setjurisdiction));//设置权限
		}
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					
					// Puts the raw post content on the clipboard, without the expression images or
					// link spans shown in the row.
					mClipboardManager.setText(friendCircle.getContent());
					
				}else if (which == 1) {
					
					// Collects the post text as a text-chat item tagged with the author's id.
					// Success shows a toast from onEventRunEnd.
					AddCollection addCollection = new AddCollection(AddCollection.Type_TextChat);
					addCollection.setChatText(friendCircle.getContent(), friendCircle.getUser_id());
					pushEvent(DXTEventCode.HTTP_AddCollect, addCollection);
				}else if (which == 2) {
					
					//设置权限
					CircleSetPermissionsActivity.launch(CircleFriendActivity.this,friendCircle.getUser_id());
					
				}
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * Long-press menu for one photo in a post. Collect sends the full and thumbnail URLs; the
	 * permissions entry at position 1 appears only for other users' posts.
	 */
	private void showPhotoDialog(final CircleFriend friendCircle,final CircleFriend.Photo photo){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		
		adapter.addItem(new MenuItemAdapter.MenuItem(0,R.string.friendcircle_collect));//收藏
		
		if (!IMKernel.isLocalUser(friendCircle.getUser_id())) {
			adapter.addItem(new MenuItemAdapter.MenuItem(1,R.string.friendcircle_setjurisdiction));//设置权限
		}
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					AddCollection addCollection = new AddCollection(AddCollection.Type_Picture);
					addCollection.setPicture(photo.getPicUrl(), photo.getThumb_pic(),friendCircle.getUser_id());
					pushEvent(DXTEventCode.HTTP_AddCollect, addCollection);
				}else if (which == 1) {
					
					CircleSetPermissionsActivity.launch(CircleFriendActivity.this,friendCircle.getUser_id());//设置权限
					
				}
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * Menu for another user's comment, which can only be copied.
	 */
	private void showCopyDialog(final CircleFriend.Comment comment){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		
		adapter.addItem(new MenuItemAdapter.MenuItem(0,R.string.friendcircle_copy));//复制
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mClipboardManager.setText(comment.getContent());
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Menu for one's own comment. Delete sends the comment id, and onEventRunEnd removes that
	 * comment from whichever post holds it.
	 */
	private void showCopyOrDeleteDialog(final CircleFriend.Comment comment){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		
		adapter.addItem(new MenuItemAdapter.MenuItem(0,R.string.friendcircle_copy));//复制
		adapter.addItem(new MenuItemAdapter.MenuItem(1,R.string.friendcircle_delete));//删除
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mClipboardManager.setText(comment.getContent());
				}else if (which == 1) {
					pushEvent(DXTEventCode.HTTP_DeleteReview, comment.getComm_id());
				}
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void choosePhoto(boolean bCrop,String title){
		mIsChoosePhotoCrop = bCrop;
		Context context = getDialogContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		MenuItemAdapter adpater = new MenuItemAdapter(context);
		adpater.addItem(new MenuItemAdapter.MenuItem(1,R.string.photograph));//拍照
		adpater.addItem(new MenuItemAdapter.MenuItem(2,R.string.friendcircle_choose_from_albums));//从相册中选择
		adpater.addItem(new MenuItemAdapter.MenuItem(3,R.string.cancel));//返回
		builder.setAdapter(adpater, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){//相机
					launchCamera(false, mIsChoosePhotoCrop);
				}else if(which == 1){//从相册中选择
					// The 1 asks the picker for a single picture; the result comes back in
					// onActivityResult under request code 10088.
					ChoosePictureActivity.launchForResult(CircleFriendActivity.this, 1, 10088);
				}
			}
		});
		
		if(title != null){
			builder.setTitle(title);
		}
		
		builder.create().show();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if(mReviewCircleFriend != null){
			mReviewCircleFriend.setReviewContent(s.toString());
		}else if (mReviewComment != null) {
			mReviewComment.setReviewContent(s.toString());
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int)ev.getRawX();
			int y = (int)ev.getRawY();
			Rect r = new Rect();
			int[] location = new int[2];
			Rect r2 = new Rect();
			int[] location2 = new int[2];
			boolean bHide = true;
			edit.getGlobalVisibleRect(r);
			edit.getLocationOnScreen(location);
			send.getGlobalVisibleRect(r2);
			send.getLocationOnScreen(location2);
			// getGlobalVisibleRect gives the visible size. offsetTo moves that rectangle to the
			// view's on-screen position, in the same raw coordinates as the touch.
			r.offsetTo(location[0], location[1]);
			r2.offsetTo(location2[0], location2[1]);
			if(r.contains(x, y) || r2.contains(x, y)){
				bHide = false;
			}
			//隐藏键盘
			if(bHide){
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
			
			//隐藏更多(赞和评)
			if (mViewMore != null) {
				// mViewMore may be a panel from a row that no longer shows it; the check only
				// needs mPosition to be reset.
				Rect r3 = new Rect();
				int[] location3 = new int[2];
				boolean hide = true;
				mViewMore.getGlobalVisibleRect(r3);
				mViewMore.getLocationOnScreen(location3);
				r3.offsetTo(location3[0], location3[1]);
				if (r3.contains(x, y)) {
					hide = false;
				}
				if (hide) {
					// Rebuilds the rows only when a panel was actually open, avoiding a redraw on
					// every tap.
					if (mPosition != -1) {
						mPosition = -1;
						mFriendCircleAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		// Not consuming the event keeps list scrolling and clicks working after the checks.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (v == mListView.avtarImageView){//进入我的空间
			if (mCircleFriendUser != null) {
			  CircleHomePageActivity.launch(this, mCircleFriendUser.getUser_id());
			}
		}else if(v == mListView.backgroundImage){//更换背景图
			choosePhoto(false, getString(R.string.change_background));
		}else if (v == mListView.msgLayout) {//通知
			mListView.msgLayout.setVisibility(View.INVISIBLE);
			CircleMessagesListActivity.launch(this);
		}else if (viewId == R.id.ivAvatar || viewId == R.id.tvName) {//进入主页
			CircleFriend friend = (CircleFriend)v.getTag();
			CircleHomePageActivity.launch(this, friend.getUser_id());
		}else if (viewId == R.id.layoutMorePraise) {//点赞
			CircleFriend friend = (CircleFriend)v.getTag();
			pushEvent(DXTEventCode.HTTP_PraiseMoments, friend.getMood_id());
		}else if (viewId == R.id.layoutMoreComment) {//评论
			
			//键盘已显示时只隐藏键盘和表情
			if (mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0)) {
				mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				express.setVisibility(View.GONE);
				return;
			}
			
			// Opens the bar to comment on the post itself. It closes the panel, clears any reply
			// target and restores this post's saved draft.
			CircleFriend friend = (CircleFriend)v.getTag();
			mPosition = -1;
			mFriendCircleAdapter.notifyDataSetChanged();
			mLayoutEdit.setVisibility(View.VISIBLE);//显示底部布局
			mReviewMoodId = friend.getMood_id();//说说ID
			mReviewCommId = null;//回复评论ID
			mReviewCommName = null;//回复评论人名称
			isReviewOther = false;
			mReviewComment = null;
			mReviewCircleFriend = friend;
			edit.setText(friend.getReviewContent());
			edit.setHint(R.string.pinglun);//评价
			edit.requestFocus();
			// Flag 2 is InputMethodManager.SHOW_FORCED; the reply path uses 0.
			mInputMethodManager.showSoftInput(edit, 2);
			if (expressvisible) {
				expressvisible = false;
				express.setVisibility(View.GONE);
			}
		}else if (viewId == R.id.tvDelete) {//删除
			CircleFriend friend = (CircleFriend)v.getTag();
			showDeleteDialogMood(friend);
		}else if (v == pic) {//表情
			showExpress();
		}else if (v == send) {//发送消息
			// Sends only when the trimmed text is non-empty and a post is targeted. The target's
			// draft is cleared first, so a sent text is not restored next time.
			String content = edit.getText().toString().trim();
			if( !TextUtils.isEmpty( content ) && !TextUtils.isEmpty(mReviewMoodId)){
				
				if (mReviewCircleFriend != null) {
					mReviewCircleFriend.setReviewContent(null);
				}else if (mReviewComment != null) {
					mReviewComment.setReviewContent(null);
				}
				
				// A reply carries the answered comment id as the second parameter; a plain comment
				// carries null. onEventRunEnd reads these parameters back to build the local
				// comment.
				if (isReviewOther ) {//回复人
					pushEvent(DXTEventCode.HTTP_MoodReview,mReviewMoodId,mReviewCommId,content);
				}else{//评论说说
					pushEvent(DXTEventCode.HTTP_MoodReview,mReviewMoodId,null,content);
				}
                edit.setText(null);
                missEdit();
			}
		}else if (v == edit) {
			// Tapping the field closes the expression panel so the keyboard can take its place.
			if (expressvisible) {
				expressvisible = false;
				express.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Hides the keyboard, the expression panel and the input bar. Each step is guarded, so calling
	 * it when nothing is shown is harmless. The target fields are kept.
	 */
	private void missEdit(){
		if (mInputMethodManager.isActive()) {
			mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
		if (expressvisible) {
			expressvisible = false;
			express.setVisibility(View.GONE);
		}
		if (mLayoutEdit.getVisibility() == View.VISIBLE) {
			mLayoutEdit.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		missEdit();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
		
		Object item = parent.getItemAtPosition(position);
		if(item instanceof Integer){
			Integer resid = (Integer)item;
			if(resid.intValue() == 0){
				int nIndex = edit.getSelectionStart();//光标所在的位置
                // Deleting at position 0 does nothing. An expression inserted as an ImageSpan is
                // removed whole when the span ends at the cursor. For example, a span over 2..6
                // with the cursor at 6 deletes 2..6; otherwise one character before the cursor is
                // removed.
                if(nIndex > 0){
                	Editable editable = edit.getEditableText();
                	
                    ImageSpan[] spans = editable.getSpans(0, edit.length(), ImageSpan.class);
                    boolean bDelete = false;
                    for(ImageSpan span : spans){
                        int s = editable.getSpanStart(span);
                        int e = editable.getSpanEnd(span);
                        if(e == nIndex){
                        	editable.delete(s, e);
                        	bDelete = true;
                        	break;
                        }
                    }
                    if(!bDelete){
                    	editable.delete(nIndex - 1, nIndex);
                    }
                }
			}else{
				try {
					// The inserted text is the expression's coding string, drawn as the icon
					// scaled to 60% of its intrinsic size. The coding string, not the image, is
					// what gets sent.
					SpannableStringBuilder ssb = new SpannableStringBuilder(ExpressionCoding.getCodingByResId(resid.intValue()));
					Drawable d = parent.getContext().getResources().getDrawable(resid.intValue());
					d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.6), (int)(d.getIntrinsicHeight() * 0.6));
					ssb.setSpan(new ImageSpan(d), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edit.append(ssb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			missEdit();
			// Photo taps first close the input bar. The viewer then gets every photo of the post,
			// starting at the tapped one.
			if(item instanceof CircleFriend.Photo){
				CircleFriend.Photo photo = (CircleFriend.Photo)item;
				CircleFriend circleFriend = (CircleFriend)parent.getTag();
				List<CircleFriend.Photo> photos = circleFriend.getPhotos();
				int pos = 0;
				ArrayList<PicUrl> picUrls = new ArrayList<PicUrl>();
				for(int i = 0;i<photos.size();i++){
					CircleFriend.Photo p = photos.get(i);
					PicUrl picUrl = new PicUrl();
					picUrl.setPicUrl(p.getPicUrl());
					picUrl.setThumbUrl(p.getThumb_pic());
					picUrls.add(picUrl);
					
					// The start index is found by matching the full URL, so if two photos share a
					// URL the later one wins.
					if(p.getPicUrl().equals(photo.getPicUrl())){
						pos = i;
					}
				}
				CirclePhotoActivity.launch(this,picUrls,pos,circleFriend.getUser_id());
			}
		}
	}
	
	@Override
	public void onBitmapDownloadSuccess(String url) {
		mListView.backgroundImage.setImageBitmap(XApplication.loadBitmap(backgroundurl,null));
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
		int code = event.getEventCode();
		if (code == DXTEventCode.HTTP_PraiseMoments) {//点赞
			if (event.isSuccess()) {
				int status = (Integer)event.getReturnParamAtIndex(0);
				// The praised post is found by the mood id sent as parameter 0. Status 1 means a
				// praise was added and 2 that it was removed.
				String id = (String)event.getParamAtIndex(0);
				List<CircleFriend> list = mFriendCircleAdapter.getAllItem();
				CircleFriend friend = null;
				for(CircleFriend circleFriend : list){
					if (circleFriend.getMood_id().equals(id)) {
						friend = circleFriend;
						break;
					}
				}
				
				if (friend != null) {
					if (status == 1) {//赞
						// The new praise goes first, so the local user's name leads the praiser
						// line.
						CircleFriend.Praise praise  = new CircleFriend.Praise(mCircleFriendUser.getUser_id());
						praise.setName(mCircleFriendUser.getName());
						friend.getPraises().add(0, praise);
						friend.setPraise(true);
					}else if (status == 2) {
						List<CircleFriend.Praise> praises = friend.getPraises();
						friend.setPraise(false);
						// Only the first praise by the local user is removed. The loop breaks
						// right after the removal, so iteration never continues over the changed
						// list.
						for(CircleFriend.Praise praise : praises){
							
							if (praise.getId().equals(mCircleFriendUser.getUser_id())) {
								praises.remove(praise);
								break;
							}
						}
					}
				}
				// The panel is closed and rows rebuilt even when no post matched the id.
				mPosition = -1;
				mFriendCircleAdapter.notifyDataSetChanged();
			}else{
				mToastManager.show(event.getFailMessage());
			}
		}else if (code == DXTEventCode.HTTP_DeleteMood) {//删除
			if (event.isSuccess()) {
				String mood_id = (String)event.getParamAtIndex(0);
				List<CircleFriend> list = mFriendCircleAdapter.getAllItem();
				for(CircleFriend circleFriend : list){
					if (circleFriend.getMood_id().equals(mood_id)) {
						// Removing inside a for-each is followed by break, so the changed list is
						// never iterated again.
						list.remove(circleFriend);
						break;
					}
				}
				
				mPosition = -1;
				mFriendCircleAdapter.notifyDataSetChanged();
			}
		}else if (code == DXTEventCode.HTTP_MoodReview) {//发表说说评论
			if (event.isSuccess()) {
				// The server returns the new comment id and server time. Mood id, reply target and
				// text come from the request parameters, and name and avatar from the local user.
				String comm_id = (String)event.getReturnParamAtIndex(0);
				long servertime = (Long)event.getReturnParamAtIndex(1);
				String content = (String)event.getParamAtIndex(2);
				String mood_id = (String)event.getParamAtIndex(0);
				String reply_comm_id = (String)event.getParamAtIndex(1);
				
				CircleFriend.Comment comment = new CircleFriend.Comment();
				comment.setMood_id(mood_id);
				comment.setComm_id(comm_id);
				comment.setUser_id(IMKernel.getLocalUser());
				comment.setName(DXTApplication.getLocalUser().getName());
				comment.setContent(content);
				comment.setPic(DXTApplication.getLocalUser().getPic());
				comment.setTime(servertime);
				List<CircleFriend> list = mFriendCircleAdapter.getAllItem();
				for(CircleFriend circleFriend : list){
					if (circleFriend.getMood_id().equals(mood_id)) {
						// For a reply, the answered author's id and name are copied from the
						// existing comment with that id. They stay unset if it is no longer in the
						// list.
						if (reply_comm_id != null) {
							for (CircleFriend.Comment replied : circleFriend.getComments()) {
								if (reply_comm_id.equals(replied.getComm_id())) {
									comment.setReply_user_id(replied.getUser_id());
									comment.setReply_user_name(replied.getName());
									break;
								}
							}
						}
						// Appended last, matching the order comments are drawn in setValue.
						circleFriend.getComments().add(comment);
						break;
					}
				}
				
				mPosition = -1;
				mFriendCircleAdapter.notifyDataSetChanged();
			}else{
				mToastManager.show(event.getFailMessage());
			}
		}else if (code == DXTEventCode.HTTP_PostFile) {//上传图片
			if (event.isSuccess()) {
				String url = (String)event.getReturnParamAtIndex(0);
				// Only an upload started for the background becomes a profile edit, with the URL
				// stored under the "cover" key. The flag is cleared first, so one upload triggers
				// one edit.
				if (isChangeBack) {
					isChangeBack = false;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("cover", url);
					pushEvent(DXTEventCode.HTTP_EditUserInfo, map);
				}
			}else{
				mToastManager.show(R.string.upload_fail);
			}
		}else if (code == DXTEventCode.HTTP_EditUserInfo) {//编辑用户信息
			if (event.isSuccess()) {
				// The request map is read back to get the new cover URL. This activity is the load
				// callback, so onBitmapDownloadSuccess shows it if it is not ready yet.
				HashMap<String, String> map = (HashMap<String, String>)event.getParamAtIndex(0);
				backgroundurl = map.get("cover");
				Bitmap bitmap = XApplication.loadBitmap(backgroundurl, this);
				if (bitmap != null) {
					mListView.backgroundImage.setImageBitmap(bitmap);
				}
			}
		}else if (code == DXTEventCode.HTTP_DeleteReview) {//删除评论
			if (event.isSuccess()) {
				// Scans every post and removes the first comment with that id in each. The break
				// after a removal keeps the for-each from touching the changed list.
				String comm_id = (String)event.getParamAtIndex(0);
				List<CircleFriend> listFriends = mFriendCircleAdapter.getAllItem();
				for(CircleFriend circleFriend : listFriends){
					List<CircleFriend.Comment> list = circleFriend.getComments();
					if (list.size() > 0) {
						for (CircleFriend.Comment comment : list) {
							if (comment.getComm_id().equals(comm_id)) {
								list.remove(comment);
								break;
							}
						}
					}
				}
				mFriendCircleAdapter.notifyDataSetChanged();
			}
		}else if (code == DXTEventCode.HTTP_PostMoments) {//发表动态
			if (event.isSuccess()) {
				// The post parameters are read by index: 0 is the visibility flag, 1 the text, 3
				// the city, 4 the pictures and 5 the remind text.
				String mood_id = (String)event.getReturnParamAtIndex(0);
				long time = (Long)event.getReturnParamAtIndex(1);
				String is_public = (String)event.getParamAtIndex(0);
				String content = (String)event.getParamAtIndex(1);
				String remind = (String)event.getParamAtIndex(5);
				String city = (String)event.getParamAtIndex(3);
				String pic = (String)event.getParamAtIndex(4);
				// A post with visibility "1" is inserted at the top under the header user. Any
				// other value only shows a success toast, without adding a row.
				if("1".equals(is_public)){
					try{
						// The catch shows that building a post from the picture data can throw
						// JSONException. In that case no row is added.
						CircleFriend homePage = new CircleFriend(mood_id,pic);
						homePage.setTime(time);
						homePage.setContent(content);
						homePage.setRemind(remind);
						homePage.setCity(city);
						homePage.setUser_id(mCircleFriendUser.getUser_id());
						homePage.setName(mCircleFriendUser.getName());
						homePage.setPic(mCircleFriendUser.getPic());
						
						List<CircleFriend> list = mFriendCircleAdapter.getAllItem();
						list.add(0, homePage);
						mFriendCircleAdapter.notifyDataSetChanged();
					}catch(JSONException e){
						e.printStackTrace();
					}
				}else{
					mToastManager.show(R.string.friendcircle_post_success);
				}
			}
		}else if (code == DXTEventCode.HTTP_AddCollect) {//添加收藏
			if (event.isSuccess()) {
				mToastManager.show(R.string.tab_chat_collectionsuccess);//收藏成功
			}
		}else if (code == DXTEventCode.PublishEmotion_PUSH){
			// 消除小红点
			DXTUserInfoSharePreference.setIntValue(DXTApplication.getApplication(),
					DXTUserInfoSharePreference.KEY_Publish, 0);
			// 刷新小红点
			MainActivity.setFindTabTip();
		}else if (code == DXTEventCode.TalkEmotion_PUSH || code == DXTEventCode.TalkEmotion_PUSH) {
		}else if (event.getEventCode() == DXTEventCode.HTTP_EditBlackList) {//编辑黑名单
			if (event.isSuccess()) {
				// The blacklist request map is read back: type "2" marks a blacklist change, and
				// action "1" blocks the user.
				HashMap<String, String> map = (HashMap<String, String>)event.getParamAtIndex(0);
				String action = map.get("action");//1禁止，其它恢复
				String user_id = map.get("user_id");
				
				String type = map.get("type");//2为黑名单
				
				if ("2".equals(type)) {//禁止好友
					
					if ("1".equals(action)) {
						// Every row is kept in the snapshot before the blocked user's rows are
						// removed. Any other action puts a kept snapshot back once.
						mOldFriends.clear();
						List<CircleFriend> list = mFriendCircleAdapter.getAllItem();
						List<CircleFriend> removes = new ArrayList<CircleFriend>();
						for(CircleFriend circleFriend : list){
							mOldFriends.add(circleFriend);
							if (user_id.equals(circleFriend.getUser_id())) {
								removes.add(circleFriend);
							}
						}
						// Matches are collected first and removed after the loop, so the list is
						// not changed while it is being iterated.
						list.removeAll(removes);
						mFriendCircleAdapter.notifyDataSetChanged();
					}else if (!mOldFriends.isEmpty()) {
						// The snapshot is copied before replaceAll and cleared afterwards, so the
						// adapter never holds the snapshot's own list.
						mFriendCircleAdapter.replaceAll(new ArrayList<CircleFriend>(mOldFriends));//重新设置好友
						mOldFriends.clear();
					}
				}
				
			}
		} 
	}
	
	@Override
	protected void onSetCropExtra(Intent intent) {
		super.onSetCropExtra(intent);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		indicator.setPageCurrent(position);
	}
	
	/**
	 * Starts this screen from any activity; it needs no extras.
	 */
	public static void launch(Activity activity){
		Intent intent = new Intent(activity,CircleFriendActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Shows expression icons as square ImageViews. Id 0 draws the delete icon instead of a
	 * resource.
	 */
	protected static class ExpressionImageAdapter extends SetBaseAdapter<Integer>{
		
		private Context mContext;
		private int mSize;
		
		public ExpressionImageAdapter(Context context){
			mContext = context;
			// The default cell size is 32 dp, the same as the grid column width set by
			// ExpressionPagerAdapter.
			mSize = SystemUtils.dipToPixel(context, 32);
		}
		
		public void setImageSize(int size){
			mSize = size;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = new ImageView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(mSize,mSize));
			}
			
			Integer id = (Integer)getItem(position);
			ImageView imageView = (ImageView)convertView;
			if(id.intValue() == 0){
				imageView.setImageResource(R.drawable.emotion_del);
			}else{
				imageView.setImageResource(id);
			}
			
			return imageView;
		}
		
	}
	
	/**
	 * Builds the expression pages. Each page is a GridView of 8 columns whose taps go to the
	 * activity's onItemClick.
	 */
	protected class ExpressionPagerAdapter extends CommonPagerAdapter{
		
		public Context mContext;
		
		public ExpressionPagerAdapter(Context context){
			mContext = context;
		}

		@Override
		protected View getView(View v, int position) {
			ExpressionImageAdapter in = null;
			// A new grid is created only when none is given to reuse. Its adapter is kept in the
			// tag, so a reused grid can be refilled.
			if(v == null){
				Context context = mContext;
				GridView gv = new GridView(context);
				gv.setColumnWidth(SystemUtils.dipToPixel(context, 32));
				gv.setNumColumns(8);
				gv.setVerticalSpacing(SystemUtils.dipToPixel(context, 10));
				gv.setCacheColorHint(Color.TRANSPARENT);
				gv.setSelector(new ColorDrawable(0));
				gv.setStretchMode(GridView.STRETCH_SPACING);
				int nPaddingHorizontal = SystemUtils.dipToPixel(context, 10);
				gv.setPadding(nPaddingHorizontal, nPaddingHorizontal, nPaddingHorizontal, 0);
				in = new ExpressionImageAdapter(context);
				gv.setAdapter(in);
				gv.setOnItemClickListener(CircleFriendActivity.this);
				gv.setTag(in);
				v = gv;
			}else{
				in = (ExpressionImageAdapter)v.getTag();
			}
			int[] nResIds = ExpressionCoding.getExpressionResIds();
			// Page n holds icons n*23 up to n*23+23, capped at the icon count. For example, with
			// 50 icons page 2 holds indices 46..49.
			int nStart = position * 23;
			int nEnd = nStart + 23;
			if(nEnd > nResIds.length){
				nEnd = nResIds.length;
			}
			// The adapter is cleared first so a reused page shows only its own icons.
			in.clear();
			for(int i = nStart;i < nEnd;i++){
				in.addItem(nResIds[i]);
			}
			// Each page ends with id 0, which onItemClick treats as backspace.
			in.addItem(0);//删除
			return v;
		}
		
	}
	
	/**
	 * Link span for names in praise and comment lines. Tapping it opens the home page of the user
	 * id taken from the anchor's href.
	 */
	public class MyURLSpan extends ClickableSpan{  
		  
	       private String id;
	  
	       public MyURLSpan(String id) {  
	           this.id = id;
	       }  
	  
	       @Override  
	       public void updateDrawState(TextPaint ds) {//改变文本颜色
	           // Draws names in a fixed blue without the default underline.
	           ds.setUnderlineText(false);  
	            ds.setColor(Color.rgb(88, 110, 168));
	       }  
	  
	       @Override  
	       public void onClick(View widget) {  
	           // The id "-1" is ignored, so such anchors look like links but do nothing.
	           if(!"-1".equals(id)){
	        	   CircleHomePageActivity.launch(CircleFriendActivity.this, id);//进入主页
	           }  
	       } 
	  
	   }
	
	/**
	 * Feed adapter whose rows are bound by ViewHolder.setValue. The activity edits its list from
	 * getAllItem directly and then calls notifyDataSetChanged.
	 */
	protected class FriendCircleAdapter extends SetBaseAdapter<CircleFriend> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Standard holder reuse: the layout is inflated and its views looked up once, then the
			// holder is read back from the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(CircleFriendActivity.this).inflate(R.layout.adapter_friendcircle, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			CircleFriend circleFriend = (CircleFriend)getItem(position);
			viewHolder.setValue(circleFriend,position);
			
			return convertView;
		}
		
		/**
		 * Binds one row and handles the clicks that need row state: text expand/collapse, panel
		 * toggle, comment taps and long presses. Clicks that need only the tagged object go to the
		 * activity.
		 */
		protected class ViewHolder implements Runnable, View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemLongClickListener{
			/**
			 * Expand state of this holder's text: true shows the short text with the expand label.
			 * It is reset to true whenever setValue binds a post whose expand label is shown.
			 */
			private boolean flag = true;
			
			protected ImageView mImageViewAvatar;//头像
			protected TextView mTextViewName;//名称
			protected TextView mTextViewContent;//说说内容
			protected TextView mTextViewAllText;//全文/收起
			protected TextView mTextViewAllContent;//全说说内容
			protected GridView mGridViewPhotos;//说说图片
			protected TextView mTextViewRemind;//提醒
			protected TextView mTextViewTime;//发表时间
			protected TextView mTextViewCity;//所处城市
			protected TextView mTextViewDelete;//删除
			protected ImageView mImageViewMore;//更多
			
			protected LinearLayout mLayoutReplyAndPraise;
			protected FrameLayout mLayoutPraise;//赞
			protected TextView mTextViewPraiser;//赞多少人
			protected ImageView mImageViewMoreLine;
			protected LinearLayout mLayoutReply;//回复
			
			protected LinearLayout mLayoutMore;//更多，赞评
			protected LinearLayout mLayoutMorePraise;//赞
			protected TextView mTextViewMorePraise;//赞
			protected LinearLayout mLayoutMoreComment;//评
			
			
			public ViewHolder(View view){
				mImageViewAvatar = (ImageView)view.findViewById(R.id.ivAvatar);
				mTextViewName = (TextView)view.findViewById(R.id.tvName);
				mTextViewContent = (TextView)view.findViewById(R.id.tvContent);
				mTextViewAllText = (TextView)view.findViewById(R.id.tvAllText);
				mTextViewAllContent = (TextView)view.findViewById(R.id.tvAllContent);
				mGridViewPhotos = (GridView)view.findViewById(R.id.gvPhotos);
				mTextViewRemind = (TextView)view.findViewById(R.id.tvRemind);
				mTextViewTime = (TextView)view.findViewById(R.id.tvTime);
				mTextViewCity = (TextView)view.findViewById(R.id.tvCity);
				mTextViewDelete = (TextView)view.findViewById(R.id.tvDelete);
				mImageViewMore = (ImageView)view.findViewById(R.id.ivMore);
				mLayoutReplyAndPraise = (LinearLayout)view.findViewById(R.id.layoutReplyAndPraise);
				mLayoutPraise = (FrameLayout)view.findViewById(R.id.layoutPraise);
				mTextViewPraiser = (TextView)view.findViewById(R.id.tvPraiser);
				mImageViewMoreLine = (ImageView)view.findViewById(R.id.ivMoreLine);
				mLayoutReply = (LinearLayout)view.findViewById(R.id.layoutReply);
				mLayoutMore = (LinearLayout)view.findViewById(R.id.layoutMore);
				mLayoutMorePraise = (LinearLayout)view.findViewById(R.id.layoutMorePraise);
				mTextViewMorePraise = (TextView)view.findViewById(R.id.tvMorePraise);
				mLayoutMoreComment = (LinearLayout)view.findViewById(R.id.layoutMoreComment);
				
				// Listeners are attached once here. Rows get their data through view tags in
				// setValue, so reused views always act on the current post.
				mTextViewAllText.setVisibility(View.GONE);
				mLayoutMorePraise.setOnClickListener(CircleFriendActivity.this);
				mLayoutMoreComment.setOnClickListener(CircleFriendActivity.this);
				mGridViewPhotos.setOnItemClickListener(CircleFriendActivity.this);
				mTextViewDelete.setOnClickListener(CircleFriendActivity.this);
				mTextViewAllText.setOnClickListener(this);
				mImageViewAvatar.setOnClickListener(CircleFriendActivity.this);
				mTextViewName.setOnClickListener(CircleFriendActivity.this);
				mTextViewContent.setOnLongClickListener(this);
				mTextViewAllContent.setOnLongClickListener(this);
				mGridViewPhotos.setOnItemLongClickListener(this);
				mImageViewMore.setOnClickListener(this);
			}
			
			/**
			 * Fills a recycled row from one post. Every view whose visibility depends on the data
			 * is set on both branches, so nothing from an earlier post is left visible.
			 */
			public void setValue(CircleFriend friendCircle,int position){
				
				// The panel is hidden first and shown again only for the row at mPosition;
				// mViewMore then points at the panel that is visible.
				mLayoutMore.setVisibility(View.INVISIBLE);
				
				XApplication.setBitmapEx(mImageViewAvatar, friendCircle.getPic(), R.drawable.friend_head_norm);
				mImageViewAvatar.setTag(friendCircle);
				mImageViewMore.setTag(position);
				mLayoutMorePraise.setTag(friendCircle);
				mLayoutMoreComment.setTag(friendCircle);
				
				if (mPosition == position) {
					mLayoutMore.setVisibility(View.VISIBLE);
					mViewMore = mLayoutMore;
				}
				
				if (friendCircle.isIspraise()) {
					mTextViewMorePraise.setText(R.string.cancel);
				}else{
					mTextViewMorePraise.setText(R.string.friendcircle_praise);//赞
				}
				
				// Names from the contacts map override the name sent with the post. The same
				// lookup is repeated for praisers and comment authors below.
				HashMap<String, IMContact> map = DXTUtils.getContacts();
				if(map != null && map.size() > 0 && map.get(friendCircle.getUser_id()) != null){
					mTextViewName.setText(map.get(friendCircle.getUser_id()).getName());
				}else{
					mTextViewName.setText(friendCircle.getName());
				}
				mTextViewName.setTag(friendCircle);
				
				if(TextUtils.isEmpty(friendCircle.getContent())){//说说内容为空
					mTextViewAllContent.setVisibility(View.GONE);
					mTextViewContent.setVisibility(View.GONE);
					mTextViewAllText.setVisibility(View.GONE);
				}else{
					// Expression codes are turned into images at 60% size. The same text goes into
					// the short view and the full view.
					CharSequence eText = ExpressionCoding.spanMessage(CircleFriendActivity.this, friendCircle.getContent(), 0.6f, 0);
					mTextViewContent.setText(eText);
					mTextViewAllContent.setText(eText);
					// Each link the TextView found is replaced by a DXTUrlSpan over the same
					// range, with common URL parameters added. Both views are processed, each on
					// its own text.
					URLSpan[] spans = mTextViewContent.getUrls();//获取所有的链接，邮箱，电话
					if (spans != null) {
						 CharSequence text = mTextViewContent.getText();
	                     if (text instanceof Spannable) {
	                    	 Spannable s = (Spannable) text;
	                    	 for( URLSpan span : spans )
	                         {
	 	                         DXTUrlSpan urlSpan = new DXTUrlSpan(DXTUtils.addUrlCommonParams(span.getURL()));
	 	                         s.setSpan( urlSpan, s.getSpanStart(span), s.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
	 	                         s.removeSpan( span );
	 	                     }  
	                     }
					}
					URLSpan[] spans2 = mTextViewAllContent.getUrls();
					if (spans2 != null) {
						 CharSequence text = mTextViewAllContent.getText();
	                     if (text instanceof Spannable) {
	                    	 Spannable s = (Spannable) text;
	                    	 for( URLSpan span : spans2 )
	                         {
	 	                         DXTUrlSpan urlSpan = new DXTUrlSpan(DXTUtils.addUrlCommonParams(span.getURL()));
	 	                         s.setSpan( urlSpan, s.getSpanStart(span), s.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
	 	                         s.removeSpan( span );
	 	                     }  
	                     }
					}
					// For a post still marked as possibly long, when it still needs measuring, the
					// full text is shown and run() is posted so the line count can be read after
					// layout. Later binds go straight to the short view.
					if (friendCircle.isShowAll()) {
						mTextViewContent.setTag(friendCircle);
						mTextViewAllContent.setTag(friendCircle);
						mTextViewAllText.setText(R.string.all_text);//全文
						flag = true;
						mTextViewAllText.setVisibility(View.VISIBLE);
						if (friendCircle.isNeedPost()) {
							mTextViewAllContent.setVisibility(View.VISIBLE);
							mTextViewContent.setVisibility(View.GONE);
							mTextViewAllContent.post(this);
						}else{
							mTextViewAllContent.setVisibility(View.GONE);
							mTextViewContent.setVisibility(View.VISIBLE);
						}
					}else{
						// Posts already known to be short show only the full text view and no
						// expand label.
						mTextViewContent.setVisibility(View.GONE);
						mTextViewAllContent.setTag(friendCircle);
						mTextViewAllContent.setVisibility(View.VISIBLE);
						mTextViewAllText.setVisibility(View.GONE);
					}
				}
				
				if(friendCircle.getPhotos().size() > 0){//图片
					mGridViewPhotos.setVisibility(View.VISIBLE);
					// A new photo adapter is created on every bind. The grid's tag holds the post,
					// which onItemClick and onItemLongClick read back.
					CircleFriendPhotoAdapter circlePhotoAdapter = new CircleFriendPhotoAdapter(CircleFriendActivity.this);
					mGridViewPhotos.setAdapter(circlePhotoAdapter);
					mGridViewPhotos.setTag(friendCircle);
					circlePhotoAdapter.replaceAll(friendCircle.getPhotos());
				}else{
					mGridViewPhotos.setVisibility(View.GONE);
				}
				
				if(!TextUtils.isEmpty(friendCircle.getRemind())){//提醒
					mTextViewRemind.setVisibility(View.VISIBLE);
					mTextViewRemind.setText(getString(R.string.friendcircle_remind,friendCircle.getRemind()));
				}else{
					mTextViewRemind.setVisibility(View.GONE);
				}
				
				String time = DXTUtils.getTimeShow(friendCircle.getTime(), false);
				mTextViewTime.setText(time);//发布时间
				
				if(!TextUtils.isEmpty(friendCircle.getCity())){//发表城市
					mTextViewCity.setVisibility(View.VISIBLE);
					mTextViewCity.setText(friendCircle.getCity());
				}else{
					mTextViewCity.setVisibility(View.GONE);
				}
				
				// Only one's own posts show the delete link; its tag holds the post for
				// showDeleteDialogMood.
				if(IMKernel.isLocalUser(friendCircle.getUser_id())){//删除动态
					mTextViewDelete.setVisibility(View.VISIBLE);
					mTextViewDelete.setTag(friendCircle);
				}else{
					mTextViewDelete.setVisibility(View.GONE);
				}
				
				List<CircleFriend.Praise> praises = friendCircle.getPraises();
				// The praiser line is built as HTML anchors with user ids as hrefs, joined by "、".
				// For example, two praisers give <a href="id1">A</a>、<a href="id2">B</a>.
				if(praises.size() > 0){
					HashMap<String, IMContact> c_map = DXTUtils.getContacts();
					String url = "";
					for (int i = 0; i < praises.size(); i++) {
						String one_name = praises.get(i).getName();
						if(c_map != null && c_map.size() > 0 && c_map.get(praises.get(i).getId()) != null){
							one_name = c_map.get(praises.get(i).getId()).getName();
						}
						url = url + "<a  href=\"" + praises.get(i).getId() + "\">" + one_name + "</a>" + "、";
						
					}
					// The separator is a single character, so cutting one character removes the
					// trailing one.
					url = url.substring(0,url.length() -1);
					mTextViewPraiser.setMovementMethod(LinkMovementMethod.getInstance());//使用后html中超链接才会起作用，否则无法点击
					SpannableStringBuilder praiseSB = (SpannableStringBuilder) Html.fromHtml(url);
					URLSpan[] urls = praiseSB.getSpans(0,praiseSB.length(), URLSpan.class);
					SpannableStringBuilder style=new SpannableStringBuilder(praiseSB);
					// The spans are cleared and each URLSpan is replaced by a MyURLSpan over the
					// same range, so taps open the user's page instead of a URL.
					style.clearSpans();
					for(URLSpan span:urls){  
						MyURLSpan myURLSpan = new MyURLSpan(span.getURL());  
						style.setSpan(myURLSpan, praiseSB.getSpanStart(span),praiseSB.getSpanEnd(span),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
	                }
					
					// The names follow six leading spaces.
					SpannableStringBuilder sb= new SpannableStringBuilder("      ");
					sb.append(style);
				    mTextViewPraiser.setText(sb);
				}
				
				// Comment lines are new TextViews on every bind, so the old ones are removed first
				// to stop a recycled row from adding to them.
				mLayoutReply.removeAllViews();
				List<CircleFriend.Comment> comments = friendCircle.getComments();
				if(comments.size() > 0){
					for(CircleFriend.Comment comment : comments){
						TextView commentTextView = new TextView(CircleFriendActivity.this);
						commentTextView.setTextColor(getResources().getColor(R.color.dark_gray));
					    commentTextView.setTextSize(13.0f);
					    commentTextView.setSingleLine(false);
					    commentTextView.setAutoLinkMask(Linkify.WEB_URLS);
					    commentTextView.setOnClickListener(this);
					    commentTextView.setOnLongClickListener(this);
					    // Each comment gets its post's mood id, so a tap on it can start a reply
					    // without looking up the post.
					    comment.setMood_id(friendCircle.getMood_id());
					    commentTextView.setTag(comment);
					    
					    if(!TextUtils.isEmpty(comment.getReply_user_name())){//回复
					    	HashMap<String, IMContact> com_map = DXTUtils.getContacts();
					    	String com_name = comment.getName();
					    	if(com_map != null && com_map.size() > 0 && com_map.get(comment.getUser_id()) != null){
								com_name = com_map.get(comment.getUser_id()).getName();
							}
							String com_reply_name = comment.getReply_user_name();
							if(com_map != null && com_map.size() > 0 && com_map.get(comment.getReply_user_id()) != null){
								com_reply_name = com_map.get(comment.getReply_user_id()).getName();
							}
							// A reply is shown as the author link, the word 回复, the answered
							// user's link and a colon, followed by the comment text with its
							// expressions.
							String url = "<a  href=\"" + comment.getUser_id() + "\">" + com_name + "</a>" + "回复" + "<a  href=\""  + comment.getReply_user_id() + "\">" +com_reply_name + "</a>" + ":";
							SpannableStringBuilder commentStr = (SpannableStringBuilder) Html.fromHtml(url);	
							commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
							URLSpan[] commentUrls = commentStr.getSpans(0, commentStr.length(), URLSpan.class);
							SpannableStringBuilder commentStyle = new SpannableStringBuilder(commentStr);
							commentStyle.clearSpans();
							for(URLSpan span:commentUrls){  
								MyURLSpan myURLSpan = new MyURLSpan(span.getURL());
								commentStyle.setSpan(myURLSpan, commentStr.getSpanStart(span),commentStr.getSpanEnd(span),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			                }
							commentStyle.append(ExpressionCoding.spanMessage(CircleFriendActivity.this, comment.getContent(), 0.6f, 0));
							commentTextView.setText(commentStyle);
							mLayoutReply.addView(commentTextView);
							
						}else{//评论
							HashMap<String, IMContact> com_map = DXTUtils.getContacts();
							String com_name = comment.getName();
							if(com_map != null && com_map.size() > 0 && com_map.get(comment.getUser_id()) != null){
								com_name = com_map.get(comment.getUser_id()).getName();
							}
							// A plain comment is shown as the author link and a colon, then the
							// text with expressions at 60% size.
							String url = "<a  href=\"" + comment.getUser_id() + "\">" + com_name + "</a>" + ":";
							SpannableStringBuilder commentStr = (SpannableStringBuilder) Html.fromHtml(url);
							commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
							URLSpan[] commentUrls = commentStr.getSpans(0, commentStr.length(), URLSpan.class);
							SpannableStringBuilder commentStyle = new SpannableStringBuilder(commentStr);
							commentStyle.clearSpans();
							for(URLSpan span:commentUrls){  
								MyURLSpan myURLSpan = new MyURLSpan(span.getURL());
								commentStyle.setSpan(myURLSpan, commentStr.getSpanStart(span),commentStr.getSpanEnd(span),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			                }
							commentStyle.append(ExpressionCoding.spanMessage(CircleFriendActivity.this, comment.getContent(), 0.6f, 0));
							commentTextView.setText(commentStyle);
							mLayoutReply.addView(commentTextView);
							
						}
					}
				}
				
				// The divider shows only when both praises and comments exist. With neither, the
				// whole area is hidden, which also hides any praiser text left from an earlier
				// post.
				if(praises.size() > 0 || comments.size() > 0){//赞和评论
					mLayoutReplyAndPraise.setVisibility(View.VISIBLE);
					
					if (praises.size() > 0 && comments.size() > 0) {//有赞,有评
						mImageViewMoreLine.setVisibility(View.VISIBLE);
						mLayoutPraise.setVisibility(View.VISIBLE);
						mLayoutReply.setVisibility(View.VISIBLE);
					}else if (praises.size() > 0 && comments.size() == 0) {//有赞,无评
						mImageViewMoreLine.setVisibility(View.GONE);
						mLayoutPraise.setVisibility(View.VISIBLE);
						mLayoutReply.setVisibility(View.GONE);
					}else if (praises.size() == 0 && comments.size() > 0) {//无赞，有评
						mImageViewMoreLine.setVisibility(View.GONE);
						mLayoutPraise.setVisibility(View.GONE);
						mLayoutReply.setVisibility(View.VISIBLE);
					}
					
				}else{
					mLayoutReplyAndPraise.setVisibility(View.GONE);
				}
			}
			
			//内容超过6行时显示全文按钮
			@Override
			public void run() {
				// Runs after layout of the full text view. needPost is cleared first, so the
				// measure happens once per post.
				CircleFriend friend = (CircleFriend)mTextViewAllContent.getTag();
				friend.setNeedPost(false);
				// A line count of 0 means the text is not laid out yet, and the views are left as
				// they are. Over 6 lines keeps the expand label; otherwise the label is hidden and
				// showAll is turned off for good. Either way the short view replaces the full one.
				if (mTextViewAllContent.getLineCount() > 0) {
					if (mTextViewAllContent.getLineCount() > 6) {
						mTextViewAllText.setVisibility(View.VISIBLE);
						
					}else{
						mTextViewAllText.setVisibility(View.GONE);
						friend.setShowAll(false);
					}
					mTextViewAllContent.setVisibility(View.GONE);
					mTextViewContent.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onClick(View v) {
				if (v == mTextViewAllText) {
					if (flag) {
						mTextViewAllText.setText(R.string.retract_text);
						mTextViewAllContent.setVisibility(View.VISIBLE);
						mTextViewContent.setVisibility(View.GONE);
						flag = false;
					}else{
						mTextViewAllText.setText(R.string.all_text);
						mTextViewAllContent.setVisibility(View.GONE);
						mTextViewContent.setVisibility(View.VISIBLE);
						flag = true;
					}
				}else if (v == mImageViewMore) {
					// The position comes from the tag set in setValue, so it matches the current
					// binding of a recycled row.
					int p = (Integer)mImageViewMore.getTag();
					if (p != mPosition) {
						mPosition = p;
					}else{
						mPosition = -1;
					}
					mFriendCircleAdapter.notifyDataSetChanged();
				}else if (v instanceof TextView) {
			        Object object = v.getTag();	
			 	    if (object != null && object instanceof CircleFriend.Comment) {
			 	    	CircleFriend.Comment comment = (CircleFriend.Comment)object;
			 	    	// Tapping another user's comment targets that comment. The bar then keeps
			 	    	// the comment's draft and reply id, and its hint shows the author's name.
			 	    	if (!IMKernel.isLocalUser(comment.getUser_id())) {//其他人(回复)
			 	    		mPosition = -1;
			 	    		mFriendCircleAdapter.notifyDataSetChanged();
			 				mLayoutEdit.setVisibility(View.VISIBLE);
							mReviewMoodId = comment.getMood_id();//说说id
							mReviewCommId = comment.getComm_id();//评论id
							mReviewCommName = comment.getName();//评论人
							mReviewComment = comment;
							mReviewCircleFriend = null;
							isReviewOther = true;
							edit.setText(comment.getReviewContent());
							edit.setHint(String.format(getString(R.string.review_hint), comment.getName()));
							edit.requestFocus();
							mInputMethodManager.showSoftInput(edit, 0);
							if (expressvisible) {
								expressvisible = false;
								express.setVisibility(View.GONE);
							}
						}else{//本人删除
							showCopyOrDeleteDialog(comment);
						}
			 	    }
				}
				
			}

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the view's click does not also run on
				// release.
				if (v == mTextViewAllContent || v == mTextViewContent) {
					CircleFriend friendCircle = (CircleFriend)v.getTag();
					showContentDialog(friendCircle);//复制、收藏、设置权限
				}else if (v instanceof TextView) {
		 	        Object object = v.getTag();	
		 	 	      if (object != null && object instanceof CircleFriend.Comment) {
		 	 	    	  CircleFriend.Comment comment = (CircleFriend.Comment)object;
		 	 	    	  // The comment's author id is compared with the local user's id to choose
		 	 	    	  // between the copy-only menu and the copy-or-delete menu.
		 	 	    	  if (!comment.getUser_id().equals(IMKernel.getLocalUser())) {//其他人:(复制)
		 	 	    		 showCopyDialog(comment);
		 	 	    	  }else{//本人：复制/删除
		 	 	    		 showCopyOrDeleteDialog(comment);
		 	 	    	  }
		 	 	      }
				}
				return true;
			}

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				Object item = parent.getItemAtPosition(position);
				
				if(item != null && item instanceof CircleFriend.Photo){
					CircleFriend.Photo photo = (CircleFriend.Photo)item;
					CircleFriend friendCircle = (CircleFriend)parent.getTag();
					showPhotoDialog(friendCircle,photo);
				}
				
				return true;
			}
			
		}
		
	}
}
