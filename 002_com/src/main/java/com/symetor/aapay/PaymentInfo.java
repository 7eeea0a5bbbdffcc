/*
 * Plain holder for one selectable payment entry. name and code start as empty strings, selected
 * starts as false, and desc starts as null. Because selected is a boxed Boolean, setSelected(null)
 * is accepted, and unboxing the result of getSelected() would then throw.
 */
package com.symetor.aapay;

public class PaymentInfo {
	private Boolean selected = false;
	private String name = "";
	private String code = "";
	private String desc;

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
