/*
 * Row holder for EbsPListActivity.CityListAdapter with one public TextView field, set and read
 * directly since there are no accessors.
 */
package com.solvodor.framework.view;

import android.widget.TextView;

public final class EbsPListActivity$CityListAdapter$ViewHolder
{
  public TextView textView;
  // Adapter that owns this holder
  final EbsPListActivity.CityListAdapter adapter;

  EbsPListActivity$CityListAdapter$ViewHolder(EbsPListActivity.CityListAdapter paramCityListAdapter)
  {
    this.adapter = paramCityListAdapter;
  }
}
