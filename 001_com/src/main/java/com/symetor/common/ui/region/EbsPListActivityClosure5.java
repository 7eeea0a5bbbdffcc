package com.symetor.common.ui.region;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click handler holding its activity; the click is ignored.
 */
class EbsPListActivityClosure5 implements View.OnClickListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODc0");}
    final EbsPListActivity activity;


    EbsPListActivityClosure5(EbsPListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
