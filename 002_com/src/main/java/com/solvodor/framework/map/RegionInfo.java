/*
 * Serializable region node with a name, index, id, level and an optional child list. The chooser
 * treats level 1 as a group whose children load on demand and level 2 as a selectable leaf group,
 * and it uses index as the stable list id.
 */
package com.solvodor.framework.map;

import java.io.Serializable;
import java.util.List;

public class RegionInfo implements Serializable {
	
	private static final long serialVersionUID = 7689995552707940655L;
	private String name;
	private int index, level, id;
	private List<RegionInfo> children;

	public RegionInfo() {
	}
	
	public RegionInfo(int index) {
		this.index = index;
	}

	public List<RegionInfo> getChildren() {
		return children;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public int getId() {
		return id;
	}

	public void setChildren(List<RegionInfo> children) {
		this.children = children;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setId(int id) {
		this.id = id;
	}

}
