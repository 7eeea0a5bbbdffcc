/*
 * Click handler that pairs one ToggleButton with the OptionalItemAdapter owning its row; both are
 * fixed at construction, so a click can act on that button within the adapter's list.
 */
package com.vellarex.mbs.business.view;

import android.view.View;
import android.widget.ToggleButton;

import com.edog.ELibrary;

class ToggleClickListener implements View.OnClickListener {

    final OptionalItemAdapter adapter;
    final ToggleButton button;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4ODU1");
    }

    ToggleClickListener(OptionalItemAdapter adapter, ToggleButton button) {
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public void onClick(View view) {

    }
}
