/*
 * Keeps one LifeServiceAdapter row's title, container and image views in public fields so the
 * adapter can fill them directly.
 */
package com.vellarex.mobilepayment.ysh.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class BannerViewHolder
{
	final LifeServiceAdapter owner;
	
	public TextView    title;
	
	public LinearLayout container;
	
	public ImageView image;
	
	BannerViewHolder(LifeServiceAdapter owner)
	{
		this.owner = owner;
	}
}
