package com.symetor.mbs.i_share_core.nt.android.share;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用于联系人按拼音排序、检索）
 */
public class PinyinManager {
	private static final PinyinManager instance = new PinyinManager();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinManager() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static PinyinManager getInstance() {
		return instance;
	}

	/**
	 * 汉字取第一个读音的拼音，其他字符原样保留；null返回空串
	 */
	public String getPinyin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pinyins = null;
			}
			if (pinyins != null && pinyins.length > 0) {
				builder.append(pinyins[0]);
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
