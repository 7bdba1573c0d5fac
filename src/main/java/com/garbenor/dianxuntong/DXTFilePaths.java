/*
 * Builds filesystem paths for the app's local cached files, and the object keys used when files
 * are uploaded to remote storage. Most static getters join the external cache directory from
 * SystemUtils, or the app's external files directory, with a fixed subfolder and sometimes a fixed
 * file name. The nested OSSFilePaths class maps a lower-case extension to a remote folder prefix
 * through the shared extensions table. It then puts that prefix in front of a SHA-1 based unique
 * name, so getUploadFileUniqueSavePath is the entry point and getPathByFileType and
 * getUniqueSaveName are its two steps.
 */
package com.garbenor.dianxuntong;

import OssClient.HttpHandler.Task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.garbenor.core.FilePaths;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;
import com.garbenor.utils.Encrypter;
import com.garbenor.utils.SystemUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("DefaultLocale")
public class DXTFilePaths extends FilePaths{
	
	/**
	 * The file name is fixed, so every call returns the same path.
	 */
	public static String getSharePicFilePath(){
		return SystemUtils.getExternalCachePath(XApplication.getApplication())+File.separator+"share"
				+ File.separator+ "share.png";
		
	}
	/**
	 * Per-user folder under the external files directory; the user segment is whatever
	 * IMKernel.getLocalUser returns at call time, so the result changes when the local user
	 * changes.
	 */
	public static String getGroupHeadPath(){
		return DXTFilePaths.getExternalFilePath(XApplication.getApplication())+File.separator+"grouphead"
				+ File.separator+ IMKernel.getLocalUser();
	}
	public static String getTouGaopath() {
		return SystemUtils.getExternalCachePath(XApplication.getApplication())+File.separator+"tougao";
	}
	public static String getTouGaoDocPath() {
		return SystemUtils.getExternalCachePath(XApplication.getApplication())+File.separator+"tougaodoc";
	}
	public static String getApplyPath(){
		return SystemUtils.getExternalCachePath(XApplication.getApplication())+File.separator+"apply";
	}
	/**
	 * Same folder that getFileSavePath builds for received files.
	 */
	public static String getReceiveFilePath(){
		return SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator + "RecieveFile";
	}
	public static String getIconFilePath(){
		return SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator + "icon" 
				+ File.separator + "icon.png";
	}
	
	public static String getScreenPicFilePath(){
		return SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator + "screen" 
				+ File.separator + "screen.jpg";
	}
	
	public static String getScorePicFilePath(){
		return SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator + "score" 
				+ File.separator + "score.png";
	}
	
	/**
	 * A message sent by this user carries its local path in its ext object. A received one maps to
	 * RecieveFile/<message id>_<base name of the display name>, e.g. id 42 with display name
	 * "a/b/report.pdf" gives .../RecieveFile/42_report.pdf. Any message type other than file
	 * throws IllegalArgumentException.
	 */
	public static String getFileSavePath(DXTIMMessage message){
		if (message.getType() != XMessage.TYPE_FILE) {
			throw new IllegalArgumentException("photoPath juse use type = file");
		}
		return message.isFromSelf() ? (String)message.getExtObj() :SystemUtils.getExternalCachePath(DXTApplication.getApplication())+File.separator+"RecieveFile"+File.separator+ message.getId() +"_"+getFileName(message.getDisplayName());
	}
	/**
	 * Keeps only the last path segment of the name; null passes through and becomes the text
	 * "null" once concatenated into the save path.
	 */
	private static String getFileName(String name) {
		return name == null ? null : new File(name).getName();
	}
	/**
	 * Built by hand from the primary external storage root plus Android/data/<package>/files.
	 */
	public static String getExternalFilePath(Context ctx) {
		return Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+ ctx.getPackageName()+"/files";
	}
	public static class OSSFilePaths
	{
		/**
		 * Remote folder prefixes; each ends with a slash so it can be put directly in front of a
		 * generated name.
		 */
		public static final String file = "file/";
		public static final String pic = "pic/";
		public static final String video = "video/";
		public static final String voice= "voice/";
		public static final String other = "other/";
		
		/**
		 * Type codes returned by gettype; OTHER (-1) means the extension matched no group.
		 */
		public final static int OTHER=-1;
		public final static int TXT=1;
		public final static int DOC=2;
		public final static int PIC=3;
		public final static int AUDIO=4;
		public final static int PDF=5;
		public final static int XLS=6;
		public final static int ZIP=7;
		public final static int VEDIO=8;
		public final static int PPT=9;
		public final static int CHM=10;
		public final static int APK=11;
		
