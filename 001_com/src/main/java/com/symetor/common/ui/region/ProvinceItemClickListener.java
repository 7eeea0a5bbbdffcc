/*
 * Handles a tap on the province list: the row at the tapped position is taken from the list's
 * CascadeAdapter and, when it is a Province, handed to selectRegion, which either picks it or
 * opens its city dialog.
 */
package com.symetor.common.ui.region;

import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODcw");}
    final EbsPListActivity activity;


    ProvinceItemClickListener(EbsPListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // a province row of the list
        Object row = ((CascadeAdapter) EbsPListActivity.regionListOf(activity).getAdapter()).getRegionAt(position);
        // Rows that are not Province objects do nothing when tapped.
        if (row instanceof Province) {
            EbsPListActivity.selectRegion(activity, (Province) row);
        }
    }

}
