/*
 * Click listener for one shop row; it keeps the adapter, the row position and the view holder, and
 * a click passes the position and holder to the adapter's selectRow.
 */
package com.symetor.unbinding;

import android.view.View;

import com.edog.ELibrary;

class ShopRowClickListener
  implements View.OnClickListener
{
  final VisitorSelectShopActivity.ShopListAdapter adapter;
  final ShopViewHolder holder;
  final int position;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzM0");
  }

  ShopRowClickListener(VisitorSelectShopActivity.ShopListAdapter adapter, int position, ShopViewHolder holder)
  {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  public void onClick(View view)
  {
    adapter.selectRow(position, holder);
  }
}
