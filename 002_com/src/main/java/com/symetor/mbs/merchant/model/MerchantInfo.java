/*
 * Serializable record of one merchant as returned by the service: id, name, description, address,
 * phone, map location, distance and the merchant types it belongs to. Every field is set through a
 * plain setter with no checks.
 */
package com.symetor.mbs.merchant.model;

import com.solvodor.framework.map.PoiInfo;

import java.io.Serializable;

/**
 * 商户信息实体类
 */
public class MerchantInfo implements Serializable {
	private static final long serialVersionUID = -6556162516308823649L;

	// 商户基础信息
	
	private String merchantId;
	private String name;
	
	private String description;
	private String address;
	private String phone;
	/**
	 * Serialized along with the merchant, so PoiInfo must be serializable for the whole object to
	 * serialize.
	 */
	private PoiInfo location;
	/**
	 * Stays 0 until set.
	 */
	private double distance;
	/**
	 * Enum values serialize by name, so their drawable icons are not written.
	 */
	private MerchantType[] categories;
	
	public MerchantInfo() {
	}

	public double getDistance() {
		return distance;
	}
	public String getName() {
		return name;
	}
	public String getMerchantId() {
		return merchantId;
	}

	public PoiInfo getLocation() {
		return this.location;
	}

	public String getAddress() {
		return this.address;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getDescription() {
		return this.description;
	}

	public MerchantType[] getCategories() {
		return categories;
	}
	
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setLocation(PoiInfo location) {
		this.location = location;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The array is kept by reference, so later changes the caller makes to it show through
	 * getCategories.
	 */
	public void setCategories(MerchantType[] categories) {
		this.categories = categories;
	}

}
