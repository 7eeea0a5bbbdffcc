/*
 * Keeps a CinemaTicketAdapter row's title, container and image views in public fields for the
 * adapter to fill.
 */
package com.vellarex.mobilepayment.ysh.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder
{
	public TextView    title;
	
	public LinearLayout container;
	
	public ImageView image;
	
	final CinemaTicketAdapter owner;
	
	ItemViewHolder(CinemaTicketAdapter owner)
	{
		this.owner = owner;
	}
}
