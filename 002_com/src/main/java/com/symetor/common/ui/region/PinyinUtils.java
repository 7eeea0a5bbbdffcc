/*
 * Converts text to pinyin initials with pinyin4j.
 */
package com.symetor.common.ui.region;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtils {

	/**
	 * Takes the first letter of the first reading of each Chinese character; characters pinyin4j
	 * cannot read are kept.
	 */
	public static String toPinyinInitials(String str) {
		StringBuilder pinyins = new StringBuilder();
		char[] chars = str.toCharArray();
		for (char c : chars) {
			String[] letter = PinyinHelper.toHanyuPinyinStringArray(c);
			if (letter != null) {
				char firstChar = letter[0].charAt(0);
				pinyins.append(firstChar);
			} else {
				pinyins.append(c);
			}
		}
		return pinyins.toString();
	}

	/**
	 * Throws for an empty string.
	 */
	public static String getInitialLetter(String str) {
		return toPinyinInitials(str).subSequence(0, 1).toString()
				.toUpperCase();
	}
}
