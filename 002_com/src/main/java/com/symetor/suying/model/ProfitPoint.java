package com.symetor.suying.model;

import java.io.Serializable;

/**
 * One labelled range. Boxed Doubles let either bound be null, so callers must check before
 * unboxing.
 */
public class ProfitPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String label;
	private Double minValue;
	private Double maxValue;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

}
