package com.symetor.mobilepay.hangyechongzhi.parser;

/**
 * 按行业名称取卡片应答解析器；各行业卡均按交通部 0015 文件格式与 805C 余额指令解析。
 */
public class HangYeParserFactory {

	public static CardDataParser create(String hangyeName) {
		return new CardDataParser();
	}
}
