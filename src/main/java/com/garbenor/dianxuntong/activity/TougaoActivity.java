/*
 * Lets the user write a titled submission of up to 300 characters, attach pictures from the camera
 * or album and one .doc or .docx file, then upload them and post the submission. Pictures are kept
 * in gridViewPicList with an empty-string placeholder at the end for the add tile, and
 * headImageNum counts the real pictures before it. Pressing commit uploads the first picture. Each
 * successful upload callback in onEventRunEnd adds the returned URL to resultUrlList and uploads
 * the next picture, then the document, then posts a map built from those URLs. On success the
 * submission is also saved to the local database; any failure re-enables the inputs and resets the
 * upload cursor.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTFilePaths;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.YEditBox;
import com.garbenor.dianxuntong.db.DXTInfoSQLHelper;
import com.garbenor.dianxuntong.file.FileChoseActivity;
import com.garbenor.dianxuntong.file.FileInfo;
import com.garbenor.dianxuntong.view.XSquareImageView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TougaoActivity extends XBaseActivity implements View.OnClickListener{
	private EditText editText = null;
	private GridView gridView = null;
	private ImageView wordImage = null;
	
	private String mTag;
	//页面控件
	private TextView charNumTextView;
	/**
	 * Character limit passed to YEditBox together with the counter view.
	 */
	private final int mMaxlength = 300;
	//gridView
	private ArrayList<String> gridViewPicList = null;
	/**
	 * Uploaded file URLs in upload order: picture URLs first, then the document URL last if one
	 * was attached; getpicjson and the saved record rely on that order.
	 */
	private ArrayList<String> resultUrlList = null;
	/**
	 * Local path of the attached document; empty means none.
	 */
	private String wordUrl = null;
	private GridViewAdapter adapter = null;
	/**
	 * Number of real pictures in gridViewPicList, which is also the placeholder's index; e.g. [a,
	 * b, ""] gives 2.
	 */
	private int headImageNum = 0;
	/**
	 * Index of the next picture to upload. It starts at 1 because commit uploads index 0 itself,
	 * and it is reset to 1 after a failure.
	 */
	private int headNum = 1;
	/**
	 * True while a chosen document still needs uploading. It is cleared just before its upload
	 * starts and set again after a failed submit, so a retry sends it.
	 */
	private boolean isHaveWord = false;
	private String dateStr = null;
	 SimpleDateFormat format = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.commit);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		// The tag from launch() becomes the submission type and part of the saved record.
		mTag =getIntent().getStringExtra("tag");
		resultUrlList = new ArrayList<String>();
		
		format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		
		initView();
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tougao;
	}
	private void initView() {
		editText = (EditText)findViewById(R.id.contributionetid);
		charNumTextView = (TextView) findViewById(R.id.contributiontvid);
		new YEditBox(editText, "", mMaxlength, charNumTextView);
		
		gridView = (GridView)findViewById(R.id.contributiongridview);
		gridViewPicList = new ArrayList<String>();
		// The empty string is the placeholder drawn as the add tile; it is kept as the last entry.
		gridViewPicList.add("");
		
		adapter = new GridViewAdapter(TougaoActivity.this, gridViewPicList);
		gridView.setAdapter(adapter);
		
		wordImage = (ImageView)findViewById(R.id.contributionwordid);
		wordUrl = "";
		
		editText.setOnClickListener(this);
		gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// An index at or beyond headImageNum is the placeholder, so tapping it adds a
				// picture. Tapping a real picture opens its preview with request code 1, whose
				// result may delete it.
				if(index+1>headImageNum)
				{
					chooseindex = index;
					choosePhoto();
				}
				else
				{
					int k = headImageNum;
					chooseindex = index;
					TouGaoHeadImageActivity.launchForResult(TougaoActivity.this, gridViewPicList.get(index), 1);
					overridePendingTransition(R.anim.tsa_righttoleft_in, R.anim.tsa_righttoleft_out);
				}
			}
		});
		wordImage.setOnClickListener(this);

		
		
	}
	
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Cleared so that a retry after a failed upload starts collecting URLs from scratch.
		resultUrlList.clear();
		if(!TextUtils.isEmpty(editText.getText().toString()))
		{
			// Inputs stay disabled until onEventRunEnd reports a failure or the activity finishes.
			editText.setEnabled(false);
			gridView.setEnabled(false);
			wordImage.setEnabled(false);
			
			// A non-empty first entry means at least one picture; the chain continues in
			// onEventRunEnd using headNum.
			if(!TextUtils.isEmpty(gridViewPicList.get(0)))
			{
				pushEvent(DXTEventCode.HTTP_PostFile,"3",gridViewPicList.get(0),null,null,null);
			}
			else if(!TextUtils.isEmpty(wordUrl))
			{
				// Cleared so that onEventRunEnd, after this upload, goes straight to posting
				// instead of uploading the document again.
				isHaveWord = false;
				pushEvent(DXTEventCode.HTTP_PostFile,"4", wordUrl, null, null, null);
			}
			else
			{
				// With no attachments resultUrlList is empty, so pics is "[]" and url is empty.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", editText.getText().toString());
				map.put("pics", getpicjson());
				map.put("url", "");
				map.put("type", mTag);
				pushEvent(DXTEventCode.TOU_GAO_URL,map);
			}
		}
		else
		{
			mToastManager.show("请输入标题");
		}
		
	}
	@Override
	public void onClick(View v) {
		
		if(v==wordImage)
		{
			// With no document yet, this opens the file chooser with request code 22; otherwise it
			// offers to remove the current one.
			if(TextUtils.isEmpty(wordUrl))
			{
				FileChoseActivity.launch(TougaoActivity.this, 1, 10485760L, 22);
			}
			else
			{
				MyDialog dialog = new MyDialog(this, 0);
				dialog.setTitleAndMsg("", "\n" + getString(R.string.deleteword));
				dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
					@Override
					public void onClick(View view) {// 确定
						wordUrl = "";
						wordImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_talkhead_subtract_add));
						isHaveWord = false;
					}
				});
				dialog.dialogButton2(android.R.string.cancel, null);
				dialog.show();
			}
		}
		else if(v==editText)
		{
		}
		
	}
	@Override
	protected void choosePhoto(boolean bCrop, String title) {
		// Cropping is turned off for both camera and album picks.
		mIsChoosePhotoCrop = false;
		Context context = getDialogContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		MenuItemAdapter adapter = new MenuItemAdapter(context);
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.photograph));
		adapter.addItem(new MenuItemAdapter.MenuItem(2, R.string.choose_from_albums));
		adapter.addItem(new MenuItemAdapter.MenuItem(3, R.string.cancel));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's position, not the MenuItem id; row 2 (cancel) only
				// closes the dialog.
				if(which == 0){//现实拍照
					launchCamera(false,mIsChoosePhotoCrop);
				}else if(which == 1){//打开图库
					// The album may return at most 6 minus the list size; e.g. two pictures plus
					// the placeholder give 3, so the total stays at five.
					ChoosePictureActivity.launchForResult(TougaoActivity.this,6-gridViewPicList.size(), 666);
				}
				
			}});
		if(title != null){
			builder.setTitle(title);
		}
		Dialog d = builder.create();
		d.show();	
	}
	@Override
	protected void onSetCropExtra(Intent intent) {
		super.onSetCropExtra(intent);
		// Square crop, matching the square tiles.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
	}
	
	private int chooseindex = -1;
	private int xwidth = 0, xheight = 0;
	
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		
		Date curDate =  new Date(System.currentTimeMillis());
		// The copy is named after the current time, to the second, under the submission folder.
		dateStr = format.format(curDate);
		
		// The placeholder is removed before adding, so the new path lands at index headImageNum,
		// which the copy call reads back; the placeholder is then re-appended.
		gridViewPicList.remove(gridViewPicList.indexOf(""));
		gridViewPicList.add(DXTFilePaths.getTouGaopath() + File.separator + dateStr +".jpg");
		FileHelper.copyFile(gridViewPicList.get(headImageNum), filePath);
		gridViewPicList.add("");
		adapter.notifyDataSetChanged();
		headImageNum++;
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// 依次上传图片，再上传文档，最后提交稿件
		if(event.getEventCode()==DXTEventCode.HTTP_PostFile)
		{
			if(event.isSuccess())
			{
				// The upload's first return value is the stored file's URL, appended in upload
				// order.
				resultUrlList.add(event.getReturnParamAtIndex(0).toString());
				// headNum indexes the next picture; e.g. with three pictures, commit sends index 0
				// and these callbacks send 1 and 2 before moving on.
				if(headNum<headImageNum)
				{
					pushEvent(DXTEventCode.HTTP_PostFile,"3",gridViewPicList.get(headNum++),null,null,null);
				}
				else
				{
					// The document, if any, goes after every picture, so its URL ends up last in
					// resultUrlList.
					if(isHaveWord)
					{
						isHaveWord = false;
						pushEvent(DXTEventCode.HTTP_PostFile,"4", wordUrl, null, null, null);
					}
					else
					{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", editText.getText().toString());
						map.put("pics", getpicjson());
						if(!TextUtils.isEmpty(wordUrl))
						{
							// The document URL sits right after the picture URLs, at index
							// headImageNum, which equals the list size minus the placeholder.
							map.put("url", resultUrlList.get(gridViewPicList.size()-1));
						}
						else
						{
							map.put("url", null);
						}
						map.put("type", mTag);
						pushEvent(DXTEventCode.TOU_GAO_URL,map);
					}
				}
			}
			else
			{
				editText.setEnabled(true);
				gridView.setEnabled(true);
				wordImage.setEnabled(true);
				// Restores the document flag and upload cursor so the next commit repeats the full
				// sequence.
				if(!TextUtils.isEmpty(wordUrl))
				{
					isHaveWord = true;
				}
				headNum = 1;
				mToastManager.show("提交失败");
			}
		}
		else if(event.getEventCode()==DXTEventCode.TOU_GAO_URL)
		{
			if(event.isSuccess())
			{
				
				// On success the submission is also kept locally: title, comma-joined picture
				// URLs, the local document path, the current time and the target tag.
				DXTInfoSQLHelper dxtInfoSQLHelper = DXTInfoSQLHelper.getDBInstance(this);
				dxtInfoSQLHelper.CreateTouGaoTB();
				
				Date curDate =  new Date(System.currentTimeMillis());
				dateStr = format.format(curDate);
				dxtInfoSQLHelper.insertInto_GaoZi(editText.getText().toString(), getAllHeadPicPath(), wordUrl, dateStr,"投向："+ mTag);
				
				mToastManager.show("提交成功");
				finish();
			}
			else
			{
				editText.setEnabled(true);
				gridView.setEnabled(true);
				wordImage.setEnabled(true);
				if(!TextUtils.isEmpty(wordUrl))
				{
					isHaveWord = true;
				}
				headNum = 1;
				mToastManager.show("提交失败");
			}
		}
		
	}


	InputMethodManager imm;
	/**
	 * Returns false only when the touch falls strictly inside the focused EditText's bounds in the
	 * window; a null focus or a non-EditText view returns true.
	 */
	public boolean Yes_No_HideInputMethed(View v,MotionEvent event) {  
		if (v != null && (v instanceof EditText)) {  
			int[] leftTop = { 0, 0 };  
			v.getLocationInWindow(leftTop);  
			int left = leftTop[0], top = leftTop[1], right = left + v.getWidth(),  
					bottom = top + v.getHeight();
			
			if (event.getX() > left && event.getX() < right  
					&& event.getY() > top && event.getY() < bottom) {  
				return false;  
			} else {
				return true;  
			}  
		}  
		return true;  
	}
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isHandle  = false;
		// On a press outside the focused text box, the keyboard is hidden and the content box's
		// cursor is hidden; a press inside shows the cursor again.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();  
			if(Yes_No_HideInputMethed(v, ev)){  
				if (v != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				editText.setCursorVisible(false);
			}
			else
			{
				editText.setCursorVisible(true);
			}
			
			isHandle  = super.dispatchTouchEvent(ev);
		}else{
			// Other actions go through the window first and fall back to onTouchEvent, the same
			// order the default Activity dispatch uses for them.
			if(!getWindow().superDispatchTouchEvent(ev)){
				isHandle = onTouchEvent(ev);
			}else{
				isHandle = true;
			}
			
		}
		return isHandle;
	}
	
	
	
	
	//预览界面
	class GridViewAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<String> gridViewPicUrlList;
		
		public GridViewAdapter(Context context,ArrayList<String> gridViewPicListt)
		{
			this.context = context;
			gridViewPicUrlList = gridViewPicListt;
		}
		
		@Override
		public int getCount() {
			// At most five tiles are shown; e.g. five pictures plus the placeholder make six
			// entries, and the add tile is not drawn.
			return gridViewPicUrlList.size()<5?gridViewPicUrlList.size():5;
		}

		@Override
		public Object getItem(int index) {
			return gridViewPicUrlList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View v, ViewGroup arg2) {
			
			// A new square image view is built on every call, and the outer gridViewPicList is
			// read, which is the same list object this adapter holds.
			v = new XSquareImageView(context);
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT ,SystemUtils.dipToPixel(TougaoActivity.this, 50)));
			((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (!TextUtils.isEmpty(gridViewPicList.get(index)))
			{
				SystemUtils.safeSetImageBitmap(((ImageView) v),gridViewPicList.get(index));
			}
			else
			{
				((XSquareImageView)v).setImageBitmap(null);
				// The empty placeholder shows the add selector instead of a picture.
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_talkhead_subtract_add));
			}
			
			// This last layout call wins, fixing each tile at 50 by 50 dp.
			v.setLayoutParams(new AbsListView.LayoutParams(SystemUtils.dipToPixel(context, 50) ,SystemUtils.dipToPixel(context, 50)));
			return v;
		}
	};
	
	/**
	 * Starts the screen with the target tag, which onCreate reads back.
	 */
	public static void launch(final Activity activity,
			String tag) {
		final Intent intent = new Intent(activity, TougaoActivity.class);
		
		intent.putExtra("tag", tag);
		activity.startActivity(intent);
	}
	
	
 // 分别对应删除图片、选择文档、图库多选
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results that carry no data are ignored.
		if(data!=null){
			boolean sure = data.getBooleanExtra("sure", false);
			String picpath = data.getStringExtra("picpath");
			
			
			switch (requestCode) {
			case 22:// 选择文档
			{
				ArrayList<FileInfo> cachelist=(ArrayList<FileInfo>)data.getExtras().getSerializable("ResultData");
				if(cachelist!=null&&cachelist.size()>0)
				{
					String pathStr = cachelist.get(0).getPath();
					if(!TextUtils.isEmpty(pathStr))
					{
						// Only an extension of exactly doc or docx is accepted, and the check is
						// case-sensitive; e.g. report.docx passes, while report.DOC and a path
						// without a dot are rejected.
						if(pathStr.substring(pathStr.lastIndexOf(".")+1).equals("doc")||pathStr.substring(pathStr.lastIndexOf(".")+1).equals("docx"))
						{
							wordUrl = pathStr;
							wordImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.file_doc));
							isHaveWord = true;
							
						}
						else
						{
							mToastManager.show("文件格式错误请选\n择正确格式的文档");
						}
					}
				}
			}
			break;
			case 666: {
				ArrayList<NameObject> selectPics = (ArrayList<NameObject>)data.getSerializableExtra("pics");

				// Drops the placeholder before appending the album picks, then re-appends it so it
				// stays last.
				for(int i=0;i<gridViewPicList.size();i++)
				{
					if(gridViewPicList.get(i).equals(""))
					{
						gridViewPicList.remove(i);
					}
				}
				
				for (NameObject obj : selectPics) {
					// The id of each picked item is used as its file path.
					gridViewPicList.add(obj.getId());
				}
				gridViewPicList.add("");
				// Every entry except the trailing placeholder is a picture.
				headImageNum = gridViewPicList.size()-1;
				adapter.notifyDataSetChanged();
			}
				break;
			case 1:
			{
				if(sure)
				{
					for(int i=0;i<gridViewPicList.size();i++)
					{
						// Matches by the file-name part of the returned path, including the
						// leading slash; e.g. /a/b/x.jpg matches any entry containing /x.jpg.
						if(gridViewPicList.get(i).contains(picpath.substring(picpath.lastIndexOf("/"))))
						{
							gridViewPicList.remove(i);
							headImageNum--;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Builds a JSON array of {"pic": url} objects from resultUrlList; with a document attached,
	 * its URL is last and is left out. E.g. [u1, u2, d] gives [{"pic":"u1"},{"pic":"u2"}].
	 */
	private String getpicjson()
	{
		String jsonstr = "[";
		if(!TextUtils.isEmpty(wordUrl))
			{
			for(int index=0;index<resultUrlList.size()-1;index++)
				{
					jsonstr += ("{\"pic\":\""+ resultUrlList.get(index) +"\"}");
					if(index!=resultUrlList.size()-2)
					{
						jsonstr += ",";
					}
					
				}
			}
		else
		{
			for(int index=0;index<resultUrlList.size();index++)
			{
				jsonstr += ("{\"pic\":\""+ resultUrlList.get(index) +"\"}");
				if(index!=resultUrlList.size()-1)
				{
					jsonstr += ",";
				}
			}
		}
		jsonstr += "]";
		return jsonstr;
	}
	
	/**
	 * Joins the first headImageNum uploaded URLs with commas, e.g. two pictures give "u1,u2"; the
	 * result is empty when there are no pictures.
	 */
	private String getAllHeadPicPath()
	{
		String AllStr = "";
		if(headImageNum>=1)
		{
			for(int i=0;i<headImageNum;i++)
			{
				AllStr += resultUrlList.get(i);
				if(i<headImageNum-1)
				{
					AllStr += ",";
				}
			}
		}
		return AllStr;
	}
	@Override
	public void onBackPressed() {
		// Leaves at once only when nothing was entered (empty title, only the placeholder and no
		// document); otherwise it asks first.
		if(TextUtils.isEmpty(editText.getText().toString())&&gridViewPicList.size()==1&& TextUtils.isEmpty(wordUrl))
		{
			finish();
		}
		else
		{
			MyDialog dialog = new MyDialog(this, 0);
			dialog.setTitleAndMsg("", "\n" + getString(R.string.sure_out));
			dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
				@Override
				public void onClick(View view) {// 确定
					finish();
				}
			});
			dialog.dialogButton2(android.R.string.cancel, null);
			dialog.show();
			
		}
	}
}
