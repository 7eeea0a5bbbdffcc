package com.symetor.aapay;

/**
 * 已选联系人
 */
public class ContactViewHolder {

	private boolean selected;
	private String name;
	private String mobile;
	private String mobile434;

	public boolean isChecked() {
		return selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile434() {
		return mobile434;
	}

	public void setMobile434(String mobile434) {
		this.mobile434 = mobile434;
	}
}
