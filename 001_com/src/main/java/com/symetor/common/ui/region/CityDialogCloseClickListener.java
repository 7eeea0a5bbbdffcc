/*
 * Click handler set on the city dialog's layout: it dismisses that dialog, leaving the activity
 * open on the province list so another province can be picked.
 */
package com.symetor.common.ui.region;

import android.app.AlertDialog;
import android.view.View;

import com.edog.ELibrary;

class CityDialogCloseClickListener implements View.OnClickListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODcy");}
    final EbsPListActivity activity;
    final AlertDialog dialog;


    CityDialogCloseClickListener(EbsPListActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
