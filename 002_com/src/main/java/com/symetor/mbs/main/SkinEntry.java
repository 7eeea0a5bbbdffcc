/*
 * Carries one skin row's id and display time, read from the skin table for the launch flow.
 */
package com.symetor.mbs.main;

public class SkinEntry {
	private String skinId;
	private String showTime;
	
	public String getSkinId() {
		return skinId;
	}

	public void setSkinId(String skinId) {
		this.skinId = skinId;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
}
