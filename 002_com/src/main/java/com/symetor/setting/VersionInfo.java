/*
 * Plain holder for one parsed server version answer, filled by VersionChecker.parseVersionXml and
 * read by the checker and the settings screen.
 */
package com.symetor.setting;

public class VersionInfo {
	private String latestVersion;//最新的版本号
	private String updateFlag;//更新类型
	private String title;//标题
	private String content;//更新说明
	/**
	 * Holds the text as sent. When encodeType is "Base64", readers decode it before use.
	 */
	private String url;//跳转地址
	private String encodeType;//url编码类型
	private String skinIds;//皮肤更新信息
	private String skinUrl;//皮肤相关url
	private String shootListVersion;//拍照列表版本信息
	/**
	 * Stays 0 when mVersion is absent or not a number, while versionCode is set to -1 in those
	 * cases.
	 */
	private int menuVersion;//服务器菜单版本
	/**
	 * Set by parseVersionXml to the parsed menu number or -1. This class gives no getter for it.
	 */
	private int versionCode;
	
	

	public void setVersionCode(int versionCode) { 
		this.versionCode = versionCode;
	}
	public String getShootListVersion() {
		return shootListVersion;
	}
	public void setShootListVersion(String shootListVersion) {
		this.shootListVersion = shootListVersion;
	}
	public String getSkinIds() {
		return skinIds;
	}
	public void setSkinIds(String skinIds) {
		this.skinIds = skinIds;
	}
	public String getSkinUrl() {
		return skinUrl;
	}
	public void setSkinUrl(String skinUrl) {
		this.skinUrl = skinUrl;
	}
	public String getLatestVersion() {
		return latestVersion;
	}
	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}
	public String getUpdateFlag() {
		return updateFlag;
	}
	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getEncodeType() {
		return encodeType;
	}
	public void setEncodeType(String encodeType) {
		this.encodeType = encodeType;
	}
	public int getMenuVersion() {
		return menuVersion;
	}
	public void setMenuVersion(int menuVersion) {
		this.menuVersion = menuVersion;
	}
}
