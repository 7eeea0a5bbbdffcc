/*
 * Opens the region selection page for a BookingAddView once a coin is chosen, after registering
 * RegionListLoadListener as the page's data loader.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.NTPListViewActivity;

class RegionPickClickListener implements View.OnClickListener
{
  final BookingAddView view;
  final Activity activity;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzMy");
  }

  RegionPickClickListener(BookingAddView view, Activity activity)
  {
    this.view = view;
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    if (BookingAddView.selectedCoinOf(this.view) == null)
    {
      ToastUtil.showMessage("请选择纪念币");
      return;
    }
    // The loader is set statically before the activity starts, so it is in place when the page
    // loads; the activity must be an NTActivity for the cast below.
    NTPListViewActivity.setDataLoader(new RegionListLoadListener(this));
    ((NTActivity) this.activity).startActivity(new Intent(this.activity, NTPListViewActivity.class), 0);
  }
}
