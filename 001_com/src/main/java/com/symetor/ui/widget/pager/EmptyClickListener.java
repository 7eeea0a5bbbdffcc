/*
 * A click listener that does nothing. Setting it on a view still makes the view clickable, so the
 * view consumes taps.
 */
package com.symetor.ui.widget.pager;

import android.view.View;

import com.edog.ELibrary;

final class EmptyClickListener implements View.OnClickListener{

    static{
        ELibrary.getLibrary().i1("MjY4NDM3NzE0");
    }

    @Override
    public void onClick(View v) {

    }
}
