/*
 * Serializable holder for one list row's title, text, data object and optional click listener;
 * ListBuilder's row builder reads the text and listener, and a null listener leaves the row
 * without an arrow.
 */
package com.vellarex.list.model;

import android.view.View;

import java.io.Serializable;

public class ListItem implements Serializable
{
	private static final long serialVersionUID = -6068053587810100280L;
	private String title;
	private String text;
	private boolean enabled = false;
	private Object data;
	private View.OnClickListener clickListener = null;

	public ListItem()
	{
	}

	/**
	 * Leaves enabled false and the click listener null.
	 */
	public ListItem(String title, String text, Object data)
	{
		this.title = title;
		this.text = text;
		this.data = data;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public View.OnClickListener getClickListener()
	{
		return clickListener;
	}

}
