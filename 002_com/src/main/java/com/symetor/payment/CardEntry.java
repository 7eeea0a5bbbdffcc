/*
 * Value type for one card in the card caches: its type, label and aid.
 */
package com.symetor.payment;

public class CardEntry {
	/**
	 * 卡类型
	 */
	public String type;
	/**
	 * 刷卡标签
	 */
	public String label;
	public String aid;
}
