/*
 * Lets the user browse storage folders, tick files within a count and size limit, and return the
 * ticked list to the calling activity. Browsing starts at the /mnt or /storage directory above the
 * first card path found. getData rebuilds the listing for the current directory mDir and pushes it
 * both into the file adapter and into fileList, which the click handlers and FileAdapter index by
 * row position. Selections live in selectFileList across directory changes, matched by path, and a
 * second list shows them only while it is non-empty. The complete button returns that list, and
 * back navigation climbs one directory at a time until it reaches a root.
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
import com.garbenor.dianxuntong.DXTSDCardHlep;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class FileChoseActivity extends XBaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private ListView lvFileList, lvSelectList;
	private FileAdapter fAdapter;
	private SelectFileAdapter sAdapter;
	/**
	 * Current directory; getData reads it to decide whether to add the back-to-parent row, so
	 * callers set it before calling getData.
	 */
	private String mDir = "/sdcard";
	private ArrayList<FileInfo> fileList, selectFileList;
	public final static String RESULTDATA = "ResultData";
	private Context context ;
	int sysVersion = Integer.parseInt(Build.VERSION.SDK);
	/**
	 * The two roots: navigation stops climbing at either of these, and card entries directly under
	 * them get relabelled.
	 */
	private final String finalFile1 = "/mnt";
	private final String finalfile2 = "/storage";
	private final static String FileSizeStr = "fileSize";
	private final static String FileCountStr = "fileCount";
	
	/**
	 * Both limits are overwritten in onCreate from the launching intent.
	 */
	private long MAXFILESIZE = 1024 * 1024 * 10;
	private int MAXFILECOUNT = 10;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this ;
		addTextButtonInTitleRight(R.string.complete);
		mButtonBack.setOnClickListener(this);
		
		// launch always puts this extra, so the default of 9 only applies when the activity is
		// started some other way.
		MAXFILECOUNT = getIntent().getIntExtra(FileCountStr, 9); // 最大文件个数
        MAXFILESIZE =  getIntent().getLongExtra(FileSizeStr, 1024*1024*10);   //最大文件大小

		fileList = new ArrayList<FileInfo>();
		fAdapter = new FileAdapter(this);
		selectFileList = new ArrayList<FileInfo>();
		fileList.clear();
		
		if(!TextUtils.isEmpty(DXTSDCardHlep.getInternalSDcardPath())){
			String internalpath = DXTSDCardHlep.getInternalSDcardPath() ;
			// getData also pushes each result into fAdapter, so the listing shown is the last one
			// built.
			ArrayList<FileInfo> list = getData(internalpath);
			fileList.addAll(list) ;
		}
		if(!TextUtils.isEmpty(DXTSDCardHlep.getExternalSDcardPath())){
			String externalpath = DXTSDCardHlep.getExternalSDcardPath() ;
			ArrayList<FileInfo> list = getData(externalpath);
			fileList.addAll(list) ;
		}
	
		
		lvSelectList = (ListView) findViewById(R.id.lvLeft);
		lvSelectList.setDivider(getResources().getDrawable(R.drawable.gen_line));
		lvSelectList.setVisibility(View.GONE);
		sAdapter = new SelectFileAdapter();
		lvSelectList.setAdapter(sAdapter);
		
		lvFileList = (ListView) findViewById(R.id.lvRight);
		lvFileList.setDivider(getResources().getDrawable(R.drawable.gen_line));
		lvFileList.setAdapter(fAdapter);
		lvFileList.setOnItemClickListener(this);
		
		//判断是否是双内存
        mDir = fileList.get(0).getPath() ;
        while(!mDir.equals(finalFile1) && !mDir.equals(finalfile2)){//向上回到/mnt或/storage目录
        	mDir =  new File(mDir).getParent() ;
        }
        if(check_Yes_No_TwoCard(mDir)){
        	//true 双内存
        	if(getSDCardInExIndex(mDir) != null){//获取判断出来的双内存
        		// The indices stay set in inex so that the getData call below can label the two
        		// card folders by their order in the listing.
        		inex = getSDCardInExIndex(mDir);
        	    fileList= getData(mDir);
        	}
        }else{
        	fileList= getData(mDir);
        }
	}
	/**
	 * True only when exactly two children of the directory have "sdcard" in their name; an
	 * unreadable directory counts as false.
	 */
	private boolean check_Yes_No_TwoCard(String path){//判断是否是双内存
		File f = new File(path);
		File[] files = f.listFiles();
		if (files == null) {
			return false;
		}
		int num = 0 ;
		for (int i = 0; i < files.length; i++) {
			if(files[i].getName().contains("sdcard")){
				num ++ ;
			}
		}
		return num == 2 ;
	}
	Integer[] inex = null ;
	/**
	 * Returns positions in listFiles() order, with the lexicographically smaller path first. For
	 * example, sdcard1 at index 1 and sdcard0 at index 3 give compareTo > 0, so the result is
	 * {3,1}. If fewer than two matches are found, it returns null. It relies on
	 * check_Yes_No_TwoCard having already confirmed that listFiles is non-null.
	 */
	private Integer[] getSDCardInExIndex(String path){//获取判断出来双内存的排序
		String beforeStr = "" ;
		int beforeindex = -1 ;
		File f = new File(path);
		File[] files = f.listFiles();
		Integer[] resultSZ = {-1,-1};
		for (int i = 0; i < files.length; i++) {
			if(files[i].getPath().contains("sdcard")){
				if(TextUtils.isEmpty(beforeStr)){
					beforeStr = files[i].getPath();
					beforeindex = i ;
				}else{
					if(beforeStr.compareTo(files[i].getPath()) < 0){//内存卡1 < 内存卡2
						resultSZ[0]= beforeindex ;
						resultSZ[1] = i ;
					}else{
						resultSZ[0]= i ;
						resultSZ[1] = beforeindex ;
					}
				}
			}
		}
		if(resultSZ[0] == -1 || resultSZ[1] == -1){
			resultSZ = null ;
		}
		return resultSZ ;
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = true;
		ba.mAddBackButton = true;
		ba.mActivityLayoutId = R.layout.activity_filechoose;
		ba.mTitleText = "文件选择";
	}

	private ArrayList<FileInfo> getData(String dirPath) {
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		File f = new File(dirPath);
		File[] files = f.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				FileInfo info = new FileInfo();
				info.setName(files[i].getName());
				// Card folders directly under a root become 内存卡1/内存卡2 by the positions in inex.
				// Without inex, every such folder is named 内存卡1; with inex, an index matching
				// neither keeps its real name.
				if(files[i].getName().contains("sdcard")){
					if(dirPath.equals(finalFile1) || dirPath.equals(finalfile2)){
						if(inex!=null){
							if(i == inex[0]){
								info.setName("内存卡1") ;
							}else if(i == inex[1]){
								info.setName("内存卡2") ;
							}
						}else{
							info.setName("内存卡1") ;
						}
					}
				}else{
					info.setName(files[i].getName());
				}
				info.setPath(files[i].getPath());
				// Restores the tick for files chosen in another directory, matched by path.
				info.setSelected(fileIsChecked(files[i].getPath()));
				list.add(info);
			}
		}
		// If sorting fails, the unsorted list is kept.
		try {
			list = sortList(list); //字体排序
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tests mDir, not dirPath, so the back row follows the directory the caller set. It is
		// inserted after sorting so that it always stays at row 0.
		if (!mDir.equals(finalFile1) && !mDir.equals(finalfile2)) {
			FileInfo info = new FileInfo();
			info.setName("返回上一级");
			info.setPath(f.getParent());
			list.add(0, info);
		}
		// The returned list must be assigned to fileList by the caller, because
		// FileAdapter.getView reads fileList rather than the adapter's own items.
		fAdapter.replaceAll(list);
		return list;
	}

	/**
	 * 文件是否选择过
	 */
	protected boolean fileIsChecked(String filePath) {
		boolean flag = false;
		for (FileInfo info : selectFileList) {
			if (info.getPath().equals(filePath)) {
				flag = true; // 如果filePath文件是已经被选择过的
				break;
			}
		}
		return flag;
	}

	/**
	 * 文件选择状态被改变
	 * 
	 * @param isChecked
	 *            选中或者未选中
	 * @param info
	 */
	protected void fileSelChange(boolean isChecked, FileInfo info) {
		if (isChecked) {
			// The duplicate test here uses FileInfo equality, whereas removal below matches by
			// path.
			if (!selectFileList.contains(info)) {
				selectFileList.add(info);
			}
		} else { // 未选中，则删除
			removeFromSelList(info);
		}
		sAdapter.replaceAll(selectFileList);
	}

	/**
	 * 删除文件(通过path删除)
	 * 
	 * @param info
	 */
	private void removeFromSelList(FileInfo info) {
		for (FileInfo item : selectFileList) {
			if (item.getPath().equals(info.getPath())) {
				// The break ends the loop right after the removal, so the iterator is never
				// advanced over the modified list.
				selectFileList.remove(item);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions line up with fileList because each getData result is both shown and assigned
		// to fileList.
		FileInfo info = fileList.get(position);
		Log.d("TAG", info.getPath());
		if (Integer.valueOf(info.getType()).intValue() == FileInfo.Type_Dir) { // 目录
			mDir = info.getPath();
			fileList = getData(mDir);
		} else if (info.getType() == FileInfo.Type_Back) {
			mDir = new File(info.getPath()).getParent();
			fileList = getData(mDir);
		}

	}

	
	protected void showExistDialog() {
		if (selectFileList != null && selectFileList.size() > 0) {
			// If nothing has been ticked, finish() is called at once; in both cases no result is
			// set, so the caller receives a cancel.
			MyDialog dialog = new MyDialog(this, 1);
			dialog.setTitleAndMsg("", "\n退出文件选择吗？");
			dialog.dialogButton1(R.string.ok,	new MyDialog.DialogButtonClickListener() {

						@Override
						public void onClick(View view) {
							finish();
						}
					});
			dialog.dialogButton2(R.string.cancel, null);
			dialog.show();
		} else {
			finish();
		}
	}

	

	@Override
	public void onBackPressed() {
		// The hardware back key climbs one directory, while the title back button always goes to
		// the exit check.
		if(!mDir.equals(finalFile1) && !mDir.equals(finalfile2)){
			mDir =  new File(mDir).getParent() ;
			fileList = getData(mDir);
		}else{
			showExistDialog();
		}
	}
	
	
	
	public static void launch(Activity act, int maxFileCount,long maxFileSize , int resultNo){
		Intent intent=new Intent(act, FileChoseActivity.class);
		intent.putExtra(FileCountStr, maxFileCount);
		intent.putExtra(FileSizeStr, maxFileSize);
		act.startActivityForResult(intent, resultNo);
	}
	public static void launch(Activity act, int maxFileCount ,int resultNo){
		// The default size limit is 1024*1024*10 = 10,485,760 bytes.
		launch(act, maxFileCount, 1024L*1024*10 ,resultNo);
	}



	protected class SelectFileAdapter extends SetBaseAdapter<FileInfo> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built for every row, with 5dp padding and a minimum height of
			// 50dp; convertView is never reused.
			TextView text = new TextView(FileChoseActivity.this);
			FileInfo info = (FileInfo) getItem(position);
			text.setText(info.getName());
			text.setTextColor(context.getResources().getColor(R.color.normal_black));
			text.setTextSize(16.0f);
			int dip5 = SystemUtils.dipToPixel(context, 5);
			text.setPadding(dip5, dip5, dip5, dip5);
			text.setMinHeight(dip5 * 10);
			text.setGravity(Gravity.CENTER_VERTICAL);
			return text;
		}
		@Override
		public int getCount() {
			// Whenever the list asks for the count, the selection list is shown only if it holds
			// at least one entry.
			lvSelectList.setVisibility(super.getCount() > 0 ? View.VISIBLE : View.GONE);
			return super.getCount();
		}

	}

	public class FileAdapter extends SetBaseAdapter<FileInfo> implements
			View.OnClickListener

	{
		private LayoutInflater mInflater;

		public FileAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_filechoose,
						null);
				holder.img = (ImageView) convertView.findViewById(R.id.fileIcon);
				holder.title = (TextView) convertView.findViewById(R.id.fileName);
				holder.select = (CheckBox) convertView.findViewById(R.id.fileSelect);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the shared fileList by position, so it depends on fileList matching the items
			// set by replaceAll.
			FileInfo info = fileList.get(position);
			holder.img.setImageResource(info.getImg());
			holder.title.setText(info.getName());
			setCheckBox(holder.select, info);
			// Stores the row position on the box so that onClick can find its entry.
			holder.select.setTag(position);

			return convertView;
		}

		private void setCheckBox(CheckBox box, FileInfo info) {
			// INVISIBLE rather than GONE keeps the row layout the same for entries that cannot be
			// ticked.
			box.setVisibility(info.isCanSelect() ? View.VISIBLE : View.INVISIBLE);
			box.setChecked(info.isSelected());
			box.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			CheckBox box = (CheckBox) v;
			// The box has already toggled by the time its click listener runs, so this is the
			// requested new state, and every rejection below flips it back.
			boolean isChecked = box.isChecked(); // 选中/未选择
			if (fileList.get(position).isCanSelect()) {
				// The count limit is checked only when ticking: with MAXFILECOUNT 9 and 9 files
				// chosen, a tenth tick is undone while unticking still works.
				if (selectFileList.size() >= MAXFILECOUNT && isChecked) {
					mToastManager.show("文件已达最大个数");
					box.setChecked(!isChecked);
				} else {
					File f = new File(fileList.get(position).getPath());
					if (!f.exists()) {
						mToastManager.show("文件不存在");
						box.setChecked(isChecked?false:true);
					} else {
						// Compares bytes against MAXFILESIZE; with the 10,485,760 default, a 12 MB
						// file is refused.
						if(f.length() > MAXFILESIZE){
							mToastManager.show("文件大小超过限制");
							box.setChecked(isChecked?false:true);
						}else{
							box.setChecked(isChecked);
							fileList.get(position).setSelected(isChecked);
							fileSelChange(isChecked, fileList.get(position));
						}
					}
				}
			}
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public CheckBox select;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		Intent data = new Intent();
		Bundle bl = new Bundle();
		// The whole selection list is returned under RESULTDATA as a Serializable extra.
		bl.putSerializable(RESULTDATA, selectFileList);
		data.putExtras(bl);
		setResult(Activity.RESULT_OK, data);
		finish();
	};
	@Override
	public void onClick(View v) {
		if(v==mButtonBack){
			showExistDialog();
		}
	}
	/**
	 * Sorts names with Chinese-locale collation and then rebuilds the list by matching names.
	 * Entries that share a name are all added the first time that name comes up, and the contains
	 * check skips them on later repeats, so no entry is added twice.
	 */
	private ArrayList<FileInfo> sortList(ArrayList<FileInfo> list){
		ArrayList<FileInfo> relist = new ArrayList<FileInfo>();
		String[] nameList = new String[list.size()];
		int num = 0 ;
		for (FileInfo info : list) {
			nameList[num++] = info.getName() ;
		}
		Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
        Arrays.sort(nameList,cmp);
        for (String fname : nameList) {
        	Log.v("TAG", "sort: "+fname);
			for (FileInfo finfo : list) {
				if(finfo.getName().equals(fname) && !relist.contains(finfo)){
					relist.add(finfo) ;
				}
			}
		}
		return relist ;
	}
}
