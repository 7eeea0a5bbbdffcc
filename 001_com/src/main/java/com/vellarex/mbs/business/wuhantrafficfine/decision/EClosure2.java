/*
 * Second click listener for the decision info page, holding that page and the activity it was
 * created with in final fields for its handler.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class EClosure2 implements View.OnClickListener {
    final DecisionInfoPage page;
    final Activity activity;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTI5"); }
    
    EClosure2(DecisionInfoPage page, Activity activity) {
      this.page = page;
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {}
}
