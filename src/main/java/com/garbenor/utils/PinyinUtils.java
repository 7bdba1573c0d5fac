package com.garbenor.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Pinyin of Chinese names, for sorting, searching and the letter sections of contact lists.
 */
public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The lower-case pinyin of every Chinese character, without tones ("张三" gives "zhangsan");
	 * other characters are kept as they are. Null gives "".
	 */
	public static String getPinyin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String py = toPinyin(c);
			sb.append(py == null ? String.valueOf(c) : py);
		}
		return sb.toString();
	}

	/**
	 * The upper-case first letter of the text's first character ("张三" gives "Z", "anna" gives
	 * "A"); a digit or sign is returned as it is, and empty text gives "#". Never empty.
	 */
	public static String getFirstSpell(String text) {
		if (text == null || text.trim().length() == 0) {
			return "#";
		}
		char c = text.trim().charAt(0);
		String py = toPinyin(c);
		char first = py == null ? c : py.charAt(0);
		return String.valueOf(first).toUpperCase();
	}

	private static String toPinyin(char c) {
		if (c < 0x80) {
			return null;
		}
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (all != null && all.length > 0 && all[0].length() > 0) {
				return all[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
