/*
 * Converts bracketed emoticon codings into drawables. Codings from the express_2 string array are
 * paired by index with 18 small and 18 large drawable ids, and the pairs are stored in static
 * maps. init fills those maps, either from the constructor or lazily on the first lookup call.
 * spanMessage wraps a message in brackets and overlays large-image spans on each coding it
 * recognises. decodeText returns the first recognised coding's large drawable. All state is
 * static, so every instance shares it.
 */
package com.garbenor.dianxuntong.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.TextMessageImageCoder;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Expression2Coder implements TextMessageImageCoder{
	
	/**
	 * Holds the most recently constructed instance; null until the constructor has run once.
	 */
	private static Expression2Coder sInstance;
	
	public static Expression2Coder getInstance(){
		return sInstance;
	}
	
    /**
     * Matches "[" plus one or more non-bracket characters plus "]". In "hi[ab]c", for example, it
     * finds "[ab]"; "[]" and nested brackets never match as a whole.
     */
    public static Pattern mPattern = Pattern.compile("\\[[^\\[\\]]+\\]");
    
    private static boolean mInit = false;
    
    public Expression2Coder(){
    	sInstance = this;
    	
    	init();
    }
    
    /**
     * Pairs the nth coding with resIds[n] and resIds_x[n], so the string array may hold at most 18
     * entries; a 19th would index past both arrays.
     */
    private static void init(){
		String[] strCodings = XApplication.getApplication().getResources().getStringArray(R.array.express_2);
		int nIndex = 0;
		for ( String strCoding : strCodings ){
			mMapCodingToResId.put(strCoding, resIds[nIndex]);
			mXMapCodingToResId.put(strCoding, resIds_x[nIndex]);
			// The reverse map is keyed only by small ids, so getCodingByResId returns null for a
			// large id.
			mMapResIdToCoding.put(resIds[nIndex++], strCoding);
		}
		mInit = true;
    }
    
    /**
     * Small drawables, index-aligned with resIds_x and the express_2 codings.
     */
    public static int[] resIds = new int[]{
	    R.drawable.xun_01,R.drawable.xun_02,R.drawable.xun_03,R.drawable.xun_04,R.drawable.xun_05,
	    R.drawable.xun_06,R.drawable.xun_07,R.drawable.xun_08,R.drawable.xun_09,R.drawable.xun_10,
	    R.drawable.xun_11,R.drawable.xun_12,R.drawable.xun_13,R.drawable.xun_14,R.drawable.xun_15, 
	    R.drawable.xun_16,R.drawable.xun_17,R.drawable.xun_18
    };
    
    public static int[] resIds_x = new int[]{
	    R.drawable.xun_big_01,R.drawable.xun_big_02,R.drawable.xun_big_03,R.drawable.xun_big_04,R.drawable.xun_big_05,
	    R.drawable.xun_big_06,R.drawable.xun_big_07,R.drawable.xun_big_08,R.drawable.xun_big_09,R.drawable.xun_big_10,
	    R.drawable.xun_big_11,R.drawable.xun_big_12,R.drawable.xun_big_13,R.drawable.xun_big_14,R.drawable.xun_big_15,
	    R.drawable.xun_big_16,R.drawable.xun_big_17,R.drawable.xun_big_18
    };
    
    public static int[] smallResIds = new int[]{
    		
    };
    
    private static final SparseArray<String> mMapResIdToCoding = new SparseArray<String>();
	public static final HashMap<String, Integer> mMapCodingToResId = new HashMap<String, Integer>();
	public static final HashMap<String, Integer> mXMapCodingToResId = new HashMap<String, Integer>();
	
    /**
     * One builder is shared by all calls; spanMessage clears and returns it, so a caller's earlier
     * result is overwritten by the next call.
     */
    private static SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
    
	public static String getCodingByResId( int nResId ){
		if ( !mInit ){
			init();
			mInit = true;
		}
		return mMapResIdToCoding.get(nResId);
	}
	
	/**
	 * Returns 0 when the coding is unknown; callers use 0 to mean no image.
	 */
	public static int getResIdByCoding( String strCoding ){
		if ( !mInit ){
			init();
			mInit = true;
		}
		Integer integer = mMapCodingToResId.get(strCoding);
		return integer == null ? 0 : integer;
	}
	
	public static int getXResIdByCoding( String strCoding ){
		if ( !mInit ){
			init();
			mInit = true;
		}
		Integer integer = mXMapCodingToResId.get(strCoding);
		return integer == null ? 0 : integer;
	}
    
    public static int[] getExpressionResIds(){
		return resIds;
    }
	
    /**
     * Treats the whole message as one coding: "abc" becomes "[abc]", and if that is a known coding
     * the large image covers the full text. Unknown codings stay as plain text. A null message
     * yields the emptied builder, and on is passed as the ImageSpan vertical alignment.
     */
    public static SpannableStringBuilder spanMessage(Context context, String strMessage, float fDefaultScale, int on){
    	 mSpannableStringBuilder.clear();
         if ( strMessage == null )
             return mSpannableStringBuilder;
         strMessage = "["+strMessage+"]";
         mSpannableStringBuilder.append(strMessage);
         Matcher matcher = mPattern.matcher(strMessage);
         while ( matcher.find() ){
             int nId = getXResIdByCoding(matcher.group());
             if ( nId == 0 )
                 continue;
             Drawable d = context.getResources().getDrawable(nId);
             // Scales the intrinsic size and truncates it; a 64x64 drawable at scale 0.5 gets
             // 32x32 bounds.
             d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*fDefaultScale), (int)(d.getIntrinsicHeight()*fDefaultScale));
             mSpannableStringBuilder.setSpan(new ImageSpan(d, on), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         }
         return mSpannableStringBuilder;
    }
    
    /**
     * Returns the large drawable for the first recognised coding in the text, at intrinsic size,
     * or null when none matches.
     */
    @Override
    public Drawable decodeText(String text) {
    	Drawable d = null;
        Matcher matcher = mPattern.matcher(text);
        while ( matcher.find() ){
            int nId = getXResIdByCoding(matcher.group());
            if ( nId == 0 )
                continue;
            d = XApplication.getApplication().getResources().getDrawable(nId);
            d.setBounds(0, 0, d.getIntrinsicWidth()*1, d.getIntrinsicHeight()*1);
            break;
        }
		return d;
    }
}
