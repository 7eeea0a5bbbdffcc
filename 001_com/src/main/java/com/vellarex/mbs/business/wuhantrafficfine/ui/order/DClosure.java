/*
 * Click listener that holds the order ticket page and the activity it was created with, both kept
 * in final fields for its click handler.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class DClosure implements View.OnClickListener {
    final OrderTicketPage page;
    final Activity activity;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTA3"); }
    
    DClosure(OrderTicketPage page, Activity activity) {
      this.page = page;
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {}
}
