/*
 * Click handler that acts like the back key on EbsPListActivity, which removes the letter overlay
 * before the default back handling.
 */
package com.symetor.common.ui.region;

import android.view.View;

import com.edog.ELibrary;

class CancelClickListener implements View.OnClickListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODc0");}
    final EbsPListActivity activity;


    CancelClickListener(EbsPListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
