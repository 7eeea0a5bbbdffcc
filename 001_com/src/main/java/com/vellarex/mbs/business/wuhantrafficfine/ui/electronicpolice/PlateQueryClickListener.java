/*
 * Click listener on the query button: it reads the plate number from the ep_plate_no field,
 * trimmed of surrounding spaces, and asks the controller to query electronic-police fines with it
 * and the page's selected plate type.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.edog.ELibrary;
import com.brinolin.main.R;
import com.vellarex.mbs.business.wuhantrafficfine.controller.WuhanTrafficFineController;

class PlateQueryClickListener implements View.OnClickListener {
  final PayablePage payablePage;
  final Activity activity;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODgw");


  }

  PlateQueryClickListener(PayablePage payablePage, Activity activity) {
    this.payablePage = payablePage;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The selected type can still be null if no type list has loaded.
    WuhanTrafficFineController.getInstance().queryElectronicPolice(activity,
        ((EditText) activity.findViewById(R.id.ep_plate_no)).getText().toString().trim(), PayablePage.selectedItemOf(payablePage));
  }
}
