/*
 * Pay button listener for the order list page. It hands the page's current bill to the controller
 * as the fine order and then starts payment using the activity given at construction.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.controller.WuhanTrafficFineController;

class PayOrderClickListener implements View.OnClickListener {
    final OrderListPage page;
    final Activity activity;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTA1"); }
    
    PayOrderClickListener(OrderListPage page, Activity activity) {
      this.page = page;
      this.activity = activity;
    }
    
    @Override
    /**
     * Pays the order.
     */
    public void onClick(View v) {
        // Unlike the decision pay listener, which uses the clicked view's context, this one passes
        // the stored activity to payFine.
        WuhanTrafficFineController.getInstance().setFineOrder(OrderListPage.orderOf(page));
        WuhanTrafficFineController.getInstance().payFine(activity);
    }
}
