/*
 * Row holder for BranchListActivity.RegionCityAdapter with a public TextView slot that callers
 * fill and read directly, since it has no accessors.
 */
package com.solvodor.framework.view;

import android.widget.TextView;

public final class BranchListActivity$RegionCityAdapter$ViewHolder
{
  public TextView textView;
  // Adapter that owns this holder
  final BranchListActivity.RegionCityAdapter adapter;

  BranchListActivity$RegionCityAdapter$ViewHolder(BranchListActivity.RegionCityAdapter paramRegionCityAdapter)
  {
    this.adapter = paramRegionCityAdapter;
  }
}
