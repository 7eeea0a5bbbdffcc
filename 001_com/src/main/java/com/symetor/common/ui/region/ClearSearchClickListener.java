/*
 * Click handler for the activity's confirm button; setting empty text fires the search box's
 * TextWatcher, which calls filterRegions with an empty string.
 */
package com.symetor.common.ui.region;

import android.view.View;

import com.edog.ELibrary;

class ClearSearchClickListener implements View.OnClickListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODc1");}
    final EbsPListActivity activity;


    ClearSearchClickListener(EbsPListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // empties the search, the provinces show again
        EbsPListActivity.searchBoxOf(activity).setText("");
    }

}
