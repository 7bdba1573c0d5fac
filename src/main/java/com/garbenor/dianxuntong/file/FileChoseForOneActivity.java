/*
 * Lets the user browse storage under /mnt or /storage, tick files within a count and size limit,
 * and submit the first ticked file as an upload event. getData lists a directory, relabels card
 * folders, sorts by name, prepends a parent entry below the root and pushes the rows to
 * FileAdapter, while the activity keeps the same rows in fileList for clicks and binding. Ticks go
 * from FileAdapter.onClick into selectFileList, which getData reads back so ticks survive
 * navigation, and SelectFileAdapter shows that list. mDir is the shared current directory and must
 * be set before each getData call, because getData decides on the parent entry from it. The upload
 * result comes back through onEventRunEnd to the static WebViewCallJS set by launch.
 */
package com.garbenor.dianxuntong.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTSDCardHlep;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;
import com.dallanix.three.modle.WebViewCallJS;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class FileChoseForOneActivity extends XBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	public static final String RESULTDATA = "ResultData";
	private static final String FileCountStr = "fileCount";
	private static final String FileSizeStr = "fileSize";
	/**
	 * Either of these two paths is treated as the top of the browser: getData adds no parent entry
	 * there, and back at that level asks to exit.
	 */
	private final String finalFile1 = "/mnt";
	private final String finalfile2 = "/storage";
	/**
	 * Byte limit per ticked file; 1024*1024*10 is 10485760 bytes, and onCreate replaces it with
	 * the intent value.
	 */
	private long MAXFILESIZE = 1024*1024*10;//10M
	/**
	 * Replaced in onCreate by the intent value, which defaults to 9 there.
	 */
	private int MAXFILECOUNT = 10;//文件数
	private ListView lvFileList, lvSelectList;
	/**
	 * Current directory; getData reads it to decide on the parent entry, so every caller assigns
	 * it first.
	 */
	private String mDir = "/sdcard";
	/**
	 * Rows of the directory now shown; FileAdapter binds from it and onItemClick resolves
	 * positions against it, so it is reassigned with every getData result.
	 */
	private ArrayList<FileInfo> fileList;	
	private ArrayList<FileInfo> selectFileList;
	private FileAdapter fAdapter;
	private SelectFileAdapter sAdapter;
	private String mUrl;
	/**
	 * Static so launch can set it before the activity exists; the launch overload without a
	 * callback sets it to null.
	 */
	private static WebViewCallJS myWebViewCallJS;
	private Context context;
	int sysVersion = Integer.parseInt(Build.VERSION.SDK); // 系统版本
	/**
	 * Listing positions of the two card folders under the root, smaller path first, or null when
	 * there are fewer than two; getData uses them to pick each card's label.
	 */
	Integer[] inex = null;
	/**
	 * Both card listings are loaded only to find a starting path: while mDir still holds its
	 * initial value getData prepends a parent entry, so the first row is the parent of a card
	 * path, and the loop below climbs from it to the nearest /mnt or /storage ancestor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		addTextButtonInTitleRight(R.string.complete);
		mButtonBack.setOnClickListener(this);
		MAXFILECOUNT = getIntent().getIntExtra(FileCountStr, 9);
		MAXFILESIZE = getIntent().getLongExtra(FileSizeStr, 1024*1024*10);	
		mUrl = getIntent().getStringExtra("url");
		fileList = new ArrayList<FileInfo>();
		fAdapter = new FileAdapter(this);
		selectFileList = new ArrayList<FileInfo>();
		fileList.clear();
		if (!TextUtils.isEmpty(DXTSDCardHlep.getInternalSDcardPath())) {
			String internalpath = DXTSDCardHlep.getInternalSDcardPath();
			ArrayList<FileInfo>list = getData(internalpath);
			fileList.addAll(list);
		}
		if (!TextUtils.isEmpty(DXTSDCardHlep.getExternalSDcardPath())) {
			String externalpath = DXTSDCardHlep.getExternalSDcardPath();
			ArrayList<FileInfo>list = getData(externalpath);
			fileList.addAll(list);
		}		
		
		lvSelectList = (ListView)findViewById(R.id.lvLeft);
		lvSelectList.setDivider(getResources().getDrawable(R.drawable.gen_line));
		lvSelectList.setVisibility(View.GONE);
		sAdapter = new SelectFileAdapter();
		lvSelectList.setAdapter(sAdapter);		
		
		lvFileList = (ListView)findViewById(R.id.lvRight);
		lvFileList.setDivider(getResources().getDrawable(R.drawable.gen_line));
		lvFileList.setAdapter(fAdapter);
		lvFileList.setOnItemClickListener(this);
		// Example: a card at /storage/emulated/0 gives the parent entry /storage/emulated, and the
		// loop climbs once more to /storage.
		mDir = fileList.get(0).getPath();

		// 处理有存储卡的情况  先判断两个可热插拔卡所在的ArrayList<FileInfo> 位置
		while (!mDir.equals(finalFile1) && !mDir.equals(finalfile2)) {
			mDir = new File(mDir).getParent();
		}

		// With exactly two card folders the indices are stored before listing so getData gives
		// them the two card labels; otherwise getData gives any card folder the first label.
		if (check_Yes_No_TwoCard(mDir)) { // 先判断是否有两张卡
			if (getSDCardInExIndex(mDir) == null) { // 未检测到可读取的可热插拔装置
				
			} else {
				inex = getSDCardInExIndex(mDir);
				fileList = getData(mDir);	
			}
			
		} else {
			fileList = getData(mDir);
		}
		
	}


	/**
	 * 判断是否有两张卡
	 * @param mDir2	路径
	 */
	private boolean check_Yes_No_TwoCard(String mDir2) {
		File f = new File(mDir2);
		File[] files = f.listFiles();
		if (files == null) {
			return false;
		}
		int num = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains("sdcard")) {
				num++;
			}
		}
		if (num == 2) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 返回加载的可热插拔介质在ArraList<FileInfo>的位置
	 * 
	 * @param file
	 *            存储卡所在的文件夹
	 * @return 内存卡位于ArrayList的position
	 */
	private Integer[] getSDCardInExIndex(String file) {
		// The first path containing sdcard is remembered and each later match is ordered against
		// it with String.compareTo, so slot 0 holds the smaller path. Example: /mnt/sdcard at
		// index 2 and /mnt/sdcard2 at index 5 give {2, 5}. The indices follow listFiles order,
		// which getData needs to see unchanged for the labels to land on the right rows.
		String beforeStr = "";
		int beforeindex = -1;
		File f = new File(file);
		File[] files = f.listFiles();
		Integer resultSZ[] = { -1, -1 };
		for (int i = 0; i < files.length; i++) {
			if (files[i].getPath().contains("sdcard")) {
				if (TextUtils.isEmpty(beforeStr)) {
					beforeStr = files[i].getPath();
					beforeindex = i;
				} else {
					if (beforeStr.compareTo(files[i].getPath()) < 0) {
						resultSZ[0] = beforeindex;
						resultSZ[1] = i;
					} else {
						resultSZ[0] = i;
						resultSZ[1] = beforeindex;
					}
				}
			}

		}
		// 判断两个sdcard是否有值
		if (resultSZ[0] == -1 || resultSZ[1] == -1) {
			resultSZ = null;
		}
		return resultSZ;
	}	

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
	    ba.mHasTitle = true;
	    ba.mAddBackButton = true;
	    ba.mActivityLayoutId = R.layout.activity_filechoose;
	    ba.mTitleText = "文件选择"; 
	}

	/**
	 * 获取对应文件夹下的文件信息
	 * @param dirPath 文件夹
	 * @return	文件列表list
	 */
	private ArrayList<FileInfo> getData(String dirPath) {
		// Card folders are relabelled only when listed directly under /mnt or /storage; elsewhere,
		// or for a card folder matching neither stored index, the name stays null and is filled
		// with the real name below. An unreadable directory yields an empty list, plus the parent
		// entry below the root. The rows go to fAdapter and are also returned for the caller to
		// store in fileList.
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();	
		File f = new File(dirPath);
		File[] files = f.listFiles();
		if (files != null) {
			for (int i=0; i<files.length; i++) {
				FileInfo info = new FileInfo();
				if (files[i].getName().contains("sdcard")) { // 处理sdcard---》内存卡1---->内存卡2
					if (dirPath.equals("/mnt") || dirPath.equals("/storage")) {
						if (inex != null) { // 有两个额外介质
							for (int j = 0; j < 2; j++) { // 重命名两张sd卡
								if (i == inex[j]) { // 是可读取的可热插拔介质
									switch (j) {
									case 0: // 第一张sdcard卡
										info.setName("内存卡1");										
										break;
									case 1: // 第二张sdcard卡
										info.setName("内存卡2");										
										break;
									}
								}
								
							}
							
						} else { // 可热插拔装置个数小于2，命名为内存卡1
							info.setName("内存卡1");
						}
					}
					
				} else {
					info.setName(files[i].getName());
				}
				if (info.getName() == null) { // 未重命名的保持原名
					info.setName(files[i].getName());
				}
				
				// setPath has to come before setSelected: setPath decides canSelect, and
				// setSelected stores false while canSelect is false.
				info.setPath(files[i].getPath());
				info.setSelected(fileIsChecked(files[i].getPath()));
				list.add(info);
			}
		}
		// Sorting happens before the parent entry is inserted, so that entry stays at position 0.
		list = sortList(list);
		// Tests mDir rather than dirPath, so the caller's mDir decides whether the parent entry
		// appears.
		if (!mDir.equals(finalFile1) && !mDir.equals(finalfile2)) {
		FileInfo info = new FileInfo();
		info.setName("返回上一级");
		// The parent path is a directory, so this row gets the directory type and onItemClick
		// enters it like any folder.
		info.setPath(f.getParent());
		list.add(0, info);
		}
		fAdapter.replaceAll(list);
		return list;
	}
	
	/**
	 * 判断文件是否在已选列表中
	 * @param filePath	文件路径
	 */
	protected boolean fileIsChecked(String filePath){
		// Matches by path rather than identity, because each getData call builds new FileInfo
		// objects for the same files.
		for(FileInfo info : selectFileList){
			if(info.getPath().equals(filePath))
				return true;
		}
		return false;
	}
	
	/**
	 * 文件选中状态改变
	 * @param checked	选中状态
	 * @param info	文件
	 */
	protected void fileSelChange(boolean checked, FileInfo info){
		// contains checks object identity, while removal matches by path, so unticking also works
		// for an object from a later listing.
		if(checked){
			if(!selectFileList.contains(info))
				selectFileList.add(info);
		}else{
			removeFromSelList(info);
		}
		sAdapter.replaceAll(selectFileList);
	}
	
	private void removeFromSelList(FileInfo info){
		for(FileInfo item : selectFileList){
			if(item.getPath().equals(info.getPath())){
				// Breaking right after remove keeps the for-each iterator from advancing over a
				// modified list, which would throw ConcurrentModificationException.
				selectFileList.remove(item);
				break;
			}
		}
	}

	/**
	 * 单击事件，遍历
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index fileList, which matches the adapter's rows because both hold the same
		// getData result. A directory row, the parent entry included, moves mDir there and
		// relists; files are ticked through their checkbox, not by tapping the row.
		FileInfo info = fileList.get(position);
		Log.d("TAG",info.getPath());
		if (Integer.valueOf(info.getType()) == FileInfo.Type_Dir) {
			mDir = info.getPath();
			fileList = getData(mDir);
		} else if (info.getType() == FileInfo.Type_Back) {
			mDir = new File(info.getPath()).getParent();
			fileList = getData(mDir);
		} 
	}
	
	protected void showExistDialog(){
		// Asks for confirmation only when files are ticked; cancel keeps the screen, and with
		// nothing ticked it closes at once.
		if(selectFileList != null && selectFileList.size() > 0){
			MyDialog dialog = new MyDialog(this, 1);
			dialog.setTitleAndMsg("", "\n退出文件选择吗？");
	        dialog.dialogButton1(R.string.ok, new MyDialog.DialogButtonClickListener() {
				
				@Override
				public void onClick(View view) {
					FileChoseForOneActivity.this.finish();
				}
			});
	        dialog.dialogButton2(R.string.cancel, null);
	        dialog.show();
		}
		else{
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// At /mnt or /storage back means leaving; below it, back moves mDir to the parent and
		// relists, the same as tapping the parent entry.
		if (mDir.equals(finalFile1) || mDir.equals(finalfile2)) {
			showExistDialog();
		} else {
			mDir = new File(mDir).getParent();
			fileList = getData(mDir);
		}		
	}
	
	public static void launch(Activity act, int maxFileCount, long maxFileSize,String url){
		// This overload clears any callback left in the static field, so onEventRunEnd passes
		// nothing on for this session.
		Intent intent = new Intent(act, FileChoseForOneActivity.class);
		intent.putExtra(FileCountStr, maxFileCount);
		intent.putExtra(FileSizeStr, maxFileSize);	
		intent.putExtra("url", url);			
		myWebViewCallJS = null;
		act.startActivity(intent);
	}
	
	public static void launch(Activity act, int maxFileCount, long maxFileSize,String url,WebViewCallJS webViewCallJS){
		// Stores the callback that onEventRunEnd hands the upload's relative path to.
		Intent intent = new Intent(act, FileChoseForOneActivity.class);
		intent.putExtra(FileCountStr, maxFileCount);
		intent.putExtra(FileSizeStr, maxFileSize);	
		intent.putExtra("url", url);			
		myWebViewCallJS = webViewCallJS;
		act.startActivity(intent);
	}	
	
	/**
	 * Rows are bound from the activity's fileList rather than the adapter's own items; both hold
	 * the same rows while fileList is reassigned with each getData result. Each checkbox carries
	 * its row position as a tag for onClick.
	 */
	public class FileAdapter extends SetBaseAdapter<FileInfo> implements View.OnClickListener{
		
		private LayoutInflater mInflater;
		
		public FileAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_filechoose, null);
				holder.img = (ImageView)convertView.findViewById(R.id.fileIcon);
				holder.title = (TextView) convertView.findViewById(R.id.fileName);
				holder.select = (CheckBox) convertView.findViewById(R.id.fileSelect);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// 绑定数据
			FileInfo info = fileList.get(position);
			holder.img.setImageResource(info.getImg());
			holder.title.setText(info.getName());
			setCheckBox(holder.select,info);
			holder.select.setTag(position);
			return convertView;
		}
		
		private void setCheckBox(CheckBox box,FileInfo info){
			// Unselectable rows, such as directories, keep the checkbox space but hide it.
			box.setVisibility(info.isCanSelect()?View.VISIBLE:View.INVISIBLE);
			box.setChecked(info.isSelected());
			box.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The CheckBox has already toggled when this runs, so isChecked is the requested state
			// and each rejection sets it back. The count limit blocks only new ticks; unticking
			// always passes. Existence and size are read at tick time: with the 10485760-byte
			// default, a 12 MB file of 12582912 bytes is refused.
			int position = (Integer)v.getTag();
			CheckBox box = (CheckBox)v;
			boolean check = box.isChecked();
			if(fileList.get(position).isCanSelect()){
				if(selectFileList.size()>=MAXFILECOUNT && check){
					mToastManager.show("文件已达最大个数");
					box.setChecked(!check);
				}
				else{
					File file = new File(fileList.get(position).getPath());
					if(!file.exists()){
						mToastManager.show("文件不存在");
						box.setChecked(check?false:true);
					}
					else if(file.length()>MAXFILESIZE){
						mToastManager.show("文件大小超过限制");
						box.setChecked(check?false:true);
					}
					else{						
						box.setChecked(check);
						// Row state and selectFileList change together, so the tick survives
						// redraws and, through fileIsChecked, navigation.
						fileList.get(position).setSelected(check);
						fileSelChange(check,fileList.get(position));
					}
				}
			}
			
		}
	}
	
	/**
	 * Holds a row's views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder{
		public ImageView img;
		public TextView title;
		public CheckBox select;
	}

	
	@Override
	public void onEventRunEnd(Event event) {
		// Reacts only to a successful upload event from onTitleRightButtonClicked, passing return
		// parameter 1 to the callback set by launch, if any.
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_PostResume && event.isSuccess()){
			String result = (String) event.getReturnParamAtIndex(0);
    		// 把返回的数据传递给js函数
    		String relativePath = (String) event.getReturnParamAtIndex(1);
			if (myWebViewCallJS != null) {
				myWebViewCallJS.callJS(relativePath);
			}
		}
	}	

	@Override
	protected void onTitleRightButtonClicked(View v) {
		// Only the first ticked file is sent, with the url from the intent, and nothing happens if
		// none is ticked. The activity closes right after queuing the event, and the result
		// arrives in onEventRunEnd.
		super.onTitleRightButtonClicked(v);
		if (selectFileList.isEmpty()) {
			return;
		}
		String path = selectFileList.get(0).getPath();
		String name = selectFileList.get(0).getName();
		pushEvent(DXTEventCode.HTTP_PostResume,mUrl,path,name);
		mToastManager.show(R.string.filePostInBack);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Routes the title back button through the same exit confirmation used at the root.
		if(v == mButtonBack){
			showExistDialog();
		}		
	}
	
	/**
	 * 按字典序排序
	 */
	private ArrayList<FileInfo> sortList(ArrayList<FileInfo> list){
		// Names are sorted with a Chinese-locale Collator, then each sorted name is matched back
		// to its rows; the contains check stops a row from being added again when its name appears
		// twice. Example: rows named b and a come back as a then b. Names must be non-null, which
		// getData ensures.
		ArrayList<FileInfo> relist = new ArrayList<FileInfo>();
		
		String[] nameList = new String[list.size()];
		int num	= 0;
		for(FileInfo info:list){
			nameList[num++] = info.getName();		
		}
		
		Comparator cmp = Collator.getInstance(Locale.CHINA);		
		Arrays.sort(nameList, cmp);
		for(String fname : nameList){
			Log.v("TAG", "sort: "+fname);
			for(FileInfo finfo:list){
				if(finfo.getName().equals(fname) && !relist.contains(finfo)){
					relist.add(finfo);
				}
			}
		}
		return relist;
	}
	
	/**
	 * Builds a plain text row per ticked file with no view reuse; getCount also shows the left
	 * list when it has items and hides it when empty, so visibility follows every refresh.
	 */
	protected class SelectFileAdapter extends SetBaseAdapter<FileInfo>{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = new TextView(FileChoseForOneActivity.this);
			FileInfo info = (FileInfo)getItem(position);
			text.setText(info.getName());
			text.setTextColor(context.getResources().getColor(R.color.normal_black));
			text.setTextSize(16);
			int dip5 = SystemUtils.dipToPixel(context, 5);
			text.setPadding(dip5, dip5, dip5, dip5);
			text.setMinHeight(dip5*10);
			text.setGravity(Gravity.CENTER_VERTICAL);
			return text;
		}
		
		@Override
		public int getCount() {
			lvSelectList.setVisibility(super.getCount()>0?View.VISIBLE:View.GONE);
			return super.getCount();
		}
	}
	
}
