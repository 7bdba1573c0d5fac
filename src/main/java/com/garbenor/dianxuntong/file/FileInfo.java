/*
 * Describes one chooser row: display name, path, a type code taken from the path's extension or
 * its directory status, whether it may be ticked, and its icon. Setting the path decides canSelect
 * at once, and selected can only be true while canSelect is, so setPath must precede setSelected.
 * The type is computed on demand and cached the first time an icon is requested.
 */
package com.garbenor.dianxuntong.file;

import com.garbenor.dianxuntong.R;

import java.io.File;
import java.io.Serializable;

public class FileInfo implements Serializable{


	private String name;
	/**
	 * The constants below pre-increment this counter in declaration order, giving Type_Dir 1
	 * through Type_Apk 13, all positive so getType can treat a value above zero as set.
	 */
	public static int CODE = 0;
	public static final int Type_Dir = ++CODE;//文件夹
	public static final int Type_Img = ++CODE;// 图像文件
	public static final int Type_Doc = ++CODE; //文档类型
	public static final int Type_Xml = ++CODE; //暂时没用	
	public static final int Type_Zip = ++CODE; //压缩包
	public static final int Type_Music = ++CODE; //音乐类型	
	public static final int Type_Video = ++CODE; //视频类型
	public static final int Type_Text = ++CODE; //文本类型 
	public static final int Type_VApk = ++CODE; //暂时没用	
	public static final int Type_File = ++CODE;//未知文件
	public static final int Type_Other = ++CODE; //其它类型
	public static final int Type_Back = ++CODE; //返回上一级文件夹
	public static final int Type_Apk = ++CODE;
	private boolean canSelect = false;
	private boolean selected = false;
	private int iconRes;
	private int type = -1;
	private String path;
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getImg() {
		// A positive icon set through setImg overrides the one chosen by type.
		return iconRes>0?iconRes:getFileIcon();
	}


	public void setImg(int img) {
		this.iconRes = img;
	}


	public boolean isCanSelect() {
		return canSelect;
	}


	public void setCanSelect(boolean canSelect) {
		this.canSelect = canSelect;
	}


	public boolean isSelected() {
		return canSelect?selected:false;
	}


	public void setSelected(boolean selected) {
		this.selected = (canSelect?selected:false);
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
		getFileType(); // 设置path 同时设置canSelect
	}


	public int getType() {
		// An unset type of -1 is recomputed from the path on each call, which asks the file system
		// for paths without a listed extension.
		return type>0?type:getFileType();
	}


	public void setType(int type) {
		this.type = type;
	}


	/**
	 * Extensions match case-insensitively, and only paths matching none are checked as
	 * directories, so a directory named like x.zip is typed by its extension. Directories are the
	 * only unselectable type; other unmatched files become Type_Other. Example: /a/Photo.JPG
	 * becomes Type_Img.
	 */
	private int getFileType(){
		int i;
		String mPath = path.toLowerCase();
		if(mPath.endsWith(".jpg")||mPath.endsWith(".jpeg")||mPath.endsWith(".png")){
			canSelect = true;
			i = Type_Img;
		}
		else if((mPath.toLowerCase().endsWith(".mp4"))||(mPath.toLowerCase().endsWith(".3gp"))||mPath.endsWith(".avi")){
			canSelect = true;
			i = Type_Video;
		}
		else if(mPath.endsWith(".mp3")){
			canSelect = true;
			i = Type_Music;
		}
		else if(mPath.endsWith(".zip")){
			canSelect = true;
			i = Type_Zip;
		}
		else if(mPath.endsWith(".doc")||mPath.endsWith(".pdf")){
			canSelect = true;
			i = Type_Doc;
		}
		else if(mPath.endsWith(".txt")||mPath.endsWith(".text")){
			canSelect = true;
			i = Type_Text;
		}
		else if(mPath.endsWith(".apk")){
			canSelect = true;
			i = Type_Apk;
		}
		else{
			if(isDir(path)){
				canSelect = false;
				i = Type_Dir;
			}
			else{
				canSelect = true;
				i = Type_Other;
			}
		}
		return i;
	}
	
	
	private int getFileIcon(){
		
		if(type<0)
			type = getFileType();
			
		// Types without their own icon, such as Type_Other, fall back to the generic file icon.
		int i= type == Type_Dir?R.drawable.file_dir:
					type==Type_Doc?R.drawable.file_doc:
					type==Type_Zip?R.drawable.file_zip:
					type==Type_Music?R.drawable.file_mp3:
					type==Type_Img?R.drawable.file_png:
					type==Type_Text?R.drawable.file_txt:
					type==Type_Video?R.drawable.file_avi:
					type==Type_Apk?R.drawable.file_apk:
					R.drawable.file_other;
		return i;
		
	}
	
	private boolean isDir(String path){
		File f = new File(path);
		return f.isDirectory();
	}
	
}
