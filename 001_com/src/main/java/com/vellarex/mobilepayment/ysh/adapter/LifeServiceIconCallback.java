/*
 * Receives an icon from BillTypeIconLoader and puts it into the ImageView captured when one
 * LifeServiceAdapter row was bound.
 */
package com.vellarex.mobilepayment.ysh.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.symetor.common.billicon.BillTypeIconLoader;
import com.edog.ELibrary;

class LifeServiceIconCallback implements BillTypeIconLoader.IconCallback {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTM4");
    }

    final LifeServiceAdapter owner;
    final ImageView icon;

    LifeServiceIconCallback(LifeServiceAdapter owner, ImageView icon) {
        this.owner = owner;
        this.icon = icon;
    }

    @Override
    public void onLoaded(Drawable drawable) {
        // On a null drawable the view keeps its current image.
        if (drawable != null) {
            this.icon.setImageDrawable(drawable);
        }
    }
}
