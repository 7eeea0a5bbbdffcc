/*
 * Row holder for NTPListViewActivity.RegionListAdapter, exposing a public TextView that is
 * assigned and read directly, with no getters.
 */
package com.solvodor.framework.view;

import android.widget.TextView;

public final class NTPListViewActivity$RegionListAdapter$ViewHolder
{
  public TextView textView;
  // Adapter that owns this holder
  final NTPListViewActivity.RegionListAdapter adapter;

  NTPListViewActivity$RegionListAdapter$ViewHolder(NTPListViewActivity.RegionListAdapter paramRegionListAdapter)
  {
    this.adapter = paramRegionListAdapter;
  }
}
