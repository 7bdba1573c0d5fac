/*
 * Builds a map of storage volumes keyed by INTERNAL_SDCARD and EXTERNAL_SDCARD, each holding a
 * name, a mount path and a mounted flag. There are two routes. getSDCardInfoBelow14 reads the
 * dev_mount lines of vold.fstab under the system root directory. getSDCardInfoAbove14 gets the
 * volume paths through StorageManager's getVolumePaths by reflection and checks each path with
 * Check_Yes_NO_Mount, which calls getVolumeState the same way. Any exception is logged, so callers
 * get a smaller or empty map rather than an error.
 */
package com.garbenor.dianxuntong;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Ex_In_MemoryCardPath {	
	public static String INTERNAL_SDCARD = "internal";
	public static String EXTERNAL_SDCARD = "external";
	
	/**
	 * Plain holder for one volume; the map methods fill it through the setters.
	 */
	public static class SDCardInfo{
		private String name;//磁盘名字
		private String mountPointPath;//挂载路径
		private boolean Yes_No_Mount;//是否挂载
		
		public void setName(String name)
		{
			this.name = name;
		}
		public String getName(){
			return this.name;
		}
		public void setMountPointPath(String mountPointPath)
		{
			this.mountPointPath = mountPointPath;
		}
		public String getMountPointPath()
		{
			return this.mountPointPath;
		}
		public void setYes_No_Mount(boolean yes_no_mount)
		{
			this.Yes_No_Mount = yes_no_mount;
		}
		public boolean getYes_No_Mount()
		{
			return this.Yes_No_Mount;
		}
		@Override
		public String toString() {
			return "SDCardInfo[name="+this.name+",mountPointPath="+this.mountPointPath+",Yes_No_Mount="+this.Yes_No_Mount+"]";
		}
		
	}
	  
    /**
     * 4.0以下系统
     * return HashMap<String, SDCardInfo>的Key值有INTERNAL_SDCARD和EXTERNAL_SDCARD
     * 如果想指定调用内外置SD卡时只需要直接用对应的Key值（比如内置SD卡用INTERNAL_SDCARD）
     */
	 public static HashMap<String,SDCardInfo> getSDCardInfoBelow14()
	 {
		  HashMap<String, SDCardInfo> SDCardInfoMap = new HashMap<String, SDCardInfo>();
	      List<String> mountList = null;
	     try{
	      // If the file cannot be opened, mountList stays null and the method returns an empty
	      // map; an error while reading leaves whatever lines were already collected.
	      BufferedReader bufferedReader = new BufferedReader(new FileReader(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab"));
	      String line;
	      mountList = new ArrayList<String>();
	      while ((line = bufferedReader.readLine()) != null)
	       if (line.startsWith("dev_mount")) {
	        mountList.add(line);
	       }
	      bufferedReader.close();
	      }catch(Exception e)
	      {
	    	  Log.i("errorerrorerror",e.getStackTrace().toString());
	      }
	      // The null check covers the case where the fstab file could not be opened.
	      for(int i =0;mountList != null && i<mountList.size();i++)
	      {
	    	  SDCardInfo info = new SDCardInfo();
	    	  // Each dev_mount line must have at least three space-separated fields: "dev_mount
	    	  // sdcard /mnt/sdcard auto" gives name "sdcard" and path "/mnt/sdcard".
	    	  String[] infoArray = mountList.get(i).split(" ");
	    	  info.setName(infoArray[1]);
	    	  info.setMountPointPath(infoArray[2]);
	    	//判断是否是内置存储卡
		    	if(info.getMountPointPath().equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
		    	{
		    		//内置存储卡直接调用API来判断是否挂载
		    		info.setYes_No_Mount(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
		    		// A later line with the same primary path overwrites this entry.
		    		SDCardInfoMap.put(INTERNAL_SDCARD, info);
		    	}else if(info.getMountPointPath().startsWith("/mnt") && !info.getMountPointPath().equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
		    	{
		    		// Mount state is probed by writing: an existing temp entry, or a temp
		    		// directory that can be created (and is then removed), means the card is
		    		// usable.
		    		File file = new File(info.getMountPointPath()+File.separator+"temp");
		    		if(file.exists())
		    		{
		    			info.setYes_No_Mount(true);
		    		}else if(file.mkdir())//当调用mkdir后返回true，证明SD卡可用
		    		{
		    			file.delete();
		    			info.setYes_No_Mount(true);
		    		}else
		    		{
		    			info.setYes_No_Mount(false);
		    		}
		    		// Every matching /mnt line writes the same key, so the last one wins; paths
		    		// outside /mnt that are not the primary storage are dropped.
		    		SDCardInfoMap.put(EXTERNAL_SDCARD, info);
		    	}
	      }
	      return SDCardInfoMap;
	    }
	    /**
	     * 4.0级以上系统
	     * return HashMap<String, SDCardInfo>的Key值有INTERNAL_SDCARD和EXTERNAL_SDCARD
     * 如果想指定调用内外置SD卡时只需要直接用对应的Key值（比如内置SD卡用INTERNAL_SDCARD）
	     */
	 	public static HashMap<String,SDCardInfo> getSDCardInfoAbove14(Context context)
	    {
	    	HashMap<String, SDCardInfo> SDCardInfoMap = new HashMap<String, SDCardInfo>();
	    	String[] mountPathList = null;
			try {
				StorageManager storageManager =  (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		         Class<?> storageManagerClazz = storageManager.getClass();
		        Method getVolumePaths = storageManagerClazz.getMethod("getVolumePaths");
		        mountPathList = (String[])getVolumePaths.invoke(storageManager);
			} catch (Exception e) {
				Log.i("errorerrorerror",e.getStackTrace().toString());
			} 
			// With no paths, the map comes back empty; the first path is taken as internal storage
			// and the second as external.
			if(mountPathList != null && mountPathList.length > 0)
			{
				SDCardInfo inter_info = new SDCardInfo();
				// The name is the last path segment, e.g. "/storage/sdcard0" gives "sdcard0".
				inter_info.setName(mountPathList[0].substring(mountPathList[0].lastIndexOf("/")+1));
				inter_info.setMountPointPath(mountPathList[0]);
				inter_info.setYes_No_Mount(Check_Yes_NO_Mount(context,inter_info.getMountPointPath()));
				SDCardInfoMap.put(INTERNAL_SDCARD, inter_info);
				// Paths beyond the second are ignored, and the external entry is given no name.
				if(mountPathList.length >= 2)
				{
					SDCardInfo outer_info = new SDCardInfo();
					outer_info.setMountPointPath(mountPathList[1]);
					outer_info.setYes_No_Mount(Check_Yes_NO_Mount(context,outer_info.getMountPointPath()));
					SDCardInfoMap.put(EXTERNAL_SDCARD, outer_info);
				}
			}
			return SDCardInfoMap;
	    }
	 	/**
	 	 * 4.0级以上系统判断是否挂载
	 	 */
	 	public static boolean Check_Yes_NO_Mount(Context context,String MountPath ){
		    boolean Yes_No_Mount = false;
		    // A null path returns false without querying StorageManager.
		    if(MountPath!=null) {
		    	StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		        try{
			        Class<?> storageManagerClazz = storageManager.getClass();
			        //通过storageManager获取getVolumeState方法
			        Method getVolumeState = storageManagerClazz.getMethod("getVolumeState", String.class);
			        String state = (String)getVolumeState.invoke(storageManager, MountPath);    	
			        // The state string is compared with "mounted", the value of
			        // Environment.MEDIA_MOUNTED.
			        Yes_No_Mount = 	"mounted".equals(state);
		        }catch(Exception e)
		        {
		        	Log.i("errorerrorerror",e.getStackTrace().toString());
		        }
		    }
		    return Yes_No_Mount;
		}	    
}
