package com.symetor.unbinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Holds the row views for one shop list entry, tied to the adapter that created it.
 */
class ShopViewHolder
{
  final VisitorSelectShopActivity.ShopListAdapter adapter;
  private TextView nameView;
  private TextView subtitleView;
  private View itemView;
  private LinearLayout container;
  private RadioButton radioButton;

  ShopViewHolder(VisitorSelectShopActivity.ShopListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
