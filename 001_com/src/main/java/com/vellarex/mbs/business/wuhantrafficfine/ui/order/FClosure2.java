/*
 * Second click listener for the order info page, holding that page and the activity it was created
 * with in final fields for its handler.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class FClosure2 implements View.OnClickListener {
    final OrderInfoPage page;
    final Activity activity;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTEy"); }
    
    FClosure2(OrderInfoPage page, Activity activity) {
      this.page = page;
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {}
}
