/*
 * Plain holder for a merchant category's code, name and icon. The icon can be set but has no
 * getter, and no field is validated.
 */
package com.symetor.mbs.merchant.model;

import android.graphics.drawable.Drawable;

public class MerchantCategory {
	private String code;
	private String name;
	private Drawable icon;

	public MerchantCategory() {
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIcon(Drawable drawable) {
		this.icon = drawable;
	}
}
