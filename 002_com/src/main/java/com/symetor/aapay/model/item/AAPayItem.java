package com.symetor.aapay.model.item;

/**
 * AA付款人列表项
 */
public class AAPayItem {

	private String name;
	private String amount;
	private android.graphics.Bitmap avatar;

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public android.graphics.Bitmap getAvatar() {
		return avatar;
	}
}
