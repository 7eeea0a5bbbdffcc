/*
 * Click handler that ties one OptionalDetail to the ToggleButton showing it and to the
 * OptionalItemAdapter that built the row. All three are fixed at construction, so a click can
 * reach the entry, its button and the adapter.
 */
package com.vellarex.mbs.business.view;

import android.view.View;
import android.widget.ToggleButton;

import com.edog.ELibrary;
import com.vellarex.mbs.business.model.OptionalDetail;

class ItemClickListener implements View.OnClickListener {

    final OptionalItemAdapter adapter;
    final OptionalDetail detail;
    final ToggleButton button;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4ODU0");
    }

    ItemClickListener(OptionalItemAdapter adapter, OptionalDetail detail, ToggleButton button) {
        this.adapter = adapter;
        this.detail = detail;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
    }
}
