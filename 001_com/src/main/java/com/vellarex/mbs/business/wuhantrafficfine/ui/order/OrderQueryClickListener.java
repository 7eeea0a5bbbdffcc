/*
 * Click listener for the query button on the order detail page. It trims the licence field's text
 * and asks the controller singleton to query orders for that value, passing the stored activity.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.controller.WuhanTrafficFineController;

class OrderQueryClickListener implements View.OnClickListener {
    final OrderDetailPage page;
    final Activity activity;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTAz"); }
    
    OrderQueryClickListener(OrderDetailPage page, Activity activity) {
      this.page = page;
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        WuhanTrafficFineController.getInstance().queryOrder(activity, OrderDetailPage.titleViewOf(page).getText().toString().trim());
    }
}
