/*
 * Click listener on the list page's pay button: it hands the page's current FineBill to the
 * controller singleton and then starts payment with the clicked view's context.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.controller.WuhanTrafficFineController;

class PayFinesClickListener implements View.OnClickListener {
  final FineListPage fineListPage;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODg5");


  }

  PayFinesClickListener(FineListPage fineListPage) {
    this.fineListPage = fineListPage;
  }

  @Override
  /**
   * Pays the fines ticked.
   */
  public void onClick(View v) {
    // The order must be set first, since payFine takes only a context; the whole bill is passed,
    // and each record's selected flag marks whether it is ticked.
    WuhanTrafficFineController.getInstance().setFineOrder(FineListPage.selectedInfoOf(fineListPage));
    WuhanTrafficFineController.getInstance().payFine(v.getContext());
  }
}
