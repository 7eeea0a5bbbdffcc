package com.vellarex.scan.constant;

/**
 * 扫描回单各页面间传递参数的键
 */
public class ScanExtras {

	/** 回单类型（入口参数 lifeact） */
	public static final String EXTRA_RECEIPT_TYPE = "receipt_type";
}
