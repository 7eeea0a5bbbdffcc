package com.symetor.transfer.ordinary;

import android.widget.TextView;

/**
 * Per-row view holder for the city area list, tied to the adapter that created it.
 */
class CityAreaViewHolder
{

    private TextView textView;
    final TransferOrdinaryChooseCityActivity.CityAreaAdapter adapter;

    CityAreaViewHolder(TransferOrdinaryChooseCityActivity.CityAreaAdapter adapter)
    {
        this.adapter = adapter;
    }

    static TextView getTextView(CityAreaViewHolder holder)
    {
        return holder.textView;
    }

    static void setTextView(CityAreaViewHolder holder, TextView textView)
    {
        holder.textView = textView;
    }
}
