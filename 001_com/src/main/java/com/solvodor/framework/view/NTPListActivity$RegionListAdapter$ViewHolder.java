/*
 * Row holder for NTPListActivity.RegionListAdapter: a public TextView slot plus the adapter
 * reference fixed at construction.
 */
package com.solvodor.framework.view;

import android.widget.TextView;

public final class NTPListActivity$RegionListAdapter$ViewHolder
{
  public TextView textView;
  // Adapter that owns this holder
  final NTPListActivity.RegionListAdapter adapter;

  NTPListActivity$RegionListAdapter$ViewHolder(NTPListActivity.RegionListAdapter paramRegionListAdapter)
  {
    this.adapter = paramRegionListAdapter;
  }
}
