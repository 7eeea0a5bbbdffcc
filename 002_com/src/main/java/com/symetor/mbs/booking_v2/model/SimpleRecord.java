package com.symetor.mbs.booking_v2.model;

/**
 * 三级行政区域：省、市、区县代码及其描述（如“北京市北京市东城区”）。
 */
public class SimpleRecord {

	private String provinceCode;
	private String cityCode;
	private String countyCode;
	private String description;

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setName(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public String getType() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public void setType(String countyCode) {
		this.countyCode = countyCode;
	}

	public String getRemark() {
		return description;
	}

	public String getName() {
		return description;
	}

	public String getText() {
		return description;
	}

	public String getDisplayText() {
		return description;
	}

	public String getFullName() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRemark(String description) {
		this.description = description;
	}
}
