package com.symetor.common.ui.region;

import android.view.View;

import com.edog.ELibrary;

/**
 * Another click handler holding its activity; the click is ignored.
 */
class EbsPListActivityClosure6 implements View.OnClickListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODc1");}
    final EbsPListActivity activity;


    EbsPListActivityClosure6(EbsPListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // empties the search, the provinces show again
        EbsPListActivity.access$1900(activity).setText("");
    }

}
