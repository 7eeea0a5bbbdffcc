package com.vellarex.mobilepayment.ysh.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.symetor.common.billicon.BillTypeIconLoader;
import com.edog.ELibrary;

/**
 * Icon callback tied to one LifeServiceAdapter row's ImageView.
 */
class LifeServiceIconCallback implements BillTypeIconLoader.IconCallback {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTM4");
    }

    final LifeServiceAdapter owner;
    final ImageView icon;

    LifeServiceIconCallback(LifeServiceAdapter paramLifeServiceAdapter, ImageView paramImageView) {
        this.owner = paramLifeServiceAdapter;
        this.icon = paramImageView;
    }

    @Override
    public void onLoaded(Drawable paramDrawable) {
        // A null drawable leaves whatever image the view already shows.
        if (paramDrawable != null) {
            this.icon.setImageDrawable(paramDrawable);
        }
    }
}
