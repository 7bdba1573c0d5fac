/*
 * Holds static state shared by the pop module: the sizes and density filled in by other code, the
 * prefix of the upload address, two maps of material data keyed by string, and a broadcast action
 * name. Every field is public, mutable and unsynchronized.
 */
package com.dallanix.pop.util;

import com.garbenor.dianxuntong.modle.PicUrl;
import com.dallanix.pop.entity.PopMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopUtil {
	public static int popw;
	public static int poph;
	public static int popMarginLeft;
	public static float density;

	/**
	 * The address ends with "user=", so callers append the user id directly.
	 */
	public static String upLoadImgUrl = "http://www.app-host.example:9099/ywtx/pop/api/uploadUserPop.jsp?user=";
	
	public static Map<String, ArrayList<PicUrl>> pmMap =new HashMap<String, ArrayList<PicUrl>>(); // 素材全部数据
	public static Map<String, ArrayList<PopMaterial>> pmThumbMap = new HashMap<String, ArrayList<PopMaterial>>(); // 单部位时的素材缩略图

	public static String ACTION_BITMAP_LOADED = "ACTION_BITMAP_LOADED"; // 素材图片下载完毕后发送的intent值
}
