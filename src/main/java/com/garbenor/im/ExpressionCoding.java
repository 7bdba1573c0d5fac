package com.garbenor.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.garbenor.dianxuntong.im.Expression2Coder;

import java.util.regex.Matcher;

/**
 * The expression set typed in text: codings like "[smile]" shown as small pictures. The set and
 * its codings are the app's Expression2Coder ones.
 */
public class ExpressionCoding {

	public static int[] getExpressionResIds() {
		return Expression2Coder.getExpressionResIds();
	}

	public static String getCodingByResId(int nResId) {
		return Expression2Coder.getCodingByResId(nResId);
	}

	/** The text with every known coding replaced by its picture, scaled by fDefaultScale. */
	public static SpannableStringBuilder spanMessage(Context context, String strMessage, float fDefaultScale, int nAlign) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (strMessage == null) {
			return ssb;
		}
		ssb.append(strMessage);
		Matcher matcher = Expression2Coder.mPattern.matcher(strMessage);
		while (matcher.find()) {
			int nId = Expression2Coder.getResIdByCoding(matcher.group());
			if (nId == 0) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(nId);
			d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * fDefaultScale), (int) (d.getIntrinsicHeight() * fDefaultScale));
			ssb.setSpan(new ImageSpan(d, nAlign), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
}
