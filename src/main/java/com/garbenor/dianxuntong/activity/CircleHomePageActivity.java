/*
 * Shows a user's friend-circle home page: a header with avatar, name, signature and cover, above a
 * paged list of that user's posts grouped by time label. Pulldown refresh and bottom loading both
 * push HTTP_GetHomePage, and their results rebuild mCircleHomePages, the one list that every later
 * handler edits before handing it back to HomePageAdapter through replaceAll. On the local user's
 * own page a placeholder entry is kept at index 0 so the first row shows an add-picture button.
 * The own page can also change its cover through a chain of photo picker, Aviary editor,
 * HTTP_PostFile upload and HTTP_EditUserInfo. Results of delete, publish, privacy, praise and
 * review requests patch the matching entries by mood id.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.CircleFriendUser;
import com.garbenor.dianxuntong.modle.CircleHomePage;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.dianxuntong.view.CircleScrollBottomListView;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.utils.FileHelper;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CircleHomePageActivity extends BottomLoadActivity implements View.OnClickListener,UrlBitmapDownloadCallback{
	
	protected HomePageAdapter mHomePageAdapter;
	/**
	 * The same list view object as super.mListView, cast in onCreate so the header views (avatar,
	 * name, signature, cover, message layout) can be reached.
	 */
	protected CircleScrollBottomListView mListView;
	
	/**
	 * Id of the user whose page is shown, taken from the "userId" intent extra; isSelf compares it
	 * with the local user, and every page request sends it.
	 */
	private String userId;
	
	/**
	 * Set when the camera is opened from the post menu, so onPictureChoosed sends the photo to the
	 * mood editor instead of the cover flow; it is cleared after one use.
	 */
	private boolean isEdite = false;
	
	/**
	 * Page size sent with every request. offset is the start of the next bottom load, taken from
	 * index 1 of each successful response; a refresh always asks from 0.
	 */
	protected int size = 20;
	protected int offset = 0;
	
	/**
	 * Request code that onActivityResult uses to recognise the Aviary editor result.
	 */
	private static final int RequestCode_Avairy = 200;
	
	/**
	 * Set just before the Aviary editor opens for a new cover. A successful HTTP_PostFile result
	 * is turned into an HTTP_EditUserInfo with the uploaded url as "cover" only while this is set,
	 * and the flag is cleared at that point.
	 */
	private boolean isChangeBack = false;
	
	/**
	 * Backing data for the adapter. On the own page index 0 holds the add placeholder, which is
	 * why new posts are inserted at index 1 there.
	 */
	private ArrayList<CircleHomePage> mCircleHomePages = new ArrayList<CircleHomePage>();
	
	/**
	 * Taken from the page owner in the last successful refresh; text-only posts open their details
	 * only when this is true and the post is public.
	 */
	private boolean is_friend = false;
	
	/**
	 * Cover url currently shown; onBitmapDownloadSuccess redraws from this field rather than from
	 * the url it is given.
	 */
	private String backgroundurl ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is read before super.onCreate; an empty id finishes the activity.
		userId = getIntent().getStringExtra("userId");
		if(TextUtils.isEmpty(userId)){
			finish();
		}
		super.onCreate(savedInstanceState);
		
		if(isSelf()){
			addImageButtonInTitleRight(R.drawable.nav_icon_more);
		}
		
		// Valid only after super.onCreate has created the base list view.
		mListView = (CircleScrollBottomListView) super.mListView;
		mHomePageAdapter = new HomePageAdapter();
		mListView.setAdapter(mHomePageAdapter);
		mListView.setTextColor(getResources().getColor(R.color.normal_gray));
		// Results of these codes are handled in onRefreshEventEnd, onBottomLoadEventEnd and
		// onEventRunEnd below; the three push codes are only listened to on the own page.
		addAndManageEventListener(DXTEventCode.HTTP_GetHomePage);
		addAndManageEventListener(DXTEventCode.HTTP_PostFile);
		addAndManageEventListener(DXTEventCode.HTTP_EditUserInfo);
		addAndManageEventListener(DXTEventCode.HTTP_DeleteMood);
		addAndManageEventListener(DXTEventCode.HTTP_PostMoments);
		addAndManageEventListener(DXTEventCode.HTTP_SetMoodPublic);
		addAndManageEventListener(DXTEventCode.HTTP_PraiseMoments);
		addAndManageEventListener(DXTEventCode.HTTP_MoodReview);
		
		if(isSelf()){
			addAndManageEventListener(DXTEventCode.PublishEmotion_PUSH);
			addAndManageEventListener(DXTEventCode.TalkEmotion_PUSH);
			addAndManageEventListener(DXTEventCode.praiseEmotion_PUSH);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Opening or returning to the page resets the stored KEY_Publish value to 0 and refreshes
		// the tab tip on MainActivity; the PublishEmotion_PUSH handler does the same while the
		// page is open.
		DXTUserInfoSharePreference.setIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_Publish, 0);
		MainActivity.setFindTabTip();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		if(isSelf()){
			// Only the own page gets a fixed title; for another user setTopValue writes the title
			// text from the contacts map or the server name.
			ba.mTitleTextStringId = R.string.friendcircle_homepage;
		}
		ba.mAddBackButton = true;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The right button is added only on the own page in onCreate, and opens a one-item menu
		// leading to the circle message list.
		showMessageDialog();
	}
	
	/**
	 * Fills the header from a server or local user. The title (other users only) and the name line
	 * prefer the name held in the local contacts map when it has an entry for that user id, and
	 * otherwise use the user's own name. The avatar keeps the user as its tag so onClick can open
	 * that user's detail page.
	 */
	protected void setTopValue(CircleFriendUser circleUser){
		if(!isSelf()){
			HashMap<String,IMContact> map = DXTUtils.getContacts();
			if(map != null && map.size() > 0 && map.get(circleUser.getUser_id()) != null){
				mTextViewTitle.setText(map.get(circleUser.getUser_id()).getName());
			}else{
				mTextViewTitle.setText(circleUser.getName());
			}
		}
		XApplication.setBitmapEx(mListView.avtarImageView, circleUser.getPic(), R.drawable.friend_head_norm);
		mListView.avtarImageView.setOnClickListener(this);
		mListView.avtarImageView.setTag(circleUser);
		HashMap<String,IMContact> map = DXTUtils.getContacts();
		if(map != null && map.size() > 0 && map.get(circleUser.getUser_id()) != null){
			mListView.nameTextView.setText(map.get(circleUser.getUser_id()).getName());
		}else{
			mListView.nameTextView.setText(circleUser.getName());
		}
		mListView.signTextView.setVisibility(View.VISIBLE);
		mListView.signTextView.setText(circleUser.getSign());
		if(circleUser.getCover() != null){
			backgroundurl = circleUser.getCover();
			// This activity is passed as the download callback, so onBitmapDownloadSuccess can
			// redraw the cover later; a bitmap returned right away is shown at once.
			Bitmap b = XApplication.loadBitmap(backgroundurl, this);
			if(b != null){
				mListView.backgroundImage.setImageBitmap(b);
			}
		}else{
			// With no cover url, friend_img_norm is given as the default cover image.
			XApplication.setBitmapEx(mListView.backgroundImage, circleUser.getCover(), R.drawable.friend_img_norm);
		}
		mListView.backgroundImage.setOnClickListener(this);
		mListView.msgLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Bottom load continues from the offset of the last response, while the refresh below asks
		// from 0, so a refresh replaces the list and a bottom load appends to it.
		pushEventLoad(DXTEventCode.HTTP_GetHomePage,userId,offset,size);
	}
	
	@Override
	public void onStartRun(PulldownableListView listView) {
		pushEventRefresh(DXTEventCode.HTTP_GetHomePage,userId,0,size);
	}
	
	@Override
	protected void onRefreshEventEnd(Event e) {
		super.onRefreshEventEnd(e);
		if(e.getEventCode() == DXTEventCode.HTTP_GetHomePage){
			if(e.isSuccess()){
				// Return values: 0 is the has-more flag, 1 the next offset, 2 the page owner, 3
				// the posts.
				boolean hasMore = ((Boolean)e.getReturnParamAtIndex(0)).booleanValue();
				offset = ((Integer)e.getReturnParamAtIndex(1)).intValue();
				CircleFriendUser circleUser = (CircleFriendUser) e.getReturnParamAtIndex(2);
				setTopValue(circleUser);
				is_friend = circleUser.isIs_friend();
				List<CircleHomePage> homePages = (List<CircleHomePage>)e.getReturnParamAtIndex(3);
				// The list is cleared and rebuilt so a refresh keeps no stale rows. On the own
				// page a placeholder with add set and the current time in seconds goes first;
				// setValue renders it as the add-picture button and setShowTime treats it as the
				// first time group.
				mCircleHomePages.clear();
				if(isSelf()){
					CircleHomePage homePage = new CircleHomePage();
					homePage.setTime(System.currentTimeMillis()/1000);
					homePage.setAdd(true);
					mCircleHomePages.add(homePage);
				}
				mCircleHomePages.addAll(homePages);
				// setShowTime reads index 0, and for another user with no posts the list is empty
				// here.
				if(mCircleHomePages.size() > 0){
					setShowTime(mCircleHomePages);
				}
				mHomePageAdapter.replaceAll(mCircleHomePages);
				mListView.hasMoreLoad(hasMore);
				// The empty hint checks the server list, not the combined list, so the own page
				// with only the placeholder still gets it.
				if(homePages.size() == 0){
					mListView.setText(getString(R.string.friendcircle_nomore));
				}
			}else{
				// When the refresh of the own page fails, the header is filled from the locally
				// stored user so it still shows name, picture and cover.
				User user = DXTApplication.getLocalUser();
				if(user != null && isSelf()){
					CircleFriendUser circleUser = new CircleFriendUser();
					circleUser.setUser_id(user.getId());
					circleUser.setPic(user.getPic());
					circleUser.setName(user.getName());
					circleUser.setCover(user.getBackground());
					circleUser.setSign(user.getSign());
					setTopValue(circleUser);
				}
			}
		}
	}
	
	/**
	 * Marks which rows show a time label: the first row always, then each row whose time string
	 * differs from the last marked one. Example: times A, A, B, B, A give true, false, true,
	 * false, true, so equal times merge only when adjacent. It runs over the whole list after an
	 * append, so the first new row is compared with the last old one.
	 */
	private void setShowTime(List<CircleHomePage> homePages){
		homePages.get(0).setShowTime(true);
		String lastTime = homePages.get(0).getTime();
		for (int i=1;i<homePages.size();i++) {
			if(!(homePages.get(i).getTime()).equals(lastTime)){
				lastTime = homePages.get(i).getTime();
				homePages.get(i).setShowTime(true);
			}else{
				homePages.get(i).setShowTime(false);
			}
		}
	}

	@Override
	protected void onBottomLoadEventEnd(Event e) {
		super.onBottomLoadEventEnd(e);
		if(e.getEventCode() == DXTEventCode.HTTP_GetHomePage){
			if(e.isSuccess()){
				// A bottom load appends to the existing list and does not touch the header, so
				// index 2 of the result is not read.
				boolean hasMore = ((Boolean)e.getReturnParamAtIndex(0)).booleanValue();
				offset = ((Integer)e.getReturnParamAtIndex(1)).intValue();
				List<CircleHomePage> homePages = (List<CircleHomePage>)e.getReturnParamAtIndex(3);
				mCircleHomePages.addAll(homePages);
				setShowTime(mCircleHomePages);
				mHomePageAdapter.replaceAll(mCircleHomePages);
				mListView.hasMoreLoad(hasMore);
			}
		}
	}
	
	@Override
	public void onEventRunEnd(Event e) {
		super.onEventRunEnd(e);
		int eventCode = e.getEventCode();
		if(eventCode == DXTEventCode.HTTP_PostFile){
			if(e.isSuccess()){
				// Return value 0 is the uploaded file's url; uploads made while isChangeBack is
				// not set get no follow-up here.
				String url = (String) e.getReturnParamAtIndex(0);
				if(isChangeBack){
					isChangeBack = false;
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("cover", url);
					pushEvent(DXTEventCode.HTTP_EditUserInfo,params);
				}
			}else{
				mToastManager.show(R.string.upload_fail);
			}
		}else if(eventCode == DXTEventCode.HTTP_EditUserInfo){
			if(e.isSuccess()){
				// The cover url is read back from the request map built in the HTTP_PostFile
				// branch, so the new cover is shown only once the profile edit has succeeded.
				HashMap<String,String> params = (HashMap<String, String>) e.getParamAtIndex(0);
				backgroundurl = params.get("cover");
				Bitmap b = XApplication.loadBitmap(backgroundurl, this);
				if(b != null){
					mListView.backgroundImage.setImageBitmap(b);
				}
			}
		}else if(eventCode == DXTEventCode.HTTP_DeleteMood){
			if(e.isSuccess()){
				String moodId = (String) e.getParamAtIndex(0);
				// Breaking right after remove keeps the for-each iterator from advancing over a
				// list that has just changed. Entries with an empty mood id, such as the
				// placeholder, are never matched.
				for(CircleHomePage homePage:mCircleHomePages){
					if(!TextUtils.isEmpty(homePage.getMood_id()) && moodId.equals(homePage.getMood_id())){
						mCircleHomePages.remove(homePage);
						break;
					}
				}
				mHomePageAdapter.replaceAll(mCircleHomePages);
			}
		}else if(eventCode == DXTEventCode.HTTP_PostMoments){
			if(e.isSuccess()){
				String moodId = (String) e.getReturnParamAtIndex(0);
				long time= (Long) e.getReturnParamAtIndex(1);
				// Request values 0 to 4 are the public flag ("1" means public), content, remind,
				// city and pic; response values 0 and 1 are the new mood id and its time. If the
				// CircleHomePage constructor throws JSONException, the post is not added and only
				// the stack trace is printed.
				String is_public = (String) e.getParamAtIndex(0);
				String content = (String) e.getParamAtIndex(1);
				String remind = (String) e.getParamAtIndex(2);
				String city = (String) e.getParamAtIndex(3);
				String pic = (String) e.getParamAtIndex(4);
				try {
					CircleHomePage homePage = new CircleHomePage(moodId, pic);
					homePage.setTime(time);
					if("1".equals(is_public)){
						homePage.setIs_public(true);
					}
					homePage.setContent(content);
					homePage.setRemind(remind);
					homePage.setCity(city);
					if(isSelf()){
						// Index 1 on the own page keeps the add placeholder first.
						mCircleHomePages.add(1, homePage);
					}else{
						mCircleHomePages.add(0,homePage);
					}
					mHomePageAdapter.replaceAll(mCircleHomePages);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}else if(eventCode == DXTEventCode.HTTP_SetMoodPublic){
			if(e.isSuccess()){
				String moodId = (String) e.getParamAtIndex(0);
				// The privacy value comes from the response, not from the request, and is applied
				// to the first entry with that mood id.
				boolean is_public = (Boolean) e.getReturnParamAtIndex(0);
				for(CircleHomePage homePage:mCircleHomePages){
					if(moodId.equals(homePage.getMood_id())){
						homePage.setIs_public(is_public);
						break;
					}
				}
				mHomePageAdapter.replaceAll(mCircleHomePages);
			}
		}else if(eventCode == DXTEventCode.PublishEmotion_PUSH){
			DXTUserInfoSharePreference.setIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_Publish, 0);
			MainActivity.setFindTabTip();
		}else if(eventCode == DXTEventCode.TalkEmotion_PUSH || eventCode == DXTEventCode.praiseEmotion_PUSH){
			
		}else if(eventCode == DXTEventCode.HTTP_PraiseMoments){
			if(e.isSuccess()){
				String moodId = (String) e.getParamAtIndex(0);
				// Status 1 means the praise was added (flag true, count plus one), status 2 that
				// it was removed (flag false, count minus one); any other status changes nothing,
				// though the list is still handed to the adapter. Every entry with that mood id is
				// updated, since these loops do not break.
				int status = (Integer) e.getReturnParamAtIndex(0);
				if(status == 1){
					for(CircleHomePage homePage:mCircleHomePages){
						if(moodId.equals(homePage.getMood_id())){
							homePage.setIspraise(true);
							homePage.setPraise_num(homePage.getPraise_num()+1);
						}
					}
				}else if(status == 2){
					for(CircleHomePage homePage:mCircleHomePages){
						if(moodId.equals(homePage.getMood_id())){
							homePage.setIspraise(false);
							homePage.setPraise_num(homePage.getPraise_num()-1);
						}
					}
				}
				mHomePageAdapter.replaceAll(mCircleHomePages);
			}else{
				mToastManager.show(e.getFailMessage());
			}
		}else if(e.getEventCode() == DXTEventCode.HTTP_MoodReview){
			if(e.isSuccess()){
				// Adds one to the comment count of each entry with that mood id.
				String moodId = (String) e.getParamAtIndex(0);
				for(CircleHomePage homePage:mCircleHomePages){
					if(moodId.equals(homePage.getMood_id())){
						homePage.setComm_num(homePage.getComm_num()+1);
					}
				}
			}else{
				mToastManager.show(e.getFailMessage());
			}
		}
	}
	
	@Override
	public void onBitmapDownloadSuccess(String url) {
		// Reloads from backgroundurl, so a notification for any url redraws the current cover.
		mListView.backgroundImage.setImageBitmap(XApplication.loadBitmap(backgroundurl, null));
	}

	/**
	 * Menu for the right title button; position 0 is its only row and opens the circle message
	 * list.
	 */
	private void showMessageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		adapter.addItem(new MenuItemAdapter.MenuItem(0,R.string.friendcircle_messagelist));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					CircleMessagesListActivity.launch(CircleHomePageActivity.this);
					
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Opened by the add-picture row. Position 0 sets isEdite and opens the camera without crop, so
	 * the photo goes on to the mood editor; 1 opens the circle picture chooser; 2 opens the mood
	 * editor with an empty path list for a text-only post.
	 */
	private void showEditDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		adapter.addItem(new MenuItemAdapter.MenuItem(0,R.string.friendcircle_photograph));
		adapter.addItem(new MenuItemAdapter.MenuItem(1,R.string.friendcircle_albumselection));
		adapter.addItem(new MenuItemAdapter.MenuItem(2,R.string.friendcircle_publicationtext));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					isEdite = true;
					launchCamera(false, false);
				}else if(which == 1){
					CircleChoosePictureActivity.launch(CircleHomePageActivity.this,9);
				}else if(which == 2){
					CircleEditMoodActivity.launch(CircleHomePageActivity.this, new ArrayList<String>());
				}
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void choosePhoto(boolean bCrop, String title) {
		mIsChoosePhotoCrop = bCrop;
		Context context = getDialogContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		MenuItemAdapter adapter = new MenuItemAdapter(context);
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.photograph));
		adapter.addItem(new MenuItemAdapter.MenuItem(2, R.string.friendcircle_choose_from_albums));
		adapter.addItem(new MenuItemAdapter.MenuItem(3, R.string.cancel));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					launchCamera(false, mIsChoosePhotoCrop);
				}else if(which == 1){
					launchPictureChoose(mIsChoosePhotoCrop);
				}
			}
		});
		if(title != null){
			builder.setTitle(title);
		}
		builder.create().show();
	}
	
	@Override
	protected void onPictureChoosed(String path, String name) {
		super.onPictureChoosed(path, name);
		if(isEdite){
			isEdite = false;
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(path);
			CircleEditMoodActivity.launch(this,paths);
		}else{
			isChangeBack = true;
			DXTUtils.launchAviary(this, path, RequestCode_Avairy);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edited image is copied over the picture-choose path before its source is removed
		// through the content resolver and from disk, since the copy needs the source; the copy is
		// then uploaded with HTTP_PostFile and the result handled in onEventRunEnd.
		if(resultCode == RESULT_OK &&  requestCode == RequestCode_Avairy){
			Uri mImageUri = data.getData();
			String srcPathString = getFilePathFromUri(mImageUri);
			FileHelper.copyFile(FilePaths.getPictureChooseFilePath(), srcPathString);
			getContentResolver().delete(mImageUri, null, null) ;
			FileHelper.deleteFile(srcPathString) ;
			String path = FilePaths.getPictureChooseFilePath();
			pushEvent(DXTEventCode.HTTP_PostFile,"3",path);
		}
	}
	
	/**
	 * For a content uri the DATA column is queried and the path is null when no row comes back;
	 * any other scheme returns the uri's path part. managedQuery leaves the cursor to the
	 * activity, so it is not closed here.
	 */
	protected String getFilePathFromUri(Uri uri){
		String path = null;
		if(uri.getScheme().contains("content")){
			Cursor c = managedQuery(uri, new String[] {MediaColumns.DATA},null,null,null);
			if(c != null && c.moveToFirst()){
				path = c.getString(c.getColumnIndex(MediaColumns.DATA));
			}
		}else{
			path = uri.getPath();
		}
		return path;
	}

	@Override
	public void onClick(View v) {
		// One listener serves both row views and header views; row views carry their
		// CircleHomePage as the tag set in setValue, and the header views are matched by identity
		// below.
		int id = v.getId();
		if(id == R.id.tvContentNoPic){
			CircleHomePage homePage = (CircleHomePage) v.getTag();
			if(homePage.isIs_public() && is_friend){
				CircleMoodDetailsActivity.launch(CircleHomePageActivity.this, homePage.getMood_id());
			}
		}else if(id == R.id.layoutHavePhoto){
			CircleHomePage homePage = (CircleHomePage) v.getTag();
			// The photo details page gets the whole list as well as the tapped entry.
			CirclePhotoDetailsActivity.launch(this, mCircleHomePages, homePage, isSelf(),userId,is_friend);
		}else if(id == R.id.ivAddPic){
			showEditDialog();
		}else if(v == mListView.backgroundImage){
			if(isSelf()){
				choosePhoto(false, getString(R.string.change_background));
			}
		}else if(v == mListView.avtarImageView){
			CircleFriendUser circleUser = (CircleFriendUser) v.getTag();
			UserDetailinfoActivity.lunchActvity_Look(this,circleUser.getUser_id());
		}
	}

	/**
	 * Renders each CircleHomePage as either the add-picture button, a text-only post, or a post
	 * with one to four thumbnails.
	 */
	protected class HomePageAdapter extends SetBaseAdapter<CircleHomePage>{

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates the layout and keeps its ViewHolder as the tag; a recycled row
			// reuses that holder.
			if(convertView == null){
				convertView = LayoutInflater.from(CircleHomePageActivity.this).inflate(R.layout.adapter_homepage, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CircleHomePage homePage = (CircleHomePage) getItem(position);
			viewHolder.setValue(homePage);
			return convertView;
		}
		
		protected class ViewHolder{
			protected View mViewPaddingTop;
			protected TextView mTextViewTime;
			protected TextView mTextViewContentNoPic;
			protected ImageView mImageViewAddPic;
			protected FrameLayout mLayoutHavePhoto;
			protected LinearLayout mLayoutOnePhoto;
			protected ImageView mImageViewOne;
			protected LinearLayout mLayoutTwoPhoto;
			protected ImageView mImageViewTwoOne;
			protected ImageView mImageViewTwoTwo;
			protected LinearLayout mLayoutThreePhoto;
			protected ImageView mImageViewThreeOne;
			protected ImageView mImageViewThreeTwo;
			protected ImageView mImageViewThreeThree;
			protected LinearLayout mLayoutFourPhoto;
			protected ImageView mImageViewFourOne;
			protected ImageView mImageViewFourTwo;
			protected ImageView mImageViewFourThree;
			protected ImageView mImageViewFourFour;
			protected TextView mTextViewContentHavePic;
			protected TextView mTextViewPicNum;
			protected ImageView mImageViewLock;
			
			public ViewHolder(View v){
				mViewPaddingTop = v.findViewById(R.id.viewPaddingTop);
				mTextViewTime = (TextView) v.findViewById(R.id.tvTime);
				mTextViewContentNoPic = (TextView) v.findViewById(R.id.tvContentNoPic);
				mImageViewAddPic = (ImageView) v.findViewById(R.id.ivAddPic);
				mLayoutHavePhoto = (FrameLayout) v.findViewById(R.id.layoutHavePhoto);
				mLayoutOnePhoto = (LinearLayout) v.findViewById(R.id.layoutOnePhoto);
				mImageViewOne = (ImageView) v.findViewById(R.id.ivOne);
				mLayoutTwoPhoto = (LinearLayout) v.findViewById(R.id.layoutTwoPhoto);
				mImageViewTwoOne = (ImageView) v.findViewById(R.id.ivTwoOne);
				mImageViewTwoTwo = (ImageView) v.findViewById(R.id.ivTwoTwo);
				mLayoutThreePhoto = (LinearLayout) v.findViewById(R.id.layoutThreePhoto);
				mImageViewThreeOne = (ImageView) v.findViewById(R.id.ivThreeOne);
				mImageViewThreeTwo = (ImageView) v.findViewById(R.id.ivThreeTwo);
				mImageViewThreeThree = (ImageView) v.findViewById(R.id.ivThreeThree);
				mLayoutFourPhoto = (LinearLayout) v.findViewById(R.id.layoutFourPhoto);
				mImageViewFourOne = (ImageView) v.findViewById(R.id.ivFourOne);
				mImageViewFourTwo = (ImageView) v.findViewById(R.id.ivFourTwo);
				mImageViewFourThree = (ImageView) v.findViewById(R.id.ivFourThree);
				mImageViewFourFour = (ImageView) v.findViewById(R.id.ivFourFour);
				mTextViewContentHavePic = (TextView) v.findViewById(R.id.tvContentHavePic);
				mTextViewPicNum = (TextView) v.findViewById(R.id.tvPicNum);
				mImageViewLock = (ImageView) v.findViewById(R.id.ivLock);
				
				mImageViewAddPic.setOnClickListener(CircleHomePageActivity.this);
				mTextViewContentNoPic.setOnClickListener(CircleHomePageActivity.this);
				mLayoutHavePhoto.setOnClickListener(CircleHomePageActivity.this);
			}
			
			public void setValue(CircleHomePage homePage){
				
				mTextViewContentNoPic.setTag(homePage);
				mLayoutHavePhoto.setTag(homePage);
				// Every optional view is reset first because a recycled row keeps the visibility
				// it had for the entry it last showed.
				mImageViewAddPic.setVisibility(View.GONE);
				mLayoutOnePhoto.setVisibility(View.GONE);
				mLayoutTwoPhoto.setVisibility(View.GONE);
				mLayoutThreePhoto.setVisibility(View.GONE);
				mLayoutFourPhoto.setVisibility(View.GONE);
				mImageViewLock.setVisibility(View.GONE);
				
				if(!homePage.isShowTime()){
					// INVISIBLE keeps the time view's space while hiding the label; the top
					// padding is removed only for rows without a label.
					mTextViewTime.setVisibility(View.INVISIBLE);
					mViewPaddingTop.setVisibility(View.GONE);
				}else{
					mTextViewTime.setVisibility(View.VISIBLE);
					mViewPaddingTop.setVisibility(View.VISIBLE);
					setTime(homePage.getTime());
				}
				
				if(!homePage.isIs_public()){//私有
					mImageViewLock.setVisibility(View.VISIBLE);
				}
				
				List<CircleHomePage.Photo> photos = homePage.getPhotos();
				if(photos.size() == 0){//无图
					// The add button appears only for the placeholder on the own page; any other
					// entry without photos shows its text.
					if(isSelf() && homePage.isAdd()){
						mTextViewContentNoPic.setVisibility(View.GONE);
						mLayoutHavePhoto.setVisibility(View.GONE);
						mImageViewAddPic.setVisibility(View.VISIBLE);
					}else{
						mTextViewContentNoPic.setVisibility(View.VISIBLE);
						mLayoutHavePhoto.setVisibility(View.GONE);
						mTextViewContentNoPic.setText(ExpressionCoding.spanMessage(CircleHomePageActivity.this, homePage.getContent(),0.6f,0));
					}
				}else{
					
					mTextViewContentNoPic.setVisibility(View.GONE);
					mLayoutHavePhoto.setVisibility(View.VISIBLE);
					// One, two and three photos have their own layouts; four or more use the
					// four-photo layout with the first four thumbnails. The count label shows the
					// total only when there is more than one photo, so six photos show four
					// thumbnails and a count of 6.
					if(photos.size() == 1){
						mLayoutOnePhoto.setVisibility(View.VISIBLE);
						DXTApplication.setBitmapEx(mImageViewOne, photos.get(0).getThumb_pic(), R.drawable.default_pic_126);
					}else if(photos.size() == 2){
						mLayoutTwoPhoto.setVisibility(View.VISIBLE);
						DXTApplication.setBitmapEx(mImageViewTwoOne, photos.get(0).getThumb_pic(), R.drawable.default_pic_126);
						DXTApplication.setBitmapEx(mImageViewTwoTwo, photos.get(1).getThumb_pic(), R.drawable.default_pic_126);
					}else if(photos.size() == 3){
						mLayoutThreePhoto.setVisibility(View.VISIBLE);
						DXTApplication.setBitmapEx(mImageViewThreeOne, photos.get(0).getThumb_pic(), R.drawable.default_pic_126);
						DXTApplication.setBitmapEx(mImageViewThreeTwo, photos.get(1).getThumb_pic(), R.drawable.default_pic_126);
						DXTApplication.setBitmapEx(mImageViewThreeThree, photos.get(2).getThumb_pic(), R.drawable.default_pic_126);
					}else{
						mLayoutFourPhoto.setVisibility(View.VISIBLE);
						DXTApplication.setBitmapEx(mImageViewFourOne, photos.get(0).getThumb_pic(), R.drawable.default_pic_126);
						DXTApplication.setBitmapEx(mImageViewFourTwo, photos.get(1).getThumb_pic(), R.drawable.default_pic_126);
						DXTApplication.setBitmapEx(mImageViewFourThree, photos.get(2).getThumb_pic(), R.drawable.default_pic_126);
						DXTApplication.setBitmapEx(mImageViewFourFour, photos.get(3).getThumb_pic(), R.drawable.default_pic_126);
					}
					mTextViewContentHavePic.setText(ExpressionCoding.spanMessage(CircleHomePageActivity.this,homePage.getContent(),0.6f,0));
					if(photos.size() > 1){
						mTextViewPicNum.setText(getString(R.string.friendcircle_picnum, photos.size()));
					}else{
						mTextViewPicNum.setText("");
					}
				}
			}
			
			private void setTime(String time){
				// The first two characters are drawn at 30 px and the rest at 18 px; strings of
				// two characters or fewer are set unstyled. Example: "12abc" gives "12" at 30 px
				// and "abc" at 18 px.
				if(time.length() > 2){
					Spannable span = new SpannableString(time);
					span.setSpan(new AbsoluteSizeSpan(30), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new AbsoluteSizeSpan(18), 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTextViewTime.setText(span);
				}else{
					mTextViewTime.setText(time);
				}
			}
		}
	}
	
	/**
	 * Starts the page for the given user; an empty id makes the new activity finish in onCreate.
	 */
	public static void launch(Activity activity,String userId){
		Intent it = new Intent(activity, CircleHomePageActivity.class);
		it.putExtra("userId", userId);
		activity.startActivity(it);
	}
	
	/**
	 * True when the shown page belongs to the local user; it decides the title, the menu button,
	 * the push listeners, the add placeholder and cover changes.
	 */
	protected boolean isSelf() {
		return IMKernel.isLocalUser(userId);
	}
	
	@Override
	protected void onSetCropExtra(Intent it) {
		super.onSetCropExtra(it);
		it.putExtra("aspectX", 1);
		it.putExtra("aspectY", 1);
	}
}
