/*
 * Holds a lookup table between emoticon codings from the express_3 string array and 22 drawable
 * ids, paired by index. init fills both static maps, either from the constructor or lazily on the
 * first lookup. getResIdByCoding and getCodingByResId translate in each direction, and
 * getExpressionResIds exposes the id list. decodeText never yields a drawable.
 */
package com.garbenor.dianxuntong.im;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;

import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.TextMessageImageCoder;

import java.util.HashMap;
import java.util.regex.Pattern;

public class Expression2GIF implements TextMessageImageCoder{
	
	private static Expression2GIF sInstance;
	
	public static Expression2GIF getInstance(){
		return sInstance;
	}
	
    public static Pattern mPattern = Pattern.compile("\\[[^\\[\\]]+\\]");
    
    private static boolean mInit = false;
    
    public Expression2GIF(){
    	sInstance = this;
    	
    	init();
    }
    
    /**
     * Pairs the nth coding with resIds[n], so the string array may hold at most 22 entries.
     */
    private static void init(){
		String[] strCodings = XApplication.getApplication().getResources().getStringArray(R.array.express_3);
		int nIndex = 0;
		for ( String strCoding : strCodings ){
			mMapCodingToResId.put(strCoding, resIds[nIndex]);
			mMapResIdToCoding.put(resIds[nIndex++], strCoding);
		}
		mInit = true;
    }
    
    /**
     * Drawable ids index-aligned with the express_3 codings.
     */
    public static int[] resIds = new int[]{
	    		R.drawable.xun_gif_s_01,R.drawable.xun_gif_s_02,R.drawable.xun_gif_s_03,R.drawable.xun_gif_s_04,R.drawable.xun_gif_s_05,
			    R.drawable.xun_gif_s_06,R.drawable.xun_gif_s_07,R.drawable.xun_gif_s_08,R.drawable.xun_gif_s_09,R.drawable.xun_gif_s_10,
			    R.drawable.xun_gif_s_11,R.drawable.xun_gif_s_12,R.drawable.xun_gif_s_13,R.drawable.xun_gif_s_14,R.drawable.xun_gif_s_15,
			    R.drawable.xun_gif_s_16,R.drawable.xun_gif_s_17,R.drawable.xun_gif_s_18,R.drawable.xun_gif_s_19,R.drawable.xun_gif_s_20,
			    R.drawable.xun_gif_s_21,R.drawable.xun_gif_s_22
    };
    
    public static int[] smallResIds = new int[]{
    		
    };
    
    private static final SparseArray<String> mMapResIdToCoding = new SparseArray<String>();
	public static final HashMap<String, Integer> mMapCodingToResId = new HashMap<String, Integer>();
	
    private static SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
    
	/**
	 * Returns null for an id that is not in resIds.
	 */
	public static String getCodingByResId( int nResId ){
		if ( !mInit ){
			init();
			mInit = true;
		}
		return mMapResIdToCoding.get(nResId);
	}
	
	/**
	 * Returns 0 when the coding is unknown.
	 */
	public static int getResIdByCoding( String strCoding ){
		if ( !mInit ){
			init();
			mInit = true;
		}
		Integer integer = mMapCodingToResId.get(strCoding);
		return integer == null ? 0 : integer;
	}
    
    public static int[] getExpressionResIds(){
		return resIds;
    }
	
    /**
     * Always returns null, so this coder turns no text into a drawable.
     */
    @Override
    public Drawable decodeText(String text) {
        mPattern.matcher(text);
		return null;
    }
}
