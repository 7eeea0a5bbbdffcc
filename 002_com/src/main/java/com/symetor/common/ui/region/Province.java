/*
 * A serializable province with name, id, an upper-case initial letter and its City list, filled by
 * RegionLoader when parsing.
 */
package com.symetor.common.ui.region;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable {
	private static final long serialVersionUID = 1990681605582297300L;
	private String initial;

	private String name;

	private String id;

	/**
	 * For a province with no cities RegionLoader stores a single City built from the province
	 * itself.
	 */
	private List<City> cities;

	public String getInitial() {
		return initial;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	public Province() {

	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public Province(String initial, String name, String id) {
		this.initial = initial;
		this.name = name;
		this.id = id;
	}

	public Province(String name, String id) {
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

	public List<City> getCities() {
		return cities;
	}

}
