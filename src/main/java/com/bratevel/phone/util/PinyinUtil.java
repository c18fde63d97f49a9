/*
 * Gives the index letter used to group titles by their first non-blank character.
 */
package com.bratevel.phone.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 标题的首字母（书架按首字母排序）
 */
public class PinyinUtil {

	/** 首字的拼音首字母（大写）；字母原样大写，其他字符为 "#" */
	public static String getFirstLetter(String text) {
		if (text == null || text.trim().length() == 0)
			return "#";
		char c = text.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			return String.valueOf(Character.toUpperCase(c));
		// For a Chinese character with several readings, only the first letter of its first
		// reading is used; a null or empty result falls back to #.
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		if (py != null && py.length > 0 && py[0].length() > 0)
			return String.valueOf(Character.toUpperCase(py[0].charAt(0)));
		return "#";
	}
}
