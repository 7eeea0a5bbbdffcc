package com.vellarex.mobilepayment.ysh.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a CardAdapter row's icon, name and price views.
 */
class CardViewHolder
{
    final CardAdapter owner;
    private ImageView icon;
    private TextView name;
    private TextView price;

    CardViewHolder(CardAdapter paramCardAdapter)
    {
        this.owner = paramCardAdapter;
    }
}
