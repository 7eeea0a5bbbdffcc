/*
 * Serializable node of the merchant group tree, holding a key, level, label, description and a
 * collection of child groups. MerchantCache replaces that collection as children are loaded.
 */
package com.symetor.mbs.merchant.model;

import java.io.Serializable;
import java.util.Collection;

public class MerchantGroup implements Serializable, Comparable {
	/**
	 * 商户分组实体类
	 * 
	 */
	
	private static final long serialVersionUID = -6478081669408348544L;

	private String key;
	private int level;
	private String description;
	private String label;
	
	private Collection<MerchantGroup> children;

	/**
	 * Comparable is raw here, so passing anything other than a MerchantGroup fails with
	 * ClassCastException.
	 */
	public int compareTo(Object another) {
		return compareKey((MerchantGroup) another);
	}

	public int compareKey(MerchantGroup another) {
		// Ordering is the natural string order of the keys; a null key on either side throws
		// NullPointerException.
		return this.key.compareTo(another.key);
	}

	public Collection<MerchantGroup> getChildren() {
		return this.children;
	}

	public int getLevel() {
		return this.level;
	}

	public String getKey() {
		return this.key;
	}

	public String getDescription() {
		return this.description;
	}

	public String getLabel() {
		return this.label;
	}

	public void setChildren(Collection<MerchantGroup> children) {
		this.children = children;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
