/*
 * Handles a tap on a city in the province's city dialog. The dialog is dismissed first, then the
 * entry at the tapped position is read from the list's adapter and passed with the province to
 * chooseRegion, which returns it to the caller and finishes.
 */
package com.symetor.common.ui.region;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edog.ELibrary;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODcz");}
    final EbsPListActivity activity;
    final AlertDialog dialog;
    final ListView listView;
    final Province region;


    CityItemClickListener(EbsPListActivity activity, ListView listView, AlertDialog dialog, Province region) {
        this.activity = activity;
        this.listView = listView;
        this.dialog = dialog;
        this.region = region;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // The list's adapter must be the RegionAdapter that selectRegion sets; any other adapter
        // fails the cast.
        EbsPListActivity.chooseRegion(activity, region, ((EbsPListActivity.RegionAdapter) listView.getAdapter())
                .getRegion(position));
    }

}
