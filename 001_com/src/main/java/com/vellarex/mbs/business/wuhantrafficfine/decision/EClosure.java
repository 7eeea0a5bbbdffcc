/*
 * Click listener that holds the decision info page and the activity it was created with, both kept
 * in final fields for its click handler.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class EClosure implements View.OnClickListener {
    final DecisionInfoPage page;
    final Activity activity;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTI4"); }
    
    EClosure(DecisionInfoPage page, Activity activity) {
      this.page = page;
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {}
}
