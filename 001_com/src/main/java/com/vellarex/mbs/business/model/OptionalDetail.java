/*
 * Serializable model of one optional entry: a name, an amount, a list of name/value DetailItem
 * pairs and a selection flag. Because selected is transient, it is not written when the object is
 * serialized and comes back false afterwards, while the name, amount and items survive.
 */
package com.vellarex.mbs.business.model;

import com.edog.ELibrary;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>功能:可选信息</p>
 */
public class OptionalDetail implements Serializable {

	private static final long serialVersionUID = -8722755507576031577L;

	private String name;
	private double amount;
	/**
	 * ArrayList is Serializable, so the list and its DetailItems are written along with the entry;
	 * it stays null until setItems is called, and getItems returns that same reference.
	 */
	private ArrayList<OptionalDetail.DetailItem> items;
	private transient boolean selected;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODQz");
	}

	/**
	 * Immutable name/value pair: both fields are final and set only in the constructor, and either
	 * may be null if null is passed.
	 */
	public static class DetailItem implements Serializable {

		private static final long serialVersionUID = -5588217652914028128L;

		private final String name;
		private final String value;

		static {
			ELibrary.getLibrary().i1("MjY4NDM4ODQy");
		}

		public DetailItem(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	public OptionalDetail() {

	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<OptionalDetail.DetailItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<OptionalDetail.DetailItem> items) {
		this.items = items;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
