/*
 * Serializable description of one row for FormBuilder: label and value text, optional hint and
 * alert text, the view IDs to assign to the built views, and flags that choose the row kind. The
 * flags are package-private and read directly by FormBuilder. Because plainLayout defaults to
 * true, a row is a read-only text row unless a constructor clears it or toggleLayout is set.
 */
package com.vellarex.list.view;

import android.view.View;

import java.io.Serializable;

public class FormRow implements Serializable
{
	private static final long serialVersionUID = -2015920271833769082L;
	/**
	 * All view IDs default to 0; label, layout and separator IDs can only be set through their
	 * setters.
	 */
	int labelId;
	int inputId;
	int buttonId;
	int layoutId;
	int separatorId;
	String label;
	String value;
	String subtitle;
	String hint;
	String alertText;
	/**
	 * Setting this false, with toggleLayout false, makes FormBuilder build an editable row.
	 */
	boolean plainLayout = true;
	/**
	 * When true, FormBuilder shows the arrow and attaches clickListener.
	 */
	boolean showButton = false;
	View.OnClickListener clickListener = null;
	boolean toggleLayout = false;

	public FormRow()
	{
	}

	public FormRow(String label, String value)
	{
		this.label = label;
		this.value = value;
	}

	/**
	 * Keeps plainLayout true, so this builds a text row whose arrow and row click depend on
	 * showButton.
	 */
	public FormRow(String label, String value, int inputId, int buttonId, boolean showButton, View.OnClickListener clickListener)
	{
		super();
		this.label = label;
		this.value = value;
		this.inputId = inputId;
		this.buttonId = buttonId;
		this.showButton = showButton;
		this.clickListener = clickListener;
	}


	/**
	 * Passing false for plainLayout gives an editable row where the hint is used.
	 */
	public FormRow(String label, String value, String hint, int inputId, boolean plainLayout) {
		super();
		this.label = label;
		this.value = value;
		this.hint = hint;
		this.inputId = inputId;
		this.plainLayout = plainLayout;
	}

	public FormRow(String label, String value, String hint, String subtitle,int inputId, int buttonId, boolean plainLayout, boolean showButton, View.OnClickListener clickListener) {
		super();
		this.label = label;
		this.value = value;
		this.hint = hint;
		this.subtitle = subtitle;
		this.inputId = inputId;
		this.buttonId = buttonId;
		this.showButton = showButton;
		this.plainLayout = plainLayout;
		this.clickListener = clickListener;
	}

	public String getAlertText() {
		return alertText;
	}

	public int getLabelId() {
		return labelId;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public int getInputId() {
		return inputId;
	}

	public void setInputId(int inputId) {
		this.inputId = inputId;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public String getHint() {
		return hint;
	}

	public int getButtonId() {
		return buttonId;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public int getSeparatorId() {
		return separatorId;
	}

	public void setSeparatorId(int separatorId) {
		this.separatorId = separatorId;
	}
}
