/*
 * Lets the user compose a friend-circle post: text with inline expression images, up to nine
 * photos, an optional city, reminded members, a visibility flag and optional follow-up shares.
 * Photos fill PhotoButton slots in order, and pathArrayList, photoNum and the slots are kept in
 * step by setPic, onPictureChoosed, clearPhoto and deletePhoto. Sending uploads the photos one at
 * a time through chained HTTP_PostFile events, then posts the moment with the collected URLs from
 * onEventRunEnd. After a successful post, the chosen share codes are shared one after another, and
 * each share callback advances a counter until the activity finishes.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.NameObject;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.XLocationManager;
import com.garbenor.dianxuntong.adapter.CircleFriendPhotoAdapter;
import com.garbenor.dianxuntong.modle.CircleFriend;
import com.garbenor.dianxuntong.view.PhotoButton;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleEditMoodActivity extends XBaseActivity implements Runnable,View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, XLocationManager.OnGetLocationListener, PlatformActionListener, TextWatcher{

	/**
	 * Tracks whether the expression panel is shown; it is set true only in run(), after the
	 * delayed post from showOrHideExpress.
	 */
	private Boolean expressvisible = false;
	private EditText mEditTextContent;
	private FrameLayout express = null;
	private ImageView pic = null;
	private ViewPager viewPager = null;
	private PageIndicator indicator = null;
	private InputMethodManager mInputMethodManager = null;
	private LinearLayout user_image_ll02;
	private LinearLayout user_image_ll03;
	private PhotoButton user_image_view01;
	private PhotoButton user_image_view02;
	private PhotoButton user_image_view03;
	private PhotoButton user_image_view04;
	private PhotoButton user_image_view05;
	private PhotoButton user_image_view06;
	private PhotoButton user_image_view07;
	private PhotoButton user_image_view08;
	private PhotoButton user_image_view09;
	/**
	 * Holds the nine slots in display order, so an index here matches the index of the same photo
	 * in pathArrayList while slots fill from the front.
	 */
	private ArrayList<PhotoButton> arrayListBtn = new ArrayList<PhotoButton>();
	/**
	 * Counts the filled slots and is also the index of the next free slot used by setPic and
	 * onPictureChoosed.
	 */
	private int photoNum = 0;
	/**
	 * Turns false once photoNum reaches 9, which stops onClick from opening the picture chooser.
	 */
	private boolean canAddPhoto = true;
	/**
	 * Path of the photo opened in full view; it is deleted only if that screen returns with
	 * request code 20 and its delete flag set.
	 */
	private String deletePath;
	private ArrayList<String> pathArrayList = new ArrayList<String>();
	private TextView mTextViewInputNumber;
	private LinearLayout mLayoutVisibleRange,mLayoutPlace,mLayoutRemind;
    private TextView mTextViewPublic,mTextViewPlace;
    private ImageView mImageViewPlace,mImageViewRemind,mImageViewSina,mImageViewQQ,mImageViewWeiXin;
    private GridView mGridViewRemind;
    private CircleFriendPhotoAdapter circlePhotoAdapter;
    
    private String city;
    private String remind;
    private String remindName;
    /**
     * urls and thumburls are parallel lists filled by upload results, so entry i of each describes
     * the same photo when the JSON array is built.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<String> thumburls = new ArrayList<String>();
    /**
     * Share codes toggled by the three share icons (1, 2 or 4); it is sorted before sharing, so
     * code 4 is always handled last.
     */
    private List<Integer> shareList = new ArrayList<Integer>();
    /**
     * Which share callback is expected next: 1 means the first share has just ended, 2 the second
     * and 3 the third.
     */
    private int times = 1;
    
    private boolean isShowPlace = false;
    private boolean isShareSina,isShareQQ,isShareWeiXin;
    /**
     * Cleared while the progress dialog shows, which blocks clicks, expression picks and sending
     * until it is dismissed.
     */
    private boolean clickable = true;
    private String isPublic = "1";//0自己可见，1所有人可见 
    
    private List<TabConstractActivity.ConstractItem> mConstractItems;
    private List<String> userIdList = new ArrayList<String>();
    
    /**
     * The same flag is handed to every upload event and is set true when the user confirms
     * discarding the draft.
     */
    private AtomicBoolean mBoolean = new AtomicBoolean(false);
	/**
	 * Folder holding this screen's copies of chosen pictures; onCreate empties and recreates it,
	 * and onPictureChoosed writes into it.
	 */
	private File file = new File(
			SystemUtils.getExternalCachePath(XApplication.getApplication())
					+ File.separator + "camera");

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for the moment-post result that onEventRunEnd uses to start sharing.
		addAndManageEventListener(DXTEventCode.HTTP_PostMoments);
        
        // Clears copies left in the camera folder by earlier sessions, keeping the ones handed in
        // through "paths", then recreates the folder for onPictureChoosed.
        ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        if (file.exists()) {
            File[] olds = file.listFiles();
            if (olds != null) {
                for (File old : olds) {
                    if (paths == null || !paths.contains(old.getAbsolutePath())) {
                        old.delete();
                    }
                }
            }
            file.delete();
        }
        file.mkdirs();
        
        // Must run before setPic, because setPic uses the slot buttons and rows that init looks
        // up.
        init();
        
        if(paths != null && paths.size() > 0){
        	setPic(paths,false);
        }
	}
	
	/**
	 * The given paths become the "paths" extra, so onCreate keeps those files during cleanup and
	 * preloads them into the slots.
	 */
	public static void launch(Activity activity,ArrayList<String> paths){
		Intent intent = new Intent(activity, CircleEditMoodActivity.class);
		intent.putStringArrayListExtra("paths", paths);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.friendcircle_editmood;
	}
	
	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {  
	    // Only a touch-down is checked; the event is always passed on to the normal dispatch
	    // afterwards.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
	        final View v = mEditTextContent;  
	        boolean b = true;  
	        int x = (int) ev.getRawX();  
	        int y = (int) ev.getRawY();  
	  
	        Rect r = new Rect();  
	        int[] location = new int[2];  
	        // The visible rect is moved to the view's on-screen position so it can be compared
	        // with the raw screen coordinates of the touch.
	        v.getGlobalVisibleRect(r);  
	        v.getLocationOnScreen(location);  
	        r.offsetTo(location[0], location[1]);  
	        if (r.contains(x, y)) {  
	            b = false;  
	        }  
	  
	        if (b) {  
	            //获取InputMethodManager，隐藏软键盘  
	            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
	            im.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);  
	        }  
	    }  
	    return super.dispatchTouchEvent(ev);  
	} 
    
    @Override
	public void onBackPressed() {
    	
    	// Leaves at once when there is neither trimmed text nor any photo; otherwise asks before
    	// discarding the draft.
    	String content = mEditTextContent.getText().toString().trim();
    	if (TextUtils.isEmpty(content) && pathArrayList.size() <= 0) {
    		superBack();
		}else{
			showCancelDialog();
		}
	}
	
	private void init(){
		addTextButtonInTitleRight(R.string.friendcircle_send);
		
		mEditTextContent = (EditText) findViewById(R.id.content);
		mEditTextContent.clearFocus();
		mEditTextContent.setOnClickListener(this);
		mEditTextContent.addTextChangedListener(this);
		mTextViewInputNumber = (TextView)findViewById(R.id.tvInputNumber);
		// The counter starts at zero and is updated by onTextChanged.
		mTextViewInputNumber.setText("0/140");
		
		mLayoutVisibleRange = (LinearLayout)findViewById(R.id.layoutVisibleRange);
		mLayoutVisibleRange.setOnClickListener(this);
		mTextViewPublic = (TextView)findViewById(R.id.tvPublic);
	    
		mLayoutPlace = (LinearLayout)findViewById(R.id.layoutPlace);
		mLayoutRemind = (LinearLayout)findViewById(R.id.layoutRemind);
	    mLayoutPlace.setOnClickListener(this);
	    mLayoutRemind.setOnClickListener(this);
	    mGridViewRemind = (GridView)findViewById(R.id.gvRemindPhotos);
	    circlePhotoAdapter = new CircleFriendPhotoAdapter(this);
	    mGridViewRemind.setAdapter(circlePhotoAdapter);
	    mImageViewPlace = (ImageView)findViewById(R.id.ivPlace);
	    mImageViewRemind = (ImageView)findViewById(R.id.ivRemind);
	    mTextViewPlace = (TextView)findViewById(R.id.tvPlace);
	    mImageViewSina = (ImageView)findViewById(R.id.ivSina);
	    mImageViewQQ = (ImageView)findViewById(R.id.ivQQ);
	    mImageViewWeiXin = (ImageView)findViewById(R.id.ivWeiXin);
	    mImageViewSina.setOnClickListener(this);
	    mImageViewQQ.setOnClickListener(this);
	    mImageViewWeiXin.setOnClickListener(this);
		
		user_image_ll02 = (LinearLayout)findViewById(R.id.user_image_ll02);
		user_image_ll03 = (LinearLayout)findViewById(R.id.user_image_ll03);
		
		user_image_view01 = (PhotoButton)findViewById(R.id.user_image_view01);
		user_image_view02 = (PhotoButton)findViewById(R.id.user_image_view02);
		user_image_view03 = (PhotoButton)findViewById(R.id.user_image_view03);
		user_image_view04 = (PhotoButton)findViewById(R.id.user_image_view04);
		user_image_view05 = (PhotoButton)findViewById(R.id.user_image_view05);
		user_image_view06 = (PhotoButton)findViewById(R.id.user_image_view06);
		user_image_view07 = (PhotoButton)findViewById(R.id.user_image_view07);
		user_image_view08 = (PhotoButton)findViewById(R.id.user_image_view08);
		user_image_view09 = (PhotoButton)findViewById(R.id.user_image_view09);
		
		user_image_view01.setOnClickListener(this);
		user_image_view02.setOnClickListener(this);
		user_image_view03.setOnClickListener(this);
		user_image_view04.setOnClickListener(this);
		user_image_view05.setOnClickListener(this);
		user_image_view06.setOnClickListener(this);
		user_image_view07.setOnClickListener(this);
		user_image_view08.setOnClickListener(this);
		user_image_view09.setOnClickListener(this);
		
		arrayListBtn.add(user_image_view01);
		arrayListBtn.add(user_image_view02);
		arrayListBtn.add(user_image_view03);
		arrayListBtn.add(user_image_view04);
		arrayListBtn.add(user_image_view05);
		arrayListBtn.add(user_image_view06);
		arrayListBtn.add(user_image_view07);
		arrayListBtn.add(user_image_view08);
		arrayListBtn.add(user_image_view09);
		
		registerForContextMenu(user_image_view01);
		registerForContextMenu(user_image_view02);
		registerForContextMenu(user_image_view03);
		registerForContextMenu(user_image_view04);
		registerForContextMenu(user_image_view05);
		registerForContextMenu(user_image_view06);
		registerForContextMenu(user_image_view07);
		registerForContextMenu(user_image_view08);
		registerForContextMenu(user_image_view09);
		
		express = (FrameLayout)findViewById(R.id.express);
		pic = (ImageView)findViewById(R.id.pic);
		pic.setOnClickListener(this);
		viewPager = (ViewPager)findViewById(R.id.vpExpression);
		indicator = (PageIndicator)findViewById(R.id.pageIndicator);
		express.setVisibility(View.GONE);
		viewPager.setOnPageChangeListener(this);
		
		mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Clicks on the title bar go through onClick as well, where they match no branch.
		mRelativeLayoutTitle.setOnClickListener(this);
		
		int[] nResIds = ExpressionCoding.getExpressionResIds();
		// Each page holds 23 expressions plus a delete cell, so the count is rounded up; for
		// example 100 ids give 4 full pages and a fifth with 8.
		int nPageCount = nResIds.length / 23 + (nResIds.length % 23 > 0 ? 1 : 0);
		CommonPagerAdapter pagerAdapter = new ExpressionPagerAdapter(this);
		pagerAdapter.setPageCount(nPageCount);
		indicator.setSelectColor(0xFF6F8536);
		indicator.setNormalColor(0xFFAFAFAF);
		indicator.setPageCount(nPageCount);
		indicator.setPageCurrent(0);
		viewPager.setAdapter(pagerAdapter);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		if(clickable){
			
			// Hides the expression panel before a send starts.
			expressvisible = false;
			express.setVisibility(View.GONE);
			
			if (mConstractItems != null && mConstractItems.size() > 0) {
				
				// Joins the reminded user ids and names with commas and drops the trailing comma,
				// so items "a" and "b" give "a,b".
				StringBuilder sb = new StringBuilder();
				StringBuilder sbName = new StringBuilder();
				for (TabConstractActivity.ConstractItem item : mConstractItems) {
					
					sb.append(item.getUser_id());
					sb.append(",");
					sbName.append(item.getName());
					sbName.append(",");
				}
				remind = sb.substring(0,sb.length()-1);
				remindName = sbName.substring(0,sbName.length()-1);
			}
			
			// With photos, only the first upload is started here; onEventRunEnd starts each next
			// one, and sendNum is the index of the next path to upload.
			if (pathArrayList.size() > 0) {
				sendNum = 0;
				urls.clear();
				thumburls.clear();
		        pushEvent(DXTEventCode.HTTP_PostFile,"1",compressPic(pathArrayList.get(0)),null,null,mBoolean);
		        sendNum ++;
			}
			
			// Without photos the moment is posted at once with an empty picture array, but only
			// when trimmed text exists; with photos, empty text is still sent.
			if (pathArrayList.size() == 0) {
				String content = mEditTextContent.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					pushEvent(DXTEventCode.HTTP_PostMoments,isPublic,content,remind,city,"[]",remindName);

				}else {
					mToastManager.show(R.string.friendcircle_write);
				}
			}
	        
		}
		
	}
	
	/**
	 * Reset to 0 for each send and advanced after each upload is started.
	 */
	private int sendNum = 0;
	private String compressPic(String path){
		// Keeps the file name after the last '/', so "/a/b/123.jpg" becomes "<cache>/123.jpg",
		// compressed to fit within the screen width and height.
		String[] strings = path.split("/");
		String pathDst = SystemUtils.getExternalCachePath(XApplication.getApplication())
				+ File.separator + strings[strings.length-1];
		SystemUtils.compressBitmapFile(pathDst, path, XApplication.getScreenWidth(),XApplication.getScreenHeight());
		Log.i("ywtx", "pathDst:::"+pathDst);
		return pathDst;
	}
	
    @Override
    public void run() {
    	
    	// Runs from the 200 ms delayed post in showOrHideExpress, so the panel shows only after
    	// the keyboard has been asked to hide.
    	expressvisible = true;
    	express.setVisibility(View.VISIBLE);
    }
    
    /**
     * Toggles the panel: when hidden, hides the keyboard and shows the panel later; when shown,
     * hides it at once.
     */
    private void showOrHideExpress(){
    	
    	if(expressvisible == false){
    		if (mInputMethodManager.isActive()) {
    			mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
    		}
    		express.postDelayed(this, 200);
    	}else{
    		
    		expressvisible = false;
    		express.setVisibility(View.GONE);
    	}
    	
    }
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 10 is the picture chooser; each returned NameObject's id is used as a file
			// path and added after the photos already present.
			if (requestCode == 10) {
				ArrayList<NameObject> arrayList = (ArrayList<NameObject>) data.getSerializableExtra("pics");
				ArrayList<String> paths = new ArrayList<String>();
				for(NameObject nameObject : arrayList){
					paths.add(nameObject.getId());
				}
				setPic(paths,false);
			}else if(requestCode == 20){
				boolean bDelete = data.getBooleanExtra("delete", false);
				if (bDelete) {
					deletePhoto(deletePath);
				}
			}else if(requestCode == 30){
				try {
					userIdList.clear();
					mConstractItems = (List<TabConstractActivity.ConstractItem>) SystemUtils.byteArrayToObject(data.getByteArrayExtra("data"));
					// An empty or null selection hides the grid and restores the plain remind
					// icon.
					if (mConstractItems != null && mConstractItems.size() > 0) {
						mGridViewRemind.setVisibility(View.VISIBLE);
						mImageViewRemind.setImageResource(R.drawable.friend_icon_remind_press);
						List<CircleFriend.Photo> photos = new ArrayList<CircleFriend.Photo>();
						for (TabConstractActivity.ConstractItem item : mConstractItems) {
							CircleFriend.Photo photo = new CircleFriend.Photo(item.getUser_id());
							photo.setThumb_pic(item.getPic());
							photos.add(photo);
							userIdList.add(item.getUser_id());
						}
						
						circlePhotoAdapter.replaceAll(photos);
					}else {
						mGridViewRemind.setVisibility(View.GONE);
						mImageViewRemind.setImageResource(R.drawable.friend_icon_remind);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Counts characters, so an expression adds the full length of its coding text rather than
		// one.
		mTextViewInputNumber.setText(s.length() + "/140");
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// The delete cell carries resource id 0; any other cell is an expression drawable id.
		if(clickable){
			Integer resid = (Integer) parent.getItemAtPosition(position);
			if (resid == 0) {
				
				int nIndex = mEditTextContent.getSelectionStart();
				// At the start of the text there is nothing to delete.
				if (nIndex > 0) {
					Editable editable = mEditTextContent.getEditableText();  
 
					boolean bDelete = false;
	            	// If an expression's span ends right at the cursor, its whole coding text is
	            	// removed in one step; otherwise only the character before the cursor goes.
	            	ImageSpan[] spans = editable.getSpans(0, mEditTextContent.length(), ImageSpan.class);  
	            	for(ImageSpan span : spans){
	            		int s = editable.getSpanStart(span);
	            		int e = editable.getSpanEnd(span);
	            		if (e == nIndex) {
	            			editable.delete(s, e);  
	            			bDelete = true;
	            			break;
						}
	            	}
	            	if (!bDelete) {
	            		editable.delete(nIndex - 1, nIndex);  
					}
				}
			}else{
				try {
					// The coding text goes into the editor with an image span over it, so the text
					// holds the coding while the expression is displayed.
					SpannableStringBuilder ssb = new SpannableStringBuilder(ExpressionCoding.getCodingByResId(resid));  
					Drawable d = parent.getContext().getResources().getDrawable(resid);  
					// Shrinks the image to 60 percent, so a 40 px icon is drawn at 24 px.
					d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 0.6), (int)(d.getIntrinsicHeight() * 0.6));  
					ssb.setSpan(new ImageSpan(d), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
					// Expressions are appended at the end of the text, not at the cursor.
					mEditTextContent.append(ssb);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
    }

	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		
		indicator.setPageCurrent(position);
	}
	
	/**
	 * Places the paths into slots starting at photoNum, shows the slot after each one as the next
	 * add button, and loads each image; with isdelete true the paths are already in pathArrayList
	 * and are not added again.
	 */
	private void setPic(ArrayList<String> arrayList,boolean isdelete){
		
		for (int i = 0; i < arrayList.size(); i++) {
			
			// Rows open as the count grows: the second row after more than 3 photos, the third
			// after more than 7.
			if (arrayList.size() > 3) {
				user_image_ll02.setVisibility(View.VISIBLE);
			}
			if (arrayList.size() > 7) {
				user_image_ll03.setVisibility(View.VISIBLE);
			}
			String path = arrayList.get(i);
			PhotoButton button = arrayListBtn.get(photoNum+i);
			button.setHasPhoto(true);
			button.setVisibility(View.VISIBLE);
			button.setPath(path);
			
			if (photoNum+i+1 < 9){
				arrayListBtn.get(photoNum+i+1).setVisibility(View.VISIBLE);
			}
			XApplication.setBitmapEx(button, path, R.drawable.chat_img);
			if (!isdelete) {
				pathArrayList.add(path);
			}
			
		}
		photoNum+=arrayList.size();
		if (photoNum > 3) {
			user_image_ll02.setVisibility(View.VISIBLE);
		}
		if (photoNum > 7) {
			user_image_ll03.setVisibility(View.VISIBLE);
		}
		if (photoNum == 9) {
			canAddPhoto = false;
		}
	}
	
	/**
	 * Resets every slot, removes the first entry equal to the path, then redraws the remaining
	 * paths from slot 0 so no gap is left.
	 */
	private void deletePhoto(String filePath){
		clearPhoto();
		for (String object : pathArrayList) {
			
			if (object.equals(filePath)) {
				pathArrayList.remove(object);
				break;
			}
		}
		
		// With no photos left, visibility falls back to "1", matching onClick, which offers the
		// range dialog only when photos exist.
		if (pathArrayList.size() == 0) {
			isPublic = "1";
			mTextViewPublic.setText(R.string.friendcircle_public);
		}
		setPic(pathArrayList,true);
	}
	
	/**
	 * Returns every slot to an empty, hidden add button and shows only the first one.
	 */
	private void clearPhoto(){
		photoNum = 0;
		canAddPhoto = true;
		for(PhotoButton button : arrayListBtn){
			button.setVisibility(View.INVISIBLE);
			button.setImageResource(R.drawable.talk_head_add);
			button.setHasPhoto(false);
		}
		user_image_ll02.setVisibility(View.GONE);
		user_image_ll03.setVisibility(View.GONE);
		user_image_view01.setVisibility(View.VISIBLE);
		user_image_view01.setImageResource(R.drawable.talk_head_add);
	}
	
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		String last = "";
		if (displayName != null && displayName.endsWith(".gif")) {
			last = ".gif";
		}else{
			last = ".jpg";
		}
		
		// The picture goes into the slot at photoNum, and the following slot is shown as the next
		// add button when one exists.
		final PhotoButton button = arrayListBtn.get(photoNum);
		button.setHasPhoto(true);
		if (photoNum+1 < 9){
			arrayListBtn.get(photoNum+1).setVisibility(View.VISIBLE);
		}
	    
        BitmapFactory.Options opt = new BitmapFactory.Options();  
    	opt.inSampleSize = 2;  
    	Bitmap bmp = BitmapFactory.decodeFile(filePath);  
        button.setImageBitmap(bmp);   
        
        // The copy is named after the current time in milliseconds inside the camera folder, and
        // that copy's path is stored instead of the source path.
        File chooseFile = new File(file.getAbsolutePath()+ File.separator+ System.currentTimeMillis() + last);
        FileHelper.copyFile(chooseFile.getAbsolutePath(), filePath);
	    button.setPath(chooseFile.getAbsolutePath());
	    pathArrayList.add(chooseFile.getAbsolutePath());
	    
		photoNum += 1;
		if (photoNum > 3) {
			user_image_ll02.setVisibility(View.VISIBLE);
		}
		if (photoNum > 7) {
			user_image_ll03.setVisibility(View.VISIBLE);
		}
		if (photoNum == 9) {
			canAddPhoto = false;
		}
	}
	
	
    private void showCancelDialog(){
    	MyDialog dialog = new MyDialog(this, 1);
		dialog.setTitleAndMsg("", getString(R.string.friendcircle_cancelnewaction));
		dialog.dialogButton1(getString(R.string.sure), new MyDialog.DialogButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before going back, so upload events that received this flag see it set.
				mBoolean.set(true);
				superBack();
			}
		});

		dialog.dialogButton2(getString(R.string.cancel), new MyDialog.DialogButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		dialog.show();
    }
    
    private void superBack(){
    	super.onBackPressed();
    }
    
    @Override
	protected void showXProgressDialog() {
		super.showXProgressDialog();
		// Blocks clicks and editing while a request is running; dismissXProgressDialog restores
		// both.
		clickable = false;
		mEditTextContent.setFocusable(false);
	}
    
    @Override
   	protected void dismissXProgressDialog() {
   		super.dismissXProgressDialog();
   		clickable = true;
   		mEditTextContent.setFocusable(true);
   		mEditTextContent.setFocusableInTouchMode(true);
   	}
    
    @Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
		int ncode = event.getEventCode();
		// Each successful upload appends its URLs, starts the next upload if any path remains, and
		// once both lists match the photo count posts the moment; with 3 photos this posts after
		// the third result.
		if (ncode == DXTEventCode.HTTP_PostFile) {
			// A failed upload returns here, so no further upload starts and the moment is not
			// posted.
			if (!event.isSuccess()) {
				return;
			}
			String url = (String) event.getReturnParamAtIndex(0);
			String thumburl = (String) event.getReturnParamAtIndex(1);
			urls.add(url);
			thumburls.add(thumburl);
			if (pathArrayList.size() > sendNum) {
				pushEvent(DXTEventCode.HTTP_PostFile,"1",compressPic(pathArrayList.get(sendNum)),null,null,mBoolean);
				sendNum ++;
			}
			if (urls.size() == pathArrayList.size() && thumburls.size() == pathArrayList.size()) {
				
				// Builds one object per photo with "pic" and "thumb_pic" keys, in upload order.
				JSONArray array = new JSONArray();
				JSONObject object;
				for (int i=0; i< urls.size(); i++) {
					object = new JSONObject();
					try {
						object.put("pic", urls.get(i));
						object.put("thumb_pic", thumburls.get(i));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					array.put(object);
				}
				String content = mEditTextContent.getText().toString().trim();
				pushEvent(DXTEventCode.HTTP_PostMoments,isPublic,content,remind,city,array.toString(),remindName);
			}
		}else if(ncode == DXTEventCode.HTTP_PostMoments){
			// Sharing starts only after the moment is posted successfully; shareList is sorted
			// first so its order is fixed.
			if (event.isSuccess()) {
				
				ShareUtils.addListener(this);
				Collections.sort(shareList);
				doShareOne();
			}
		}
	}
    
	@Override
	protected void choosePhoto(final boolean bCrop,String strTitle) {
		mIsChoosePhotoCrop = bCrop;
		Context context = getDialogContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		MenuItemAdapter adapter = new MenuItemAdapter(context);
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.photograph));
		adapter.addItem(new MenuItemAdapter.MenuItem(2, R.string.choose_from_albums));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					launchCamera(false, mIsChoosePhotoCrop);
				}else if(which == 1){
					// Request 10 asks for at most the number of free slots, 9 minus the photos
					// already chosen.
					ChoosePictureActivity.launchForResult(CircleEditMoodActivity.this,9 - pathArrayList.size(), 10);
				}
			}
		});
        if (null != strTitle) {
        	builder.setTitle(strTitle);
		}
        
        builder.create().show();
	}
	
	@Override
	public void onGetLocationFinished(AMapLocation retCode, boolean succeed) {
		// Closes the progress dialog shown by onClick before the location request, whether or not
		// a location was found.
		dismissXProgressDialog();
		if (succeed) {
			
			city = retCode.getCity();
			mImageViewPlace.setImageResource(R.drawable.friend_icon_place_press_);
			mTextViewPlace.setText(city);
			isShowPlace = true;
		}
	}

	/**
	 * onCancel, onComplete and onError advance the share chain the same way: the second share
	 * after the first, the third after the second, then finish.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
		if (times == 1) {
			
			doShareTwo();
			times++;
		}else if (times == 2) {
			doShareThree();
			times ++;
		}else if(times == 3){
			ShareUtils.removeListener(this);
			finish();
		}
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		
		if (times == 1) {
			
			doShareTwo();
			times++;
		}else if (times == 2) {
			doShareThree();
			times ++;
		}else if(times == 3){
			ShareUtils.removeListener(this);
			finish();
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

		if (times == 1) {
			
			doShareTwo();
			times++;
		}else if (times == 2) {
			doShareThree();
			times ++;
		}else if(times == 3){
			ShareUtils.removeListener(this);
			finish();
		}
	}
	
	/**
	 * Shares the first code with the trimmed text, or null when empty, and the first photo path if
	 * any; with no codes chosen it finishes at once.
	 */
	private void doShareOne(){
		if (shareList.size() > 0) {
			String content = null;
			if (!TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
				content = mEditTextContent.getText().toString().trim();
			}
			String imagePath = null;
			if (pathArrayList.size() > 0) {
				imagePath = pathArrayList.get(0);
			}
			ShareUtils.doShare(shareList.get(0),getString(R.string.app_name), content, null, imagePath);
			// Code 4 finishes right after its share call without waiting for a callback; being
			// last after sorting, no later share is skipped.
			if (shareList.get(0) == 4) {
				ShareUtils.removeListener(this);
				finish();
			}
		}else{
			ShareUtils.removeListener(this);
			finish();
		}
	}
	
	/**
	 * Runs after the first share's callback; finishes when only one code was chosen.
	 */
	private void doShareTwo(){
		if (shareList.size() > 1) {
			
			String content = null;
			if (!TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
				content = mEditTextContent.getText().toString().trim();
			}
			String imagePath = null;
			if (pathArrayList.size() > 0) {
				imagePath = pathArrayList.get(0);
			}
			ShareUtils.doShare(shareList.get(1),getString(R.string.app_name), content, null, imagePath);
			if (shareList.get(1) == 4) {
				ShareUtils.removeListener(this);
				finish();
			}
		}else{
			ShareUtils.removeListener(this);
			finish();
		}
	}
	
	/**
	 * Runs after the second share's callback; finishes when fewer than three codes were chosen.
	 */
	private void doShareThree(){
		if (shareList.size() > 2) {
			
			String content = null;
			if (!TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
				content = mEditTextContent.getText().toString().trim();
			}
			String imagePath = null;
			if (pathArrayList.size() > 0) {
				imagePath = pathArrayList.get(0);
			}
			ShareUtils.doShare(shareList.get(2),getString(R.string.app_name), content, null, imagePath);
			if (shareList.get(2) == 4) {
				ShareUtils.removeListener(this);
				finish();
			}
		}else{
			ShareUtils.removeListener(this);
			finish();
		}
	}
    
	@Override  
	public void onClick(View v) {  
		
		if (clickable) {
			
			if (v instanceof PhotoButton) {
				if (mInputMethodManager.isActive()) {
					mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
				}
				expressvisible = false;
				express.setVisibility(View.GONE);
				
				PhotoButton photoButton = (PhotoButton) v;
				// An empty slot opens the photo chooser while slots remain; a filled slot opens
				// full view at its index, and its path is remembered for a possible delete.
				if (!photoButton.isHasPhoto()) {
					
					if (canAddPhoto) {
						
						choosePhoto(false, null);
					}
				}else{
					deletePath = photoButton.getPath();
					FullViewPictureActivity.launchForResult(this, pathArrayList, arrayListBtn.indexOf(photoButton),20);
				}
			}else if(v == pic){
				
				 showOrHideExpress();  
			}else if(v == mEditTextContent){
				expressvisible = false;
				express.setVisibility(View.GONE);
			}else if(v == mLayoutVisibleRange){
				// Visibility can be changed only when at least one photo is chosen.
				if (pathArrayList.size() > 0) {
					showPublicDialog();
				}else {
					mToastManager.show(R.string.friendcircle_nophoto);
				}
			}else if(v == mLayoutPlace){
				// A place that is already shown is cleared without a request; otherwise the
				// location lookup starts behind the progress dialog.
				if (isShowPlace) {
					city = null;
					mImageViewPlace.setImageResource(R.drawable.friend_icon_place);
					mTextViewPlace.setText(R.string.friendcircle_showplace);
					isShowPlace = false;
					
				}else {
					
					showXProgressDialog();
					XLocationManager.requestGetLocation(this);
				}
			} else if (v == mLayoutRemind) {
				// Reminding members is allowed only while the post is visible to all ("1").
				if (isPublic.equals("1")) {
					
					SelectMember.selectMemberForResult(this, "", 30,10,userIdList,true);
				}else{
					mToastManager.show(R.string.friendcircle_cannotremind);
				}
				
			}else if(v == mImageViewSina){
				// Each share icon toggles its code in shareList; removal uses Integer.valueOf so
				// the value is removed, not the entry at that index.
				if (isShareSina) {
					mImageViewSina.setImageResource(R.drawable.friend_logo_sina);
					isShareSina = false;
					shareList.remove(Integer.valueOf(1));
				}else {
					mImageViewSina.setImageResource(R.drawable.friend_logo_sina_press);
					isShareSina = true;
					shareList.add(Integer.valueOf(1));
				}
			}else if(v == mImageViewQQ){
				if (isShareQQ) {
					mImageViewQQ.setImageResource(R.drawable.friend_logo_qq);
					isShareQQ = false;
					shareList.remove(Integer.valueOf(2));
				}else {
					mImageViewQQ.setImageResource(R.drawable.friend_logo_qq_press);
					isShareQQ = true;
					shareList.add(Integer.valueOf(2));
				}
			}else if(v == mImageViewWeiXin){
				if (isShareWeiXin) {
					mImageViewWeiXin.setImageResource(R.drawable.friend_logo_weixin);
					isShareWeiXin = false;
					shareList.remove(Integer.valueOf(4));
				}else {
					mImageViewWeiXin.setImageResource(R.drawable.friend_logo_weixin_press);
					isShareWeiXin = true;
					shareList.add(Integer.valueOf(4));
				}
			}
		}
		
    }  
	
	private void showPublicDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter pubicAdapter = new MenuItemAdapter(this);
		pubicAdapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_public));
		pubicAdapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.friendcircle_private));
		builder.setAdapter(pubicAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Row 0 sets "1" and row 1 sets "0"; choosing "0" also clears the reminded
				// members, since reminding needs "1".
				if(which == 0){
					isPublic = "1";
                    mTextViewPublic.setText(R.string.friendcircle_public);
				}else if(which == 1){
					isPublic = "0";
                	mTextViewPublic.setText(R.string.friendcircle_private);
                	mGridViewRemind.setVisibility(View.GONE);
            		mImageViewRemind.setImageResource(R.drawable.friend_icon_remind);
            		circlePhotoAdapter.clear();
            		if (mConstractItems != null) {
    					mConstractItems.clear();
    				}
				}
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * Shows one expression per cell as a square ImageView, 32 dp by default, with id 0 drawn as
	 * the delete icon.
	 */
	protected static class ExpressionImageAdapter extends SetBaseAdapter<Integer>{

		private Context mContext;
		private int mSize;
		
		public ExpressionImageAdapter(Context context) {
			mContext = context;
			mSize = SystemUtils.dipToPixel(context, 32);
		}
		
		public void setImageSize(int size){
			mSize = size;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views keep their size, so setImageSize only affects views created after it
			// is called.
			if(convertView == null){
				convertView = new ImageView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
			}
			
			Integer id = (Integer) getItem(position);
			ImageView imageView = (ImageView)convertView;
			if (id == 0) {
				imageView.setImageResource(R.drawable.emotion_del);
			}else {
				imageView.setImageResource(id);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Builds each expression page as an 8-column grid that sends item clicks to the activity's
	 * onItemClick.
	 */
	protected class ExpressionPagerAdapter extends CommonPagerAdapter{
		
		public Context mContext;
		
		public ExpressionPagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		protected View getView(View v, int nPos) {
			ExpressionImageAdapter adapter = null;
			if(v == null){
				Context context = mContext;
				GridView gridView = new GridView(context);
				gridView.setColumnWidth(SystemUtils.dipToPixel(context, 32));
				gridView.setNumColumns(8);
				gridView.setVerticalSpacing(SystemUtils.dipToPixel(context, 10));
				gridView.setCacheColorHint(Color.TRANSPARENT);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setStretchMode(GridView.STRETCH_SPACING);
				int nPaddingHorizontal = SystemUtils.dipToPixel(context, 10);
				gridView.setPadding(nPaddingHorizontal, nPaddingHorizontal, nPaddingHorizontal, 0);
				adapter = new ExpressionImageAdapter(context);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(CircleEditMoodActivity.this);
				// The adapter is stored in the tag so a recycled page can be refilled without
				// creating a new grid.
				gridView.setTag(adapter);
				
				v = gridView;
			}else{
				adapter = (ExpressionImageAdapter)v.getTag();
			}
			
			int[] nResIds = ExpressionCoding.getExpressionResIds();
			// Page nPos shows ids nPos*23 up to 23 more, clipped to the end; with 100 ids page 4
			// shows 92 to 99.
			int nStart = nPos * 23;
			int nEnd = nStart + 23;
			
			if(nEnd > nResIds.length){
				nEnd = nResIds.length;
			}
			
			adapter.clear();
			for(int nIndex = nStart;nIndex < nEnd;++nIndex){
				adapter.addItem(nResIds[nIndex]);
			}
			// Every page ends with the delete cell, id 0, which onItemClick treats as a backspace.
			adapter.addItem(0);
			return v;
		}
	}

}
