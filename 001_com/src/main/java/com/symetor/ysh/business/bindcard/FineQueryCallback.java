/*
 * Handles the reply to the fine query that FineQueryClickListener starts. On success it builds a
 * region dialog from the city held by the bind card view and opens TrafficFinePage with the reply,
 * that region and the view's session item. On finish it hides the loading indicator that the click
 * showed.
 */
package com.symetor.ysh.business.bindcard;

import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.RegionDialog;
import com.symetor.ysh.business.bindcard.service.NetBankResponse;
import com.edog.ELibrary;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.ToastUtil;

class FineQueryCallback extends FrameworkCallbacks.ResponseCallback<NetBankResponse>
{
  final FineQueryClickListener clickListener;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzY1");
  }

  FineQueryCallback(FineQueryClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  /**
   * Opens the fines page for the item, in the region saved when the input page opened.
   */
  @Override
  protected void onSuccess(NetBankResponse response)
  {
    City city = BindCardView.regionOf(this.clickListener.bindCardView);
    RegionDialog regionDialog = new RegionDialog(city.getEnglishName(), city.getAbbreviation());
    regionDialog.setCityName(city.getName());
    regionDialog.setCityCode(city.getId());
    ActivityManager2.getInstance().openPage(this.clickListener.activity, new TrafficFinePage(response,
        regionDialog, BindCardView.sessionOf(this.clickListener.bindCardView)));
  }

  @Override
  protected void onFinish()
  {
    // Pairs with the showLoading call in FineQueryClickListener.onClick.
    ToastUtil.hideLoading();
  }
}