		/***
		 * 获取用于阿里云服务器存放的路径，如果是未知类型，则默认放入其他文件夹吧里边，不管，先这样
		 * @param localFilePath
		 * @return
		 */
		public static String getUploadFileUniqueSavePath(String localFilePath)
		{
			// Stays empty when the path does not name an existing regular file.
			String result="";
			File localFile=new File(localFilePath);
			if(localFile.isFile())
			{
				//处理文件后缀
				String extension=Task.getExtention(localFilePath).toLowerCase();
				//获取地址
				String path=getPathByFileType(extension);			
				
				// getPathByFileType returns one of the five prefix constants, so exactly one
				// branch matches and the result is prefix plus unique name, e.g. pic/<sha1>.jpg.
				if(path.equals(file))
				{
					result=file+getUniqueSaveName(localFilePath);
				}else if(path.equals(pic))
				{
					result=pic+getUniqueSaveName(localFilePath);
				}else if(path.equals(video))
				{
					result=video+getUniqueSaveName(localFilePath);
				}else if(path.equals(voice))
				{
					result=voice+getUniqueSaveName(localFilePath);
				}else if(path.equals(other))
				{
					result=other+getUniqueSaveName(localFilePath);
				}
				
			}
			return result;
		}
		/***
		 * 按类型分组的文件后缀
		 */
		private static String[][] extensions={{"txt"},
			{"doc","docx","dotx"},
			{"gif","jpg","png","bmp"},
			{"mp3","wma","amr"},
			{"pdf"},
			{"xls","xlsx"},
			{"rar","zip"},
			{"avi","rmvb","3gp","flv","wav","mp4"},
			{"ppt","pptx"},
			{"chm"},
			{"apk"}};
		
		/**
		 * Hashes the device UUID, the local user, the current time in milliseconds, a random
		 * double and the path together with SHA-1, so repeated uploads of one file almost always
		 * get different names. It then appends the extension in its original case.
		 */
		private static String getUniqueSaveName(String strFilePath)
		{
			String result = "";
			
			// An empty or null path yields an empty name, leaving only the folder prefix in the
			// caller's result.
			if ( TextUtils.isEmpty(strFilePath) )
			{
				return result;
			}
			
			String strDeviceUUID = SystemUtils.getDeviceUUID(XApplication.getApplication());
			String strUser = IMKernel.getLocalUser();
			long lTime = System.currentTimeMillis();
			double random = Math.random();
			
			result = Encrypter.encryptBySHA1( strDeviceUUID + strUser + lTime + random + strFilePath);
			
			//处理文件后缀
			String extension = Task.getExtention(strFilePath);
			if ( !TextUtils.isEmpty(extension) )
			{
				result += "."+extension;
			}
			//处理语音存储路径 /cache/user/<用户>/record  增加子目录 record/
			if(strFilePath.indexOf("/cache/user/"+IMKernel.getLocalUser()+"/record")>0){
				// Voice recordings under the user's cache record folder replace the hash entirely.
				// The name becomes record/ plus the URL-encoded file name, with each % turned into
				// *. E.g. "a b.amr" gives record/a+b.amr, and the caller adds voice/, while
				// "a%.amr" gives record/a*25.amr.
				String mytext = "";

				try {
					String sname = strFilePath.substring(strFilePath.lastIndexOf("/")+1);
					mytext = "record/"+ URLEncoder.encode(sname, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				result = mytext.replace("%", "*");
			}
			
			return result;
		}
		
		/**
		 * Scans every group and lets the group index pick the code, e.g. "docx" is in group 1 and
		 * gives DOC (2). Empty or unknown input gives -1.
		 */
		public static int gettype(String Lowertype){
			int rttype=-1;
			if(TextUtils.isEmpty(Lowertype))
			{
				return rttype;
			}
			for(int counter=0;counter<extensions.length;counter++){
			
				for(String key:extensions[counter])
				{
					if(key.equals(Lowertype)){
						switch(counter)
						{
						case 0:
							rttype=TXT;
							break;
						case 1:
							rttype=DOC;
							break;
						case 2:
							rttype=PIC;
							break;
						case 3:
							rttype=AUDIO;
							break;
						case 4:
							rttype=PDF;
							break;
						case 5:
							rttype=XLS;
							break;
						case 6:
							rttype=ZIP;
							break;
						case 7:
							rttype=VEDIO;
							break;
						case 8:
							rttype=PPT;
							break;
						case 9:
							rttype=CHM;
							break;
						case 10:
							rttype=APK;
							break;
						
						default:
							//已经赋值
						}
					}
				}
			}
			return rttype;
			
		}
		/***
		 * 根据后缀获取类型路径
		 * @param Lowertype
		 * @return
		 */
		public static String getPathByFileType(String Lowertype)
		{
			// Defaults to other/ for empty or unknown extensions. The text, document, pdf, sheet,
			// archive, presentation, chm and apk groups all map to file/. Images go to pic/, audio
			// to voice/ and the video group, which includes wav, to video/.
			String rtpath=other;
			if(TextUtils.isEmpty(Lowertype))
			{
				return rtpath;
			}
			for(int counter=0;counter<extensions.length;counter++){
			
				for(String key:extensions[counter])
				{
					if(key.equals(Lowertype)){
						switch(counter)
						{
						case 0:
							rtpath=file;
							break;
						case 1:
							rtpath=file;
							break;
						case 2:
							rtpath=pic;
							break;
						case 3:
							rtpath=voice;
							break;
						case 4:
							rtpath=file;
							break;
						case 5:
							rtpath=file;
							break;
						case 6:
							rtpath=file;
							break;
						case 7:
							rtpath=video;
							break;
						case 8:
							rtpath=file;
							break;
						case 9:
							rtpath=file;
							break;
						case 10:
							rtpath=file;
							break;
						
						default:
							//已经赋值
						}
					}
				}
			}
			return rtpath;
		}

}
	
}
