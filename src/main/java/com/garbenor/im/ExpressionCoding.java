package com.garbenor.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.im.Expression2Coder;
import com.garbenor.library.R;

import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * The expression set typed in text: codings like "[呵呵]" shown as small pictures. The i-th coding
 * of the expression_coding array pairs with resIds[i].
 */
public class ExpressionCoding {

	private static final int[] resIds = new int[]{
		R.drawable.expression_01, R.drawable.expression_02, R.drawable.expression_03, R.drawable.expression_04,
		R.drawable.expression_05, R.drawable.expression_06, R.drawable.expression_07, R.drawable.expression_08,
		R.drawable.expression_09, R.drawable.expression_10, R.drawable.expression_11, R.drawable.expression_12,
		R.drawable.expression_13, R.drawable.expression_14, R.drawable.expression_15, R.drawable.expression_16,
		R.drawable.expression_17, R.drawable.expression_18, R.drawable.expression_19, R.drawable.expression_20
	};

	private static final SparseArray<String> mMapResIdToCoding = new SparseArray<String>();
	private static final HashMap<String, Integer> mMapCodingToResId = new HashMap<String, Integer>();

	/** Fills the maps on first use. */
	private static void init() {
		if (mMapCodingToResId.isEmpty()) {
			String[] strCodings = XApplication.getApplication().getResources().getStringArray(R.array.expression_coding);
			for (int nIndex = 0; nIndex < strCodings.length; nIndex++) {
				mMapCodingToResId.put(strCodings[nIndex], resIds[nIndex]);
				mMapResIdToCoding.put(resIds[nIndex], strCodings[nIndex]);
			}
		}
	}

	public static int[] getExpressionResIds() {
		return resIds;
	}

	public static String getCodingByResId(int nResId) {
		init();
		return mMapResIdToCoding.get(nResId);
	}

	/** The text with every known coding replaced by its picture, scaled by fDefaultScale. */
	public static SpannableStringBuilder spanMessage(Context context, String strMessage, float fDefaultScale, int nAlign) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (strMessage == null) {
			return ssb;
		}
		init();
		ssb.append(strMessage);
		Matcher matcher = Expression2Coder.mPattern.matcher(strMessage);
		while (matcher.find()) {
			Integer nId = mMapCodingToResId.get(matcher.group());
			if (nId == null) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(nId);
			d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * fDefaultScale), (int) (d.getIntrinsicHeight() * fDefaultScale));
			ssb.setSpan(new ImageSpan(d, nAlign), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
}
