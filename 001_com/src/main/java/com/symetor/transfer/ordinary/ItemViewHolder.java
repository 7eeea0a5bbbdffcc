package com.symetor.transfer.ordinary;

import android.widget.TextView;

/**
 * Per-row view holder for the option list, tied to the adapter that created it.
 */
class ItemViewHolder
{

    private TextView textView;
    final OptionListAdapter adapter;

    ItemViewHolder(OptionListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
