/*
 * Runs a poster editor: a canvas (PhotoSortrView) holds image and text layers, and a drawer grid
 * lists those layers for selecting, reordering and deleting. onCreate sizes the canvas from the
 * display, restores the user's most recent stored poster from ORMLite OrmImg rows, and requests
 * material categories. The category event fills PopUtil.pmMap and PopUtil.pmThumbMap, first from a
 * local SQLite cache and then from a server list; thumbnails and a big-image pager then add chosen
 * pictures as layers. mList is the layer list that the canvas, the grid adapter and the handler
 * all use, with any background kept last. The static PhotoSortrView.SELECT_NUM, the selected
 * layer's index, is adjusted on every delete and swap. Saving writes one row per layer under a pop
 * id, renders the canvas to an image, and uploads it on a worker thread for sharing.
 */
package com.dallanix.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.core.BaseActivity.BaseAttribute;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.PopHideTitleActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.httprunner.GetMatterTypesRunner;
import com.garbenor.dianxuntong.httprunner.GetPopMaterialListRunner;
import com.garbenor.dianxuntong.httprunner.UploadResumeRunner;
import com.garbenor.dianxuntong.modle.DXTInfo;
import com.garbenor.dianxuntong.modle.MatterTypes;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.dianxuntong.view.ViewPagerEx;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.HttpUtils;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.MyDialog.DialogButtonClickListener;
import com.dallanix.oa.util.MyAnimation;
import com.dallanix.pop.adapter.MaterialleHorizontalListViewAdapter;
import com.dallanix.pop.adapter.SingleHorizontalListViewAdapter;
import com.dallanix.pop.entity.Img;
import com.dallanix.pop.entity.OrmImg;
import com.dallanix.pop.entity.PopMaterial;
import com.dallanix.pop.ormlite.DatabaseHelper;
import com.dallanix.pop.ormlite.PopSQLiteHelper;
import com.dallanix.pop.util.BitmapUtil;
import com.dallanix.pop.util.MyHandlerUtil;
import com.dallanix.pop.util.PopUtil;
import com.dallanix.pop.view.DragGridView;
import com.dallanix.pop.view.HorizontalListView;
import com.dallanix.pop.view.MyDrawerLayout;
import com.dallanix.pop.view.MyDrawerLayout.OnOnlyUpListener;
import com.dallanix.pop.view.PhotoSortrView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PopActivity extends XBaseActivity{
	/**
	 * True when the layers on screen match what is stored. onBackPressed and the "new" menu item
	 * only show a save dialog when it is false. It is static, so its value outlives this activity
	 * instance.
	 */
	public static boolean hasSave = true;
	public static String DB_NAME = "mypopmatter.db";
	/**
	 * Schema version handed to PopSQLiteHelper, which holds the cached "popmatters" material rows.
	 */
	public static int DB_VERSION = 9;
	private DatabaseHelper databaseHelper = null;
	private RuntimeExceptionDao<OrmImg, Integer> OrmImgDao;

	/**
	 * Pop id under which the layers are stored and after which the exported image file is named,
	 * e.g. 201 gives POP/201.jpg.
	 */
	private int editPopid;
	/**
	 * Read from the launch intent, 200 when absent; showPop uses it to choose the id for the next
	 * save.
	 */
	private int score;
	/**
	 * Highest number seen in a "<n>localpic.jpg" file name, so each newly picked picture gets a
	 * fresh name.
	 */
	private int localFileNum;
	public boolean scrolling;
	protected boolean isDrawerLayoutOpen;
	
	/**
	 * Pop id of the last stored group read by getPop; newPop takes the next value as its id.
	 */
	private int lastPopid;
	/**
	 * Set when the save dialog is opened from the menu, so that its cancel button leaves the
	 * activity open instead of finishing it.
	 */
	private boolean backDialogFromMenu;

	/**
	 * Becomes true once any cached material row has been read, and only then are the PopUtil maps
	 * rebuilt from the cache.
	 */
	private boolean pmListNoNull;
	private boolean canMove;
	private String userId;
	private PopupWindow popupwindow;
	private ImageView titleRightButton;
	protected int viewWidthFirstSet;
	protected boolean picAdding;
	/**history pop img list,here is the last one*/
	private ArrayList<OrmImg> poplistslastItem;
	/**history pop img*/
	protected ArrayList<List<OrmImg>> poplists;
	private int viewWidth;
	private RelativeLayout right_layout;
	private MyDrawerLayout drawerLayout;
	private PhotoSortrView photoSorter;
	private ActionBarDrawerToggle drawerbar;
	private ViewPagerEx vpShowBig;
	private RelativeLayout mLayoutShowBig;
	private RelativeLayout mLayoutShowThumb;
	private ImageView btnShowDrawLayout;
	private ImageView imgPopBackgound;
	private Button btnDrawerlayoutHid;
	private Button mBtnPopMMore;
	private ImageView mBtnPopMAdd;
	private ImageView mBtnPopMCancel;
	private HorizontalListView mPopShowM;
	private HorizontalListView mPopShowThumb;
	private ImageView mBtnPopMShow;

	private SQLiteDatabase db;
	private Cursor cursor;
	private PopSQLiteHelper dbHelper;
	private SingleHorizontalListViewAdapter sAdapter;

	private Animation animation;
	private MaterialleHorizontalListViewAdapter adapter;

	private ArrayList<MatterTypes> list;
	private List<ArrayList<PopMaterial>> pmList;

	private MatterTypes item;

	private ArrayList<Img> mList;
	
	protected boolean hasBackground = false;
	/**
	 * Layer index awaiting confirmation in RemoveDialog, read by its confirm button.
	 */
	protected int deletePosition;
	private DragGridView mDragGridView;
	protected DXTInfo info;
	/**
	 * Runs on the main thread. Case 1 opens the big-picture screen from a "position,key" string
	 * with request code 1234. REMOVE deletes a layer, and SELECT marks one as selected.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 点击大图
				// msg.obj is "position,key", e.g. "3,背景" gives position 3 and key 背景; arg1 is
				// passed through unchanged.
				int position = Integer.parseInt(((String) msg.obj).split(",")[0]);

				String key = ((String) msg.obj).split(",")[1];
				ArrayList<PicUrl> urls = PopUtil.pmMap.get(key);
				ArrayList<PopMaterial> thumbUrls = PopUtil.pmThumbMap.get(key);
				PopHideTitleActivity.launch(PopActivity.this, urls, thumbUrls, key, position, msg.arg1,1234);
				break;
			case MyHandlerUtil.REMOVE://大List删除项
				// The background layer is always last in mList, so deleting the last index while a
				// background exists removes the background.
				if (hasBackground && msg.arg1 == mList.size() - 1) {
					hasBackground = false;
				}
				photoSorter.deleteImage(mList.get(msg.arg1));
				// Keeps the selection on the same layer after removal. With layer 3 selected,
				// deleting layer 1 shifts it to index 2; deleting layer 3 itself clears the
				// selection.
				if (PhotoSortrView.SELECT_NUM==msg.arg1) {
					PhotoSortrView.SELECT_NUM = -1;
					photoSorter.setSelectedObject(null);
				} else if (PhotoSortrView.SELECT_NUM>msg.arg1) {
					PhotoSortrView.SELECT_NUM--;
				}
				photoSorter.postInvalidate();
				mDragGridViewAdapter.notifyDataSetChanged();
				break;
			case MyHandlerUtil.SELECT://设置点中图层
				PhotoSortrView.SELECT_NUM = msg.arg1;
				photoSorter.setSelectedObject(mList.get(msg.arg1));
				mDragGridViewAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	/**
	 * Index of the chosen category in list. It selects the matching pmList entry and is the
	 * fallback for the "more" button.
	 */
	private int selectPosition;
	private ArrayList<PopMaterial> thumbUrls = new ArrayList<PopMaterial>();
	/**
	 * Title of the category whose pictures are shown. Its starting value matches the background
	 * category, so pictures added from it become the background.
	 */
	protected String key = "背景";
	private DragGridViewAdapter mDragGridViewAdapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Example for a 1080×1920 portrait display at density 3: width 1080, height 1920−339=1581,
		// popw 972. Because 972×1.5=1458 fits within 1581, the canvas is 972×1458 with a left
		// margin of 54.
		DisplayMetrics dm=new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    userId = getIntent().getStringExtra("userid");
	    score = getIntent().getIntExtra("score", 200);
	    int width=0;
	    if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
	    	width = Math.max(dm.widthPixels, dm.heightPixels);
		}else {
			width = Math.min(dm.widthPixels, dm.heightPixels);
		}
	    // Only the portrait branch subtracts 113dp from the long side; landscape uses the short
	    // side as is.
	    int height=(int) (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE?
	    		Math.min(dm.widthPixels,dm.heightPixels):Math.max(dm.widthPixels, dm.heightPixels)-113*dm.density);
	    int popw=(int) (width*0.9);
	    PopUtil.density = dm.density;
	    // Keeps a 2:3 width-to-height ratio. If the 90%-width canvas would be too tall, the height
	    // is used as the limit and the width is derived from it.
	    if ((popw*1.5)>height) {
	    	PopUtil.popw=(int) (height/1.5);
		    PopUtil.poph=height;
		}else {
			PopUtil.popw=popw;
		    PopUtil.poph=(int) (popw*1.5);
		}
	    PopUtil.popMarginLeft = (width-PopUtil.popw)/2;
		// The ORMLite database file is only used when external storage is mounted; otherwise file
		// stays null and the creation steps are skipped.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			file = new File(DatabaseHelper.DATABASE_PATH);
		}
		if(file!=null&&!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		if (file!=null&&!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			 // A new, empty file gets its tables by running DatabaseHelper.onCreate on a raw
			 // connection, which is closed right away.
			 SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		       //创建数据表
			  DatabaseHelper orm = new DatabaseHelper(this);
			  orm.onCreate(db);
		        
		        //关闭数据库，仅用来创建Orm的DB文件
		        db.close();
			 
		}
		// getHelper must run before getPop, which queries through this dao.
		OrmImgDao = getHelper().getOrmImgDataDao(); //dao类用来操作数据库
		
		initView();
		addListener();
        
		// Each runner is registered before its code is pushed, so that the event can run; the
		// result arrives in onEventRunEnd.
		mEventManager.registerEventRunner(DXTEventCode.XML_MatterTypes, new GetMatterTypesRunner());
		addAndManageEventListener(DXTEventCode.XML_MatterTypes);
		
		
		pushEvent(DXTEventCode.XML_MatterTypes);
		mEventManager.registerEventRunner(DXTEventCode.HTTP_PostResume, new UploadResumeRunner());
		
		addAndManageEventListener(DXTEventCode.HTTP_PostMoments);
		// Blocks the drawer and thumbnail adds until the first load finishes; it is cleared by
		// onEventRunEnd or by addImgToPop once an image is on the canvas.
		picAdding = true;
		// Runs before setMenuRight, so the grid adapter may not exist yet while stored layers
		// load; addImgToPop checks it for null.
		getPop();
		setMenuRight();
		titleRightButton=(ImageView) addImageButtonInTitleRight(R.drawable.nav_icon_add);
	}
	

	@Override
	protected void onTitleRightButtonClicked(View v) {
		// Toggles the menu popup and switches the title icon to match its state.
		if (popupwindow!=null&&popupwindow.isShowing()) {
			popupwindow.dismiss();
			titleRightButton.setImageResource(R.drawable.nav_icon_add);
		}else {
			initmPopupWindowView();
			titleRightButton.setImageResource(R.drawable.nav_pop_show_menu);
			popupwindow.showAsDropDown(v);
		}
	};
	
	private void popupwindowClose() {
		if (popupwindow!=null&&popupwindow.isShowing()) {
			popupwindow.dismiss();
			titleRightButton.setImageResource(R.drawable.nav_icon_add);
		}
	}
	
	private void addListener() {
		mBtnPopMMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no category was tapped yet, the one at selectPosition is used. list is null
				// until the category event succeeds, hence the "loading" toast.
				if (item==null&&list!=null) {
					item = list.get(selectPosition);
				}
				if (item!=null) {
					if(item.getTitle().equals("文字")||item.getTitle().equals("相册")){
						mToastManager.show("请选择正确的素材");
					}else {
						// Request code 112 makes onActivityResult reload the categories when that
						// screen closes.
						PopMoreViewPageActivity.launchForResult(PopActivity.this, item,112);
					}
				}else {
					mToastManager.show("数据加载中，请稍后！");
				}
			}
		});
		mBtnPopMAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = vpShowBig.getCurrentItem();
				// The load with a null callback only checks whether the picture is already
				// available; the layer is added only if a bitmap comes back.
				Bitmap currentItem = DXTApplication.loadBitmap(PopUtil.pmMap.get(key).get(position).getPicUrl(), null);
				if (currentItem!=null) {
					addBitmapToPhotoView(key, position);
					hidBigView();
				}
			}
		});
		mBtnPopMCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				hidBigView();
			}
		});
		
		mBtnPopMShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				if (item!=null&&(item.getTitle().equals("文字")||item.getTitle().equals("相册"))) {
					mToastManager.show("请选择正确素材");
				}else {
					// Toggles the thumbnail strip. Hiding it also hides the big-image pager; the
					// drawer is closed in both cases.
					if(mLayoutShowThumb.getVisibility() == View.VISIBLE){
						hidAllView();
						mBtnPopMShow.setImageResource(R.drawable.pop_show_m_c);
					}else{
						animation = MyAnimation.mPopShowAction;
						mLayoutShowThumb.setVisibility(View.VISIBLE);
						animation.setDuration(50);
						mLayoutShowThumb.startAnimation(animation);
						mBtnPopMShow.setImageResource(R.drawable.pop_cancel_m_c);
					}
				}
				closeDrawerlayout();
			}
		});
		
		btnShowDrawLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The layer drawer stays closed while a picture is loading, so the grid is not
				// shown in a half-updated state.
				if (!picAdding) {
					openRightLayout();
				}else {
					mToastManager.show("图片加载中，请稍后…");
				}
			}
		});
	}

	private void initmPopupWindowView() {
		// 获取菜单布局的视图
		View customView = getLayoutInflater().inflate(R.layout.pop_menu_view_item,null, false);
		// 创建PopupWindow实例,80,140分别是宽度和高度(dp)
		popupwindow = new PopupWindow(customView, (int) (80*PopUtil.density),(int) (140*PopUtil.density));
		popupwindow.showAsDropDown(titleRightButton, -(int) (55*PopUtil.density), 0);
		// Any touch on the menu body dismisses the popup and drops the reference, so the next
		// title click builds a new one.
		customView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		Button btnNew = (Button)customView.findViewById(R.id.btn_pop_new);
		Button btnSave = (Button)customView.findViewById(R.id.btn_pop_save);
		Button btnShare = (Button)customView.findViewById(R.id.btn_pop_share);
		Button btnPreview = (Button)customView.findViewById(R.id.btn_pop_preview);
		Button btnUD = (Button)customView.findViewById(R.id.btn_pop_use_dictionary);
		
		btnNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupwindowClose();
				// When the layers are already stored, a new poster starts at once; otherwise the
				// user is first asked whether to save.
				if (hasSave) {
					newPop();

				}else {
					newPopDialog();
				}
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupwindowClose();
				// Marks the dialog as opened from the menu, so that its cancel button does not
				// finish the activity.
				backDialogFromMenu = true;
				backDialog();
			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View view) {
				// Creates the share info that sharePop fills in once the upload returns.
				info = new DXTInfo();
				String filePath= saveBitmap(getBitmapFromView(photoSorter));
				info.setImgLocalUrl(filePath);
				saveAndSharePop(false, true);
				popupwindowClose();
				
			}
		});
		
		btnPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArrayList<DXTInfo> dxtInfos = new ArrayList<DXTInfo>();
				DXTInfo info = new DXTInfo();
				String filePath=saveBitmap(getBitmapFromView(photoSorter));
				info.setImgLocalUrl(filePath);
				dxtInfos.add(info);
				PreviewActivity.launch(PopActivity.this, dxtInfos, "pop预览", editPopid,userId);
				popupwindowClose();
			}
		});
		
		btnUD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = "http://www.pop-studio.example:9099/app/pop/intro.html";
				ProgressWebViewActivity.launch(PopActivity.this, url, "使用说明");
				PopActivity.this.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				popupwindowClose();
			}
		});
	}
	
	/**
	 * Writes a copy of the image, scaled to the screen size, into the external cache with the same
	 * file name; e.g. "/a/b/c.jpg" becomes "<cache>/c.jpg".
	 */
	private String compressPic(String path) {
		String [] strings = path.split("/");
		String pathDst=SystemUtils.getExternalCachePath(XApplication
				.getApplication()) + File.separator + strings[strings.length-1];
		SystemUtils.compressBitmapFile(pathDst,
				path, XApplication
				.getScreenWidth(), XApplication
		.getScreenHeight());
		return pathDst;
		
	}

	/**
	 * canClose is set back to true because the drawer clears it while a grid item is being
	 * dragged.
	 */
	protected void closeDrawerlayout() {
		if (isDrawerLayoutOpen) {
			drawerLayout.closeDrawer(right_layout);
			drawerLayout.canClose = true;
		}
	}

	private void hidBigView() {
		animation = MyAnimation.mPopHiddenAction;
		mLayoutShowBig.setVisibility(View.GONE);
		animation.setDuration(50);
		mLayoutShowBig.startAnimation(animation);
	}
	
	/**
	 * The pager adapter is rebuilt only when the pager is hidden, from the current key's pictures;
	 * when it is already visible, it just moves to the page.
	 */
	private void showBigView(int position) {
		if(mLayoutShowBig.getVisibility() == View.GONE){
			MyImgAdapter mImgAdapter = new MyImgAdapter();
			mImgAdapter.mUrls.addAll(PopUtil.pmMap.get(key));
			vpShowBig.setOnPageChangeListener(changeListener);
			vpShowBig.setAdapter(mImgAdapter);
			animation = MyAnimation.mPopShowAction;
			mLayoutShowBig.setVisibility(View.VISIBLE);
			animation.setDuration(50);
			mLayoutShowBig.startAnimation(animation);
		}
		vpShowBig.setCurrentItem(position);
	}
	
	private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
		 
        private int back;
 
        @Override
        public void onPageScrollStateChanged(int index) {
        }
 
        @Override
        public void onPageSelected(int position) {
        	// Keeps the thumbnail strip aligned with the page, 52dp per thumbnail. Page 5 scrolls
        	// to 3×52dp. Page 2 scrolls back to the start only when arriving from a higher page,
        	// tracked in back.
        	if (position>2) {
        		mPopShowThumb.scrollTo((int)((position-2)*52*PopUtil.density));
        	}else if (position==2) {
				if (back>position) {
					mPopShowThumb.scrollTo((int)((position-2)*52*PopUtil.density));
				}
			}
        	back = position;
        }
 
        @Override
        public void onPageScrolled(int index, float arg1, int arg2) {
        }
    };

	private void hidAllView() {
		animation = MyAnimation.mPopHiddenAction;
		mLayoutShowThumb.setVisibility(View.GONE);
		mLayoutShowThumb.startAnimation(animation);
		if (mLayoutShowBig.getVisibility()==View.VISIBLE) {
			hidBigView();
		}
	}
	
	private void newPop() {
		// Clears the shared list in place, because the canvas and the grid adapter hold the same
		// object.
		mList.removeAll(mList);
		photoSorter.setmImages(mList);
		photoSorter.invalidate();
		hasBackground = false;
		hasSave = true;
		imgPopBackgound.setImageBitmap(null);
		mDragGridViewAdapter.notifyDataSetChanged();
		// The new poster takes the id after the last stored group and records it as the new last
		// id.
		editPopid = ++lastPopid;
	}
	
	/**
	 * Deletes every stored layer row with this pop id; a failure is only logged.
	 */
	private void deletePop(int popid) {
		try {
			DeleteBuilder<OrmImg, Integer> deleteBuilder = OrmImgDao.deleteBuilder();
			deleteBuilder.where().eq("popid", popid);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void saveAndSharePop(boolean isNew,final boolean share) {
		// Unsaved layers are written as a fresh set of rows. "Save as" moves to the next id; a
		// plain save first deletes the old rows of the current id, so no layers are duplicated.
		if (!hasSave) {
			if (isNew) {
				editPopid ++;
			}else {
				deletePop(editPopid);
			}
			for (int i = 0; i < mList.size(); i++) {
				OrmImg img = mList.get(i);
				img.setPopId(editPopid);
				// Every row records the canvas width under which the layer was positioned; getPop
				// reads it back.
				img.setViewWidth(viewWidth);
				OrmImgDao.create(img);
			}
			String picPath = saveBitmap(getBitmapFromView(photoSorter));
			sharePop(picPath,share);
			
			hasSave = true;
		}else if (share) {
			sharePop(saveBitmap(getBitmapFromView(photoSorter)),share);
		}else {
			mToastManager.show("成功保存到相册");
		}
	}

	private void sharePop(final String picPath,final boolean share) {
		
		showXProgressDialog();
		// The id is captured before the thread starts, so the upload name stays fixed even if
		// editPopid changes while it runs.
		final int popid = editPopid;
		new Thread(){
			
			private String toastString;
			public void run() {
				
				// userId falls back in turn to the logged-in IM user and then to the stored "user"
				// preference, defaulting to "0".
				if (userId == null) {
					userId = IMKernel.getLocalUser();
				}
				if (userId == null) {
					SharedPreferences sp = getApplication()
							.getSharedPreferences("im", Context.MODE_PRIVATE);
					userId = sp.getString("user", "0");
				}
				final String result = HttpUtils.doUpload(PopUtil.upLoadImgUrl + userId + "&fileName=" + popid,
						picPath);
				// A reply of "-1" means the upload failed. Any other reply, with CRLF removed, is
				// read below as "pagePath@@picturePath" relative to the server host.
				if (!result.equals("-1")) {
					toastString="成功保存到相册";
				}else {
					toastString="保存失败";
				}
				Runnable runnable = new Runnable(){
					@Override
					public void run() {
						mToastManager.show(toastString);
						dismissXProgressDialog();
						if (share&&!result.equals("-1")) {
							String result2 = result.replace("\r\n","");
							String url = "http://www.pop-studio.example:9099"+result2.split("@@")[0];
							String picUrl = "http://www.pop-studio.example:9099"+result2.split("@@")[1];

							info.setContent(getString(R.string.popsharecontent));
							info.setTitle(getString(R.string.popsharetitle));
							info.setImgUrl(picUrl);
							info.setUrl(url);
							info.setIsPop(true);
							new PopShareDialogExam(PopActivity.this, info).show();
						}
					}};
				// The toast and the share dialog touch views, so they are posted to the
				// main-thread handler.
				handler.post(runnable);
			}
		}.start();
		
	}
	
	private Bitmap getBitmapFromView(View view) {
		Bitmap returnedBitmap=null;
		try {
	        int width = view.getWidth();
	        int height = view.getHeight();
	        // A view that has not been laid out yet has zero size, and null is returned rather
	        // than creating an empty bitmap.
	        if (width==0|height==0) {
	        	return null;
			}
	        returnedBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(returnedBitmap);
	        view.draw(c);
		} catch (Exception e) {
			returnedBitmap=null;
			e.getStackTrace();
		}

        return returnedBitmap;
	}
	
	private String saveBitmap(Bitmap mBitmap) {
		// The render is scaled to 400×600 and encoded as PNG bytes, although the file name ends in
		// .jpg.
		Bitmap zoomImage = BitmapUtil.zoomImage(mBitmap, 400, 600);
		String filename = "POP/" + editPopid + ".jpg";
		File f = new File(Environment.getExternalStorageDirectory(), filename);
		FileOutputStream fos = null;
		ByteArrayOutputStream bos = null;
		try {
			
			// createNewFile leaves an existing file in place and FileOutputStream truncates it, so
			// saving the same pop id again replaces the earlier image.
			f.createNewFile();

			bos = new ByteArrayOutputStream();
			zoomImage.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] bitmapdata = bos.toByteArray();

			fos = new FileOutputStream(f);
			fos.write(bitmapdata);
		} catch (Exception e) {

		} finally {
			try {
				fos.close();
				bos.close();
			} catch (Exception e) {

			}
		}
		// The image is also added to the gallery, and a scan broadcast makes the new file show up.
		MediaStore.Images.Media.insertImage(getContentResolver(), zoomImage,
				"title", "description");
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(f)));
		return f+"";
	}
	
	private void getPop() {
		try {
			// Groups the user's rows by pop id in query order, so rows with the same id form one
			// group only when they are adjacent. Example: ids 3,3,5 give groups [], [3,3] and [5];
			// the first stays empty because lastPopid starts at 0. lastPopid ends at 5, and the
			// [5] group is shown.
			List<OrmImg> poplist = OrmImgDao.queryBuilder().where()
					.eq("userid", userId).query();
			if (poplist != null && poplist.size() > 0) {
				poplists = new ArrayList<List<OrmImg>>();
				poplistslastItem = new ArrayList<OrmImg>();
				poplists.add(poplistslastItem);
				for (int i = 0; i < poplist.size(); i++) {
					if (poplist.get(i).getPopId()!=lastPopid) {
						poplistslastItem = new ArrayList<OrmImg>();
						lastPopid = poplist.get(i).getPopId();
						poplists.add(poplistslastItem);
					}
					poplistslastItem.add(poplist.get(i));
				}
				showPop(poplistslastItem);
				// The canvas width is taken from the first row returned, not from the group that
				// is shown.
				viewWidth = poplist.get(0).getViewWidth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPop(ArrayList<OrmImg> ormImgList) {
		editPopid = ormImgList.get(0).getPopId();
		// Layers are added in reverse row order, each showing the progress dialog until its image
		// is on the canvas.
		for (int i=ormImgList.size()-1;i>=0;i--) {
			picAdding = true;
			showXProgressDialog();
			addImgToPop(ormImgList.get(i), ormImgList.get(i).getPicUrl(),ormImgList.get(i).getIsBackGround());
		}
		// Unless score equals the restored id, later saves use score+1. With the default 200 and a
		// restored id of 5, editPopid becomes 201.
		if (score!=editPopid) {
			editPopid =score+1;
		}
	}

	private void addBitmapToPhotoView(String key,int position) {
		if (mList==null) {
			mList = photoSorter.getmImages();
		}
		// Layers are capped at 15. A picture from the "背景" category becomes the background (flag
		// 1); any other becomes a normal layer (flag 0).
		if (mList.size()<15) {
			picAdding = true;
			showXProgressDialog();
			String picUrl = PopUtil.pmMap.get(key).get(position).getPicUrl();
			if (key.equals("背景")) {
				addImgToPop(null,picUrl,1);
			}else {
				addImgToPop(null,picUrl,0);
			}
		}else {
			mToastManager.show("亲，图片超过上限25张了，请删除部分图层");
		}
	}
	/**
	 * Adds a layer from a local path or from a URL. A remote picture not yet in the file cache is
	 * downloaded first, and this method then calls itself again from the download callback. The
	 * flag is 1 for background, 2 for text from PopTextEditActivity and 0 otherwise.
	 */
	private void addImgToPop(final OrmImg ormImg,final String PicUrl,final int isbackgroubd) {
		String filePath;
		if (!PicUrl.contains("http://") && !PicUrl.contains("https://")) {
			filePath = PicUrl;
			// Local files are named "<n>localpic.jpg" by onPictureChoosed. The number before
			// "localpic" is parsed, which keeps localFileNum at or above it.
			// Example: ".../7localpic.jpg" gives 7, and ".../12localpic.jpg" gives 12. Other names
			// use their first character, and one that does not start with a digit makes parseInt throw.
			String localFileName = filePath.substring(filePath.lastIndexOf("/")+1);
			int oldLocalFileNum = Integer.parseInt(localFileName.contains("localpic")?localFileName.substring(0,localFileName.indexOf("localpic")):localFileName.substring(0,1));
			if (oldLocalFileNum>localFileNum) {
				localFileNum = oldLocalFileNum;
			}
		}else {
			filePath = FilePaths.getUrlFileCachePath(PicUrl);
		}
		// SELECT_NUM is read before the image is added.
		if (FileHelper.isFileExists(filePath)) {
			int selNum = PhotoSortrView.SELECT_NUM;
			if (ormImg==null) {
				photoSorter.addImage(PicUrl,isbackgroubd,userId);
			}else {
				photoSorter.addImage(ormImg,isbackgroubd,userId);
			}
			if (photoSorter.loadNewImages(this)) {
				if (mList==null) {
					mList = photoSorter.getmImages();
				}
				// A new background replaces the old one, which is the last entry. The entry at
				// index 0 is then flagged and moved to the end, so the background is always last,
				// as the grid count and the delete handler expect.
				if (isbackgroubd==1) {
					if (hasBackground) {//覆盖背景
						mList.remove(mList.size()-1);
					}
					if (mList.size()>0) {
						Img item = mList.get(0);
						item.setIsBackGround(1);
						mList.remove(0);
						mList.add(item);
					}
					// The drawer thumbnail shows the background at once if cached, and otherwise
					// once the download callback delivers it.
					Bitmap bm = DXTApplication.loadSmallBitmap(PicUrl, new UrlBitmapDownloadCallback() {
						
						@Override
						public void onBitmapDownloadSuccess(String result) {
							Bitmap bimta = DXTApplication.loadSmallBitmap(result, null);
							if (bimta!=null) {
								imgPopBackgound.setImageBitmap(bimta);
							}
						}
					});
					if (bm!=null) {
						imgPopBackgound.setImageBitmap(bm);
					}
					hasBackground = true;
				}
				photoSorter.postInvalidate();
				// Only the first image that finishes after picAdding was set dismisses the dialog
				// and clears the flag.
				if (picAdding) {
					dismissXProgressDialog();
					picAdding = false;
				}
				if (mDragGridViewAdapter!=null) {
					mDragGridViewAdapter.notifyDataSetChanged();
				}
			}

		}else {
			DXTApplication.loadSmallBitmap(PicUrl, new UrlBitmapDownloadCallback() {
				
				@Override
				public void onBitmapDownloadSuccess(String result) {
					Bitmap bimta = DXTApplication.loadSmallBitmap(result, null);
					// The decoded bitmap is only a check that the download worked. It is recycled,
					// and the retry loads the file from the cache path again.
					if (bimta!=null) {
						addImgToPop(ormImg,PicUrl,isbackgroubd);
						bimta.recycle();
					}
				}
			});
		}
	}

	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.title_tool_pop;
		ba.mAddBackButton = true;
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_MatterTypes) {
			if (event.isSuccess()) {
				// pmList gets one empty slot per server category. Cached rows are matched to a
				// slot by comparing column 1 with the category title. Column 2 gives the image
				// path and column 3 the thumbnail path, each prefixed with the host.
				list = (ArrayList<MatterTypes>) event.getReturnParamAtIndex(0);
				pmList = new ArrayList<ArrayList<PopMaterial>>();
				try {
					if (dbHelper != null) {
						dbHelper.close();
					}
					dbHelper = new PopSQLiteHelper(this, DB_NAME, null,DB_VERSION);
					db = dbHelper.getWritableDatabase();
					String sql = "user=?";
					cursor = db.query("popmatters", null, sql,
							new String[] { String.valueOf(IMKernel.getLocalUser()) },
							null, null, null);
					cursor.moveToFirst();
					int i;
					for (i = 0; i < list.size(); i++) {
						ArrayList<PopMaterial> list = new ArrayList<PopMaterial>();
						pmList.add(list);
					}
					while (!cursor.isAfterLast()) {
						String cursor1 = cursor.getString(1);
						
						// A null name in column 1 stops reading the rest of the cursor.
						if (cursor1 == null) {
							break;
						}
						
						PopMaterial city = new PopMaterial();
						city.setMaterialName(cursor.getString(1));
						city.setThumbPath("http://cdn.pop-studio.example"+cursor
								.getString(3));
						city.setImagePath("http://cdn.pop-studio.example"+cursor
								.getString(2));
						for (i = 0; i < list.size(); i++) {
							if (cursor.getString(1).equals(
									list.get(i).getTitle())) {
								pmList.get(i).add(city);
							}
						}
						cursor.moveToNext();
						pmListNoNull = true;
					}
					cursor.close();
					if (pmListNoNull) {
						for (i = 0; i < pmList.size(); i++) {
							ArrayList<PicUrl> urls = new ArrayList<PicUrl>();
							for (int j = 0; j < pmList.get(i).size(); j++) {
								PicUrl picUrl = new PicUrl();
								picUrl.setPicUrl(pmList.get(i).get(j)
										.getImagePath());
								urls.add(picUrl);
							}
							// Only non-empty categories go into the PopUtil maps, keyed by the
							// material name of their first item.
							if (pmList.get(i).size() > 0) {
								PopUtil.pmMap.put(pmList.get(i).get(0)
										.getMaterialName(), urls);
								PopUtil.pmThumbMap.put(pmList.get(i).get(0)
										.getMaterialName(), pmList.get(i));
							}
						}
					}

					// Once the cached materials are in place, the full list is requested from the
					// server for the local user; its result is handled in the
					// XML_GetPopMaterialList branch.
					mEventManager.registerEventRunner(
							DXTEventCode.XML_GetPopMaterialList,
							new GetPopMaterialListRunner());
					addAndManageEventListener(DXTEventCode.XML_GetPopMaterialList);
					pushEvent(
							DXTEventCode.XML_GetPopMaterialList,
							"http://www.pop-studio.example:9099/app/pop/api/getPicDownloadList.jsp"
									+ "?user=" + IMKernel.getLocalUser());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					DB_VERSION++;
					dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
				}
				// The two local entries are appended after pmList was sized, so they have no
				// pmList slot; setData's click handler sends them to the text editor and the
				// picture picker before setAdapter is reached.
				MatterTypes matterTypes = new MatterTypes();
				matterTypes.setTitle("文字");
				MatterTypes matterTypes2 = new MatterTypes();
				matterTypes2.setTitle("相册");
				list.add(matterTypes);
				list.add(matterTypes2);
				String[] title = new String[list.size()];
				for (int i = 0; i < title.length; i++) {
					title[i] = list.get(i).getTitle();
				}
				setData();
			}
			// Runs whether or not the event succeeded, so the UI is never left locked waiting for
			// categories.
			mBtnPopMMore.setEnabled(true);
			picAdding = false;
			dismissXProgressDialog();
		} else if (ncode == DXTEventCode.HTTP_PostResume) {
			// Parameter 1 is the picture path and parameter 0 a status text. A share dialog is
			// built from the path unless the text is the success toast.
			String picPath = (String) event.getReturnParamAtIndex(1);
			String content = (String) event.getReturnParamAtIndex(0);
			picPath = picPath.replace("\r\n","");
			if (content!=null&&!content.equals("成功保存到相册")) {
				String url = "http://www.pop-studio.example:9099"+picPath;

				info.setContent("POP分享：我在《店讯通》用POP神器制作一张很炫的POP海报，你也来试试吧！");
				info.setTitle("POP分享：我在《店讯通》用POP神器制作一张很炫的POP海报，你也来试试吧！");
				info.setImgUrl(url);
				info.setUrl(url);
				info.setIsPop(true);
				new PopShareDialogExam(PopActivity.this, info).show();
			}
			dismissXProgressDialog();
		} else if (ncode == DXTEventCode.XML_GetPopMaterialList) {
			if (event.isSuccess()) {
				@SuppressWarnings("unchecked")
				List<ArrayList<PopMaterial>> resultList = (List<ArrayList<PopMaterial>>) event
						.getReturnParamAtIndex(0);
				// pmList is rebuilt with one slot per entry in list, including the two local ones.
				// Every server item in result group 0 whose name matches a title goes into that
				// slot and is also inserted into the local cache.
				pmList.clear();
				for (int i = 0; i < list.size(); i++) {
					pmList.add(new ArrayList<PopMaterial>());
					for (int j = 0; j < resultList.get(0).size(); j++) {
						PopMaterial popMaterial = resultList.get(0).get(j);
						if (popMaterial.getMaterialName().equals(
								list.get(i).getTitle())) {
							pmList.get(i).add(popMaterial);

							ContentValues values = new ContentValues();
							values.put(PopMaterial.ID, popMaterial.getId());
							values.put(PopMaterial.CODE,
									popMaterial.getMaterialName());
							values.put("user", IMKernel.getLocalUser());
							values.put(PopMaterial.IMAGE_PATH,
									popMaterial.getImagePath());
							values.put(PopMaterial.THUMB_PATH,
									popMaterial.getThumbPath());
							// The cache stores paths as received. The host prefix is added only
							// when building URLs, as in the cache-reading branch, so the same path
							// is never prefixed twice.
							db.insert("popmatters", "", values);
						}
					}

				}

				for (int i = 0; i < pmList.size(); i++) {
					ArrayList<PicUrl> urls = new ArrayList<PicUrl>();
					for (int j = 0; j < pmList.get(i).size(); j++) {
						PicUrl picUrl = new PicUrl();
						picUrl.setPicUrl("http://cdn.pop-studio.example"+pmList.get(i).get(j)
								.getImagePath());
						urls.add(picUrl);
						// The thumbnail path is prefixed in place, after the raw path was written
						// to the cache.
						pmList.get(i).get(j)
								.setThumbPath("http://cdn.pop-studio.example"+pmList.get(i).get(j).getThumbPath());
					}
					if (pmList.get(i).size() > 0) {
						PopUtil.pmMap.put(pmList.get(i).get(0)
								.getMaterialName(), urls);
						PopUtil.pmThumbMap.put(pmList.get(i).get(0)
								.getMaterialName(), pmList.get(i));
					}
				}
				setAdapter(selectPosition);
			}

		}
	}

	/**
	 * Shows the category strip and starts it on selectPosition, which is 0 on first load.
	 */
	private void setData() {
		adapter = new MaterialleHorizontalListViewAdapter(this, list);
		mPopShowM.setAdapter(adapter);
		
		mPopShowM.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectPosition= position;
				item = list.get(position);
				key = list.get(position).getTitle();
				// "文字" opens the text editor (request 12345) and "相册" opens the picture picker
				// (request 2233); both hide the thumbnail strip. Any other title shows its
				// thumbnails.
				if(key.equals("文字")){
					adapter.setSelectIndex(position);
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(PopActivity.this, PopTextEditActivity.class);
					startActivityForResult(intent, 12345);
					mLayoutShowThumb.setVisibility(View.GONE);
				}else if (key.equals("相册")) {
					adapter.setSelectIndex(position);
					adapter.notifyDataSetChanged();
					ChoosePictureActivity.launchForResult(PopActivity.this, 1, 2233);
					mLayoutShowThumb.setVisibility(View.GONE);
				}else {
					setAdapter(position);
					adapter.setSelectIndex(position);
					adapter.notifyDataSetChanged();
					if (mLayoutShowBig.getVisibility() == View.VISIBLE) {
						hidBigView();
					}
					if(mLayoutShowThumb.getVisibility() == View.GONE){
						mLayoutShowThumb.setVisibility(View.VISIBLE);
						animation = MyAnimation.mPopShowAction;
						animation.setDuration(50);
						mLayoutShowThumb.startAnimation(animation);
					}
					closeDrawerlayout();
				}
			}
		});
		
		setAdapter(selectPosition);
		adapter.setSelectIndex(selectPosition);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each thumbnail view carries a "position,key" tag. One listener opens the big pager at that
	 * position and makes the tag's key current; the other adds that picture as a layer.
	 */
	protected void setAdapter(int position) {
		thumbUrls = pmList.get(position);
		if (thumbUrls.size()==0) {
			mToastManager.show("<--点击左边按钮，下载更多素材！");
		}
		sAdapter = new SingleHorizontalListViewAdapter(this, thumbUrls,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// getScroll reports that the touch ended a scroll, so the click is
						// ignored; the flag is reset after every click.
						if(!mPopShowThumb.getScroll()){
							String tag = (String) v.getTag();
							key = tag.split(",")[1];

							int position = Integer.parseInt(tag.split(",")[0]);
							showBigView(position);
						}
						mPopShowThumb.setScroll(false);
					}

				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Adding is refused while an earlier picture is still loading, so two
						// loads never run at once.
						if(!mPopShowThumb.getScroll()&&!picAdding){
							String tag = (String) v.getTag();
							String key = tag.split(",")[1];
	
							int position = Integer.parseInt(tag.split(",")[0]);
							addBitmapToPhotoView(key, position);
						}
						if (picAdding) {
							mToastManager.show("图片加载中，请稍后…");
						}
						mPopShowThumb.setScroll(false);
					}
				});
		mPopShowThumb.setAdapter(sAdapter);
	}

	@Override
	public void onBackPressed() {
		// Leaving is direct only when nothing is unsaved; otherwise the save dialog decides, and
		// its cancel button finishes the activity.
		if (hasSave) {
			super.onBackPressed();
			overridePendingTransition(R.anim.left_to_right_in,
					R.anim.left_to_right_out);
		} else {
			backDialogFromMenu = false;
			backDialog();
		}
	}
	
	private File file;


	/**
	 * Obtains the ORMLite helper once and keeps it; onDestroy releases it, and each getHelper from
	 * OpenHelperManager needs a matching release.
	 */
	public DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this,DatabaseHelper.class);
			Log.i("sqlit", "getHelper null");
		}
		Log.i("sqlit", "getHelper");
		return databaseHelper;
	}
	private void initView() {
		btnShowDrawLayout = (ImageView) findViewById(R.id.btn_show_drawerLay);
		photoSorter = (PhotoSortrView) findViewById(R.id.psview_main);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				PopUtil.popw, PopUtil.poph);
		params.setMargins(PopUtil.popMarginLeft, 0, PopUtil.popMarginLeft, 0);
		photoSorter.setLayoutParams(params);
		// The big pager is 70% of the canvas size, centred over it with an extra 15% of the canvas
		// width as side margins.
		RelativeLayout.LayoutParams paramsBig = new RelativeLayout.LayoutParams(
				(int) ((float) PopUtil.popw * 0.7), (int) ((float) PopUtil.poph * 0.7));
		paramsBig.setMargins(PopUtil.popMarginLeft + (int) ((float) PopUtil.popw * 0.15), 10,
				PopUtil.popMarginLeft + (int) ((float) PopUtil.popw * 0.15), 0);
		vpShowBig = (ViewPagerEx)findViewById(R.id.vp_show_big);
		vpShowBig.setLayoutParams(paramsBig);
		mLayoutShowBig = (RelativeLayout)findViewById(R.id.layout_show_big);
		mLayoutShowThumb = (RelativeLayout)findViewById(R.id.layout_show_thumb);
		mBtnPopMMore = (Button)findViewById(R.id.btn_popm_more);
		// Stays disabled until the category event has run.
		mBtnPopMMore.setEnabled(false);
		mBtnPopMShow = (ImageView)findViewById(R.id.btn_popm_show);
		mBtnPopMAdd = (ImageView)findViewById(R.id.btn_pop_add);
		mBtnPopMCancel = (ImageView)findViewById(R.id.btn_pop_cancel);
		mPopShowM = (HorizontalListView)findViewById(R.id.lv_show_pop_m);
		mPopShowThumb = (HorizontalListView)findViewById(R.id.popselectp_horizon_listview);
		initRightLayout();
		initEvent();
		initDragGridViewlistener();
	}
	
	private void initDragGridViewlistener() {
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell is the background when one exists, and it cannot be selected as a
				// layer.
				if (mList.size()-1==position&&hasBackground) {
					return ;
				}
				Img img = mList.get(position);
				photoSorter.setSelectedObject(img);
				mDragGridViewAdapter.notifyDataSetChanged();
				
			}
		});
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			
			@Override
			public void onChangeStart(int from) {
				// Prevents the drawer from closing while a grid item is being dragged;
				// onChangeStop restores it.
				drawerLayout.canClose = false;
			}
			
			@Override
			public void onChange(int from, int to) {
				// Swaps two layers in mList and moves SELECT_NUM with them. With layer 1 selected,
				// swapping 1 and 4 selects 4; with layer 4 selected, the same swap selects 1.
				Img lastA2A = mDragGridViewAdapter.getItem(from);
				mList.set(from, mList.get(to));
				mList.set(to, lastA2A);
				if (PhotoSortrView.SELECT_NUM == from) {
					PhotoSortrView.SELECT_NUM = to;
				}else if (PhotoSortrView.SELECT_NUM == to) {
					PhotoSortrView.SELECT_NUM = from;
				}
				mDragGridViewAdapter.notifyDataSetChanged();
				if (hasBackground) {//TODO 背景置顶正常化
				}
			}
			
			@Override
			public void onChangeStop() {
				drawerLayout.canClose = true;
				photoSorter.invalidate();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data!=null) {
			if (requestCode==12345) {
				// The text editor returns a file path under "tag", which is added as a text layer
				// (flag 2).
				String picUrl = data.getStringExtra("tag");
				addImgToPop(null,picUrl,2);
			}
			else if (requestCode==2233) {
				@SuppressWarnings("unchecked")
				ArrayList<NameObject> arrayList = (ArrayList<NameObject>) data.getSerializableExtra("pics");


				ArrayList<String> paths = new ArrayList<String>();
				for (NameObject nameObject : arrayList) {
					paths.add(nameObject.getId());
				}
				String filePath = paths.get(0);
				
				BitmapFactory.Options opts=new BitmapFactory.Options();
				File file = new File(filePath);
				if (file.exists()&&file.isFile()) {
					// The sample size scales with file size at one step per 256000 bytes; e.g.
					// 1,024,000 bytes gives 4. Files below 256000 bytes give 0, which
					// BitmapFactory treats as 1.
					opts.inSampleSize=(int) (file.length()/256000);						
					Bitmap bmp = BitmapFactory.decodeFile(filePath,opts);
					
					String s = FilePaths.getPictureChooseFilePath();
					FileHelper.saveBitmapToFile(s, bmp);
					
					// The decoded copy is handed to the system crop activity under request code
					// 15001.
					Intent intent = new Intent("com.android.camera.action.CROP");  
					
					intent.setDataAndType(Uri.fromFile(new File(s)), "image/*");  
					onSetCropExtra(intent);
					startActivityForResult(intent, 15001);  
				}
			}
		}else if (requestCode==112) {//关闭PopMoreViewPageActivity更新图片
			// With no result data, request 112 only reloads the categories, picking up materials
			// downloaded on that screen.
			pushEvent(DXTEventCode.XML_MatterTypes);
		}
	}

	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		String newPath=null;
		// The name uses the next local number, e.g. localFileNum 7 gives "8localpic.jpg".
		// addImgToPop parses this name to keep the counter ahead.
		newPath=SystemUtils.getExternalCachePath(XApplication
				.getApplication()) + File.separator + (++localFileNum) + "localpic.jpg";

		SystemUtils.compressBitmapFile(newPath,
				filePath, mChoosePhotoReqWidth,mChoosePhotoReqHeight);
		// Only the compressed copy is kept; the chosen file is deleted after compressing.
		FileHelper.deleteFile(filePath);
		addImgToPop(null,newPath,0);
	};
	
	 public void initRightLayout() {
	        drawerLayout = (MyDrawerLayout) findViewById(R.id.main_drawer_layout);
	        // A transparent scrim keeps the canvas fully visible behind the open drawer.
	        drawerLayout.setScrimColor(Color.TRANSPARENT);
	        right_layout = (RelativeLayout) findViewById(R.id.main_right_drawer_layout);
	        View viewRight = getLayoutInflater().inflate(R.layout.menu_right, null);
	        mDragGridView = (DragGridView)viewRight.findViewById(R.id.dalistView_menu_right);
	        	imgPopBackgound = (ImageView)viewRight.findViewById(R.id.img_pop_backgroung);
	        btnDrawerlayoutHid = (Button)viewRight.findViewById(R.id.btn_drawer_hid);
			right_layout.addView(viewRight);
	    }
	
	 private void initEvent() {
	        drawerbar = new ActionBarDrawerToggle(this, drawerLayout,
	                R.drawable.ic_launcher, R.string.open, R.string.close) {
	            @Override
	            public void onDrawerOpened(View drawerView) {
	                // Opening the drawer hides the material panels and the menu popup so they do
	                // not cover it.
	                isDrawerLayoutOpen = true;
	                hidAllView();
	                popupwindowClose();
	            }

	            @Override
	            public void onDrawerClosed(View drawerView) {
	            	// Closing the drawer ends any drag still in progress in the grid.
	            	mDragGridView.removeLongClickListener();
	                isDrawerLayoutOpen = false;
	                if (mDragGridView.isDrag) {
	                	mDragGridView.onStopDrag();
	                }
	            }
	        };
	        imgPopBackgound.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the background thumbnail offers to delete the background, which is
					// the last entry in mList.
					if (hasBackground) {
						RemoveDialog(mList.size()-1);
					}
				}
			});
	        btnDrawerlayoutHid.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeDrawerlayout();
				}
			});

	        drawerLayout.setDrawerListener(drawerbar);
	        drawerLayout.setOnOnlyUpListener(new OnOnlyUpListener() {
				@Override
				public void actionUp() {
					// On finger up, an active drag in a non-empty grid is stopped, its auto-scroll
					// is cancelled, and the drawer may close again.
					if(mDragGridView.isDrag&& mList.size() !=0){
						mDragGridView.onStopDrag();
					}
					mDragGridView.removeScrollRunnable();
					drawerLayout.canClose = true;
				}
			});
	 }

	    public void openRightLayout() {
	        if (drawerLayout.isDrawerOpen(right_layout)) {
	            drawerLayout.closeDrawer(right_layout);
	            drawerLayout.canClose = true;
	        } else {
	            drawerLayout.openDrawer(right_layout);
	        }
	    }

	private void setMenuRight() {
		// The adapter wraps the canvas's own image list, so changes to mList show up in both.
		mList = photoSorter.getmImages();
		mDragGridViewAdapter = new DragGridViewAdapter(this, mList);
		mDragGridView.setAdapter(mDragGridViewAdapter);
	}
	
	private void backDialog(){
		MyDialog dialog2 = new MyDialog(this, 1);
		dialog2.setTitleAndMsg("", "请选择保存方式");
		// "保存" overwrites the current pop id and "另存" saves under the next id.
		dialog2.dialogButton1("保存", new DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				saveAndSharePop(false,false);
			}
		});
		dialog2.dialogButton2("另存", new DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				saveAndSharePop(true,false);
			}
		});

		dialog2.dialogButton3("取消", new DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				if (!backDialogFromMenu) {
					finish();
				}
			}
		});
		dialog2.show();
	}
	
	private void RemoveDialog(final int num){
		MyDialog dialog2 = new MyDialog(this, 1);
		// The layer is shown 1-based, e.g. index 0 is asked as layer 1; the last index with a
		// background gets the background prompt.
		dialog2.setTitleAndMsg("", "是否删除图层" + (num + 1));
		if (num == mList.size() -1&&hasBackground) {
			dialog2.setTitleAndMsg("", "是否删除背景");
		}
		deletePosition = num;
		dialog2.setCancelable(false);
		dialog2.dialogButton1("确定", new DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = MyHandlerUtil.REMOVE;
				msg.arg1 =deletePosition;
				handler.sendMessage(msg);
				// sendMessage only queues the removal, so mList still has its old size here and
				// the last index is still the background.
				if (deletePosition == mList.size()-1) {
					imgPopBackgound.setImageBitmap(null);
				}
			}
		});
		dialog2.dialogButton2("取消", null);

		dialog2.show();
	}
	
	private void newPopDialog(){
		MyDialog dialog2 = new MyDialog(this, 1);
		dialog2.setTitleAndMsg("", "是否保存当前POP");
		dialog2.dialogButton1("保存", new DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				// The current layers are saved before the canvas is cleared for a new poster.
				saveAndSharePop(false,false);
				newPop();
			}
		});
		dialog2.dialogButton2("取消", new DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				newPop();
			}
		});
		dialog2.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Canvas images are unloaded before the ORMLite helper is released and the activity goes
		// away.
		photoSorter.unloadImages();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// A trackball or D-pad centre press is passed to the canvas and consumed.
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoSorter.trackballClicked();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * onCreate reads these two extras; a missing score becomes 200.
	 */
	public static void launch(Activity activity,String userid,int score) {
		Intent intent = new Intent(activity, PopActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("score", score);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}
	
	/**
	 * Pager adapter for the big pictures. Each page shows a cached bitmap at once, or a spinner
	 * until the download callback sets the image or a default picture.
	 */
	private class MyImgAdapter extends CommonPagerAdapter implements android.view.View.OnClickListener{
		private List<PicUrl> mUrls = new ArrayList<PicUrl>();
		@Override
		protected View getView(View v, int nPos) {
			FrameLayout rv = new FrameLayout(PopActivity.this);
			rv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			
			final GestureImageView iv = new GestureImageView(PopActivity.this);
			iv.setOnClickListener(this);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(rv.getLayoutParams()));
			
			final ProgressBar pb = new ProgressBar(PopActivity.this);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			pb.setLayoutParams(flp);
			rv.setOnClickListener(this);
			rv.addView(iv);
			final String url = mUrls.get(nPos).getPicUrl();
			Bitmap bitmap = DXTApplication.loadBitmap(url,new UrlBitmapDownloadCallback() {
				
				@Override
				public void onBitmapDownloadSuccess(String result) {
					pb.setVisibility(View.GONE);
					Bitmap bimta = DXTApplication.loadBitmap(result, null);
					if (bimta!=null) {
						iv.setImageBitmap(bimta);
					}else {
						iv.setImageResource(R.drawable.default_pic_126);
					}
				}

			});
			if (bitmap!=null) {
				iv.setImageBitmap(bitmap);
			}else {
				rv.addView(pb);
			}
			return rv;
		}
		
		@Override
		public int getCount() {
			return mUrls.size();
		}
		@Override
		public void onClick(View v) {
			
		}
	}
	
	
    /**
     * Grid adapter over the same list as mList. The background entry, when last, is hidden from
     * the grid because it has its own thumbnail in the drawer.
     */
    private class DragGridViewAdapter extends ArrayAdapter<Img>{
        private ArrayList<Img> imgs;
        ViewHolder viewHolder;
        public DragGridViewAdapter(Context c, ArrayList<Img> imgs) {
            super(c, R.layout.right_list_item, imgs);
            this.imgs = imgs;
        }

    @Override
    public int getCount() {
        int count = mList.size();
        if(count>0){
            // Example: three layers plus a background give a count of 3.
            if(imgs.get(count-1).getIsBackGround()==1){
                count--;
            }
        }
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	viewHolder = new ViewHolder();
        	
            convertView = getLayoutInflater().inflate(R.layout.right_list_item, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_right_list_item);
            viewHolder.imageDelete = (ImageView) convertView.findViewById(R.id.img_delete_img);
            viewHolder.imageBackground = (RelativeLayout)convertView.findViewById(R.id.relativeLayout_img_right_list_item);
            convertView.setTag(viewHolder);
        }else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }

        Bitmap bm = BitmapUtil.drawableToBitmap(imgs.get(position).getDrawable());
        viewHolder.imageView.setImageBitmap(bm);
        viewHolder.imageDelete.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touch down on the delete icon cancels the long-press, so no drag starts;
					// touch up asks to delete this position. Returning true keeps the grid from
					// handling the touch.
					mDragGridView.removeLongClickListener();
					break;
				case MotionEvent.ACTION_UP:
					RemoveDialog(position);
					mDragGridView.isDrag = false;
					break;
				default:
					break;
				}
				return true;
			}
		});
        // The selected layer's cell is drawn blue and every other cell light grey.
        if (position==PhotoSortrView.SELECT_NUM) {
			viewHolder.imageBackground.setBackgroundColor(0xFF0088FF);
		}else {
			viewHolder.imageBackground.setBackgroundColor(0xFFEEEEEE);
		}
        return convertView;
    }


    }
    class ViewHolder{
        private ImageView imageView;
        private ImageView imageDelete;
        private RelativeLayout imageBackground;
        
    }
}
