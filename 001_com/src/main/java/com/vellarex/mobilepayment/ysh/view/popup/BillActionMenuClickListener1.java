/*
 * A click listener that keeps the BillActionMenu passed to its constructor, and whose static
 * initializer makes one ELibrary call on first class load.
 */
package com.vellarex.mobilepayment.ysh.view.popup;

import android.view.View;

import com.edog.ELibrary;

class BillActionMenuClickListener1
implements View.OnClickListener {
    final BillActionMenu menu;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTU3");
    }

    BillActionMenuClickListener1(BillActionMenu mActionMenu) {
        this.menu = mActionMenu;
    }

    @Override
    public void onClick(View view) {
    }
}
