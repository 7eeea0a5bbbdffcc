/*
 * A serializable district record with name, id, pinyin, abbreviation, English name, postal code
 * and search key, each set through plain accessors.
 */
package com.symetor.common.ui.region;

import java.io.Serializable;

public class District implements Serializable {

	private static final long serialVersionUID = -6760680898065536638L;

	private String name;

	private String id;

	private String pinyin;

	private String abbreviation;

	private String englishName;

	private String postalCode;

	/**
	 * Written only through setSearchKey; nothing here reads it back.
	 */
	private String searchKey;

	public District() {

	}

	/**
	 * Leaves the other five fields null.
	 */
	public District(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
}
