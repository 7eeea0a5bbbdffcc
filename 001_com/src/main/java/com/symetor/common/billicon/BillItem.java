package com.symetor.common.billicon;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 缴费项目配置（缴费项目列表中的一项，可含下级项目）。
 */
public class BillItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String action;
	private String type;
	private String source;
	private String url;
	private String icon;
	private String iconSelected;
	private String custom;
	private String order;
	private String description;
	private String tag;
	private boolean enabled;
	private boolean matched;
	private boolean checked;
	/** 商户配置 */
	private transient JSONObject config;
	/** 开通的省、市代码 */
	private Set<String> provinces;
	private Set<String> cities;
	private List<BillItem> children;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setTitle(String title) {
		this.name = title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconSelected() {
		return iconSelected;
	}

	public void setIconSelected(String iconSelected) {
		this.iconSelected = iconSelected;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	/**
	 * 排序权重。
	 */
	public String getWeight() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getDescription() {
		return description;
	}

	public String getTag() {
		return tag;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setMatched(boolean matched) {
		this.matched = matched;
	}

	public boolean isChecked() {
		return checked;
	}

	public JSONObject getRawJson() {
		return config;
	}

	public void setConfig(JSONObject config) {
		this.config = config;
	}

	public void setProvinces(Set<String> provinces) {
		this.provinces = provinces;
	}

	public void setCities(Set<String> cities) {
		this.cities = cities;
	}

	/**
	 * 开通该项目的省、市代码，未限定地区时为 null。
	 */
	public Set<String> getIncludeTags() {
		if (provinces == null && cities == null) {
			return null;
		}
		Set<String> tags = new HashSet<String>();
		if (provinces != null) {
			tags.addAll(provinces);
		}
		if (cities != null) {
			tags.addAll(cities);
		}
		return tags;
	}

	public void setChildren(List<BillItem> children) {
		this.children = children;
	}

	/**
	 * 下级项目，转为 ServiceItem。
	 */
	public List<ServiceItem> getChildren() {
		if (children == null) {
			return null;
		}
		List<ServiceItem> items = new ArrayList<ServiceItem>();
		for (BillItem child : children) {
			items.add(new ServiceItem(child));
		}
		return items;
	}
}
