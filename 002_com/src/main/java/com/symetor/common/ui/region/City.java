/*
 * A serializable city record: name, id, pinyin, abbreviation, English name, postal and area codes,
 * an extra string and its districts. RegionLoader fills name, id and pinyin; copy gives a new
 * instance that shares the string values.
 */
package com.symetor.common.ui.region;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {
	/**
	 * Java serialization compares this on reading, so changing it makes earlier serialized cities
	 * fail to load.
	 */
	private static final long serialVersionUID = 5923050428051168325L;
	/**
	 * Has no setter; only copy carries it over, so it otherwise stays 0.
	 */
	private int level;

	private String name;

	private String id;

	private String pinyin;

	private String abbreviation;

	private String englishName;

	private String postalCode;

	private String areaCode;

	private String extra;

	/**
	 * Held by reference: the setter and getter share the caller's list.
	 */
	private List<District> districts;

	public City() {

	}

	public City(String name, String id) {
		this.name = name;
		this.id = id;
	}


	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getLevel() {
		return level;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	// Copies all fields except pinyin, areaCode and districts
	public City copy() {
		// Strings are shared with the source, not duplicated.
		City copyObj = new City();
		copyObj.level = level;
		copyObj.name = name;
		copyObj.id = id;
		copyObj.abbreviation = abbreviation;
		copyObj.englishName = englishName;
		copyObj.postalCode = postalCode;
		copyObj.extra = extra;

		return copyObj;
	}

	public List<District> getDistricts() {
		return districts;
	}

	public void setDistricts(List<District> districts) {
		this.districts = districts;
	}

	public String getAreaCode() {
		return areaCode;
	}

	/** 城市名称，同 getName */
	public String getCity() {
		return name;
	}

	/** 城市代码即 id */
	public void setCityCode(String cityCode) {
		this.id = cityCode;
	}
}
