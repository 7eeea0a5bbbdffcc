/*
 * Response callback for a PagedResult of DoctorInfo, tied to one BookingQueryListView. Through its
 * framework base class, the outcome arrives either in onSuccess with the page or in onError with a
 * FrameworkException.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.DoctorInfo;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;

class C2Closure3
  extends FrameworkCallbacks.ResponseCallback<PagedResult<DoctorInfo>>
{
  final BookingQueryListView queryListView;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTIw");
  }

  C2Closure3(BookingQueryListView queryListView) {
    super();
    this.queryListView = queryListView;
  }

  @Override
  protected void onSuccess(PagedResult<DoctorInfo> plan) {}
  
  protected void onError(FrameworkException error) {}
}
