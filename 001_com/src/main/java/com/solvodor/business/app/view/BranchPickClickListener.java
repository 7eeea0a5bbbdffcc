/*
 * Starts the branch query for a BookingAddView. It requires a coin and then a district, builds an
 * OrgQueryRequest from the coin's product code and the district id, shows progress, and leaves the
 * reply to BranchListCallback.
 */
package com.solvodor.business.app.view;

import android.view.View;

import com.symetor.common.ui.region.District;
import com.edog.ELibrary;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.business.app.request.BookingService;
import com.solvodor.business.app.request.OrgQueryRequest;
import com.solvodor.framework.util.ToastUtil;

class BranchPickClickListener implements View.OnClickListener
{
  final BookingAddView view;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI4");
  }

  BranchPickClickListener(BookingAddView view)
  {
    this.view = view;
  }

  @Override
  public void onClick(View v)
  {
    OrgInfo coin = BookingAddView.selectedCoinOf(this.view);
    // The checks run in form order, so when nothing is chosen the coin prompt is shown.
    if (coin == null)
    {
      ToastUtil.showMessage("请选择纪念币");
      return;
    }
    District district = BookingAddView.districtOf(this.view);
    if (district == null)
    {
      ToastUtil.showMessage("请选择兑换地区");
      return;
    }
    OrgQueryRequest request = new OrgQueryRequest();
    request.PRODUCT_ID = coin.getProductCode();
    request.ORG_REG = district.getId();
    // BranchListCallback.onFinish dismisses this progress indicator.
    ToastUtil.showProgress();
    BookingService.getInstance().queryOrgs(request, new BranchListCallback(this));
  }
}
