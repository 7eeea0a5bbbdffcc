package com.symetor.transfer.ordinary;

import android.widget.TextView;

/**
 * Per-row view holder for the province list, tied to the adapter that created it.
 */
class ProvinceListViewHolder
{
    private TextView textView;
    final TransferOrdinaryChooseProvinceActivity.ProvinceListAdapter adapter;

    ProvinceListViewHolder(TransferOrdinaryChooseProvinceActivity.ProvinceListAdapter adapter)
    {
        this.adapter = adapter;
    }

    static TextView getTextView(ProvinceListViewHolder holder)
    {
        return holder.textView;
    }

    static void setTextView(ProvinceListViewHolder holder, TextView textView)
    {
        holder.textView = textView;
    }
}
