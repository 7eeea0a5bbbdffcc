/*
 * Click listener that holds a CoinBookingSuccessView; its onClick body is empty. The success view
 * uses its own anonymous listener for the back button.
 */
package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;

class FClosure2 implements View.OnClickListener {
    final CoinBookingSuccessView successView;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzUw");
    }

    FClosure2(CoinBookingSuccessView coinBookingSuccessView) {
        this.successView = coinBookingSuccessView;
    }

    @Override
    public void onClick(View target) {
    }
}
