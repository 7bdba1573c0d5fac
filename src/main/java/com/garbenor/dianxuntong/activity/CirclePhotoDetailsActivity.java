/*
 * Shows the photos of a list of moods as a full-screen swipeable pager. onCreate flattens every
 * mood's photo list into one list of per-photo records, each carrying its own copy of the mood's
 * text, counts, public flag and ids, and opens on the record matching the chosen mood's first
 * photo. A tap on an image toggles the title bar and, for friends, the praise/comment bar. A long
 * press or the title's right button opens an action menu that pushes server events. Results arrive
 * in onEventRunEnd, which updates every record sharing the mood id so all photos of one mood stay
 * in step.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.AddCollection;
import com.garbenor.dianxuntong.modle.CircleHomePage;
import com.garbenor.dianxuntong.modle.CirclePhotoDetail;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class CirclePhotoDetailsActivity extends XBaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,View.OnLongClickListener{
	
	/**
	 * Packs the arguments as extras under the same keys onCreate reads back, so a key renamed in
	 * one place must be renamed in the other. The list must be an ArrayList because
	 * putSerializable needs a Serializable value.
	 */
	public static void launch(Activity act,ArrayList<CircleHomePage> circleHomePages,CircleHomePage homePage,boolean isSelf,String user_id,boolean is_friend){
		Intent it = new Intent(act, CirclePhotoDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("circleHomePages", circleHomePages);
		bundle.putSerializable("homePage", homePage);
		bundle.putBoolean("isSelf", isSelf);
		bundle.putCharSequence("user_id", user_id);
		bundle.putBoolean("is_friend", is_friend);
		it.putExtras(bundle);
		act.startActivity(it);
	}
	
	/**
	 * Screen size in pixels, set in onCreate before the adapter is built, because MyAdapter's
	 * field initializers read it to centre the progress bar.
	 */
	private int screenW;
	private int screenH;
	/**
	 * Holds one entry per photo, not per mood. Photos of the same mood share mood_id and each
	 * holds its own copy of the mood's counts and flags, so any update must loop over all entries
	 * with that id.
	 */
	private List<CirclePhotoDetail> mCirclePhotoDetails = new ArrayList<CirclePhotoDetail>();
	/**
	 * Record of the page now showing. It is set in onCreate and onPageSelected, and every menu and
	 * bar action reads it.
	 */
	private CirclePhotoDetail mCirclePhotoDetail;
	private MyAdapter mAdapter;
	private String user_id;
	
	private TextView mTextViewContent;
	private LinearLayout mLayoutPC;
	private LinearLayout mLayoutPraise;
	private LinearLayout mLayoutComment;
	private TextView mTextViewPraise;
	private LinearLayout mLayoutNumber;
	private TextView mTextViewPraiseNumber;
	private TextView mTextViewCommentNumber;
	
	private boolean isSelf = false;
	/**
	 * Whether the title bar (and the praise/comment bar, for friends) is showing. It is cleared on
	 * each page change so the next tap shows the bars again.
	 */
	private boolean isShow = false;
	private boolean is_friend = false;
	private ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenW = dm.widthPixels;
		this.screenH = dm.heightPixels;
		
		int position = 0;
		@SuppressWarnings("unchecked")
		ArrayList<CircleHomePage> circleHomePages = (ArrayList<CircleHomePage>) getIntent().getSerializableExtra("circleHomePages");
		CircleHomePage homePage = (CircleHomePage) getIntent().getSerializableExtra("homePage");
		isSelf = getIntent().getBooleanExtra("isSelf", false);
		user_id = getIntent().getStringExtra("user_id");
		is_friend = getIntent().getBooleanExtra("is_friend", false);
		// Leaves at once when there is no list or no chosen mood, since there is nothing to page
		// through.
		if (circleHomePages == null || circleHomePages.size() == 0 || homePage == null) {
			finish();
			return;
		}
		// Flattening step. setCode stores the index of the source mood. For example, moods with 2
		// and 3 photos give 5 entries whose codes are 0, 0, 1, 1, 1.
		for (int i = 0; i < circleHomePages.size(); i++) {
			CircleHomePage circleHomePage = circleHomePages.get(i);
			List<CircleHomePage.Photo> photos = circleHomePage.getPhotos();
			if (photos.size() > 0) {
				for (CircleHomePage.Photo photo : photos) {
					CirclePhotoDetail photoDetail = new CirclePhotoDetail();
					photoDetail.setCode(i);
					photoDetail.setIs_public(circleHomePage.isIs_public());
					photoDetail.setMood_id(circleHomePage.getMood_id());
					photoDetail.setComm_num(circleHomePage.getComm_num());
					photoDetail.setContent(circleHomePage.getContent());
					photoDetail.setIspraise(circleHomePage.isIspraise());
					photoDetail.setPic(photo.getPicUrl());
					photoDetail.setPraise_num(circleHomePage.getPraise_num());
					photoDetail.setThumb_pic(photo.getThumb_pic());
					mCirclePhotoDetails.add(photoDetail);
				}
			}
		}
		// Picks the start page by comparing picture URLs with the chosen mood's first photo. The
		// first match wins, and if nothing matches position stays 0.
		for (int i = 0; i < mCirclePhotoDetails.size(); i++) {
			if (homePage.getPhotos().get(0).getPicUrl().equals(mCirclePhotoDetails.get(i).getPic())) {
				position = i;
				break;
			}
		}
		mCirclePhotoDetail = mCirclePhotoDetails.get(position);
		addImageButtonInTitleRight(R.drawable.nav_icon_more);
		mTextViewContent = (TextView) findViewById(R.id.tvContent);
		mLayoutPC = (LinearLayout) findViewById(R.id.layoutPC);
		mLayoutPraise = (LinearLayout) findViewById(R.id.layoutPraise);
		mTextViewPraise = (TextView) findViewById(R.id.tvPraise);
		mLayoutComment = (LinearLayout) findViewById(R.id.layoutComment);
		mLayoutNumber = (LinearLayout) findViewById(R.id.layoutNumber);
		mTextViewPraiseNumber = (TextView) findViewById(R.id.tvPraiseNumber);
		mTextViewCommentNumber = (TextView) findViewById(R.id.tvCommentNumber);
		mLayoutPraise.setOnClickListener(this);
		mLayoutComment.setOnClickListener(this);
		mLayoutNumber.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mAdapter = new MyAdapter();
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
		mRelativeLayoutTitle.setOnClickListener(this);
		mLayoutPC.setOnClickListener(this);
		
		// Starts with every overlay hidden. The caption is shown only when the current record has
		// text, which repeats what onPageSelected does for a newly selected page.
		mTextViewContent.setVisibility(View.GONE);
		mLayoutPC.setVisibility(View.GONE);
		mRelativeLayoutTitle.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mCirclePhotoDetail.getContent())) {
			mTextViewContent.setVisibility(View.VISIBLE);
			mTextViewContent.setText(ExpressionCoding.spanMessage(this, mCirclePhotoDetail.getContent(), 0.6F, 0));
		}else {
			mTextViewContent.setVisibility(View.GONE);
		}
		
		// Subscribes to the five result codes handled in onEventRunEnd. Without this those results
		// would not reach this screen.
		addAndManageEventListener(DXTEventCode.HTTP_PraiseMoments);
		addAndManageEventListener(DXTEventCode.HTTP_DeleteMood);
		addAndManageEventListener(DXTEventCode.HTTP_SetMoodPublic);
		addAndManageEventListener(DXTEventCode.HTTP_AddCollect);
		addAndManageEventListener(DXTEventCode.HTTP_MoodReview);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.friendcircle_photodetails;
	}
	
	/**
	 * The right title button opens the same menu as a long press, chosen by whether the photos are
	 * the user's own.
	 */
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		if (isSelf) {
			showSelfDialog();
		}else {
			showotherDialog();
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}

	/**
	 * Switches the current record, hides both bars, shows the caption only when it has text, and
	 * resets isShow so the next tap on the new page shows the bars.
	 */
	@Override
	public void onPageSelected(int position) {
		mCirclePhotoDetail = mCirclePhotoDetails.get(position);
		mTextViewContent.setVisibility(View.GONE);
		mLayoutPC.setVisibility(View.GONE);
		mRelativeLayoutTitle.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mCirclePhotoDetail.getContent())) {
			mTextViewContent.setVisibility(View.VISIBLE);
			mTextViewContent.setText(ExpressionCoding.spanMessage(this, mCirclePhotoDetail.getContent(), 0.6F, 0));
		}else {
			mTextViewContent.setVisibility(View.GONE);
		}
		isShow = false;
	}

	/**
	 * Builds each page from scratch as a RelativeLayout holding a GestureImageView, plus a centred
	 * progress bar while the picture is still downloading.
	 */
	private class MyAdapter extends CommonPagerAdapter{

		/**
		 * dip is 40 dp in pixels. The margins put the bar's top-left corner so that its centre is
		 * the screen centre. For example, with a width of 1080 and dip of 120, leftm is 540 - 60 =
		 * 480.
		 */
		private int dip = SystemUtils.dipToPixel(CirclePhotoDetailsActivity.this, 40);
		private int leftm = screenW/2-dip/2;
		private int topm = screenH/2-dip/2;
		@Override
		protected View getView(View v, int nPos) {
			final RelativeLayout rv = new RelativeLayout(CirclePhotoDetailsActivity.this);
			rv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			// Both listeners are the activity itself, so taps and long presses on any page go to
			// onClick and onLongClick.
			final String url = mCirclePhotoDetails.get(nPos).getPic();
			final GestureImageView iv = new GestureImageView(CirclePhotoDetailsActivity.this);
			iv.setOnClickListener(CirclePhotoDetailsActivity.this);
			iv.setOnLongClickListener(CirclePhotoDetailsActivity.this);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(rv.getLayoutParams()));
			final ProgressBar pb = new ProgressBar(CirclePhotoDetailsActivity.this);
			RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(dip, dip);
			lpp.topMargin = topm;
			lpp.leftMargin = leftm;
			pb.setLayoutParams(lpp);
			rv.addView(iv);
			// A non-null return is shown straight away. A null return means the picture is
			// pending: the progress bar is added, and the callback hides it, reloads by URL and
			// falls back to the default picture if the reload still yields nothing.
			Bitmap bitmap = DXTApplication.loadBitmap(url, new UrlBitmapDownloadCallback() {
				
				@Override
				public void onBitmapDownloadSuccess(String url) {
					pb.setVisibility(View.GONE);
					Bitmap bimta = DXTApplication.loadBitmap(url, null);
					if (bimta != null) {
						iv.setImageBitmap(bimta);
					}else {
						iv.setImageResource(R.drawable.default_pic_126);
					}
				}
			});
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			}else {
				rv.addView(pb);
			}
			return rv;
		}

		@Override
		public int getCount() {
			// The count follows the list, so entries removed in onEventRunEnd shrink the pager
			// once notifyDataSetChanged is called.
			return mCirclePhotoDetails.size();
		}
	
	}

	/**
	 * An image tap toggles the bars. Counts and the praise label are filled in only for friends,
	 * and the label reads cancel when the current mood is already praised. Taps on the praise,
	 * number and comment areas act on the current record's mood id.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof GestureImageView) {
			if (!isShow) {
				mRelativeLayoutTitle.setVisibility(View.VISIBLE);
				if (is_friend) {
					mLayoutPC.setVisibility(View.VISIBLE);
					mTextViewPraiseNumber.setText(String.valueOf(mCirclePhotoDetail.getPraise_num()));
					mTextViewCommentNumber.setText(String.valueOf(mCirclePhotoDetail.getComm_num()));
					if (mCirclePhotoDetail.isIspraise()) {
						mTextViewPraise.setText(R.string.cancel);
					}else {
						mTextViewPraise.setText(R.string.friendcircle_praise);
					}
				}
				isShow = true;
			}else {
				mLayoutPC.setVisibility(View.GONE);
				mRelativeLayoutTitle.setVisibility(View.GONE);
				isShow = false;
			}
		}else if (v == mLayoutPraise) {
			// The mood id passed here comes back as parameter 0 in onEventRunEnd, where it selects
			// the records to update.
			pushEvent(DXTEventCode.HTTP_PraiseMoments, mCirclePhotoDetail.getMood_id());
		}else if (v == mLayoutNumber) {
			CircleMoodDetailsActivity.launch(this,mCirclePhotoDetail.getMood_id());
		}else if (v == mLayoutComment) {
			CircleCommentActivity.launch(this,mCirclePhotoDetail.getMood_id());
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (isSelf) {
			showSelfDialog();
		}else {
			showotherDialog();
		}
		// Returning false reports the long press as not consumed.
		return false;
	}
	
	/**
	 * Handles server results. Parameter 0 is always the mood id passed to pushEvent, except for
	 * AddCollect, whose handler reads no parameters.
	 */
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int code = event.getEventCode();
		if (code == DXTEventCode.HTTP_PraiseMoments) {
			if (event.isSuccess()) {
				String mood_id = (String) event.getParamAtIndex(0);
				int status = (Integer) event.getReturnParamAtIndex(0);
				// A status of 1 means the praise was added and 2 means it was removed. For
				// example, a count of 4 with status 1 makes every photo of that mood show 5. Any
				// other status changes no record but still refreshes the number shown.
				if (status == 1) {
					for (CirclePhotoDetail photoDetail : mCirclePhotoDetails) {
						if (photoDetail.getMood_id().equals(mood_id)) {
							photoDetail.setIspraise(true);
							photoDetail.setPraise_num(photoDetail.getPraise_num()+1);
						}
					}
					mTextViewPraise.setText(R.string.cancel);
				}else if (status == 2) {
					for (CirclePhotoDetail photoDetail : mCirclePhotoDetails) {
						if (photoDetail.getMood_id().equals(mood_id)) {
							photoDetail.setIspraise(false);
							photoDetail.setPraise_num(photoDetail.getPraise_num()-1);
						}
					}
					mTextViewPraise.setText(R.string.friendcircle_praise);
				}
				mTextViewPraiseNumber.setText(String.valueOf(mCirclePhotoDetail.getPraise_num()));
			}else {
				mToastManager.show(event.getFailMessage());
			}
		}else if (code == DXTEventCode.HTTP_DeleteMood) {
			if (event.isSuccess()) {
				String mood_id = (String) event.getParamAtIndex(0);
				// Matches are gathered first and removed afterwards, because removing from the
				// list inside the for-each loop over it would throw
				// ConcurrentModificationException.
				List<CirclePhotoDetail> details = new ArrayList<CirclePhotoDetail>();
				for (CirclePhotoDetail detail : mCirclePhotoDetails) {
					if (detail.getMood_id().equals(mood_id)) {
						details.add(detail);
					}
				}
				mCirclePhotoDetails.removeAll(details);
				// After a delete the pager jumps to page 0 and onPageSelected is called directly
				// so the current record and caption no longer refer to a removed photo. When no
				// photos remain the screen closes. A failed delete shows nothing.
				if (mCirclePhotoDetails.size() > 0) {
					mAdapter.notifyDataSetChanged();
					mViewPager.setCurrentItem(0);
					onPageSelected(0);
				}else {
					finish();
				}
			}
		}else if (code == DXTEventCode.HTTP_SetMoodPublic) {
			if (event.isSuccess()) {
				String mood_id = (String) event.getParamAtIndex(0);
				// The returned flag becomes the public flag of every photo of the mood, so the
				// self menu's first item offers the opposite setting next time.
				boolean isPublic = (Boolean) event.getReturnParamAtIndex(0);
				for (CirclePhotoDetail detail : mCirclePhotoDetails) {
					if (detail.getMood_id().equals(mood_id)) {
						detail.setIs_public(isPublic);
					}
				}
			}
		}else if (code == DXTEventCode.HTTP_AddCollect) {
			if (event.isSuccess()) {
				mToastManager.show(R.string.tab_chat_collectionsuccess);
			}
		}else if (event.getEventCode() == DXTEventCode.HTTP_MoodReview) {
			if(event.isSuccess()){
				String mood_id = (String) event.getParamAtIndex(0);
				for (CirclePhotoDetail detail : mCirclePhotoDetails) {
					if (mood_id.equals(detail.getMood_id())) {
						detail.setComm_num(detail.getComm_num()+1);
					}
				}
				mTextViewCommentNumber.setText(String.valueOf(mCirclePhotoDetail.getComm_num()));
			}else{
				mToastManager.show(event.getFailMessage());
			}
		}
	}
	
	/**
	 * Menu for another user's photos. The which value is the item's position: 0 send to a friend,
	 * 1 save to the phone, 2 collect.
	 */
	private void showotherDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_sendtofriend));
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.friendcircle_savetophone));
		adapter.addItem(new MenuItemAdapter.MenuItem(2, R.string.friendcircle_collect));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                if (which==0) {
                	AskFriendActivity.launch(CirclePhotoDetailsActivity.this,mCirclePhotoDetail.getPic());
				}else if (which==1) {
					String url = mCirclePhotoDetail.getPic();
					if (!TextUtils.isEmpty(url)) {
						 // Saving works only if the picture can be loaded from the cache; a null
						 // bitmap shows save_fail, and an empty URL does nothing. insertImage
						 // returning null means the gallery write failed.
						 Bitmap bmp = DXTApplication.loadBitmap(url, null);  
						 if (bmp != null) {
							 if (MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "dianxuntong" + System.currentTimeMillis(), "dianxuntong") == null) {
								 mToastManager.show(R.string.save_fail);
								 return;
							 }
							 try {
								 // Asks for a media rescan so the saved picture appears. The
								 // system may refuse this broadcast with SecurityException; the
								 // image is already stored by then, so the exception is ignored
								 // and success is still shown.
								 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
							 } catch (SecurityException e) {
							 }
							 mToastManager.show(R.string.pic_save_load); 
						 }else{
							 mToastManager.show(R.string.save_fail);
						 }
					}
				}else if (which==2) {
					AddCollection addCollection = new AddCollection(AddCollection.Type_Picture);
					// The collect request carries the full picture, its thumbnail and the user_id
					// received at launch, and its result only shows a toast.
					addCollection.setPicture(mCirclePhotoDetail.getPic(), mCirclePhotoDetail.getThumb_pic(),user_id);
					pushEvent(DXTEventCode.HTTP_AddCollect, addCollection);
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Menu for the user's own photos. Item 0's label depends on the current public flag, so the
	 * send, save, collect and delete items sit one position later than in the other menu.
	 */
	private void showSelfDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		if (mCirclePhotoDetail.isIs_public()) {
			adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_setprivatephoto));
		}else {
			adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_setpublicphoto));
		}
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.friendcircle_sendtofriend));
		adapter.addItem(new MenuItemAdapter.MenuItem(2, R.string.friendcircle_savetophone));
		adapter.addItem(new MenuItemAdapter.MenuItem(3, R.string.friendcircle_collect));
		adapter.addItem(new MenuItemAdapter.MenuItem(4, R.string.friendcircle_delete));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                if (which==0) {
                	// Sends "1" to make a private mood public and "0" to make a public one
                	// private, which is the opposite of the current flag.
                	pushEvent(DXTEventCode.HTTP_SetMoodPublic, mCirclePhotoDetail.getMood_id(),!mCirclePhotoDetail.isIs_public() ? "1":"0");
				}else if (which==1) {
					AskFriendActivity.launch(CirclePhotoDetailsActivity.this,mCirclePhotoDetail.getPic());
				}else if (which==2) {
					String url = mCirclePhotoDetail.getPic();
					if (!TextUtils.isEmpty(url)) {
						 Bitmap bmp = DXTApplication.loadBitmap(url, null);  
						 if (bmp != null) {
							 if (MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "dianxuntong" + System.currentTimeMillis(), "dianxuntong") == null) {
								 mToastManager.show(R.string.save_fail);
								 return;
							 }
							 try {
								 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
							 } catch (SecurityException e) {
							 }
							 mToastManager.show(R.string.pic_save_load); 
						 }else{
							 mToastManager.show(R.string.save_fail);
						 }
					}
				}else if (which==3) {
					AddCollection addCollection = new AddCollection(AddCollection.Type_Picture);
					addCollection.setPicture(mCirclePhotoDetail.getPic(), mCirclePhotoDetail.getThumb_pic(),user_id);
					pushEvent(DXTEventCode.HTTP_AddCollect, addCollection);
				}else if (which==4) {
					// Deleting goes through a confirmation dialog instead of pushing the event
					// directly.
					showDeleteDialogMood();
				}
			}
		});
		builder.create().show();
	}
	
	//mood 删除
	private void showDeleteDialogMood(){
		// Only the confirm button pushes the delete event for the current mood. The cancel button
		// has no listener.
		MyDialog dialog = new MyDialog(this, 1);
		dialog.setTitleAndMsg("", getString(R.string.friendcircle_photodetailsdelete));
		dialog.dialogButton1(getString(R.string.sure), new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				pushEvent(DXTEventCode.HTTP_DeleteMood,mCirclePhotoDetail.getMood_id());
			}
		});
		dialog.dialogButton2(getString(R.string.cancel), null);
		dialog.show();
	}

}
