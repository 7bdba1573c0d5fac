/*
 * Shows one friend-circle mood by its id and lets the user praise it, comment or reply, delete the
 * mood or their own comments, and copy or collect text and photos. onCreate pushes the details
 * request and registers six result codes; onEventRunEnd takes each result, edits the shared
 * mCircleFriend model and calls setValue, which rebuilds every view from it, one inflated row per
 * comment included. Taps on rows and fixed views all meet in onClick, which holds the reply target
 * until send pushes the review. Paged emoticon grids write coded emoticons into the input field
 * through onItemClick.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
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
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUrlSpan;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CircleFriendPhotoAdapter;
import com.garbenor.dianxuntong.adapter.MoodDetailsMenuItemAdapter;
import com.garbenor.dianxuntong.modle.AddCollection;
import com.garbenor.dianxuntong.modle.CircleFriend;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener, so a single onClick, onItemClick and onLongClick serve fixed
 * views, comment rows, photo grids and emoticon grids, told apart by view identity, tag type or
 * item type; run is the delayed step that shows the emoticon panel.
 */
public class CircleMoodDetailsActivity extends XBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, 
																		AdapterView.OnItemClickListener, Runnable,
																		View.OnLongClickListener, AdapterView.OnItemLongClickListener{
	/**
	 * Id of the mood on screen, taken from the launch extra; every request in this screen is sent
	 * for it.
	 */
	private String moodId;
	private FrameLayout express = null;
	private ImageView pic = null;
	private EditText edit = null;
	private Button send = null;
	/**
	 * Reply target: the user, comment id and name of the comment being answered. They matter only
	 * while isReviewOther is true, and send passes mReviewCommId along with the review.
	 */
	private String mReviewUserid;
	private String mReviewCommId;
	private String mReviewCommName;
	private ViewPager viewPager = null;
	private PageIndicator indicator = null;
	
	private LinearLayout mLayoutAll;
	/**
	 * Model loaded by HTTP_GetMoodDetails and null until that succeeds, which is why actions that
	 * need it check for null. Event handlers change its lists in place and redraw through
	 * setValue.
	 */
	private CircleFriend mCircleFriend;
	private ImageView mImageViewAvatar;
	private TextView mTextViewName;
	private TextView mTextViewContent;
	private GridView mGridViewPhotos;
	private TextView mTextViewRemind;
	private TextView mTextViewTime;
	private TextView mTextViewCity;
	private TextView mTextViewDelete;
	private ImageView mImageViewMore;
	private LinearLayout mLayoutReplyAndPraise;
	private LinearLayout mLayoutPraise;
	private GridView mGridViewPraise;
	private ImageView mImageViewMoreLine;
	private LinearLayout mLayoutReply;
	private LinearLayout mLayoutReplyChild;
	
	/**
	 * Popup holding the praise and comment actions, toggled by mImageViewMore.
	 */
	private LinearLayout mLayoutMore;
	private LinearLayout mLayoutMorePraise;
	private TextView mTextViewMorePraise;
	private LinearLayout mLayoutMoreComment;
	
	private ClipboardManager mClipboardManager;
	
	private InputMethodManager mInputMethodManager = null;
	/**
	 * expressvisible follows whether the emoticon panel is shown; isReviewOther is true while the
	 * next review answers a comment rather than the mood itself.
	 */
	private Boolean expressvisible = false,isReviewOther = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The mood id comes from the extra set by launch; with none, the activity is asked to
		// finish.
		moodId = getIntent().getStringExtra("moodId");
		if(TextUtils.isEmpty(moodId)){
			finish();
		}
		init();
		mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Results of this request and of the five other codes registered below come back through
		// onEventRunEnd, told apart by event code.
		pushEvent(DXTEventCode.HTTP_GetMoodDetails,moodId);
		addAndManageEventListener(DXTEventCode.HTTP_GetMoodDetails);
		addAndManageEventListener(DXTEventCode.HTTP_PraiseMoments);
		addAndManageEventListener(DXTEventCode.HTTP_MoodReview);
		addAndManageEventListener(DXTEventCode.HTTP_DeleteMood);
		addAndManageEventListener(DXTEventCode.HTTP_DeleteReview);
		addAndManageEventListener(DXTEventCode.HTTP_AddCollect);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.friendcircle_mooddetails;
		baseAttribute.mAddBackButton = true;
	}
	
	/**
	 * Binds the fixed views and their listeners once. Comment rows are not bound here;
	 * addCommentView wires each one as it is inflated.
	 */
	private void init() {
		mLayoutAll = (LinearLayout) findViewById(R.id.layoutAll);
		mImageViewAvatar = (ImageView) findViewById(R.id.ivAvatar);
		mTextViewName = (TextView) findViewById(R.id.tvName);
		mTextViewContent = (TextView) findViewById(R.id.tvContent);
		mGridViewPhotos = (GridView) findViewById(R.id.gvPhotos);
		mTextViewRemind = (TextView) findViewById(R.id.tvRemind);
		mTextViewTime = (TextView) findViewById(R.id.tvTime);
		mTextViewCity = (TextView) findViewById(R.id.tvCity);
		mTextViewDelete = (TextView) findViewById(R.id.tvDelete);
		mImageViewMore = (ImageView) findViewById(R.id.ivMore);
		mLayoutReplyAndPraise = (LinearLayout) findViewById(R.id.layoutReplyAndPraise);
		mLayoutPraise = (LinearLayout) findViewById(R.id.layoutPraise);
		mGridViewPraise = (GridView) findViewById(R.id.gvPraisePhotos);
		mImageViewMoreLine = (ImageView) findViewById(R.id.ivMoreLine);
		mLayoutReply = (LinearLayout) findViewById(R.id.layoutReply);
		mLayoutReplyChild = (LinearLayout) findViewById(R.id.layoutReplyChild);
		mLayoutMore = (LinearLayout) findViewById(R.id.layoutMore);
		mLayoutMorePraise = (LinearLayout) findViewById(R.id.layoutMorePraise);
		mTextViewMorePraise = (TextView) findViewById(R.id.tvMorePraise);
		mLayoutMoreComment = (LinearLayout) findViewById(R.id.layoutMoreComment);
		
		mImageViewAvatar.setOnClickListener(this);
		mTextViewContent.setOnLongClickListener(this);
		mTextViewName.setOnClickListener(this);
		mImageViewMore.setOnClickListener(this);
		mLayoutMorePraise.setOnClickListener(this);
		mLayoutMoreComment.setOnClickListener(this);
		mTextViewDelete.setOnClickListener(this);
		mGridViewPhotos.setOnItemClickListener(this);
		mGridViewPraise.setOnItemClickListener(this);
		mGridViewPhotos.setOnItemLongClickListener(this);
		
		mLayoutMore.setVisibility(View.INVISIBLE);
		
		express = (FrameLayout) findViewById(R.id.express);
		express.setVisibility(View.GONE);
		
		pic = (ImageView)findViewById(R.id.pic);
		pic.setOnClickListener(this);
		
		edit = (EditText)findViewById(R.id.edit);
		edit.setHint(R.string.pinglun);
		edit.setOnClickListener(this);
		edit.clearFocus();
		
		send = (Button)findViewById(R.id.send);
		send.setOnClickListener(this);
		
		viewPager = (ViewPager)findViewById(R.id.vpExpression);
		indicator = (PageIndicator)findViewById(R.id.pageIndicator);
		viewPager.setOnPageChangeListener(this);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// Each expression page holds 23 emoticons plus a delete key, so the page count is a
		// ceiling division: with 100 emoticons, 100 / 23 = 4 with 8 left over, giving 5 pages.
		int[] nResIds = ExpressionCoding.getExpressionResIds();
		int nPageCount = nResIds.length / 23;
		if(nResIds.length % 23 > 0){
			nPageCount ++;
		}
		CommonPagerAdapter pagerAdapter = new ExpressionPagerAdapter(this);
		pagerAdapter.setPageCount(nPageCount);
		indicator.setSelectColor(0xFF6F8536);
		indicator.setNormalColor(0xFFAFAFAF);
		indicator.setPageCount(nPageCount);
		indicator.setPageCurrent(0);
		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Only mGridViewPhotos has this listener, so a long press on one of its photos offers to
	 * collect it. Returning true consumes the press, so no item click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if(item instanceof CircleFriend.Photo){
			CircleFriend.Photo photo = (CircleFriend.Photo) item;
			showCollectDialog(photo);
		}
		return true;
	}
	
	/**
	 * Shared by three kinds of grid, told apart by item type: Integer items come from the emoticon
	 * pages, Photo items from the photo grid or the praise grid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		if(item instanceof Integer){
			// 点击表情
			Integer resid = (Integer)item;
			// A zero resource id is the delete key that each expression page appends last.
			if(resid == 0){
				// 删除
				int nIndex = edit.getSelectionStart(); 
				if(nIndex > 0){ // 先删除表情
					Editable editable = edit.getEditableText();
					// An emoticon sits in the text as its coding under one ImageSpan. When a span
					// ends exactly at the cursor, the whole coded run goes at once; otherwise one
					// character before the cursor is removed. A cursor at 0 deletes nothing.
					ImageSpan[] spans = editable.getSpans(0, edit.length(),
							ImageSpan.class);
					int nSpanLen = spans.length;
					boolean bDelete = false;
					for (int i = 0; i < nSpanLen; ++i) {
						int s = editable.getSpanStart(spans[i]);
						int e = editable.getSpanEnd(spans[i]);
						if (e == nIndex) {
							editable.delete(s, e);
							bDelete = true;
							break;
						}
					}
					if(bDelete == false){
						editable.delete(nIndex - 1, nIndex);
					}
				}
			}else{
				try{
					// The inserted text is the emoticon's coding, drawn by an ImageSpan over its
					// full length. Bounds are 60% of the drawable's size, so a 40 by 40 px image
					// is drawn 24 by 24. The text is appended at the end, not at the cursor.
					SpannableStringBuilder ssb = new SpannableStringBuilder(ExpressionCoding.getCodingByResId(resid.intValue()));
					Drawable d = parent.getContext().getResources().getDrawable(resid);
					d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.6), (int)(d.getIntrinsicHeight() * 0.6));
					ssb.setSpan(new ImageSpan(d), 0, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					edit.append(ssb);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else if(item instanceof CircleFriend.Photo){
			CircleFriend.Photo photo = (CircleFriend.Photo) item;
			if(!TextUtils.isEmpty(photo.getPicUrl())){
				// The photo grid carries its CircleFriend as tag. Every photo becomes a PicUrl,
				// and pos ends at the index of the last photo whose url matches the tapped one, so
				// the viewer opens on that photo.
				CircleFriend circleFriend = (CircleFriend) parent.getTag();
				List<CircleFriend.Photo> photos = circleFriend.getPhotos();
				int pos = 0;
				ArrayList<PicUrl> picUrls = new ArrayList<PicUrl>();
				for (int i = 0; i < photos.size(); i++) {
					CircleFriend.Photo p = photos.get(i);
					PicUrl picUrl = new PicUrl();
					picUrl.setPicUrl(p.getPicUrl());
					picUrl.setThumbUrl(p.getThumb_pic());
					picUrls.add(picUrl);
					if(p.getPicUrl().equals(photo.getPicUrl())) pos = i;
				}
				CirclePhotoActivity.launch(this, picUrls, pos, circleFriend.getUser_id());
			}else if(!TextUtils.isEmpty(photo.getId())){
				CircleHomePageActivity.launch(this, photo.getId());
			}
		}
	}
	
	/**
	 * Hides the keyboard if the input method is active, then posts this activity as a Runnable, so
	 * run shows the panel 200 ms later.
	 */
	private void showExpress(){
		if(mInputMethodManager.isActive()){
			mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
		express.postDelayed(this, 200);
	}
	
	/**
	 * Second half of showExpress, the only method that posts it.
	 */
	@Override
	public void run(){
		expressvisible = true;
		express.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The mood text, tagged with its CircleFriend by setValue, offers copy and collect; comment
	 * rows, tagged with their Comment, offer copy. ImageViews are left out because comment avatars
	 * carry a Comment tag too. The long press is always consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if(v == mTextViewContent){
			CircleFriend friend = (CircleFriend) v.getTag();
			showContentDialog(friend);
		}else if(!(v instanceof ImageView)){
			Object object = v.getTag();
			if(object != null){
				if(object instanceof CircleFriend.Comment){
					CircleFriend.Comment comment = (CircleFriend.Comment)object;
					showCopyDialog(comment);
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			 
	        int x = (int) ev.getRawX();
	        int y = (int) ev.getRawY();
	        
	        Rect r = new Rect();
	        int[] location = new int[2];
	        Rect r2 = new Rect();
	        int[] location2 = new int[2];
	        
	        // Each rect is moved to the view's on-screen position so it can be tested against the
	        // raw screen coordinates of the touch.
	        edit.getGlobalVisibleRect(r);
	        edit.getLocationOnScreen(location);
	        send.getGlobalVisibleRect(r2);
	        send.getLocationOnScreen(location2);
	        r.offsetTo(location[0], location[1]);

	        r2.offsetTo(location2[0], location2[1]);

	        boolean bHide;
	        if (r.contains(x, y) || r2.contains(x, y)) {
	            bHide = false;
	        }else{
	            bHide = true;
	        }
	        
	        // A press anywhere outside the field and the send button closes the keyboard; pressing
	        // send leaves it open until onClick handles the send.
	        if (bHide){
	            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	        }
	        
	        if(mLayoutMore != null){
	        	Rect r3 = new Rect();
	        	int[] location3 = new int[2];
	        	boolean hide = true;
	        	mLayoutMore.getGlobalVisibleRect(r3);
	        	mLayoutMore.getLocationOnScreen(location3);
	        	r3.offsetTo(location3[0], location3[1]);
	        	Rect r4 = new Rect();
	        	int[] location4 = new int[2];
	        	mImageViewMore.getGlobalVisibleRect(r4);
	        	mImageViewMore.getLocationOnScreen(location4);
	        	r4.offsetTo(location4[0], location4[1]);
	        	// A touch outside the popup menu and its more button closes it. This runs on
	        	// ACTION_DOWN, before the touched view gets its click.
	        	if(r3.contains(x, y) || r4.contains(x, y)){
	        		hide = false;
	        	}
	        	if(hide){
		        	if(mLayoutMore.getVisibility() == View.VISIBLE){
		        		mLayoutMore.setVisibility(View.INVISIBLE);
		        	}
	        	}
	        }
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Dispatches by view identity first, then by id or tag. Order matters: comment rows are
	 * matched only as non-ImageViews carrying a Comment tag, which is reached only after every
	 * fixed view has been ruled out.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(v == mImageViewMore){
			if(mLayoutMore.getVisibility() == View.VISIBLE){
				mLayoutMore.setVisibility(View.INVISIBLE);
			}else{
				mLayoutMore.setVisibility(View.VISIBLE);
			}
		}else if(v == mImageViewAvatar || v == mTextViewName){
			// Avatar and name are tagged with the mood's CircleFriend in setValue; both open the
			// poster's home page.
			CircleFriend friend = (CircleFriend) v.getTag();
			CircleHomePageActivity.launch(this, friend.getUser_id());
		}else if(v == mLayoutMorePraise){
			mLayoutMore.setVisibility(View.INVISIBLE);
			// The server toggles the praise; the status in its result decides whether the local
			// praise is added or removed. A deleted mood only shows a toast.
			if(mCircleFriend!=null && !mCircleFriend.is_delete()){
				pushEvent(DXTEventCode.HTTP_PraiseMoments,moodId);
			}else{
				mToastManager.show(R.string.friendcircle_deletedreview);
			}
		}else if(v == mLayoutMoreComment){
			// If the hide call returns true, the keyboard was up, so this tap only closes it and
			// the emoticon panel; otherwise it opens the comment input.
			if(mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0)){
				mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				express.setVisibility(View.GONE);
			}else{
				if (mCircleFriend != null) {
					mLayoutMore.setVisibility(View.INVISIBLE);
					if (!TextUtils.isEmpty(edit.getText())) {
						// With text typed while replying to a comment, a dialog asks whether to
						// switch to a plain comment; choosing it clears the text and the reply
						// target. With text and no reply target, the draft is kept as is.
						if (isReviewOther) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							MenuItemAdapter adapter = new MenuItemAdapter(this);
							adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.pinglun));
							adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.cancel));
							builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(which == 0){
										mReviewCommId = null;
										mReviewCommName = null;
										isReviewOther = false;
										edit.setText(null);
										edit.setHint(R.string.pinglun);
										edit.requestFocus();
										mInputMethodManager.showSoftInput(edit, 0);
										if(expressvisible){
											expressvisible = false;
											express.setVisibility(View.GONE);
										}
									}
								}
							});
							builder.create().show();
						} else {
							edit.requestFocus();
							mInputMethodManager.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
							if (expressvisible) {
								expressvisible = false;
								express.setVisibility(View.GONE);
							}
						}
					} else {
						// Empty field: the reply target is dropped without asking, and the field
						// is focused for a comment on the mood.
						mReviewCommId = null;
						mReviewCommName = null;
						isReviewOther = false;
						edit.setHint(R.string.pinglun);
						edit.requestFocus();
						mInputMethodManager.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
						if (expressvisible) {
							expressvisible = false;
							express.setVisibility(View.GONE);
						}
					}
				}
			}
		}else if(viewId == R.id.tvDelete){
			// tvDelete is made visible and tagged only when the poster is the local user, as
			// setValue arranges.
			CircleFriend friend = (CircleFriend) v.getTag();
			if (friend.is_delete()) {
				mToastManager.show(R.string.friendcircle_deletedreview);
			}else{
				showDeleteDialogMood(friend);
			}
		}else if(v == pic){
			showExpress();
		}else if(v == send){
			// Content is trimmed, so a field of spaces sends nothing. The review carries
			// mReviewCommId only while isReviewOther is true; onEventRunEnd reads that id back
			// from the event params to find the reply target.
			String content = edit.getText().toString().trim();
			if(mCircleFriend!=null){
				if(mCircleFriend.is_delete()){
					mToastManager.show(R.string.friendcircle_deletedreview);
				}else{
					if(!TextUtils.isEmpty(content)){
						if(isReviewOther){
							pushEvent(DXTEventCode.HTTP_MoodReview,moodId,mReviewCommId,content);
						}else{
							pushEvent(DXTEventCode.HTTP_MoodReview,moodId,null,content);
						}
						// The field is cleared at once rather than on success. The reply target
						// and hint stay as they were, so the next send answers the same comment.
						edit.setText(null);
						if(mInputMethodManager.isActive()){
							// Touch focus is switched off only around the hide call and restored
							// right after, so later taps can focus the field again.
							edit.setFocusableInTouchMode(false);
							mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
							edit.setFocusableInTouchMode(true);
						}
						express.setVisibility(View.GONE);
					}
				}
			}
		}else if(v == edit){
			if(expressvisible){
				expressvisible = false;
				express.setVisibility(View.GONE);
			}
		}else if(!(v instanceof ImageView)){	
			Object object = v.getTag();
			if(object != null){
				if(object instanceof CircleFriend.Comment){
					final CircleFriend.Comment comment = (CircleFriend.Comment)object;
					if(IMKernel.isLocalUser(comment.getUser_id())){
						showDeleteDialog(comment);
					}else{
						// With a draft, and the comment written by the user already being
						// answered, the draft stays and only the target comment changes. Because
						// the check compares user ids, another comment by that same user also
						// keeps the draft. Otherwise a dialog offers to reply, clearing the draft
						// if accepted.
						if(!TextUtils.isEmpty(edit.getText())){
							if(comment.getUser_id().equals(mReviewUserid)){
								mReviewCommId = comment.getComm_id();
								mReviewCommName = comment.getName();
								isReviewOther = true;
								edit.requestFocus();
								mInputMethodManager.showSoftInput(edit, 0);
								if(expressvisible){
									expressvisible = false;
									express.setVisibility(View.GONE);
								}
							}else{
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								MoodDetailsMenuItemAdapter adapter = new MoodDetailsMenuItemAdapter(this);
								adapter.addItem(new MoodDetailsMenuItemAdapter.MenuItem(0, 0, String.format(getString(R.string.review_text), comment.getName())));
								adapter.addItem(new MoodDetailsMenuItemAdapter.MenuItem(1, R.string.cancel, null));
								builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(which == 0){
											mReviewCommId = comment.getComm_id();
											mReviewCommName = comment.getName();
											mReviewUserid = comment.getUser_id();
											isReviewOther = true;
											edit.setText(null);
											edit.setHint(String.format(getString(R.string.review_hint), comment.getName()));
											edit.requestFocus();
											mInputMethodManager.showSoftInput(edit, 0);
											if(expressvisible){
												expressvisible = false;
												express.setVisibility(View.GONE);
											}
										}
									}
								});
								builder.create().show();
							}
						}else{
							// No draft: the reply target is set directly, and the hint names the
							// comment's author.
							mReviewCommId = comment.getComm_id();
							mReviewCommName = comment.getName();
							mReviewUserid = comment.getUser_id();
							isReviewOther = true;
							edit.setHint(String.format(getString(R.string.review_hint), comment.getName()));
							edit.requestFocus();
							mInputMethodManager.showSoftInput(edit, 0);
							if(expressvisible){
								expressvisible = false;
								express.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}else if(viewId == R.id.ivReviewAvatar){
			CircleFriend.Comment comment = (CircleFriend.Comment) v.getTag();
			CircleHomePageActivity.launch(this, comment.getUser_id());
		}
	}
	
	/**
	 * The collected picture is recorded with its full and thumbnail urls under the mood owner's
	 * user id from mCircleFriend.
	 */
	private void showCollectDialog(final CircleFriend.Photo photo){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_collect));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					AddCollection addCollection = new AddCollection(AddCollection.Type_Picture);
					addCollection.setPicture(photo.getPicUrl(), photo.getThumb_pic(),mCircleFriend.getUser_id());
					pushEvent(DXTEventCode.HTTP_AddCollect, addCollection);
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Item 0 copies the raw mood text, coding included; item 1 collects it as chat text under the
	 * poster's id.
	 */
	private void showContentDialog(final CircleFriend friendCircle){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_copy));
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.friendcircle_collect));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					mClipboardManager.setText(friendCircle.getContent());
				}else if(which == 1){
					AddCollection addCollection = new AddCollection(AddCollection.Type_TextChat);
					addCollection.setChatText(friendCircle.getContent(),friendCircle.getUser_id());
					pushEvent(DXTEventCode.HTTP_AddCollect, addCollection);
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Copies the comment content after spanMessage has processed it with the same 0.6 scale used
	 * for display.
	 */
	private void showCopyDialog(final CircleFriend.Comment comment){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_copy));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					mClipboardManager.setText(ExpressionCoding.spanMessage(CircleMoodDetailsActivity.this, comment.getContent(), 0.6f,0));
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Confirmation uses MyDialog; only the first button pushes HTTP_DeleteMood, and a successful
	 * result finishes the activity.
	 */
	private void showDeleteDialogMood(final CircleFriend friend){
		MyDialog dialog = new MyDialog(this, 1);
		dialog.setTitleAndMsg("", getString(R.string.friendcircle_deletemood));
		dialog.dialogButton1(getString(R.string.sure) , new MyDialog.DialogButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				pushEvent(DXTEventCode.HTTP_DeleteMood,moodId);
			}
		});
		dialog.dialogButton2(getString(R.string.cancel) , null);
		dialog.show();
	}
	
	/**
	 * Offered only for the local user's comments; the comment id pushed here is read back as param
	 * 0 when the result arrives.
	 */
	private void showDeleteDialog(final CircleFriend.Comment comment){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_delete));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					pushEvent(DXTEventCode.HTTP_DeleteReview,comment.getComm_id());
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Rebuilds the whole screen from friendCircle, so every handler that changes the model calls
	 * it again instead of patching single views. Tags set here tie the fixed views to the model
	 * for onClick and onLongClick.
	 */
	private void setValue(CircleFriend friendCircle){
		XApplication.setBitmapEx(mImageViewAvatar, friendCircle.getPic(), R.drawable.friend_myhead_norm);
		mImageViewAvatar.setTag(friendCircle);
		
		mLayoutMorePraise.setTag(friendCircle);
		mLayoutMoreComment.setTag(friendCircle);
		mTextViewContent.setTag(friendCircle);
		
		// The praise action reads as cancel when the local user has already praised.
		if(friendCircle.isIspraise()){
			mTextViewMorePraise.setText(R.string.cancel);
		}else{
			mTextViewMorePraise.setText(R.string.friendcircle_praise);
		}
		
		// Names come from the local contacts map when it holds this user, otherwise from the
		// server data; addCommentView follows the same rule.
		final HashMap<String, IMContact> map = DXTUtils.getContacts();
		if(map != null && map.size() > 0 && map.get(friendCircle.getUser_id()) != null){
			mTextViewName.setText(map.get(friendCircle.getUser_id()).getName());
		}else{
			mTextViewName.setText(friendCircle.getName());
		}
		mTextViewName.setTag(friendCircle);
		
		if (!TextUtils.isEmpty(friendCircle.getContent())) {
			mTextViewContent.setText(ExpressionCoding.spanMessage(CircleMoodDetailsActivity.this, friendCircle.getContent(), 0.6f,0));
			// Links found in the spanned content are swapped for a DXTUrlSpan over the same range,
			// so taps on them go to that span.
			URLSpan[] spans = mTextViewContent.getUrls();
			if (spans != null) {
				CharSequence text = mTextViewContent.getText();
				if (text instanceof Spannable) {
					Spannable s = (Spannable) text;
					for (URLSpan span : spans) {
						s.setSpan(new DXTUrlSpan(span.getURL()), s.getSpanStart(span), s.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						s.removeSpan(span);
					}
				}
			}
		}else{
			mTextViewContent.setVisibility(View.GONE);
		}
		mTextViewContent.setTag(friendCircle);
		
		// A new photo adapter is made on every call, and the grid is tagged with the model so
		// onItemClick can build the full photo list.
		if(friendCircle.getPhotos().size() > 0){
			mGridViewPhotos.setVisibility(View.VISIBLE);
			CircleFriendPhotoAdapter circlePhotoAdapter = new CircleFriendPhotoAdapter(this);
			mGridViewPhotos.setAdapter(circlePhotoAdapter);
			mGridViewPhotos.setTag(friendCircle);
			circlePhotoAdapter.replaceAll(friendCircle.getPhotos());
		}else{
			mGridViewPhotos.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(friendCircle.getRemind())){
			mTextViewRemind.setVisibility(View.VISIBLE);
			mTextViewRemind.setText(getString(R.string.friendcircle_remind, friendCircle.getRemind()));
		}else{
			mTextViewRemind.setVisibility(View.GONE);
		}
		
		mTextViewTime.setText(DXTUtils.getTimeShow(friendCircle.getTime(), false));
		
		if(!TextUtils.isEmpty(friendCircle.getCity())){
			mTextViewCity.setVisibility(View.VISIBLE);
			mTextViewCity.setText(friendCircle.getCity());
		}else{
			mTextViewCity.setVisibility(View.GONE);
		}
		
		if(IMKernel.isLocalUser(friendCircle.getUser_id())){
			mTextViewDelete.setVisibility(View.VISIBLE);
			mTextViewDelete.setTag(friendCircle);
		}else{
			mTextViewDelete.setVisibility(View.GONE);
		}
		
		List<CircleFriend.Praise> praises = friendCircle.getPraises();
		if(praises.size() > 0){
			// Each praise becomes a Photo holding the praiser's id and avatar thumbnail, so the
			// same photo adapter can draw it and onItemClick can route it by id.
			List<CircleFriend.Photo> photos = new ArrayList<CircleFriend.Photo>();
			for(CircleFriend.Praise praise : praises){
				CircleFriend.Photo photo = new CircleFriend.Photo(praise.getId());
				photo.setThumb_pic(praise.getPic());
				photos.add(photo);
			}
			mGridViewPraise.setVisibility(View.VISIBLE);
			CircleFriendPhotoAdapter circlePhotoAdapter = new CircleFriendPhotoAdapter(this);
			mGridViewPraise.setAdapter(circlePhotoAdapter);
			circlePhotoAdapter.replaceAll(photos);
		}
		
		// Old comment rows are removed first, because setValue runs again after each change.
		mLayoutReplyChild.removeAllViews();
		List<CircleFriend.Comment> comments = friendCircle.getComments();
		if(comments.size() > 0){
			for(int i = 0; i < comments.size(); i++){
				// Every row but the last shows a divider: with 3 comments, rows 0 and 1 get a line
				// and row 2 does not.
				if(i+1 == comments.size()){
					mLayoutReplyChild.addView(addCommentView(comments.get(i),false));
				}else{
					mLayoutReplyChild.addView(addCommentView(comments.get(i),true));
				}
			}
		}
		// The praise and reply block hides when both lists are empty; the line between its two
		// parts shows only when both have entries.
		if(praises.size() <= 0 && comments.size() <= 0){
			mLayoutReplyAndPraise.setVisibility(View.GONE);
		}else{
			mLayoutReplyAndPraise.setVisibility(View.VISIBLE);
			if (praises.size() > 0 && comments.size() > 0) {
				mImageViewMoreLine.setVisibility(View.VISIBLE);
				mLayoutPraise.setVisibility(View.VISIBLE);
				mLayoutReply.setVisibility(View.VISIBLE);
			} else if (praises.size() > 0 && comments.size() == 0) {
				mImageViewMoreLine.setVisibility(View.GONE);
				mLayoutPraise.setVisibility(View.VISIBLE);
				mLayoutReply.setVisibility(View.GONE);
			} else if (praises.size() == 0 && comments.size() > 0) {
				mImageViewMoreLine.setVisibility(View.GONE);
				mLayoutPraise.setVisibility(View.GONE);
				mLayoutReply.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Inflates one comment row. The whole row takes clicks and long clicks with the Comment as
	 * tag, while the avatar, tagged the same way, opens the commenter's page.
	 */
	private View addCommentView(CircleFriend.Comment comment, boolean isShowLine){
		View view = LayoutInflater.from(this).inflate(R.layout.view_circlemooddetailcomment, null);
		ImageView ivAvatar = (ImageView) view.findViewById(R.id.ivReviewAvatar);
		TextView tvName = (TextView) view.findViewById(R.id.tvReviewName);
		TextView tvTime = (TextView) view.findViewById(R.id.tvReviewTime);
		TextView tvContent = (TextView) view.findViewById(R.id.tvReviewContent);
		ImageView ivLine = (ImageView) view.findViewById(R.id.ivReviewLine);
		if(comment!=null){
			XApplication.setBitmapEx(ivAvatar, comment.getPic(), R.drawable.friend_myhead_norm);
			ivAvatar.setOnClickListener(this);
			ivAvatar.setTag(comment);
			
			HashMap<String, IMContact> map = DXTUtils.getContacts();
			String com_name = comment.getName();
			if (map != null && map.size() > 0 && map.get(comment.getUser_id()) != null) {
				com_name = map.get(comment.getUser_id()).getName();
			}
			String com_reply_name = comment.getReply_user_name();
			if (map != null && map.size() > 0 && map.get(comment.getReply_user_id()) != null) {
				com_reply_name = map.get(comment.getReply_user_id()).getName();
			}
			// The header is HTML where each name is a link whose href is that user's id; a reply
			// shows author and replied-to user joined by a fixed word. Whether the reply part
			// shows depends on the comment's own reply name, not on the contact name.
			String commentUrl;
			if (!TextUtils.isEmpty(comment.getReply_user_name())) {
				commentUrl = "<a  href=\""+ comment.getUser_id() + "\">" + com_name + "</a>" + "回复"
						 +"<a  href=\""+ comment.getReply_user_id() + "\">" + com_reply_name + "</a>";
			}else{
				commentUrl = "<a  href=\""+ comment.getUser_id() + "\">" + com_name + "</a>";
			}
	        SpannableStringBuilder commentStr = (SpannableStringBuilder) Html.fromHtml(commentUrl);
	        // Without LinkMovementMethod, the ClickableSpans set below would not receive taps.
	        tvName.setMovementMethod(LinkMovementMethod.getInstance());
			URLSpan[] commentUrls = commentStr.getSpans(0, commentStr.length(),
					URLSpan.class);
			// Html.fromHtml yields URLSpans. A copy with all spans cleared gets a MyURLSpan on
			// each link's range, so a tap opens the linked id's home page in the custom style.
			SpannableStringBuilder commentStyle = new SpannableStringBuilder(commentStr);
			commentStyle.clearSpans();
			for (URLSpan span : commentUrls) {
				MyURLSpan myURLSpan = new MyURLSpan(span.getURL());
				commentStyle.setSpan(myURLSpan, commentStr.getSpanStart(span),
						commentStr.getSpanEnd(span),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tvName.setText(commentStyle);
			tvTime.setText(DXTUtils.getCircleMoodTimeShow(comment.getTime()));
			tvContent.setText(ExpressionCoding.spanMessage(CircleMoodDetailsActivity.this, comment.getContent(), 0.6f,0));
			
			if(isShowLine){
				ivLine.setVisibility(View.VISIBLE);
			}else{
				ivLine.setVisibility(View.GONE);
			}
			
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
			view.setTag(comment);
		}
		return view;
	}
	
	/**
	 * Handles the results of the six registered codes. Return params hold the server's data;
	 * getParamAtIndex reads back the arguments that were passed to pushEvent.
	 */
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int code = event.getEventCode();
		if(code == DXTEventCode.HTTP_GetMoodDetails){
			if(event.isSuccess()){
				mCircleFriend = (CircleFriend) event.getReturnParamAtIndex(0);
				setValue(mCircleFriend);
				edit.clearFocus();
			}else{
				// A failed load hides the whole content layout.
				mLayoutAll.setVisibility(View.INVISIBLE);
			}
		}else if(code == DXTEventCode.HTTP_PraiseMoments){
			if(event.isSuccess()){
				int status = (Integer) event.getReturnParamAtIndex(0);
				if(mCircleFriend != null){
					// Status 1 puts the local user's praise, with their avatar, at the front;
					// status 2 removes the first praise by the local user. Any other status leaves
					// the model as is, but the screen is redrawn anyway.
					if(status == 1){
						CircleFriend.Praise praise = new CircleFriend.Praise(IMKernel.getLocalUser());
						praise.setPic(DXTApplication.getLocalUser().getPic());
						mCircleFriend.getPraises().add(0, praise);
						mCircleFriend.setPraise(true);
					}else if(status == 2){
						List<CircleFriend.Praise> praises = mCircleFriend.getPraises();
						mCircleFriend.setPraise(false);
						for(CircleFriend.Praise praise : praises) {
							if (IMKernel.isLocalUser(praise.getId())) {
								// Breaking right after remove keeps the for-each loop from
								// iterating over the list it just changed.
								praises.remove(praise);
								break;
							}
						}
					}
				}
				setValue(mCircleFriend);
			}
		}else if(code == DXTEventCode.HTTP_DeleteMood){
			if(event.isSuccess()){
				finish();
			}
		}else if(code == DXTEventCode.HTTP_DeleteReview){
			if(event.isSuccess()){
				// Param 0 is the comment id passed in showDeleteDialog; the first comment with
				// that id is removed, and the loop stops before iterating the changed list.
				String comm_id = (String) event.getParamAtIndex(0);
				List<CircleFriend.Comment> comments = mCircleFriend.getComments();
				for(CircleFriend.Comment comment : comments){
					if(comment.getComm_id().equals(comm_id)){
						comments.remove(comment);
						break;
					}
				}
				setValue(mCircleFriend);
			}
		}else if(code == DXTEventCode.HTTP_MoodReview){
			if(event.isSuccess()){
				// The new comment is built locally from the server's id and time plus the sent
				// content, param 2, and appended at the end of the list.
				String comm_id = (String) event.getReturnParamAtIndex(0);
				long servertime = (Long) event.getReturnParamAtIndex(1);
				String content = (String) event.getParamAtIndex(2);
				
				CircleFriend.Comment comment = new CircleFriend.Comment();
				comment.setMood_id(moodId);
				comment.setComm_id(comm_id);
				comment.setUser_id(IMKernel.getLocalUser());
				comment.setName(DXTApplication.getLocalUser().getName());
				comment.setContent(content);
				comment.setPic(DXTApplication.getLocalUser().getPic());
				// For a reply, the target is taken from the comment whose id was sent with the
				// request.
				String replyCommId = (String) event.getParamAtIndex(1);
				if(replyCommId != null){
					for(CircleFriend.Comment c : mCircleFriend.getComments()){
						if(replyCommId.equals(c.getComm_id())){
							comment.setReply_user_id(c.getUser_id());
							comment.setReply_user_name(c.getName());
							break;
						}
					}
				}
				comment.setTime(servertime);
				mCircleFriend.getComments().add(comment);
				setValue(mCircleFriend);
			}
		}else if(code == DXTEventCode.HTTP_AddCollect){
			if(event.isSuccess()){
				mToastManager.show(R.string.tab_chat_collectionsuccess);
			}
		}
	}
	
	/**
	 * Starts the screen for one mood; the id goes under the extra key that onCreate reads.
	 */
	public static void launch(Activity activity, String moodId) {
		Intent intent = new Intent(activity, CircleMoodDetailsActivity.class);
		intent.putExtra("moodId", moodId);
		activity.startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}

	/**
	 * Keeps the dot indicator on the expression page being shown.
	 */
	@Override
	public void onPageSelected(int position) {
		indicator.setPageCurrent(position);
	}
	
	/**
	 * Creates or reuses one GridView per expression page; the grid's tag holds its
	 * ExpressionImageAdapter, so a reused view can be refilled.
	 */
	protected class ExpressionPagerAdapter extends CommonPagerAdapter{
		public Context mContext;
		public ExpressionPagerAdapter(Context context){
			mContext = context;
		}
		protected View getView(View v,int nPos){
			ExpressionImageAdapter adapter;
			GridView gridView = (GridView)v;
			// New grids use 8 columns, stretched to fill the width, so a page of 23 emoticons plus
			// the delete key fills exactly three rows.
			if(gridView == null){
				Context context = mContext;
				gridView = new GridView(context);
				gridView.setColumnWidth(SystemUtils.dipToPixel(context, 32));
				gridView.setNumColumns(8);
				gridView.setVerticalSpacing(SystemUtils.dipToPixel(context, 10));
				gridView.setCacheColorHint(Color.TRANSPARENT);
				gridView.setSelector(new ColorDrawable(0));
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				final int nPaddingHorizontal = SystemUtils.dipToPixel(context, 10);
				gridView.setPadding(nPaddingHorizontal, nPaddingHorizontal, nPaddingHorizontal, 0);
				
				adapter = new ExpressionImageAdapter(context);
				gridView.setAdapter(adapter);
				// Taps on emoticons go to the activity's onItemClick, which tells them apart by
				// their Integer items.
				gridView.setOnItemClickListener(CircleMoodDetailsActivity.this);
				gridView.setTag(adapter);
				
				v = gridView;
			}else{
				adapter = (ExpressionImageAdapter)gridView.getTag();
			}
			int[] nResIds = ExpressionCoding.getExpressionResIds();
			// Page nPos covers indices nPos*23 up to, but not including, nPos*23+23, cut at the
			// array end: with 100 emoticons, page 4 holds only indices 92 to 99.
			int nStart = nPos * 23;
			int nEnd = nStart + 23;
			if(nEnd > nResIds.length){
				nEnd = nResIds.length;
			}
			adapter.clear();
			// After the page's emoticons a 0 is added as the delete key; onItemClick and
			// ExpressionImageAdapter both treat 0 that way.
			for(int nIndex = nStart;nIndex < nEnd;++nIndex){
				adapter.addItem(nResIds[nIndex]);
			}
			// add delete
			adapter.addItem(0);
			return v;
		}
	}
	
	/**
	 * Draws each Integer item as a square ImageView of mSize pixels, 32 dp unless setImageSize
	 * changes it. Convert views are reused as they are, so a size change affects only newly
	 * created cells.
	 */
	protected static class ExpressionImageAdapter extends SetBaseAdapter<Integer>{
		private Context mContext;
		private int mSize;
		
		public ExpressionImageAdapter(Context context){
			mContext = context;
			mSize = SystemUtils.dipToPixel(context, 32);
		}
		public void setImageSize(int size){
			mSize = size;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = new ImageView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
			}
			Integer id = (Integer) getItem(position);
			ImageView imageView = (ImageView)convertView;
			// Here 0 is not a resource id but the delete key, drawn with its own icon.
			if(id == 0){
				imageView.setImageResource(R.drawable.emotion_del);
			}else{
				imageView.setImageResource(id);
			}
			
			return imageView;
		}
	}
	/**
	 * Clickable span for a user name in a comment header; id is the href from the HTML, which
	 * addCommentView fills with a user id.
	 */
	public class MyURLSpan extends ClickableSpan {
		private String id;

		public MyURLSpan(String id) {
			this.id = id;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Drawn in a fixed colour with no underline instead of the default link style.
			ds.setUnderlineText(false);
			ds.setColor(Color.rgb(88, 110, 168));
		}

		@Override
		public void onClick(View widget) {
			// An id of "-1" opens nothing; any other id launches that user's home page.
			if (!"-1".equals(id)) {
				CircleHomePageActivity.launch(CircleMoodDetailsActivity.this, id);
			}
		}

	}
}
