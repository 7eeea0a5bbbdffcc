/*
 * Region node in a tree, with an id, scale, name, sequence, a parent link and a child list.
 * toJsonString and fromJsonString convert one area and its chain of parents to and from JSON text.
 * The parent is stored as a nested JSON string, and children are neither written nor read.
 */
package com.symetor.mbs.wandianditu.model;

import com.solvodor.framework.util.Logger;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Area implements Serializable {
	private static final long serialVersionUID = 7689995552707940655L;
	private int id;
	private int scale;
	private String name;
	private int sequence;
	private Area parent;
	private List<Area> children;

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setParent(Area parent) {
		this.parent = parent;
	}

	public List<Area> getChildren() {
		return children;
	}

	public void setChildren(List<Area> children) {
		this.children = children;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSequence() {
		return sequence;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * Writes the name only when it is non-null, and writes the parent by recursing up the chain.
	 * Any exception is logged, and the object built so far is still returned as text.
	 */
	public String toJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (name != null)
				jsonObject.put("name", name);
			if (parent != null)
				jsonObject.put("parent", parent.toJsonString());
			jsonObject.put("id", id);
			jsonObject.put("sequence", sequence);
			jsonObject.put("scale", scale);
		} catch (Exception e) {
			Logger.error("Area", "toJsonString failed", e);
		}
		return jsonObject.toString();
	}

	/**
	 * optInt and optString give 0 for missing numbers and an empty string for a missing name. A
	 * null name that was written therefore reads back as "". Malformed text is logged, and the
	 * fields are left unset.
	 */
	public void fromJsonString(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			setId(jsonObject.optInt("id"));
			setName(jsonObject.optString("name"));
			setSequence(jsonObject.optInt("sequence"));
			setScale(jsonObject.optInt("scale"));
			// A parent is attached only when the nested text is present.
			Area parent = null;
			String parentJson = jsonObject.optString("parent");
			if (parentJson.length() > 0) {
				parent = new Area();
				parent.fromJsonString(parentJson);
			}
			setParent(parent);
		} catch (JSONException e) {
			Logger.error("Area", "fromJsonString failed", e);
		}
	}
}
