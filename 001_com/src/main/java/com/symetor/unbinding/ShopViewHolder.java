/*
 * Holds the views of one row of VisitorSelectShopActivity.ShopListAdapter: name and subtitle text,
 * the row view, a container layout and a radio button. The fields are private and reached through
 * static get and set pairs, and ShopRowClickListener hands the holder back to the adapter when its
 * row is clicked.
 */
package com.symetor.unbinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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

  /**
   * Each accessor takes the holder as its first argument; a getter returns null until its matching
   * setter has run.
   */
  static TextView getNameView(ShopViewHolder holder) { return holder.nameView; }
  static void setNameView(ShopViewHolder holder, TextView view) { holder.nameView = view; }
  static TextView getSubtitleView(ShopViewHolder holder) { return holder.subtitleView; }
  static void setSubtitleView(ShopViewHolder holder, TextView view) { holder.subtitleView = view; }
  static View getItemView(ShopViewHolder holder) { return holder.itemView; }
  static void setItemView(ShopViewHolder holder, View view) { holder.itemView = view; }
  static LinearLayout getContainer(ShopViewHolder holder) { return holder.container; }
  static void setContainer(ShopViewHolder holder, LinearLayout view) { holder.container = view; }
  static RadioButton getRadioButton(ShopViewHolder holder) { return holder.radioButton; }
  static void setRadioButton(ShopViewHolder holder, RadioButton view) { holder.radioButton = view; }
}
