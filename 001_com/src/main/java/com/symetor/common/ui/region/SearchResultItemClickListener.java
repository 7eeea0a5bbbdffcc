/*
 * Handles a tap on a search result: it reads the entry at that position from the side list's
 * RegionAdapter, builds a Province from the entry's province name and code, and passes both to
 * chooseRegion, which returns the entry and closes.
 */
package com.symetor.common.ui.region;

import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODcx");}
    final EbsPListActivity activity;


    SearchResultItemClickListener(EbsPListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // a city the search found
        RegionDialog region = ((EbsPListActivity.RegionAdapter) EbsPListActivity.sideListOf(activity).getAdapter())
                .getRegion(position);
        EbsPListActivity.chooseRegion(activity, new Province(region.getProvince(), region.getProvinceCode()), region);
    }

}
